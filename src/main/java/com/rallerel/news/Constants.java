/*
 * Action strings for app-internal broadcasts; ChatActivity reloads its messages on
 * UPDATE_UI_BROAD_CAST.
 */
package com.rallerel.news;

public class Constants {
    public static final String UPDATE_UI_BROAD_CAST = "com.rallerel.news.ACTION_UPDATE_UI";
    public static final String UPDATE_CLICKS = "com.rallerel.news.ACTION_UPDATE_CLICKS";
}

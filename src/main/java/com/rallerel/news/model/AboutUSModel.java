/*
 * Declares a class with no members, so it carries no data.
 */
package com.rallerel.news.model;

public class AboutUSModel {
}

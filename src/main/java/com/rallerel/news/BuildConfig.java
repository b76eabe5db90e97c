package com.rallerel.news;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rallerel.news";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "world";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "2.3";
  public static final String BASE_URL = "http://app.example/";
  public static final String COUNTRY_ID = "-1";
}

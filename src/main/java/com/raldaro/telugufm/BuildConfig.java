package com.raldaro.telugufm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.raldaro.telugufm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "2.0";
  public static final String API_URL = "http://www.radio-feed.example/telugufm/";
  public static final String DEFAULT_API = "http://www.radio-feed.example/telugufm/default.json";
}

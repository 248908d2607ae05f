package com.example.mediademo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.example.mediademo";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "templet";
  public static final int VERSION_CODE = 10001;
  public static final String VERSION_NAME = "3.4";
}

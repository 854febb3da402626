package com.evvenix.game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.evvenix.game";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tencentMartket";
  public static final int VERSION_CODE = 603000;
  public static final String VERSION_NAME = "6.3.0";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}

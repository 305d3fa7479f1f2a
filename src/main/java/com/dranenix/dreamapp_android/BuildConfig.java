package com.dranenix.dreamapp_android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dranenix.dreamapp_android.uominikr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "uominikr";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "0.0.12";
}

package com.norrilin.acuantfacematchsdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.norrilin.acuantfacematchsdk";
  public static final String BUILD_TYPE = "release";
}

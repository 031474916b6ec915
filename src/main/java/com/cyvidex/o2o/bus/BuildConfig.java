package com.cyvidex.o2o.bus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyvidex.o2o.bus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fanwe_o2o_one";
  public static final int VERSION_CODE = 2018042401;
  public static final String VERSION_NAME = "1.0.8";
  public static final String SERVER_URL_DOMAIN = "mall.example";
  public static final String SERVER_URL_INIT_URL = "http://mall.example/mapi/index.php";
  public static final String SERVER_URL_MAPI_URL = "http://mall.example/wap/biz.php?";
  public static final String SERVER_URL_PATH = "/wap/index.php";
}

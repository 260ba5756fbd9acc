package com.welsarex.psf.sdsi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "";
  public static final int VERSION_CODE = 731;
  public static final long BUILD_TIME = 1722819506663L;
}

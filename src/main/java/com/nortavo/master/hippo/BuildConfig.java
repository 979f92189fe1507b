package com.nortavo.master.hippo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nortavo.master.hippo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "GP_TP";
  public static final int VERSION_CODE = 181;
  public static final String VERSION_NAME = "3.10.35";
}

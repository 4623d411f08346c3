package com.bramerel.editor.camera.picture.lomo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pro.piczoo.photo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10005;
  public static final String VERSION_NAME = "1.0.5";
}

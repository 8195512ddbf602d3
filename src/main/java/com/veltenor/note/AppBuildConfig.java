/*
 * Holds fixed build constants: application id, release build type, debug flag off, and version
 * code and name.
 */
package com.veltenor.note;

public final class AppBuildConfig {

  public static final String APPLICATION_ID = "com.veltenor.note";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 11500;
  public static final String VERSION_NAME = "1.1.5.0";
}

package ch.elvinex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ch.elvinex";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2994;
  public static final String VERSION_NAME = "2.9.12";
}

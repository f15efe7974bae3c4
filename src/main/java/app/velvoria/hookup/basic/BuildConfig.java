package app.velvoria.hookup.basic;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "app.velvoria.hookup.basic";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String FACE_SECRET = "YOUR_FACE_SECRET";
  public static final String FACE_KEY = "YOUR_FACE_KEY";
}

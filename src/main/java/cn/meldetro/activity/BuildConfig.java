package cn.meldetro.activity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.meldetro.activity";
  public static final String BUILD_TYPE = "official";
  public static final String FLAVOR = "_TXYYZX";
  public static final int VERSION_CODE = 61001;
  public static final String VERSION_NAME = "6.10.01";
}

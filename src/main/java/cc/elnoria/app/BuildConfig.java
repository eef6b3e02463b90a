package cc.elnoria.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cc.elnoria.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "other";
    public static final int VERSION_CODE = 71;
    public static final String VERSION_NAME = "2.8.2";
}

/*
 * Holds fixed build constants: debug off, the application id and a release build type.
 */
package app.im;

/**
 * 应用配置
 */
public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.galveren.tim";
    public static final String BUILD_TYPE = "release";
}

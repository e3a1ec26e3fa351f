package com.galrivan.iv;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.velreren.video.iv";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "6.4.0";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "byd";
    public static final int VERSION_CODE = 604000;
}

/*
 * Reports fixed build constants: getBuildType returns 1, equal to BUILD_TYPE_APK, and getVersion
 * joins the header and commit strings with a dot.
 */
package com.norlelor.sdk.player;

public class Build {
    private static final int BUILD_TYPE = 1;
    public static final int BUILD_TYPE_APK = 1;
    public static final int BUILD_TYPE_JAR = 0;
    private static final String COMMIT_VERSION = "171112";
    private static final String HEADER_VERSION = "3.210716";

    public Build() {
    }

    public static int getBuildType() {
        return 1;
    }

    public static String getVersion() {
        return "3.210716" + "." + "171112";
    }
}

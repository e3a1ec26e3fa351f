/*
 * Stand-in for the crash reporter SDK's AppCrashHandler (its Java crash handler), which no registry serves.
 * The SDK is not linked in this build, so no Java crash log is ever written and the log path is
 * null.
 */
package com.qualafen.crashreporter.core;

public class AppCrashHandler {

    private static final AppCrashHandler INSTANCE = new AppCrashHandler();

    private AppCrashHandler() {
    }

    public static AppCrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Path of the last Java crash log file; null, as none is written without the SDK.
     */
    public String getCrashLogPath() {
        return null;
    }
}

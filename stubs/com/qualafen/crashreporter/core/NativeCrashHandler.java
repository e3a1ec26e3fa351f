/*
 * Stand-in for the crash reporter SDK's NativeCrashHandler (its native (signal) crash handler), which no registry serves.
 * The SDK is not linked in this build, so no native (signal) crash log is ever written and the log path is
 * null.
 */
package com.qualafen.crashreporter.core;

public class NativeCrashHandler {

    private static final NativeCrashHandler INSTANCE = new NativeCrashHandler();

    private NativeCrashHandler() {
    }

    public static NativeCrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Path of the last native (signal) crash log file; null, as none is written without the SDK.
     */
    public String getCrashLogPath() {
        return null;
    }
}

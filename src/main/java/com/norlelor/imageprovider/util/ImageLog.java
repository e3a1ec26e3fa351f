package com.norlelor.imageprovider.util;

import android.util.Log;

/**
 * The image provider's log. Debug, info and verbose lines are written only after
 * setLogEnabled(true) (ImageProviderConfig passes its log switch); warnings, errors and notices
 * are always written. The several names for one level are the ones the provider's classes use.
 */
public class ImageLog {
    private static final String PREFIX = "ImageProvider/";

    /** Whether debug output is on; the same switch under each name the callers read. */
    public static volatile boolean DEBUG = false;
    public static volatile boolean enabled = false;
    public static volatile boolean verbose = false;
    public static volatile boolean sDebug = false;

    public static void setLogEnabled(boolean logEnabled) {
        DEBUG = logEnabled;
        enabled = logEnabled;
        verbose = logEnabled;
        sDebug = logEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isLogEnabled() {
        return enabled;
    }

    public static boolean isLoggable() {
        return enabled;
    }

    public static boolean isDebugEnabled() {
        return enabled;
    }

    public static boolean isInfoEnabled() {
        return enabled;
    }

    public static boolean isVerbose() {
        return verbose;
    }

    public static boolean isVerboseEnabled() {
        return verbose;
    }

    public static void verbose(String tag, Object msg) {
        if (verbose) {
            Log.v(tag(tag), String.valueOf(msg));
        }
    }

    public static void logVerbose(String tag, Object msg) {
        verbose(tag, msg);
    }

    public static void debug(String tag, Object msg) {
        if (enabled) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void debug(String tag, Object msg, Throwable throwable) {
        if (enabled) {
            Log.d(tag(tag), String.valueOf(msg), throwable);
        }
    }

    public static void d(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void info(String tag, Object msg) {
        if (enabled) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void info(String tag, Object msg, Throwable throwable) {
        if (enabled) {
            Log.i(tag(tag), String.valueOf(msg), throwable);
        }
    }

    public static void i(String tag, Object msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, Object msg) {
        info(tag, msg);
    }

    /** Always written, at info level. */
    public static void notice(String tag, Object msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void warn(String tag, Object msg, Throwable throwable) {
        Log.w(tag(tag), String.valueOf(msg), throwable);
    }

    public static void warning(String tag, Object msg) {
        warn(tag, msg);
    }

    public static void logWarn(String tag, Object msg) {
        warn(tag, msg);
    }

    public static void error(String tag, Object msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void error(String tag, Object msg, Throwable throwable) {
        Log.e(tag(tag), String.valueOf(msg), throwable);
    }

    /** Always written, under the provider's own tag. */
    public static void error(Throwable throwable) {
        Log.e(PREFIX, String.valueOf(throwable), throwable);
    }

    public static void e(String tag, Object msg) {
        error(tag, msg);
    }

    public static void e(String tag, Object msg, Throwable throwable) {
        error(tag, msg, throwable);
    }

    public static void logError(String tag, Object msg) {
        error(tag, msg);
    }

    public static void logError(String tag, Object msg, Throwable throwable) {
        error(tag, msg, throwable);
    }

    /**
     * Writes the current call stack at debug level, when enabled.
     */
    public static void printBackTrace(String tag) {
        if (enabled) {
            Log.d(tag(tag), "back trace", new Throwable());
        }
    }

    private static String tag(String tag) {
        if (tag == null) {
            return PREFIX;
        }
        return tag.startsWith(PREFIX) ? tag : PREFIX + tag;
    }
}

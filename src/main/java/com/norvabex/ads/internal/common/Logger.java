package com.norvabex.ads.internal.common;

import android.util.Log;

import app.logging.Logger2;

/**
 * The ads module's log. Messages go under the module's tag ("a71_ads") unless the call names its
 * own (logTag, logWithTag, as "a71_request"); the parts of a message are joined as they are, a
 * throwable with its stack. Debug, info and plain lines are written only in debug builds;
 * warnings and errors always.
 */
public final class Logger {

    private static final String TAG = "a71_ads";

    private Logger() {
    }

    public static void log(Object... parts) {
        if (Logger2.isDebug()) {
            Log.d(TAG, join(parts));
        }
    }

    public static void debug(Object... parts) {
        if (Logger2.isDebug()) {
            Log.d(TAG, join(parts));
        }
    }

    /**
     * A debug line with a throwable (d = debug).
     */
    public static void d(Object... parts) {
        debug(parts);
    }

    public static void info(Object... parts) {
        if (Logger2.isDebug()) {
            Log.i(TAG, join(parts));
        }
    }

    public static void warn(Object... parts) {
        Log.w(TAG, join(parts));
    }

    public static void error(Object... parts) {
        Log.e(TAG, join(parts));
    }

    public static void logError(Object... parts) {
        error(parts);
    }

    /**
     * An exception caught by the module, with where it happened.
     */
    public static void logException(String where, Throwable e) {
        Log.e(TAG, where, e);
    }

    /**
     * Same as logException; the throwable may be an error, as an out-of-memory.
     */
    public static void exception(String where, Throwable e) {
        logException(where, e);
    }

    /**
     * A line under the caller's own tag.
     */
    public static void logTag(String tag, Object... parts) {
        if (Logger2.isDebug()) {
            Log.d(tag, join(parts));
        }
    }

    public static void logWithTag(String tag, Object... parts) {
        logTag(tag, parts);
    }

    private static String join(Object... parts) {
        if (parts == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (part instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) part));
            } else {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}

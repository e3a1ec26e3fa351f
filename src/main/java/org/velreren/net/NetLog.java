package org.velreren.net;

import android.util.Log;

/**
 * Log lines of the network layer, written to logcat under TAG while DEBUG is on. Messages with
 * arguments are String.format patterns.
 */
public class NetLog {

    public static final String TAG = "HttpManager";

    /** Off until setDebug(true). */
    public static boolean DEBUG = false;

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void log(String msg, Object... args) {
        if (DEBUG) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void logf(String msg, Object... args) {
        log(msg, args);
    }

    public static void logFormat(String msg, Object... args) {
        log(msg, args);
    }

    public static void debug(String msg, Object... args) {
        log(msg, args);
    }

    /**
     * Errors are written even while DEBUG is off.
     */
    public static void logError(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}

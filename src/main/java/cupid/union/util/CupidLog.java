/*
 * Static wrappers over android.util.Log with the default tag "cupid_union". Each call is gated by
 * logLevel: a message is written only when logLevel is at or below the method's level (debug 0,
 * error 2). Null messages are dropped silently.
 */
package cupid.union.util;

import android.util.Log;

public class CupidLog {

    private static final String TAG = "cupid_union";

    // error 等级
    private static final int SDK_LEVEL_ERROR = 2;
    // debug 等级
    private static final int SDK_LEVEL_DEBUG = 0;

    /**
     * Private and assigned nowhere else in this class, so it stays at the debug level and both the
     * debug and the error gates pass.
     */
    private static int logLevel = SDK_LEVEL_DEBUG;

    /**
     * An error with its exception (same as logErrorWithTag under the union tag).
     */
    public static void e(String msg, Throwable throwable) {
        logErrorWithTag(TAG, msg, throwable);
    }

    /**
     * A debug line under the given tag (debug level, like logDebug).
     */
    public static void logDebugWithTag(String tag, String msg) {
        // A null tag falls back to the default tag, unlike logErrorWithTag, which drops the
        // message when the tag is null.
        if (msg != null && logLevel <= SDK_LEVEL_DEBUG) {
            Log.d(tag == null ? TAG : tag, msg);
        }
    }

    /**
     * 输出debug日志
     */
    public static void logDebug(String msg) {
        if (msg != null && logLevel <= SDK_LEVEL_DEBUG) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 输出debug日志
     */
    public static void logDebugArgs(String TAG, Object... objects) {
        // The TAG parameter shadows the class constant. Each object is followed by a space, so
        // ("a", 1) logs "a 1 ", and null elements print as "null".
        if (objects != null && logLevel <= SDK_LEVEL_DEBUG) {
            try {
                StringBuilder builder = new StringBuilder();
                for (Object object : objects) {
                    builder.append(object).append(" ");
                }
                Log.d(TAG, builder.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 输出错误日志
     */
    public static void logError(String msg) {
        logErrorWithTag(TAG, msg, null);
    }

    /**
     * 输出错误日志
     */
    public static void logErrorWithTag(String tag, String msg, Throwable throwable) {
        // throwable may be null, as logError passes it.
        if (tag != null && msg != null && logLevel <= SDK_LEVEL_ERROR) {
            Log.e(tag, msg, throwable);
        }
    }

    /**
     * 错误日志
     */
    public static void logException(String msg, Throwable e) {
        logErrorWithTag(TAG, msg, e);
    }
}

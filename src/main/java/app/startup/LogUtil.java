/*
 * Sends every level alias to one log method that joins the parts into a message and writes it with
 * Log.println under the given priority.
 */
package app.startup;

import android.util.Log;

/**
 * Log helper whose message parts are joined only when the level is logged. A Throwable given
 * as the last part is logged with its stack trace.
 */
public class LogUtil {
    /**
     * Off by default, so debug and d print nothing; info, i, e and error always print.
     */
    public static boolean mIsDebug = false;

    private LogUtil() {
    }

    public static void debug(String tag, Object... parts) {
        log(Log.DEBUG, tag, parts);
    }

    public static void d(String tag, Object... parts) {
        log(Log.DEBUG, tag, parts);
    }

    public static void info(String tag, Object... parts) {
        log(Log.INFO, tag, parts);
    }

    public static void i(String tag, Object... parts) {
        log(Log.INFO, tag, parts);
    }

    public static void e(String tag, Object... parts) {
        log(Log.ERROR, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        log(Log.ERROR, tag, parts);
    }

    private static void log(int priority, String tag, Object... parts) {
        // Log.DEBUG is below Log.INFO, so only the debug calls are filtered here, before any parts
        // are joined.
        if (priority < Log.INFO && !mIsDebug) {
            return;
        }
        Throwable throwable = null;
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                Object part = parts[i];
                // Only the last part is taken as a throwable; one in an earlier place is appended
                // as text.
                if (i == parts.length - 1 && part instanceof Throwable) {
                    throwable = (Throwable) part;
                } else {
                    // A null part appends "null".
                    sb.append(part);
                }
            }
        }
        String message = sb.toString();
        if (throwable != null) {
            message = message + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag, message);
    }
}

package logging;

import android.util.Log;

import logger.Logger;

/**
 * The pingback library's own log front. Lines go to the logger set by the host, or to logcat
 * when none is set; debug and info lines only while logging is enabled. Warnings, errors and
 * exceptions are always written.
 */
public final class LogCore {

    private static volatile Logger logger;
    private static volatile boolean enabled;

    private LogCore() {
    }

    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isDebugEnabled() {
        return enabled;
    }

    public static void debug(String tag, Object... msg) {
        if (!enabled) {
            return;
        }
        Logger l = logger;
        if (l != null) {
            l.debug(tag, msg);
        } else {
            Log.d(tag, join(msg));
        }
    }

    public static void info(String tag, Object... msg) {
        if (!enabled) {
            return;
        }
        Logger l = logger;
        if (l != null) {
            l.info(tag, msg);
        } else {
            Log.i(tag, join(msg));
        }
    }

    public static void warn(String tag, Object... msg) {
        Logger l = logger;
        if (l != null) {
            l.warn(tag, msg);
        } else {
            Log.w(tag, join(msg));
        }
    }

    public static void error(String tag, Object... msg) {
        Logger l = logger;
        if (l != null) {
            l.error(tag, msg);
        } else {
            Log.e(tag, join(msg));
        }
    }

    /** Writes the throwable with its stack trace. */
    public static void printException(String tag, Throwable tr) {
        error(tag, Log.getStackTraceString(tr));
    }

    /** An exception the library caught and goes on from; logged like printException. */
    public static void handleException(String tag, Throwable tr) {
        printException(tag, tr);
    }

    /** A plain message about a failure that has no throwable worth keeping. */
    public static void logMessage(String tag, String msg) {
        warn(tag, msg);
    }

    private static String join(Object... msg) {
        if (msg == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : msg) {
            if (part instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) part));
            } else {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}

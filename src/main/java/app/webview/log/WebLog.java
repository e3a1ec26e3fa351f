package app.webview.log;

import android.util.Log;

/**
 * Log of the web container and its JS bridge. Message parts are joined only when the level is
 * logged; a Throwable given as the last part is written with its stack trace. Debug and verbose
 * output is on only while debugging is enabled.
 */
public class WebLog {
    private static volatile boolean debug = false;

    private WebLog() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isLoggable() {
        return debug;
    }

    public static void verbose(String tag, Object... parts) {
        print(Log.VERBOSE, tag, parts);
    }

    public static void v(String tag, Object... parts) {
        print(Log.VERBOSE, tag, parts);
    }

    public static void debug(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void d(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void log(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void info(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void i(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void warn(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void w(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    /**
     * A condition that should never happen; written at assert level.
     */
    public static void wtf(String tag, Object... parts) {
        print(Log.ASSERT, tag, parts);
    }

    private static void print(int priority, String tag, Object... parts) {
        if (priority < Log.INFO && !debug) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        Throwable throwable = null;
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                Object part = parts[i];
                if (i == parts.length - 1 && part instanceof Throwable) {
                    throwable = (Throwable) part;
                } else {
                    sb.append(part);
                }
            }
        }
        if (throwable != null) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag, sb.toString());
    }
}

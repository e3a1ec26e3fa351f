package org.velreren.basecore.imageloader;

import android.util.Log;

/**
 * The image loader's log. debug and isDebug switch the detail lines on (the loader sets them from
 * its config); info lines follow the log level, where a level above Log.INFO silences them.
 */
public final class AppLogger {

    /** Detail lines on; set from the loader config. */
    public static volatile boolean debug;
    /** Same switch as debug, read by the Fresco loader. */
    public static volatile boolean isDebug;

    private static volatile int logLevel = Log.INFO;

    private AppLogger() {
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
        boolean on = level <= Log.DEBUG;
        debug = on;
        isDebug = on;
    }

    private static boolean detail() {
        return debug || isDebug;
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static void debug(String tag, Object... parts) {
        if (detail()) {
            Log.d(tag, join(parts));
        }
    }

    public static void d(String tag, Object... parts) {
        debug(tag, parts);
    }

    public static void log(String tag, Object... parts) {
        debug(tag, parts);
    }

    public static void logDebug(String tag, Object... parts) {
        debug(tag, parts);
    }

    public static void info(String tag, Object... parts) {
        if (logLevel <= Log.INFO || detail()) {
            Log.i(tag, join(parts));
        }
    }

    public static void i(String tag, Object... parts) {
        info(tag, parts);
    }
}

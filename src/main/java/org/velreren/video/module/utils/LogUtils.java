package org.velreren.video.module.utils;

import app.logging.Logger2;

/**
 * Log lines of the module framework. Messages are made of parts joined together and go to
 * Logger2 while debug logging is on.
 */
public class LogUtils {

    private static volatile boolean debug = true;

    public static boolean isDebug() {
        return debug && Logger2.isDebug();
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void d(String tag, Object... parts) {
        if (isDebug()) {
            Logger2.debug(tag, parts);
        }
    }

    public static void i(String tag, Object... parts) {
        if (isDebug()) {
            Logger2.info(tag, parts);
        }
    }

    /**
     * Warnings are written whatever the debug switch says.
     */
    public static void w(String tag, Object... parts) {
        Logger2.w(tag, parts);
    }

    /**
     * Errors are written whatever the debug switch says.
     */
    public static void e(String tag, Object... parts) {
        Logger2.error(tag, parts);
    }
}

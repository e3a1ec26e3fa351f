package com.iqiyi.basepay.imageloader;

import android.util.Log;

/**
 * Log of the pay image loader. The parts of a message are joined as they are; a Throwable part is
 * logged with its stack. Nothing is written unless {@link #setDebug(boolean)} turned it on, except
 * errors.
 */
public final class ImageLog {

    private static final String PREFIX = "PayImage/";

    private static volatile boolean debug = false;

    private ImageLog() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Debug line. */
    public static void b(String tag, Object... msg) {
        if (debug) {
            Log.d(PREFIX + tag, join(msg), findThrowable(msg));
        }
    }

    /** Info line (the load counts). */
    public static void e(String tag, Object... msg) {
        if (debug) {
            Log.i(PREFIX + tag, join(msg));
        }
    }

    public static void logVerbose(String tag, Object... msg) {
        if (debug) {
            Log.v(PREFIX + tag, join(msg));
        }
    }

    public static void logInfo(String tag, Object... msg) {
        if (debug) {
            Log.i(PREFIX + tag, join(msg));
        }
    }

    public static void logWarn(String tag, Object... msg) {
        if (debug) {
            Log.w(PREFIX + tag, join(msg));
        }
    }

    public static void logError(String tag, Object... msg) {
        Log.e(PREFIX + tag, join(msg), findThrowable(msg));
    }

    private static Throwable findThrowable(Object[] msg) {
        if (msg != null) {
            for (Object o : msg) {
                if (o instanceof Throwable) {
                    return (Throwable) o;
                }
            }
        }
        return null;
    }

    private static String join(Object[] msg) {
        if (msg == null || msg.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            if (o instanceof Throwable) {
                sb.append(((Throwable) o).getMessage());
            } else {
                sb.append(o);
            }
        }
        return sb.toString();
    }
}

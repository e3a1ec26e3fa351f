package org.velreren.speaker;

import android.util.Log;

/**
 * The app's log: each call joins its parts into one line under the tag. info, warn and error
 * always print; debug and verbose print only when enabled (debug builds, or the switch on the
 * settings page). A Throwable part prints its stack trace.
 */
public final class SpeakerLog {

    private static final String DEFAULT_TAG = "Speaker";

    private static volatile boolean enabled;

    private SpeakerLog() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void d(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void log(String tag, Object... parts) {
        debug(tag, parts);
    }

    public static void verbose(String tag, Object... parts) {
        if (enabled) {
            Log.v(tag, join(parts), throwableOf(parts));
        }
    }

    public static void debug(String tag, Object... parts) {
        if (enabled) {
            Log.d(tag, join(parts), throwableOf(parts));
        }
    }

    public static void info(String tag, Object... parts) {
        Log.i(tag, join(parts), throwableOf(parts));
    }

    public static void infoArgs(String tag, Object... parts) {
        info(tag, parts);
    }

    /**
     * A line with a sub tag and details, as the player pages write on start.
     */
    public static void logDetail(String tag, Object... parts) {
        info(tag, parts);
    }

    public static void record(String tag, Object... parts) {
        info(tag, parts);
    }

    public static void warn(String tag, Object... parts) {
        Log.w(tag, join(parts), throwableOf(parts));
    }

    public static void error(String tag, Object... parts) {
        Log.e(tag, join(parts), throwableOf(parts));
    }

    private static String join(Object... parts) {
        if (parts == null || parts.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (part instanceof Throwable) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    private static Throwable throwableOf(Object... parts) {
        if (parts != null) {
            for (Object part : parts) {
                if (part instanceof Throwable) {
                    return (Throwable) part;
                }
            }
        }
        return null;
    }
}

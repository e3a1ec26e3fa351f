package logging;

import android.util.Log;

/**
 * Log of the animation views (QYAnimationView, QYIcon). Debug and info lines are written only
 * while enabled; errors always, with their stack trace.
 */
public final class AnimLog {

    private static volatile boolean enabled;

    private AnimLog() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String tag, Object... msg) {
        if (enabled) {
            Log.d(tag, join(msg));
        }
    }

    public static void info(String tag, Object... msg) {
        if (enabled) {
            Log.i(tag, join(msg));
        }
    }

    public static void error(String tag, String msg, Throwable th) {
        Log.e(tag, String.valueOf(msg), th);
    }

    private static String join(Object... msg) {
        if (msg == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : msg) {
            sb.append(part);
        }
        return sb.toString();
    }
}

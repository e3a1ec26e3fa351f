package basic;

import android.util.Log;

import logger.Logger;

/**
 * The pingback library's logger when the host gives none: every line goes to logcat at its
 * level, the message parts joined.
 */
public class DefaultLogger implements Logger {

    @Override
    public void debug(String tag, Object... msg) {
        Log.d(tag, join(msg));
    }

    @Override
    public void info(String tag, Object... msg) {
        Log.i(tag, join(msg));
    }

    @Override
    public void warn(String tag, Object... msg) {
        Log.w(tag, join(msg));
    }

    @Override
    public void error(String tag, Object... msg) {
        Log.e(tag, join(msg));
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

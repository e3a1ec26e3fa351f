package performance;

import android.util.Log;

import app.logging.Logger2;
import logger.Logger;

/**
 * The pingback library's log, written only while the app runs in debug mode (the performance
 * switch), so release builds spend nothing on it. Errors are always written.
 */
public class PBPerformanceSwitch implements Logger {

    @Override
    public void debug(String tag, Object... msg) {
        if (Logger2.isDebug()) {
            Log.d(tag, join(msg));
        }
    }

    @Override
    public void info(String tag, Object... msg) {
        if (Logger2.isDebug()) {
            Log.i(tag, join(msg));
        }
    }

    @Override
    public void warn(String tag, Object... msg) {
        if (Logger2.isDebug()) {
            Log.w(tag, join(msg));
        }
    }

    @Override
    public void error(String tag, Object... msg) {
        Log.e(tag, join(msg));
    }

    private static String join(Object... msg) {
        if (msg == null) {
            return "";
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

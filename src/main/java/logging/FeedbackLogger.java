package logging;

import android.util.Log;

import app.logging.Logger2;

import xz.LruLogCache;

/**
 * Writes log lines that a feedback report may need: each line is kept in a small in-memory cache
 * (the latest 200), whatever the log level, and goes to logcat too while debug logging is on.
 */
public class FeedbackLogger {

    private final LruLogCache cache = new LruLogCache(200);

    /**
     * Keeps "time level/tag: message"; level is a one-letter logcat level ("D", "I", "W", "E").
     */
    public void log(String tag, String level, String message) {
        cache.add(tag, level, message);
        if (Logger2.isDebug()) {
            if ("E".equals(level)) {
                Log.e(tag, String.valueOf(message));
            } else if ("W".equals(level)) {
                Log.w(tag, String.valueOf(message));
            } else if ("I".equals(level)) {
                Log.i(tag, String.valueOf(message));
            } else {
                Log.d(tag, String.valueOf(message));
            }
        }
    }

    /**
     * The kept lines, oldest first, one per line.
     */
    public String getLogs() {
        return cache.toString();
    }
}

package app.error;

import android.util.Log;

import java.util.Map;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerBizException;

/**
 * No argument is read, so callers may pass null for any of them.
 */
public class ErrorReporter {

    private static volatile IPlayerBizException bizException;

    /**
     * Installs the player's business-exception reporter (PlayerAdapterInstaller gives it at
     * start); a null one removes it.
     */
    public static void setBizException(IPlayerBizException reporter) {
        bizException = reporter;
    }

    /** The installed player business-exception reporter, or null. */
    public static IPlayerBizException getBizException() {
        return bizException;
    }

    public static void reportError(Throwable e, String comment, Map<String, String> extrainfo) {
        // No-op.
    }

    /**
     * A caught exception the caller goes on from. Written to logcat with its stack trace; there
     * is no crash collector in this build.
     */
    public static void report(Throwable e) {
        if (e != null) {
            Log.w("ErrorReporter", "caught", e);
        }
    }

    /**
     * Like report(Throwable), with where it happened (module, tag), a level and details; written to
     * logcat under the tag.
     */
    public static void report(Throwable e, String module, String tag, String level, String detail) {
        if (e != null) {
            Log.w(tag == null ? "ErrorReporter" : tag,
                    "caught in " + module + " (level " + level + "): " + detail, e);
        }
    }

    /** Like report(Throwable), under the caller's tag. */
    public static void report(String tag, Throwable e) {
        if (e != null) {
            Log.w(tag == null ? "ErrorReporter" : tag, "caught", e);
        }
    }

    /**
     * A named event for the quality statistics, sent at the given sample rate. Written to logcat
     * only, at the rate given (1 writes every event).
     */
    public static void report(int type, float sampleRate, String name, String detail) {
        if (sampleRate >= 1f || Math.random() < sampleRate) {
            Log.i("ErrorReporter", "event " + type + " " + name + ": " + detail);
        }
    }

    /**
     * A named quality event with its type and level and up to three detail strings (empty ones
     * are left out), written to logcat.
     */
    public static void report(String name, int type, int level, String detail, String detail2, String detail3) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{detail, detail2, detail3}) {
            if (part != null && !part.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        Log.i("ErrorReporter", "event " + name + " type " + type + " level " + level + ": " + sb);
    }

    /** Like report(Throwable): a caught exception, written to logcat with its stack trace. */
    public static void reportError(Throwable e) {
        report(e);
    }

    /**
     * One-line description of the exception for log lines: class name and message, or "null".
     */
    public static String describe(Throwable e) {
        if (e == null) {
            return "null";
        }
        return e.getClass().getName() + ": " + e.getMessage();
    }

    /**
     * An exception that was expected and passed over: written to logcat at debug level, never
     * reported.
     */
    public static void log(Throwable e) {
        if (e != null) {
            Log.d("ErrorReporter", "ignored", e);
        }
    }

    /** Like report(Throwable). */
    public static void reportException(Throwable e) {
        report(e);
    }

    /** Like report(Throwable). */
    public static void logException(Throwable e) {
        report(e);
    }

    /** Like report(Throwable). */
    public static void logThrowable(Throwable e) {
        report(e);
    }

    /**
     * A failed request: the error object the request layer gave and the action (path name) that
     * failed, written to logcat.
     */
    public static void report(String tag, Object error, String action) {
        String t = tag == null || tag.isEmpty() ? "ErrorReporter" : tag;
        if (error instanceof Throwable) {
            Log.w(t, action + " failed", (Throwable) error);
        } else {
            Log.w(t, action + " failed: " + error);
        }
    }

    /** Like report(Throwable). */
    public static void reportThrowable(Throwable e) {
        report(e);
    }

    /** Like report(String, Throwable): a caught exception of the named step. */
    public static void handle(String tag, Throwable e) {
        report(tag, e);
    }

    /** Like report(String, Throwable). */
    public static void logError(String tag, Throwable e) {
        report(tag, e);
    }

    /** Like report(Throwable). */
    public static void printError(Throwable e) {
        report(e);
    }

    /** Like report(Throwable): a caught exception, written to logcat with its stack trace. */
    public static void printStackTrace(Throwable e) {
        report(e);
    }
}

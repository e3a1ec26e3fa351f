package app.account;

import android.util.Log;

/**
 * Records failed account requests: the error object the HTTP layer hands to onFailed and, when
 * known, the action (the request's path name) that failed.
 */
public class RequestErrorLogger {
    private static final String TAG = "PassportRequest";

    private RequestErrorLogger() {
    }

    public static void logFailure(String tag, Object error) {
        write(tag, error, null);
    }

    public static void logError(String tag, Object error, String action) {
        write(tag, error, action);
    }

    private static void write(String tag, Object error, String action) {
        String t = tag == null || tag.isEmpty() ? TAG : tag;
        String msg = (action == null ? "request failed" : action + " failed") + ": " + error;
        if (error instanceof Throwable) {
            Log.w(t, msg, (Throwable) error);
        } else {
            Log.w(t, msg);
        }
    }
}

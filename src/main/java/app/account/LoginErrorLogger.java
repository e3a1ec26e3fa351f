package app.account;

import android.util.Log;

/**
 * Records a failed login step: the page it happened on, the error and the step's name.
 */
public class LoginErrorLogger {
    private static final String TAG = "LoginError";

    private LoginErrorLogger() {
    }

    public static void report(String page, Throwable error, String step) {
        Log.w(TAG, "page=" + page + " step=" + step, error);
    }
}

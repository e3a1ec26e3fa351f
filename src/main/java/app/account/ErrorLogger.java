package app.account;

import android.util.Log;

/**
 * Records exceptions the account module catches and goes on from: each is written to the log
 * with its stack trace under the account tag, or under the tag the caller gives.
 */
public class ErrorLogger {
    private static final String TAG = "PassportError";

    private ErrorLogger() {
    }

    public static void log(Throwable throwable) {
        write(TAG, throwable);
    }

    public static void log(String tag, Throwable throwable) {
        write(tag, throwable);
    }

    public static void logError(Throwable throwable) {
        write(TAG, throwable);
    }

    public static void logError(String tag, Throwable throwable) {
        write(tag, throwable);
    }

    public static void logException(Throwable throwable) {
        write(TAG, throwable);
    }

    public static void print(Throwable throwable) {
        write(TAG, throwable);
    }

    public static void report(Throwable throwable) {
        write(TAG, throwable);
    }

    private static void write(String tag, Throwable throwable) {
        Log.e(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(throwable), throwable);
    }
}

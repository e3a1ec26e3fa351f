package paylog;

import app.logging.Logger2;

/**
 * The pay pages' log: each line goes to the app log under "PayLogger", prefixed with where it
 * was written.
 */
public final class PayLogger {

    private static final String TAG = "PayLogger";

    private PayLogger() {
    }

    public static void log(String where, String msg) {
        Logger2.log(TAG, where + ": " + msg);
    }
}

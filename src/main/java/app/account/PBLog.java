package app.account;

import android.util.Log;

import app.logging.Logger2;

/**
 * Log of the passport requests. reportAuth writes the outcome of an account status check.
 */
public class PBLog {
    private static final String TAG = "PBLog";

    private PBLog() {
    }

    public static void log(String tag, Object... parts) {
        Logger2.log(tag, parts);
    }

    /**
     * The outcome of an auth status check: whether it passed, whether the user was logged out
     * for it, the server's reason and scene, and the token checked.
     */
    public static void reportAuth(boolean passed, boolean loggedOut, String reason, int scene, String token) {
        Log.i(TAG, "auth passed=" + passed + " loggedOut=" + loggedOut + " reason=" + reason
                + " scene=" + scene + " hasToken=" + (token != null && !token.isEmpty()));
    }
}

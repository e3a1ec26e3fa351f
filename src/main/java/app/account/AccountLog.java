package app.account;

import app.logging.Logger2;

/**
 * Debug log of the account module.
 */
public class AccountLog {
    private AccountLog() {
    }

    public static void log(String tag, Object... parts) {
        Logger2.log(tag, parts);
    }
}

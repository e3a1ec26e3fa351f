package app.pingback;

import app.tracking.StatisticsTracker;

/**
 * Sends the passport's login pingbacks.
 */
public final class LoginPingbackSender {

    private static final LoginPingbackSender INSTANCE = new LoginPingbackSender();

    private LoginPingbackSender() {
    }

    public static LoginPingbackSender getInstance() {
        return INSTANCE;
    }

    /**
     * A failed login: the server's code and message, and the login action that failed.
     */
    public void sendLoginFailed(String code, String msg, String action) {
        StatisticsTracker.reportEvent(code, msg, action);
    }
}

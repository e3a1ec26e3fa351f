package app.tracking;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import pingback.PingbackSender;

/**
 * Result codes of the login requests, sent as click pingbacks: one per response with the
 * request's action name, the server code and its message.
 */
public class LoginStatistics {
    private static final LoginStatistics instance = new LoginStatistics();

    /** The user id of the stored account a login is running for; sent with the results. */
    private volatile String uid;

    private LoginStatistics() {
    }

    /** Sets the user id of the stored account that the next logins are made for. */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public static LoginStatistics getInstance() {
        return instance;
    }

    public void recordResult(String code, String msg, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code == null ? "" : code);
        if (!TextUtils.isEmpty(msg)) {
            params.put("msg", msg);
        }
        String current = uid;
        if (!TextUtils.isEmpty(current)) {
            params.put("uid", current);
        }
        PingbackSender.create("20", "passport", "login_result", action, params).send();
    }
}

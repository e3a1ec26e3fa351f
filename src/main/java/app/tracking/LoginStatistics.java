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

    private LoginStatistics() {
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
        PingbackSender.create("20", "passport", "login_result", action, params).send();
    }
}

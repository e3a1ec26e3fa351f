package app.tracking;

import android.text.TextUtils;

import app.pingback.PingbackStatistics;

import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

/**
 * Result codes of the login requests, sent as event pingbacks: one per response with the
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
        SpeakerPB2Statics statics = new SpeakerPB2Statics()
                .rpage("passport")
                .block("login_result")
                .rseat(action == null ? "" : action)
                .addParam("code", code == null ? "" : code);
        if (!TextUtils.isEmpty(msg)) {
            statics.addParam("msg", msg);
        }
        PingbackStatistics.sendEventPingback(statics, false);
    }
}

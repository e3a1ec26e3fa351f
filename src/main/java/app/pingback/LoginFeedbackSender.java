package app.pingback;

import android.os.Bundle;

import org.json.JSONObject;

import app.account3.LogBuffer;
import app.account3.JsonUtil;
import app.tracking.StatisticsTracker;

/**
 * Reports login trouble: a failed login step by name, and the feedback a login page hands in,
 * which goes to the passport log and out as a "login_feedback" event.
 */
public final class LoginFeedbackSender {

    private static final String TAG = "LoginFeedbackSender-->";

    private LoginFeedbackSender() {
    }

    public static void reportLoginFailed(String step) {
        LogBuffer.logInfo(TAG, "login failed : " + step);
        StatisticsTracker.trackFailure(step);
    }

    /**
     * Every entry of the bundle is sent as text; a null bundle sends nothing.
     */
    public static void sendFeedback(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        JSONObject data = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            JsonUtil.putSafely(data, key, value == null ? "" : String.valueOf(value));
        }
        LogBuffer.logInfo(TAG, "login feedback : " + data);
        StatisticsTracker.trackEvent("login_feedback", data.toString());
    }
}

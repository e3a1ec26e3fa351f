package app.tracking;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import pingback.PingbackSender;

/**
 * Click pingbacks of the account checks: the phone account check, the auth status check and
 * the QR scan steps.
 */
public class StatisticsTracker {
    private static final String RPAGE = "passport";

    private static volatile String extPrefix = "";

    private StatisticsTracker() {
    }

    public static void trackEvent(String event, String data) {
        send("event", event, "data", data);
    }

    /** An event with no data. */
    public static void trackEvent(String event) {
        trackEvent(event, null);
    }

    public static void trackCheck(String extra) {
        send("check_account", "start", "ext", extra);
    }

    public static void trackCheckSuccess(String extra) {
        send("check_account", "success", "ext", extra);
    }

    public static void trackFailure(String extra, String code, String msg) {
        Event statics = statics("check_account", "failure");
        putIfSet(statics, "ext", extra);
        putIfSet(statics, "code", code);
        putIfSet(statics, "msg", msg);
        statics.send();
    }

    /** Same as trackFailure(extra, code, msg). */
    public static void sendEvent(String extra, String code, String msg) {
        trackFailure(extra, code, msg);
    }

    /**
     * Sets the text put before the ext of the following check events; empty for none.
     */
    public static void setPrefix(String prefix) {
        extPrefix = prefix == null ? "" : prefix;
    }

    /** A failed account step, named by extra, with no code or message. */
    public static void trackFailure(String extra) {
        trackFailure(extra, null, null);
    }

    /**
     * A step of an account flow was reached: block names the flow, step the point in it.
     */
    public static void markStep(String block, String step) {
        send(block, step, null, null);
    }

    /** Same as trackFailure(extra): a failed account step, named by extra. */
    public static void markFailure(String extra) {
        trackFailure(extra);
    }

    /** Same as setPrefix: the text put before the ext of the following check events. */
    public static void update(String prefix) {
        setPrefix(prefix);
    }

    public static void trackAuthStatus(String reason, String token, String extra, String userId, int scene) {
        Event statics = statics("auth_status", reason);
        putIfSet(statics, "ext", extra);
        putIfSet(statics, "uid", userId);
        statics.addParam("scene", String.valueOf(scene));
        statics.addParam("has_token", TextUtils.isEmpty(token) ? "0" : "1");
        statics.send();
    }

    public static void trackAuthResult(boolean passed, String reason, String token, String extra, long cost, int scene) {
        Event statics = statics("auth_result", passed ? "pass" : "fail");
        putIfSet(statics, "reason", reason);
        putIfSet(statics, "ext", extra);
        statics.addParam("scene", String.valueOf(scene));
        statics.addParam("cost", String.valueOf(cost));
        statics.addParam("has_token", TextUtils.isEmpty(token) ? "0" : "1");
        statics.send();
    }

    private static void send(String block, String rseat, String key, String value) {
        Event statics = statics(block, rseat);
        putIfSet(statics, key, value);
        statics.send();
    }

    private static Event statics(String block, String rseat) {
        return new Event(RPAGE, block, rseat);
    }

    /**
     * One click pingback (t 20) being put together.
     */
    private static final class Event {
        private final String rpage;
        private final String block;
        private final String rseat;
        private final Map<String, String> params = new HashMap<>();

        Event(String rpage, String block, String rseat) {
            this.rpage = rpage;
            this.block = block;
            this.rseat = rseat;
        }

        Event addParam(String key, String value) {
            if (key != null) {
                params.put(key, value == null ? "" : value);
            }
            return this;
        }

        void send() {
            PingbackSender.create("20", rpage, block, rseat, params).send();
        }
    }

    private static void putIfSet(Event statics, String key, String value) {
        if ("ext".equals(key) && !TextUtils.isEmpty(value) && !extPrefix.isEmpty()) {
            value = extPrefix + value;
        }
        if (!TextUtils.isEmpty(value)) {
            statics.addParam(key, value);
        }
    }

    /**
     * A login flow has started on the given page.
     */
    public static void trackStart(String extra) {
        send("login_flow", "start", "ext", extra);
    }

    public static void trackEnd(String extra) {
        send("login_flow", "end", "ext", extra);
    }

    /**
     * An SMS code request: the message id ("NA" when none), when it started and ended, the
     * request type and the server code.
     */
    public static void trackSms(String msgId, long startTime, long endTime, int type, String code) {
        Event statics = statics("sms_code", String.valueOf(type));
        putIfSet(statics, "msg_id", msgId);
        putIfSet(statics, "code", code);
        statics.addParam("cost", String.valueOf(endTime - startTime));
        statics.send();
    }

    public static void trackLogout(boolean success, String logoutType, String userId, String extra, long cost, int scene) {
        Event statics = statics("logout", success ? "success" : "failure");
        putIfSet(statics, "type", logoutType);
        putIfSet(statics, "uid", userId);
        putIfSet(statics, "ext", extra);
        statics.addParam("cost", String.valueOf(cost));
        statics.addParam("scene", String.valueOf(scene));
        statics.send();
    }

    /**
     * The result of an account request: server code, message and action name.
     */
    public static void reportEvent(String code, String msg, String action) {
        Event statics = statics("request", action);
        putIfSet(statics, "code", code);
        putIfSet(statics, "msg", msg);
        statics.send();
    }

    public static void reportSource(String source) {
        send("login_source", source, null, null);
    }

    /**
     * The device type of the logged-in user changed; passed tells whether the session was kept.
     */
    public static void reportDeviceChange(boolean passed, String reason, String userId, String extra, long cost, int scene) {
        Event statics = statics("device_change", passed ? "pass" : "fail");
        putIfSet(statics, "reason", reason);
        putIfSet(statics, "uid", userId);
        putIfSet(statics, "ext", extra);
        statics.addParam("cost", String.valueOf(cost));
        statics.addParam("scene", String.valueOf(scene));
        statics.send();
    }

    public static void reportError(String extra, String code) {
        Event statics = statics("auth_error", code);
        putIfSet(statics, "ext", extra);
        statics.send();
    }

    /**
     * A login page was shown.
     */
    public static void track(String page) {
        PingbackSender.create("22", page == null ? RPAGE : page, null, null, null).send();
    }

    public static void click(String page, String rseat) {
        PingbackSender.create("20", page == null ? RPAGE : page, null, rseat, null).send();
    }
}

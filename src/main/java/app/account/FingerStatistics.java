package app.account;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import pingback.PingbackSender;

/**
 * Pingbacks of the account pages and the fingerprint login: page shows (t 22), block shows
 * (t 21) and clicks (t 20), sent through the pingback sender.
 */
public class FingerStatistics {
    private static final String PAGE_PASSPORT = "passport";
    private static final String PAGE_FINGER = "finger_login";

    private FingerStatistics() {
    }

    /**
     * One step of the fingerprint flow: type is the step (0 plugin missing, 1 no key, 3 failed
     * check); extra, when given, goes along as "ext".
     */
    public static void record(int type, String extra) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "ext", extra);
        PingbackSender.create("20", PAGE_FINGER, "finger_step", "finger_" + type, params).send();
    }

    public static void recordClick(String rseat, String rpage) {
        sendClickPingback(rseat, rpage);
    }

    /**
     * Click on an item of a user card; success tells whether the action went through.
     */
    public static void recordClickEvent(String title, boolean success, String userCard, String position) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "position", position);
        params.put("result", success ? "1" : "0");
        PingbackSender.create("20", PAGE_PASSPORT, userCard, title, params).send();
    }

    public static void recordPopupShow(String rpage) {
        sendPagePingback(rpage);
    }

    public static void sendPagePingback(String rpage) {
        PingbackSender.create("22", TextUtils.isEmpty(rpage) ? PAGE_PASSPORT : rpage, null, null, null).send();
    }

    public static void sendShowPingback(String block) {
        PingbackSender.create("21", PAGE_PASSPORT, block, null, null).send();
    }

    public static void sendClickPingback(String rseat, String rpage) {
        PingbackSender.create("20", TextUtils.isEmpty(rpage) ? PAGE_PASSPORT : rpage, null, rseat, null).send();
    }

    public static void reportPingback(String rseat) {
        sendClickPingback(rseat, PAGE_PASSPORT);
    }

    /**
     * A passport event with the raw pingback fields; empty fields are left out.
     */
    public static void reportEvent(String pzt, String rpage, String block, String rtype,
                                   String s2, String c, String ce, String buy) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "pzt", pzt);
        putIfSet(params, "rtype", rtype);
        putIfSet(params, "s2", s2);
        putIfSet(params, "c", c);
        putIfSet(params, "ce", ce);
        putIfSet(params, "buy", buy);
        PingbackSender.create("20", TextUtils.isEmpty(rpage) ? PAGE_PASSPORT : rpage, block, null, params).send();
    }

    /**
     * Result of a mobile (phone number) login step as reported by the login module.
     */
    public static void sendMobileStatistics(int step, int result, int code, String message,
                                            String source, long cost) {
        Map<String, String> params = new HashMap<>();
        params.put("result", String.valueOf(result));
        params.put("code", String.valueOf(code));
        putIfSet(params, "source", source);
        params.put("cost", String.valueOf(cost));
        putIfSet(params, "msg", message);
        PingbackSender.create("20", PAGE_PASSPORT, "mobile_login", "step_" + step, params).send();
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * The start-up report of the fingerprint login: one page pingback of the fingerprint page,
     * sent a little after the passport starts.
     */
    public static void report() {
        sendPagePingback(PAGE_FINGER);
    }
}

package app.account;

import android.text.TextUtils;

import app.pingback.PingbackStatistics;

import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

/**
 * Pingbacks of the account pages and the fingerprint login: page shows, clicks and the steps of
 * the fingerprint flow, all sent through PingbackStatistics.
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
        SpeakerPB2Statics statics = new SpeakerPB2Statics()
                .rpage(PAGE_FINGER)
                .block("finger_step")
                .rseat("finger_" + type);
        if (!TextUtils.isEmpty(extra)) {
            statics.addParam("ext", extra);
        }
        PingbackStatistics.sendEventPingback(statics, false);
    }

    public static void recordClick(String rseat, String rpage) {
        sendClickPingback(rseat, rpage);
    }

    /**
     * Click on an item of a user card; success tells whether the action went through.
     */
    public static void recordClickEvent(String title, boolean success, String userCard, String position) {
        SpeakerPB2Statics statics = new SpeakerPB2Statics()
                .rpage(PAGE_PASSPORT)
                .block(nonNull(userCard))
                .rseat(nonNull(title))
                .addParam("position", nonNull(position))
                .addParam("result", success ? "1" : "0");
        PingbackStatistics.sendEventPingback(statics, false);
    }

    public static void recordPopupShow(String rpage) {
        sendPagePingback(rpage);
    }

    public static void sendPagePingback(String rpage) {
        PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().rpage(nonNull(rpage)));
    }

    public static void sendShowPingback(String block) {
        SpeakerPB2Statics statics = new SpeakerPB2Statics()
                .rpage(PAGE_PASSPORT)
                .block(nonNull(block));
        PingbackStatistics.sendCommonPingback(statics);
    }

    public static void sendClickPingback(String rseat, String rpage) {
        SpeakerPB2Statics statics = new SpeakerPB2Statics()
                .rpage(TextUtils.isEmpty(rpage) ? PAGE_PASSPORT : rpage)
                .rseat(nonNull(rseat));
        PingbackStatistics.sendEventPingback(statics, false);
    }

    public static void reportPingback(String rseat) {
        sendClickPingback(rseat, PAGE_PASSPORT);
    }

    /**
     * A passport event with the raw pingback fields; empty fields are left out.
     */
    public static void reportEvent(String pzt, String rpage, String block, String rtype,
                                   String s2, String c, String ce, String buy) {
        SpeakerPB2Statics statics = new SpeakerPB2Statics()
                .rpage(TextUtils.isEmpty(rpage) ? PAGE_PASSPORT : rpage)
                .block(nonNull(block));
        putIfSet(statics, "pzt", pzt);
        putIfSet(statics, "rtype", rtype);
        putIfSet(statics, "s2", s2);
        putIfSet(statics, "c", c);
        putIfSet(statics, "ce", ce);
        putIfSet(statics, "buy", buy);
        PingbackStatistics.sendEventPingback(statics, false);
    }

    /**
     * Result of a mobile (phone number) login step as reported by the login module.
     */
    public static void sendMobileStatistics(int step, int result, int code, String message,
                                            String source, long cost) {
        SpeakerPB2Statics statics = new SpeakerPB2Statics()
                .rpage(PAGE_PASSPORT)
                .block("mobile_login")
                .rseat("step_" + step)
                .addParam("result", String.valueOf(result))
                .addParam("code", String.valueOf(code))
                .addParam("source", nonNull(source))
                .addParam("cost", String.valueOf(cost));
        putIfSet(statics, "msg", message);
        PingbackStatistics.sendEventPingback(statics, false);
    }

    private static void putIfSet(SpeakerPB2Statics statics, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            statics.addParam(key, value);
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}

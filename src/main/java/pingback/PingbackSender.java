package pingback;

import android.text.TextUtils;

import org.velreren.android.pingback.Pingback;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the app's pingbacks on the pingback library. Named QoS pingbacks ("plycomm",
 * "player_stp", "mem_act", ...) go to the QoS endpoint with the name as their ct; click and show
 * pingbacks (t 20, 21, 36, ...) go to the act endpoint with their rpage, block and rseat; launch
 * and exit pingbacks go to the act endpoint with the t the launch code puts in its params. Every
 * factory returns the pingback unsent, so the caller may adjust it before send().
 */
public final class PingbackSender {

    /** Endpoint of QoS pingbacks, the QOS_URL the pingback interceptor knows. */
    public static final String QOS_URL = "https://stats.example/qos";
    /** Endpoint of click, show, launch and exit pingbacks (ALT_ACT_URL of the interceptor). */
    public static final String ACT_URL = "https://stats.example/v5/alt/act";

    private PingbackSender() {
    }

    /** Fields of one QoS pingback being put together (addField, then flush). */
    private final Map<String, String> mFields = new java.util.LinkedHashMap<>();

    /**
     * A sender that collects fields and sends them as one QoS pingback on flush.
     */
    static PingbackSender newCollector() {
        return new PingbackSender();
    }

    /** Adds (or replaces) a field; null keys or values are skipped. */
    public PingbackSender addField(String key, String value) {
        if (key != null && value != null) {
            mFields.put(key, value);
        }
        return this;
    }

    /** Sends the collected fields as a QoS pingback and starts over. */
    public void flush() {
        if (mFields.isEmpty()) {
            return;
        }
        Pingback.instantPingback().initUrl(QOS_URL).initParameters(new java.util.LinkedHashMap<>(mFields)).send();
        mFields.clear();
    }

    /**
     * A QoS pingback named by ct, carrying the params, sent after delayMs (0 sends at once).
     */
    public static Pingback create(String name, Map<String, String> params, long delayMs) {
        Map<String, String> all = copy(params);
        if (!TextUtils.isEmpty(name) && !all.containsKey("ct")) {
            all.put("ct", name);
        }
        Pingback pingback = delayMs > 0 ? Pingback.delayPingback(delayMs) : Pingback.instantPingback();
        return pingback.initUrl(QOS_URL).initParameters(all);
    }

    /** Same as create(name, params, 0): sent at once. */
    public static Pingback create(String name, Map<String, String> params) {
        return create(name, params, 0L);
    }

    /** Same as create(name, params, delayMs). */
    public static Pingback createPingback(String name, Map<String, String> params, long delayMs) {
        return create(name, params, delayMs);
    }

    /** Same as create(name, params, delayMs). */
    public static Pingback build(String name, Map<String, String> params, long delayMs) {
        return create(name, params, delayMs);
    }

    /**
     * A QoS pingback named by ct that may wait up to timeoutMs before it is sent, so it can go
     * out with others of its kind; same as create(name, params, timeoutMs).
     */
    public static Pingback buildWithTimeout(String name, Map<String, String> params, long timeoutMs) {
        return create(name, params, timeoutMs);
    }

    /** A pingback of type t sent to the act endpoint; same as buildSimplePingback(t, params). */
    public static Pingback build(String t, Map<String, String> params) {
        return buildSimplePingback(t, params);
    }

    /**
     * A click or show pingback of type t on the page rpage; block and rseat are left out when
     * null or empty. The params are added first, so t, rpage, block and rseat win over them.
     */
    public static Pingback create(String t, String rpage, String block, String rseat, Map<String, String> params) {
        Map<String, String> all = copy(params);
        putIfNotEmpty(all, "t", t);
        putIfNotEmpty(all, "rpage", rpage);
        putIfNotEmpty(all, "block", block);
        putIfNotEmpty(all, "rseat", rseat);
        return Pingback.instantPingback().initUrl(ACT_URL).initParameters(all);
    }

    /**
     * A pingback of type t on the page rpage for the newer statistics request channel; same
     * fields as create(t, rpage, block, rseat, params).
     */
    public static Pingback newRequest(String t, String rpage, String block, String rseat, Map<String, String> params) {
        return create(t, rpage, block, rseat, params);
    }

    /**
     * The same pingback for the newer statistics send channel; callers that report to both
     * channels send one of each.
     */
    public static Pingback newSend(String t, String rpage, String block, String rseat, Map<String, String> params) {
        return create(t, rpage, block, rseat, params);
    }

    /** Same as create(t, rpage, block, rseat, params). */
    public static Pingback buildPingback(String t, String rpage, String block, String rseat, Map<String, String> params) {
        return create(t, rpage, block, rseat, params);
    }

    /** Same as create(t, rpage, block, rseat, params). */
    public static Pingback build(String t, String rpage, String block, String rseat, Map<String, String> params) {
        return create(t, rpage, block, rseat, params);
    }

    /** A click pingback (t "20") of the classic channel; same fields as create. */
    public static Pingback clickPingback(String t, String rpage, String block, String rseat, Map<String, String> params) {
        return create(t, rpage, block, rseat, params);
    }

    /** The same click pingback for the newer channel; callers send one of each. */
    public static Pingback clickPingbackV2(String t, String rpage, String block, String rseat, Map<String, String> params) {
        return newSend(t, rpage, block, rseat, params);
    }

    /** A show or click pingback of the newer channel; same fields as create. */
    public static Pingback newPingback(String t, String rpage, String block, String rseat, Map<String, String> params) {
        return newSend(t, rpage, block, rseat, params);
    }

    /** A click pingback of the newer channel; same fields as create. */
    public static Pingback newClickPingback(String t, String rpage, String block, String rseat, Map<String, String> params) {
        return newSend(t, rpage, block, rseat, params);
    }

    /** Same as buildSimplePingback(t, params) (the card pingbacks' name). */
    public static Pingback newPingback(String t, Map<String, String> params) {
        return buildSimplePingback(t, params);
    }

    /** Same as buildSimplePingback(t, params). */
    public static Pingback builder(String t, Map<String, String> params) {
        return buildSimplePingback(t, params);
    }

    /** Same as buildSimplePingback(t, params) (the player pingback's name). */
    public static Pingback buildPingback(String t, Map<String, String> params) {
        return buildSimplePingback(t, params);
    }

    /** A pingback of type t whose params carry everything else, rpage included. */
    public static Pingback buildSimplePingback(String t, Map<String, String> params) {
        return create(t, null, null, null, params);
    }

    /**
     * A click pingback (t 20) of the play record pages: ext1 is the page, rt the click's result
     * code sent as rtype.
     */
    public static Pingback createClickPingback(String ext1, String block, String rseat, String rt,
                                               Map<String, String> params) {
        Map<String, String> all = copy(params);
        putIfNotEmpty(all, "rtype", rt);
        return create("20", ext1, block, rseat, all);
    }

    /**
     * The same click, sent a second time with ext1 as its page and the extra marker ext2 "1", so
     * the two copies can be told apart.
     */
    public static Pingback createExtraClickPingback(String ext1, String block, String rseat, String rt,
                                                    Map<String, String> params) {
        Map<String, String> all = copy(params);
        all.put("ext2", "1");
        return createClickPingback(ext1, block, rseat, rt, all);
    }

    /** The app launch pingback; its params carry t and the launch details. */
    public static Pingback launchPingback(Map<String, String> params) {
        return Pingback.instantPingback().initUrl(ACT_URL).initParameters(copy(params));
    }

    /** The app exit pingback; its params carry t and the use time. */
    public static Pingback exitPingback(Map<String, String> params) {
        return Pingback.instantPingback().initUrl(ACT_URL).initParameters(copy(params));
    }

    /**
     * Endpoint of the play (VV) pingbacks, the plain act api of the pingback interceptor
     * (PingbackInterceptor.ACT_URL).
     */
    public static final String VV_URL = "https://stats.example/act";

    /** Same as create(name, params, delayMs): a QoS pingback of the player (ct "plycomm", ...). */
    public static Pingback createQosPingback(String name, Map<String, String> params, long delayMs) {
        return create(name, params, delayMs);
    }

    /**
     * A play (VV) pingback of type t (1 play start, 2 and 15 begin, 13 the second VV, ...) carrying
     * the VV params; t wins over a t in the params.
     */
    public static Pingback createVvPingback(String t, Map<String, String> params) {
        Map<String, String> all = copy(params);
        putIfNotEmpty(all, "t", t);
        return Pingback.instantPingback().initUrl(VV_URL).initParameters(all);
    }

    /**
     * A play pingback of type t named by ct (e.g. "vipyunbaochang_play"), sent to the VV endpoint.
     */
    public static Pingback createNamedPingback(String t, String name, Map<String, String> params) {
        Map<String, String> all = copy(params);
        putIfNotEmpty(all, "ct", name);
        putIfNotEmpty(all, "t", t);
        return Pingback.instantPingback().initUrl(VV_URL).initParameters(all);
    }

    /**
     * A pingback to the given endpoint carrying exactly the params (no null values);
     * addDefaultParams false leaves out the library's common params, for callers that put the
     * device fields in themselves.
     */
    public static Pingback forUrl(String url, Map<String, String> params, boolean addDefaultParams) {
        return Pingback.instantPingback().initUrl(url).initParameters(copy(params))
                .setAddDefaultParams(addDefaultParams);
    }

    /**
     * A QoS pingback of type t (e.g. "qos_pgerr"), sent after delayMs (0 sends at once); t wins
     * over a t in the params.
     */
    public static Pingback forType(String t, Map<String, String> params, long delayMs) {
        Map<String, String> all = copy(params);
        putIfNotEmpty(all, "t", t);
        Pingback pingback = delayMs > 0 ? Pingback.delayPingback(delayMs) : Pingback.instantPingback();
        return pingback.initUrl(QOS_URL).initParameters(all);
    }

    private static Map<String, String> copy(Map<String, String> params) {
        Map<String, String> all = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    all.put(e.getKey(), e.getValue());
                }
            }
        }
        return all;
    }

    private static void putIfNotEmpty(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}

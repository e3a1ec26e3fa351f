/*
 * Sends quality-of-service pingbacks about CSS loading and parsing from disk cache, internal and
 * network sources, plus model parsing, layout misses and version errors. Each report method fixes
 * the source and point names and forwards either to sendQosPingback, which builds a form map and
 * posts it to qosUrl, or to sendQosPingbackV2, which sends a typed, guaranteed pingback. Both are
 * gated by switches in AppEnv's CSS config. The first also applies a per-process sampling decision
 * made once in the static initializer, so failures are sent every time and successes only from
 * sampled processes. Successful parse reports also record their technique and source in lastResult
 * and lastSource.
 */
package com.velreren.qyui.res;

import android.text.TextUtils;

import app.config5.AppEnv;
import pingback.PingbackSender;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class CssQosReporter {
    private static Random random = new Random();
    private static int samplingRate;
    /**
     * Technique and source of the most recent successful parse; only the three ParseSuccess
     * methods write them.
     */
    private static String lastResult = "";
    private static String lastSource = "";
    /**
     * These three are public and non-final, and sendQosPingback reads them on each send, so a
     * reassignment affects the next pingback.
     */
    public static String qosUrl = "http://pingback.example/qos";
    public static String pingbackType = "9";
    public static String contentType = "css_start";
    private static final boolean sampled;

    static {
        int cssQosPingbackSamplingRate = (int) AppEnv.getCssConfig().cssQosPingbackSamplingRate();
        samplingRate = cssQosPingbackSamplingRate;
        // Decided once when the class loads. With a rate of 100, nextInt returns 0 for one value
        // in 100, so about one process in a hundred reports successes for its whole life.
        sampled = random.nextInt(cssQosPingbackSamplingRate) == 0;
    }

    public static void reportDiskCacheFailure(String ext, long cost, String failCode, String techType) {
        sendQosPingback(ext, "disk_cache", "css_load", cost, true, failCode, techType);
    }

    public static void reportDiskCacheSuccess(String ext, long cost, String techType) {
        sendQosPingback(ext, "disk_cache", "css_load", cost, false, null, techType);
    }

    public static void reportDiskParseFailure(String ext, long cost, String failCode, String techType) {
        sendQosPingback(ext, "disk_cache", "css_parse", cost, true, failCode, techType);
    }

    public static void reportDiskParseSuccess(String ext, long cost, String techType) {
        sendQosPingback(ext, "disk_cache", "css_parse", cost, false, null, techType);
        lastResult = techType;
        lastSource = "disk_cache";
    }

    public static void reportInternalFailure(String ext, long cost, String failCode, String techType) {
        sendQosPingback(ext, "internal", "css_load", cost, true, failCode, techType);
    }

    public static void reportInternalParseFailure(String ext, long cost, String failCode, String techType) {
        sendQosPingback(ext, "internal", "css_parse", cost, true, failCode, techType);
    }

    public static void reportInternalParseSuccess(String ext, long cost, String techType) {
        sendQosPingback(ext, "internal", "css_parse", cost, false, null, techType);
        lastResult = techType;
        lastSource = "internal";
    }

    public static void reportInternalSuccess(String ext, long cost, String techType) {
        sendQosPingback(ext, "internal", "css_load", cost, false, null, techType);
    }

    public static void reportLayoutMiss(String reason, String errMsg, String bizErr, String extra, int errCode) {
        // errCode becomes its decimal string, so 404 is sent as "404".
        sendQosPingbackV2("layout_miss", reason, errMsg, bizErr, extra, "" + errCode);
    }

    public static void reportModelParseFailure(String ext, long cost, String failCode, String techType) {
        // An empty source makes sendQosPingback leave diy_start_from out of the map.
        sendQosPingback(ext, "", "css_model_parse", cost, true, failCode, techType);
    }

    public static void reportModelParseSuccess(String ext, long cost, String techType) {
        sendQosPingback(ext, "", "css_model_parse", cost, false, null, techType);
    }

    public static void reportNetworkFailure(String ext, long cost, String failCode) {
        // A network load failure passes no technique, so diy_tech_type is omitted.
        sendQosPingback(ext, "network", "css_load", cost, true, failCode, null);
    }

    public static void reportNetworkParseFailure(String ext, long cost, String failCode, String techType) {
        sendQosPingback(ext, "network", "css_parse", cost, true, failCode, techType);
    }

    public static void reportNetworkParseSuccess(String ext, long cost, String techType) {
        sendQosPingback(ext, "network", "css_parse", cost, false, null, techType);
        lastResult = techType;
        lastSource = "network";
    }

    public static void reportNetworkSuccess(String ext, long cost, String techType) {
        sendQosPingback(ext, "network", "css_load", cost, false, null, techType);
    }

    public static void reportVersionError(String reason, String errMsg, int errCode) {
        sendQosPingbackV2("version_error", reason, errMsg, "", "", "" + errCode);
    }

    public static void sendQosPingback(String ext, String startFrom, String point, long cost, boolean failed, String failCode, String techType) {
        // The config switch is checked before sampling, so a disabled switch drops failures as
        // well as successes.
        if (!AppEnv.getCssConfig().enableCssQosPingback() || !shouldReport(failed)) {
            return;
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("t", pingbackType);
        hashMap.put("ct", contentType);
        // Null or empty optional values are left out rather than sent empty.
        if (!TextUtils.isEmpty(startFrom)) {
            hashMap.put("diy_start_from", startFrom);
        }
        hashMap.put("diy_point", point);
        hashMap.put("diy_cost", String.valueOf(cost));
        hashMap.put("diy_fail", failed ? "1" : "0");
        if (!TextUtils.isEmpty(failCode)) {
            hashMap.put("diy_fail_code", failCode);
        }
        if (!TextUtils.isEmpty(techType)) {
            hashMap.put("diy_tech_type", techType);
        }
        // Failures bypass sampling and carry rate 1. Successes carry the configured rate, such as
        // "100".
        if (failed) {
            hashMap.put("diy_sample_rate", "1");
        } else {
            hashMap.put("diy_sample_rate", String.valueOf(samplingRate));
        }
        // ext is put even when null, which HashMap allows.
        hashMap.put("diy_ext", ext);
        hashMap.put("diy_debug", AppEnv.isDebugSwitchOn() ? "1" : "0");
        hashMap.put("osv", AppEnv.getDeviceInfo().getOSVersion());
        hashMap.put("brand", AppEnv.getDeviceInfo().getDeviceModel());
        PingbackSender.forUrl(qosUrl, hashMap, false).usePostMethod().send();
    }

    public static void sendQosPingbackV2(String subBizId, String reason, String errMsg, String bizErr, String extra, String errCode) {
        // Any exception from the config lookup or the sender is printed and swallowed, so
        // reporting never throws to the caller.
        try {
            if (AppEnv.getCssConfig().enableCssQosPingbackV2()) {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("bizid", "card_frame");
                hashMap.put("subbizid", subBizId);
                hashMap.put("reason", reason);
                hashMap.put("errmsg", errMsg);
                hashMap.put("bizerr", bizErr);
                hashMap.put("extra", extra);
                hashMap.put("errcode", errCode);
                // Unlike sendQosPingback, no sampling applies here; every call made while the
                // switch is on is sent as guaranteed.
                PingbackSender.forType("qos_pgerr", hashMap, 100L).setGuaranteed(true).send();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Failures are always reported, successes only when this process was sampled
    private static boolean shouldReport(boolean failed) {
        if (failed) {
            return true;
        }
        return sampled;
    }
}

/*
 * Sends card page quality pingbacks for start, request, parse, handle and build outcomes with
 * their durations. Each on* method derives a duration from its arguments or from a ParseContext's
 * timestamps, then calls send, which checks the global switch, builds the parameter map and posts
 * it. Start and success events also pass shouldSend, a sampling decision fixed once at class load
 * and shared by every call. Failure events and the pageId overload of onRequestSuccess are never
 * sampled.
 */
package org.velreren.basecard.v3.qos;

import android.net.Uri;
import android.text.TextUtils;

import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.request.bean.RequestResult;

import pingback.PingbackSender;

import parser.ParseContext;

import app.logging.Logger2;

/**
 * 埋点上报
 */
public final class CardQOSPingback {
    private static final String CARD_QOS_LOG_TAG = "CARD_QOS";

    /**
     * Drawn once for sShouldSend: a sample rate of 0.1 gives 1F/0.1F truncated to 10, so
     * nextInt(10) == 0 hits with a one-in-ten chance that then holds for the whole process.
     */
    private static Random sRandom = new Random();
    //投递url
    public static String sDeliverUrl = "http://msg.qy.net/qos";
    //pingback类型, 一般固定, QOS为9
    public static String sT = "9";
    //埋点统计自定义类型
    public static String sCT = "card_start";
    //是否命中采样
    private static final boolean sShouldSend = sRandom.nextInt((int) (1F /
            CardSwitch.getCardQosPingbackSampleRate())) == 0;


    /**
     * Not sampled; send drops the build time because the point name contains fail.
     */
    public static void onBuildFailed(String pageId, long buildTime) {
        send(pageId, "build_fail", buildTime, "");
    }

    public static void onRequestFailed(String pageId, long requestTime) {
        send(pageId, "request_fail", requestTime, "");
    }

    public static void onRequestSuccess(String pageId, long requestTime) {
        send(pageId, "request_succ", requestTime, "");
    }

    public static void onBuildFailed(String pageId, long buildTime, String errCode) {
        send(pageId, "build_fail", buildTime, errCode);
    }

    public static void onRequestFailed(String pageId, long requestTime, String errCode) {
        send(pageId, "request_fail", requestTime, errCode);
    }

    /**
     * With a context from PageParserWithQOS, request time runs from the request start to the
     * moment parsing began.
     */
    public static void onRequestSuccess(ParseContext context) {
        if (shouldSend()) {
            long requestTime = context.requestEndTime - context.requestStartTime;
            send(context.pageId, "request_succ", requestTime, "");
        }
    }


    /**
     * 缓存上次数据不发送QOS统计
     *
     * @return 判断true， 不是缓存数据
     */
    private static boolean checkRequestResult(RequestResult<Page> result) {
        // Null counts as cached; a missing temp-cache flag reads as false, so the result counts as
        // fresh.
        if (result == null) {
            return false;
        }
        return !result.getBooleanExtra(RequestResult.KEY_FROM_TEMP_CACHE);
    }

    /**
     * 构建pageId,以中划线分割
     */
    public static String generatePageId(String url) {
        String key = "";
        try {
            Uri uri = Uri.parse(url);
            StringBuilder sb = new StringBuilder();
            if (uri != null) {
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    sb.append(path.startsWith("/") ? path.substring(1) : path);
                }
                String pageST = uri.getQueryParameter("page_st");
                if (!TextUtils.isEmpty(pageST)) {
                    sb.append("-").append(pageST);
                }
            }
            return sb.toString();
        } catch (Exception e) {

        }
        // Reached when parsing throws, for example getQueryParameter on an opaque URI such as
        // "mailto:x".
        return key;
    }


    public static void onBuildSuccess(String pageId, long buildTime) {
        if (shouldSend()) {
            send(pageId, "build_succ", buildTime, "");
        }
    }

    public static void onParseFailed(ParseContext context) {
        long parseTime = context.parseEndTime - context.parseStartTime;
        send(context.pageId, "parse_fail", parseTime, "");
    }


    /**
     * Example: parseStart 100, handleStart 150 and handleEnd 180 give handle_succ 30 and
     * parse_succ 80, because parse time runs to the end of handling and so includes it.
     */
    public static void onParseSuccess(ParseContext context) {
        if (shouldSend()) {
            long handlePageTime = context.handleEndTime - context.handleStartTime;
            send(context.pageId, "handle_succ", handlePageTime, "");
            long parseTime = context.handleEndTime - context.parseStartTime;
            send(context.pageId, "parse_succ", parseTime, "");
        }
    }

    /**
     * An empty url sends nothing, even in a sampled process; the start event carries a cost of 0.
     */
    public static void onStart(String pageId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (shouldSend()) {
            send(pageId, "start", 0, "");
        }
    }


    /**
     * 具体上报
     *
     * @param pageId   页面ID
     * @param point    埋点名称 start|build_succ|build_fail|request_succ|request_fail|parse_succ|parse_fail|handle_succ
     * @param cost     耗时, 失败埋点不上报
     * @param debugMsg error code or error message
     */
    public static void send(String pageId, String point, long cost, String debugMsg) {
        if (!CardSwitch.isCardQosPingbackEnabled()) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("t", sT);
        param.put("ct", sCT);
        param.put("diy_page_id", pageId);
        param.put("diy_point", point);
        // Fail points leave out the cost field entirely rather than sending a value.
        if (!point.contains("fail")) {
            param.put("diy_point_cost", String.valueOf(cost));
        }
        param.put("diy_err_code", debugMsg);
        param.put("osv", DeviceUtil.getOsVersion());
        // model holds only the cloud switch state as "1" or "0", not a device model.
        param.put("model", CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_STATISTICS_DATA_OPTIMIZE_ENABLE) ? "1" : "0");
        if (Logger2.isDebug()) {
            Logger2.log(CARD_QOS_LOG_TAG, point, " ", param);
        }
        // sDeliverUrl, sT and sCT are public and are read on each call, so reassigning them
        // changes all later sends.
        org.velreren.android.pingback.Pingback.instantPingback().initUrl(sDeliverUrl).initParameters(param)
                .usePostMethod()
                .send();
    }

    private static boolean shouldSend() {
        return sShouldSend;
    }
}

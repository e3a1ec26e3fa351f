/*
 * Sends overlay ad pingbacks through AdPingbackSender: clicks, empty-ad reports, display and
 * impression events, playback start and completion, and progress updates. Each method that takes a
 * CupidAD logs only whether it is null, and sends nothing when it is. Click and event reports
 * build a CupidAdPingbackParams from the application context and the ad, then send it keyed by the
 * ad id. No state is kept between calls.
 */
package com.iqiyi.video.adview.overlay.utils;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdShopCreative;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.norvabex.cupid.constant.AdEvent;

import java.util.HashMap;
import java.util.Map;

import org.velreren.context.QyContext;

import app.log4.PlayerLog;

import cupid.pingback.AdPingbackSender;

/**
 * 浮层广告打点上报
 */
public class OverlayAdTrackingUtils {
    private static final String TAG = "{OverlayAdTrackingUtils}";

    /**
     * 发送广告主动点击事件
     * @param cupidAD 广告，可为空
     * @param clickArea 点击区域
     * @param clickType 点击类型
     */
    public static void sendClickTracking(CupidAD<CupidAdShopCreative> cupidAD, String clickArea, String clickType) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG,
                "sendClickTracking(): cupidAD = ", (cupidAD == null)
                , " clickArea = ", clickArea
                ,"; clickType = ", clickType);
        if (cupidAD != null) {
            CupidAdPingbackParams adPingbackParams = CupidAdPingbackParams.getParams(QyContext.getAppContext(), cupidAD);
            Map<String, Object> extraParamsMap = new HashMap<>();
            extraParamsMap.put("clickType", clickType);
            AdPingbackSender.sendClick(cupidAD.getAdId(), clickArea, adPingbackParams, extraParamsMap);
        }
    }

    /**
     * Shorthand that sends the click with clickType "0".
     */
    public static void sendClickTracking(CupidAD<CupidAdShopCreative> cupidAD, String clickArea) {
        sendClickTracking(cupidAD, clickArea, "0");
    }

    /**
     * 无广告上报
     * @param pageId pageId
     * @param resultId resultId
     * @param zoneId 广告位 id
     * @param timeSlice timeSlice
     * @param properties properties
     */
    public static void sendEmptyAdTracking(int pageId, int resultId, long zoneId, String timeSlice, String properties) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG,
                "sendEmptyAdTracking(): pageId = ", pageId
                , " resultId = ", resultId
                , " zoneId = ", zoneId
                , " timeSlice = ", timeSlice
                , " properties = ", properties);
        // Needs no ad object; it is keyed by the same page id, result id, zone id, timeSlice and
        // properties that OverlayAdDataUtils.getAdInfoByAdZoneId takes.
        AdPingbackSender.sendEmptyAd(pageId, resultId, zoneId, timeSlice, properties);
    }

    /**
     * 展示广告曝光打点
     * @param cupidAD 广告，可为空
     */
    public static void sendShowDisplayTracking(CupidAD<CupidAdShopCreative> cupidAD) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "sendShowTracking(): cupidAD = ", (cupidAD == null));
        if (cupidAD != null) {
            CupidAdPingbackParams adPingbackParams = CupidAdPingbackParams.getParams(QyContext.getAppContext(), cupidAD);
            // Display reports set displayProportion to 1.0 before sending, while the impression
            // report below sends the value getParams produced.
            adPingbackParams.displayProportion = 1.0;
            AdPingbackSender.sendEvent(cupidAD.getAdId(), AdEvent.AD_EVENT_DISPLAY, adPingbackParams);
        }
    }

    /**
     * 贴片广告曝光打点
     * @param cupidAD 广告，可为空
     */
    public static void sendShowTracking(CupidAD<CupidAdShopCreative> cupidAD) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "sendShowTracking(): cupidAD = ", (cupidAD == null));
        if (cupidAD != null) {
            CupidAdPingbackParams adPingbackParams = CupidAdPingbackParams.getParams(QyContext.getAppContext(), cupidAD);
            // Same params path as the display report, but displayProportion is left untouched and
            // the event is AD_EVENT_IMPRESSION.
            AdPingbackSender.sendEvent(cupidAD.getAdId(), AdEvent.AD_EVENT_IMPRESSION, adPingbackParams);
        }
    }

    /**
     * 贴片广告播放完成打点
     * @param cupidAD 广告，可为空
     */
    public static void sendVideoCompleteTracking(CupidAD<CupidAdShopCreative> cupidAD) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "sendVideoEndTracking(): cupidAD = ", (cupidAD == null));
        if (cupidAD != null) {
            CupidAdPingbackParams adPingbackParams = CupidAdPingbackParams.getParams(QyContext.getAppContext(), cupidAD);
            // Completion is sent as AD_EVENT_COMPLETE with the unmodified params from getParams.
            AdPingbackSender.sendEvent(cupidAD.getAdId(), AdEvent.AD_EVENT_COMPLETE, adPingbackParams);
        }
    }

    /**
     * 贴片广告开始播放打点
     * @param cupidAD 广告，可为空
     */
    public static void sendVideoStartTracking(CupidAD<CupidAdShopCreative> cupidAD) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "sendVideoStartTracking(): cupidAD = ", (cupidAD == null));
        if (cupidAD != null) {
            CupidAdPingbackParams adPingbackParams = CupidAdPingbackParams.getParams(QyContext.getAppContext(), cupidAD);
            // Start is sent as AD_EVENT_START, built the same way as the completion report.
            AdPingbackSender.sendEvent(cupidAD.getAdId(), AdEvent.AD_EVENT_START, adPingbackParams);
        }
    }

    /**
     * 贴片广告进度更新
     * @param cupidAD 广告，可为空
     * @param adProgress 视频进度
     */
    public static void updateAdProgress(CupidAD<CupidAdShopCreative> cupidAD, int adProgress) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG,
                "updateAdProgress(): cupidAD = ", (cupidAD == null)
                , " position = ", adProgress);
        if (cupidAD != null) {
            // No pingback params are built for progress; adProgress is forwarded by ad id as-is,
            // with no range check.
            AdPingbackSender.updateProgress(cupidAD.getAdId(), adProgress);
        }
    }
}

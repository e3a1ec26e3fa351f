/*
 * Thin static wrappers around Cupid and CupidDataTools for overlay ad data: each one logs its
 * arguments under the PLAY_SDK_AD_OVERLAY tag and then forwards the call. initCupidPage yields the
 * page id that every other method takes. getResultId submits a request for that page, and
 * getAdInfoByAdZoneId reads one zone's ad using both ids. registerJsonDelegate and release bracket
 * a delegate's registration, and release also frees the page. Nothing is stored here; the ids are
 * passed along by the caller.
 */
package com.iqiyi.video.adview.overlay.utils;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.IAdJsonDelegate;
import com.norvabex.cupid.constant.ExtraParams;
import org.velreren.basecard.common.utils.StringUtils2;

import org.teldetix.video.tools.CupidDataTools;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.log4.PlayerLog;

import cupidpage.CupidPageReleaser;

/**
 * 贴片广告数据外部接口
 */
public class OverlayAdDataUtils {
    private static final String TAG = "{OverlayAdDataUtils}";

    /**   同addata交互，提交请求
     * @param pageId pageId
     * @param requestData 请求数据
     * @param extraParams 仅用于日志输出，请求时使用新的 ExtraParams
     * @return resultId
     */
    public static int getResultId(int pageId, String requestData, ExtraParams extraParams) {
        // Only whether extraParams is null is logged, never its contents.
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "getResultId(): pageId: ", pageId,
                " adStr: ", requestData,
                "extraParams: ", (extraParams == null));

        // The caller's extraParams is not forwarded: a fresh ExtraParams goes to Cupid, so nothing
        // set on the argument reaches the request.
        return Cupid.handleAdDataReqByProxyServer(pageId, requestData, new ExtraParams());
    }

    /**
     * 根据广告位获取广告信息
     *
     * @param pageId     pageId
     * @param resultId   请求得到的resultId
     * @param adZoneId   广告位 id
     * @param timeSlice  timeSlice
     * @param properties properties
     * @return 广告信息
     */
    public static String getAdInfoByAdZoneId(int pageId, int resultId, long adZoneId, String timeSlice, String properties) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG,
                "getAdInfoByAdZoneId():  pageId: ", pageId,
                " resultId: ", resultId,
                " adZoneId: ", adZoneId,
                " timeSlice: ", timeSlice,
                " properties: ", properties);
        return Cupid.getAdInfoByAdZoneId(pageId, resultId, adZoneId, timeSlice, properties);
    }

    /**
     * Register json delegate to get cupid data
     */
    public static void registerJsonDelegate(int pageId, int slotType, IAdJsonDelegate delegate) {
        // As elsewhere in this class, the delegate is logged only as a null flag.
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG,
                "registerJsonDelegate(): pageId: ", pageId,
                " slotType: ", slotType,
                " delegate: ", (delegate == null));
        Cupid.registerJsonDelegate(pageId, slotType, delegate);

    }

    /**
     * Deregistration happens first, then the page id is freed either through CupidPageReleaser or
     * directly with Cupid.uninitCupidPage.
     */
    public static void release(int pageId, int slotType, IAdJsonDelegate delegate) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG,
                "release(): pageId: ", pageId,
                " slotType: ", slotType,
                " delegate: ", (delegate == null));
        Cupid.deregisterJsonDelegate(pageId, slotType, delegate);
        // isUseSubThread 为 "1"（默认）时交给 CupidPageReleaser 释放，否则直接释放
        if (StringUtils2.isEqual(SharedPreferencesFactory.get(QyContext.getAppContext(), "isUseSubThread", "1"), "1")) {
            // With no stored preference the default "1" selects this branch; any other stored
            // value takes the direct uninit below.
            CupidPageReleaser.releasePage(pageId);
        } else {
            Cupid.uninitCupidPage(pageId);
        }
    }

    /**
     * 获取CupidPageId
     */
    public static int initCupidPage(int pageType, String albumId, String tvId, boolean isLand) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG,
                "initCupidPage():  pageType: ", pageType,
                " albumId: ", albumId,
                " tvId: ", tvId,
                " isLand: ", isLand);
        // The returned id is the pageId that getResultId, registerJsonDelegate and release expect.
        return CupidDataTools.initCupPageId(pageType, albumId, tvId, isLand);
    }
}

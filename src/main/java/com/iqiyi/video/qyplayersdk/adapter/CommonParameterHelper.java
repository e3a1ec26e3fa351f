/*
 * Static facade over one ICommonParameter adapter that the app installs through setAdapter and
 * that every method reads from a single static field. Each getter forwards to the adapter when one
 * is set. Otherwise it returns a fixed fallback: "" for strings, false for booleans, 0 for most
 * ints, 1 for multiViewLive and the subtitle rate, and null for the global parameter map. Void
 * calls are dropped without an adapter. The methods after noticeDownloadModule only call the
 * earlier ones, so they share the same fallbacks. setAdapter has to run before any caller needs
 * real values.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import java.util.Map;

/**
 * CommonParameter 统一请求参数代理
 */
public class CommonParameterHelper {

    /**
     * 适配接口对象
     */
    private static ICommonParameter adapter;

    /**
     * The fallback dereferences context, so a null context throws NullPointerException when no
     * adapter is set, while with an adapter the null is handed through.
     */
    public static Context getOriginalContext(Context context) {
        if (adapter != null)
            return adapter.getOriginalContext(context);
        else
            return context.getApplicationContext();
    }

    /**
     * 获取abtest
     */
    public static String getAbtest() {
        if (adapter == null)
            return "";
        else
            return adapter.getAbtest();
    }
    /**
     * 获取appT
     */
    public static String getAppT() {
        if (adapter == null)
            return "";
        else
            return adapter.getAppT();
    }
    /**
     * 获取bossPlatformCode
     */
    public static String getBossPlatformCode() {
        if (adapter == null)
            return "";
        else
            return adapter.getBossPlatformCode();
    }
    /**
     * 获取clientType
     */
    public static String getClientType() {
        if (adapter == null)
            return "";
        else
            return adapter.getClientType();
    }

    /**
     * 获取grpId
     */
    public static String getGrpId() {
        if (adapter == null)
            return "";
        else
            return adapter.getGrpId();
    }
    /**
     * 获取lang
     */
    public static String getLang4InteractShowReq() {
        if (adapter == null)
            return "";
        else
            return adapter.getLang4InteractShowReq();
    }
    /**
     * 获取mod
     */
    public static String getLocalMod() {
        if (adapter == null)
            return "";
        else
            return adapter.getLocalMod();
    }
    /**
     * 获取platformId
     */
    public static String getPlatformId() {
        if (adapter == null)
            return "";
        else
            return adapter.getPlatformId();
    }
    /**
     * 获取multiScreen
     */
    public static int getSupportMultiScreen(Context context) {
        // With no adapter this reports 0, as do getSupportMultiView and getSupportBulletTime, and
        // getMultiPictureSupport inherits the same 0.
        if (adapter != null)
            return adapter.getSupportMultiScreen(context);
        else
            return 0;
    }
    /**
     * 获取multiView
     */
    public static int getSupportMultiView(Context context) {
        if (adapter != null)
            return adapter.getSupportMultiView(context);
        else
            return 0;
    }
    /**
     * 获取multiViewLive
     */
    public static int getSupportMultiViewLive(Context context) {
        // This fallback is 1, unlike the 0 of the other three support getters, so multiViewLive
        // reads as supported even before an adapter exists.
        if (adapter != null)
            return adapter.getSupportMultiViewLive(context);
        else
            return 1;
    }
    /**
     * 获取BulletTime
     */
    public static int getSupportBulletTime(Context context) {
        if (adapter != null)
            return adapter.getSupportBulletTime(context);
        else
            return 0;
    }
    /**
     * 获取dfp
     */
    public static String getDfp() {
        if (adapter == null)
            return "";
        else
            return adapter.getDfp();
    }

    /**
     * 获取统一的请求参数
     */
    public static Map<String, String> getCommonGlobalParams() {
        // The map comes from the adapter as is; the alias getGlobalPingbackInfo goes through this
        // method too.
        if (adapter != null) {
            return adapter.getCommonGlobalParamsInternal();
        }
        // Without an adapter the result is null, not an empty map, so callers must check it before
        // reading entries.
        return null;
    }

    /**
     * libId and version are passed unchanged, and the adapter alone decides the lookup.
     */
    public static String getLibPathFromLibManager(Context context, String libId, String version) {
        if (adapter != null) {
            return adapter.getLibPathFromLibManager(context, libId, version);
        }
        // An empty path means no library was resolved, so callers should test for "" rather than
        // null.
        return "";
    }

    public static String getLannoNiaAppId() {
        if (adapter != null)
            return adapter.getLannoNiaAppId();
        else
            return "";
    }

    public static String getLannoNiaSigKey() {
        if (adapter != null)
            return adapter.getLannoNiaSigKey();
        else
            return "";
    }

    public static boolean getSubTitleBackground() {
        if (adapter != null)
            return adapter.getSubTitleBackground();
        else
            return false;
    }

    /**
     * The int literal 1 widens to 1.0f, so without an adapter the subtitle rate is unscaled.
     */
    public static float getSubTitleRate() {
        if (adapter != null)
            return adapter.getSubTitleRate();
        else
            return 1;
    }

    /**
     * Nothing is queued when the adapter is missing, so this has to be called again after
     * setAdapter for any initialisation to happen.
     */
    public static void initPingbackManager() {
        if (adapter == null) {
            return;
        }
        adapter.initPingbackManager();
    }

    public static boolean isUserCloseNetLayer() {
        if (adapter == null) {
            return false;
        } else {
            return adapter.isUserCloseNetLayer();
        }
    }

    /**
     * DownloadHelper has a method of the same name that forwards to its own IDownloadAdapter; this
     * one reaches only the ICommonParameter adapter.
     */
    public static void deliverDownloadQosForErrorCode(String errorCode) {
        if (adapter != null)
            adapter.deliverDownloadQosForErrorCode(errorCode);
    }

    public static boolean isVolumeIncreaseOpen() {
        if (adapter != null) {
            return adapter.isVolumeIncreaseOpen();
        }
        return false;
    }

    public static String getZoomImageEnginePath() {
        if (adapter != null) {
            return adapter.getZoomImageEnginePath();
        }
        return "";
    }

    /**
     * Without an adapter the path is discarded, so a following getZoomImageEnginePath still
     * returns "".
     */
    public static void setZoomImageEnginePath(String path) {
        if (adapter != null) {
            adapter.setZoomImageEnginePath(path);
        }
    }

    public static void sendPlayerSoVerifyFailedPingback(String url, boolean useLibJPlayer) {
        if (adapter != null)
            adapter.sendPlayerSoVerifyFailedPingback(url, useLibJPlayer);
    }

    public static void saveNetLayerShowSettings(boolean isUserSet, long start) {
        if (adapter != null)
            adapter.saveNetLayerShowSettings(isUserSet, start);
    }

    public static boolean isMiniMode() {
        // The && short-circuits, so isMiniMode is only asked of a non-null adapter and a missing
        // one yields false.
        return (adapter != null && adapter.isMiniMode());
    }

    /**
     * Passing null is accepted and puts every method back on its fallback, because each one checks
     * the field on every call.
     */
    public static void setAdapter(ICommonParameter adapter) {
        CommonParameterHelper.adapter = adapter;
    }

    /**
     * Falls back to "", whereas PluginHelper.getFfmpegPath falls back to null, so the two ffmpeg
     * lookups need different empty checks.
     */
    public static String getFfmpegPathFromPluginCenter() {
        if (adapter == null)
            return "";
        else
            return adapter.getFfmpegPathFromPluginCenter();
    }

    public static void notifyCupidHasInit() {
        if (adapter != null)
            adapter.notifyCupidHasInit();
    }

    public static void notifyCodecInfoRequestSuccess() {
        if (adapter != null)
            adapter.notifyCodecInfoRequestSuccess();
    }

    public static void noticeDownloadModule() {
        if (adapter != null)
            adapter.noticeDownloadModule();
    }
    

    /** Same as getSupportMultiView. */
    public static int getMultiViewSupport(Context context) {
        return getSupportMultiView(context);
    }

    /** Same as getSupportMultiScreen: several pictures on screen at once. */
    public static int getMultiPictureSupport(Context context) {
        return getSupportMultiScreen(context);
    }

    /** Same as getSupportBulletTime. */
    public static int getBulletTimeSupport(Context context) {
        return getSupportBulletTime(context);
    }

    /** Same as getSupportMultiViewLive. */
    public static int getMultiViewLiveSupport(Context context) {
        return getSupportMultiViewLive(context);
    }

    /** Same as getSubTitleRate. */
    public static float getSubtitleRate() {
        return getSubTitleRate();
    }

    /** Same as getSubTitleBackground: subtitles are drawn on a background. */
    public static boolean isFontBackgroundEnabled() {
        return getSubTitleBackground();
    }

    /** Same as getCommonGlobalParams: the parameters every core pingback carries. */
    public static Map<String, String> getGlobalPingbackInfo() {
        return getCommonGlobalParams();
    }

    /** Same as getZoomImageEnginePath. */
    public static String getZoomImageEngineLibPath() {
        return getZoomImageEnginePath();
    }

    /** Same as getZoomImageEnginePath. */
    public static String getZoomImageEngineSoPath() {
        // Both getZoomImageEngineLibPath and this method end in getZoomImageEnginePath, so they
        // always return the same value.
        return getZoomImageEnginePath();
    }

    /** Same as getFfmpegPathFromPluginCenter. */
    public static String getFfmpegLibPath() {
        return getFfmpegPathFromPluginCenter();
    }

    /** Reports a player QoS error code; same as deliverDownloadQosForErrorCode. */
    public static void reportQosError(String errorCode) {
        // Goes through this class's adapter, not DownloadHelper's, even though both expose a
        // method of this name.
        deliverDownloadQosForErrorCode(errorCode);
    }

    /** Same as notifyCupidHasInit. */
    public static void onCupidLoaded() {
        notifyCupidHasInit();
    }

    /** Same as getLannoNiaAppId: the app id of the subscription service. */
    public static String getAppId() {
        return getLannoNiaAppId();
    }

    /** Same as getLannoNiaSigKey: the key the subscription requests are signed with. */
    public static String getSignKey() {
        return getLannoNiaSigKey();
    }
}

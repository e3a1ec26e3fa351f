package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import java.util.Map;

/**
 * The app's common parameters and services as the player asks for them: client and platform ids,
 * subtitle settings, library paths, pingback set-up and a few notices the player sends back.
 * CommonParameterHelper holds the app's implementation.
 */
public interface ICommonParameter {

    boolean isVolumeIncreaseOpen();

    boolean getSubTitleBackground();

    float getSubTitleRate();

    void notifyCodecInfoRequestSuccess();

    void deliverDownloadQosForErrorCode(String errorCode);

    String getClientType();

    String getDfp();

    String getLocalMod();

    String getLang4InteractShowReq();

    String getPlayerID();

    String getPlatformId();

    void setZoomImageEnginePath(String path);

    String getZoomImageEnginePath();

    int getSupportMultiScreen(Context context);

    int getSupportMultiView(Context context);

    int getSupportMultiViewLive(Context context);

    int getSupportBulletTime(Context context);

    String getLibPathFromLibManager(Context context, String name, String module);

    String getFfmpegPathFromPluginCenter();

    String getLiveNet6PathFromPluginCenter();

    void noticeDownloadModule();

    String getBossPlatformCode();

    boolean isMiniMode();

    Context getOriginalContext(Context context);

    String getAbtest();

    String getGrpId();

    String getLannoNiaAppId();

    String getLannoNiaSigKey();

    void initPingbackManager();

    void notifyCupidHasInit();

    void onVerifyLibItemFailed();

    boolean isUserCloseNetLayer();

    void saveNetLayerShowSettings(boolean switchState, long timestamp);

    Map<String, String> getCommonGlobalParamsInternal();

    void sendPlayerSoVerifyFailedPingback(String param, boolean isSyncLoadInMainThread);

    String getAppT();

    String getADPlayerID();
}

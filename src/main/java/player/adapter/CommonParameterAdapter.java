/*
 * Supplies the player SDK's ICommonParameter callbacks by forwarding each one to app-side helpers:
 * preference stores, context and platform utilities, and modules fetched from the two
 * ModuleManager registries. The class keeps no fields, so its methods may be called in any order.
 * Cross-module queries wrap an opcode in an ExBean and cast the untyped reply, choosing a
 * host-process call over a direct one where the code checks for a plugin process. The zoom-engine
 * setter and getter share one SharedPreferences key, and the net-layer pair both go through the
 * MyMain module.
 */
package player.adapter;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.adapter.ICommonParameter;

import java.util.HashMap;
import java.util.Map;

import app.modules.ModuleApis;
import app.nativelib.manager.LibraryManager;
import app.player2.AppConstants2;
import app.player2.PlayerPrefs;
import app.subtitle.VolumeBoost;
import playerstate.PlayerContext;
import org.velreren.basecard.common.utils.StringUtils2;
import org.teldetix.video.feedprecache.PlayerPreloadManager;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.pingback.PingbackBootstrap;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.mymain.exbean.MyMainExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.v2.ModuleManager;

import appstate.AppStateUtils;
import org.velreren.android.pingback.PingbackGlobal;
import pingback.PingbackSender;
import abtest.AbTestReporter;

public class CommonParameterAdapter implements ICommonParameter {
    @Override
    public boolean isVolumeIncreaseOpen() {
        return VolumeBoost.isVolumeIncreaseEnabled();
    }

    @Override
    public boolean getSubTitleBackground() {
        return SubtitleSettings.isSubtitleBackgroundEnabled();
    }

    @Override
    public float getSubTitleRate() {
        return SubtitleSettings.getSubtitleSize();
    }

    @Override
    public void notifyCodecInfoRequestSuccess() {
        PlayerPreloadManager.getInstance().notifyCodecInfoRequestSuccess();
    }

    @Override
    public void deliverDownloadQosForErrorCode(String errorCode) {
        ModuleManager.getModule("download", IDownloadApi.class).deliverDownloadQosForErrorCode(errorCode);
    }

    /**
     * 按包名返回日志接口使用的客户端类型
     */
    @Override
    public String getClientType() {
        // Checks run in order and stop at the first match: the alternate and main packages are
        // decided before the lite-SDK check is reached, and a package matched by none of the
        // checks falls to "1", the same value as the main package.
        String packageName = QyContext.getAppContext().getPackageName();
        if (packageName.equals(AppConstants2.ALT_PACKAGE_NAME)) {
            return "16";
        }
        if (packageName.equals(AppConstants2.MAIN_PACKAGE_NAME)) {
            return "1";
        }

        // Only reached when the app package is neither the alternate nor the main one, and it
        // needs both the lite-SDK flag and this exact SDK package name.
        if (PlayerContext.getInstance().isLiteSdk() && PlayerContext.sdkPackageName.equals("com.velreren.video.sdkplayer")) {
            return "21";
        }

        if (packageName.equals(AppConstants2.EXTRA_PACKAGE_NAME)) {
            return "33";
        }
        return "1";
    }

    @Override
    public String getDfp() {
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(101);
        // The assignment inside the argument gives the bean the player's global context and uses
        // that same context to find the current process name.
        String currentProcessName = QyContext.getCurrentProcessName(fingerPrintExBean.context = PlayerGlobalStatus.playerGlobalContext);
        boolean inPluginProcess = QyContext.isPluginProcess(currentProcessName, PlayerGlobalStatus.playerGlobalContext.getPackageName());
        // In a plugin process the value is asked of the host process; otherwise the fingerprint
        // module is read in this process. The reply is cast to String, so a null reply returns
        // null.
        return (String) (inPluginProcess ? org.velreren.video.module.icommunication.ModuleManager.getInstance().getFingerPrintModule().getDataFromHostProcessModule(fingerPrintExBean) : org.velreren.video.module.icommunication.ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(fingerPrintExBean));
    }

    @Override
    public String getLocalMod() {
        return AppModeUtils.getLocalMod();
    }

    @Override
    public String getLang4InteractShowReq() {
        return AppModeUtils.getLanguage();
    }

    @Override
    public String getPlayerID() {
        return PlatformUtil.getQcTag(QyContext.getAppContext());
    }

    @Override
    public String getPlatformId() {
        return PlatformUtil.getChannelId(QyContext.getAppContext());
    }

    @Override
    public void setZoomImageEnginePath(String path) {
        // The path is stored even when empty, so an empty string clears the saved value, but only
        // a non-empty path triggers loading the engine library.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "zoom_image_engine_path", path);
        if (!StringUtils2.isEmpty(path)) {
            BigCoreModuleManager.getInstance().loadZoomImageEngineSo(path);
        }
    }

    @Override
    public String getZoomImageEnginePath() {
        // Returns "" when no path has been saved yet.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "zoom_image_engine_path", "");
    }

    /**
     * 是否支持子母画面
     */
    @Override
    public int getSupportMultiScreen(Context context) {
        // Reads from the "qy_media_player_sp" store and yields 0 when the key was never written;
        // getSupportMultiView and getSupportBulletTime read sibling keys of the same store the
        // same way.
        return PlayerPrefs.getIntFromSpName(context, "SP_KEY_IVG_SET_SUPPORT_MULTI_SCREEN", 0, "qy_media_player_sp");
    }

    @Override
    public int getSupportMultiView(Context context) {
        return PlayerPrefs.getIntFromSpName(context, "SP_KEY_IVG_SET_SUPPORT_MULTI_VIEW", 0, "qy_media_player_sp");
    }

    @Override
    public int getSupportMultiViewLive(Context context) {
        // Fixed at 1 whatever context is passed, unlike the preference-backed support flags around
        // it.
        return 1;
    }

    @Override
    public int getSupportBulletTime(Context context) {
        return PlayerPrefs.getIntFromSpName(context, "SP_KEY_IVG_SET_SUPPORT_BULLET_TIME", 0, "qy_media_player_sp");
    }

    @Override
    public String getLibPathFromLibManager(Context context, String name, String module) {
        return LibraryManager.getInstance().getLibraryPath(context, name, module);
    }

    /**
     * Asks the host process for the path of libmctoffmpeg.so in com.velreren.live.base. Any non-String
     * result, including null, becomes "".
     */
    @Override
    public String getFfmpegPathFromPluginCenter() {
        ICommunication cc = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean bean = PluginCenterExBean.obtain(120);
        bean.packageName = "com.velreren.live.base";
        bean.sValue1 = "libmctoffmpeg.so";
        Object result = cc.getDataFromHostProcessModule(bean);
        return (result instanceof String) ? (String) result : "";
    }

    @Override
    public String getLiveNet6PathFromPluginCenter() {
        // Same host-process query as the ffmpeg lookup, but for liblivenet6.so; a non-String
        // reply, null included, becomes "".
        ICommunication cc = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean bean = PluginCenterExBean.obtain(120);
        bean.packageName = "com.velreren.live.base";
        bean.sValue1 = "liblivenet6.so";
        Object result = cc.getDataFromHostProcessModule(bean);
        return (result instanceof String) ? (String) result : "";
    }

    @Override
    public void noticeDownloadModule() {
        ModuleApis.getDownloadServiceApi().initCubeAndCupid();
    }

    @Override
    public String getBossPlatformCode() {
        // Compares the package name from AppConstants2 with the alternate package; every other
        // package, main included, gets the second code.
        return AppConstants2.ALT_PACKAGE_NAME.equals(AppConstants2.getPackageName(QyContext.getAppContext())) ?
                "YOUR_BOSS_PLATFORM_CODE_ALT" : "YOUR_BOSS_PLATFORM_CODE_MAIN";
    }

    @Override
    public boolean isMiniMode() {
        return AppStateUtils.isMiniMode(QyContext.getAppContext());
    }

    @Override
    public Context getOriginalContext(Context context) {
        return ContextUtils.getOriginalContext(context);
    }

    @Override
    public String getAbtest() {
        return AbTestReporter.getAbtest();
    }

    @Override
    public String getGrpId() {
        return AbTestReporter.getGroupId();
    }

    @Override
    public String getLannoNiaAppId() {
        return "YOUR_TK_CLOUD_APP_ID";
    }

    @Override
    public String getLannoNiaSigKey() {
        return "YOUR_TK_CLOUD_SIG_KEY";
    }

    @Override
    public void initPingbackManager() {
        PingbackBootstrap.init(PlayerGlobalStatus.playerGlobalContext, null);
    }

    @Override
    public void notifyCupidHasInit() {
        ModuleApis.getClientApi().notifyCupidHasInit();
    }

    @Override
    public void onVerifyLibItemFailed() {
        ModuleManager.getModule("qiyi_client", IClientApi.class).onVerifyLibItemFailed();
    }

    @Override
    public boolean isUserCloseNetLayer() {
        ICommunication myMainModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getMyMainModule();
        // Without the MyMain module the layer counts as not closed.
        if (myMainModule == null) {
            return false;
        }
        // 非0表示用户关闭了网络层提示
        Integer state = (Integer) myMainModule.getDataFromModule(new MyMainExBean(114));
        // A null reply also counts as not closed: 0 and null give false, 1 gives true.
        return state != null && state != 0;
    }

    @Override
    public void saveNetLayerShowSettings(boolean switchState, long timestamp) {
        ICommunication myMainModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getMyMainModule();
        // Without the MyMain module the setting is dropped with no error.
        if (myMainModule == null) {
            return;
        }
        MyMainExBean bean = new MyMainExBean(115);
        // Both values travel to the module in one bundle under the keys "switch_state" and
        // "timestamp".
        Bundle bundle = new Bundle();
        bundle.putBoolean("switch_state", switchState);
        bundle.putLong("timestamp", timestamp);
        bean.mBundle = bundle;
        myMainModule.sendDataToModule(bean);
    }

    @Override
    public Map<String, String> getCommonGlobalParamsInternal() {
        return PingbackGlobal.getGlobalParams();
    }

    @Override
    public void sendPlayerSoVerifyFailedPingback(String param, boolean isSyncLoadInMainThread) {
        // Builds a pingback with biztype 106, the caller's param as key1 and a load-mode word as
        // key2, then sends it under "plycomm" with setGuaranteed(true).
        Map<String, String> params = new HashMap<>();
        params.put("biztype", "106");
        params.put("key1", param);
        params.put("key2", isSyncLoadInMainThread ? "async" : "sync");
        PingbackSender.create("plycomm", params, 3000L).setGuaranteed(true).send();
    }

    @Override
    public String getAppT() {
        // The lite-SDK flag wins: under it "2" is returned whatever the package; otherwise "1" for
        // the alternate package and "0" for all others.
        boolean isLiteSdk = PlayerContext.getInstance().isLiteSdk();
        if (!isLiteSdk) {
            String packageName = AppConstants2.getPackageName(QyContext.getAppContext());
            if (AppConstants2.ALT_PACKAGE_NAME.equals(packageName)) {
                return "1";
            } else {
                return "0";
            }
        } else {
            return "2";
        }
    }

    @Override
    public String getADPlayerID() {
        // For the one client type tested here a fixed ad player ID is used; every other client
        // type gets the same value as getPlayerID.
        if (PlayerContext.getInstance().getClientType() == IQIYIClientType.CLIENT_TOUTIAO) {
            return "YOUR_AD_PLAYER_ID";
        }
        return PlatformUtil.getQcTag(QyContext.getAppContext());
    }
}

/*
 * Acts as the single "player" module endpoint: ModuleManager hands beans to sendDataToModule for
 * actions and to getDataFromModule for queries, and any PlayerExBean is routed by its module code
 * and then by its action number to a handler or getter, while other bean types go to
 * PlayerModuleBridge. Both bean paths pass the bean to PlayerExBean.release in a finally block
 * once routing ends. Login, logout and user-info events reach onLoginEvent either as
 * account-module beans or through the @SubscribeEvent handler, and each refreshes the ad member
 * status. Most getters read the DLController kernel and player configuration, the saved rate
 * preferences or the third-partner configuration.
 */
package app.module.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import taldenex.TaldeNexLayerManager;
import behavior.BehaviorEvent;
import behavior.BehaviorQuery;
import com.iqiyi.video.qyplayersdk.adapter.NetworkStateHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import org.velreren.basecard.common.utils.StringUtils2;
import app.config.AppConfig2;
import cupid.CupUtils;
import player.cupid.CupidAdTool;
import hessian.Qimo;
import app.logging.Logger2;
import app.network2.NetworkUtils2;
import panel.PlayerCommonPanel;
import playback.PlayerConstants2;
import playback.PlayerDecodeUtils;
import app.log4.PlayerLog;
import playerpage.DsPlayerPage;
import playerpage.UpStairsEntranceListener;
import app.player2.PlayerPrefs;
import app.speaker.web.SpeakerWebLauncher;

import java.util.HashMap;
import java.util.List;

import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.player.QYAPPStatus;
import org.json.JSONArray;
import org.velreren.android.corejar.common.RateConstants;
import org.velreren.android.corejar.strategy.ThirdPartnerConfig;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.LibsVerManager2;
import org.velreren.annotation.module.SubscribeEvent;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import org.velreren.context.QyContext;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.event.passport.PassportEvent;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.HalfPlayActionData;
import org.velreren.video.module.player.exbean.HalfPlayEventBean;
import org.velreren.video.module.player.exbean.HalfPlayTaodouBean;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.player.exbean.PlayerSkinBean;
import org.velreren.video.router.intent.QYIntent;

/**
 * Subclass of PlayerModuleBridge whose only instance is created by the static field below; the
 * constructor is private, so getInstance is the only way to reach it.
 */
public class PlayerModuleImpl extends PlayerModuleBridge {
    private static final String TAG = "PlayerModule";
    /**
     * Created eagerly when the class loads, so the event registration in the constructor runs
     * exactly once, the first time anything touches this class.
     */
    private static final PlayerModuleImpl instance = new PlayerModuleImpl();

    /**
     * Registers for events 1, 2 and 3 under the "player" name only when ModuleManager is not using
     * the event-metro mode; handleAccountEvent checks the same flag, so in event-metro mode
     * account beans are ignored and only OnPassportEvent feeds onLoginEvent.
     */
    private PlayerModuleImpl() {
        if (!ModuleManager.getInstance().isUseEventMetroForBiz()) {
            // 接收登录事件
            registerEvent(1, "player", PlayerExBean.class);
            registerEvent(2, "player", PlayerExBean.class);
            registerEvent(3, "player", PlayerExBean.class);
        }
    }
    /**
     * Compares the bean's module code exactly; a null bean gives false, so dispatch and query fall
     * through without calling any handler.
     */
    private boolean isPlayerModule(PlayerExBean bean) {
        return bean != null && bean.getModule() == 20971520;
    }
    private boolean isAccountModule(PlayerExBean bean) {
        return bean != null && bean.getModule() == 12582912;
    }
    /**
     * Maps a query action to one getter of this class and returns its result through an unchecked
     * cast, so the caller's expected type must match what that getter returns (action 215 yields a
     * Boolean, for example), or the caller fails with ClassCastException on assignment.
     */
    private <V> V queryPlayerData(PlayerExBean bean) {
        int hashCode = bean.hashCode;
        switch (bean.getAction()) {
            case 201:
                return (V)getIfSupportHwdecode();
            case 202:
                return (V)getCupidVersion();
            case 215:
                return (V)getIsPlayLand();
            case 213:
                return (V)getLastBitStream();
            case 211:
                return (V)ifMiniPlayerShowing();
            case 203:
                return (V)getNetworkCommonParams();
            case 508:
                return (V)getAdPlayerId();
            case 220:
                // getUserChosenRate reads "playerType" from the bundle, so a query for action 220
                // needs a non-null bean.bundle.
                return (V)getUserChosenRate(bean.bundle);
            case 222:
                return (V)isUserSkipHeadAndTail();
            case 506:
                return (V)getServerApiVersion();
            case 507:
                return (V)getCupID();
            case 204:
                return (V)getCurrentCore();
            case 205:
                return (V)isThirdPartner();
            case 206:
                return (V)getThirdPartnerVersion();
            case 207:
                return (V)getThirdPartner_platform();
            case 208:
                return (V)getThirdPartnerSecurityCodeOne();
            case 209:
                return (V)getThirdPartnerSecurityCodeTwo();
            default:
                break;
        }
        // 其余动作交给 PlayerInfoHelper 处理
        return (V)PlayerInfoHelper.getPlayerInfo(bean);
    }
    /**
     * Runs the side effect for one player action; actions not listed here are ignored after the
     * log line, and only action 816 receives the callback, so callers of other actions get no
     * reply through it.
     */
    private <V> void handlePlayerAction(PlayerExBean bean, Callback<V> callback) {
        Logger2.log(TAG, "doAction action = ", String.valueOf(bean.getAction()));
        switch (bean.getAction()) {
            case 107:
                playNoPreload(bean);
                break;
            case 103:
                playUseActivity(bean);
                break;
            case 606:
                // The Boolean flag is unboxed inside downloadBigCoreLib, so a null
                // isFromPluginActivity throws NullPointerException there.
                downloadBigCoreLib(bean.isFromPluginActivity, bean.context);
                break;
            case 221:
                // The rate arrives as a decimal string in mStatisticsStr and the player type in
                // the bundle; see setUserChosenRate for parsing.
                setUserChosenRate(bean.mStatisticsStr, bean.bundle);
                break;
            case 214:
                sendFormPluginAcitity(bean.isFromPluginActivity);
                break;
            case 816:
                saveCutVideo(callback, bean.context, bean.tvid);
                break;
            case 822:
                setAdSwitchState(bean.bundle);
                break;
            case 218:
                startViewTimeCounting(bean.context);
                break;
            case 219:
                stopViewTimeCounting();
                break;
            case 223:
                pausePlayer();
                break;
            case 212:
                resumePlayer();
                break;
            case 217:
                rewardDialogDismissResumePlayer();
                break;
            case 608:
                downloadBigCoreIfNeed(bean.context);
                break;
            case 823:
                openWebview(bean.bundle, bean.context);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the eagerly built singleton; no locking is needed because the static initializer has
     * already run.
     */
    public static PlayerModuleImpl getInstance() {
        return instance;
    }

    @Override
    public void observerPlayTime(String playerKey, long timeout, String playerValue, Callback<Object> callback) {
    }

    @Override
    public void toFreeUnlockAd() {
    }

    @Override
    public void observerPlayTime(String key, long timeout, Callback<Object> callback) {
    }

    @Override
    public void toFreeUnlockAd(Bundle bundle) {
    }

    // ==========================账号模块==========================
    private void onLoginEvent(int event) {
        // All three event codes (login, logout, user-info change) do the same thing, refreshing
        // the ad member status; any other code is ignored.
        switch (event) {
            case 1:
                Logger2.info(TAG, "onEvent event = EVENT_LOGIN");
                updateMemberStatus();
                break;
            case 2:
                Logger2.info(TAG, "onEvent event = EVENT_LOGIN_OUT");
                updateMemberStatus();
                break;
            case 3:
                Logger2.info(TAG, "onEvent event = EVENT_LOGIN_USERINFO_CHANGE");
                updateMemberStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the bean's action number as the login event code, matching the 1 to 3 codes registered
     * in the constructor.
     */
    private void handleAccountEvent(PlayerExBean bean) {
        Logger2.log(TAG, "onEvent action = ", String.valueOf(bean.getAction()));
        if (!ModuleManager.getInstance().isUseEventMetroForBiz()) {
            onLoginEvent(bean.getAction());
        }
    }

    private void updateMemberStatus() {
        // Delegates to CupidAdUtils with no arguments, so the ad side reads the current account
        // state itself.
        CupidAdUtils.setMemberStatus();
    }

    @SubscribeEvent
    public void OnPassportEvent(PassportEvent passportEvent) {
        int event = passportEvent.getEvent();
        onLoginEvent(event);
    }

    // ==========================播放模块 ==========================

    @Override
    public void downloadBigCoreIfNeed(Context context) {
        // Downloads only while the HCDN kernel is active and a context is given; the Wi-Fi
        // restriction comes from LibsVerManager2 and the download itself runs asynchronously
        // inside DLController.
        if (DLController.getInstance().isHcdnKernel() && context != null) {
            boolean onlyWifiAllow = LibsVerManager2.isBigCoreDownloadAllowed(context);
            Logger2.debug(TAG, " onlyWifiAllow = ", onlyWifiAllow);
            DLController.getInstance().downloadLibraryAsync(onlyWifiAllow);
        }
    }

    @Override
    public void downloadBigCoreLib(Boolean isFromPluginActivity, Context context) {
        // Unlike downloadBigCoreIfNeed, this checks neither the kernel type nor the context; the
        // plugin-activity flag alone decides whether the async download starts.
        if (isFromPluginActivity) {
            boolean onlyWifiAllow = LibsVerManager2.isBigCoreDownloadAllowed(context);
            Logger2.debug(TAG,  " onlyWifiAllow = ", onlyWifiAllow);
            DLController.getInstance().downloadLibraryAsync(onlyWifiAllow);
        }
    }

    @Override
    public void setUserChosenRate(String rate, Bundle bundle) {
        // Parses the rate and saves it for the bundle's player type, e.g. "16" with playerType 2
        // saves PlayerRate(16) for type 2; a missing playerType key reads as 0. A null or
        // non-numeric rate throws NumberFormatException, which is logged and nothing is saved,
        // while a null bundle throws an uncaught NullPointerException.
        try {
            int value = Integer.parseInt(rate);
            QYPlayerRateUtils.saveCurrentRateType(QyContext.getAppContext(), bundle.getInt("playerType"),  new PlayerRate(value));
        } catch (NumberFormatException e) {
            Logger2.log("setInvalidRate");
        }
    }

    // ==========================播放相关方法==========================
    @Override
    public void openWebview(Bundle bundle, Context context) {
        // Reads every setting from the bundle, so a null bundle throws NullPointerException at the
        // first getString; missing string keys come back null and missing booleans false.
        BackPopupInfo backPopupInfo = TaldeNexLayerManager.getInstance().getBackPopupInfo();
        String url = bundle.getString("url");
        String title = bundle.getString("title");
        String appName = bundle.getString("app_name");
        boolean isShowShare = bundle.getBoolean("show_share");
        String playSource = bundle.getString("play_source");
        String playTunnel = bundle.getString("ad_tunnel");
        String apkDownloadUrl = bundle.getString("apk_download_url");
        String appIconUrl = bundle.getString("app_icon_url");
        // The ad flag is kept both as 1/0 and as a boolean because the builder takes setAdType as
        // an int and setIsAd as a boolean.
        int isAd = bundle.getBoolean("is_ad") ? 1 : 0;
        boolean isAdFlag = isAd == 1;
        String forbidScheme = bundle.getString("forbidScheme");
        // True only when the URL is non-null, contains neither of the two listed domains, and
        // there is no back popup or it is not showable; the value only feeds the log line below.
        boolean isStartIndependentActivity = url != null && !url.contains("iqiyi.com") && !url.contains("pps.tv") && (backPopupInfo == null || !backPopupInfo.isShowable());
        Logger2.log(TAG, "openWebview: [url]:", url, ", [appName]: ", appName, " , [apkDownloadUrl]: ", apkDownloadUrl, " , [isAd]: ", isAd, " , [appIconUrl]: ", appIconUrl, " , [isShowShare]: ", isShowShare, " , [isStartIndependentActivity]: ", isStartIndependentActivity, ", [title]: ", title, " , [cupidOrderItemType]: ", bundle.getInt("order_item_type", 0));
        String configTitle = StringUtils2.isEmpty(title) ? "" : title;
        // An empty title or tunnel becomes "", and forbidScheme maps to 1 only for the exact
        // string "1", so null or any other value gives 0.
        CommonWebViewConfiguration overlayParams = new CommonWebViewConfiguration.Builder().setTitle(configTitle).setTitleBarStyle(0).setShowShareButton(isShowShare).setShowCloseButton(true).setAppName(appName).setAppIconUrl(appIconUrl).setUrl(url).setPlaySource(playSource).setAdTunnel(StringUtils2.isEmpty(playTunnel) ? "" : playTunnel).setSource("webivew").setFullScreen(false).setApkDownloadUrl(apkDownloadUrl).setAdType(isAd).setIsAd(isAdFlag).setForbidScheme(TextUtils.equals("1", forbidScheme) ? 1 : 0).build();
        QYIntent intent = new QYIntent("iqiyi://router/qy_independent_web_container");
        intent.withParams("CONFIGURATION", overlayParams);
        // Ad pages open through openWithoutWhitelist, falling back to PlayerConstants2.tag with a
        // null title when the URL is empty; non-ad pages go to SpeakerWebLauncher.open with the
        // raw URL and title, even when the URL is null.
        if (isAd == 1) {
            if (StringUtils2.isEmpty(url)) {
                SpeakerWebLauncher.openWithoutWhitelist(context, PlayerConstants2.tag, null, false, true);
            } else {
                SpeakerWebLauncher.openWithoutWhitelist(context, url, title, false, true);
            }
        } else {
            SpeakerWebLauncher.open(context, url, title);
        }
    }

    public void setAdSwitchState(Bundle bundle) {
        // A null bundle is skipped; otherwise the "ad_switch_state" string is passed on as is, so
        // a missing key passes null.
        if (bundle != null) {
            CupidAdTool.setAdSwitch(bundle.getString("ad_switch_state"));
        }
    }

    @Override
    public void setAllowChangeOrient(Bundle bundle, int value) {
    }

    @Override
    public void notifyProgressChanged(MotionEvent motionEvent) {
    }

    @Override
    public void setHardwareDecodeSwitch(String isOpen) {
        // The string switch value is interpreted by PlayerInfoHelper; getHardwareDecodeSwitch
        // reads the stored state back through PlayerDecodeUtils.
        PlayerInfoHelper.applyHardwareDecodeSwitch(isOpen);
    }

    @Override
    public Float getCurrentBatteryPercent(int index) {
        return null;
    }

    /**
     * Handles an action bean; release sits in finally, so it runs even when a handler throws, and
     * nothing in this class reads the bean after that.
     */
    public <V> void dispatchPlayerData(PlayerExBean bean, Callback<V> callback) {
        try {
            if (isPlayerModule(bean)) {
                handlePlayerAction(bean,callback);
            } else if (isAccountModule(bean)) {
                handleAccountEvent(bean);
            }
        } finally {
            PlayerExBean.release(bean);
        }

    }

    /**
     * Answers a query bean; non-player modules and null results both return null, and release runs
     * in finally only after queryPlayerData has finished reading the bean's fields.
     */
    public <V> V getPlayerDataForBean(PlayerExBean bean) {
        // 无论是否取到数据都要释放 bean
        try {
            if (!isPlayerModule(bean)) {
                return null;
            }
            V data =queryPlayerData(bean);
            if (data != null) {
                return data;
            }
        } finally {
            PlayerExBean.release(bean);
        }

        return null;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        // Only PlayerExBean is handled here; every other ModuleBean subtype keeps the superclass
        // behaviour.
        if (moduleBean instanceof PlayerExBean) {
            dispatchPlayerData((PlayerExBean)moduleBean, callback);
        } else {
            super.sendDataToModule(moduleBean, callback);
        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        // Mirrors sendDataToModule for queries, with the same type split between PlayerExBean and
        // the superclass.
        if (moduleBean instanceof PlayerExBean) {
            return getPlayerDataForBean((PlayerExBean)moduleBean);
        }
        return super.getDataFromModule(moduleBean);
    }

    @Override
    public String getModuleName() {
        // Must stay equal to the "player" name used in registerEvent so that registration and
        // routing refer to the same module.
        return "player";
    }

    @Override
    public void saveCutVideo(Callback callback, Context context, String tvid) {

    }

    @Override
    public void rewardDialogDismissResumePlayer() {

    }

    @Override
    public void resumePlayer() {

    }

    @Override
    public void pausePlayer() {

    }

    @Override
    public void stopViewTimeCounting() {

    }

    @Override
    public void startViewTimeCounting(Context context) {

    }

    @Override
    public void changeSelectedTab(String tabName) {

    }

    @Override
    public void initPlayerModule() {

    }

    @Override
    public String getPlayerSdkLog() {
        // Returns the player SDK log text held by PlayerLog, and the next method returns its
        // library-loading log.
        return PlayerLog.getLog();
    }

    @Override
    public String getPlayerSdkLoadlibLog() {
        return PlayerLog.getLoadLibLog();
    }

    @Override
    public String getPlayerAdLog() {
        return PlayerLog.getDefaultTag();
    }

    @Override
    public void changeScreenOrientation(boolean isFull) {

    }

    @Override
    public String getHalfPlyPingbackRpage() {
        return null;
    }

    @Override
    public void loadUpStairsEntranceInfo(UpStairsEntranceListener upStairsEntranceListener,
                                         String rpage, boolean b) {

    }

    @Override
    public String getDeviceCpuPlatform() {
        return null;
    }

    @Override
    public List<BehaviorEvent> getBehaviorRecord(BehaviorQuery behaviorQuery) {
        return null;
    }

    @Override
    public Integer getCurrentPlayPosition(int i) {
        return null;
    }

    @Override
    public float getBigCoreDownloadProgress() {
        // Reports DLController's progress for the big-core library download started by the two
        // download methods above.
        return DLController.getInstance().getDownloadProgress();
    }

    @Override
    public String getVideoExtension() {
        return null;
    }

    @Override
    public void initQiso(String appKey) {

    }

    @Override
    public void loadVerticalSuikeStartInfo(Activity activity, int tabEntity, Bundle bundle) {

    }

    @Override
    public void loadVerticalStartInfo(Activity activity, String tabEntity,
                                      int tab_entrance,
                                      int tab_cateId) {

    }

    @Override
    public void cancelUpStairsEntranceRequest() {

    }

    @Override
    public String getCutPicRootDir() {
        return "";
    }

    /**
     * Maps an ability name to one DLController player-config field, returned as text: "k_ft8"
     * gives kft8Text, "video_extension" gives decoderArray.toString() or "" when the array is
     * null, and "supt_multi_bitrate" gives dtsFlag as digits (e.g. 1 becomes "1"). Unknown names
     * return "".
     */
    @Override
    public String getVCodecAbility(String abilityName) {
        if ("k_ft8".equals(abilityName)) {
            return DLController.getInstance().getPlayerConfig().kft8Text;
        } else if ("video_extension".equals(abilityName)) {
            if (DLController.getInstance().getPlayerConfig().decoderArray != null) {
                return  DLController.getInstance().getPlayerConfig().decoderArray.toString();
            }
            return "";
        } else if ("supt_multi_bitrate".equals(abilityName)) {
            return DLController.getInstance().getPlayerConfig().dtsFlag + "";
        } else if ("chinadrm_hdr10".equals(abilityName)) {
            return DLController.getInstance().getPlayerConfig().codecIndex + "";
        } else if ("chinadrm_dolby_vision".equals(abilityName)) {
            return DLController.getInstance().getPlayerConfig().dolbyFlag + "";
        }
        return "";
    }

    @Override
    public String getPlayerCoreInfo() {
        return null;
    }

    @Override
    public boolean isSupportDownloadDolbyVision() {
        return false;
    }

    @Override
    public Fragment getUpStairsFragmentWithPlayBack(Activity activity, Bundle bundle) {
        return null;
    }

    @Override
    public Fragment getDsPlayerPage(DsPlayerPage page) {
        return null;
    }

    @Override
    public boolean isPlayerNightMode() {
        return false;
    }

    @Override
    public boolean supportChinaDrmV5() {
        return false;
    }

    @Override
    public boolean isSupportFeedJumpShareInstance() {
        return false;
    }

    @Override
    public boolean isPlayMovie4AppLifeCycle() {
        return false;
    }

    @Override
    public Boolean getIfSupportHwdecode() {
        return DLController.getInstance().getKernelConfig().supportHwDecode;
    }

    @Override
    public HalfPlayTaodouBean getTaodouParams() {
        return null;
    }

    @Override
    public Fragment createVerticalFragment(Activity activity, Bundle bundle) {
        return null;
    }

    @Override
    public PlayerSkinBean fetchPlayerSkinBean() {
        return null;
    }

    @Override
    public void onHalfPlayPanelChange(boolean isShow, String tag) {

    }

    @Override
    public Fragment createVerticalFragmentWithPlayBack(PlayerExBean bean, Activity activity) {
        return null;
    }

    @Override
    public String getThirdPartnerSecurityCodeTwo() {
        return ThirdPartnerConfig.getThirdPartnerSecurityCodeTwo();
    }

    @Override
    public String getThirdPartnerSecurityCodeOne() {
        return ThirdPartnerConfig.getThirdPartnerSecurityCodeOne();
    }

    @Override
    public String getThirdPartner_platform() {
        return ThirdPartnerConfig.getThirdPartnerPlatform();
    }

    @Override
    public String getThirdPartnerVersion() {
        return ThirdPartnerConfig.thirdPartnerVersion;
    }

    @Override
    public Boolean isThirdPartner() {
        return Boolean.FALSE;
    }

    @Override
    public String getCurrentCore() {
        return DLController.getInstance().getKernelConfig().mKernelType;
    }

    @Override
    public void play(PlayerExBean bean) {
    }

    @Override
    public String getCupID() {
      return CupUtils.getCupId();
    }

    @Override
    public String getServerApiVersion() {
       return CupUtils.getServerApiVersion();
    }


    @Override
    public String getCupidVersion() {
        return DLController.getInstance().getKernelConfig().cupidVersion;
    }

    @Override
    public String getNetworkCommonParams() {
        return DLController.getInstance().isSdkCoreKernel() ? "1" : (DLController.getInstance().isHcdnKernel() ? "5" : (DLController.getInstance().isSystemCore() ? "4" : ""));
    }

    @Override
    public Boolean isUserSkipHeadAndTail() {
        return null;
    }

    @Override
    public Integer getUserChosenRate(Bundle bundle) {
        return QYPlayerRateUtils.getSavedCodeRate(QyContext.getAppContext(), bundle.getInt("playerType"));
    }


    @Override
    public String getAdPlayerId() {
        return AppConfig2.INSTANCE.getAppKey();
    }

    @Override
    public String getAgoraLibPath() {
        return null;

    }

    @Override
    public Boolean isSupportImaxDts() {
        return null;

    }

    @Override
    public void preloadRewardAD() {
    }

    @Override
    public void playNoPreload(PlayerExBean bean) {
    }

    @Override
    public void playUseActivity(PlayerExBean bean) {
    }

    @Override
    public void jumpToAdActivity(Bundle param, Context context) {

    }

    @Override
    public boolean deviceSupportAudioVivid() {
      return  false;
    }

    @Override
    public boolean supportAudioVividDownload() {
        return  false;

    }

    @Override
    public boolean supportDashAudioDownload() {
        return  false;
    }

    @Override
    public boolean getDoubleFingerEnterFullSwitchStatus() {
        return false;
    }

    @Override
    public boolean getSwipeSeekSwitchStatus() {
        return false;
    }

    @Override
    public void initLoadPicMap(String filePath) {
    }

    @Override
    public void preloadWithRegKey(String regKey) {
    }

    @Override
    public void deletePreloadWithRegKeyList(List<String> regKeyList) {
    }

    @Override
    public int isSkipTitle(String adTvId) {
        return 0;
    }

    @Override
    public int isSupportH265() {
        return 0;
    }

    @Override
    public int[] getSupportH265RateLists() {
        return new int[]{};
    }

    @Override
    public int isSkipTail(String adTvId) {
        return 0;
    }

    @Override
    public int isRateSupportH265(int rate) {
        return 0;
    }

    @Override
    public Integer getLastBitStream() {
        int defaultRate = 4;
        boolean isAutoRate = NetworkStateHelper.isAutoRate();
        int selectedRate = PlayerPrefs.getIntFromSpName(QyContext.getAppContext(),
                NetworkUtils2.isMobileNetwork(NetworkUtils2.getNetworkStatus4G(QyContext.getAppContext())) && !isAutoRate
                        ? "USER_CURRENT_RATE_TYPE"
                        : "USER_WIFI_CURRENT_RATE_TYPE", defaultRate, "default_sharePreference");
        return RateConstants.CONSTRUCTIONCORE_TO_BIGCORE.get(selectedRate) == null ?
                Integer.valueOf(1) :
                RateConstants.CONSTRUCTIONCORE_TO_BIGCORE.get(selectedRate);
    }

    @Override
    public Boolean getIsPlayLand() {
        return Boolean.TRUE;
    }

    @Override
    public Boolean ifMiniPlayerShowing() {
        return Boolean.FALSE;
    }

    @Override
    public String getHarfScreenOutsiteUrl(Object domain) {
        return "";
    }

    @Override
    public boolean hasPlayBehavior() {
        return false;
    }

    @Override
    public String getHarfScreenTabLocation() {
        return null;
    }

    @Override
    public void registerHalfPlayEvent(Callback<HalfPlayEventBean> callback) {

    }

    @Override
    public void doHalfPlayAction(HalfPlayActionData halfPlayActionData) {

    }

    @Override
    public Object getHalfPlayAction(HalfPlayActionData halfPlayActionData) {
        return null;
    }

    @Override
    public void updateRejectPipReason() {

    }

    @Override
    public void showOrHidePreHeatRightCountDown(int type, boolean isShow, long time) {

    }

    @Override
    public boolean preload(Bundle bundle, String regKey, String script, int playerType, String sessionId) {
        return false;
    }

    @Override
    public void sendCommandToPlayer(Bundle bundle, Context context) {
        if (bundle == null) {
            return;
        }
        String method = (String) bundle.get("method");
        if ("setShowMobileTrafficTip".equals(method)) {
            boolean flag = bundle.getBoolean("trafficTipHasShow", false);
            QYAPPStatus.getInstance().setShowMobileTrafficTip(3, flag);
        }

    }

    @Override
    public void updateVideoAndAlbumInfo(int type) {

    }

    @Override
    public Integer getAdPlayStatus(int adId) {
        return null;
    }

    @Override
    public void setStatus(String status, String flag) {

    }

    @Override
    public boolean isDlanVipBuyLayerShowing() {
        return false;
    }

    @Override
    public void changeHalfPlayAccessibility(View view, boolean isShowing) {
    }

    @Override
    public boolean isPlayerInPipMode() {
        return false;
    }

    @Override
    public void closeLastPipPlayerActivity() {

    }

    @Override
    public void setupWifiFusionMobileNet(boolean enable) {

    }

    @Override
    public void showEpisodeViewForDlan(int fromType) {

    }

    @Override
    public Integer getViedoSoruce(int adId) {
        return null;
    }

    @Override
    public Bundle getUpStairsPreloadData() {
        return null;
    }

    @Override
    public boolean checkIsFullFfmpegExist() {
        return DLController.getInstance().isFullFfmpegExist();
    }

    @Override
    public void captureLocalVideoLastFrame(String filePath, String picPath, int x, int y, Callback<String> callback) {

    }

    @Override
    public Integer getPanelDisplayTopMargin() {
        return null;
    }

    @Override
    public void showGuideView(Object guideUrl) {

    }

    @Override
    public String getHighQualityCodecType() {
        return null;
    }

    @Override
    public boolean checkVCodecAbility(String type) {
        if (type == null) {
            return false;
        }
        type = type.toLowerCase();
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        if ("dolby".equals(type)) {
            return DLController.getInstance().getPlayerConfig().defaultBid != 0;
        } else if ("dolby_vision".equals(type)) {
            return DLController.getInstance().getPlayerConfig().frameFlag != 0;
        } else if ("live_dolby".equals(type)) {
            return DLController.getInstance().getPlayerConfig().pendingBid != 0;
        } else if ("hdr".equals(type)) {
            return DLController.getInstance().getPlayerConfig().decoderOne != 0 || DLController.getInstance().getPlayerConfig().decoderTwo != 0;
        } else if (type.startsWith("rate_") && DLController.getInstance().getPlayerConfig().rates != null) {
            //验证动态清晰度
            int rate = StringUtils2.toInt(type.replace("rate_", ""), 0);
            for (PlayerRate playerRate : DLController.getInstance().getPlayerConfig().rates) {
                if (playerRate.rt == rate)
                    return true;
            }
        }
        return false;
    }

    @Override
    public void registerTeenModeOn() {
    }

    @Override
    public void setDlanStatusWithXiaomi(int stage, boolean isVerticalScreen) {
    }

    @Override
    public void requestAudioFocus() {

    }

    @Override
    public void doVideoModuleAction(int action, int tvId, int albumId, String adTunnel, String videoOrientation, boolean landScape, boolean portrait, Object preLoadedAdInfo) {
    }

    @Override
    public void doNewSearchData(String keyword, String source, String rpage, String extra) {
    }

    @Override
    public String getMctoLogFiles() {
        return "";
    }

    @Override
    public String getMctoPlayerLog() {
        return null;
    }

    @Override
    public void abandonAudioFocus(Bundle bundle) {
    }

    @Override
    public void initQimo() {

    }

    @Override
    public boolean getPlayingStatus(int playingStatus) {
        return false;
    }

    @Override
    public void notifyPreloadPage(String pageInfo) {

    }

    @Override
    public boolean isBigCoreDownloading() {
        return DLController.getInstance().isUpdateReady();
    }

    @Override
    public Boolean isBigcoreDownloadSuccess() {
        return null;
    }

    @Override
    public void deliverUserActionTrafficStatistics(String scheme) {
        PlayerInfoHelper.reportUserAction(scheme);
    }

    @Override
    public void initQimoWithParam(String param) {

    }

    @Override
    public Qimo constructQimoData(int type) {
        return null;
    }

    @Override
    public void playWithQimo(Qimo qimoData, String tvId, String albumId, Context context, Bundle bundle, int type, String tag, String token) {

    }

    @Override
    public void playWithDownloadObject(DownloadObject downloadObject, String tvId, Context context, Bundle bundle, int type, String tag, String token) {

    }

    @Override
    public void playWithPreload(PlayerExBean playerExBean) {
    }

    @Override
    public Pair<Integer, Integer> getStatusWH() {
        return null;
    }

    @Override
    public void notifyRootViewTouch() {

    }

    @Override
    public Object getInfoFromPlayer(Bundle bundle, Context context) {
        if (bundle == null) {
            return null;
        }
        String method = (String) bundle.get("method");
        if ("checkIsBigCore".equals(method)) {
            return "1".equals(DLController.getInstance().getKernelConfig().mKernelType);
        } else if ("checkIsSimplifiedBigCore".equals(method)) {
            return "5".equals(DLController.getInstance().getKernelConfig().mKernelType);
        } else if ("checkIsSystemCore".equals(method)) {
            return "4".equals(DLController.getInstance().getKernelConfig().mKernelType);
        } else if ("getCodecType".equals(method)) {
            return DLController.getInstance().getKernelConfig().getCodecType();
        } else if ("getAdVersion".equals(method)) {
            return DLController.getInstance().getKernelConfig().getAdVersion();
        } else if ("hasShowMobileTrafficTip".equals(method)) {
            // Reads the same QYAPPStatus flag that sendCommandToPlayer sets through
            // "setShowMobileTrafficTip".
            return QYAPPStatus.getInstance().hasShowMobileTrafficTip();
        }
        return null;
    }

    @Override
    public PlayerCommonPanel providePlayerCommonPanel(String from, Bundle outBundle) {
        return null;

    }

    @Override
    public void onSetPasswordResult(boolean success, int viewId) {

    }

    @Override
    public void registerBlock() {

    }

    @Override
    public void onEpisodeClicked(Object page) {

    }

    @Override
    public void notifyLandScapeDownloadSuccess(String wallPaperInfo, String filePath, String data) {

    }

    @Override
    public void updatePlayDataCenter(Bundle bundle, int dataCenter) {

    }

    @Override
    public Boolean getHardwareDecodeSwitch() {
        return PlayerDecodeUtils.isUserDecodeEnabled();
    }

    @Override
    public Boolean isSupportHardwareDecode() {
        return PlayerDecodeUtils.isHardwareDecodeSupported() && DLController.getInstance().getKernelConfig().supportHwDecode;
    }

    @Override
    public HashMap getEffectiveLibPath(List<String> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return DLController.getInstance().getEffectiveLibPath(list);
    }

    @Override
    public void hotplayPreload(Bundle bundle) {

    }

    @Override
    public void initPlayerState(Bundle initState, Context mContext) {
        QYVideoView.initPlayerState(mContext);
    }

    @Override
    public void batchPreload(JSONArray jsonArray) {

    }

    @Override
    public Boolean getCurrentVideoIsLive() {
        return Boolean.FALSE;
    }

    @Override
    public String getCurrentVideoId() {
        return null;
    }

    @Override
    public View fetchUgcFeedBtnView(Context context, Bundle bundle) {
        return null;
    }

    @Override
    public View generateBottomCommentBtnView(Context context, ViewGroup parent, int width, int height) {
        return null;
    }

    @Override
    public void preloadWithRegKeyList(List<String> regKeyList) {

    }

    @Override
    public long getVideoDuration() {
        return 0L;
    }

    @Override
    public long getCacheDataSize(Context context) {
        return 0L;
    }

    @Override
    public String getCodecInfoFromSP() {
        return null;
    }

    @Override
    public void registerTeenModeOff() {
    }

    @Override
    public void onVerifyPasswordResult(boolean isPass, int viewId) {
    }

    @Override
    public boolean isPlayingAudioMode() {
        return false;
    }

    @Override
    public boolean isPlayingAudio() {
        return false;
    }

    @Override
    public void clearWaitingPreloadData() {

    }

    @Override
    public boolean canShowApkInstallPage() {
        return false;
    }

    @Override
    public void clearCacheData(Context context) {

    }

    @Override
    public void onUserClickSettingMobilePlaySwitch(boolean isAllowMobile) {
    }

    @Override
    public boolean needForceCloseSettingMobilePlaySwitch() {
        return false;
    }

    @Override
    public void loadHcdnLivenet(String uuid) {

    }

    @Override
    public boolean getIsHasEpisodeData(int playType) {
        return false;
    }

    @Override
    public Boolean isPlayLandscape() {
        return Boolean.TRUE;
    }

    @Override
    public Boolean isCleanMode() {
        return Boolean.FALSE;
    }

    @Override
    public boolean isDarkImmersionMode() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isFullScreenPlaying() {
        return false;
    }

    @Override
    public boolean isPause() {
        return false;
    }

    @Override
    public boolean isPlayerHitSkinMode() {
        return false;
    }

    @Override
    public Boolean hasShowedGuide() {
        return null;
    }

    @Override
    public String getMyMainPlayerSettingInfo() {
        return null;
    }

    @Override
    public String getOrSetEpisodeAlbumGroupIndex(String groupIndex) {
        return "";
    }

    @Override
    public Integer getPlayerDisplayHeight() {
        return null;
    }

    @Override
    public void observeFreeUnlockData(Callback<Long> callback) {
    }

    @Override
    public void pause(int type, String key) {
    }

    @Override
    public void pausePlayerByLifeCycle() {
    }

    @Override
    public void resumePlayByPipBack() {
    }

    @Override
    public void sendFormPluginAcitity(Boolean isFromPluginActivity) {
    }

    @Override
    public void setQimoNull(int type) {
    }

    @Override
    public void start(int type, String key) {
    }

    @Override
    public void transferVerticalInfoBySearch(String keyword, String source) {
    }

    @Override
    public void savePlaySignInAlertData(String s, String message, String data) {
    }

    @Override
    public void updateDoubleFingerEnterFullSwitch(boolean b) {
    }

    @Override
    public void updateSwipeSeekSwitch(boolean b) {
    }

}

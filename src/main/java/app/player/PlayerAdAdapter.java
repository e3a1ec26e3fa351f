/*
 * Implements the player SDK's CupidAdapter for ad actions, and each interface entry point forwards
 * to one worker method. launchCupidAction passes the URL and ad data to openInPlayer, which packs
 * them into a Bundle for the player module. showCupidDialog goes to openWebview, which builds a
 * WebViewConfiguration and opens one of two web containers. It then registers click and feedback
 * callbacks for that page. reportCupidEvent queues an app download through the client module, and
 * startDownload runs a file download whose events are passed on to the caller's DownloadCallback.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.AdDialogHelper;
import com.iqiyi.video.qyplayersdk.adapter.CupidAdapter;
import com.iqiyi.video.qyplayersdk.adapter.CupidCallback;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.norvabex.cupid.Cupid;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.utils.RouterIntentUtils;

import app.core.compat.ActivityStartHook;
import app.network2.NetworkUtils2;
import app.phone.FeedbackCallback;
import app.phone.FeedbackCallbackHelper;
import app.phone.NamedClickAction;
import app.phone.WebClickCallbackHelper;
import app.phone.WebViewConfigConverter;
import app.res8.CommonIds;
import taldenex.TaldeNexLayerManager;
import com.iqiyi.video.qyplayersdk.module.download.DownloadCallback;
import org.velreren.basecard.common.utils.StringUtils2;
import download.listener.DownloadListener2;
import app.download.agent.FileDownloadAgent;
import app.logging.Logger2;
import app.event2.UrlConfigConstants;

/**
 * 广告服务适配
 */
public class PlayerAdAdapter implements CupidAdapter {

    @Override
    public void launchCupidAction(Context context, String url, CupidTransmitData adData, boolean isPIP) {
        // isPIP is passed as openInPlayer's isAd argument, so a true value adds "is_ad" to the
        // bundle.
        openInPlayer(context, url, adData, isPIP);
    }

    @Override
    public void showCupidDialog(Context context, CupidTransmitData data, CupidCallback callback) {
        openWebview(context, data, callback);
    }

    @Override
    public void reportCupidEvent(Object... obj) {
        // The varargs must match addDownloadTask's layout: [0] app name String, [1] URL String,
        // [2] notify id, and an optional [3] read as a boolean.
        addDownloadTask(obj);
    }

    @Override
    public void startDownload(Context context, String downloadUrl, String downloadPath, int type,
                              DownloadCallback callback) {
        downloadFile(context, downloadUrl, downloadPath, type, callback);
    }
    private static Map<Integer, String> tabNames = new HashMap<>();

    static {
        tabNames.put(0, "");
        tabNames.put(100, "full_ply");
        tabNames.put(101, "half_ply");
        tabNames.put(102, "hot_full_ply");
        tabNames.put(103, "hot_half_ply");
        tabNames.put(104, "tp_player_tabs");
    }

    private void registerWebviewCallbacks(String url, final CupidCallback callback) {

        // The award click action is registered for every page openWebview opens, whatever its URL.
        WebClickCallbackHelper.getInstance().register(new NamedClickAction("PlayerAwardAdClickTag") {

            @Override
            public void hasclick() {
                Logger2.log("PlayerAdAdapter", ", click button on award webview");
                JSONObject temp = new JSONObject();
                try {
                    temp.put("has_award_task", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sends the JSON object {"has_award_task":true} to the Cupid SDK as a string.
                Cupid.setSdkStatus(temp.toString());
            }
        });

        // The match must be exact, so the feedback page URL with any extra or reordered query does
        // not register the feedback callback.
        boolean isFeedBack = StringUtils2.isEqual(url, "https://www.iqiyi.com/h5act/adFeedBack.html?ad=1");
        if (isFeedBack && callback != null) {
            Logger2.log("PlayerAdAdapter", ", register FeedBackWebClickBtnCallback");
            FeedbackCallbackHelper.getInstance().register(new FeedbackCallback("PlayerFeedbackWebviewCallbackTag") {
                @Override
                public void onEvent(int type) {
                    Logger2.logParts("PlayerAdAdapter", ",  eventCallback FeedBackWebClickBtnCallback. type = ", type, "");
                    // A cancel event ends here with no result; any other type reports true only
                    // for TYPE_CONFIRM and false otherwise.
                    if (type == FeedbackCallback.TYPE_CANCEL) {
                        return;
                    }
                    if (callback != null) {
                        callback.onResult(type == FeedbackCallback.TYPE_CONFIRM);
                    }
                }
            });

        }
    }


    @Override
    public void openInPlayer(Context context, String url, CupidTransmitData transmitData, boolean isAd) {
        // A null or empty URL returns without sending anything to the player module.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // String.replace changes every occurrence of the placeholder to the current
        // epoch-millisecond time, converted by StringUtils2.toStr.
        if (url.contains("[CUPID_CLTIME]")) {
            CharSequence time = StringUtils2.toStr(System.currentTimeMillis(), "");
            url = url.replace("[CUPID_CLTIME]", time);
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // With null transmitData the bundle carries only "url" and, when set, "is_ad".
        if (transmitData != null) {
            bundle.putString("title", transmitData.getTitle());
            bundle.putString("app_name", transmitData.getAppName());
            bundle.putBoolean("show_share", transmitData.isShowShare());
            bundle.putString("play_source", transmitData.getPlaySource());

            bundle.putString("ad_tunnel", transmitData.getAdTunnel());
            bundle.putString("apk_download_url", transmitData.getApkDownloadUrl());
            bundle.putString("app_icon_url", transmitData.getAppIconUrl());
            bundle.putInt("order_item_type", transmitData.getOrderItemType());
            bundle.putString("ad_extras_info", transmitData.getAdExtrasInfo());
            bundle.putString("package_name", transmitData.getPackageName());
            bundle.putBoolean("forbidScheme", transmitData.isForbidScheme());
            bundle.putBoolean("show_download_button", transmitData.isShowDownloadButton());
            bundle.putInt("order_charge_type", transmitData.getOrderChargeType());
            bundle.putInt("cloud_gaming", transmitData.getCloudGaming());
            bundle.putBoolean("show_cloud_game_btn", transmitData.isShowCloudGameBtn());
            bundle.putString("cloud_game_regis", transmitData.getCloudGameRegis());
            bundle.putString("cloud_game_btn_title", transmitData.getCloudGameBtnTitle());
            bundle.putString("negtive_feedback_configs", transmitData.getNegativeFeedbackConfigs());
        }

        // The key is added only when true; a reader using Bundle.getBoolean sees the default false
        // when it is absent.
        if (isAd) {
            bundle.putBoolean("is_ad", true);
        }

        ICommunication playerModule = ModuleManager.getInstance().getPlayerModule();
        // The bundle rides on a PlayerExBean with code 823 and the caller's context, and the
        // player module acts on it.
        PlayerExBean bean = PlayerExBean.obtain(823, context);
        bean.bundle = bundle;
        playerModule.sendDataToModule(bean);
    }

    @Override
    public void openWebview(Context context, CupidTransmitData transmitData, CupidCallback callback) {

        // Without data or a URL nothing opens and no callbacks are registered.
        if (transmitData == null || StringUtils2.isEmpty(transmitData.getUrl())) {
            return;
        }
        BackPopupInfo backPopupInfo = TaldeNexLayerManager.getInstance().getBackPopupInfo();
        String title = transmitData.getTitle();
        String appName = transmitData.getAppName();
        String packageName = transmitData.getPackageName();
        boolean isShowShare = transmitData.isShowShare();
        String playSource = transmitData.getPlaySource();
        String adTunnel = transmitData.getAdTunnel();
        String apkDownloadUrl = transmitData.getApkDownloadUrl();
        String appIcon = transmitData.getAppIconUrl();
        // Marked as an ad when the isAd flag is set or the ad id is positive: isAd false with adId
        // 5 gives 1, and adId 0 gives 0. This one value feeds setAdFlag, setIsAd and the logged
        // forceOrientation.
        int cast = transmitData.isAd ? 1 : (transmitData.getAdId() > 0 ? 1 : 0);
        String adExtrasInfo = transmitData.getAdExtrasInfo();
        Boolean isForbidExternalJump = transmitData.isForbidScheme();
        int orderChargeType = transmitData.getOrderChargeType();
        boolean showDownloadButton = transmitData.isShowDownloadButton();

        boolean isShowCloudGameBtn = transmitData.isShowCloudGameBtn();
        int cloudGaming = transmitData.getCloudGaming();
        String cloudGameRegis = transmitData.getCloudGameRegis();
        String cloudGameBtnTitle = transmitData.getCloudGameBtnTitle();

        // A charge type of 2 hides the download button even if the data asked to show it.
        if (orderChargeType == 2) {
            showDownloadButton = false;
        }
        // The independent container is chosen only when the URL contains neither of the two host
        // substrings and there is no back popup or it is not showable. For example, a foreign-host
        // URL with a null popup gives true, and a URL containing either substring gives false.
        boolean isStartIndependentActivity = !(transmitData.getUrl().contains("iqiyi.com")
                || transmitData.getUrl().contains("pps.tv"))
                && (backPopupInfo == null || !backPopupInfo.isShowable());
        int cupidOrderItemType = transmitData.orderItemType;

        String finalTitle = StringUtils2.isEmpty(title) ? "" : title;
        // An order item type of 2 blanks the title to a single space unless the charge type is 1
        // or 2. Type 2 with charge 0 gives " ", and type 2 with charge 1 keeps the title, or "" if
        // the title was null or empty.
        finalTitle = (cupidOrderItemType == 2 && !(orderChargeType == 1 || orderChargeType == 2)) ? " " : finalTitle;

        Logger2.logParts("PLAY_SDK_AD_H5", "PlayerAdAdapter",
                "openWebview: [url]:", transmitData.getUrl(), ", [appName]: ", appName, ", packageName: ", packageName,
                " , [apkDownloadUrl]: ", apkDownloadUrl, " , [isAd]: ", cast != 0, " , [appIconUrl]: ", appIcon,
                " , [isShowShare]: ", isShowShare, " , [isStartIndependentActivity]: ", isStartIndependentActivity,
                ", [finalTitle]: ", finalTitle, " , [cupidOrderItemType]: ", cupidOrderItemType,
                " , [forceOrientation]: ", cast != 0, ", [showDownloadButton]: ", showDownloadButton,
                " , [orderChargeType]: " + orderChargeType);

        Logger2.logParts("PLAY_SDK_AD_H5", "PlayerAdAdapter", "openWebview adExtrasInfo:", StringUtils2.isEmpty(adExtrasInfo) ? "" : adExtrasInfo);
        Logger2.logParts("PLAY_SDK_AD_H5", "PlayerAdAdapter", "openWebview adTunnel:", StringUtils2.isEmpty(adTunnel) ? "" : adTunnel);

        // The Boolean forbid flag is unboxed to 1 or 0, and a null or empty ad tunnel becomes "".
        WebViewConfiguration.Builder builder = new WebViewConfiguration.Builder()
                .setTitle(finalTitle)
                .setType(0)
                .setShowShare(isShowShare)
                .setFullScreen(true)
                .setAppName(appName)
                .setPackageName(packageName)
                .setIconUrl(appIcon)
                .setUrl(transmitData.getUrl())
                .setPlaySource(playSource)
                .setAdTunnel(!StringUtils2.isEmpty(adTunnel) ? adTunnel : "")
                .setWebViewTag("webivew")
                .setShowNavBar(false)
                .setApkDownloadUrl(apkDownloadUrl)
                .setShowDownloadButton(showDownloadButton)
                .setAdFlag(cast)
                .setIsAd(cast != 0)
                .setForbidScheme(isForbidExternalJump ? 1 : 0);
        if (cupidOrderItemType == 2) {
            builder.setOrderType2(true);
        }
        // Extras are set only when non-empty, so the builder keeps its own default otherwise.
        if (!StringUtils2.isEmpty(adExtrasInfo)) builder.setAdExtrasInfo(adExtrasInfo);

        // 云游戏
        if (cloudGaming == 1 && isShowCloudGameBtn
                && !StringUtils2.isEmpty(cloudGameRegis)) {
            // Both cloud game fields are set only when cloud gaming is 1, the button is enabled
            // and the registration value is non-empty. The button title itself may still be empty.
            builder.setCloudGameRegis(cloudGameRegis);
            builder.setCloudGameBtnTitle(cloudGameBtnTitle);
        }
        builder.setModuleName("PlayerModule")
                .setRedirectUrl(UrlConfigConstants.REDIRECT_URL)
                .setPlayerUrl(UrlConfigConstants.PLAYER_URL);
        WebViewConfiguration configuration = builder.build();
        // The configuration is built once and the chosen container receives the same object.
        if (isStartIndependentActivity) {
            startIndependentWebView(context, configuration);
        } else {
            startWebView(context, configuration);
        }

        // Callbacks are registered after the start call, so any click or feedback event that
        // arrives goes to these handlers.
        registerWebviewCallbacks(transmitData.getUrl(), callback);

    }

    @Override
    public void addDownloadTask(Object... param) {
        // Entries 0 to 2 are read below, so the call returns early when isShortArray(param, 3)
        // holds.
        if (StringUtils2.isShortArray(param, 3)) {
            return;
        }

        // The context is taken from PlayerGlobalStatus, not from the caller. If it is null, no
        // toast, message or task is sent.
        Context context = PlayerGlobalStatus.playerGlobalContext;
        // With no available network, only the no-network message is shown and no task is queued.
        if (NetworkUtils2.getAvailableNetworkInfo(context) != null) {
            //添加下载任务

            if (context != null) {
                AdDialogHelper.showToast(context,
                        "已添加下载任务，你可以到下拉通知栏查看并安装"
                        , 0);

                ClientExBean media = param.length > 3 && Boolean.valueOf(String.valueOf(param[3]))
                        ? new ClientExBean(154)
                        : new ClientExBean(154);
                Bundle data = param.length > 3 && Boolean.valueOf(String.valueOf(param[3])) ?
                        new Bundle() : new Bundle();
                media.mContext = context;
                // Entries 0 and 1 are cast to String and entry 2 is stringified, so a non-String
                // name or URL throws ClassCastException.
                data.putString("appName", ((String) param[0]));
                data.putString("url", ((String) param[1]));
                data.putString("notifyId", String.valueOf(param[2]));
                // Boolean.valueOf(String) is true only for "true" in any case: Boolean.TRUE or
                // "TRUE" force download off Wi-Fi, while "1" or a missing entry 3 do not.
                if (param.length > 3 && Boolean.valueOf(String.valueOf(param[3]))) {
                    data.putBoolean("isForceNoWifi", true);
                } else {
                    data.putBoolean("isForceNoWifi", false);
                }
                media.mBundle = data;

                // The client module receives the bundle inside a ClientExBean with code 154.
                ModuleManager.getInstance().getClientModule().sendDataToModule(media);
            }
        } else if (context != null) {
            //网络不可用，无法下载
            AdDialogHelper.showMessage(context, context.getString(CommonIds.phone_download_nonetwork_view));
        }
    }

    @Override
    public void openAppStoreForResult(Context context,
                                      CupidToAppStoreParams params,
                                      Activity activity, int requestType) {
    }

    @Override
    public void openAppStore(Context context, CupidToAppStoreParams params) {

    }

    @Override
    public void downloadFile(Context context, String downloadUrl, String saveFilePath, int downloadBizType,
                             final DownloadCallback callback) {
        // An empty URL or path returns before any task is made, and the callback is never called.
        if (StringUtils2.isEmpty(downloadUrl) || StringUtils2.isEmpty(saveFilePath)) {
            return;
        }
        // The URL is captured here so every callback reports the URL the caller requested.
        final String url = downloadUrl;
        // Priority 10, with downloads also allowed on mobile data.
        FileDownloadObject downloadObject = new FileDownloadObject.Builder()
                .setUrl(downloadUrl)
                .setSavePath(saveFilePath)
                .setBizType(downloadBizType)
                .setPriority(10)
                .setAllowMobile(true)
                .build();
        Logger2.logParts("PLAY_SDK_AD_MAIN", "PlayerAdAdapter",
                "downloadFile. downloadUrl: ", downloadUrl
                , ", saveFilePath: ", saveFilePath
                , ", downloadBizType: ", downloadBizType);
        // Only start, error and completion reach the caller's callback; progress, abort, wait and
        // pause events are dropped.
        FileDownloadAgent.addTask(context, downloadObject, new DownloadListener2() {

            @Override
            public void onStart(FileDownloadObject fileDownloadObject) {
                if (callback != null) {
                    callback.onStart(url);
                }
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {
            }

            @Override
            public void onAbort(FileDownloadObject fileDownloadObject) {
            }

            @Override
            public void onError(FileDownloadObject fileDownloadObject) {
                if (callback != null) {
                    // The error code and message come from the download object the agent passes
                    // in.
                    callback.onError(url, fileDownloadObject.getErrorCode(), fileDownloadObject.getErrorInfo());
                }
            }

            @Override
            public void onComplete(FileDownloadObject fileDownloadObject) {
                if (callback != null) {
                    callback.onComplete(url);
                }
            }

            @Override
            public void onWait(FileDownloadObject fileDownloadObject) {
            }

            @Override
            public void onPause(FileDownloadObject fileDownloadObject) {
            }

            // The download agent reports the finished download here; handled as onComplete.
            @Override
            public void onFinish(FileDownloadObject fileDownloadObject) {
                onComplete(fileDownloadObject);
            }
        });
    }

    /**
     * 上浮WebView
     */
    public void startCommonWebView(Context context,
                                   WebViewConfiguration configuration,
                                   int flags,
                                   boolean forResult,
                                   int requestCode,
                                   String paramsKey,
                                   String paramsValue) {
        // Converts the configuration and routes to the common web view. A flags value of -1 means
        // no flags. The request code applies only when forResult is true and the context is an
        // Activity. Otherwise it builds an explicit Intent and starts it through IntentLauncher.
        Logger2.logObjects("PlayerAdAdapter", configuration);
        CommonWebViewConfiguration base = WebViewConfigConverter.convert(configuration);
        Logger2.logObjects("PlayerAdAdapter", base);
        QYIntent intent = new QYIntent("iqiyi://router/common_webview");
        // The converted configuration travels under the "_$$_navigation" key that the web
        // container reads.
        intent.withParams("_$$_navigation", base);
        // An empty key adds no extra parameter, so paramsValue is ignored then.
        if (!TextUtils.isEmpty(paramsKey)) {
            intent.withParams(paramsKey, paramsValue);
        }
        if (flags != -1) {
            intent.withFlags(flags);
        }
        if (forResult) {
            intent.setRequestCode(requestCode);
        }

        // The URL check comes after the intent is built, so an empty URL launches nothing.
        if (StringUtils2.isEmpty(configuration.url)) return;

        // forResult with a non-Activity context falls to the plain start below, where the request
        // code has no effect.
        if (context instanceof Activity && forResult) {
            ActivityRouter.getInstance().startForResult((Activity) context, intent, null);
        } else {
            Intent webIntent = new Intent();
            webIntent.setClassName(context, "com.iqiyi.webcontainer.commonwebview.CommonWebView");
            // The router intent's URL, extras and data are copied onto an explicit intent for the
            // CommonWebView class, in that order.
            Intent urlIntent = RouterIntentUtils.withUrl(intent.getUrl(), webIntent);
            Intent launchIntent = RouterIntentUtils.withExtras(intent.getExtras(), urlIntent);
            launchIntent = RouterIntentUtils.withData(intent.getData(), launchIntent);
            IntentLauncher.startActivitySafely(context, launchIntent);
        }
    }


    /**
     * 内部独立浮层WebView跳转
     */
    public void startIndependentWebView(Context context, WebViewConfiguration configuration) {
        // Opens the independent web container with the same converted configuration. An Activity
        // context goes through startForResult with a null callback, and any other context through
        // start.
        Logger2.logObjects("PlayerAdAdapter", configuration);
        CommonWebViewConfiguration base = WebViewConfigConverter.convert(configuration);
        Logger2.logObjects("PlayerAdAdapter", base);
        QYIntent intent = new QYIntent("iqiyi://router/qy_independent_web_container");
        intent.withParams("_$$_navigation", base);

        if (context instanceof Activity) {
            ActivityRouter.getInstance().startForResult((Activity) context, intent, null);
        } else {
            ActivityRouter.getInstance().start(context, intent);
        }
    }

    /**
     * 上浮WebView
     */
    public void startWebView(Context context, WebViewConfiguration configuration) {
        // -1 tells startCommonWebView to add no intent flags.
        startWebViewWithFlags(context, configuration, -1);
    }

    /**
     * 上浮WebView
     */
    public void startWebViewWithFlags(Context context,
                                      WebViewConfiguration configuration,
                                      int flags) {
        // forResult is false, so the -16 request code is never applied, and the null key adds no
        // extra parameter.
        startCommonWebView(context, configuration, flags, false, -16, null, null);
    }

    /**
     * Activity跳转工具类，会自动对要启动的Activity做检查
     */
    public static class IntentLauncher {
        public static void startActivitySafely(Context context, Intent baseIntent) {
            // 对Activity的启动进行检测
            Intent intent = ActivityStartHook.hookIntent(baseIntent, null, null, context);
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }
}

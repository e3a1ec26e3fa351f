/*
 * Shows a server-chosen H5 content ad over the player in a WebView panel, placed in a container
 * inflated from a ViewStub, and keeps it sized, shown or hidden as screen mode, activity state and
 * ad cooperation change. setAdPresenter must run first to supply the host and the cooperation
 * manager. updateAdModel then stores the ad and registers cooperation item 96; if cooperation
 * allows, updateAdView resolves the creative URL, builds the panel, loads the page and lays it
 * out. The page drives the rest through the JSBRIDGE_AD_INTERACT bridge handler, which
 * parseADCreative dispatches to show, click, resize and close logic. Closing is a handshake gated
 * by mCanClose: destroyContentAd first asks the page to close, and teardown happens only when the
 * page reports an ad_close with reason "timeout" or when the three-second timer fires, unless
 * release forces it.
 */
package com.iqiyi.video.adview.content.optimization;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.adview.util.StorageUtils;
import com.iqiyi.video.adview.util.WebViewUtils;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdLinkCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.JsBridgeRegistry;
import com.iqiyi.webcontainer.webview.JsCallback;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import ad.cooperate.AdCoordinate;
import ad.cooperate.AdCooperateListener;
import ad.cooperate.AdCooperator;
import ad.cooperate.AdItem;

import app.ad2.AdViewCallback;

import app.network2.NetworkUtils2;

import subject.AdSubject;

import playerstate.PlayerContext;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import cupid.pingback.AdPingbackSender;

import app.event2.UrlConfigConstants;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import app.log4.PlayerLog;
import app.logging.Logger2;

public class GPhoneContentAdViewV2 implements AdViewCallback {
    /**
     * Key under which the page-to-native handler is registered in the shared JsBridgeRegistry;
     * destroyContentAd clears handlers by this same key.
     */
    private static final String JSBRIDGE_AD_INTERACT = "JSBRIDGE_AD_INTERACT";

    private static final String TAG = "{GPhoneContentAdView}";
    /**
     * Value of getCacheCreative that makes updateAdView load the creative from the local ad cache
     * directory instead of the network URL.
     */
    private static final int CACHE_CREATIVE_CODE = 1;
    /**
     * Milliseconds the close handshake waits for the page before mLoadTimeoutRunnable forces the
     * ad closed.
     */
    private static final int JS_LOAD_TIMEOUT = 3 * 1000;
    /**
     * AdContainer
     **/
    private RelativeLayout mContentAdContainer;
    /**
     * WebView展示广告
     **/
    private QYWebviewCorePanel mWebView;

    /**
     * Runs the delayed close timeout; closeWebView does nothing at all while it is null.
     */
    private ScheduledAsyncTask mScheduledAsyncTask;

    /**
     * Supplies container size, the cooperation manager and outside-ad pingbacks; set by
     * setAdPresenter, and calculateSize returns early while it is null.
     */
    private CupidAdHost mAdPresenter;
    /**
     * 控制类
     **/
    private PlayerControl mAdInvoker;
    /**
     * 是否可以点击
     **/
    private boolean mCanClick = false;
    /**
     * 是否可以关闭
     **/
    private boolean mCanClose = false;
    /**
     * 广告数据
     **/
    private CupidAD<CupidAdLinkCreative> mCupidContentAd;
    /**
     * creative
     **/
    private CupidAdLinkCreative mContentAd;
    /**
     * Arbitrates overlap with other ads through item 96; updateAdModel and the coordinate methods
     * dereference it without a null check, so setAdPresenter must have set it first.
     */
    private AdCooperator mAdCooperateManager;

    /**
     * When true, calculateSize halves the container width and height before placing the ad.
     */
    private boolean mIsVR;
    private boolean mIsFullScreen;
    /**
     * True from showWebview until destroyContentAd; pause and resume only toggle visibility while
     * it is set.
     */
    private boolean mIsAdShowing;
    /**
     * Width fraction last reported by the page through ad_resize; only values strictly between 0
     * and 1 are applied, and updateAdModel resets it to 1 for each new ad.
     */
    private float mH5ResizeWidthScale = 1f;
    /**
     * Set when the cooperation manager hides this ad, so resume and size changes do not show it
     * again until the show callback runs.
     */
    private boolean mIsHideByCooperate;
    /**
     * Set only by the page's ad_load_success; changeVideoSize skips re-showing and re-layout until
     * it is true, and destroyContentAd and release clear it.
     */
    private boolean mH5LoadSucceed;
    /**
     * The ad the pending close handshake was started for.
     */
    private CupidAD<CupidAdLinkCreative> mClosingAd;
    /**
     * 统计上报
     **/
    private IPlayerStatisticsTool mIPlayerStatisticsTool;
    /**
     * js加载超时, runnable
     **/
    private Runnable mLoadTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                    TAG, ", load timeout ");
            // Reference check against the ad the handshake started for: once a close completes
            // mCupidContentAd is null, and after updateAdModel it is a newer ad, so a stale timer
            // still in the queue does nothing.
            if (mClosingAd != mCupidContentAd) {
                return;
            }

            // Setting mCanClose first makes destroyContentAd tear down instead of starting another
            // handshake.
            mCanClose = true;
            closeContentAd();
        }
    };
    private AdCooperateListener mCooperateListener = new AdCooperateListener() {

        @Override
        public boolean show() {
            PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                    TAG, " CooperateListener show");
            // Goes through showWebview so the portrait rule still applies and a show pingback is
            // sent.
            showWebview();
            mIsHideByCooperate = false;
            return true;
        }

        @Override
        public void hide() {
            PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                    TAG, " CooperateListener show");
            if(mContentAdContainer != null){
                mContentAdContainer.setVisibility(View.GONE);
            }
            // Remembered so onActivityResume and changeVideoSize keep the container hidden while
            // cooperation holds it back.
            mIsHideByCooperate = true;

        }

        @Override
        public void showOrHideWholeCorner(boolean showCorner,boolean changToLandFullScreen) {

        }
    };
    /**
     * 广告是否create
     */
    private boolean mAdInitialized = false;

    public GPhoneContentAdViewV2(View v, PlayerControl invoker, ScheduledAsyncTask task, boolean isFullScreen
    ) {
        mAdInvoker = invoker;
        mScheduledAsyncTask = task;
        mIPlayerStatisticsTool = new GPhoneStatisticsTool();
        // The passed view must still hold the uninflated stub with this id, since a ViewStub can
        // be inflated only once; the inflated container takes the stub's place in the layout.
        mContentAdContainer = (RelativeLayout) ((ViewStub) v
                .findViewById(R.id.player_module_content_ad_container)).inflate();
        mIsFullScreen = isFullScreen;
    }

    private void addView(View view, RelativeLayout.LayoutParams params) {
        // Clears any earlier panel so the container holds only one child.
        mContentAdContainer.removeAllViews();

        // A null params defaults to filling the container; the real size is set later by
        // calculateSize through the view's own layout params.
        if(params == null){
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        mContentAdContainer.addView(view, params);
    }

    /**
     * 根据后台下发的自动计算广告位置以及大小
     */
    private RelativeLayout.LayoutParams calculateSize(View view) {
        if (mCupidContentAd == null || mAdPresenter == null) {
            return null;
        }
        // 该广告位显示框框的宽度 和 高度
        int screenWidth = mAdPresenter.getAdContainerWidth();
        int screenHeight = mAdPresenter.getAdContainerHeight();
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                TAG, " calculateSize. mIsFullScreen:",
                mIsFullScreen, ", adId:", mCupidContentAd.getAdId()
                , ", screenWidth: ", screenWidth,
                ", screenHeight: ", screenHeight, ", mH5ResizeWidthScale:", mH5ResizeWidthScale);

        if (mIsVR) {
            screenWidth = screenWidth / 2;
            screenHeight = screenHeight / 2;
        }
        // Worked example: a 1000x600 container with width ratio 0.3 and height ratio 0.2 gives a
        // 300x120 default box; in VR mode the halved 500x300 gives 150x60.
        int defaultWidth = (int) (screenWidth * mContentAd.getWidthRatio());
        int defaultHeight = (int) (screenHeight * mContentAd.getHeightRatio());
        //真实的图片的宽和高
        int actualAdWidth = mContentAd.getWidthPx() != 0 ?
                mContentAd.getWidthPx() : defaultWidth;
        int actualAdHeight = mContentAd.getHeightPx() != 0 ?
                mContentAd.getHeightPx() : defaultHeight;
        //计算ratio
        double ratio = AdUiUtils.calculateImageRatio(actualAdWidth, actualAdHeight, defaultWidth, defaultHeight);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentAdContainer.getLayoutParams();
        // Both dimensions are multiplied by the same factor from calculateImageRatio, so the
        // width-to-height relation of the actual size is kept.
        layoutParams.width = (int) (actualAdWidth * ratio);
        layoutParams.height = (int) (actualAdHeight * ratio);

        //根据广告所在的位置 和 宽、高，来设置广告容器的显示
        layoutParams.leftMargin = (int) (screenWidth * mContentAd.getCenterXRatio() - layoutParams.width / 2.0);
        layoutParams.topMargin = (int)(screenHeight * mContentAd.getCenterYRatio() - layoutParams.height / 2.0);

        //h5通知的宽度比例, 重新定位广告容器
        if(mH5ResizeWidthScale > 0 && mH5ResizeWidthScale < 1){
            layoutParams.width = (int) (layoutParams.width * mH5ResizeWidthScale);
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                TAG, "calculateSize", " ; width =  ", layoutParams.width, " , height = ", layoutParams.height
                , " , left = ", layoutParams.leftMargin, " , top = ", layoutParams.topMargin);

        // The web view's params must already be RelativeLayout params, which addView attaches;
        // they receive the container's final width and height.
        RelativeLayout.LayoutParams webLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        webLayoutParams.width = layoutParams.width;
        webLayoutParams.height = layoutParams.height;

        view.setLayoutParams(webLayoutParams);
        view.requestLayout();
        //更新广告占位区域, 用于和其他广告的重叠判断
        int left = layoutParams.leftMargin;
        int top = layoutParams.topMargin;
        int right = layoutParams.leftMargin + layoutParams.width;
        int bottom = layoutParams.topMargin + layoutParams.height;

        updateAdCategoryCoordinate(left, top, right, bottom);

        //透明度
        double sparkAmount = mContentAd.getTransparency();
        if (sparkAmount > 0 && sparkAmount < 1){
            mContentAdContainer.setAlpha((float)(1.0 -sparkAmount));
        }
        return layoutParams;
    }


    /**
     * A click may proceed with a non-empty click-through URL, or without one when the type is VIP
     * or deeplink.
     */
    private boolean clickUrlIsValid(CupidAD<CupidAdLinkCreative> ad) {
        if(ad == null) {
            return false;
        }
        String clickThroughUrl = ad.getClickThroughUrl();
        int clickThroughType = ad.getClickThroughType();
        return !StringUtils2.isEmpty(clickThroughUrl)
                || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()
                || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value();
    }

    private void closeContentAd() {
        // The close pingback goes first because destroyContentAd clears mCupidContentAd, after
        // which sendAdClosePingback would return without sending.
        sendAdClosePingback();
        destroyContentAd();
    }

    /**
     * Only the reason "timeout" tears down at once; any other reason, including the close-button
     * path from destroyContentAd, runs NOTIFY_AD_CREATIVE in the page and starts the timer.
     * Without both the panel and the task nothing happens, not even a teardown.
     */
    private void closeWebView(String closeReason) {
        if (mWebView == null || mScheduledAsyncTask == null) {
            return;
        }

        //time_out, 直接关闭广告
        if(TextUtils.equals("timeout", closeReason)){
            mCanClose = true;
            closeContentAd();
        }else{
            PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                    TAG, "loading js : ", "javascript:NOTIFY_AD_CREATIVE({action: 'ad_close'})");
            mWebView.loadUrlWithOutFilter("javascript:NOTIFY_AD_CREATIVE({action: 'ad_close'})");
            // Recorded before posting so the timeout runnable can tell whether the same ad is
            // still current when it fires.
            mClosingAd = mCupidContentAd;
            mScheduledAsyncTask.postDelayed(mLoadTimeoutRunnable, JS_LOAD_TIMEOUT);
        }
    }

    /**
     * 处理点击事件,根据jumpAction的动作来处理点击，一共有这5种类型：
     * <p>
     * 0，按广告默认设置跳转 1，进入App商店 2，进入webview 3，进入webview + 走下载 4，走上报逻辑
     */
    private void dealClickEvent(String jumpAction) {
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                TAG, " dealClickEvent jump_action:", jumpAction);

        // Codes 1 to 3 set the two download-type flags that generateParams copies into the click
        // params; 0 keeps the ad's own flags, 4 only reports the click, and any other value is
        // ignored.
        switch (jumpAction) {
            case "0":
                break;
            case "1":
                mCupidContentAd.setEnableWebviewForDownloadTypeAd(false);
                mCupidContentAd.setEnableDownloadForDownloadTypeAd(true);
                break;
            case "2":
                mCupidContentAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidContentAd.setEnableDownloadForDownloadTypeAd(false);
                break;
            case "3":
                mCupidContentAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidContentAd.setEnableDownloadForDownloadTypeAd(true);
                break;
            case "4":
                sendAdClickPingback(mCupidContentAd);
                return;
            default:
                return;
        }

        // handleClickEvents sends its own click pingback, so code 4, which returns above, is the
        // only path that reports without navigating.
        handleClickEvents(mCupidContentAd);
    }

    private void evaluateJavascript(String functionName) {

        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                TAG, "evaluateJavascript function:", functionName);

        // Returns quietly before the panel exists or after it is destroyed.
        if(mWebView == null || mWebView.getWebview() == null){
            return;
        }

        // The result is only logged; an IllegalStateException from the WebView is caught and
        // logged so a failed script call does not propagate.
        try{
            mWebView.getWebview().evaluateJavascript(functionName,
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                                    TAG, "evaluateJavascript onReceiveValue:", value);
                        }
                    });
        }catch (IllegalStateException exception){
            PlayerLog.errorArgs("PLAY_SDK_AD_CONTENT",
                    TAG, "exception when evaluateJavascript", exception);
            exception.printStackTrace();
        }
    }

    private PlayerCupidAdParams generateParams(CupidAD<CupidAdLinkCreative> ad) {
        PlayerCupidAdParams params = null;
        // Returns null when the ad or its creative is missing; handleClickEvents checks the
        // creative first, so it always gets a non-null result.
        if (ad != null && ad.getCreativeObject() != null) {
            params = new PlayerCupidAdParams();
            params.mAdId = ad.getAdId();
            params.mCupidClickThroughType = ad.getClickThroughType();
            params.mCupidClickThroughUrl = ad.getClickThroughUrl();
            params.mCupidType = 4111;
            params.mCupidTunnel = ad.getTunnel();
            params.mGamaCenterAdType = "ad_content";
            params.mAppIcon = ad.getCreativeObject().getAppIcon();
            params.mAppName = ad.getCreativeObject().getAppName();
            params.mPackageName = ad.getCreativeObject().getPackageName();
            // The click-through URL is also passed as the Qipu id field.
            params.mQipuId = ad.getClickThroughUrl();
            params.mDeeplink = ad.getCreativeObject().getDeeplink();
            params.mOrderItemType = ad.getOrderItemType();
            params.mOrderChargeType = ad.getOrderChargeType();
            params.mNeedDialog = ad.isNeedDialog();
            params.mAdExtrasInfo=ad.getAdExtrasInfo();
            params.mEnableDownloadForDownloadTypeAd = ad.isEnableDownloadForDownloadTypeAd();
            params.mEnableWebviewForDownloadTypeAd = ad.isEnableWebviewForDownloadTypeAd();
            params.mDetailPage = ad.getCreativeObject().getDetailPage();
            // Only direct-download ads carry the click-through URL as the APK download URL.
            if (ad.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                params.mApkDownloadUrl = ad.getClickThroughUrl();
            }
            params.negativeFeedbackConfigs = ad.getNegativeFeedbackConfigs();
        }
        return params;
    }

    /**
     * 处理点击广告事件
     */
    private void handleClickEvents(final CupidAD<CupidAdLinkCreative> ad) {
        // 判断网络不通就不响应点击事件
        if(NetworkUtils2.isOffline(QyContext.getAppContext())) {
            return;
        }

        if(ad == null || ad.getCreativeObject() == null) {
            return;
        }

        if(!clickUrlIsValid(ad)) {
            return;
        }

        // Player state 2 blocks clicks; all these checks run before any pingback, so a rejected
        // click is never reported.
        if(PlayerContext.getInstance().getState() == 2) {
            return;
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                TAG, " ContentAd clicked. adId:", ad.getAdId(), "");

        sendAdClickPingback(ad);

        // mIsShowHalf is forced false before the params are handed to CupidClickEvent together
        // with the host presenter.
        PlayerCupidAdParams params = generateParams(ad);
        params.mIsShowHalf = false;

        CupidClickEvent.onAdClicked(PlayerGlobalStatus.playerGlobalContext, params, mAdPresenter);
    }

    /**
     * 初始化webview 并设置一些监听，本地js
     */
    private void initWebview(String realUrl) {

        // Only one panel is built per instance: while mWebView exists, later ads reuse it with its
        // first configuration and only load a new URL; nothing is built without an activity.
        if(mWebView != null
                || mAdInvoker.getActivity() == null){
            return;
        }

        // The cast requires the player's activity to be a FragmentActivity.
        FragmentActivity activity = (FragmentActivity) mAdInvoker.getActivity();

        mWebView = new QYWebviewCorePanel(activity, activity);
        CommonWebViewConfiguration configuration = new CommonWebViewConfiguration
                .Builder()
                .url(mContentAd.getUrl())
                .appName(mContentAd.getAppName())
                .tunnel(mCupidContentAd.getTunnel())
                .adExtrasInfo(mCupidContentAd.getAdExtrasInfo())

                .titleBarVisible(false)
                .loadUrl(realUrl)
                .viewType("webivew")
                .scene(1)
                .bottomBarVisible(false)
                .transparentBackground(true).hideProgressBar(true)
                .shareEnabled(false)
                .sourceClass("GPhoneContentAdView")
                .disableAutoAddParams(AdUiUtils.adDisableAutoAddParamsSwitch())
                .adMode(true)
                .host(UrlConfigConstants.URL_DEFAULT_HOST)
                .path(UrlConfigConstants.URL_DEFAULT_PATH)
                .build();

        // The configuration carries the resolved load URL separately from the creative's url
        // field, with a transparent background and no title bar, bottom bar, progress bar or
        // sharing.
        mWebView.setWebViewConfiguration(configuration);

        //强制不缓存Webview.
        if(mWebView.getWebview() != null) {
            if (mWebView.getWebview().getSettings() != null) {
                mWebView.getWebview().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }

            mWebView.getWebview().setWebViewClient(new WebViewClient(){
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Logger2.warnArgs("PLAY_SDK_AD_OVERLAY", TAG,
                            "loading url failure, url : ", failingUrl, " errcode :", errorCode);

                    if(mCupidContentAd != null){
                        AdPingbackSender.sendCreativeEvent(mCupidContentAd.getAdId(),
                                CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1,
                                mCupidContentAd.getCreativeObject().getCreativeUrl());
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return  super.shouldOverrideUrlLoading(view, request);
                }
            });
        }

        //h5 ->  客户端
        JsBridgeRegistry.getInstance().addHandler(JSBRIDGE_AD_INTERACT, new JsBridgeRegistry.BridgeHandler() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, final JSONObject arguments, final JsCallback jsCallback) {
                // Bridge calls are re-posted onto the panel's UI thread before touching ad state;
                // calls without arguments, or arriving after the panel is destroyed, are dropped.
                if(arguments != null && mWebView != null) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            parseADCreative(arguments, jsCallback);
                        }
                    });
                }
            }
        });

    }

    /**
     * 初始化Webview并加载url
     */
    private void initWebviewAndLoadUrl(String url) {
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, " initWebviewAndLoadUrl:", url);

        // initWebview leaves mWebView null when there is no activity, in which case nothing is
        // added or loaded.
        initWebview(url);
        if(mWebView == null){
            return;
        }

        // The panel must be added before calculateSize, which reads and casts the RelativeLayout
        // params that addView attaches.
        addView(mWebView, null);
        mWebView.loadUrl(url);
        calculateSize(mWebView);
    }

    /**
     * 在移除UI的时候做一下处理
     */
    private void onUIDestroy() {
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, " onUIDestroy");
        if (mContentAdContainer != null) {
            mContentAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 解析和解决和H5的统一交互
     */
    private void parseADCreative(JSONObject arguments, JsCallback callBack) {
        // Messages arriving with no ad loaded, or after teardown, are ignored.
        if (mCupidContentAd == null || mWebView == null) {
            return;
        }

        String action = arguments.optString("ad_action");
        String reason = arguments.optString("reason");
        String closeReason = arguments.optString("ad_close_reason");
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                TAG, " h5 invoke native [action]:", action, " [reason]:", reason, " [close_reason]:",
                closeReason, arguments);

        if (StringUtils2.equals("ad_load_success", action)) {
            // Loading alone does not show the ad; this message, or the cooperation show callback,
            // makes the container visible, and the flag also unblocks changeVideoSize.
            mH5LoadSucceed = true;
            showWebview();

        } else if (StringUtils2.equals("ad_load_failed", action)) {
            // A load failure reported by the page is only sent as a creative event; the ad stays
            // until it is closed.
            AdPingbackSender.sendCreativeEvent(mCupidContentAd.getAdId(),
                    CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1,
                    mContentAd.getCreativeUrl());

        } else if (StringUtils2.equals("ad_start_animate_finish", action)) {
            // 首屏动画结束, 才能响应点击事件
            mCanClick = true;
        } else if (StringUtils2.equals("ad_close", action)) {
            //close
            String ad_close_reason = arguments.optString("ad_close_reason");
            // The page's reason decides whether teardown is immediate ("timeout") or a new close
            // handshake starts.
            closeWebView(ad_close_reason);
        } else if (StringUtils2.equals("ad_jump", action)) {
            //click
            if (!mCanClick) {
                return;
            }

            String jumpAction = arguments.optString("ad_jump_action");
            dealClickEvent(jumpAction);

        } else if(StringUtils2.equals("ad_resize",action)){
            JSONObject adSize = arguments.optJSONObject("ad_size");
            if(adSize != null){
                // A missing width defaults to 1, which leaves the size alone; the stored scale is
                // also applied by every later calculateSize.
                mH5ResizeWidthScale = (float) adSize.optDouble("width", 1);
                //重设其container, webview大小
                if(mH5ResizeWidthScale > 0 && mH5ResizeWidthScale < 1){
                    resizeContainerAndWebview(mH5ResizeWidthScale);
                }
            }
        }
    }

    /**
     * 移除广告重叠的坐标信息
     */
    private void removeAdCategoryCoordinate() {
        if(mCupidContentAd == null){
            return;
        }

        int adCategory = mCupidContentAd.getAdCategory();
        // Item 96 is the cooperation entry this view registers in updateAdModel; it is looked up
        // again here rather than held.
        AdItem adItem = mAdCooperateManager.getItem(96);
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                TAG, " removeAdCategoryCoordinate. adCategory: ", adCategory,
                " adItem: ", adItem);
        if (adItem != null) {
            adItem.removeCoordinate(adCategory);
            mAdCooperateManager.notifyAdItemUpdated(adItem);
            // Once no category has a rectangle left, the whole item is destroyed in the
            // cooperation manager.
            if (adItem.isMultiCoordinateMapEmpty()){
                PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                        TAG, ", removeAdCategoryCoordinate. categoryCoordinateEmpty! removeAd(COMMON_OVERLAY)");
                mAdCooperateManager.destroyAd(adItem);
            }
        }
    }

    /**
     * 设置广告容器位置,以及大小
     */
    private void resizeContainerAndWebview(float widthScale){
        if(widthScale <= 0 || widthScale >= 1 || mContentAdContainer == null || mWebView == null){
            return;
        }

        ViewGroup.LayoutParams containerLayoutParams = mContentAdContainer.getLayoutParams();
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, "resizeContainerAndWebview. originalWidth:",
                containerLayoutParams.width, "; resizeScale:", widthScale);
        // Non-positive widths, such as MATCH_PARENT or WRAP_CONTENT, give no pixel base to scale,
        // so nothing changes.
        if(containerLayoutParams.width <= 0){
            return;
        }

        // Example: a 400 px container at scale 0.5 becomes 200 px and the panel gets the same
        // width; unlike calculateSize, this path does not update the overlap rectangle.
        int newWidth = (int)(containerLayoutParams.width * widthScale);
        containerLayoutParams.width = newWidth;
        mContentAdContainer.setLayoutParams(containerLayoutParams);

        ViewGroup.LayoutParams webviewLayoutParams = mWebView.getLayoutParams();
        webviewLayoutParams.width = newWidth;
        mWebView.setLayoutParams(webviewLayoutParams);

        // Asks the page to redraw at its new width.
        evaluateJavascript("REPAINT_AD()");
    }

    /**
     * 发送广告点击打点
     */
    private void sendAdClickPingback(CupidAD<CupidAdLinkCreative> ad) {

        if (ad == null) {
            return;
        }

        // Reports through both the statistics tool and the ad pingback sender; the player info is
        // null when there is no invoker.
        PlayerInfo info = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildAdStatistics(ad, info,
                10), mIsFullScreen);

        CupidAdPingbackParams params = CupidAdPingbackParams.getParams(QyContext.getAppContext(), ad);
        AdPingbackSender.sendAdEventWithParams(ad.getAdId(), AdEvent.AD_EVENT_CLICK, params);
    }

    /**
     * 发送广告关闭打点
     */
    private void sendAdClosePingback() {

        if(mCupidContentAd == null){
            return;
        }

        PlayerInfo info = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        // Close is reported to the statistics tool and then sent as AD_EVENT_COMPLETE.
        mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildAdStatistics(mCupidContentAd, info,
                11), mIsFullScreen);

        AdPingbackSender.sendAdEvent(mCupidContentAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
    }

    /**
     * 展示Pingback收集
     */
    private void sendAdShowPingback() {
        if(mCupidContentAd == null){
            return;
        }

        // Outside directed ads report their show through the host, skipped when no host is set;
        // all others send AD_EVENT_START with context params.
        if (mCupidContentAd.getOutsideAdType() == CupidConstants.OutsideAdType.OUTSIDE_VIDEO_DIRECTED_AD){
            if(mAdPresenter != null){
                mAdPresenter.onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType.OUTSIDE_AD_SHOW, mCupidContentAd.getAdId());
            }
        } else {
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(QyContext.getAppContext(),
                    mCupidContentAd);
            AdPingbackSender.sendAdEventWithParams(mCupidContentAd.getAdId(), AdEvent.AD_EVENT_START, params);
        }
    }

    /**
     * 显示webview
     */
    private void showWebview() {
        // Each call that passes this check sends a show pingback, so a cooperation show after a
        // hide reports the ad again.
        if(doNotShowPortraitAd()){
            PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                    TAG, " showWebview but doNotShowPortraitAd!");
            // mIsAdShowing is left unchanged here, so a blocked ad is not restored by
            // onActivityResume.
            mContentAdContainer.setVisibility(View.GONE);
            return;
        }
        mContentAdContainer.setVisibility(View.VISIBLE);
        mIsAdShowing = true;
        sendAdShowPingback();
    }

    /**
     * 更新广告品类的坐标要展示在视频的哪个位置
     */
    private void updateAdCategoryCoordinate(int left, int top, int right, int bottom) {
        // Without an ad there is no category to key the rectangle; without an existing item 96 the
        // rectangle is dropped.
        if(mCupidContentAd == null){
            return;
        }

        int adCategory = mCupidContentAd.getAdCategory();
        AdCoordinate adCoordinate = new AdCoordinate(left, top, right, bottom);
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG,
                " updateAdCategoryCoordinate. category: ",adCategory,
                ", adCoordinate: ", adCoordinate);

        AdItem adItem = mAdCooperateManager.getItem(96);
        if (adItem != null) {
            adItem.putCoordinate(adCategory, adCoordinate);
            mAdCooperateManager.notifyAdItemUpdated(adItem);
        }
    }

    /**
     * 更新广告View
     */
    private void updateAdView() {

        if(mCupidContentAd == null){
            return;
        }

        // An ad without a creative URL gets no panel, no statistics and no pingbacks.
        String creativeUrl = mContentAd.getCreativeUrl();
        if (TextUtils.isEmpty(creativeUrl)) {
            return;
        }

        PlayerInfo info = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildAdUpdateStatistics(mCupidContentAd, info), mIsFullScreen);

        //启用缓存
        if(mCupidContentAd.getCacheCreative() == CACHE_CREATIVE_CODE){
            // The cached path joins the external files directory for the ad cache directly with
            // the URL's last path segment, so the cached file name must match that segment.
            String lastSeg = StorageUtils.getUriLastSegment(creativeUrl);
            String ad_cache = "puma/cube_cache/ad_cache";

            Uri creativeUri = Uri.parse("file://" + StorageUtils.getPlayerExternalFilesDir(PlayerGlobalStatus.playerGlobalContext,
                    ad_cache) + lastSeg);
            creativeUrl = creativeUri.toString();
        }

        // The loading event carries the URL actually loaded, which is the local file URI when
        // caching applies.
        AdPingbackSender.sendCreativeEvent(mCupidContentAd.getAdId(),
                CreativeEvent.CREATIVE_LOADING, -1, creativeUrl);

        //初始化Webview 并 开始加载广告Url
        initWebviewAndLoadUrl(creativeUrl);
        WebViewUtils.preLoadWebByCupidAD(QyContext.getAppContext(), mCupidContentAd);
    }

    public void destroyContentAd() {
        // Outside callers reach this branch first: without mCanClose the ad is not removed; the
        // page is asked to close, and teardown comes later through the timer or a "timeout"
        // reason.
        if(!mCanClose) {
            closeWebView("close_button");
            return;
        }

        // Destroying the panel and clearing the bridge key go together, so the next ad builds a
        // fresh panel and registers a new handler.
        if(mWebView != null){

            mWebView.destroy();
            JsBridgeRegistry.getInstance().clearHandlers(JSBRIDGE_AD_INTERACT);
            mWebView = null;
        }

        if(mCupidContentAd != null && mContentAd != null){
            onUIDestroy();
        }

        mIsAdShowing = false;

        // Must run before mCupidContentAd is cleared, since it needs the ad's category to remove
        // its rectangle.
        removeAdCategoryCoordinate();

        mCupidContentAd = null;
        mContentAd = null;
        mH5LoadSucceed = false;
    }

    /**
     * 非全屏(竖屏)时是否不显示内容广告
     */
    boolean doNotShowPortraitAd() {
        //全屏，正常展示
        if(mIsFullScreen){
            return false;
        }

        //没有广告, 不需要拦截
        if(mCupidContentAd == null){
            return false;
        }

        //如果有adInvoke, 则按照qiyiSdk的设置走.
        if(mAdInvoker != null){
            // Checks run in order: full screen always shows, no ad never blocks, then the player
            // config's portrait switch, then the server's half-overlay switch of 0; either switch
            // alone blocks.
            QYPlayerADConfig config = mAdInvoker.getAdConfig2();
            if(config != null){
                if(!config.showContentAdInPortrait()){
                    return true;
                }
            }
        }

        //后台下发关闭半屏展示
        if(mCupidContentAd.getHalfOverlaySwitch() == 0){
            return true;
        }

        return false;
    }

    @Override
    public void onActivityPause() {
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                TAG, ", onActivityPause. adShowing:", mIsAdShowing);
        // Only the container is hidden; the ad stays loaded and mIsAdShowing remains set for
        // resume.
        if(mIsAdShowing){
            if(mContentAdContainer != null){
                mContentAdContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResume() {
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                TAG, ", onActivityResume. adShowing:", mIsAdShowing, ", mIsHideByCooperate:",
                mIsHideByCooperate);
        // Resume restores visibility only if the ad was shown, cooperation has not hidden it and
        // the portrait rule still allows it.
        if(mIsAdShowing && !mIsHideByCooperate && !doNotShowPortraitAd()){
            if(mContentAdContainer != null){
                mContentAdContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {
        // Only portrait mode reacts; config must be non-null, and in full screen the change is
        // ignored.
        if(!mIsFullScreen){
            if(config.showContentAdInPortrait()){
                mContentAdContainer.setVisibility(View.VISIBLE);
            }else{
                mContentAdContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideAdViews() {

    }

    @Override
    public void setVRSubject(AdSubject VRSubject) {

    }

    @Override
    public void postEvent(int what, Bundle bundle) {

    }


    public void setAdPresenter(CupidAdHost presenter) {
        mAdPresenter = presenter;
        if (mAdPresenter != null) {
            // The cooperation manager comes from the presenter's renderer; a null presenter leaves
            // any earlier manager in place.
            mAdCooperateManager = mAdPresenter.getAdRenderer();
        }
    }

    @Override
    public void memberStatusChange() {

    }

    public void changeVideoSize(final boolean isVR, final boolean isToFull) {
        if (mCupidContentAd == null) {
            return;
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                TAG, " changeVideoSize isToFull:",isToFull,
                ", mH5LoadSucceed:", mH5LoadSucceed,
                ", mIsHideByCooperate:", mIsHideByCooperate);
        mIsVR = isVR;
        mIsFullScreen = isToFull;

        // The new mode is stored before this check because doNotShowPortraitAd reads
        // mIsFullScreen.
        if(doNotShowPortraitAd()){
            PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT",
                    TAG, " changeVideoSize doNotShowPortraitAd!");
            mContentAdContainer.setVisibility(View.GONE);
            return;
        }

        // An ad hidden by cooperation, or whose page has not reported success, keeps its state;
        // layout is recalculated only for a loaded page.
        if(mIsHideByCooperate || !mH5LoadSucceed){
            return;
        }

        mContentAdContainer.setVisibility(View.VISIBLE);
        calculateSize(mWebView);
        // Every size change that gets this far sends another show pingback.
        sendAdShowPingback();
    }

    @Override
    public void changeVideoSize(boolean isToFull, boolean isUseY1, int ratioType, int cropType) {
        changeVideoSize(isToFull, isUseY1);
    }

    public void switchToPip(boolean isInPictureInPictureMode) {

    }

    public void updateAdModel(CupidAD<CupidAdLinkCreative> cupidContentAd
            , boolean isFullScreen) {

        if(cupidContentAd == null){
            return;
        }

        mIsFullScreen = isFullScreen;
        // A new ad starts with mCanClose false, so closing it later goes through the page
        // handshake, and with the resize scale back at 1.
        mCupidContentAd = cupidContentAd;
        mContentAd = cupidContentAd.getCreativeObject();
        mCanClose = false;
        mH5ResizeWidthScale = 1;

        // An existing item 96 is reused; otherwise a new one is created with this view's listener,
        // through which the manager calls show and hide.
        AdItem adItem = mAdCooperateManager.getItem(96);
        if(adItem == null){
            adItem = new AdItem(96, null, mCooperateListener);
        }

        if(mContentAdContainer != null){
            mContentAdContainer.removeAllViews();
        }

        // The manager decides whether this ad may appear now; if not, no panel is built and
        // nothing loads, though the ad model stays stored.
        boolean canShowThisAd = mAdCooperateManager.showOrAddAd(adItem);
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG,
                ", can show this ad ? ", canShowThisAd);

        if (canShowThisAd) {
            updateAdView();
            mAdInitialized = true;
        }
    }

    @Override
    public void updateVr(int attr) {

    }

    @Override
    public void release(){
        // Forcing mCanClose skips the page handshake, so release tears down at once.
        mCanClose = true;
        mH5LoadSucceed = false;
        destroyContentAd();
        if(mContentAdContainer != null){
            mContentAdContainer.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows an H5 content ad over the player: a transparent web view sits in an overlay container
 * whose size and position come from the creative's scale fields. updateAdModel takes a new ad,
 * registers it with the ad cooperation manager, and, if allowed, loads the creative URL (a local
 * cached file when the ad asks for caching). The page then drives state through a JS bridge
 * handler: load success shows the container and sends the show pingback, animation end enables
 * clicks, jump runs click handling, resize narrows the width, and close starts a close handshake.
 * Closing sends a JS notification and arms a timeout; teardown happens only once mCanClose is
 * true. setAdPresenter must run before updateAdModel, because the cooperation manager comes from
 * the presenter.
 */
package com.iqiyi.video.adview.content;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdLinkCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.JsBridgeRegistry;
import com.iqiyi.webcontainer.webview.JsCallback;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import ad.cooperate.AdCooperateListener;
import ad.cooperate.AdCooperator;
import ad.cooperate.AdCoordinate;
import ad.cooperate.AdItem;

import app.ad2.AdViewCallback;

import app.network2.NetworkUtils2;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import cupid.pingback.AdPingbackSender;

import playerstate.PlayerContext;

import app.event2.UrlConfigConstants;

import subject.AdSubject;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import app.log4.PlayerLog;

import app.logging.Logger2;

public class GPhoneContentAdView implements AdViewCallback
{
    private static final String TAG = "{GPhoneContentAdView}";

    /**
     * Key of the JS bridge handler. It is registered when the web view is created and cleared when
     * it is destroyed, so both sites must use the same key.
     */
    private static final String JSBRIDGE_AD_INTERACT = "JSBRIDGE_AD_INTERACT";

    /**
     * Delay in milliseconds between asking the page to close the ad and forcing the close.
     */
    private static final int JS_LOAD_TIMEOUT = 3000;

    /**
     * Set only through setAdPresenter. It supplies the container dimensions and the cooperation
     * manager, and is passed to click handling. While it is null, calculateSize does nothing.
     */
    private CupidAdHost mAdPresenter;
    private PlayerControl mAdInvoker;
    private ScheduledAsyncTask mScheduledAsyncTask;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;

    private boolean mIsFullScreen;
    private boolean mIsVR;
    /**
     * Stays false until the page reports ad_start_animate_finish; ad_jump messages are ignored
     * before that.
     */
    private boolean mCanClick = false;
    /**
     * Gate for destroyContentAd. While false, a destroy request only starts the JS close
     * handshake. updateAdModel resets it to false; the timeout path and release set it to true.
     */
    private boolean mCanClose = false;
    private boolean mIsAdShowing;
    /**
     * Set when the page reports ad_load_success and cleared on teardown. changeVideoSize re-shows
     * the container only while it is true.
     */
    private boolean mH5LoadSucceed;
    /**
     * Width factor sent by the page in ad_resize. Only values strictly between 0 and 1 are
     * applied. It is reset to 1 for each new ad.
     */
    private float mH5ResizeWidthScale = 1.0f;

    private CupidAD<CupidAdLinkCreative> mCupidContentAd;
    private CupidAdLinkCreative mContentAd;
    private QYWebviewCorePanel mWebView;
    private RelativeLayout mContentAdContainer;
    private AdCooperator mAdCooperateManager;
    /**
     * Set by the cooperation listener's hide and cleared by its show. While true, changeVideoSize
     * and onActivityResume do not make the container visible.
     */
    private boolean mIsHideByCooperate; // 协同隐藏标志
    private boolean mAdInitialized = false;
    /**
     * Reference to the ad that was current when the close JS was sent. The timeout runnable
     * compares it by identity, so a timer armed for an earlier ad does nothing once a new ad
     * replaces it or teardown nulls the current ad.
     */
    private CupidAD<CupidAdLinkCreative> mCloseTimeoutAd;

    /**
     * When an ad's getCacheCreative equals this value, the creative is loaded from the local ad
     * cache directory instead of its remote URL.
     */
    private static final int CACHE_CREATIVE_CODE = 1;
    
    /**
     * Only finds the container in the overlay view. The presenter and cooperation manager are not
     * available yet, and updateAdModel dereferences the manager, so setAdPresenter must be called
     * first.
     */
    public GPhoneContentAdView(View adOverlayView, PlayerControl adInvoker, ScheduledAsyncTask scheduledAsyncTask, boolean isFullScreen) {
        mAdInvoker = adInvoker;
        mScheduledAsyncTask = scheduledAsyncTask;
        mIPlayerStatisticsTool = new GPhoneStatisticsTool();

        mContentAdContainer = (RelativeLayout) adOverlayView.findViewById(R.id.player_module_content_ad_container);
        mIsFullScreen = isFullScreen;
    }

    @Override
    public void changeVideoSize(boolean isVr, boolean isToFull, int width,
                                int height) {
        // Width and height are ignored; calculateSize takes the dimensions from the presenter
        // instead.
        changeVideoSize(isVr, isToFull);
    }

    /**
     * [方法名] changeVideoSize
     * [功能说明] 播放器尺寸变化回调
     * @param: isVR: 是否全景视频
     * @param: isToFull: 是否全屏
     * @return: 无
     */
    public void changeVideoSize(boolean isVR, boolean isToFull)
    {
        // With no ad held, nothing changes, including the VR and full-screen flags.
        if (mCupidContentAd == null) {
            return;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, " changeVideoSize isToFull:", isToFull,
            ", mH5LoadSucceed:", mH5LoadSucceed, ", mIsHideByCooperate:", mIsHideByCooperate);
        mIsVR = isVR;
        mIsFullScreen = isToFull;
        // In portrait with the ad disallowed, the container is hidden. Otherwise it is shown again
        // only if the page has loaded and cooperation has not hidden it; each such re-show
        // recomputes the size and sends the show pingback again.
        if (doNotShowPortraitAd()){
            PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, " changeVideoSize doNotShowPortraitAd!");
            mContentAdContainer.setVisibility(View.GONE);
        } else {
            if (!mIsHideByCooperate && mH5LoadSucceed) {
                mContentAdContainer.setVisibility(View.VISIBLE);
                calculateSize(mWebView);
                sendAdShowPingback();
            }
        }
    }

    /**
     * [方法名] addView
     * [功能说明] 添加webview
     * @param: view: webview; layoutParams: 布局参数
     * @return: 无
     */
    private void addView(View view, RelativeLayout.LayoutParams layoutParams) 
    {
        // The container holds at most one child, the web view.
        mContentAdContainer.removeAllViews();
        RelativeLayout.LayoutParams layoutParamsTmp = layoutParams;
        // Null params default to MATCH_PARENT. calculateSize overwrites width and height right
        // after the view is added.
        if(layoutParams == null){
            layoutParamsTmp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        mContentAdContainer.addView(view, layoutParamsTmp);
    }

    /**
     * [方法名] calculateSize
     * [功能说明] 计算并设置ad所需尺寸
     * @param: view: webview
     * @return: LayoutParams: 包含ad布局信息的布局对象
     */
    private RelativeLayout.LayoutParams calculateSize(View view)
    {
        // Callers ignore the returned params, so the null result here only means the layout is
        // left as it was.
        if (mCupidContentAd == null || mAdPresenter == null) {
            return null;
        }

        // Both dimensions come from the presenter, not from the view's measured size.
        int screenWidth = mAdPresenter.getAdContainerHeight();
        int screenHeight = mAdPresenter.getScreenHeight();
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, " calculateSize. mIsFullScreen:", mIsFullScreen, ", adId:",
            mCupidContentAd.getAdId(), ", screenWidth: ", screenWidth, ", screenHeight: ", screenHeight,
            ", mH5ResizeWidthScale:", mH5ResizeWidthScale);
        // For VR both dimensions are halved, for example 1920x1080 becomes 960x540.
        if (mIsVR) {
            screenWidth /= 2;
            screenHeight /= 2;
        }
        // Target box: for example, screen width 1000 with width scale 0.3 gives a target width of
        // 300.
        int targetWidth = (int) (screenWidth * mContentAd.getWidthScale());
        int targetHeight = (int) (screenHeight * mContentAd.getHeightScale());
        // A zero original size falls back to the target size, so the fit ratio is computed against
        // the target itself.
        int originWidth = mContentAd.getOriginalWidth() != 0 ? mContentAd.getOriginalWidth() : targetWidth;
        int originHeight = mContentAd.getOriginalHeight() != 0 ? mContentAd.getOriginalHeight() : targetHeight;
        double fitRatio = AdUiUtils.calculateImageRatio(originWidth, originHeight, targetWidth, targetHeight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentAdContainer.getLayoutParams();
        // The fitted rectangle is centred on the configured centre point. For example, screen
        // width 1000, centre X 0.8 and width 300 give leftMargin 800 - 150 = 650. Margins can go
        // negative when the centre is near an edge.
        layoutParams.width = (int)(originWidth * fitRatio);
        layoutParams.height = (int)(originHeight * fitRatio);
        layoutParams.leftMargin = (int)(screenWidth * mContentAd.getCenterXScale() - layoutParams.width / 2.0);
        layoutParams.topMargin = (int)(screenHeight * mContentAd.getCenterYScale() - layoutParams.height / 2.0);
        // The margins are computed before the width is scaled, so the narrower ad keeps its left
        // edge fixed rather than its centre.
        if (mH5ResizeWidthScale > 0 && mH5ResizeWidthScale < 1) {
            layoutParams.width = (int) (layoutParams.width * mH5ResizeWidthScale);
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, "calculateSize", " ; width =  ", layoutParams.width, " , height = ", layoutParams.height, " , left = ", layoutParams.leftMargin, " , top = ", layoutParams.topMargin);
        // The container's params are changed in place on the object the container holds. The web
        // view gets the same width and height so it fills the container.
        RelativeLayout.LayoutParams layoutParamsTmp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParamsTmp.width = layoutParams.width;
        layoutParamsTmp.height = layoutParams.height;
        view.setLayoutParams(layoutParamsTmp);
        view.requestLayout();

        // 通知广告品类层
        int left = layoutParams.leftMargin;
        int top = layoutParams.topMargin;
        int right = left + layoutParams.width;
        int bottom = top + layoutParams.height;
        updateAdCategoryCoordinate(left, top, right, bottom);

        // 根据配置信息设置透明度
        double alpha = mContentAd.getTransparency();
        if (alpha > 0 && alpha < 1) {
            mContentAdContainer.setAlpha((float) (1.0 - alpha));
        }

        return layoutParams;
    }

    /**
     * [方法名] updateAdView
     * [功能说明] 加载ad url
     * @return: 无
     */
    private void updateAdView()
    {
        if (mCupidContentAd == null) { // 容错
            return;
        }

        // An empty creative URL loads nothing and sends no statistics.
        String creativeUrl = mContentAd.getUrl();
        if (TextUtils.isEmpty(creativeUrl)) {
            return;
        }
        PlayerInfo playerInfo = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        // Show statistics are recorded when loading starts. This is separate from the show
        // pingback sent once the page reports success.
        mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildShowStatistics(mCupidContentAd, playerInfo), mIsFullScreen);

        // The cached path is plain concatenation of the directory and the URL's last segment, so
        // any separator has to come from getPlayerExternalFilesDir.
        if (mCupidContentAd.getCacheCreative() == CACHE_CREATIVE_CODE) {
            String fileName = StorageUtils.getUriLastSegment(creativeUrl);
            String fileDir = StorageUtils.getPlayerExternalFilesDir(PlayerGlobalStatus.playerGlobalContext,
                "puma/cube_cache/ad_cache");
            creativeUrl = Uri.parse("file://" + fileDir + fileName).toString();
        }
        // The loading event reports the final URL, either the local file or the remote one.
        AdPingbackSender.sendCreativeEvent(mCupidContentAd.getAdId(), CreativeEvent.CREATIVE_LOADING, -1, creativeUrl);

        initWebviewAndLoadUrl(creativeUrl);
        // Preloading of the ad's landing page is started after the creative load is under way.
        WebViewUtils.preLoadWebByCupidAD(QyContext.getAppContext(), mCupidContentAd);
    }

    /**
     * [方法名] initWebview
     * [功能说明] 创建webview及初始化webview
     * @param: url: ad url webview加载的url
     * @return: 无
     */
    private void initWebview(String url) {
        // The web view is created once and reused for later ads. Without an activity it stays null
        // and nothing is shown. The activity must be a FragmentActivity for the cast to succeed.
        if (mWebView == null && mAdInvoker.getActivity() != null) {
            FragmentActivity activity = (FragmentActivity)mAdInvoker.getActivity();
            mWebView = new QYWebviewCorePanel(activity, activity);
            // The load URL set in this configuration only applies on first creation; every ad,
            // including later ones, is loaded through initWebviewAndLoadUrl's explicit loadUrl.
            CommonWebViewConfiguration configuration = new CommonWebViewConfiguration.Builder()
                .setTitle(mContentAd.getTitle())
                .setAppName(mContentAd.getAppName())
                .setAdTunnel(mCupidContentAd.getTunnel())
                .setAdExtrasInfo(mCupidContentAd.getAdExtrasInfo())
                .setShowShareButton(false)
                .setLoadUrl(url)
                .setPlaySource("webivew")
                .setWebViewType(1)
                .setShowTitleBar(false)
                .setTransparentBackground(true)
                .setHideProgressBar(true)
                .setShowBottomBar(false)
                .setCallerTag("GPhoneContentAdView")
                .setDisableAutoAddParams(AdUiUtils.adDisableAutoAddParamsSwitch())
                .setIsAdWebView(true)
                .setUrlBlackList(UrlConfigConstants.URL_BLACK_LIST)
                .setUrlWhiteList(UrlConfigConstants.URL_WHITE_LIST)
                .build();
            mWebView.setWebViewConfiguration(configuration);

            if (mWebView.getWebview() != null) {
                if (mWebView.getWebview().getSettings() != null) {
                    // The web view cache is disabled, so each load goes to the source instead of
                    // reusing a cached copy.
                    mWebView.getWebview().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
                // The client reports page load errors as a creative HTTP failure event with the
                // creative URL. URL overriding keeps WebViewClient's default behaviour.
                mWebView.getWebview().setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {
                        Logger2.warnArgs("PLAY_SDK_AD_OVERLAY", TAG, "loading url failure, url : ", failingUrl, " errcode :", errorCode);
                        if (mCupidContentAd != null) {
                            AdPingbackSender.sendCreativeEvent(mCupidContentAd.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1,
                                mCupidContentAd.getCreativeObject().getUrl());
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                });
            }
            // The bridge handler posts each call onto the web view's queue before parsing, so
            // parseADCreative runs on the view's thread. Calls without data, or arriving after the
            // web view is gone, are dropped.
            JsBridgeRegistry.getInstance().addHandler(JSBRIDGE_AD_INTERACT, new JsBridgeRegistry.BridgeHandler()
            {
                @Override
                public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, final JSONObject data, JsCallback jsCallback) {

                    if (data != null && mWebView != null) {
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                parseADCreative(data, jsCallback);
                            }
                        });
                    }
                }
            });
        }
    }
    
    /**
     * [方法名] initWebviewAndLoadUrl
     * [功能说明] 创建并加载webview
     * @param: url: ad url webview加载的url
     * @return: 无
     */
    private void initWebviewAndLoadUrl(String url) {
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, " initWebviewAndLoadUrl:", url);
        initWebview(url);
        // No activity means no web view, so the ad is never added or sized.
        if (mWebView == null) {
            return;
        }
        // The view must be added before calculateSize, which casts the view's layout params to
        // RelativeLayout.LayoutParams; addView is what supplies those params.
        addView(mWebView, null);
        mWebView.loadUrl(url);

        calculateSize(mWebView);
    }

    /**
     * [方法名] onUIDestroy
     * [功能说明] destory 广告view
     * @return: 无
     */
    private void onUIDestroy() {
        // Only hides the container; the web view itself is destroyed by destroyContentAd.
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, " onUIDestroy");
        if (mContentAdContainer != null) {
            mContentAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * [方法名] parseADCreative
     * [功能说明] 解析JSBridge发送过来的js调用
     * @param: data: json数据 jsCallback: 回调
     * @return: 无
     */
    private void parseADCreative(JSONObject data, JsCallback jsCallback) {
        // 广告数据为空或WebView未创建时直接返回
        if (mCupidContentAd == null || mWebView == null) {
            return;
        }

        // optString returns an empty string for missing keys, so unknown or absent actions match
        // no branch and are ignored.
        String jsAction = data.optString("ad_action");
        String jsReason = data.optString("reason");
        String jsAdCloseReason = data.optString("ad_close_reason");
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, " h5 invoke native [action]:", jsAction,
            " [reason]:", jsReason, " [close_reason]:", jsAdCloseReason, data);

        // Apart from the cooperation listener's show, this is the only path that makes the ad
        // visible.
        if (StringUtils2.isEqual("ad_load_success", jsAction)) {
            // 如果aid资源加载成功
            mH5LoadSucceed = true;
            showWebview();
        } else if (StringUtils2.isEqual("ad_load_failed", jsAction)) {
            // 如果aid资源加载失败
            AdPingbackSender.sendCreativeEvent(mCupidContentAd.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1,
                mContentAd.getUrl());
        } else if (StringUtils2.isEqual("ad_start_animate_finish", jsAction)) {
            // 动画播放完成，设置可点击
            mCanClick = true;
        } else if (StringUtils2.isEqual("ad_close", jsAction)) {
            // 页面关闭
            closeWebView(data.optString("ad_close_reason"));
        } else if (StringUtils2.isEqual("ad_jump", jsAction)) {
            // 页面点击事件
            if (!mCanClick) {
                return;
            }
            String jumpAction = data.optString("ad_jump_action");
            dealClickEvent(jumpAction);
        } else if (StringUtils2.isEqual("ad_resize", jsAction)) {
            // ad_resize 事件
            JSONObject adSize = data.optJSONObject("ad_size");
            if (adSize != null) {
                // A missing width defaults to 1.0, which changes nothing. The value is stored even
                // when out of range, but both this method and calculateSize apply it only between
                // 0 and 1. For example, 0.5 halves the width.
                mH5ResizeWidthScale = (float) adSize.optDouble("width", 1.0f);
                if (mH5ResizeWidthScale > 0 && mH5ResizeWidthScale < 1) {
                    resizeContainerAndWebview(mH5ResizeWidthScale);
                }
            }
        }
    }

    /**
     * [方法名] resizeContainerAndWebview
     * [功能说明] 调整广告view容器及webview宽度
     * @param: resizeScale: 调整的宽度比例
     * @return: 无
     */
    private void resizeContainerAndWebview(float resizeScale) {
        // The scale is checked again because this method can only narrow the width, never widen
        // it.
        if (resizeScale <= 0 || resizeScale >= 1 || mContentAdContainer == null || mWebView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mContentAdContainer.getLayoutParams();
        int originalWidth = layoutParams.width;
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, "resizeContainerAndWebview. originalWidth:",
            originalWidth, "; resizeScale:", resizeScale);

        // A width of 0 or less means the container has no explicit pixel width (MATCH_PARENT is
        // -1, WRAP_CONTENT is -2), so nothing is resized. Successive resizes multiply: 0.5 twice
        // gives a quarter of the width.
        if (originalWidth > 0) {
            layoutParams.width = (int) (originalWidth * resizeScale);
            mContentAdContainer.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams webviewParams = mWebView.getLayoutParams();
            webviewParams.width = layoutParams.width;
            mWebView.setLayoutParams(webviewParams);
            // Tells the page to redraw at the new width.
            evaluateJavascript("REPAINT_AD()");
        }
    }

    /**
     * [方法名] closeWebview
     * [功能说明] 关闭广告webview
     * @param: msg: 关闭广告时传递回来的原因
     * @return: 无
     */
    private void closeWebView(String msg) {
        if (mWebView == null || mScheduledAsyncTask == null) {
            return;
        }
        // 调用js方法关闭广告
        if (TextUtils.equals("timeout", msg)) {
            // 动画超时，兜底逻辑
            mCanClose = true;
            closeContentAd();
        } else {
            // Any other reason asks the page to run its close and arms the timer. When the timer
            // fires for the same ad, the close is forced. The page can also end the wait early by
            // sending ad_close with reason "timeout".
            String js = "javascript:NOTIFY_AD_CREATIVE({action: 'ad_close'})";
            PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, "loading js : ", js);
            mWebView.loadUrlWithOutFilter(js);
            mCloseTimeoutAd = mCupidContentAd;
            mScheduledAsyncTask.postDelayed(mLoadTimeoutRunnable, JS_LOAD_TIMEOUT);
        }
    }

    /**
     * [方法名] closeContentAd
     * [功能说明] 关闭广告，发送广告关闭相关pingback，销毁资源
     * @return: 无
     */
    private void closeContentAd() {
        // The pingback must be sent before teardown, because teardown nulls the ad that the
        // pingback reads.
        sendAdClosePingback();
        destroyContentAd();
    }

    private Runnable mLoadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, ", load timeout ");
            // A timer left over from a replaced or already-destroyed ad is ignored.
            if (mCloseTimeoutAd != mCupidContentAd) {
                return;
            }
            // webview close广告后加载js超时，设置canclose=true并关闭广告
            mCanClose = true;
            closeContentAd();
        }
    };

    /**
     * [方法名] showWebview
     * [功能说明] 展示广告view，发送展示pingback
     * @return: 无
     */
    private void showWebview() {
        if (doNotShowPortraitAd()){
            PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, " showWebview but doNotShowPortraitAd!");
            mContentAdContainer.setVisibility(View.GONE);
            return;
        }
        mContentAdContainer.setVisibility(View.VISIBLE);
        // This flag is set only here. Pause and resume use it to decide whether to hide and
        // restore the container.
        mIsAdShowing = true;
        sendAdShowPingback();
    }

    /**
     * [方法名] evaluateJavascript
     * [功能说明] 执行javascript方法
     * @param: function: 执行的方法名
     * @return: 无
     */
    private void evaluateJavascript(String function) 
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, "evaluateJavascript function:", function);
        // evaluateJavascript may throw IllegalStateException, which is logged and swallowed so a
        // bad script call does not crash the player.
        if (mWebView != null && mWebView.getWebview() != null) {
            try {
                mWebView.getWebview().evaluateJavascript(function, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, "evaluateJavascript onReceiveValue:", s);
                    }
                });
            } catch (IllegalStateException e) {
                PlayerLog.errorArgs("PLAY_SDK_AD_CONTENT", TAG, "exception when evaluateJavascript", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * [方法名] dealClickEvent
     * [功能说明] 根据点击事件类型执行相应动作
     * @param: jumpAction: 点击事件类型
     * @return: 无
     */
    private void dealClickEvent(String jumpAction) {
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, " dealClickEvent jump_action:", jumpAction);
        // H5的jump_action 0-4 区分点击webview、下载或webview+下载
        switch (jumpAction) {
            case "0":
                break;
            case "1":
                //不打开H5, 下载
                mCupidContentAd.setEnableWebviewForDownloadTypeAd(false);
                mCupidContentAd.setEnableDownloadForDownloadTypeAd(true);
                break;
            case "2":
                //打开H5, 不下载
                mCupidContentAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidContentAd.setEnableDownloadForDownloadTypeAd(false);
                break;
            case "3":
                //打开H5, 下载
                mCupidContentAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidContentAd.setEnableDownloadForDownloadTypeAd(true);
                break;
            case "4":
                //只发送点击pingback
                sendAdClickPingback(mCupidContentAd);
                return;
            default:
                return;
        }
        // Reached only for codes 0 to 3. The flags set above are copied into the click params by
        // generateParams.
        handleClickEvents(mCupidContentAd);
    }

    /**
     * [方法名] clickUrlIsValid
     * [功能说明] 判断点击链接是否有效
     * @param: adData: 广告信息
     * @return: 有效时返回true; 无效时返回false
     */
    private boolean clickUrlIsValid(CupidAD<CupidAdLinkCreative> adData) {
        if (adData == null) {
            return false;
        }
        String url = adData.getClickThroughUrl();
        int clickThroughType = adData.getClickThroughType();
        // A click is valid when the URL is non-empty, or when the type is VIP or deeplink, which
        // can proceed without a URL.
        if (StringUtils2.isEmpty(url)
            && (clickThroughType != CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()
                        && clickThroughType != CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value())) {
            return false;
        }
        return true;
    }

    /**
     * [方法名] generateParams
     * [功能说明] Cupid广告点击时所需参数
     * @param: adData: 广告信息
     * @return: 广告点击所需参数
     */
    private PlayerCupidAdParams generateParams(CupidAD<CupidAdLinkCreative> adData) {
        if (adData == null || adData.getCreativeObject() == null) {
            return null;
        }
        PlayerCupidAdParams adParams = new PlayerCupidAdParams();
        adParams.mAdId = adData.getAdId();
        adParams.mCupidClickThroughType = adData.getClickThroughType();
        adParams.mCupidClickThroughUrl = adData.getClickThroughUrl();
        // Fixed type value for this ad slot, together with the "ad_content" label on the next
        // lines.
        adParams.mCupidType = 4111;
        adParams.mCupidTunnel = adData.getTunnel();
        adParams.mGamaCenterAdType = "ad_content";
        adParams.mAppIcon = adData.getCreativeObject().getAppIcon();
        adParams.mAppName = adData.getCreativeObject().getAppName();
        adParams.mPackageName = adData.getCreativeObject().getPackageName();
        // The qipu id is filled from the click-through URL.
        adParams.mQipuId = adData.getClickThroughUrl();
        adParams.mDeeplink = adData.getCreativeObject().getDeeplink();
        adParams.mOrderItemType = adData.getOrderItemType();
        adParams.mOrderChargeType = adData.getOrderChargeType();
        adParams.mNeedDialog = adData.isNeedDialog();
        adParams.mAdExtrasInfo = adData.getAdExtrasInfo();
        adParams.mEnableDownloadForDownloadTypeAd = adData.isEnableDownloadForDownloadTypeAd();
        adParams.mEnableWebviewForDownloadTypeAd = adData.isEnableWebviewForDownloadTypeAd();
        adParams.mDetailPage = adData.getCreativeObject().getDetailPage();
        // For direct-download ads, the click-through URL also serves as the APK download URL.
        if (adData.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            adParams.mApkDownloadUrl = adData.getClickThroughUrl();
        }
        adParams.negativeFeedbackConfigs = adData.getNegativeFeedbackConfigs();
        return adParams;
    }

    /**
     * [方法名] handleClickEvents
     * [功能说明] 广告点击处理
     * @param: adData: 广告信息
     * @return: 无
     */
    private void handleClickEvents(CupidAD<CupidAdLinkCreative> adData) {
        // The guards run in order: offline, missing creative, invalid click URL, play mode 2.
        // Failing any of them sends no click pingback.
        if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            return;
        }
        if (adData == null || adData.getCreativeObject() == null) {
            return;
        }
        if (!clickUrlIsValid(adData)) {
            return;
        }
        if (PlayerContext.getInstance().getPlayMode() == 2) {
            return;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, " ContentAd clicked. adId:", adData.getAdId(), "");

        sendAdClickPingback(adData);
        PlayerCupidAdParams adParams = generateParams(adData);
        // generateParams cannot return null here, because the ad and its creative were checked
        // above.
        adParams.mIsShowHalf = false;
        CupidClickEvent.onAdClicked(PlayerGlobalStatus.playerGlobalContext, adParams, mAdPresenter);
    }

    /**
     * [方法名] sendAdShowPingback
     * [功能说明] 广告展示pingback
     * @return: 无
    */
    private void sendAdShowPingback() {
        if (mCupidContentAd == null) {
            return;
        }
        // Outside directed ads report their show through the presenter, and nothing is sent if
        // there is no presenter. All other ads send an AD_EVENT_START pingback.
        if (mCupidContentAd.getOutsideAdType() == CupidConstants.OutsideAdType.OUTSIDE_VIDEO_DIRECTED_AD) {
            if (mAdPresenter != null) {
                mAdPresenter.onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType
                    .OUTSIDE_AD_SHOW, mCupidContentAd.getAdId());
            }
        } else {
            CupidAdPingbackParams pingbackParams = CupidAdPingbackParams.getParams(QyContext.getAppContext(),
                mCupidContentAd);
            AdPingbackSender.sendAdEventWithParams(mCupidContentAd.getAdId(), AdEvent.AD_EVENT_START, pingbackParams);
        }
    }

    /**
     * [方法名] sendAdClosePingback
     * [功能说明] 广告关闭pingback
     * @return: 无
     */
    private void sendAdClosePingback() {
        if (mCupidContentAd == null) {
            return;
        }
        // The close is recorded in statistics and sent as AD_EVENT_COMPLETE.
        PlayerInfo playerInfo = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildEventStatistics(mCupidContentAd, playerInfo, 11),
            mIsFullScreen);
        AdPingbackSender.sendAdEvent(mCupidContentAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
    }

    /**
     * [方法名] sendAdClickPingback
     * [功能说明] 广告点击pingback
     * @return: 无
     */
    private void sendAdClickPingback(CupidAD<CupidAdLinkCreative> adData) {
        if (adData == null) {
            return;
        }
        // 点击日志
        PlayerInfo playerInfo = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        // Click statistics use event code 10, where the close path uses 11. An AD_EVENT_CLICK
        // pingback follows.
        mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildEventStatistics(adData, playerInfo, 10),
            mIsFullScreen);
        CupidAdPingbackParams pingbackParams = CupidAdPingbackParams.getParams(QyContext.getAppContext(), adData);
        AdPingbackSender.sendAdEventWithParams(adData.getAdId(), AdEvent.AD_EVENT_CLICK, pingbackParams);
    }
    
    /**
     * [方法名] destroyContentAd
     * [功能说明] 销毁contentad
     * @return: 无
     */
    public void destroyContentAd() {
        // The first call with mCanClose false only starts the JS handshake. Real teardown happens
        // when closeContentAd re-enters after mCanClose has been set.
        if (!mCanClose) {
            closeWebView("close_button");
            return;
        }
        // The bridge handler is cleared together with the web view, so the next web view registers
        // a new one.
        if (mWebView != null) {
            mWebView.destroy();
            JsBridgeRegistry.getInstance().clearHandlers(JSBRIDGE_AD_INTERACT);
            mWebView = null;
        }
        if (mCupidContentAd != null && mContentAd != null) {
            onUIDestroy();
        }
        mIsAdShowing = false;
        // This must run before the ad is nulled, because it reads the ad's category.
        removeAdCategoryCoordinate();
        mCupidContentAd = null;
        mContentAd = null;
        mH5LoadSucceed = false;
    }

    /**
     * Records the ad's rectangle under its category in cooperation item 96, the same item id used
     * by updateAdModel and removeAdCategoryCoordinate, then notifies the manager. If the item does
     * not exist, nothing is recorded.
     */
    private void updateAdCategoryCoordinate(int left, int top, int right, int bottom) {
        if (mCupidContentAd == null) {
            return;
        }
        //步骤1 将广告更新到品类体系
        int adCategory = mCupidContentAd.getAdCategory();
        AdCoordinate adCoordinate = new AdCoordinate(left, top, right, bottom);
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, " updateAdCategoryCoordinate. category: ", adCategory, ", adCoordinate: ", adCoordinate);
        AdItem adItem = mAdCooperateManager.getItem(96);
        if (adItem != null) {
            adItem.putCoordinate(adCategory, adCoordinate);
            //步骤2 通知广告品类体系更新了
            mAdCooperateManager.notifyAdItemUpdated(adItem);
        }
    }


    private void removeAdCategoryCoordinate() {
        if (mCupidContentAd == null) {
            return;
        }
        int adCategory = mCupidContentAd.getAdCategory();
        AdItem adItem = mAdCooperateManager.getItem(96);
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, " removeAdCategoryCoordinate. adCategory: ", adCategory, " adItem: ", adItem);
        if (adItem != null) {
            adItem.removeCoordinate(adCategory);
            mAdCooperateManager.notifyAdItemUpdated(adItem);
            // Once the last category coordinate is gone, the whole cooperation item is destroyed.
            if (adItem.isMultiCoordinateMapEmpty()) {
                PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, ", removeAdCategoryCoordinate. categoryCoordinateEmpty! removeAd(COMMON_OVERLAY)");
                mAdCooperateManager.destroyAd(adItem);
            }
        }
    }

    /**
     * A null ad is ignored and the current ad stays in place.
     */
    public void updateAdModel(CupidAD<CupidAdLinkCreative> cupidAD, boolean isFullScreen) {
        if (cupidAD == null) {
            return;
        }
        mIsFullScreen = isFullScreen;
        mCupidContentAd = cupidAD;
        mContentAd = cupidAD.getCreativeObject();
        // Per-ad state is reset. The web view, if one exists, is kept and reused.
        mCanClose = false;
        mH5ResizeWidthScale = 1.0f;
        // ==> 品类协同，没有item时直接创建
        AdItem cooperateItem = mAdCooperateManager.getItem(96);
        if (cooperateItem == null) {
            cooperateItem = new AdItem(96, null, mCooperateListener);
        }
        if (null != mContentAdContainer) {
            mContentAdContainer.removeAllViews();
        }
        // The cooperation manager decides whether the ad may show now. If it says no, nothing is
        // loaded for this ad.
        boolean canShowAdOfLevel = mAdCooperateManager.showOrAddAd(cooperateItem);
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, ", can show this ad ? ", canShowAdOfLevel);
        if (canShowAdOfLevel) {
            updateAdView();
            mAdInitialized = true;
        }

    }

    public void switchToPip(boolean isInPipMode){

    }

    /*
     * Called when the host activity is paused.
     */
    @Override
    public void onActivityPause(){

        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, ", onActivityPause. adShowing:", mIsAdShowing);
        // The container is hidden but mIsAdShowing is kept, so resume can restore it.
        if (mIsAdShowing && mContentAdContainer != null) {
            mContentAdContainer.setVisibility(View.GONE);
        }
    }

    /*
     * Called when the host activity is resumed.
     */
    @Override
    public void onActivityResume(){
        PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, ", onActivityResume. adShowing:", mIsAdShowing,
            ", mIsHideByCooperate:", mIsHideByCooperate);
        // Resume restores the container only if the ad was showing, cooperation has not hidden it,
        // and the portrait rules allow it.
        if (mIsAdShowing && !mIsHideByCooperate && !doNotShowPortraitAd() && mContentAdContainer != null) {
            mContentAdContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAdViews() {
    }

    @Override
    public void release() {
        // Setting mCanClose first makes destroyContentAd tear down at once, skipping the JS
        // handshake.
        mCanClose = true;
        mH5LoadSucceed = false;
        destroyContentAd();
        if (mContentAdContainer != null) {
            mContentAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void postEvent(int type, Bundle data) {
    }

    public void setAdPresenter(CupidAdHost adPresenter) {
        this.mAdPresenter = adPresenter;
        if (null != adPresenter) {
            // The cooperation manager is taken from the presenter and is needed by updateAdModel
            // and the coordinate methods.
            mAdCooperateManager = mAdPresenter.getAdRenderer();
        }
    }

    /**
     * show() goes through showWebview, so the portrait rules still apply, then clears the hide
     * flag and always returns true. hide() hides the container and sets the flag.
     */
    private AdCooperateListener mCooperateListener = new AdCooperateListener()
    {
        @Override
        public boolean show() {
            PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, " CooperateListener show");
            showWebview();
            mIsHideByCooperate = false;
            return true;
        }

        @Override
        public void hide() {
            PlayerLog.infoArgs("PLAY_SDK_AD_CONTENT", TAG, " CooperateListener show");
            if (mContentAdContainer != null) {
                mContentAdContainer.setVisibility(View.GONE);
            }
            mIsHideByCooperate = true;
        }

        @Override
        public void showOrHideWholeCorner(boolean isHideWholeCorner, boolean needCleanBg) {
        }
    };

    @Override
    public void setVRSubject(AdSubject adSubject) {
        //do nothing
    }

    @Override
    public void updateVr(int vr) {
        //do nothing
    }

    @Override
    public void memberStatusChange() {
        //do nothing
    }

    public void onQYPlayerConfigChanged(QYPlayerADConfig adConfig) {
        // In full screen, visibility is left to the other paths. In portrait, the config decides
        // directly.
        if (!mIsFullScreen) {
            mContentAdContainer.setVisibility(adConfig.showContentAdInPortrait() ?  View.VISIBLE : View.GONE);
        }
    }

    /*
     * 竖屏状态下是否不显示广告
     */
    boolean doNotShowPortraitAd() {
        // Full screen, or having no ad, never blocks display. In portrait, the ad is hidden when
        // the player config disallows portrait content ads or the ad's half-overlay switch is 0.
        if (mIsFullScreen || mCupidContentAd == null)
            return false;

        if (mAdInvoker != null) {
            QYPlayerADConfig adConfig = mAdInvoker.getAdConfig2();
            if (adConfig != null && !adConfig.showContentAdInPortrait()) {
                return true;
            }
        }
        if (mCupidContentAd.getHalfOverlaySwitch() == 0) {
            return true;
        }
        return false;
    }
}

/*
 * Shows an HTML5 pause ad in a web panel placed inside a container the caller supplies, and
 * reports what the page does back to the owning H5PauseAdRender. loadCupidAd or loadEmptyPage
 * creates the panel on first use, registers a JS bridge handler, styles and attaches the panel,
 * applies settings and then starts the load. Bridge messages are posted to the panel and handled
 * by parseADCreative. For creatives not marked JS-interactive, WebView chrome and client callbacks
 * take over: they infer success from load progress, report errors and route link taps through
 * urlLoading. A shared mCanClick flag blocks clicks until the page is ready, and release destroys
 * the panel and removes the bridge handler.
 */
package com.iqiyi.video.adview.pause.render;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.commonverlay.GPhoneCommonOverlayView;
import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.JsBridgeRegistry;
import com.iqiyi.webcontainer.webview.JsCallback;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.event2.UrlConfigConstants;

import org.json.JSONObject;

import app.log4.PlayerLog;
import cupid.pingback.AdPingbackSender;

public class PauseAdWebView {

    private static final String TAG = "{PauseAdWebView}";
    private QYWebviewCorePanel mWebviewPanel;
    /**
     * URL schemes that load inside this same WebView instead of being handed off. The static block
     * fills the list once, and it is checked by exact match against Uri.getScheme(), so case
     * matters.
     */
    private static List<String> allowList = new ArrayList<>();
    /**
     * Set by onReceivedError and cleared before each new load or in-view navigation. While it is
     * set, progress callbacks do not report success.
     */
    private boolean mIsError;
    private static final int JS_LOAD_TIMEOUT = 3000;

    private H5PauseAdRender mParentView;
    private final FragmentActivity mActivity;
    private RelativeLayout mWebViewContainer;
    private ProgressBar mProgressBar;
    /**
     * Set to true when the page reports that its start animation is finished, or for
     * non-interactive pages when progress passes 85. Nothing in this class sets it back to false.
     */
    private boolean mCanClick = false;
    /**
     * loadCupidAd replaces this, so the ad given to the constructor is used only until the first
     * accepted load.
     */
    private CupidAD<CardAdData> mCupidPauseAd;

    static {
        allowList.add("http");
        allowList.add("https");
        allowList.add("about");
        allowList.add("javascript");
    }

    /**
     * Only stores references. No web panel exists until loadCupidAd or loadEmptyPage runs.
     */
    public PauseAdWebView(FragmentActivity mActivity, RelativeLayout mWebViewContainer, ProgressBar mProgressBar, CupidAD<CardAdData> mCupidPauseAd, H5PauseAdRender mParentView) {
        this.mActivity = mActivity;
        this.mWebViewContainer = mWebViewContainer;
        this.mProgressBar = mProgressBar;
        this.mCupidPauseAd = mCupidPauseAd;
        this.mParentView = mParentView;
    }

    // 背景设为透明
    private void clearContainerAndAddWebView() {
        // All children are removed before the panel is added, so repeated loads re-add the same
        // panel instead of stacking copies. The panel fills the container in both directions.
        if (mWebViewContainer != null) {
            mWebViewContainer.setBackgroundColor(Color.TRANSPARENT);
            mWebViewContainer.removeAllViews();
            RelativeLayout.LayoutParams webViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mWebViewContainer.addView(mWebviewPanel, webViewLp);
        }
    }

    /**
     * Jump actions 1 to 3 set the ad's two download-type flags (1 means download only, 2 means web
     * page only, 3 means both) and then open click details. Action "0" leaves the flags unchanged
     * but still opens details. Action "4" only sends a click pingback. Any other value is ignored,
     * including the empty string optString gives for a missing key.
     */
    private void dealClickEvent(String jumpAction, String clickArea) {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " h5 invoke native : ad_jump ; jump_action:", jumpAction, ", clickArea:", clickArea);
        switch (jumpAction) {
            case "0":
                break;
            case "1":
                mCupidPauseAd.setEnableWebviewForDownloadTypeAd(false);
                mCupidPauseAd.setEnableDownloadForDownloadTypeAd(true);
                break;
            case "2":
                mCupidPauseAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidPauseAd.setEnableDownloadForDownloadTypeAd(false);
                break;
            case "3":
                mCupidPauseAd.setEnableWebviewForDownloadTypeAd(true);
                mCupidPauseAd.setEnableDownloadForDownloadTypeAd(true);
                break;
            case "4":
                mParentView.sendClickPingback(clickArea);
                return;
            default:
                return;
        }
        mParentView.handleClickDetails(clickArea, true);
    }

    /**
     * Returns without doing anything if the panel, its WebView or its settings are missing. The
     * cache is disabled so every load fetches the page again, and media may start playing without
     * a user gesture.
     */
    private void doWebViewSettings() {
        if (mWebviewPanel != null) {
            WebView webView = mWebviewPanel.getWebview();
            if (webView == null) {
                return;
            }
            WebSettings settings = webView.getSettings();
            if (settings == null) {
                return;
            }
            settings.setDefaultTextEncodingName("utf-8");
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * The order matters. The panel must exist before it is styled, attached, given a download
     * listener and configured. setDownloadListener does not null-check the panel, so it depends on
     * the early return here.
     */
    private void initWebView() {
        newWebViewIfNull();
        if (mWebviewPanel == null) {
            return;
        }
        setWebViewBackgroudAndStyle();
        clearContainerAndAddWebView();
        setDownloadListener();
        doWebViewSettings();
    }

    /**
     * resolveActivity is checked before starting, so nothing is launched on a device with no app
     * that handles ACTION_DIAL.
     */
    private void jump2DialPage(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mActivity != null && intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
        }
    }

    /**
     * The panel is built once per instance. The bridge handler is registered under the fixed name
     * "JSBRIDGE_AD_INTERACT", and release clears it. Posting to the panel moves parseADCreative
     * onto the view's UI thread. Messages with null data are dropped, and so are messages that
     * arrive after release.
     */
    private void newWebViewIfNull() {
        if (mWebviewPanel == null) {
            mWebviewPanel = new QYWebviewCorePanel(mActivity, mActivity);
            JsBridgeRegistry.getInstance().addHandler("JSBRIDGE_AD_INTERACT", new JsBridgeRegistry.BridgeHandler() {
                @Override
                public void invoke(Activity activity, QYWebviewCorePanel webviewCorePanel, JSONObject data, JsCallback jscallback) {
                    if (data == null) {
                        return;
                    }
                    if (mWebviewPanel != null) {
                        mWebviewPanel.post(new Runnable() {
                            @Override
                            public void run() {
                                parseADCreative(data);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Dispatches on ad_action. A missing key reads as "", and unknown actions are ignored. ad_jump
     * is dropped until mCanClick is set, so taps made during the start animation have no effect.
     */
    private void parseADCreative(JSONObject data) {
        if (mWebviewPanel == null) {
            return;
        }

        String action = data.optString("ad_action");
        String reason = data.optString("ad_close_reason");
        String clickArea = data.optString("ad_click_area");
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " h5 invoke native [ad_action]:", action, " [ad_close_reason]:", reason, ", [ad_click_area]:", clickArea);
        if (StringUtils.isEqual("ad_load_success", action)) {// H5加载成功
            mParentView.onH5LoadSucceed();
        } else if (StringUtils.isEqual("ad_load_failed", action)) {// H5加载失败
            mParentView.onH5LoadFailed();
            // The failure pingback carries -1 and the creative's H5 URL, the same as the WebView
            // error path.
            AdPingbackSender.sendCreativeEvent(mCupidPauseAd.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, mCupidPauseAd.getCreativeObject().getH5Url());
        } else if (StringUtils.isEqual("ad_start_animate_finish", action)) {
            mCanClick = true;
        } else if (StringUtils.isEqual("ad_close", action)) {// H5主动关闭
            mParentView.closeAd();
        } else if (StringUtils.isEqual("ad_jump", action)) {
            if (!mCanClick) {
                return;
            }
            String jumpAction = data.optString("ad_jump_action");
            dealClickEvent(jumpAction, clickArea);
        } else if (StringUtils.isEqual("ad_feedback", action)) {
            mParentView.onFeedbackIconClicked();
        }
    }

    /**
     * Any download the page triggers is not fetched in the WebView. It is handed off as an
     * ACTION_VIEW intent for the download URL.
     */
    private void setDownloadListener() {
        if (mWebviewPanel.getWebview() != null) {
            mWebviewPanel.getWebview().setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    if (mActivity == null) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Installed only for non-interactive creatives. Those pages send no bridge messages, so
     * readiness and errors are inferred from WebView callbacks.
     */
    private void setOuterH5WebviewClient() {
        if (mWebviewPanel != null && mWebviewPanel.getWebview() != null) {
            mWebviewPanel.getWebview().setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onProgressChanged ", newProgress, "");
                    // For example, progress 80 does nothing. Progress 90 enables clicks and
                    // reports success unless an error was seen. A later 100 reports success again,
                    // so onH5LoadSucceed can run more than once per load.
                    if (newProgress > 85) {
                        mCanClick = true;
                        if (mParentView != null && !mIsError) {
                            mParentView.onH5LoadSucceed();
                        }
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });

            mWebviewPanel.getWebview().setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    PlayerLog.errorArgs("PLAY_SDK_AD_PAUSE", TAG, " loading url failure, url : ", failingUrl, " code :", errorCode);
                    // Recorded so that later progress callbacks stop reporting success for this
                    // load.
                    mIsError = true;
                    if (mParentView != null) {
                        mParentView.onH5LoadFailed();
                    }
                    if (mCupidPauseAd != null && mCupidPauseAd.getCreativeObject() != null) {
                        AdPingbackSender.sendCreativeEvent(mCupidPauseAd.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, mCupidPauseAd.getCreativeObject().getH5Url());
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load the URL itself. Before clicks are
                    // enabled, every navigation stays inside the view.
                    if (!mCanClick || mWebviewPanel == null) {
                        return false;
                    }
                    return urlLoading(view, url);

                }
            });
        }
    }

    private void setWebViewBackgroudAndStyle() {
        if (mWebviewPanel != null) {
            mWebviewPanel.setBackgroundColor(Color.TRANSPARENT);
            mWebviewPanel.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }
    }

    private boolean urlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A URL containing this marker counts as an ad click. The URL is passed to getAndSaveFV, a
        // click event is sent, and the URL opens in the ad web container with the creative's play
        // source. The current view does not navigate.
        if (url.contains("qyps=AUDXSID")) {
            CupidAdUtils.getAndSaveFV(url);
            AdPingbackSender.sendAdEvent(mCupidPauseAd.getAdId(), AdEvent.AD_EVENT_CLICK);
            CupidTransmitData transmitData = new CupidTransmitData();
            transmitData.setPlaySource(mCupidPauseAd.getCreativeObject().getPlaySource());
            WebviewTool.openAdWebviewContainer(mActivity, url, transmitData);
            return true;
        } else {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (allowList.contains(scheme)) {
                // Clearing the flag lets the new page report success through onProgressChanged.
                mIsError = false; // RESET 状态
                view.loadUrl(url);
                return true;
            } else if ("wtai".equals(scheme) && url.indexOf(';') > -1) {
                // the phone number follows the first ';'
                int start = url.indexOf(';');
                start ++;
                // A URL ending in ';' has no number after it. Nothing is dialed, but the URL is
                // still consumed by the true return.
                if (url.length() > start) {
                    Uri phoneUri = Uri.parse("tel:" + url.substring(start));
                    jump2DialPage(phoneUri);
                }
                return true;
            } else if ("tel".equals(scheme)) {
                jump2DialPage(uri);
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing unless the ad, its creative and a non-empty H5 URL are all present. The panel
     * is prepared before the new ad is stored.
     */
    public void loadCupidAd(CupidAD<CardAdData> cupidAd) {
        if (cupidAd != null && cupidAd.getCreativeObject() != null && !StringUtils.isEmpty(cupidAd.getCreativeObject().getH5Url())) {
            initWebView();
            mCupidPauseAd = cupidAd;

            String adUrl = mCupidPauseAd.getCreativeObject().getH5Url();
            if (!adUrl.startsWith("http://") && !adUrl.startsWith("https://")) {
                adUrl = "http://" + adUrl;
            }

            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " loadCupidAd adUrl:", adUrl);
            CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder()
                    .setPlaySource(mCupidPauseAd.getCreativeObject().getPlaySource())
                    .setCreativeId(mCupidPauseAd.getCreativeObject().getCreativeId())
                    .setTunnel(mCupidPauseAd.getTunnel())
                    .setAdExtrasInfo(mCupidPauseAd.getAdExtrasInfo())
                    .setNeedNumberCrypto(false)
                    .setLoadUrl(adUrl)
                    .setAdTrackerType("webivew")
                    .setAdBlockSwitch(1)
                    .setNeedStat(false)
                    .setNeedJsToNativeToastDialog(false)
                    .setIsPipAd(true)
                    .setWidgetTag(GPhoneCommonOverlayView.class.getName() + ",PauseAdWebView")
                    .setAppName(UrlConfigConstants.APP_NAME)
                    .setDisableAutoAddParams(AdUiUtils.adDisableAutoAddParamsSwitch())
                    .setPreloadPing(true)
                    .setPps(UrlConfigConstants.PPS);
            mWebviewPanel.setWebViewConfiguration(builder.build());
            // The panel stays hidden while loading. In this class, only setWebviewPanelVisibility
            // can make it visible.
            mWebviewPanel.setVisibility(View.GONE);
            // Interactive creatives report load, close and click through the bridge, so the
            // WebView clients are installed only for the other creatives.
            if (!mCupidPauseAd.getCreativeObject().isJsInteractive()) {
                setOuterH5WebviewClient();
            }
            mIsError = false;
            mWebviewPanel.loadUrl(adUrl);// 开始加载
        }
    }

    /**
     * Creates and attaches the panel if needed, clears the error flag and loads "about:blank". The
     * stored ad and any installed clients are left as they are.
     */
    public void loadEmptyPage() {
        initWebView();
        mIsError = false;
        mWebviewPanel.loadUrl("about:blank");
    }

    /**
     * Setting the panel to null means the next load builds a new panel and registers the bridge
     * handler again. A second call does nothing.
     */
    public void release() {
        if (mWebviewPanel != null) {
            mWebviewPanel.destroy();
            JsBridgeRegistry.getInstance().clearHandlers("JSBRIDGE_AD_INTERACT");
            mWebviewPanel = null;
        }
    }

    /**
     * Does nothing if no panel exists, for example after release.
     */
    public void setWebviewPanelVisibility(boolean isVisible) {
        if (mWebviewPanel != null) {
            mWebviewPanel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

}

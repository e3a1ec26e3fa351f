/*
 * Hosts an ad page in a web panel and turns what happens in it into calls on an AdWebViewListener.
 * The constructor builds and loads the panel once from a GphoneAdWebViewConfig, and the config's
 * inner-H5 flag then picks one of two paths. An inner page reports its events through a JS bridge
 * handler. That handler posts each message to the panel, where parseADCreative dispatches it. An
 * outer page is watched by a chrome client and a web view client, which decide when taps count and
 * route them to urlLoading or to the listener. The flags mCanClick and mIsError are shared across
 * these paths and gate when clicks and load success are passed on.
 */
package com.iqiyi.video.adview.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.JsBridgeRegistry;
import com.iqiyi.webcontainer.webview.JsCallback;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import org.velreren.basecard.common.utils.StringUtils2;

import cupid.pingback.AdPingbackSender;

import java.util.ArrayList;
import java.util.List;

import app.event2.UrlConfigConstants;

import org.json.JSONObject;

import app.log4.PlayerLog;

public class GphoneAdWebView {
    private static final String TAG = "{GphonePauseOverlayAdWebView}";
    /**
     * URL schemes that urlLoading reloads inside the same panel. Other schemes go to the dialer
     * (wtai, tel) or are left unhandled. Matching is by exact string, so the scheme must be
     * written in lower case as listed.
     */
    private static List<String> allowList = new ArrayList<>();
    static {
        allowList.add("http");
        allowList.add("https");
        allowList.add("about");
        allowList.add("javascript");
    }
    /**
     * Set when the outer page reports a load error, which stops the progress callback from
     * reporting loadSuccess. It is cleared when outer mode is set up and before each
     * allowed-scheme reload.
     */
    private boolean mIsError;
    /**
     * Gates taps: until it is true, outer navigations load normally and inner ad_jump messages are
     * dropped. It becomes true once outer progress passes 85 or the inner page sends
     * ad_start_animate_finish.
     */
    private boolean mCanClick = false;
    private boolean mCanClose = false;
    /**
     * May be null, and every call site checks it first, so events that arrive before
     * setAdWebViewListener reach nobody.
     */
    private AdWebViewListener mAdWebViewListener;
    private Activity mActivity;
    private QYWebviewCorePanel mWebView;
    private GphoneAdWebViewConfig mGphoneAdWebViewConfig;

    public GphoneAdWebView(Activity activity, GphoneAdWebViewConfig gphoneAdWebViewConfig) {
        mActivity = activity;
        mGphoneAdWebViewConfig = gphoneAdWebViewConfig;
        // Loading starts here, so set the listener right after construction to receive the first
        // callbacks.
        initWebView();
    }

    /**
     * Outer-page mode watches load progress and intercepts navigations, so a tap on the page
     * becomes a click event instead of a plain page change.
     */
    private void initOuterH5ClickListener() {
        mCanClose = true;
        mWebView.getWebview().setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " onProgressChanged ", newProgress, "");
                // Progress above 85 counts as loaded enough to click. Progress reports keep
                // coming, e.g. 90 then 100, so loadSuccess can be called several times for one
                // load.
                if (newProgress > 85) {
                    mCanClick = true;
                    if (null != mAdWebViewListener && !mIsError) {
                        mAdWebViewListener.loadSuccess();
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.getWebview().setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mIsError = true;
                PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, "loading url failure, url : ", failingUrl, " errcode :", errorCode);
                // Reports the configured ad URL rather than failingUrl, with -1 as the numeric
                // argument.
                AdPingbackSender.sendCreativeEvent(mGphoneAdWebViewConfig.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, mGphoneAdWebViewConfig.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Before the page is clickable, returning false lets the WebView follow the
                // navigation itself, so navigations during the first load go ahead as normal.
                if (mCanClick && mWebView != null) {
                    // Handling is posted to the panel's message queue and true is returned at
                    // once, so the WebView does not follow this navigation itself, whichever
                    // branch runs.
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mGphoneAdWebViewConfig.isCanJumpWebUrl()) {
                                urlLoading(url);
                            } else {
                                //外链 h5 点击后，交由主ui 进行逻辑处理。
                                if (mAdWebViewListener != null) {
                                    mAdWebViewListener.dealClickEvent("0", "graphic", "");
                                }
                            }
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }


    private void initWebView() {
        // With no activity or config, no panel is built and mWebView stays null. loadUrl then does
        // nothing and getWebView returns null.
        if (mWebView == null && mActivity != null && mGphoneAdWebViewConfig != null) {
            // The activity must also be a LifecycleOwner, or this cast throws ClassCastException.
            mWebView = new QYWebviewCorePanel(mActivity, ((LifecycleOwner) mActivity));
            CommonWebViewConfiguration webViewConfiguration = new CommonWebViewConfiguration.Builder()
                    .playSource(mGphoneAdWebViewConfig.getPlaySource())
                    .adAppName(mGphoneAdWebViewConfig.getADAppName())
                    .adMonitorExtra(mGphoneAdWebViewConfig.getADMonitorExtra())
                    .adExtrasInfo(mGphoneAdWebViewConfig.getAdExtrasInfo())
                    .url(mGphoneAdWebViewConfig.getUrl())
                    .showLoading(false)
                    .webviewType("webivew")
                    .displayMode(1)
                    .clearCache(false)
                    .hardwareAccelerated(true)
                    .jsBridgeEnabled(true)
                    .cookieSync(false)
                    .whiteList(GphoneAdWebView.class.getName() + "," + "GphonePauseOverlayAdWebView")
                    .debuggable(false)
                    .host(UrlConfigConstants.HOST)
                    .path(UrlConfigConstants.PATH)
                    .build();
            mWebView.setWebViewConfiguration(webViewConfiguration);
            if (mWebView.getWebview() != null && mWebView.getWebview().getSettings() != null) {
                // LOAD_NO_CACHE makes each load skip the HTTP cache, so the ad page comes from the
                // network.
                mWebView.getWebview().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            mWebView.loadUrl(mGphoneAdWebViewConfig.getUrl());
            if (mGphoneAdWebViewConfig.isInnerH5()) {
                // The handler is added to the registry instance from getInstance and closes over
                // this object, so bridge messages named JSBRIDGE_AD_INTERACT reach this view's
                // parseADCreative.
                JsBridgeRegistry.getInstance().addHandler("JSBRIDGE_AD_INTERACT", new JsBridgeRegistry.BridgeHandler() {
                    @Override
                    public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, final JSONObject recvJsonObject, JsCallback callBackFunction) {
                        if (recvJsonObject != null && mWebView != null) {
                            // Posting moves parsing and the listener calls it makes onto the
                            // panel's message queue, rather than running them in the bridge
                            // caller.
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    parseADCreative(recvJsonObject);
                                }
                            });
                        }
                    }
                });
            } else {
                initOuterH5ClickListener();
                // Outer mode starts with no recorded error.
                mIsError = false;
            }
        }
    }

    /**
     * 点击跳转拨号盘
     */
    private void jump2DialPage(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        // NEW_TASK lets the dialer start as its own task. The resolveActivity check below skips
        // the launch when no app handles ACTION_DIAL, which avoids ActivityNotFoundException.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (mActivity != null) {
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * 解析H5页面传来的创意信息
     */
    private void parseADCreative(JSONObject jsonObject) {
        if (mWebView == null || mGphoneAdWebViewConfig == null) {
            return;
        }
        // optString gives an empty string for a missing key, so a message without ad_action
        // matches no branch and is ignored.
        String ad_action = jsonObject.optString("ad_action");
        String ad_close_reason = jsonObject.optString("ad_close_reason");
        String reason = jsonObject.optString("reason");
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG, " h5 invoke native [action]:", ad_action, " [reason]:", reason, " [close_reason]:", ad_close_reason);
        if (StringUtils2.isEqual("ad_load_success", ad_action)) {
            if (mAdWebViewListener != null) {
                mAdWebViewListener.loadSuccess();
            }
        } else if (StringUtils2.isEqual("ad_load_failed", ad_action)) {
            if (mAdWebViewListener != null) {
                mAdWebViewListener.loadFailed();
            }
            AdPingbackSender.sendCreativeEvent(mGphoneAdWebViewConfig.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, mGphoneAdWebViewConfig.getUrl());
        } else if (StringUtils2.isEqual("ad_start_animate_finish", ad_action)) {
            mCanClick = true;
        } else if (StringUtils2.isEqual("ad_close", ad_action)) {
            mCanClose = true;
            if (mAdWebViewListener != null) {
                // Passes true only when the page gives close_button as the close reason; any other
                // or missing reason passes false.
                mAdWebViewListener.closeWebView(StringUtils2.isEqual(ad_close_reason, "close_button"));
            }
        } else if (StringUtils2.isEqual("ad_jump", ad_action)) {
            if (!mCanClick) {//广告未加载完全
                return;
            }
            // Click area and jump action come from the page and are passed on unchanged, with an
            // empty URL.
            String adClickArea = jsonObject.optString("ad_click_area");
            String adJumpAction = jsonObject.optString("ad_jump_action");
            if (mAdWebViewListener != null) {
                mAdWebViewListener.dealClickEvent(adJumpAction, adClickArea, "");
            }
        }
    }

    /**
     * 拦截 h5 内的跳转，返回是否已处理
     */
    private boolean urlLoading(String url) {
        boolean interceptUrl = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Links carrying this marker count as ad clicks. The URL goes to
        // CupidAdUtils.getAndSaveFV, a click pingback is sent, and the listener gets the URL,
        // while the page itself does not navigate.
        if (url.contains("qyps=AUDXSID")) {
            CupidAdUtils.getAndSaveFV(url);
            AdPingbackSender.sendAdEvent(mGphoneAdWebViewConfig.getAdId(), AdEvent.AD_EVENT_CLICK);
            interceptUrl = true;
            if (mAdWebViewListener != null) {
                mAdWebViewListener.dealClickEvent("0", "graphic", url);
            }
            return interceptUrl;
        }
        Uri uri = Uri.parse(url);
        String uriScheme = uri.getScheme();
        // Uri.getScheme returns null when the URL has no scheme, and null matches nothing here, so
        // such URLs fall through and return false.
        if (allowList.contains(uriScheme)) {
            mIsError = false;
            mWebView.loadUrl(url);
            interceptUrl = true;
        } else if ("wtai".equals(uriScheme) && url.indexOf(';') > -1) {
            int start = url.indexOf(';') + 1;
            if (url.length() > start) {
                Uri intentUri = Uri.parse(WebView.SCHEME_TEL + url.substring(start));
                jump2DialPage(intentUri);
            }
            interceptUrl = true;
        } else if ("tel".equals(uriScheme)) {
            jump2DialPage(uri);
            interceptUrl = true;
        }
        // Returns false only for an empty URL or a scheme that none of the branches handle.
        return interceptUrl;
    }

    public void loadUrl(String mPageUrl) {
        // A null or empty URL, or a missing panel, is ignored.
        if (mWebView != null && !TextUtils.isEmpty(mPageUrl)) {
            mWebView.loadUrl(mPageUrl);
        }
    }

    public void setAdWebViewListener(AdWebViewListener listener) {
        this.mAdWebViewListener = listener;
    }

    public QYWebviewCorePanel getWebView() {
        return mWebView;
    }

    /**
     * Callbacks come from the web clients and from Runnables posted to the panel. For outer-page
     * taps, jumpAction and clickArea are "0" and "graphic"; in inner mode the page supplies them.
     */
    public interface AdWebViewListener {
        void loadSuccess();

        void loadFailed();

        void dealClickEvent(String jumpAction, String clickArea, String url);

        void closeWebView(boolean isCloseBtnClick);
    }

}

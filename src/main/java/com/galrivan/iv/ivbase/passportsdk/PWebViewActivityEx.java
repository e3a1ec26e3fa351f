/*
 * Shows one H5 page in a web view for the account flow. onCreate reads the page URL, title, type
 * and whitelist flags from the launching intent, builds the layout and clients, and then loads the
 * page. A device feature flag picks the web view client: either a SafeWebViewClient given the
 * whitelist, or an inline client that refetches HTTPS GET requests through NetworkClient and sends
 * http(s) navigations to hosts outside the whitelist to BlockedUrlActivity. Both clients show a
 * loading mask when a page starts and hide it, through a post, when the page is commit-visible or
 * finished; a chrome client drives the progress bar. The page ends the activity through the
 * JavaScript bridge or the verify callback, and the verify callback may return a token as the
 * result.
 */
package com.galrivan.iv.ivbase.passportsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.thirdparty.JSSDKWebView;
import com.galrivan.iv.ivbase.ColorRes;
import com.galrivan.iv.ivbase.IdRes;
import com.galrivan.iv.ivbase.activity.BlockedUrlActivity;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;

import app.startup.DeviceFeatures;
import app.startup.LogUtil;

import iv.resourceIdsExtra.LayoutIds;
import iv.resourceIdsExtra.ViewIds;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.velreren.account.base.PBActivity;
import org.velreren.speaker.SpeakerPreferences;

import app.account.PassportUtils;

import app.speed.SpeedManager;
import app.tracking.TrackConstants;
import app.webview2.SafeWebViewClient;
import net.obtedex.UrlConvertor;
import passport.sdk.PassportSdk;
import psdk.view.PTB;
import statistics.StatisticsManager;
import app.tracking.StatisticsTracker;
import app.logging.Logger2;
/**
 * Registered as the SpeedManager session callback in onCreate, so onTypeChanged can toggle the
 * type label at any time after that.
 */
public class PWebViewActivityEx extends PBActivity implements SpeedManager.SpeedTypeCallback {

    private JSSDKWebView webView;
    private TextView titleTextView;
    private ImageView leftBackImageView;
    private TextView typeTextView;
    /**
     * Comma-split entries, either from preferences or from defaultWhitelist; they are not trimmed
     * here, because hostMatchesDomain trims each entry.
     */
    private String[] whitelistDomains;
    /**
     * Only the inline client reads this to skip the host check; it is also passed to
     * SafeWebViewClient.
     */
    private boolean ignoreWhitelist = false;
    /**
     * A value of 2 selects the player layout and the passport lifecycle notifications; any other
     * value uses the plain web layout.
     */
    private int h5Type;
    private String h5Url;
    private String h5Title;
    private boolean needAppendParams;
    /**
     * Used when the stored whitelist is empty; an entry with a leading dot matches that domain and
     * its subdomains.
     */
    private String defaultWhitelist = ".iqiyipic.com,.iqiyi.com,msg.qy.net,cdn.jsdelivr.net,beian.miit.gov.cn,hlwicpfwc.miit.gov.cn,mobile";
    private final String logTag = "PWebViewActivityEx";
    private View loadingMaskView;
    private PTB titleBar;

    //设置页面结束效果
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the zero-length animations replace the default exit
        // transition when either flag is on.
        if (DeviceFeatures.isCustomTransition() || DeviceFeatures.isHookWebView()) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 应用深色页面背景：统一设置 rootLayout、webView 与 loadingMask 的背景色。
     */
    private void applyDarkWebBackground() {
        try {
            // Any failure here, including a missing colour or view, is logged and swallowed so it
            // cannot stop onCreate; each view is null-checked on its own.
            int darkBg = getResources().getColor(ColorRes.darkBackground);
            View root = findViewById(IdRes.rootLayout);
            if (root != null) root.setBackgroundColor(darkBg);
            if (webView != null) webView.setBackgroundColor(darkBg);
            if (loadingMaskView != null) loadingMaskView.setBackgroundColor(darkBg);
            Logger2.info(logTag, "applyDarkWebInitBackground done");
        } catch (Throwable t) {
            Logger2.error(logTag, "applyDarkWebInitBackground failed", t);
        }
    }

    /**
     * 通过 post 隐藏 loadingMask，供各页面回调统一调用。
     */
    private void hideLoadingMaskDelayed(String source) {
        if (loadingMaskView == null) return;
        // The post runs the hide after the current message, and hideWebLoadingMask checks again
        // whether the activity is finishing, since it may have ended in between.
        loadingMaskView.post(() -> hideWebLoadingMask(source));
    }

    /**
     * 设备是否可用 WebView：兜底 WebView 是否可用
     */
    private boolean isWebViewAvailable() {
        try {
            // 尝试用 ApplicationContext 去创建一个极其廉价的 WebView 实例并销毁
            // 如果 WebView 不存在，这里会抛出 MissingWebViewPackageException
            new WebView(getApplicationContext()).destroy();
            return true;
        } catch (Exception e) {
            android.util.Log.e(logTag, "WebView is not available", e);

            // 额外检查异常链中是否包含具体的 MissingWebViewPackageException
            Throwable cause = e;
            // Walks the cause chain only to log the missing-package case more precisely; the
            // method returns false whatever the chain holds.
            while (cause != null) {
                if (cause.getClass().getName().contains("MissingWebViewPackageException")) {
                    android.util.Log.e(logTag, "MissingWebViewPackageException: No WebView installed");
                    break;
                }
                cause = cause.getCause();
            }
            return false;
        }
    }

    /**
     * 隐藏 WebView loading mask，页面正在结束或已销毁时跳过。
     */
    private void hideWebLoadingMask(String source) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // No null check here; the only caller, hideLoadingMaskDelayed, has already checked
        // loadingMaskView.
        loadingMaskView.setVisibility(View.GONE);
        Logger2.info(logTag, "hideWebLoadingMask: " + source);
    }

    /**
     * 判断 host 是否属于白名单中的域名：以 "." 开头的条目匹配该域名及其子域名，
     * 其余条目匹配完全相同的 host 或其子域名。
     */
    private static boolean hostMatchesDomain(String host, String domain) {
        // Example with host a.b.com: the entry .b.com matches through endsWith; host b.com matches
        // .b.com through the substring after the dot; host xb.com matches neither .b.com nor
        // b.com. An empty entry or a lone dot never matches. The host is lowercased but not
        // trimmed.
        if (host == null || domain == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.trim().toLowerCase(Locale.ROOT);
        if (d.isEmpty() || d.equals(".")) {
            return false;
        }
        if (d.startsWith(".")) {
            return h.endsWith(d) || h.equals(d.substring(1));
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    private void notifyActivityCreate(Activity activity){
        PassportSdk.getAccountApi().getLifecycleCallbacks().onActivityCreate(activity);
    }

    private void notifyActivityDestroy(Activity activity){
        PassportSdk.getAccountApi().getLifecycleCallbacks().onActivityDestroy(activity);
    }

    /**
     * 显示 WebView loading mask（仅在不可见时切换为可见）。
     */
    private void showWebLoadingMask(String source) {
        if (loadingMaskView == null) return;
        // Flips the visibility only when it is not already visible, but logs the source on every
        // call.
        if (loadingMaskView.getVisibility() != View.VISIBLE) {
            loadingMaskView.setVisibility(View.VISIBLE);
        }
        Logger2.info(logTag, "showWebLoadingMask: " + source);
    }

    @SuppressLint({"ApplySharedPref", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This if has no braces and guards the nested if, so the availability test runs only when
        // the feature flag is on. On failure it returns before h5Type is read, so onDestroy sees 0
        // and skips the destroy notification.
        if (DeviceFeatures.isWebViewCheckEnabled())
        if(!isWebViewAvailable()){
            android.util.Log.e(logTag, "WebView is not available, finish activity");
            finish();
            return;
        }
        // Extras are read once; h5Type defaults to 0 and both booleans default to false.
        h5Type = PassportUtils.getIntentInt(getIntent(), "H5TYPE", 0);
        h5Url = PassportUtils.getIntentString(getIntent(), "H5URL");
        h5Title = PassportUtils.getIntentString(getIntent(), "H5TITLE");
        ignoreWhitelist = PassportUtils.getIntentBoolean(getIntent(), "IGNORE_WHITELIST", false);
        needAppendParams = PassportUtils.getIntentBoolean(getIntent(), "NEED_APPEND_PARAMS", false);
        // Runs before setContentView, so the provider is in place before the layout inflates the
        // web view.
        if(DeviceFeatures.isHookWebView()){
            hookWebViewProvider();
        }
        if (h5Type == 2) {
            notifyActivityCreate(this);
            setContentView(LayoutIds.playerWebLayout);
            View webContainer = (RelativeLayout) findViewById(ViewIds.webContainer);
            ViewGroup.LayoutParams layoutParams = webContainer.getLayoutParams();
            // The container takes the screen height minus a 16:9 band of the screen width; on a
            // 1080x2340 display, 1080*9/16 = 607 by integer division, so the height is 1733.
            layoutParams.height = getResources().getDisplayMetrics().heightPixels - getResources().getDisplayMetrics().widthPixels * 9 / 16;
            webContainer.setLayoutParams(layoutParams);
        } else {
            setContentView(LayoutIds.webLayout);
        }
        typeTextView = findViewById(IdRes.typeText);
        ProgressBar loadingProgressBar = findViewById(IdRes.loadingProgress);
        // typeTextView is looked up just before this, so onTypeChanged can use it once dispatch
        // starts.
        SpeedManager.getInstance().createSessionFor(this, this).startDispatch();

        String whiteListStr = SpeakerPreferences.getUrlWhiteList(this);
        if (TextUtils.isEmpty(whiteListStr)) {
            whiteListStr = defaultWhitelist;
        }
        // An entry such as " b.com" keeps its space here and is trimmed at match time.
        whitelistDomains = whiteListStr.split(",");

        webView = findViewById(ViewIds.webView);
        loadingMaskView = findViewById(IdRes.loadingMask);
        // Called after webView and loadingMaskView are looked up, so all three views it colours
        // can be set.
        applyDarkWebBackground();
        showWebLoadingMask("init");
        if (DeviceFeatures.isDarkMode()) {
            webView.setBackgroundColor(getResources().getColor(ColorRes.darkBackground));
        }
        // Exposed to page scripts as Android; only the annotated finishActivity method of the
        // bridge is callable.
        webView.addJavascriptInterface(new AndroidJsBridge(), "Android");
        // The feature flag selects the client. The safe client only adds mask handling on top of
        // SafeWebViewClient, while the inline client also intercepts requests and checks
        // navigations itself.
        webView.setWebViewClient(
                DeviceFeatures.isSafeClientEnabled()?
                new SafeWebViewClient(logTag, this, ignoreWhitelist, whitelistDomains){
                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    hideLoadingMaskDelayed("safe_onPageCommitVisible");
                    Logger2.info(logTag, "safe onPageCommitVisible: " + url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideLoadingMaskDelayed("safe_onPageFinished");
                    Logger2.info(logTag, "safe onPageFinished: " + url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    showWebLoadingMask("safe_onPageStarted");
                    Logger2.info(logTag, "safe onPageStarted: " + url);
                }
            }
             : new
                WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        Uri requestUrl = request.getUrl();
                        String host = requestUrl.getHost();
                        Log.i(logTag, "shouldInterceptRequest() url: " + requestUrl + " host: "  + host);
                        // Logs the URL and host, then delegates; any case that is not handled
                        // falls back to the default loading.
                        return  interceptWebResource(view, request);
                    }
                    // The older string overload is passed through unchanged, so only the
                    // request-based overload refetches.
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        return super.shouldInterceptRequest(view, url);
                    }
                    private WebResourceResponse interceptWebResource(WebView view, WebResourceRequest request) {
                        // Non-HTTPS requests are never refetched and load the default way.
                        if (!UrlConvertor.isHttpsUrl(request.getUrl().toString())) {
                            return super.shouldInterceptRequest(view, request);
                        }
                        try {
                            // 1.获取拦截的请求
                            String mMethod = request.getMethod();
                            LogUtil.info(logTag, "getWebResourceResponse()--- method: " + mMethod);
                            Map<String, String> mHeaders = request.getRequestHeaders();
                            RequestBuilder mBuilder = NetworkClient.newRequest(request.getUrl().toString());
                            // 2.给request添加Header
                            for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
                                LogUtil.info(logTag, "getWebResourceResponse()--- key: " + entry.getKey() + " value: " + entry.getValue());
                                mBuilder.addHeader(entry.getKey(), entry.getValue());
                            }
                            // 3.请求web service 的到response
                            boolean isGet = mMethod.equalsIgnoreCase("get");
                            ResponseBody response = isGet ? mBuilder.get() : null;
                            if (response == null) {
                                return super.shouldInterceptRequest(view, request);
                            }
                            InputStream mInputStream = response.byteStream();
                            // 4.根据Response，返回WebResourceResponse
                            MediaType mediaType = response.contentType();
                            if (mediaType != null) {
                                // The charset is an empty string when the response has none; for
                                // text/html; charset=utf-8 the MIME type becomes text/html and the
                                // charset UTF-8.
                                String charset = mediaType.charset() == null ? "" : mediaType.charset().displayName();
                                LogUtil.info(logTag, "getWebResourceResponse()--- get  type: " + mediaType.type() + "  subtype: " + mediaType.subtype() + " charset: " + charset);
                                // The body stream is handed to the web view, which reads it as the
                                // resource content.
                                return new WebResourceResponse(mediaType.type() + "/" + mediaType.subtype(), charset, mInputStream);
                            } else {
                                return super.shouldInterceptRequest(view, request);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return super.shouldInterceptRequest(view, request);
                        }
                    }

                    @Override
                        public void onPageCommitVisible(WebView view, String url) {
                            super.onPageCommitVisible(view, url);
                            hideLoadingMaskDelayed("onPageCommitVisible");
                            Logger2.info(logTag, "onPageCommitVisible: " + url);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            hideLoadingMaskDelayed("onPageFinished");
                            Logger2.info(logTag, "onPageFinished: " + url);
                        }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        showWebLoadingMask("onPageStarted");
                        Logger2.info(logTag, "onPageStarted: " + url);
                    }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                            Uri reqUri = request.getUrl();
                            String scheme = reqUri.getScheme();

                            Log.i(logTag, "shouldOverrideUrlLoading() scheme: " + scheme);

                            // Only http and https are checked against the whitelist; any other
                            // scheme, or a null one, falls through to return true and is not
                            // loaded.
                            if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                                if (ignoreWhitelist) //忽略白名单
                                    return super.shouldOverrideUrlLoading(view, request);

                                String host = reqUri.getHost();

                                Log.i(logTag, "shouldOverrideUrlLoading() host: " + host);
                                // A host is blocked unless some entry matches; the first match
                                // stops the loop.
                                boolean shouldOverride = true;
                                for (String s : whitelistDomains) {
                                    Log.i(logTag, "shouldOverrideUrlLoading() domain: " + s);
                                    if (hostMatchesDomain(host, s)) {
                                        shouldOverride = false;
                                        break;
                                    }
                                }
                                Log.i(logTag, "shouldOverrideUrlLoading() shouldOverride: " + shouldOverride);
                                if (shouldOverride) {
                                    // A blocked URL opens BlockedUrlActivity with the full URL,
                                    // and returning true keeps the web view on the current page.
                                    Intent intent = new Intent(PWebViewActivityEx.this, BlockedUrlActivity.class);
                                    intent.putExtra("url", reqUri.toString());
                                    startActivity(intent);
                                    return true;
                                } else {
                                    return super.shouldOverrideUrlLoading(view, request);
                                }
                            }

                            return true;
                        }
                    }
        );
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (loadingProgressBar == null) {
                    return;
                }
                // Progress of 100 or more hides the bar; lower values show it and set its
                // progress.
                if (newProgress >= 100) {
                    loadingProgressBar.setVisibility(View.GONE);
                } else {
                    if (loadingProgressBar.getVisibility() != View.VISIBLE) {
                        loadingProgressBar.setVisibility(View.VISIBLE);
                    }
                    loadingProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Fills the title only when it is empty, so a title from the intent or from
                // onTitleChanged wins. titleTextView is assigned further down, before loadUrl
                // starts any callbacks.
                if (TextUtils.isEmpty(titleTextView.getText())) {
                    titleTextView.setText(title);
                }
            }
        });

        titleBar = (PTB) findViewById(ViewIds.titleBar);

        titleTextView = titleBar.getCenterTv();
        leftBackImageView = titleBar.getLeftBackImgView();
        leftBackImageView.setOnClickListener(
                new View.OnClickListener(){
                   @Override
                    public void onClick(View v) {
                       // The back icon walks the web history first and finishes only when there is
                       // no page to go back to; the event is tracked in both cases.
                       if (webView.canGoBack()) {
                           webView.goBack();
                       } else {
                           finish();
                       }
                       StatisticsTracker.trackEvent("pwebviewOnClickCancel");

                    }
                }
        );

        //为返回按钮绑定埋点
        TrackConstants.commonBackButton.getTracker().bind(leftBackImageView);
        leftBackImageView.setContentDescription("返回");

        // Set before loadUrl, so onReceivedTitle will not overwrite it.
        if (!TextUtils.isEmpty(h5Title)) {
            titleTextView.setText(h5Title);
        }

        // Unlike onReceivedTitle, onTitleChanged overwrites the title unconditionally.
        webView.uiCallback = new JSSDKWebView.UiCallback() {
            @Override
            public void onTitleChanged(String title) {
                titleTextView.setText(title);
            }

            @Override
            public void onVerifyResult(JSONObject handledMessage) {
                // Only a RESULT_OK message sets a result, holding the token and the echoed
                // inspect_request_type (default 0). A null message or any other result finishes
                // without calling setResult.
                if (handledMessage != null) {
                    String result = handledMessage.optString("result");
                    if ("RESULT_OK".equals(result)) {
                        String token = handledMessage.optString("token");
                        Intent intent = new Intent();
                        intent.putExtra("token", token);
                        int inspectRequestType = PassportUtils.getIntentInt(getIntent(), "inspect_request_type", 0);
                        intent.putExtra("inspect_request_type", inspectRequestType);
                        setResult(RESULT_OK, intent);
                    }
                }
                PWebViewActivityEx.this.finish();
            }
        };

        String url = h5Url;
        // When the flag is off, the raw intent URL is loaded unchanged.
        if(needAppendParams) {
            url = StatisticsManager.appendH5Params(h5Url);
        }

        Logger2.info(logTag, "loadUrl: " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Mirrors onCreate: only type 2 pages reported their creation, so only they report their
        // destruction.
        if (h5Type == 2) {
            notifyActivityDestroy(this);
        }
        super.onDestroy();
    }

    /**
     * Fills the WebViewFactory provider by reflection when it is still empty, and does nothing if
     * one already exists. It gets the provider class, reads the factory method name (falling back
     * to create when that is null), invokes it with a new WebViewDelegate and stores the result in
     * sProviderInstance. The listed reflective exceptions are printed and swallowed; other runtime
     * exceptions propagate to onCreate.
     */
    public void hookWebViewProvider() {
        try {
            // 反射 WebViewFactory 中的几个对象
            @SuppressLint("PrivateApi") Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field sProviderInstanceField = factoryClass.getDeclaredField("sProviderInstance");
            sProviderInstanceField.setAccessible(true);
            Object sProviderInstance = sProviderInstanceField.get(null);
            if (sProviderInstance != null) {
                Log.i("hookWebView", "sProviderInstance isn't null");
                return;
            }
            Method getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            getProviderClassMethod.setAccessible(true);
            Class<?> factoryProviderClass = (Class<?>)getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            Field CHROMIUM_WEBVIEW_FACTORY_METHOD = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
            CHROMIUM_WEBVIEW_FACTORY_METHOD.setAccessible(true);
            String chromiumMethodName = (String) CHROMIUM_WEBVIEW_FACTORY_METHOD.get(null);
            if (chromiumMethodName == null) {
                chromiumMethodName = "create";
            }
            // getMethod throws NoSuchMethodException when the method is absent, and that lands in
            // the catch below.
            Method staticFactory = factoryProviderClass.getMethod(chromiumMethodName, delegateClass);
            Object chromiumProviderObject = null;
            if (staticFactory != null) {
                chromiumProviderObject = staticFactory.invoke(null, delegateConstructor.newInstance());
            }
            if (chromiumProviderObject != null) {
                sProviderInstanceField.set(null, chromiumProviderObject);
            }
            Log.i("hookWebView", chromiumProviderObject != null ? "Hook success!" : "Hook failed!");
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | NoSuchMethodException | InvocationTargetException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Methods here run on a JavaScript bridge thread, not the UI thread.
     */
    private class AndroidJsBridge {

        @JavascriptInterface
        public void finishActivity() {
            // Lets the page close the activity without setting a result.
            PWebViewActivityEx.this.finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only tracks the back key; the default handling then applies, and it does not walk the
        // web history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StatisticsTracker.trackEvent("pwebivewOnKeyDown");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTypeChanged(int newType) {
        // Bit 4 of the type mask decides the label's visibility: 6 (binary 110) shows it, and 3
        // (binary 011) hides it.
        typeTextView.setVisibility((newType & 4) != 0 ? View.VISIBLE : View.GONE);
    }
}

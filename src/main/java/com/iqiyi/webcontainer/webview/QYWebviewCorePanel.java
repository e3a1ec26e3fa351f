package com.iqiyi.webcontainer.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.ContainerWebViewClient;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.WebChromeFileChooser;
import com.iqiyi.webcontainer.nativewidget.NativeWidget;
import com.iqiyi.webcontainer.nativewidget.NativeWidgetAttributes;
import com.iqiyi.webview.JSResultCallback;
import com.iqiyi.webview.container.DoNotUseOldContainerCompat;
import com.iqiyi.webview.qos.PageTypeEnum;
import com.iqiyi.webview.webcore.BridgeImpl;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.webview.WebViewListener;
import app.webview.log.WebLog;
import web.switches.WebSwitchHelper;
import webcontainer.PanelBridgeFinder;
import webcontainer.PanelHost;
import webshare.PanelBridge;
import webshare.ShareItem;
import webview.qos.PingbackQosHelper;
import webview.qos.QosRecord;

/**
 * The web panel every page runs in: a frame holding the web view, the origin line shown behind
 * it, a thin progress bar on top, a layer for full-screen HTML5 video and, when set, the empty
 * page of a {@link PanelHost}. It owns the page's JS bridge (built lazily from the bridge
 * builder), its web view and chrome clients and its configuration, and reports page events to
 * {@link #mCallback}.
 */
public class QYWebviewCorePanel extends FrameLayout {

    private static final String TAG = "QYWebviewCorePanel";

    /**
     * Page events of a panel. Every method has an empty default, so a receiver implements only
     * what it uses.
     */
    public interface Callback {
        default void onProgressChange(QYWebviewCorePanel panel, int progress) {
        }

        default void onTitleChange(QYWebviewCorePanel panel, String title) {
        }

        default void pageStarted(QYWebviewCorePanel panel, WebView webView, String url, Bitmap favicon) {
        }

        default void pageFinished(QYWebviewCorePanel panel, WebView webView, String url) {
        }

        default void loadResource(WebView webView, String url) {
        }

        default void receivedError(WebView webView, int errorCode, String description, String failingUrl) {
        }
    }

    /**
     * A Callback a web view client hands page events to (see
     * {@link ContainerWebViewClient#setCustomWebViewClientInterface}).
     */
    public interface PageListener extends Callback {
    }

    /**
     * Listener of a PanelHost's empty page.
     */
    public interface PanelListener {
    }

    /**
     * Makes the native widget of a custom web tag (NativeWidgetManager is the app's); null for a
     * tag it does not serve.
     */
    public interface NativeWidgetFactory {
        NativeWidget createWidget(Context context, String tagName, int widgetIndex);
    }

    /** Set by NativeWidgetManager.install(); until then pages get no native widgets. */
    private static volatile NativeWidgetFactory nativeWidgetFactory;

    public static void setNativeWidgetFactory(NativeWidgetFactory factory) {
        nativeWidgetFactory = factory;
    }

    /** Called once per page when it finished loading. */
    public interface PageLoadFinishedListener {
        void onPageLoadFinished(QYWebviewCorePanel panel, String url);
    }

    public Activity mHostActivity;

    public Callback mCallback;

    public QYWebviewCoreBridgerBundle mQYWebviewCoreBridgerBundle;

    private LifecycleOwner lifecycleOwner;

    private BridgeImpl.Builder bridgeBuilder;

    private BridgeImpl bridge;

    private QYWebviewCore webview;

    private WebChromeFileChooser webChromeClient;

    private ContainerWebViewClient webViewClient;

    private CommonWebViewConfiguration webViewConfiguration;

    private TextView headView;

    private ProgressBar progressBar;

    private FrameLayout fullScreenVideoLayout;

    private PanelHost uiDelegate;

    private PopupWindow sharePopWindow;

    private PageLoadFinishedListener pageLoadFinishedListener;

    private ShareItem webViewShareItem;

    private String url = "";

    private String currentPagerUrl = "";

    private long initStartTime;

    private long initEndTime;

    private boolean isShouldAddJs = false;

    private boolean loginCallFlag = false;

    private boolean disableReloadAfterLogin = false;

    private boolean showOrigin = true;

    private boolean disableGesture = false;

    private boolean catchJSError = true;

    private JSONObject longPressedEventArguments;

    private JSResultCallback jsCallBack;

    private JsCallback qyWebviewCoreCallback;

    /** The http urls this panel loaded as https. */
    private final Set<String> replacedHttpUrls = new HashSet<>();

    /** Native widgets the page placed over itself, by tag name (one per tag). */
    private final Map<String, NativeWidget> nativeWidgets = new LinkedHashMap<>();

    /**
     * The app downloader of ad landing pages: it drives the download bar, the install and mobile
     * data hints. The download and ad plugins reach it through this field; the panel hands it its
     * resume and destroy.
     */
    public app.download.bridge.WebAdDownloader webDependent;

    /** The download bar of ad landing pages; hidden until the page's downloader shows it. */
    public AdBottomLayout bottomLayout;

    /** The app store dialog an ad page showed last; null when none is up. */
    private android.app.AlertDialog storeAlertDialog;

    /** The tip shown over the download bar (showTipsPopwindow); null when none is up. */
    private PopupWindow tipsPopup;

    /** Serves registered JS SDK scripts from assets once the page lifecycle enables it. */
    private final LocalJsSdkInterceptor localJsSdkInterceptor = new LocalJsSdkInterceptor();

    /** QoS record of the page being loaded; a new one per loadUrl. */
    private QosRecord currentQosRecord;

    public QYWebviewCorePanel(Activity activity, LifecycleOwner lifecycleOwner) {
        this(activity, lifecycleOwner, null, null);
    }

    /**
     * A second panel in the same page host (an ad page's in-page dialog): same activity and
     * lifecycle, its own bridge.
     */
    public QYWebviewCorePanel(QYWebviewCorePanel host) {
        this(host.mHostActivity, host.getLifecycleOwner(), null, null);
    }

    public QYWebviewCorePanel(Activity activity, LifecycleOwner lifecycleOwner, BridgeImpl.Builder bridgeBuilder) {
        this(activity, lifecycleOwner, bridgeBuilder, null);
    }

    /**
     * Builds the views at once; the bridge is built on first use. A null builder gives a bridge
     * with the default plugins only.
     */
    public QYWebviewCorePanel(Activity activity, LifecycleOwner lifecycleOwner, BridgeImpl.Builder bridgeBuilder, String url) {
        super(activity);
        initStartTime = System.currentTimeMillis();
        this.mHostActivity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.bridgeBuilder = bridgeBuilder != null ? bridgeBuilder : new BridgeImpl.Builder(activity);
        this.url = url == null ? "" : url;
        initViews(activity);
        webDependent = new app.download.bridge.WebAdDownloader(this);
        initEndTime = System.currentTimeMillis();
    }

    private void initViews(Context context) {
        headView = new TextView(context);
        headView.setGravity(Gravity.CENTER_HORIZONTAL);
        headView.setTextSize(12);
        headView.setPadding(0, 30, 0, 0);
        addView(headView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        webview = new QYWebviewCore(context);
        webview.panel = this;
        addView(webview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        fullScreenVideoLayout = new FrameLayout(context);
        fullScreenVideoLayout.setVisibility(View.GONE);
        addView(fullScreenVideoLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6, Gravity.TOP));

        bottomLayout = new AdBottomLayout(context);
        addView(bottomLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        webChromeClient = new WebChromeFileChooser(this);
    }

    /**
     * The page's bridge. Building it installs the panel's chrome and web view clients on the web
     * view.
     */
    /**
     * The plugins every page of a panel gets (UI, device, media, pay, passport...). They are
     * looked up by name, so a plugin that is not part of the build is left out (and logged);
     * plugins that work on the panel get it in their constructor.
     */
    private static final String WEBVIEW = "com.iqiyi.webview.";

    private static final String PLUGINS = WEBVIEW + "plugins.";

    private static final String[] DEFAULT_PLUGINS = {
            PLUGINS + "AdPlugin",
            PLUGINS + "AppPlugin",
            PLUGINS + "AppStorePlugin",
            PLUGINS + "BaseLinePlugin",
            PLUGINS + "CarrierPlugin",
            PLUGINS + "CoverImagePlugin",
            PLUGINS + "CoverViewPlugin",
            PLUGINS + "DevicePlugin",
            PLUGINS + "DownloadPlugin",
            PLUGINS + "FeedbackPlugin",
            PLUGINS + "GeoLocationPlugin",
            PLUGINS + "MediaPlugin",
            PLUGINS + "NetworkPlugin",
            PLUGINS + "PassportPlugin",
            PLUGINS + "PayPlugin",
            PLUGINS + "PermissionPlugin",
            PLUGINS + "UIPlugin",
            PLUGINS + "VipDopayWebPlugin",
            WEBVIEW + "legacy.ConvertWebPlayerPageToNativePlugin",
            WEBVIEW + "jsbridge.LegacyJsBridgeCompatPlugin",
    };

    /** Native widgets of the pages come from the app's widget manager, when it is built in. */
    private static final String NATIVE_WIDGET_MANAGER = "com.iqiyi.webcontainer.nativewidget." + "NativeWidgetManager";

    private void installDefaultPlugins(BridgeImpl.Builder builder) {
        for (String name : DEFAULT_PLUGINS) {
            try {
                Class<?> cls = Class.forName(name);
                if (!com.iqiyi.webview.Plugin.class.isAssignableFrom(cls)) {
                    continue;
                }
                Object plugin;
                try {
                    plugin = cls.getConstructor(QYWebviewCorePanel.class).newInstance(this);
                } catch (NoSuchMethodException e) {
                    plugin = cls.getConstructor().newInstance();
                }
                builder.addPluginInstance((com.iqiyi.webview.Plugin) plugin, true);
            } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
                WebLog.debug(TAG, "plugin left out: ", name, " ", e);
            }
        }
        if (nativeWidgetFactory == null) {
            try {
                Class.forName(NATIVE_WIDGET_MANAGER).getMethod("install").invoke(null);
            } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
                WebLog.debug(TAG, "no native widgets: ", e);
            }
        }
    }

    public BridgeImpl getOrCreateBridge() {
        if (bridge == null) {
            bridgeBuilder.addWebViewListener(new WebViewListener() {
                @Override
                public void onProgressChanged(WebView webView, int newProgress) {
                    onProgressChange(newProgress);
                }
            });
            installDefaultPlugins(bridgeBuilder);
            bridge = bridgeBuilder.setWebView(webview).setWebChromeClient(webChromeClient).create();
            webViewClient = new ContainerWebViewClient(this, bridge);
            bridge.setWebViewClient(webViewClient);
        }
        return bridge;
    }

    public BridgeImpl getBridge() {
        return bridge;
    }

    public void setHostActivity(Activity activity, LifecycleOwner lifecycleOwner) {
        this.mHostActivity = activity;
        this.lifecycleOwner = lifecycleOwner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public QYWebviewCore getWebview() {
        return webview;
    }

    public WebChromeFileChooser getWebChromeClient() {
        return webChromeClient;
    }

    public ContainerWebViewClient getWebViewClient() {
        getOrCreateBridge();
        return webViewClient;
    }

    /**
     * Copies the container's configuration; only a CommonWebViewConfiguration carries the panel
     * settings, other confs are kept out.
     */
    public void conf(QYWebContainerConf conf) {
        if (conf instanceof CommonWebViewConfiguration) {
            setWebViewConfiguration((CommonWebViewConfiguration) conf);
        }
    }

    public void setWebViewConfiguration(CommonWebViewConfiguration configuration) {
        if (configuration == null) {
            return;
        }
        this.webViewConfiguration = configuration;
        if (configuration.hideProgressBar) {
            progressBar.setVisibility(View.GONE);
        }
        setShowOrigin(configuration.showOrigin);
        if (configuration.transparent) {
            setBackgroundColor(0);
            webview.setBackgroundColor(0);
        }
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(configuration.url)) {
            url = configuration.url;
        }
    }

    /**
     * Never null: a panel without a configuration reads the defaults.
     */
    public CommonWebViewConfiguration getWebViewConfiguration() {
        if (webViewConfiguration == null) {
            webViewConfiguration = new CommonWebViewConfiguration();
        }
        return webViewConfiguration;
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        getOrCreateBridge();
        String target = url;
        // Only pages whose configuration asks for url processing get the https upgrade.
        if (getWebViewConfiguration().processUrl && needReplaceHttpSchemeUrl(url)) {
            target = "https://" + url.substring("http://".length());
            replacedHttpUrls.add(target);
        }
        this.url = target;
        this.currentPagerUrl = target;
        startQosRecord(target);
        webview.loadUrl(target);
    }

    /**
     * Loads the url as given: no scheme upgrade, also for javascript: urls.
     */
    public void loadUrlWithOutFilter(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        getOrCreateBridge();
        if (!url.startsWith("javascript:")) {
            this.url = url;
            this.currentPagerUrl = url;
        }
        webview.loadUrl(url);
    }

    public void reload() {
        webview.reload();
    }

    /**
     * True for an http url whose host is not on the switch's scheme replace black list.
     */
    public boolean needReplaceHttpSchemeUrl(String url) {
        if (url == null || !url.toLowerCase().startsWith("http://")) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String blackList = WebSwitchHelper.getHttpSchemeReplaceBlackList();
        if (host != null && !TextUtils.isEmpty(blackList)) {
            for (String item : blackList.split(",")) {
                if (!item.trim().isEmpty() && host.endsWith(item.trim())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when this panel loaded the url as https in place of http.
     */
    public boolean existReplaceHttpSchemeUrl(String url) {
        return url != null && replacedHttpUrls.contains(url);
    }

    public boolean isCanGoBack() {
        return webview != null && webview.canGoBack();
    }

    public void goBack() {
        if (isCanGoBack()) {
            webview.goBack();
        }
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getCurrentPagerUrl() {
        return currentPagerUrl;
    }

    public void setCurrentPagerUrl(String url) {
        this.currentPagerUrl = url;
    }

    public long getInitStartTime() {
        return initStartTime;
    }

    public long getInitEndTime() {
        return initEndTime;
    }

    public TextView getHeadView() {
        return headView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public FrameLayout getmFullScreenVideoLayout() {
        return fullScreenVideoLayout;
    }

    public PopupWindow getSharePopWindow() {
        return sharePopWindow;
    }

    /**
     * Puts the host's empty page over the web view, hidden until a page fails.
     */
    public void setUiDelegate(PanelHost uiDelegate) {
        if (this.uiDelegate != null && this.uiDelegate.getView() != null) {
            removeView(this.uiDelegate.getView());
        }
        this.uiDelegate = uiDelegate;
        if (uiDelegate != null && uiDelegate.getView() != null && uiDelegate.getView().getParent() == null) {
            addView(uiDelegate.getView());
        }
    }

    public PanelHost getUiDelegate() {
        return uiDelegate;
    }

    public void setShowOrigin(boolean showOrigin) {
        this.showOrigin = showOrigin;
        headView.setVisibility(showOrigin ? View.VISIBLE : View.GONE);
    }

    public void setIsShouldAddJs(boolean isShouldAddJs) {
        this.isShouldAddJs = isShouldAddJs;
    }

    public boolean isIsShouldAddJs() {
        return isShouldAddJs;
    }

    /**
     * Only the host's own APIs pass the bridge gate of a QYWebContainer page: a privileged page
     * may call every API, others none beyond the registered all-page actions.
     */
    public boolean isWhileHostSpecialApi(String func) {
        return webViewConfiguration != null && webViewConfiguration.isPrivilege;
    }

    public void setDisableGesture(boolean disableGesture) {
        this.disableGesture = disableGesture;
    }

    public void setCatchJSError(boolean catchJSError) {
        this.catchJSError = catchJSError;
    }

    /**
     * Adds the app's user agent mark to the web view's UA, once.
     */
    public void setAPPSpecialUA() {
        String suffix = webcontainer.WebContainerManager.getInstance().getUserAgentSuffix();
        if (TextUtils.isEmpty(suffix)) {
            return;
        }
        String ua = webview.getSettings().getUserAgentString();
        if (ua == null || !ua.contains(suffix)) {
            webview.getSettings().setUserAgentString((ua == null ? "" : ua + " ") + suffix);
        }
    }

    /**
     * An empty ua gives the web view's default back.
     */
    public void setUserAgent(String ua) {
        webview.getSettings().setUserAgentString(TextUtils.isEmpty(ua) ? null : ua);
    }

    public void updateLoginCallFrag(boolean flag) {
        this.loginCallFlag = flag;
    }

    public boolean isLoginCallFlag() {
        return loginCallFlag;
    }

    /**
     * True while a page started the login itself (login call flag set), or when reload after
     * login was switched off for this panel.
     */
    public boolean shouldDisableReloadAfterLogin() {
        return disableReloadAfterLogin || loginCallFlag;
    }

    public void setDisableReloadAfterLogin(boolean disable) {
        this.disableReloadAfterLogin = disable;
    }

    public void updateBackgroundMainThread(final int color) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(color);
            }
        });
    }

    public void updateHeadTextColorMainThread(final int color) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                headView.setTextColor(color);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public JSONObject getLongPressedEventArguments() {
        return longPressedEventArguments;
    }

    public void setLongPressedEventArguments(JSONObject arguments) {
        this.longPressedEventArguments = arguments;
    }

    public JSResultCallback getJSCallBack() {
        return jsCallBack;
    }

    public void setJSCallBack(JSResultCallback callback) {
        this.jsCallBack = callback;
    }

    public JsCallback getQYWebviewCoreCallback() {
        return qyWebviewCoreCallback;
    }

    public void setQYWebviewCoreCallback(JsCallback callback) {
        this.qyWebviewCoreCallback = callback;
    }

    /**
     * What the page asked to share; the next shareToThirdParty shares it.
     */
    public void setWebViewShareItem(ShareItem item) {
        this.webViewShareItem = item;
    }

    public ShareItem getWebViewShareItem() {
        return webViewShareItem;
    }

    /**
     * Shares the page through the host's PanelBridge: what the page set, else its title and url.
     * Nothing happens while the host supplies no bridge.
     */
    public void shareToThirdParty(String block) {
        PanelBridge panelBridge = PanelBridgeFinder.findProvider(this);
        if (panelBridge == null) {
            WebLog.info(TAG, "no share bridge for ", block);
            return;
        }
        ShareItem item = webViewShareItem;
        if (item == null) {
            item = new ShareItem();
            item.setLink(TextUtils.isEmpty(currentPagerUrl) ? url : currentPagerUrl);
            item.setTitle(webview.getTitle());
        }
        panelBridge.share(item, block);
    }

    public void setPageLoadFinishedEventListener(PageLoadFinishedListener listener) {
        this.pageLoadFinishedListener = listener;
    }

    public void showLoadingView() {
        if (webViewConfiguration == null || !webViewConfiguration.hideProgressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        progressBar.setVisibility(View.GONE);
    }

    // page events, from the chrome and web view clients

    public void onProgressChange(int progress) {
        if (webViewConfiguration == null || !webViewConfiguration.hideProgressBar) {
            progressBar.setProgress(progress);
            progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
        if (mCallback != null) {
            mCallback.onProgressChange(this, progress);
        }
    }

    public void onTitleChange(String title) {
        if (mCallback != null) {
            mCallback.onTitleChange(this, title);
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        currentPagerUrl = url;
        if (uiDelegate != null && uiDelegate.getView() != null) {
            uiDelegate.getView().setVisibility(View.GONE);
        }
        String host = url == null ? null : Uri.parse(url).getHost();
        headView.setText(host == null ? "" : host);
        PingbackQosHelper.reportLoad(currentQosRecord);
        if (mCallback != null) {
            mCallback.pageStarted(this, view, url, favicon);
        }
    }

    public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        // A page without a preloaded template reaches REQUEST with its document.
        PingbackQosHelper.reportRequest(currentQosRecord);
        PingbackQosHelper.reportSuccess(currentQosRecord);
        if (mCallback != null) {
            mCallback.pageFinished(this, view, url);
        }
        if (pageLoadFinishedListener != null) {
            pageLoadFinishedListener.onPageLoadFinished(this, url);
        }
    }

    public void onLoadResource(WebView view, String url) {
        if (mCallback != null) {
            mCallback.loadResource(view, url);
        }
    }

    /**
     * A failed page shows the host's empty page, when one is set.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WebLog.warn(TAG, "receivedError ", errorCode, " ", description, " ", failingUrl);
        PingbackQosHelper.reportRequest(currentQosRecord);
        PingbackQosHelper.reportFailed(currentQosRecord);
        if (uiDelegate != null && uiDelegate.getView() != null) {
            uiDelegate.getView().setVisibility(View.VISIBLE);
            if (uiDelegate.getCallback() != null) {
                uiDelegate.getCallback().callback();
            }
        }
        if (mCallback != null) {
            mCallback.receivedError(view, errorCode, description, failingUrl);
        }
    }

    // host lifecycle

    public void onResume() {
        webview.onResume();
        if (webDependent != null) {
            webDependent.onResume(this);
        }
        for (NativeWidget widget : nativeWidgets.values()) {
            widget.onResume();
        }
        if (notifiesBridge()) {
            bridge.onResume();
        }
    }

    public void onPause() {
        webview.onPause();
        for (NativeWidget widget : nativeWidgets.values()) {
            widget.onPause();
        }
        if (notifiesBridge()) {
            bridge.onPause();
        }
    }

    /**
     * A host marked in DoNotUseOldContainerCompat hands its lifecycle to the bridge itself.
     */
    private boolean notifiesBridge() {
        return bridge != null
                && !DoNotUseOldContainerCompat.shouldSkipBridgeLifecycleNotificationInCorePanel(mHostActivity);
    }

    public void handleResume() {
        onResume();
    }

    public void handlePause() {
        onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webChromeClient != null) {
            webChromeClient.onActivityResult(requestCode, resultCode, data);
        }
        if (bridge != null) {
            bridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (webChromeClient != null) {
            webChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (bridge != null) {
            bridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void dissmissDialog() {
        if (sharePopWindow != null && sharePopWindow.isShowing()) {
            sharePopWindow.dismiss();
        }
        dismissTips();
    }

    /**
     * Stops the page and frees the web view; the panel is not usable afterwards.
     */
    public void destroy() {
        dissmissDialog();
        if (uiDelegate != null) {
            uiDelegate.destroy();
        }
        if (webChromeClient != null) {
            webChromeClient.onDestroy();
        }
        if (notifiesBridge()) {
            bridge.onDestroy();
        }
        PingbackQosHelper.reportExit(currentQosRecord);
        for (NativeWidget widget : nativeWidgets.values()) {
            widget.onDestroy();
        }
        nativeWidgets.clear();
        if (webDependent != null) {
            webDependent.destroy(this, webview);
        }
        mCallback = null;
        pageLoadFinishedListener = null;
        if (webview != null) {
            webview.stopLoading();
            removeView(webview);
            webview.removeAllViews();
            webview.destroy();
        }
    }

    public AdBottomLayout getBottomLayout() {
        return bottomLayout;
    }

    public android.app.AlertDialog getStoreAlertDialog() {
        return storeAlertDialog;
    }

    public void setStoreAlertDialog(android.app.AlertDialog dialog) {
        this.storeAlertDialog = dialog;
    }

    /**
     * Shows the text above the download bar (a cloud game page telling the user about its app).
     * closeType is the number of seconds after which the tip closes by itself; 0 or less keeps it
     * until it is tapped. An empty text shows nothing.
     */
    public void showTipsPopwindow(long closeType, String content) {
        if (TextUtils.isEmpty(content) || mHostActivity == null || mHostActivity.isFinishing()) {
            return;
        }
        dismissTips();
        TextView tip = new TextView(getContext());
        tip.setText(content);
        tip.setTextSize(13);
        tip.setTextColor(0xFFFFFFFF);
        tip.setBackgroundColor(0xCC000000);
        int pad = Math.round(10 * getResources().getDisplayMetrics().density);
        tip.setPadding(pad, pad / 2, pad, pad / 2);
        final PopupWindow popup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTips();
            }
        });
        View anchor = bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE ? bottomLayout : this;
        try {
            popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                    anchor == bottomLayout ? bottomLayout.getHeight() : pad);
        } catch (RuntimeException e) {
            WebLog.warn(TAG, "fail to show tips ", e);
            return;
        }
        tipsPopup = popup;
        if (closeType > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tipsPopup == popup) {
                        dismissTips();
                    }
                }
            }, closeType * 1000L);
        }
    }

    /** Closes the tip of showTipsPopwindow, if one is up. */
    public void dismissTips() {
        PopupWindow popup = tipsPopup;
        tipsPopup = null;
        if (popup != null && popup.isShowing()) {
            try {
                popup.dismiss();
            } catch (RuntimeException e) {
                WebLog.warn(TAG, "fail to dismiss tips ", e);
            }
        }
    }

    public LocalJsSdkInterceptor getLocalJsSdkInterceptor() {
        return localJsSdkInterceptor;
    }

    // QoS

    private void startQosRecord(String url) {
        PingbackQosHelper.reportExit(currentQosRecord);
        currentQosRecord = new QosRecord(url, getWebViewConfiguration().isAd ? PageTypeEnum.AD : PageTypeEnum.COMMON);
    }

    /** The QoS record of the current page, or null before the first loadUrl. */
    public QosRecord getCurrentPingbackModelWrapper() {
        return currentQosRecord;
    }

    /**
     * The ad's H5 feedback info, read from the configuration's ad extras (JSON key
     * "h5FeedbackInfo"); "" when there is none.
     */
    public String getH5FeedbackInfo() {
        String extras = getWebViewConfiguration().adExtrasInfo;
        if (TextUtils.isEmpty(extras)) {
            return "";
        }
        try {
            return new JSONObject(extras).optString("h5FeedbackInfo");
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    // native widgets

    /**
     * Puts the native widget of the tag over the page at the given place, creating it on first
     * use, and hands it the page's attributes. Null for a tag no widget serves.
     */
    public NativeWidget createOrUpdateNativeWidget(String tagName, NativeWidgetAttributes attributes) {
        if (webview == null || attributes == null) {
            return null;
        }
        NativeWidget widget = nativeWidgets.get(tagName);
        if (widget == null) {
            NativeWidgetFactory factory = nativeWidgetFactory;
            widget = factory == null ? null : factory.createWidget(getContext(), tagName, attributes.getWidgetIndex());
            if (widget == null || widget.getNativeView() == null) {
                return null;
            }
            nativeWidgets.put(tagName, widget);
            webview.setSupportNativeWidget(true);
            webview.addView(widget.getNativeView(), widgetLayoutParams(attributes));
        } else {
            widget.getNativeView().setLayoutParams(widgetLayoutParams(attributes));
        }
        widget.setSize(toPx(attributes.getWidth()), toPx(attributes.getHeight()));
        if (attributes.getAttributes() != null) {
            widget.updateAttributes(attributes.getAttributes());
        }
        widget.show();
        return widget;
    }

    /** Moves and resizes the tag's widget; nothing when the page has not created it. */
    public void updateNativeWidgetPosition(String tagName, NativeWidgetAttributes attributes) {
        NativeWidget widget = nativeWidgets.get(tagName);
        if (widget == null || attributes == null || widget.getNativeView() == null) {
            return;
        }
        widget.getNativeView().setLayoutParams(widgetLayoutParams(attributes));
        widget.setSize(toPx(attributes.getWidth()), toPx(attributes.getHeight()));
    }

    /**
     * Page coordinates are CSS pixels; the web view lays its children out in device pixels of its
     * content, so they scroll with the page.
     */
    @SuppressWarnings("deprecation")
    private android.widget.AbsoluteLayout.LayoutParams widgetLayoutParams(NativeWidgetAttributes attributes) {
        return new android.widget.AbsoluteLayout.LayoutParams(toPx(attributes.getWidth()), toPx(attributes.getHeight()),
                toPx(attributes.getLeft()), toPx(attributes.getTop()));
    }

    private int toPx(int cssPx) {
        return Math.round(cssPx * getResources().getDisplayMetrics().density);
    }
}

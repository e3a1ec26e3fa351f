/*
 * Hosts a web page in an Activity whose layout is built in code. onCreate syncs cookies, records
 * the caller package, prepares the window and theme, and reads page options from the intent. It
 * then builds the view tree, configures the bridge and loads the url. The tree is a FrameLayout
 * holding a vertical container whose top strip stacks the status bar, navigation bar and progress
 * bar above the web view. The protected create, add and configure methods are the points
 * subclasses override, and finish routes back to the caller package when one was given.
 */
package com.iqiyi.webview.baseline.activity;

import density.DensityUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.device.ReferrerUtils;
import app.webview.log.WebLog;

import com.iqiyi.webview.container.WebActivity;
import com.iqiyi.webview.core.WebViewCore;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.iqiyi.webview.webcore.utils.WebColorUtil;
import com.iqiyi.webview.widget.WebNavigation;
import com.iqiyi.webview.widget.WebNavigationListener;
import com.iqiyi.webview.widget.WebProgressBar;
import com.iqiyi.webview.widget.WebProgressBarListener;
import com.velreren.baselib.immersion.ImmersionBar;

import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.v2.ModuleManager;

import web.cookie.CookieSync;
import interceptor.RequestInterceptor;
import com.velreren.baselib.utils.StringUtils;
import support.ActivityRouter;
import helpers.ResourcesHelper;
import theme.ThemeHelper;

/**
 *  定义baseline.webkit的各个模块可以定制的地方
 */
public class BaseLineWebActivity extends WebActivity {
    private FrameLayout rootLayout;
    private LinearLayout topLayout;
    private LinearLayout containerLayout;
    private LinearLayout statusBar;

    private WebNavigation navigation;
    private WebProgressBar progressBar;
    private WebViewCore webViewCore;
    /**
     * Stays empty unless the launching intent names a caller; finish routes back only when it is
     * non-empty.
     */
    private String callerPackage = "";

    /**
     * Read from the intent with 0 as the default, which as a color is fully transparent.
     */
    private int navigationBackground;
    private String navigationTitle;
    private boolean hideNavigation;
    private boolean hideProgressBar;
    private String orientation;
    private String url;

    private void readIntentExtras(Intent intent) {
        url = intent.getStringExtra("url");
        orientation = intent.getStringExtra("orientation");
        navigationTitle = intent.getStringExtra("navigation_title");
        hideNavigation = intent.getBooleanExtra("hide_navigation", false);
        navigationBackground = intent.getIntExtra("navigation_background", 0);
        hideProgressBar = intent.getBooleanExtra("hide_progressbar", false);
        // Orientation is applied as soon as it is read, before any view exists.
        applyOrientation(orientation);
    }

    private void applyOrientation(String orientation) {
        // An empty value keeps the orientation the activity already has. "portrait" and
        // "landscape" lock it, and any other text, such as "auto", follows the sensor.
        if (StringUtils.isEmpty(orientation)) return;

        int orientationConfig;
        if ("portrait".equals(orientation)) {
            orientationConfig = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if ("landscape".equals(orientation)) {
            orientationConfig = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            orientationConfig = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }

        setRequestedOrientation(orientationConfig);
    }

    private void applyNavigationTitle(String title) {
        if (navigation != null) {
            navigation.setTitleText(title);
        }
    }

    private void setupViews() {
        // The casts require createRootLayout to return a FrameLayout, and createContainerLayout
        // and createTopLayout to return LinearLayouts. An override that returns another ViewGroup
        // type throws ClassCastException here.
        rootLayout = (FrameLayout)createRootLayout();

        setContentView(rootLayout);

        containerLayout = (LinearLayout)createContainerLayout();
        topLayout = (LinearLayout)createTopLayout();
        containerLayout.addView(topLayout);

        rootLayout.addView(containerLayout);

        // The add order sets the vertical order inside the top strip: status bar, then navigation
        // bar, then progress bar. The web view is added to the container after the strip, so it
        // sits below it.
        addStatusBar(topLayout);
        addNavigationBar(topLayout);
        addProgressBar(topLayout);
        addWebViewCore(containerLayout);

    }

    protected void configureBridge(BridgeImpl.Builder builder) {

        // Subclasses can override this to add interceptors or listeners. The web view and bar
        // fields it reads are set by setupViews, which must run first.
        builder.setWebView(webViewCore);
        builder.addRequestInterceptor(new RequestInterceptor());
        builder.addWebViewListener(new WebNavigationListener(navigation));
        builder.addWebViewListener(new WebProgressBarListener(progressBar));

    }

    /**
     * Configures ImmersionBar for the given activity, enabling keyboard handling with the given
     * background color and setting dark status bar text with the given alpha.
     */
    protected void setupImmersion(FragmentActivity context, int backgroundColor, boolean changeStatusBarColor, float colorAlpha) {

        ImmersionBar.with(context)
                .keyboardEnable(true, backgroundColor)
                .statusBarDarkFont(changeStatusBarColor, colorAlpha)
                .init();
    }

    /**
     * 定义顶部导航栏
     */
    protected WebNavigation createNavigationBar(int color) {
        // Also stores the bar in the navigation field, which applyNavigationTitle and
        // setNavigationHidden read.
        navigation = new WebNavigation(this);
        navigation.setBackgroundColor(color);
        return navigation;
    }

    /**
     * 顶部加载进度
     */
    protected WebProgressBar createProgressBar() {
        progressBar = new WebProgressBar(this);
        // A thin strip, 2 dp high, spanning the full width.
        ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 2));
        progressBar.setLayoutParams(l);
        return progressBar;
    }

    protected ViewGroup createRootLayout() {

        rootLayout = new FrameLayout(this);
        ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(l);

        return rootLayout;
    }

    /**
     * 定义导航栏上面的状态栏区域
     */
    protected ViewGroup createStatusBar() {
        statusBar = new LinearLayout(this);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        // When ImmersionBar reports no positive height, 24 dp is used instead.
        if (statusBarHeight <= 0) {
            statusBarHeight = DensityUtils.dpToPx(this, 24);
        }

        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBar.setLayoutParams(l);

        return statusBar;
    }

    protected ViewGroup createTopLayout() {

        topLayout = new LinearLayout(this);
        ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topLayout.setLayoutParams(l);
        topLayout.setOrientation(LinearLayout.VERTICAL);

        return topLayout;
    }

    protected ViewGroup createContainerLayout() {

        containerLayout = new LinearLayout(this);
        ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerLayout.setLayoutParams(l);
        containerLayout.setOrientation(LinearLayout.VERTICAL);

        return containerLayout;
    }

    protected void disableImmersion(FragmentActivity context) {
        ImmersionBar.with(context).destroy();
    }

    @Deprecated
    protected FrameLayout getRootLayout() {
        return rootLayout;
    }

    @Deprecated
    protected LinearLayout getTopLayout() {
        return topLayout;
    }

    @Deprecated
    protected LinearLayout getContainerLayout() {
        return containerLayout;
    }

    protected void setNavigationHidden(boolean hidden) {

        if (navigation != null) {
            navigation.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    protected void setProgressBarHidden(boolean hidden) {
        if (progressBar != null) {
            progressBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void hideKeyboard(WebView webView) {
        //隐藏键盘
        if ((getInputMethodManager(this) != null) && (webView != null)) {
            // The input method service is looked up once for the null check and again for the
            // call; a null service or web view skips hiding.
            getInputMethodManager(this).hideSoftInputFromWindow(webView.getWindowToken(), 2);
        }
    }

    @SuppressLint("WrongConstant")
    public InputMethodManager getInputMethodManager(Activity context) {
        return (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setSoftwareLayer(boolean status) {
        // Only switches to a software layer; passing false leaves the current layer type
        // unchanged.
        if ((status) && (getWebViewCore() != null)) {
            getWebViewCore().setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void finish() {

        // Routes to the caller package before the activity finishes, telling the router whether
        // the client module reports its main activity as existing.
        if (!StringUtils.isEmpty(callerPackage)) {
            IClientApi iClientApi = ModuleManager.getModule("qiyi_client", IClientApi.class);
            ActivityRouter.route(this, callerPackage, iClientApi.isMainActivityExist());
        }

        super.finish();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // If the framework returns no Resources, ResourcesHelper supplies them.
        if (res == null) {
            res = ResourcesHelper.obtainResources(this);
        }
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A cookie sync failure is printed and does not stop the activity from being created.
        try {
            CookieSync.syncCookies(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        if (intent != null) {
            callerPackage = ReferrerUtils.getToParam(intent);
        }

        // The no-title feature must be requested before setContentView, which setupViews calls
        // later in this method.
        if (isNotWrapped()) {
            // 先设置成无标题栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        enableTranslucentStatus();

        ThemeHelper.apply(this);

        // 读取业务参数
        if (intent != null) {
            readIntentExtras(intent);
        }

        // 设置UI
        setupViews();
        // Bridge setup comes after setupViews so the web view and bars it wires up already exist,
        // and the url loads only after that.
        configureBridge(getBridgeBuilder());
        if (!StringUtils.isEmpty(url)) {
            webViewCore.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden with the web view's window token after the superclass's onDestroy
        // has run.
        hideKeyboard(getWebViewCore());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 允许窗口绘制系统栏背景
     */
    protected void enableTranslucentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    protected void addNavigationBar(ViewGroup parent) {
        WebLog.debug("BaseLineWebActivity", "addNavigationBar(): ");
        // The assignment keeps the field in step with the created bar even when an override of
        // createNavigationBar does not set it. The title and visibility calls that follow need it
        // non-null.
        parent.addView(navigation = createNavigationBar(navigationBackground));
        applyNavigationTitle(navigationTitle);
        setNavigationHidden(hideNavigation);
    }

    protected void addProgressBar(ViewGroup parent) {
        WebLog.debug("BaseLineWebActivity", "addProgressBar(): ");
        // As with the navigation bar, the field is assigned here so that setProgressBarHidden acts
        // on the bar just added.
        parent.addView(progressBar = createProgressBar());
        setProgressBarHidden(hideProgressBar);
    }

    protected void addStatusBar(ViewGroup parent) {
        WebLog.debug("BaseLineWebActivity", "addStatusBar(): ");
        statusBar = (LinearLayout) createStatusBar();
        parent.addView(statusBar);
        // The status bar gets no background of its own, so the top strip's theme color is what
        // shows behind it.
        parent.setBackgroundColor(WebColorUtil.getThemeBackgroundColor(this));
    }

    protected void addWebViewCore(ViewGroup parent) {
        WebLog.debug("BaseLineWebActivity", "addWebViewCore(): ");
        // The web view is kept in a field because configureBridge and the url load in onCreate use
        // it.
        webViewCore = getWebViewCore();
        parent.addView(webViewCore);
    }
}

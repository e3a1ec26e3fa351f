/*
 * Opens a web page for an online service. onCreate takes the URL from the intent and falls back to
 * a fixed help page when that URL is empty or rejected by HookScripts.isHookedUrl. setupWebContent
 * then loads the URL into the web panel, attaches a plugin delegate when one can be created, and
 * sets a back callback. Several base-class hooks are overridden with empty bodies, so they do
 * nothing on this screen.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.iqiyi.webcontainer.interactive.WebContainerPlugin;
import com.iqiyi.webcontainer.interactive.WebContainerPluginRegistry;
import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.android.video.PingbackTool;

import web.cookie.HookScripts;
import navigation.NavigationCallback;
import params.ParamUtils;
import theme.ThemeHelper;

public class CommonOnLineServiceActivity extends CommonWebView {
    /**
     * Target page URL. onCreate sets it before setupWebContent reads it, and the fallback check
     * ensures it is never empty at that point.
     */
    private String onlineServiceUrl;

    @Override
    protected void releaseFloatWindow() {

    }

    @Override
    public void sendShareStartPingback() {

    }

    @Override
    public void parseIntent() {
        // Does not read the intent here; onCreate reads the extras itself after super.onCreate.
        initConfig();
    }

    private void setupWebContent(boolean appendExtraParams) {
        // Without a web panel, no page is loaded and neither the plugin delegate nor the back
        // callback is set up.
        if (getWebPanel() == null) {
            return;
        }
        addWebSocketInterface(getWebview2());

        getWebPanel().getWebChromeClient().setIsNeedSupportUploadForKitKat(true);

        setSoftwareLayer(false);
        setPanelShowOrigin(false);

        // The page starts loading before the plugin delegate is created, so onContainerReady runs
        // after the load has begun.
        getWebPanel().loadUrl(onlineServiceUrl);

        // instantiate the registered plugin implementation, if any
        Class cls = WebContainerPluginRegistry.getInstance().getPluginClass("QYWebWndClassImpleAll");
        // If the plugin class is missing or cannot be instantiated, plugin stays null and any
        // existing containerDelegate is kept.
        Object plugin = null;
        if (null != cls) {
            try {
                plugin = cls.newInstance();
            } catch (IllegalAccessException | java.lang.InstantiationException e) {
            }
        }
        if (plugin instanceof WebContainerPlugin) {
            containerDelegate = (WebContainerPlugin) plugin;
            containerDelegate.context = this;
            containerDelegate.container = this;
        }
        // Runs for a newly created plugin or, if creation failed, for whatever delegate was
        // already set.
        if (null != containerDelegate) {
            containerDelegate.onContainerReady(this);
        }
        // send a pingback when leaving other than via the left back button
        setNavigationCallback(new NavigationCallback() {
            @Override
            public boolean onBack(boolean isClickLeftBack) {
                if(!isClickLeftBack) {
                    PingbackTool.sendPingback(CommonOnLineServiceActivity.this,"20","WD","","WD_feedback_back");
                }
                return false;
            }
        });
    }

    @Override
    public void unregisterWxShareReceiver() {

    }

    @Override
    public void registerBackPopup() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean appendExtraParams = true;
        Intent intent = this.getIntent();
        if (intent != null) {
            onlineServiceUrl = ParamUtils.getString(intent, "ONLINE_SERVICE_URL");
            appendExtraParams = ParamUtils.getBoolean(intent, "APPEND_EXTRA_PARAM", true);
            // When this extra is present, a fixed page replaces whatever ONLINE_SERVICE_URL held.
            String optionalUrl_jdError = ParamUtils.getOptionalExtra(intent);
            if (optionalUrl_jdError != null) {
                onlineServiceUrl = "https://service.example/mobile/app.html";
            }
        }
        // This also covers the override above. A missing URL, or one that isHookedUrl rejects,
        // becomes the default help page, so onlineServiceUrl is non-empty from here on.
        if (StringUtils2.isEmpty(onlineServiceUrl) || !HookScripts.isHookedUrl(onlineServiceUrl)) {
            onlineServiceUrl = "https://service.example/mobile/app.html?entry=apphelp";
        }
        // createPageTask receives the final URL before setupWebContent loads it.
        createPageTask(onlineServiceUrl);
        setupWebContent(appendExtraParams);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ThemeHelper.applyTheme(this);
    }

    @Override
    public void registerWxShareReceiver() {
    }
}

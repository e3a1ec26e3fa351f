/*
 * Exposes an Ad plugin bound to one web panel. Page script can read ad extras and feedback info
 * from the panel's configuration, write tracking fields into it, and trigger shared native
 * helpers. Methods that use the panel check for it first and reject when it is missing.
 */
package com.iqiyi.webview.plugins;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import app.webview.log.WebLog;

import webcontainer.WebContainerManager;

import webhelper.NfcCommitHelper;
import webhelper.NfcCommitType;
import app.phone.WebClickCallbackHelper;

import org.json.JSONObject;

@WebViewPlugin(name = "Ad")
public class AdPlugin extends Plugin {

    /**
     * Panel whose configuration these methods read and write; it may be null, which the
     * panel-based methods check before using it.
     */
    private final QYWebviewCorePanel panel;
    public AdPlugin(QYWebviewCorePanel panel) {
        this.panel = panel;
    }

    @PluginMethod
    public void getAdExtrasInfo(PluginCall pluginCall) {
        // Rejects with code 0 when there is no panel or no configuration; a null adExtrasInfo is
        // sent as an empty string.
        if (panel == null || panel.getWebViewConfiguration() == null) {
            pluginCall.reject("容器未创建", "0");
            return;
        }
        String adExtrasInfo = panel.getWebViewConfiguration().adExtrasInfo;
        if (adExtrasInfo == null) {
            adExtrasInfo = "";
        }
        JSObject adExtrasInfoObject = new JSObject();
        adExtrasInfoObject.put("adExtrasInfo", adExtrasInfo);
        adExtrasInfoObject.put("h5FeedbackInfo", panel.getH5FeedbackInfo());

        pluginCall.resolve(adExtrasInfoObject);
    }

    @PluginMethod
    public void onAdnfcCommit(PluginCall pluginCall) {
        // Posts a commit signal to the shared helper and resolves at once, without waiting for a
        // result.
        NfcCommitHelper.getInstance().post(NfcCommitType.COMMIT);
        pluginCall.resolve();
    }

    @PluginMethod
    public void onClickNotification(PluginCall pluginCall) {
        // Notifies the shared click-callback helper and resolves immediately.
        WebClickCallbackHelper.getInstance().notifyClicks();
        pluginCall.resolve();
    }

    @PluginMethod
    public void performAdClick(PluginCall pluginCall) {
        WebContainerManager.getInstance().getStatistics();
        pluginCall.resolve();
    }

    @PluginMethod
    public void preloadRewardVideoAd(PluginCall pluginCall) {
        WebContainerManager.getInstance().getStatistics();
    }

    @PluginMethod
    public void removeSplashCountDown(PluginCall pluginCall) {
        WebContainerManager.getInstance().getStatistics();
        pluginCall.resolve();
    }

    @PluginMethod
    public void setTrackData(PluginCall pluginCall) {
        JSONObject data = pluginCall.getData();
        // optString gives an empty string for a missing key, so each call overwrites all four
        // configuration fields and clears any the page leaves out.
        if (data != null && panel != null) {
            String tunnelData = data.optString("tunnelData");
            String appName = data.optString("appName");
            String appImageUrl = data.optString("appImageUrl");
            String appPackageName = data.optString("appPackageName");

            CommonWebViewConfiguration config = panel.getWebViewConfiguration();
            config.tunnelData = tunnelData;
            config.appName = appName;
            config.appImageUrl = appImageUrl;
            config.appPackageName = appPackageName;

            WebLog.info("AdPlugin",
                    "H5 SET_TRACK_DATA，tunnelData = " + tunnelData, ",appName = " + appName + ",appImageUrl= " + appImageUrl,
                    "appPackageName= ", appPackageName
            );
            pluginCall.resolve();
            return;
        }
        // Reached when the call carries no data or the plugin has no panel.
        pluginCall.reject("参数不合法");
    }

    @PluginMethod
    public void showRewardVideoAd(PluginCall pluginCall) {
        WebContainerManager.getInstance().getStatistics();
    }
}

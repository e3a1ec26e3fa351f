/*
 * Exposes a legacyCompat plugin. Its dispatch method hands a call's raw data to the WebView's own
 * JS bridge handler, and its URL override check is routed to the panel's WebViewClient. Both paths
 * act only when the bridge's WebView is a QYWebviewCore; otherwise dispatch does nothing and the
 * override check uses the base plugin's answer.
 */
package com.iqiyi.webview.jsbridge;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

@WebViewPlugin(name = "legacyCompat")
public class LegacyJsBridgeCompatPlugin extends Plugin {

    @PluginMethod
    public void dispatch(@NonNull PluginCall pluginCall) {
        // A true result means the call was handled during preprocessing and must not also reach
        // the bridge handler.
        if (preprocessCall(pluginCall)) {
            return;
        }
        WebView webView = getBridge().getWebView();
        if (webView instanceof QYWebviewCore) {
            ((QYWebviewCore) webView).getJsBridgeHandler().invoke(pluginCall.getData(), pluginCall);
        }
    }

    /**
     * Preprocess some func and params.
     *
     * @param pluginCall wrapped data in {@link PluginCall}.
     * @return {@code true} to intercept this message, {@code false} otherwise.
     */
    private boolean preprocessCall(@NonNull PluginCall pluginCall) {
        JSObject raw = pluginCall.getData();
        String func = "";
        int cbHandle = -1;
        JSObject arguments = null;
        if (raw != null) {
            func = raw.getString("func", "");
            cbHandle = raw.optInt("callback_handle", -1);
            arguments = raw.getJSObject("arguments");
        }

        // With no case labels, every func value falls to default, including the empty string used
        // when the data is null. So every call goes on to the bridge handler.
        switch (func) {
            default:
                return false;
        }
    }

    @Override
    public Boolean shouldOverrideLoad(Uri uri) {
        WebView webView = getBridge().getWebView();
        if (webView instanceof QYWebviewCore) {
            QYWebviewCorePanel panel = ((QYWebviewCore) webView).panel;
            // The panel's WebViewClient decides first, so its override rules still apply to this
            // bridge; with no panel or no client, the base plugin answers.
            if (panel != null && panel.getWebViewClient() != null) {
                return panel.getWebViewClient().shouldOverrideUrlLoading(webView, uri.toString());
            }
        }
        return super.shouldOverrideLoad(uri);
    }
}

package com.iqiyi.webview.webcore;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;

import app.webview.WebViewListener;

/**
 * The chrome client the bridge installs: it passes load progress and page titles on to the
 * bridge's web view listeners. Subclasses add console handling, file choosers and the like.
 */
public class BridgeWebChromeClient extends WebChromeClient implements BridgeAware {

    private Bridge bridge;

    @Override
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    public Bridge getBridge() {
        return bridge;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (bridge instanceof BridgeImpl) {
            for (WebViewListener listener : ((BridgeImpl) bridge).getWebViewListeners()) {
                listener.onProgressChanged(view, newProgress);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (bridge instanceof BridgeImpl) {
            for (WebViewListener listener : ((BridgeImpl) bridge).getWebViewListeners()) {
                listener.onReceivedTitle(view, title);
            }
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        onGeolocationPermissionRequested(true);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
        onGeolocationPermissionRequested(false);
    }

    /**
     * A page asked for the location (show true) or the request went away (false); subclasses
     * tell their host.
     */
    protected void onGeolocationPermissionRequested(boolean show) {
    }
}

package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the web pages' JS SDK scripts from the app's assets instead of the network: each
 * registered script url maps to an asset file. It answers only while enabled (the page lifecycle
 * enables it once the page is set up); unregistered urls get null (the network).
 */
public class LocalJsSdkInterceptor {

    private final Map<String, String> assetsByUrl = new ConcurrentHashMap<>();

    private volatile boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Serves the script url from the asset. */
    public void register(String scriptUrl, String assetName) {
        if (scriptUrl != null && assetName != null) {
            assetsByUrl.put(scriptUrl, assetName);
        }
    }

    /** The asset answer of the url, or null. */
    public WebResourceResponse intercept(Context context, String url) {
        if (!enabled || context == null || url == null) {
            return null;
        }
        String asset = assetsByUrl.get(url);
        if (asset == null) {
            return null;
        }
        try {
            return new WebResourceResponse("application/javascript", "UTF-8", context.getAssets().open(asset));
        } catch (IOException e) {
            return null;
        }
    }
}

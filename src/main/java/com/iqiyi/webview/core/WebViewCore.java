package com.iqiyi.webview.core;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.webview.webcore.SystemWebView;

/**
 * The web view the containers use. It remembers the host of the page it loaded and whether it
 * holds the preloaded page template, so a pool of ready web views can hand out only those whose
 * template finished loading.
 */
public class WebViewCore extends SystemWebView {

    private volatile String originHost;
    private volatile boolean preloadTemplate;

    public WebViewCore(Context context) {
        super(context);
    }

    public WebViewCore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewCore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getOriginHost() {
        return originHost;
    }

    public void setOriginHost(String originHost) {
        this.originHost = originHost;
    }

    public boolean isPreloadTemplate() {
        return preloadTemplate;
    }

    public void setPreloadTemplate(boolean preloadTemplate) {
        this.preloadTemplate = preloadTemplate;
    }
}

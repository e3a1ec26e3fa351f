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
    private volatile boolean preloadTemplateLoaded;
    private volatile boolean replacedUrl;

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

    /** True once a page was shown in the preloaded template (set by the page lifecycle). */
    public boolean isPreloadTemplateLoaded() {
        return preloadTemplateLoaded;
    }

    public void setPreloadTemplateLoaded(boolean loaded) {
        this.preloadTemplateLoaded = loaded;
    }

    /** True once the template was pointed at its real page (each web view is at most once). */
    public boolean isReplacedUrl() {
        return replacedUrl;
    }

    public void setReplacedUrl(boolean replaced) {
        this.replacedUrl = replaced;
    }

    /**
     * Points the loaded template at the page url without reloading it (same host): the page's
     * history entry is replaced, so the template's scripts see the real url.
     */
    public void replaceStateWithUrl(String url) {
        if (url == null) {
            return;
        }
        String quoted = org.json.JSONObject.quote(url);
        evaluateJavascript("try{history.replaceState(history.state,'', " + quoted + ");}catch(e){}", null);
    }

    /** Loads the page url in place of the template (another host). */
    public void replaceWithUrl(String url) {
        if (url != null) {
            loadUrl(url);
        }
    }
}

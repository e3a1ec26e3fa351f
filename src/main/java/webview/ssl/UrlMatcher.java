package webview.ssl;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.InputStream;

import app.webcache.WebCacheManager;
import app.webview.WebResourceRequest2;
import preload.PageInfoManager;

/**
 * Answers a web view request from the app's HTML memory cache (WebCacheManager) when the exact
 * url is cached there; null lets the web view load it from the network.
 */
public class UrlMatcher {

    /** The cached answer of the request, or null. */
    public WebResourceResponse intercept(WebView view, WebResourceRequest2 request) {
        if (request == null || request.getUrl() == null || !accepts(request.getUrl())) {
            return null;
        }
        return fromCache(lookupUrl(request.getUrl()));
    }

    /** Whether this matcher answers the url at all. */
    protected boolean accepts(String url) {
        return true;
    }

    /** The url the cache is asked for. */
    protected String lookupUrl(String url) {
        return url;
    }

    protected static WebResourceResponse fromCache(String url) {
        WebCacheManager cache = WebCacheManager.getInstance();
        if (url == null || !cache.isHitCache2(url)) {
            return null;
        }
        InputStream in = cache.getCacheInputStream2(url);
        if (in == null) {
            return null;
        }
        return new WebResourceResponse("text/html", "UTF-8", in);
    }

    /**
     * Whether the page gets the first-meaningful-paint timing script: pages shown in a preloaded
     * template do.
     */
    public static boolean matchesFmpRule(String url) {
        return PageInfoManager.getInstance().hasPreloadTemplate(url);
    }
}

/*
 * Holds, in one process-wide object, the state that web pages share: the host's delegate, popup
 * host, JS bridge, open authorization page, and the preload, debug and ready flags. Page info
 * lookups go straight to PageInfoCache. Getters that ask the host return null until a delegate is
 * set.
 */
package webcontainer;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.webview.delegate.Statistics;
import apmmodel.PageInfo;
import apmcache.PageInfoCache;

public class WebContainerManager {

    /**
     * Created eagerly, so getInstance returns the same object without locking.
     */
    private static final WebContainerManager INSTANCE = new WebContainerManager();
    /**
     * Public and read directly by other classes; setProvider fills it once.
     */
    public WebHostDelegate provider = null;

    private PanelHost popupHost = null;

    /**
     * Volatile so a handler set or cleared on one thread is seen by reads on others.
     */
    private volatile AuthPageHandler authPageHandler;

    //开启WebView内容预加载环境
    private boolean preloadEnabled = false;
    private JsBridgeHost webContext;

    private boolean initialized = false;

    private boolean debugMode;

    private WebContainerManager() {
    }

    public static WebContainerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null here, as do getStatistics and getCacheInfo.
     */
    public SessionInfo getSessionInfo() {
        return null;
    }

    public PageInfo getPageInfo(String originUrl) {
        return PageInfoCache.getInstance().getPageInfo(originUrl);
    }

    public String getLoginToken(Context context) {
        return provider != null ? provider.getLoginToken(context) : null;
    }

    public Statistics getStatistics() {
        return null;
    }

    public String getAppId(Context context) {
        return provider != null ? provider.getAppId(context) : null;
    }

    public PanelHost getPopupHost() {
        return popupHost;
    }

    public ConcurrentHashMap<String, PageInfo> getAllPageInfos() {
        return PageInfoCache.getInstance().getAllPageInfos();
    }

    public CacheInfo getCacheInfo() {
        return null;
    }

    public JsBridgeHost getJsBridge() {
        return webContext;
    }

    public PageInfo getPageInfoFromCache(String url) {
        return PageInfoCache.getInstance().getCachedPageInfo(url);
    }

    public HashMap<String, PageInfo> getAllCachedPages() {
        return PageInfoCache.getInstance().getCachedPages();
    }

    public void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getUserAgentSuffix() {
        return provider != null ? provider.getUserAgentSuffix() : null;
    }

    public boolean isReady() {
        return initialized;
    }

    /**
     * Empties the page info cache and marks the manager not ready.
     */
    public void resetCache(){
        PageInfoCache.getInstance().clear();
        initialized = false;
    }

    public void clearState() {
    }

    /**
     * The host's delegate set with setProvider; null until then.
     */
    public WebHostDelegate getDelegate() {
        return provider;
    }

    /**
     * The authorization page that is open, which a page may ask to close; null when none is.
     */
    public AuthPageHandler getAuthPageHandler() {
        return authPageHandler;
    }

    /**
     * Set by the authorization page while it is open; it sets null when it closes.
     */
    public void setAuthPageHandler(AuthPageHandler handler) {
        authPageHandler = handler;
    }

    public void setProvider(WebHostDelegate provider) {
        // Only the first non-null delegate sticks; later calls are ignored.
        if (this.provider == null) {
            this.provider = provider;
        }
    }

    public void setSessionListener(SessionInfo listener) {
    }

    /**
     * loadPreloadTemplate in WebPanelLifecycle turns this on when a preload template page is
     * shown.
     */
    public void setPreloadEnabled(boolean flag) {
        preloadEnabled = flag;
    }

    public void setPopupHost(PanelHost host) {
        popupHost = host;
    }

    public void setJsBridge(JsBridgeHost bridge) {
        webContext = bridge;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

}

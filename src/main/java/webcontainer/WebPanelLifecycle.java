/*
 * Loads URLs into a web panel and runs its pause, resume and destroy steps. loadPageUrl chooses
 * among four paths: closing the host, a direct load with a Referer header, the preload template,
 * or a normal load. Both loading paths sync the host's cookie for signed-in users on trusted URLs
 * and save the WebView's user agent without the host suffix. On the template path,
 * loadPreloadTemplate records timing, ends the progress display and injects the preload and timing
 * scripts. onResume reloads after a sign-in using the bridge agent's pending URL, and onDestroy
 * tears down the WebView and clears shared manager state.
 */
package webcontainer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.WebContainerPlugin;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCoreCache;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import app.phone.PageUrlHelper;
import app.phone.UserAgentStore;
import app.webclient.WebViewCoreBridgeAgent;
import app.webview.log.WebLog;
import preload.PageInfoManager;
import app.error.ErrorReporter;
import org.velreren.basecard.common.utils.StringUtils2;
import debugtools.UrlTrace;
import jsbridge.BridgeConfig;
import app.io.FileUtils;
import apmmodel.PageInfo;
import web.cookie.HookScripts;
import webview.qos.PingbackQosHelper;
import webview.ssl.UrlMatcher;
import webcontainer.titlebar.CorePanelHolder;

public class WebPanelLifecycle {

    private static final String LOG_TAG = "CommonLifecycles";

    /**
     * Static, so shared by every instance; onDestroy resets it to empty.
     */
    private static String lastLoadedUrl = "";

    private boolean initialized = false;


    /**
     * Turns the local JS SDK interceptor on; for URLs matching the FMP rule, the fmp_timing.js
     * text is read and run in a task posted to the main thread.
     */
    private void injectFmpTiming(final QYWebviewCorePanel panel, final QYWebviewCore webviewCore, final String URL) {
        if (panel.getLocalJsSdkInterceptor() != null) {
            panel.getLocalJsSdkInterceptor().setEnabled(true);
        }
        if (UrlMatcher.matchesFmpRule(URL)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webviewCore.callJs(FileUtils.readText(webviewCore.getContext(), "fmp_timing" + ".js"));
                }
            });
        }
    }

    /**
     * Does nothing for an empty domain. The script sets QYC_PR=1 first, then runs the page's
     * preload scripts, or nothing if there are none, then the page script for the key.
     */
    private void injectPreloadScripts(QYWebviewCore core, String originDomain) {
        if (!StringUtils2.isEmpty(originDomain)) {
            String pageKey = PageInfoManager.getInstance().getPageKey(originDomain);
            List<String> jsStrings = PageInfoManager.getInstance().getPreloadScripts(pageKey);
            String preloadJs = "";
            if (jsStrings != null) {
                preloadJs = HookScripts.buildScripts(jsStrings);
            }
            core.callJs("QYC_PR=1;"
                    + preloadJs
                    + HookScripts.buildPageScript(pageKey));
        }
    }

    private String currentCookie() {
        if (WebContainerManager.getInstance().provider != null) {
            return WebContainerManager.getInstance().provider.getCookie();
        }
        return null;
    }

    /**
     * Like currentCookie this returns null without a delegate; the user id serves as the login
     * flag.
     */
    private String getLoginFlag(Context context) {
        if (WebContainerManager.getInstance().provider != null) {
            return WebContainerManager.getInstance().provider.getUserId(context);
        }

        return null;
    }

    /**
     * Null, "" and "0" count as signed out; any other id counts as signed in.
     */
    private boolean isLoggedIn(QYWebviewCorePanel panel) {
        String ptid = getLoginFlag(panel.mHostActivity.getApplicationContext());
        return !TextUtils.isEmpty(ptid) && !"0".equals(ptid);
    }

    private void saveUserAgent(QYWebviewCorePanel panel) {
        if (panel == null || panel.mHostActivity == null) {
            return;
        }
        String ua = "";
        if (panel.getWebview() != null) {
            ua = panel.getWebview().getSettings().getUserAgentString();
        }
        if (StringUtils2.isEmpty(ua)) {
            return;
        }
        String uaSuffix = WebContainerManager.getInstance().getUserAgentSuffix();
        //remove suffix
        if (!StringUtils2.isEmpty(uaSuffix) && ua.contains(uaSuffix)) {
            ua = ua.replace(uaSuffix, "");
        }
        // Comparing after stripping avoids rewriting storage when only the suffix differs.
        if (!StringUtils2.isEmpty(BridgeConfig.getSavedUserAgent()) && ua.equals(BridgeConfig.getSavedUserAgent())) {
            WebLog.debug(LOG_TAG, "ua has already saved： " + ua);
            return;
        }
        UserAgentStore.save(panel.mHostActivity, ua);
        BridgeConfig.setSavedUserAgent(ua);
    }

    private void syncCookies(QYWebviewCorePanel panel, String url) {
        // Cookies are pushed only for URLs PageUrlHelper trusts; flush persists them before the
        // caller starts the load.
        if (!PageUrlHelper.isTrustedUrl(url)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = currentCookie();

        cookieManager.setCookie(url, cookie);
        cookieManager.flush();

    }

    //保存到pageInfo
    private void updatePageFlag(String url) {
        PageInfo pageInfo = WebContainerManager.getInstance().getPageInfo(url);
        if (pageInfo != null) {
            // Normal loads store "-100" when a template exists for the URL and "0" otherwise;
            // recordLoadTime stores "1" when the template is used.
            pageInfo.templateStatus = PageInfoManager.getInstance().hasPreloadTemplate(url) ? "-100" : "0";
        }
    }

    private void finishProgress(QYWebviewCorePanel panel) {
        if (panel.getProgressBar() != null) {
            panel.getProgressBar().setVisibility(View.INVISIBLE);
        }
        // Reports progress 100 only when the host is a QYWebContainer with a delegate set.
        if (panel.mHostActivity instanceof QYWebContainer) {
            QYWebContainer container = (QYWebContainer) panel.mHostActivity;
            WebContainerPlugin delegate = container.containerDelegate;
            if (delegate != null)
                delegate.onProgressChange(container, 100);
        }
    }

    // marks the page as shown from the preload template and records the time since panel init
    private void recordLoadTime(QYWebviewCorePanel panel, String url) {
        PageInfo pageInfo = WebContainerManager.getInstance().getPageInfo(url);
        if (pageInfo != null) {
            pageInfo.templateStatus = "1";
            // Elapsed milliseconds since panel init, as a string: init at 1000 and now 1350 gives
            // "350".
            pageInfo.templateLoadTime = String.valueOf(System.currentTimeMillis() - panel.getInitStartTime());
        }
    }

    public void onDestroy(QYWebviewCorePanel panel, QYWebviewCore webView) {
        // The closed page is recorded by its current page URL, falling back to the panel's URL,
        // even when panel is null.
        String pageUrl = panel != null ? panel.getCurrentPagerUrl() : null;
        if (StringUtils2.isEmpty(pageUrl) && panel != null) {
            pageUrl = panel.getURL();
        }
        PageUrlHelper.recordClosedPage(pageUrl);
        // Shared state is reset and the delegate destroyed before the null-panel return, so both
        // happen even then.
        lastLoadedUrl = "";
        initialized = false;
        if (WebContainerManager.getInstance().provider != null) {
            WebContainerManager.getInstance().provider.destroy();
        }
        if (panel == null) {
            return;
        }
        if (panel.getWebChromeClient() != null) {
            panel.getWebChromeClient().onDestroy();
        }
        if (panel.getUiDelegate() != null) {
            panel.getUiDelegate().destroy();
        }
        if (WebContainerManager.getInstance().getPopupHost() != null) {
            WebContainerManager.getInstance().getPopupHost().destroy();
            WebContainerManager.getInstance().setPopupHost(null);
        }

        // Once a step in this block throws, the remaining steps in it are skipped; the Throwable
        // is reported and logged, and the cleanup after the block still runs.
        if (webView != null) {
            try {
                webView.setVisibility(View.GONE);
                // 清除历史
                webView.clearHistory();
                webView.removeAllViews();
                panel.removeAllViews();
                webView.destroy();
                QYWebviewCoreCache.getInstance().release();
            } catch (Throwable e) {
                ErrorReporter.report(e);
                WebLog.info(LOG_TAG, "onDestroy e = ", e.toString());
            }
        }

        if (panel.mCallback != null) {
            panel.mCallback = null;
        }

        // Only a QYWebContainer host that is not already finishing is finished here.
        if (panel.mHostActivity != null && panel.mHostActivity instanceof QYWebContainer
                && !panel.mHostActivity.isFinishing()) {
            panel.mHostActivity.finish();

        }
        // The shared bridge and the held panel are cleared last, after the WebView is gone.
        WebContainerManager.getInstance().clearState();
        WebContainerManager.getInstance().setJsBridge(null);
        CorePanelHolder.getInstance().clearPanel();
        WebLog.info(LOG_TAG, "onDestroy ");
    }

    public void loadPreloadTemplate(QYWebviewCorePanel panel, QYWebviewCore webviewCore, String url) {
        //load preload js and jsFile
        if (StringUtils2.isNotEmpty(webviewCore.getOriginHost())
                && webviewCore.getOriginHost().equals(StringUtils2.getHost(url))) {
            if (!webviewCore.isPreloadTemplateLoaded()) {
                webviewCore.setPreloadTemplateLoaded(true);
                panel.setUserAgent("");
                String originDomain = PageInfoManager.getInstance().getOriginDomain(url);
                PingbackQosHelper.reportRequest(panel.getCurrentPingbackModelWrapper());
                // Marks preload as in use for the whole container, then resets the bridge to the
                // new URL before recording timing, ending progress and injecting scripts.
                WebContainerManager.getInstance().setPreloadEnabled(true);
                if (panel.getBridge() != null) {
                    panel.getBridge().reset(url);
                }
                recordLoadTime(panel, url);
                finishProgress(panel);
                injectPreloadScripts(webviewCore, originDomain);
                injectFmpTiming(panel, webviewCore, url);
            }
        }
    }

    public void loadPageUrl(QYWebviewCorePanel panel, QYWebviewCore webviewCore, String url) {
        // Tracing starts before the null checks, so ignored loads are traced too.
        UrlTrace.begin(url);
        if (panel == null || webviewCore == null) {
            return;
        }

        if (PageUrlHelper.shouldCloseHost(panel, url)) {
            panel.mHostActivity.finish();
            return;
        }

        if (url.contains("redirect_domain")) {
            Uri uri = Uri.parse(url);
            String domain = uri.getQueryParameter("redirect_domain");
            if (!StringUtils2.isEmpty(domain)) {
                Map<String, String> headersMap = new HashMap<String, String>();
                headersMap.put("Referer", domain);
                webviewCore.loadUrl(url, headersMap);
                WebLog.info(LOG_TAG, "redirect_domain request，add to header");
                return;
            }
        }

        url = PageUrlHelper.filterUrl(panel, url);
        UrlTrace.log("after Filter", url);

        //if user is not login, we should not sync cookie
        if (isLoggedIn(panel)) {
            syncCookies(panel, url);
            WebLog.info(LOG_TAG, "syncCookie");
        } else {
            WebLog.info(LOG_TAG, "intercept url");
        }
        WebLog.info(LOG_TAG, "loadUrlOk = ", url);
        UrlTrace.log("last load url ", url);
        //检查出并使用模板内容
        if (webviewCore.isPreloadTemplate() && !webviewCore.isPreloadTemplateLoaded() &&
                PageInfoManager.getInstance().hasPreloadTemplate(url)) {
            // The template path needs a preload-capable core with no template loaded yet and a
            // template for this URL; the panel records the URL and hides its progress bar before
            // the template is applied.
            panel.setCurrentPagerUrl(url);

            if (panel.getProgressBar() != null) {
                panel.getProgressBar().setVisibility(View.GONE);
            }
            QYWebviewCoreCache.getInstance().applyReplacedUrl(webviewCore, url, false);
            loadPreloadTemplate(panel, webviewCore, url);
        } else {
            webviewCore.loadUrl(url);
            // Only normal loads store the template flag here.
            updatePageFlag(url);
        }

        saveUserAgent(panel);
    }

    /**
     * Unlike loadPageUrl there is no filtering, redirect handling or template path; the headers go
     * straight to the WebView, and the panel's URL is not updated.
     */
    public void loadUrlWithHeaders(QYWebviewCorePanel panel, String url, Map<String, String> header) {
        if (StringUtils2.isEmpty(url) || panel == null) {
            return;
        }

        if (PageUrlHelper.shouldCloseHost(panel, url)) {
            panel.mHostActivity.finish();
            return;
        }

        WebView webView = panel.getWebview();

        if (webView != null) {
            if (isLoggedIn(panel)) {
                syncCookies(panel, url);
                WebLog.info(LOG_TAG, "syncCookie");
            } else {
                WebLog.info(LOG_TAG, "intercept url");
            }
            WebLog.info(LOG_TAG, "loadUrl = ", url);
            webView.loadUrl(url, header);
            saveUserAgent(panel);
        } else {
            WebLog.verbose(LOG_TAG, "webView is null");
        }
    }

    public void loadUrl(QYWebviewCorePanel panel, String url) {
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        if (PageUrlHelper.shouldCloseHost(panel, url)) {
            panel.mHostActivity.finish();
            return;
        }

        if (panel.getWebview() != null) {
            //if user is not login, we should not sync cookie
            if (isLoggedIn(panel)) {
                syncCookies(panel, url);
                WebLog.info(LOG_TAG, "syncCookie");
            } else {
                WebLog.info(LOG_TAG, "intercept url");
            }
            WebLog.info(LOG_TAG, "loadUrl = ", url);
            panel.getWebview().loadUrl(url);
            saveUserAgent(panel);
            // Recorded after loading so onResume can compare it with the WebView's URL.
            panel.setURL(url);
        } else {
            WebLog.info(LOG_TAG, "webView is null");
        }
    }

    public void onPause(QYWebviewCorePanel panel) {
        if (panel != null) {
            if (panel.getWebview() != null) {
                // Pauses only this WebView; the resumeTimers call in onResume affects JavaScript
                // timers of every WebView in the process.
                panel.getWebview().onPause();
                WebLog.info(LOG_TAG, "onPause");
            }
        }
    }

    public void onResume(QYWebviewCorePanel panel) {
        if (panel != null) {
            if (panel.getWebview() != null) {
                panel.getWebview().resumeTimers();
                WebLog.info(LOG_TAG, "resumeTimers");
                panel.getWebview().onResume();
                WebLog.info(LOG_TAG, "getCurrentUrl:" + panel.getURL());
                WebLog.info(LOG_TAG, "getWebview().getUrl():" + panel.getWebview().getUrl());
                WebLog.info(LOG_TAG, "QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl():"
                        + WebViewCoreBridgeAgent.getInstance().getPendingUrl());

                // The sign-in reload is considered only when the panel URL, the WebView URL and
                // the pending URL are all non-empty.
                if (!StringUtils2.isEmpty(panel.getURL()) && !StringUtils2.isEmpty(panel.getWebview().getUrl())
                        && !StringUtils2.isEmpty(WebViewCoreBridgeAgent.getInstance().getPendingUrl())) {
                    ICommunication callbackCommunication = ModuleManager.getInstance().getPassportModule();
                    PassportExBean passportExBean = PassportExBean.obtain(100);
                    boolean isLogin = false;
                    if (null != callbackCommunication && null != passportExBean) {
                        isLogin = ((Boolean) callbackCommunication.getDataFromModule(passportExBean)).booleanValue();
                    }
                    // When signed in and reloads are allowed, other hosts load the pending URL,
                    // while a QYWebContainer reloads the panel URL only if the WebView has moved
                    // away from it.
                    if (isLogin && !panel.shouldDisableReloadAfterLogin()) {
                        if (panel.mHostActivity != null && !(panel.mHostActivity instanceof QYWebContainer)) {
                            panel.getWebview().loadUrl(WebViewCoreBridgeAgent.getInstance().getPendingUrl());
                            WebLog.info(LOG_TAG, "getWebview().getUrl():" + panel.getWebview().getUrl());
                        } else if (!panel.getURL().equals(panel.getWebview().getUrl())) {
                            panel.getWebview().loadUrl(panel.getURL());
                        }
                    }
                    // Cleared whether or not a reload happened, so a pending URL is used at most
                    // once.
                    WebViewCoreBridgeAgent.getInstance().clearPendingUrl();
                }
                WebLog.info(LOG_TAG, "onResume");
            }

        }
    }

}

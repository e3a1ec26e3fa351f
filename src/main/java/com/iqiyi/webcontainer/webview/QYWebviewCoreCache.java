/*
 * A singleton pool of QYWebviewCore instances that are created ahead of time and load a template
 * page while the main thread is idle. obtain gives a fresh view for URLs that PageInfoManager does
 * not support. For supported URLs it takes the first pooled view if that view still exists and has
 * finished the template, rebinds it to the caller's context, and schedules a refill. Preloading
 * requires a switch to be on, PageInfoManager to be enabled and the device not to be low-end.
 * Pooled views are held by SoftReference, so the garbage collector may clear them.
 * applyReplacedUrl moves a preloaded view to the real URL, in place when the host matches, or with
 * a new load and request interception otherwise.
 */
package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.webview.core.WebViewCore;
import com.iqiyi.webview.webcore.MessageHandler;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.webview.WebResourceRequest2;

import app.webview.log.WebLog;

import app.error.ErrorReporter;

import preload.PageInfoManager;

import web.switches.WebSwitchHelper;

import webview.ssl.FallbackUrlMatcher;
import webview.ssl.HostSetMatcher;
import webview.ssl.UrlMatcher;

public class QYWebviewCoreCache {

    /**
     * obtain and applyReplacedUrlToFirst both use index 0. Entries whose view has been cleared
     * still count toward the size.
     */
    private final List<SoftReference<QYWebviewCore>> cachedCores = new ArrayList<>();
    private static QYWebviewCoreCache instance;
    /**
     * Target pool size that the idle handler refills up to.
     */
    private int maxCachedCount = 1;
    /**
     * The main looper's queue, which stays null until the first preload attempt.
     */
    private MessageQueue mainQueue;

    public static synchronized QYWebviewCoreCache getInstance() {
        if (instance == null) {
            instance = new QYWebviewCoreCache();
        }
        return instance;
    }

    // 主线程空闲时预创建并加载模板页的 WebView
    private void preloadCores(final Context context) {
        if (!WebSwitchHelper.isPreloadTemplateEnabled()) {
            return;
        }
        if (!PageInfoManager.getInstance().isEnabled()) {
            return;
        }
        if (DeviceUtil.isLowEndDevice(context)) {
            return;
        }
        // On the first call, initMessageQueue fetches the queue and calls back into this method,
        // which then registers the handler. The return stops a second registration.
        if (this.mainQueue == null) {
            initMessageQueue(context);
            return;
        }

        mainQueue.addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Computed when the handler runs, not when it is queued, so a later handler sees
                // earlier additions. For example, with a maximum of 1 and size 0 it creates 1
                // view; with size 1 it creates none.
                int needCacheCount = maxCachedCount - cachedCores.size();
                for (int i = 0; i< needCacheCount; i++) {
                    QYWebviewCore core = null;
                    try {
                        // Wrapped in a MutableContextWrapper around the application context, so
                        // obtain can later point it at an activity context without recreating the
                        // view.
                        core = new QYWebviewCore(new MutableContextWrapper(context.getApplicationContext()));
                        MessageHandler messageHandler = new MessageHandler(null);
                        core.setMessageHandler(messageHandler);
                        core.addJavascriptInterface(messageHandler, "__$$$_qy_native_bridge_");
                        core.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                if (view instanceof WebViewCore) {
                                    WebViewCore core = (WebViewCore) view;
                                    // Records the template's host and marks the view preloaded.
                                    // obtain hands out only views with this mark.
                                    core.setOriginHost(StringUtils2.getHost(url));
                                    core.setPreloadTemplate(true);
                                }
                            }

                            @Override
                            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                                UrlMatcher urlMatcher = new UrlMatcher();
                                // UrlMatcher is tried first, then FallbackUrlMatcher, whose result
                                // is returned. A null result lets the WebView load the request
                                // normally.
                                WebResourceResponse response = urlMatcher.intercept(view, new WebResourceRequest2(url));
                                if (response != null) {
                                    return response;
                                }
                                FallbackUrlMatcher fallbackUrlMatcher = new FallbackUrlMatcher();
                                return fallbackUrlMatcher.intercept(view, new WebResourceRequest2(url));
                            }
                        });
                        core.loadUrl("https://pages.app.example/template/noRuntimeTemplate.html");
                    } catch (Throwable throwable) {
                        // If the constructor failed, core stays null and nothing is pooled. A view
                        // that failed later in setup is still added.
                        ErrorReporter.report(throwable);
                    }
                    if (core != null) {
                        cachedCores.add(new SoftReference<QYWebviewCore>(core));
                    }
                }
                // Returning false removes the handler after a single run.
                return false;
            }
        });
    }

    private void initMessageQueue(Context context) {
        mainQueue = Looper.getMainLooper().getQueue();
        preloadCores(context);
    }

    private void rebindContext(WebView webView, Context context) {
        // Only views built on a MutableContextWrapper can be rebound; others keep their context.
        if (webView != null && webView.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        }
    }

    public void release() {
    }

    public boolean isCacheEmpty() {
        return cachedCores.isEmpty();
    }

    /**
     * Returns null for a null context or when creation throws; the failure is only logged.
     */
    public QYWebviewCore obtain(Context context, String url) {
        if (context == null) {
            return null;
        }
        try {
            if (!PageInfoManager.getInstance().isSupportedUrl(url)) {
                return new QYWebviewCore(context);
            }
            QYWebviewCore core = null;
            if (cachedCores.size() > 0) {
                SoftReference<QYWebviewCore> softReference = cachedCores.get(0);
                core = softReference.get();
                // A cleared reference, or a view whose template has not finished, is replaced by a
                // fresh view on the caller's context. In both cases the entry is removed.
                if (core == null || !core.isPreloadTemplate()) {
                    core = new QYWebviewCore(context);
                } else {
                    rebindContext(core, context);
                }
                cachedCores.remove(0);
            } else {
                core = new QYWebviewCore(context);
            }
            // Refills after every obtain for a supported URL, even when the view handed out was
            // freshly made.
            preloadCores(context);
            return core;
        } catch (Throwable throwable) {
            WebLog.warn("QYWebviewCoreCache", "fail to create QYWebviewCore");
        }

        return null;
    }

    public void applyReplacedUrl(WebViewCore webViewCore, final String url, boolean hasClient) {
        if (!PageInfoManager.getInstance().isSupportedUrl(url)) {
            return;
        }
        // Acts once per view. It needs a supported URL, a recorded origin host, and a view not
        // already switched.
        if (webViewCore == null || webViewCore.isReplacedUrl() || !StringUtils2.isNotEmpty(webViewCore.getOriginHost())) {
            return;
        }
        // Marked before the switch, so repeated calls return early.
        webViewCore.setReplacedUrl(true);
        // Same host as the template: the view is switched with replaceStateWithUrl and its client
        // is kept.
        if (webViewCore.getOriginHost().equals(StringUtils2.getHost(url))) {
            webViewCore.replaceStateWithUrl(url);
        } else {
            if (hasClient) {
                // Replaces the preload client. The new client records the host on finish but no
                // longer sets the preload mark. Its interception tries UrlMatcher first, then a
                // HostSetMatcher built from the single target URL.
                webViewCore.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if (view instanceof WebViewCore) {
                            WebViewCore core = (WebViewCore) view;
                            core.setOriginHost(StringUtils2.getHost(url));
                        }
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url2) {
                        UrlMatcher urlMatcher = new UrlMatcher();
                        WebResourceResponse response = urlMatcher.intercept(view, new WebResourceRequest2(url2));
                        if (response != null) {
                            return response;
                        }
                        HostSetMatcher hostSetMatcher = new HostSetMatcher(
                                new HashSet<String>() {
                                    {
                                        add(url);
                                    }
                                }
                        );
                        return hostSetMatcher.intercept(view, new WebResourceRequest2(url2));
                    }
                });
            }
            webViewCore.replaceWithUrl(url);
        }
    }

    public void applyReplacedUrlToFirst(final String url) {
        if (cachedCores.size() > 0) {
            // Targets the view that obtain will hand out next. A cleared reference gives null, and
            // applyReplacedUrl then returns without acting.
            applyReplacedUrl(cachedCores.get(0).get(), url, true);
        }
    }
}

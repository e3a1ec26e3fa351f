/*
 * Connects a WebView to a registry of native plugins. The Builder collects plugin classes and
 * instances, listeners, interceptors and clients; create() builds the bridge, which sets up the
 * WebView, exposes a MessageHandler to page script, registers plugins by annotation name and
 * installs its clients. Page calls arrive at callPluginMethod, which finds the PluginHandleImpl by
 * name and runs invoke on a background HandlerThread, turning failures into responses on the
 * PluginCall. Script evaluation and page loads are posted to the UI thread. Host lifecycle,
 * activity-result and permission-result callbacks are passed to the registered plugins.
 */
package com.iqiyi.webview.webcore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.compat.ActivityStartHook;
import app.util2.ColorUtils;
import app.util2.UrlUtils;
import app.webview.AppDownloadListener;
import app.webview.RequestInterceptor;
import app.webview.SslErrorListener;
import app.webview.WebViewListener;
import app.webview.log.WebLog;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.WebConfig;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.webcore.deletate.QYWebCoreDelegateUtil;
import com.iqiyi.webview.webcore.exception.InvalidPluginException;
import com.iqiyi.webview.webcore.exception.InvalidPluginMethodException;
import com.iqiyi.webview.webcore.exception.PluginLoadException;
import com.iqiyi.webview.webcore.exception.PluginMethodNotAuthorizedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Bridge defines the interface between a WebView and the plugins you've registered into the
 * application. Use this interface to communicate between a WebView and a plugin
 */
public class BridgeImpl implements Bridge {

    /**
     * Host activity; getContext also returns this object, so every Context use in the bridge
     * (package manager, starting intents) goes through it.
     */
    private final Activity activity;
    private final Fragment fragment;
    private final WebView webView;
    /**
     * Passed straight from the Builder, so it is null unless Builder.setAuthorizationController
     * was called.
     */
    private final AuthorizationController authorizationController;
    /**
     * Built by Builder.create(): inner classes come first and custom classes are appended after
     * them, and registerDefaultPlugins registers them in that order.
     */
    private final List<Class<? extends Plugin>> pluginClasses;
    /**
     * Same layout as pluginClasses. registerDefaultPlugins registers these instances before any of
     * the classes.
     */
    private final List<Plugin> pluginInstances;
    private final WebConfig config;
    private final MessageHandler messageHandler;

    /**
     * Stays null until setWebChromeClient; Builder.create() always calls that setter, with a
     * default client if none was supplied.
     */
    private BridgeWebChromeClient webChromeClient;
    /**
     * Created in the constructor with this bridge passed in. setWebViewClient can replace it
     * later.
     */
    private BridgeWebViewClient webViewClient;
    /**
     * Written only by setStartUri. getStartUrl returns null until then.
     */
    private Uri startUri;
    /**
     * Written only by reset(). loadUrl and reload do not change it.
     */
    private String url;

    // Map of all plugins that have been registered, keyed by name
    private Map<String, PluginHandleImpl> plugins = new LinkedHashMap<>();

    // Background handler for plugin execution
    private final HandlerThread handlerThread = new HandlerThread("WebViewPlugins");
    /**
     * Bound to handlerThread's looper in the constructor, so every posted plugin invocation runs
     * on that one thread, one at a time, in posting order.
     */
    private Handler handler = null;

    /**
     * setWebViewListeners replaces this list with the caller's own list instead of copying it.
     */
    private List<WebViewListener> webViewListeners = new ArrayList<>();
    private SslErrorListener sslErrorListener = null;
    /**
     * Replaced by reference in setRequestInterceptors, so getRequestInterceptors returns whichever
     * list was last passed in.
     */
    private List<RequestInterceptor> requestInterceptors = new ArrayList<>();

    private BridgeImpl(
            Activity activity,
            Fragment fragment,
            WebView webView,
            List<Class<? extends Plugin>> pluginClasses,
            List<Plugin> pluginInstances,
            WebConfig config,
            AuthorizationController authorizationController
    ) {
        // Order matters in this constructor: config must be resolved before configureWebView reads
        // it, and the handler thread must run before any plugin call can be posted.
        this.activity = activity;
        this.fragment = fragment;
        this.webView = webView;
        this.authorizationController = authorizationController;
        this.webViewClient = new BridgeWebViewClient(this);

        this.pluginClasses = pluginClasses;
        this.pluginInstances = pluginInstances;
        // A null config falls back to WebConfig.create(activity), so configureWebView can use
        // config without checking for null.
        if (config == null) {
            this.config = WebConfig.create(activity);
        } else {
            this.config = config;
        }
        // The thread is started before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that has not started.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        this.configureWebView();

        messageHandler = new MessageHandler(this);

        // A SystemWebView that already carries its own message handler is pointed at this bridge,
        // but only when the delegate reports preload templates enabled. In every other case the
        // local messageHandler is exposed to page script under the fixed interface name.
        if (this.webView instanceof SystemWebView &&
                ((SystemWebView) this.webView).getMessageHandler() != null &&
                QYWebCoreDelegateUtil.getInstance().getQYWebCoreDelegate().isEnablePreloadTemplate()
        ) {
            ((SystemWebView) this.webView).getMessageHandler().setBridge(this);
        } else {
            this.webView.addJavascriptInterface(messageHandler, "__$$$_qy_native_bridge_");
        }

        // Plugins are registered after the JavaScript interface is in place and before the
        // WebViewClient is installed.
        registerDefaultPlugins();

        this.webView.setWebViewClient(this.webViewClient);

    }

    @Override
    public void eval(final String script) {
        // WebView methods must run on the UI thread, so the script is posted to the activity's
        // main looper and this method returns at once.
        Handler evalHandler = new Handler(activity.getMainLooper());
        evalHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.evaluateJavascript(script, null);
                } catch (Exception ex) {
                    // Fallback when evaluateJavascript throws: the script runs as a javascript:
                    // URL, and any result is lost.
                    webView.loadUrl("javascript:" + script);
                }
            }
        });
    }

    public void registerPlugin(Plugin plugin) {
        // Uses the runtime class, so an instance of a subclass is registered under the subclass's
        // annotation name.
        registerPlugin(plugin, plugin.getClass());
    }

    public void eval(final String script, final ValueCallback<String> callback) {
      Handler evalHandler = new Handler(activity.getMainLooper());
        evalHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the single-argument eval, this has no fallback; the callback receives the
                // script result on the main thread.
                webView.evaluateJavascript(script, callback);
            }
        });
    }

    public void registerPlugin(Plugin plugin, Class<? extends Plugin> pluginClass) {
        // The registry key is the @WebViewPlugin name, or the class's simple name when that name
        // is null or empty. A second registration with the same key replaces the first handle, and
        // LinkedHashMap keeps the key's original position.
        String pluginKey = pluginClass.getAnnotation(WebViewPlugin.class).name();
        if (!UrlUtils.isNotEmptyOrNull(pluginKey)) {
            pluginKey = pluginClass.getSimpleName();
        }
        WebLog.d("BridgeImpl", "Registering plugin: " + pluginKey);
        try {
            // With an instance, the handle wraps that object; otherwise the handle is built from
            // the class alone.
            if (plugin != null) {
                plugins.put(pluginKey, new PluginHandleImpl(this, plugin));
            } else {
                plugins.put(pluginKey, new PluginHandleImpl(this, pluginClass));
            }
        } catch (InvalidPluginException ex) {
            // An invalid plugin or one that fails to load is logged and left out of the registry.
            // Registration of other plugins carries on.
            WebLog.w("BridgeImpl", "NativePlugin " + pluginClass.getName() + " is invalid. Ensure the @WebViewPlugin annotation exists on the plugin " +
                    "class and the class extends Plugin");
        } catch (PluginLoadException ex) {
            WebLog.w("BridgeImpl", "NativePlugin " + pluginClass.getName() + " failed to load", ex);
        }
    }

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        registerPlugin(null, pluginClass);
    }


    //通过requestCode获取插件并返回
    private PluginHandleImpl findPluginByRequestCode(int requestCode) {

        // Plugins are scanned in registration order and the first one whose annotation lists the
        // code wins. For example, if A declares {100} and B declares {100, 200}, code 100 goes to
        // A and 200 goes to B. The method returns null when no plugin declares the code.
        for (PluginHandleImpl plugin : plugins.values()) {
            int[] codes = plugin.getPluginAnnotation().requestCodes();
            for (int code : codes) {
                if (code == requestCode) {
                    return plugin;
                }
            }

        }

        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebSettings settings = webView.getSettings();

        try {
            // A failure to enable JavaScript is only logged, and configuration continues with the
            // remaining settings.
            settings.setJavaScriptEnabled(true);
        } catch (Exception ex) {
            WebLog.w("BridgeImpl", ex.getMessage());
        }
        // Built-in zoom controls are enabled but zoom support is turned off. Text zoom is fixed at
        // 100 percent whatever the system font scale.
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
        settings.setTextZoom(100);

        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");

        settings.setLoadsImagesAutomatically(true);
        settings.setDatabaseEnabled(true);
        //支持DOM
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(true);
        //将图片调整到适合webview的大小
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSavePassword(false);
        //启动或者禁用WebView中
        //JavaScript定位的Plugin API。被启用的Plugin可以在JavaScript中通过navigator.plugins访问，如果有合适的plugins被安装的话。默认是启用的
        settings.setPluginState(WebSettings.PluginState.ON);
        // 支持自动播放
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Compatibility mode lets a secure page load some insecure subresources, such as images,
        // instead of blocking all mixed content.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        try {
            //为TextView启用自动调整大小。这意味着WebView将试图缩放文本，以使视图始终填充控件
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } catch (Exception ex) {
            WebLog.w("BridgeImpl", ex.getMessage());
            // NORMAL is used when TEXT_AUTOSIZING throws.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // The config.getPlatform() value is appended to the existing user agent after a single
        // space.
        String appendUserAgent = config.getPlatform();
        if (appendUserAgent != null) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + appendUserAgent);
        }

        String overrideUserAgent = config.getVersion();
        // When config.getVersion() is non-null it replaces the whole user agent string, including
        // the value just appended, because this step runs second.
        if (overrideUserAgent != null) {
            settings.setUserAgentString(overrideUserAgent);
        }

        // The config.getDeviceId() value is parsed as a color. If parsing throws
        // IllegalArgumentException, the WebView keeps its default background.
        String backgroundColor = config.getDeviceId();
        if (backgroundColor != null) {
            try {
                webView.setBackgroundColor(ColorUtils.parseColor(backgroundColor));
            } catch (IllegalArgumentException ex) {
                WebLog.d("BridgeImpl", "WebView background color not applied");
            }
        }
        if(WebLog.isLoggable()) {
            try {
                // setWebContentsDebuggingEnabled is static and affects every WebView in the
                // process. It is set from config.isEnabled() only when WebLog allows logging.
                WebView.setWebContentsDebuggingEnabled(config.isEnabled());
            } catch (Exception e) {
                WebLog.w("BridgeImpl", "fail to setWebContentsDebuggingEnabled");
            }
        }
    }

    /**
     * Registration order is: WebViewCorePlugin, then the instances, then the classes. Because
     * registerPlugin replaces handles on key collisions, a later plugin with the same name as an
     * earlier one replaces it.
     */
    private void registerDefaultPlugins() {
        // 注册WebViewCore
        this.registerPlugin(WebViewCorePlugin.class);
        // 注册自定义个plugin
        if (pluginInstances != null && pluginInstances.size() > 0) {
            for (int i = 0, length = pluginInstances.size(); i < length; i++) {
                Plugin plugin = pluginInstances.get(i);
                registerPlugin(plugin);
            }
        }
        for (int i = 0; i < pluginClasses.size(); i++) {
            Class<? extends Plugin> pluginClass = pluginClasses.get(i);
            registerPlugin(pluginClass);
        }
    }

    /**
     * A BridgeAware listener receives this bridge when it is added.
     */
    public void addWebViewListener(WebViewListener listener) {
        this.webViewListeners.add(listener);

        if (listener instanceof BridgeAware) {
            ((BridgeAware) listener).setBridge(this);
        }
    }

    AuthorizationController getAuthorizationController() {
        return this.authorizationController;
    }

    @Override
    public void callPluginMethod(String pluginName, String methodName, PluginCall call) {

        // The plugin lookup and logging run on the caller's thread, and invoke runs on the plugin
        // thread. An exception thrown before posting is caught at the end and sent back through
        // errorCallback as ex.toString().
        try {
            //通过plugin的名字找到对应的pluginhandle
            final PluginHandleImpl plugin = this.getPlugin(pluginName);
            // An unknown plugin name is answered at once through errorCallback, and nothing is
            // posted.
            if (plugin == null) {
                String err = "unable to find plugin : " + pluginName;
                WebLog.w("BridgeImpl", err);
                call.errorCallback(err);
                return;
            }

            WebLog.v(
                    "BridgeImpl", "callback: " + call.getCallbackId()
                            + ", pluginId: " + plugin.getId()
                            + ", methodName: " + methodName
                            + ", methodData: " + call.getData().toString()
            );
            // 在插件线程中执行插件方法
            final Runnable callRunnable = new Runnable() {
                @Override
                public void run() {
                    // Failures are reported differently. An authorization failure is rejected with
                    // code "UNAUTHORIZED". Load failures and invalid methods return their own
                    // message. Any other Exception returns a generic text with details withheld. A
                    // non-Exception Throwable is only logged, so the page receives no reply.
                    try {
                        plugin.invoke(methodName, call);
                    } catch (PluginMethodNotAuthorizedException ex) {
                        WebLog.w("BridgeImpl", "Not allowed to execute plugin method", ex);
                        call.reject(ex.getMessage(), "UNAUTHORIZED");
                    } catch (PluginLoadException | InvalidPluginMethodException ex) {
                        WebLog.w("BridgeImpl", "Unable to execute plugin method", ex);
                        call.errorCallback(ex.getMessage());
                    } catch (Exception ex) {
                        String err = "Unknown error occurred when executing plugin.";
                        WebLog.w("BridgeImpl", "Unknown error occurred when executing plugin", ex);
                        call.errorCallback(err + " Details are hidden.");
                    } catch(Throwable ex) {
                        WebLog.w("BridgeImpl", "Serious error occurred when executing plugin.", ex);
                    }
                }
            };
            // After onDestroy has quit the looper, Handler.post returns false and the runnable
            // never runs, so the call gets no answer.
            this.handler.post(callRunnable);
        } catch (Exception ex) {
            String err = ex.toString();
            WebLog.w("BridgeImpl", "callPluginMethod", "error : " + ex, null);
            call.errorCallback(err);
        }
    }

    List<WebViewListener> getWebViewListeners() {
        return webViewListeners;
    }

    /**
     * The given list becomes the bridge's list, and each BridgeAware entry in it is bound to this
     * bridge.
     */
    void setWebViewListeners(List<WebViewListener> listeners) {
        this.webViewListeners = listeners;

        for (WebViewListener listener : listeners) {
            if (listener instanceof BridgeAware) {
                ((BridgeAware) listener).setBridge(this);
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public WebConfig getConfig() {
        return this.config;
    }

    @Override
    public Context getContext() {
        // The activity doubles as the context. For a Builder built from a Fragment, it is whatever
        // fragment.getActivity() returned at that time.
        return this.activity;
    }


    public Fragment getFragment() {
        return fragment;
    }


    /**
     * The lookup uses the registry key from registerPlugin (annotation name or simple class name),
     * not the handle's getId() value.
     */
    public PluginHandleImpl getPlugin(String pluginId) {
        return this.plugins.get(pluginId);
    }


    public List<RequestInterceptor> getRequestInterceptors() {
        return this.requestInterceptors;
    }


    public SslErrorListener getSslErrorListener() {
        return sslErrorListener;
    }

    @Override
    public Uri getStartUrl() {
        return startUri;
    }

    @Override
    public String getUrl() {
        return url;
    }


    public BridgeWebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }


    public BridgeWebViewClient getWebViewClient() {
        return webViewClient;
    }


    public boolean launchIntent(Uri url) {
        // Plugins are asked in registration order, and the first non-null answer from
        // shouldOverrideLoad is returned without any further checks.
        for (Map.Entry<String, PluginHandleImpl> entry : this.plugins.entrySet()) {
            Plugin plugin = entry.getValue().getInstance();
            if (plugin != null) {
                Boolean ret = plugin.shouldOverrideLoad(url);
                if (ret != null) {
                    return ret;
                }
            }
        }

        Set<String> schemes = new HashSet<String>();
        // URLs with these schemes return false, which leaves loading to the WebView. Any other
        // scheme, such as "tel", goes on to build an intent.
        Collections.addAll(schemes, "http", "https", "file", "about", "javascript");

        if (schemes.contains(url.getScheme())) {
            WebLog.i("BridgeImpl", "Open normal url ", url.toString());
            return false;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            // resolveActivity returns null when no activity matches. The comparison then sees
            // null, and the URL is treated as belonging to another app.
            ComponentName cn = intent.resolveActivity(getContext().getPackageManager());
            boolean startInThisApp = getContext().getPackageName().equals(cn != null ? cn.getPackageName() : null);

            // An intent that resolves inside this app is pinned to its own package. An intent for
            // another app gets FLAG_ACTIVITY_NEW_TASK, so that app's activity starts in a new
            // task.
            if (startInThisApp) {
                intent.setPackage(getContext().getPackageName());
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            WebLog.i("BridgeImpl", "Will launch intent " + (startInThisApp ? "in this app" : "in some other app") + " for url ", url.toString());
            // The start goes through the _lancet helper, which may drop the intent. The method
            // still returns true, including after an ActivityNotFoundException, so the WebView
            // does not try to load such URLs itself.
            _lancet.org_velreren_video_aop_ActivityStartHelper_startActivity0(getContext(), intent);
        } catch (ActivityNotFoundException ex) {
            WebLog.w("BridgeImpl", "Failed to launch intent for url ", url.toString());
        }

        return true;
    }

    public void loadUrl(final String url) {
        // Posted to the view's own thread, so this can be called from the plugin thread.
        webView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                }
        );
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only when a plugin declares the request code and has a live instance. False
        // leaves the result to the host.
        PluginHandleImpl plugin = this.findPluginByRequestCode(requestCode);
        if (plugin != null && plugin.getInstance() != null) {
            plugin.getInstance().handleOnActivityResult(requestCode, resultCode, data);
        } else {
            WebLog.d("BridgeImpl", "Unable to find a plugin to handle requestCode " + requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Plugins are notified in registration order. This method and the other lifecycle fan-outs
        // below call getInstance() directly on each handle.
        for (PluginHandleImpl plugin : this.plugins.values()) {
            plugin.getInstance().handleOnConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        // Plugins are notified before the thread quits. quitSafely lets messages already due run,
        // then drops anything posted later.
        for (PluginHandleImpl plugin : this.plugins.values()) {
            plugin.getInstance().handleOnDestroy();
        }

        handlerThread.quitSafely();
    }

    @Override
    public void onDetachedFromWindow() {
        // Child views are removed before destroy. After this the WebView can no longer be used,
        // including by eval or loadUrl work posted later.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (PluginHandleImpl plugin : this.plugins.values()) {
            plugin.getInstance().handleOnNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        for (PluginHandleImpl plugin : this.plugins.values()) {
            plugin.getInstance().handleOnPause();
        }
    }

    @Override
    public boolean onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults
    ) {
        // Routed by the request codes declared in each plugin's annotation, using the same
        // first-match rule as onActivityResult.
        PluginHandleImpl plugin = this.findPluginByRequestCode(requestCode);
        if (plugin == null) {
            WebLog.d("BridgeImpl", "Unable to find a plugin to handle permission requestCode " + requestCode);
            return false;
        } else {
            plugin.getInstance().handleRequestPermissionsResult(requestCode, permissions, grantResults);
            return true;
        }
    }

    @Override
    public void onRestart() {
        for (PluginHandleImpl plugin : this.plugins.values()) {
            plugin.getInstance().handleOnRestart();
        }
    }

    @Override
    public void onResume() {
        for (PluginHandleImpl plugin : this.plugins.values()) {
            plugin.getInstance().handleOnResume();
        }

    }

    @Override
    public void onStart() {
        for (PluginHandleImpl plugin : this.plugins.values()) {
            plugin.getInstance().handleOnStart();
        }
    }

    @Override
    public void onStop() {
        for (PluginHandleImpl plugin : this.plugins.values()) {
            plugin.getInstance().handleOnStop();
        }
    }


    public void onVisible(boolean b) {
        for (PluginHandleImpl plugin : plugins.values()) {
            plugin.getInstance().onVisible(b);
        }
    }


    /**
     * Each class goes through registerPlugin, so the same naming and replacement rules apply.
     */
    public void registerPlugins(Class<? extends Plugin>[] pluginArray) {
        for (Class<? extends Plugin> pluginClass : pluginArray) {
            registerPlugin(pluginClass);
        }
    }

    public void reload() {
        // Posted to the view's thread, like loadUrl.
        webView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        webView.reload();
                    }
                }
        );
    }


    public void removeWebViewListener(WebViewListener listener) {
        this.webViewListeners.remove(listener);
    }


    public void reset(String urlString) {
        // The only place the url field is set. getUrl returns this value, not the page the WebView
        // is currently showing.
        url = urlString;
    }


    public void setDownloadListener(AppDownloadListener downloadListener) {
        if (sslErrorListener instanceof BridgeAware) {
            ((BridgeAware) sslErrorListener).setBridge(this);
        }

        this.webView.setDownloadListener(null);
    }


    /**
     * The caller's list is stored by reference, and BridgeAware interceptors in it are bound to
     * this bridge.
     */
    public void setRequestInterceptors(List<RequestInterceptor> requestInterceptors) {
        this.requestInterceptors = requestInterceptors;

        for (RequestInterceptor interceptor : requestInterceptors) {
            if (interceptor instanceof BridgeAware) {
                ((BridgeAware) interceptor).setBridge(this);
            }
        }
    }


    /**
     * A BridgeAware listener is bound to this bridge when it is set.
     */
    public void setSslErrorListener(SslErrorListener sslErrorListener) {
        this.sslErrorListener = sslErrorListener;
        if (sslErrorListener instanceof BridgeAware) {
            ((BridgeAware) sslErrorListener).setBridge(this);
        }
    }


    public void setStartUri(Uri uri) {
        this.startUri = uri;
    }


    /**
     * The client is stored, bound to the bridge if it is BridgeAware, and installed on the
     * WebView.
     */
    public void setWebChromeClient(BridgeWebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
        if (webChromeClient instanceof BridgeAware) {
            webChromeClient.setBridge(this);
        }
        this.webView.setWebChromeClient(webChromeClient);
    }


    /**
     * Unlike the constructor, this does not pass the bridge to the new client; it only stores and
     * installs it.
     */
    public void setWebViewClient(BridgeWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
        this.webView.setWebViewClient(this.webViewClient);
    }

    /**
     * Collects the bridge's inputs; create() builds the bridge and then applies listeners,
     * interceptors and clients. An Activity, FragmentActivity or Fragment must be supplied, and
     * setWebView must be called before create(), because the constructor calls methods on the
     * WebView without checking for null.
     */
    public static class Builder {
        private Activity activity;
        private Fragment fragment;
        private WebView webView;//必有
        private WebConfig config;//非必有
        private AuthorizationController authorizationController;//非必有

        /**
         * Inner lists come first in registration order. create() appends the custom pluginClasses
         * and pluginInstances after them.
         */
        private List<Class<? extends Plugin>> innerPluginClasses = new ArrayList<>();
        private List<Plugin> innerPluginInstances = new ArrayList<Plugin>();

        private List<Class<? extends Plugin>> pluginClasses = new ArrayList<>();
        private List<Plugin> pluginInstances = new ArrayList<>();

        private BridgeWebChromeClient webChromeClient;//非必有

        private final List<WebViewListener> webViewListeners = new ArrayList<>();
        private SslErrorListener sslErrorListener = null;
        private final List<RequestInterceptor> requestInterceptors = new ArrayList<>();

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The activity is read from the fragment when the Builder is constructed, not when
         * create() runs.
         */
        public Builder(Fragment fragment) {
            this.activity = fragment.getActivity();
            this.fragment = fragment;
        }

        public Builder addInnerPlugin(Class<? extends Plugin> pluginClass) {
            this.innerPluginClasses.add(pluginClass);
            return this;
        }


        public Builder addInnerPluginInstance(Plugin pluginInstance) {
            this.innerPluginInstances.add(pluginInstance);
            return this;
        }

        public Builder addInnerPlugins(List<Class<? extends Plugin>> pluginClasses) {
            for (Class<? extends Plugin> plugin : pluginClasses) {
                this.addInnerPlugin(plugin);
            }
            return this;
        }

        /**
         * Without force, the class must pass PluginConstraintHelper.isValidCustomPlugin to be
         * kept.
         */
        public Builder addPlugin(Class<? extends Plugin> pluginClass) {
            return addPlugin(pluginClass, false);
        }

        public Builder addPluginInstance(Plugin pluginInstance) {
            return addPluginInstance(pluginInstance, false);
        }

        public Builder addPlugin(Class<? extends Plugin> pluginClass, boolean force) {
            // force skips validation. A class that fails validation is logged and dropped, and the
            // Builder is still returned for chaining.
            if (force || PluginConstraintHelper.isValidCustomPlugin(pluginClass)) {
                this.pluginClasses.add(pluginClass);
            } else {
                WebLog.w("BridgeImpl", "Plugin实现方式有问题，请配置Name，并保证和基础Plugin无冲突");
            }
            return this;
        }

        /**
         * @param force          影响插件类参数注册的顺序问题
         */
        public Builder addPluginInstance(Plugin pluginInstance, boolean force) {
            // Forced instances go into pluginInstances, and validated ones go into
            // innerPluginInstances, which is registered first. For example, validated X, forced Y,
            // then validated Z register in the order X, Z, Y.
            if (force) {
                this.pluginInstances.add(pluginInstance);
                return this;
            }
            if (PluginConstraintHelper.isValidCustomPlugin(pluginInstance.getClass())) {
                this.innerPluginInstances.add(pluginInstance);
            } else {
                WebLog.w("BridgeImpl", "Plugin实现方式有问题，请配置Name，并保证和基础Plugin无冲突");
            }
            return this;
        }

        /**
         * Each class goes through the non-forced addPlugin, so each one is validated.
         */
        public Builder addPlugins(List<Class<? extends Plugin>> pluginClasses) {
            for (Class<? extends Plugin> plugin : pluginClasses) {
                this.addPlugin(plugin);
            }
            return this;
        }

        public Builder addRequestInterceptor(RequestInterceptor requestInterceptor) {
            this.requestInterceptors.add(requestInterceptor);
            return this;
        }


        public Builder addWebViewListener(WebViewListener listener) {
            this.webViewListeners.add(listener);
            return this;
        }


        /**
         * Each listener is added one at a time to the Builder's own list.
         */
        public Builder addWebViewListeners(List<WebViewListener> listeners) {
            for (WebViewListener plugin : listeners) {
                this.addWebViewListener(plugin);
            }
            return this;
        }


        public Builder addWebViewRequestInterceptors(List<RequestInterceptor> requestInterceptors) {
            for (RequestInterceptor requestInterceptor : requestInterceptors) {
                this.addRequestInterceptor(requestInterceptor);
            }
            return this;
        }


        public BridgeImpl create() {
            // Custom lists are appended to the inner lists here, which fixes the registration
            // order before the constructor registers plugins.
            innerPluginClasses.addAll(pluginClasses);
            innerPluginInstances.addAll(pluginInstances);
            BridgeImpl bridge = new BridgeImpl(
                    activity,
                    fragment,
                    webView,
                    innerPluginClasses,
                    innerPluginInstances,
                    config,
                    authorizationController
            );


            // These are applied after construction, so the listeners and interceptors are still
            // empty while the constructor registers plugins.
            bridge.setWebViewListeners(this.webViewListeners);
            bridge.setDownloadListener(null);
            bridge.setSslErrorListener(this.sslErrorListener);
            bridge.setRequestInterceptors(this.requestInterceptors);
            // When no chrome client was supplied, a default BridgeWebChromeClient is installed, so
            // getWebChromeClient is non-null after create().
            if (webChromeClient != null) {
                bridge.setWebChromeClient(webChromeClient);
            } else {
                bridge.setWebChromeClient(new BridgeWebChromeClient());
            }


            return bridge;
        }

        public Builder setAuthorizationController(AuthorizationController authorizationController) {
            this.authorizationController = authorizationController;
            return this;
        }

        public Builder setConfig(WebConfig config) {
            this.config = config;
            return this;
        }

        public Builder setDownloadListener(AppDownloadListener downloadListener) {
            return this;
        }

        /**
         * Replaces the inner class list with the caller's list by reference. create() later
         * appends the custom classes to that same list.
         */
        public Builder setPlugins(List<Class<? extends Plugin>> pluginClasses) {
            this.innerPluginClasses = pluginClasses;
            return this;
        }


        public Builder setSslErrorListener(SslErrorListener sslErrorListener) {
            this.sslErrorListener = sslErrorListener;
            return this;
        }


        public Builder setWebChromeClient(BridgeWebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }


        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }
    }

    /**
     * Holds the single activity-start helper that launchIntent uses.
     */
    public static class _lancet {
        // 启动前交给ActivityStartHook处理，返回null时不启动
        public static void org_velreren_video_aop_ActivityStartHelper_startActivity0(Context context, Intent intent) {
            // The hook may return a different intent from the one passed in. Whatever it returns
            // is the intent that gets started.
            Intent hookedIntent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (hookedIntent == null) {
                return;
            }
            context.startActivity(hookedIntent);
        }
    }

}

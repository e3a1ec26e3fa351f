/*
 * Receives bridge calls from page JavaScript, either as a JSON string or through a plugin call
 * with an already parsed object. Each call is routed to the handlers registered in
 * JsBridgeRegistry under its func name. Along the way it records the func on the current page's
 * PageInfo and traces and logs the call. It may refuse the call when the host activity is a
 * QYWebContainer that has not enabled the bridge. Each handler receives the host activity, the
 * panel, the arguments object and a callback that carries callback_handle back to the page.
 */
package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.PluginCall;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import apmmodel.PageInfo;
import org.velreren.basecard.common.utils.StringUtils2;
import debugtools.UrlTrace;
import jsbridge.BridgeActions;
import app.webview.log.WebLog;
import webcontainer.WebContainerManager;

public class JsBridge {
    private static String TAG = "i";
    private Context context = null;
    private QYWebviewCore webviewCore = null;
    private QYWebviewCoreBridgerBundle bridgeBundle = null;

    public void invoke(JSObject bridge, PluginCall pluginCall) {
        if (webviewCore == null) {
            return;
        }
        String func = null;
        int handle = 0;
        JSONObject argumentsObj = null;
        // A null bridge, such as unparsable JSON from the string overload, leaves func null,
        // handle 0 and arguments null. The call is then traced and logged, but no handler runs.
        if (bridge != null) {
            func = bridge.optString("func");
            QYWebviewCorePanel panel = webviewCore.panel;
            if (panel != null) {
                String url = panel.getCurrentPagerUrl();
                PageInfo pageInfo = WebContainerManager.getInstance().getPageInfo(url);
                // Records each non-empty func name on the PageInfo of the current page URL, if the
                // container manager has one.
                if (!StringUtils2.isEmpty(func) && pageInfo != null) {
                    pageInfo.bridgeFuncs.add(func);
                }
            }
            handle = bridge.optInt("callback_handle");
            argumentsObj = bridge.optJSONObject("arguments");
        }
        UrlTrace.traceInvoke(func, handle, String.valueOf(argumentsObj));
        WebLog.debug(TAG, "func =", func, ", callback_handle = ", handle, ", arguments", String.valueOf(argumentsObj));

        if (func != null && func.length() > 0) {
            // This gate applies only to string calls (pluginCall null) from a QYWebContainer host
            // where JS injection and the configured bridge are both off and the func is not
            // registered in BridgeActions. Such calls pass only if the panel allows this func for
            // its host.
            if (pluginCall == null && webviewCore != null && webviewCore.panel != null && webviewCore.panel.mHostActivity != null
                    && webviewCore.panel.mHostActivity instanceof QYWebContainer
                    && !webviewCore.panel.isIsShouldAddJs()
                    && !webviewCore.panel.getWebViewConfiguration().enableJsBridge && !theJsBridge2All(bridge)) {

                // do not process jsbridge if it's in QYWebContainer, unless the api is allowed for the host
                if (!webviewCore.panel.isWhileHostSpecialApi(func)) {
                    return;
                }
            }

            Set<JsBridgeRegistry.BridgeHandler> handlers = JsBridgeRegistry.getInstance().getHandlers(func);
            // A func with no registered handlers is dropped silently, and the page gets no
            // callback.
            if (handlers == null) return;

            // Plugin calls answer through the PluginCall, and string calls answer by running
            // script in the webview. One callback object is shared by every handler for this func,
            // so each of them responds to the same handle.
            JsCallback jsCallback = pluginCall == null ?
                    new JsCallback(webviewCore, handle, func) :
                    new PluginCallback(webviewCore, handle, func, pluginCall);

            for (JsBridgeRegistry.BridgeHandler handler : handlers) {
                handler.invoke(
                        webviewCore.panel.mHostActivity,
                        webviewCore.panel,
                        argumentsObj,
                        jsCallback
                );
            }
        }
    }

    /**
     * js调用java的方法
     * 调用参数为字符串
     */
    @JavascriptInterface
    public void invoke(String methodArguments) {
        if (methodArguments != null && webviewCore != null) {
            JSObject bridge = null;
            try {
                // Malformed JSON is swallowed and leaves bridge null. The call is still passed on
                // so that it gets traced.
                bridge = new JSObject(methodArguments);
            } catch (JSONException e) {
            }
            invoke(bridge, null);
        }
    }

    public JsBridge(Context context, QYWebviewCore webview) throws Exception {
        this.context = context;
        this.webviewCore = webview;
        // The fields are assigned before the check, but a null context or webview still aborts
        // construction with an exception.
        if (context == null || webview == null) {
            throw new Exception("null arguments!!!");
        }
    }

    /**
     * True when the func named in the object is registered in BridgeActions. Such funcs bypass the
     * QYWebContainer gate in invoke.
     */
    private boolean theJsBridge2All(JSONObject jsobejct) {
        if (jsobejct == null) {
            return false;
        }
        String func = jsobejct.optString("func");
        return BridgeActions.isRegistered(func);
    }

    public void setBridgerBundle(QYWebviewCoreBridgerBundle bundle) {
        this.bridgeBundle = bundle;
    }
}

package com.iqiyi.webview.webcore;

import android.webkit.JavascriptInterface;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.PluginResult;

import org.json.JSONException;
import org.json.JSONObject;

import app.webview.log.WebLog;

/**
 * The object page scripts reach as window.__$$$_qy_native_bridge_. A page posts one JSON
 * message per call: {"pluginId", "methodName", "callbackId", "data"}. The answer goes back by
 * calling window.__qy_native_bridge_callback__(message) in the page, where message is
 * {"callbackId", "pluginId", "methodName", "success", "data"} (or "error" instead of "data").
 * A handler made before its bridge (for a pooled web view) drops messages until setBridge.
 */
public class MessageHandler {

    private static final String TAG = "MessageHandler";
    static final String JS_CALLBACK = "window.__qy_native_bridge_callback__";

    private volatile Bridge bridge;

    public MessageHandler(Bridge bridge) {
        this.bridge = bridge;
    }

    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    public Bridge getBridge() {
        return bridge;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        Bridge b = bridge;
        if (b == null) {
            WebLog.w(TAG, "no bridge yet, message dropped");
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            String pluginId = json.optString("pluginId");
            String methodName = json.optString("methodName");
            String callbackId = json.optString("callbackId");
            JSONObject data = json.optJSONObject("data");
            JSObject args = data == null ? new JSObject() : JSObject.fromJSONObject(data);
            PluginCall call = new JsPluginCall(b, pluginId, callbackId, methodName, args);
            b.callPluginMethod(pluginId, methodName, call);
        } catch (JSONException e) {
            WebLog.w(TAG, "bad message from page", e);
        }
    }

    /**
     * A call from the page whose answer is sent back into the page.
     */
    static final class JsPluginCall extends PluginCall {

        private final Bridge bridge;

        JsPluginCall(Bridge bridge, String pluginId, String callbackId, String methodName, JSObject data) {
            super(pluginId, callbackId, methodName, data);
            this.bridge = bridge;
        }

        @Override
        protected void sendResponseMessage(PluginCall call, PluginResult successResult, PluginResult errorResult) {
            JSONObject message = new JSONObject();
            try {
                message.put("callbackId", call.getCallbackId());
                message.put("pluginId", call.getPluginId());
                message.put("methodName", call.getMethodName());
                if (errorResult != null) {
                    message.put("success", false);
                    message.put("error", errorResult);
                } else {
                    message.put("success", true);
                    message.put("data", successResult == null ? new JSObject() : successResult);
                }
            } catch (JSONException e) {
                WebLog.w(TAG, "cannot build answer", e);
                return;
            }
            bridge.eval(JS_CALLBACK + " && " + JS_CALLBACK + "(" + message + ")");
        }
    }
}

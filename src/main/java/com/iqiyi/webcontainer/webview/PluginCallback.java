/*
 * Answers bridge calls that arrived through a PluginCall. It keeps JsCallback's payload building
 * but resolves the plugin call with the payload instead of running script in the webview.
 */
package com.iqiyi.webcontainer.webview;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.PluginCall;

import org.json.JSONObject;

public class PluginCallback extends JsCallback {
    private final PluginCall pluginCall;

    public PluginCallback(QYWebviewCore webview, int handle, String callbackName, PluginCall pluginCall) {
        super(webview, handle, callbackName);
        this.pluginCall = pluginCall;
    }

    @Override
    protected void dispatch(QYWebviewCore webview, JSONObject payload) {
        pluginCall.resolve(JSObject.fromJSONObject(payload));
    }
}

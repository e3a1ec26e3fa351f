/*
 * Represents one call from web content to a native plugin, with the plugin id, callback id, method
 * name and argument data fixed for its lifetime. Every resolve, reject and error method builds a
 * PluginResult and hands it to sendResponseMessage, which subclasses implement to deliver the
 * reply. Success results go in the second argument and error results in the third, with the other
 * left null.
 */
package com.iqiyi.webview;

import app.webview.log.WebLog;

public abstract class PluginCall {

    private final String pluginId;
    private final String callbackId;
    private final String methodName;
    private final JSObject data;

    public PluginCall(String pluginId, String callbackId, String methodName, JSObject data) {
        this.pluginId = pluginId;
        this.callbackId = callbackId;
        this.methodName = methodName;
        this.data = data;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JSObject getData() {
        return data;
    }
    
    public String getMethodName() {
        return methodName;
    }

    private PluginResult createResult() {
        return new PluginResult();
    }

    private PluginResult createResult(JSObject data) {
        return new PluginResult(data);
    }

    /**
     * Sends an empty object rather than null, so the success slot is always filled.
     */
    public void resolve() {
        sendResponseMessage(this, createResult(new JSObject()), null);
    }

    public void resolve(JSObject data) {
        sendResponseMessage(this, createResult(data), null);
    }

    public void errorCallback(String message) {
        PluginResult ret = createResult();
        try {
            // If writing the message fails, the failure is only logged and the error result is
            // still sent.
            ret.put("message", message);
        } catch (Exception e) {
            WebLog.warn("PluginCall", e.toString(), null);
        }
        sendResponseMessage(this, null, ret);
    }

    public void reject(String message) {
        reject(message, null, null);
    }

    public void reject(String message, Exception ex) {
        reject(message, null, ex);
    }

    public void reject(String message, String code) {
        reject(message, code, null);
    }

    public void reject(String message, String code, Exception ex) {
        PluginResult ret = createResult();
        // A failure while filling message or code is ignored, so the error is sent with whatever
        // was written.
        try {
            ret.put("message", message);
            ret.put("code", code);
        } catch (Exception e) {

        }

        sendResponseMessage(this, null, ret);
    }

    public void reject(JSObject callbackData) {
        sendResponseMessage(this, null, createResult(callbackData));
    }

    /**
     * This is the only path that can pass both a success and an error result at once.
     */
    public void send(PluginResult successResult, PluginResult errorResult) {
        sendResponseMessage(this, successResult, errorResult);
    }

    protected abstract void sendResponseMessage(PluginCall call, PluginResult successResult, PluginResult errorResult);
}

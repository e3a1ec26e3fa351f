/*
 * Carries the result of one bridge call back to the page under its handle. respond wraps the
 * result, status and handle in a JSON object, mirrors it to the debug tools when connected, traces
 * and logs it, then passes it to dispatch. The default dispatch runs a script through the webview,
 * while PluginCallback overrides dispatch. The webview is held through a weak reference, so a
 * pending callback does not keep it alive.
 */
package com.iqiyi.webcontainer.webview;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import org.velreren.basecard.common.utils.StringUtils2;
import debugtools.DebugToolsClient;
import debugtools.UrlTrace;
import app.error.ErrorReporter;
import app.webview.log.WebLog;

public class JsCallback {
    private int handle = 0;
    private String callbackName = null;
    private WeakReference<QYWebviewCore> webviewRef = null;

    public JsCallback(QYWebviewCore webview, int handle, String callbackName) {
        this.handle = handle;
        this.callbackName = callbackName;
        // A null webview leaves webviewRef null, so respond later returns false.
        if (webview != null) {
            webviewRef = new WeakReference<QYWebviewCore>(webview);
        }
    }

    /**
     * Returns false without sending when the webview has been collected. Otherwise it returns
     * true, even if building the JSON failed part way.
     */
    public boolean respond(JSONObject response, boolean isSuccess) {
        if (webviewRef == null) {
            return false;
        }
        final QYWebviewCore webview = webviewRef.get();
        if (webview == null) {
            return false;
        }
        // For handle 7 and success, the payload is {"status":true,"handle":7,"result":{...}}.
        JSONObject object = new JSONObject();
        try {
            object.put("status", isSuccess);
            object.put("handle", handle);
            object.put("result", response);
            // 调试工具已连接时同步返回数据
            if (DebugToolsClient.getInstance().isConnected()) {
                DebugToolsClient.getInstance().sendCallbackResult(object.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UrlTrace.traceResult(callbackName + "_RESULT", object.toString());
        WebLog.info("QYWebviewCoreCallback",
                StringUtils2.isEmpty(callbackName) == true ? ""
                        : (callbackName + ",    " + object.toString()));
        dispatch(webview, object);
        return true;
    }

    protected void dispatch(QYWebviewCore webview, JSONObject payload) {
        final String script = "if (QIYI&&QIYI.invoke) QIYI.invoke(" + payload.toString() + ");";

        // Posted to the view so that callJs runs from its message queue. Any exception there goes
        // to the error reporter instead of propagating.
        webview.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webview.callJs(script);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        });
    }
}

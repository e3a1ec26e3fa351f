/*
 * Routes every page console message, from both the legacy callback and the ConsoleMessage
 * callback, through one private handler. That handler may log the message and forwards it to the
 * debug tools when they are connected. Otherwise, a message containing the debug-tools marker is
 * treated as a request to connect and launch them.
 */
package com.iqiyi.webcontainer.webview;

import android.webkit.ConsoleMessage;

import com.iqiyi.webview.webcore.BridgeWebChromeClient;

import org.json.JSONException;
import org.json.JSONObject;

import debugtools.DebugToolsClient;
import debugtools.DebugToolsLauncher;
import app.webview.log.WebLog;
import web.switches.WebSwitchHelper;

public class JsWebChromeClient extends BridgeWebChromeClient {
    public static String CLASS_TAG = "com.iqiyi.webcontainer.webview.h";

    private void onConsoleMessage(String msg) {
        // 控制台输出js信息
        if (WebSwitchHelper.isWebviewJsLogEnabled()) {
            WebLog.warn("JSConsoleMessage", msg);
        }

        // 调试工具已连接时转发控制台信息，否则尝试初始化调试工具
        if (DebugToolsClient.getInstance().isConnected()) {
            DebugToolsClient.getInstance().sendConsoleLog(msg);
        } else {
            // The marker check is a plain substring test. The message must then parse as a JSON
            // object carrying url and id, or the error is only logged.
            if (msg != null && msg.contains("IQIYIMobileContainerDebugTools")) {
                try {
                    JSONObject object = new JSONObject(msg);
                    DebugToolsClient.connect(object.optString("url"), object.optString("id"));
                    DebugToolsLauncher.launch();
                } catch (JSONException e) {
                    WebLog.warn(CLASS_TAG, "Init debug tools error", e);
                }
            }
        }
    }

    @Deprecated
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        onConsoleMessage(message);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        onConsoleMessage(consoleMessage.message());
        // Returning false leaves the WebView's default console handling in place.
        return false;
    }
}

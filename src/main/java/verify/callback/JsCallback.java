/*
 * Callback receiving a JSON object together with a JSWebView.
 */
package verify.callback;

import com.iqiyi.qyverificationcenter.webview.JSWebView;

import org.json.JSONObject;

public interface JsCallback {
    void onJsCall(JSONObject jsonObject, JSWebView webView);
}

/*
 * Bridges web pages to the passport module for carrier mobile-number tokens. One method clears a
 * cached token named by the page. The other prefetches a token and reshapes the passport module's
 * JSON reply into the field names the page expects.
 */
package com.iqiyi.webview.plugins;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

@WebViewPlugin(
        name = "Carrier"
)

public class CarrierPlugin extends Plugin {

    private final QYWebviewCorePanel panel;

    public CarrierPlugin(QYWebviewCorePanel panel){
        this.panel = panel;
    }

    /**
     * Looks up the passport module by name on every call, so each bridge method uses whatever
     * module is registered at that moment.
     */
    private IPassportApiV2 getPassportApi() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    @PluginMethod
    public void clearCache(PluginCall call) {
        JSONObject json = call.getData();
        try {
            // getString throws when the token key is absent, which lands in the catch and rejects
            // the call, so the cache is cleared only for a token that was found.
            String token = json.getString("token");
            getPassportApi().clearMobileTokenCache(token);
            call.resolve();
        } catch (JSONException e) {
            call.reject("token is empty");
        }
    }

    @PluginMethod
    public void getToken(PluginCall call) {
        // The call stays pending until the passport module invokes one of the two callbacks, and
        // either callback settles it.
        getPassportApi().prefetchMobileToken(getContext(), new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // The reply arrives as a JSON string; malformed text throws here and rejects
                    // with a parse error, while missing keys below become empty strings through
                    // optString.
                    JSONObject json = new JSONObject(s);
                    JSObject data =new JSObject();
                    // Keys are renamed for the page (hiddenPhone becomes phone, operator becomes
                    // operatorType, appid becomes appId), and the whole object is nested under
                    // data.
                    data.put("phone", json.optString("hiddenPhone"));
                    data.put("agenttype", json.optString("agenttype"));
                    data.put("operatorType", json.optString("operator"));
                    data.put("appId", json.optString("appid"));
                    data.put("token", json.optString("token"));
                    JSObject object = new JSObject();
                    object.put("data", data);
                    call.resolve(object);
                } catch (JSONException e) {
                    call.reject("json parse error");
                }
            }

            @Override
            public void onFail(Object o) {
                call.reject("prefetchMobileToken fail");
            }
        });
    }
}

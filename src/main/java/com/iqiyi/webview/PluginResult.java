package com.iqiyi.webview;

import org.json.JSONException;

/**
 * The data a plugin call answers with; it goes to the page as the call's success or error
 * value.
 */
public class PluginResult extends JSObject {

    public PluginResult() {
        super();
    }

    public PluginResult(JSObject data) {
        super();
        if (data != null) {
            java.util.Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    super.put(key, data.opt(key));
                } catch (JSONException e) {
                    // a value JSONObject already held is always accepted again
                }
            }
        }
    }
}

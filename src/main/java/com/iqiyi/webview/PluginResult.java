package com.iqiyi.webview;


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
                super.put(key, data.opt(key));
            }
        }
    }
}

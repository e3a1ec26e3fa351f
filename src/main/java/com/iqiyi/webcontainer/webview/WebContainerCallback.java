package com.iqiyi.webcontainer.webview;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The JS bridge handlers a container adds for its own pages, by action name. A container plugin
 * receives it in init and may add handlers; the page's QYWebviewCore hands it to its JsBridge
 * (setBridgerBundle).
 */
public class WebContainerCallback {

    private final Map<String, JsBridgeRegistry.BridgeHandler> handlers = new HashMap<>();

    public void addHandler(String action, JsBridgeRegistry.BridgeHandler handler) {
        if (action != null && handler != null) {
            handlers.put(action, handler);
        }
    }

    public JsBridgeRegistry.BridgeHandler getHandler(String action) {
        return action == null ? null : handlers.get(action);
    }

    public boolean hasHandler(String action) {
        return getHandler(action) != null;
    }

    /**
     * False when no handler is registered for the action.
     */
    public boolean invoke(String action, QYWebviewCorePanel panel, JSONObject arguments, JsCallback callback) {
        JsBridgeRegistry.BridgeHandler handler = getHandler(action);
        if (handler == null || panel == null) {
            return false;
        }
        handler.invoke(panel.mHostActivity, panel, arguments, callback);
        return true;
    }
}

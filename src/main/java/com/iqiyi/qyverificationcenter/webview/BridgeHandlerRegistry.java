/*
 * Maps JS bridge message types to native handlers in one shared instance; the first handler
 * registered for a type stays until it is removed.
 */
package com.iqiyi.qyverificationcenter.webview;

import java.util.HashMap;

import verify.callback.JsCallback;

public class BridgeHandlerRegistry {
    private static BridgeHandlerRegistry instance;

    private HashMap<String, JsCallback> handlers = new HashMap<>();

    public static synchronized BridgeHandlerRegistry getInstance() {
        if (instance == null) {
            synchronized (BridgeHandlerRegistry.class) {
                instance = new BridgeHandlerRegistry();
            }
        }
        return instance;
    }

    public JsCallback getHandler(String type) {
        if (type == null) {
            return null;
        }

        return handlers.get(type);
    }

    public void removeCloseHandler() {
        remove("JSBRIDGE_CLOSE_PAGE");
    }

    /**
     * Returns false for a null argument or for a type already in use, so a later JSWebView's
     * registration of the close handler leaves the first one in place.
     */
    public boolean register(String type, JsCallback handler) {
        if (type == null || handler == null) {
            return false;
        }

        if (handlers.get(type) != null) {
            return false;
        }

        handlers.put(type, handler);
        return true;
    }

    public void remove(String type) {
        if (handlers != null) {
            handlers.remove(type);
        }
    }
}

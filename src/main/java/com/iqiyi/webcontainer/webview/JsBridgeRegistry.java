/*
 * Keeps a process-wide map from a bridge func name to its set of handlers, filled through
 * addHandler and read by JsBridge.invoke on every call. Handlers sit in HashSets, so adding the
 * same handler twice for one action keeps a single entry, and their call order is not defined.
 */
package com.iqiyi.webcontainer.webview;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class JsBridgeRegistry {
    public interface BridgeHandler {
        /**
         * 处理h5的“消息”
         *
         * @param activity        Activity容器
         * @param container       QYWebviewCorePanel, 即webview panel
         * @param jsonObject      h5发过来的json数据
         * @param jsHandlerToCall h5的callback的handler
         */
        void invoke(Activity activity, QYWebviewCorePanel container, JSONObject jsonObject, JsCallback jsHandlerToCall);
    }

    private static JsBridgeRegistry instance = null;
    private HashMap<String, Set<BridgeHandler>> handlers = null;

    public JsBridgeRegistry() {
        handlers = new HashMap<>();
    }

    /**
     * Lazily creates the shared instance on first use. The method is synchronized so that
     * concurrent first calls get the same registry.
     */
    public synchronized static JsBridgeRegistry getInstance() {
        if (instance == null) instance = new JsBridgeRegistry();
        return instance;
    }

    /**
     * Returns null both for a null action and for an action never registered. After clearHandlers
     * it returns an empty set instead.
     */
    public Set<BridgeHandler> getHandlers(String action) {
        if (action == null) {
            return null;
        }
        return handlers.get(action);
    }

    public boolean addHandler(String action, BridgeHandler handler) {
        if (action != null && handler != null) {
            Set<BridgeHandler> set = handlers.get(action);
            // The first handler for an action creates its set. Otherwise put stores the same set
            // again.
            if (set == null) {
                set = new HashSet<>();
            }
            set.add(handler);
            handlers.put(action, set);
            return true;
        }
        return false;
    }

    /**
     * Empties the set but keeps the key, so getHandlers later returns an empty set. Returns false
     * when nothing was ever registered for the action.
     */
    public boolean clearHandlers(String action) {
        if (action == null) {
            return false;
        }
        if (handlers.get(action) != null) {
            handlers.get(action).clear();
            return true;
        }
        return false;
    }

    public boolean removeHandler(String action, BridgeHandler handler) {
        // Returns true whenever the action has a set, even if this handler was not in it.
        if (action != null && handler != null && handlers.get(action) != null) {
            handlers.get(action).remove(handler);
            return true;
        }
        return false;
    }
}

/*
 * Keeps one shared registry that turns a string key into a card message event handler. Handler
 * classes are loaded into classHashMap when the singleton is built. getHandler first looks in the
 * cache of live handlers. If none is cached, it creates an instance of the class registered for
 * that key by reflection and caches it, so each key gets one instance that is reused.
 * registHandler can also place a handler in the cache directly, and that handler then wins over
 * the class registered for the same key.
 */
package org.velreren.basecard.v3.eventbus.handler;

import java.util.HashMap;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;

public class CardMessageEventHandleManager {

    /**
     * Volatile, so the double-checked locking in getInstance never lets another thread see a
     * half-built manager.
     */
    private static volatile CardMessageEventHandleManager INSTANCE;

    /**
     * Cache of handlers already created or registered, keyed the same way as classHashMap.
     */
    private HashMap<String, ICardMessageEventHandler> messageEventHandlerHashMap = new HashMap<>();

    /**
     * Created lazily by addCardMessageEventHandlerClazz. The constructor always passes a non-null
     * getter, so this map exists before getHandler can run.
     */
    private HashMap<String, Class<? extends BaseCardMessageEventHandler>> classHashMap;


    private CardMessageEventHandleManager() {
        addCardMessageEventHandlerClazz(new CardMessageEventHandlerClassGetter());
    }

    public static CardMessageEventHandleManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CardMessageEventHandleManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CardMessageEventHandleManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Merges the getter's map into classHashMap with putAll. A key that is already present is
     * overwritten by the later getter. A null getter is ignored.
     */
    public void addCardMessageEventHandlerClazz(CardMessageEventHandlerClassGetter getter) {
        if (getter != null) {
            if (classHashMap == null) {
                classHashMap = new HashMap<>();
            }
            classHashMap.putAll(getter.get());
        }
    }

    /**
     * Returns null for a key that has neither a cached handler nor a registered class. Creation
     * needs a public no-arg constructor. If creation fails, debug builds rethrow the error wrapped
     * in a RuntimeException. Other builds log a warning and return null, and nothing is cached, so
     * the next call tries again.
     */
    public ICardMessageEventHandler getHandler(String key) {
        ICardMessageEventHandler messageEventHandler = messageEventHandlerHashMap.get(key);
        if (messageEventHandler == null) {
            Class<? extends BaseCardMessageEventHandler> clasz = classHashMap.get(key);
            if (clasz != null) {
                try {
                    messageEventHandler = clasz.newInstance();
                    registHandler(key, messageEventHandler);
                } catch (Exception e) {
                    if (CardContext.isDebug()) {
                        throw new RuntimeException(e);
                    } else {
                        CardLogger.logWarning(getClass().getName(), e.getLocalizedMessage());
                    }
                }
            }
        }
        return messageEventHandler;
    }

    /**
     * Returns the handler previously mapped to the key, or null, as HashMap.put does.
     */
    public ICardMessageEventHandler registHandler(String key, ICardMessageEventHandler handler) {
        return messageEventHandlerHashMap.put(key, handler);
    }

}

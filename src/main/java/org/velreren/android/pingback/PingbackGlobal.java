package org.velreren.android.pingback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide state of the pingback SDK: the default business key, whether initialization
 * is done or still pending, and the managers registered per business key.
 */
public final class PingbackGlobal {

    private static final Map<String, PingbackManager> MANAGERS = new ConcurrentHashMap<>();

    private static volatile String defaultBizKey = "base";
    private static volatile boolean initialized;
    private static volatile boolean pendingInit;
    /** Parameters every pingback carries unless it sets them itself. */
    private static final Map<String, String> GLOBAL_PARAMS = new ConcurrentHashMap<>();

    private PingbackGlobal() {
    }

    public static String getDefaultBizKey() {
        return defaultBizKey;
    }

    public static void setDefaultBizKey(String bizKey) {
        if (bizKey != null && !bizKey.isEmpty()) {
            defaultBizKey = bizKey;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void markInitialized() {
        initialized = true;
        pendingInit = false;
    }

    /**
     * The pingback managers were set up (the player's start-up does this): pingbacks go out from
     * now on; same as markInitialized.
     */
    public static void startPingback() {
        markInitialized();
    }

    public static boolean isPendingInit() {
        return pendingInit;
    }

    public static void setPendingInit(boolean pending) {
        pendingInit = pending;
    }

    /**
     * Marks a business key as wanted before its manager exists; sends wait for the manager or go
     * out directly.
     */
    public static void initialize(String bizKey) {
        setDefaultBizKey(bizKey);
        pendingInit = !initialized;
    }

    /**
     * Called before a send; nothing needs preparing once the SDK is set up.
     */
    public static void prepare() {
    }

    public static void registerManager(String bizKey, PingbackManager manager) {
        if (bizKey != null && manager != null) {
            MANAGERS.put(bizKey, manager);
        }
    }

    /**
     * Every registered manager, as they are now.
     */
    public static java.util.Collection<PingbackManager> getManagers() {
        return new java.util.ArrayList<>(MANAGERS.values());
    }

    public static PingbackManager getManager(String bizKey) {
        return bizKey != null ? MANAGERS.get(bizKey) : null;
    }

    /**
     * The manager of the default business key; null before one is registered.
     */
    public static PingbackManager getManager() {
        return getManager(defaultBizKey);
    }

    /**
     * Adds a parameter that every pingback carries from now on; a later call with the same key
     * replaces it, a null value removes it.
     */
    public static void addGlobalParam(String key, String value) {
        if (key == null || key.isEmpty()) {
            return;
        }
        if (value == null) {
            GLOBAL_PARAMS.remove(key);
        } else {
            GLOBAL_PARAMS.put(key, value);
        }
    }

    /**
     * The global parameters as they are now.
     */
    public static Map<String, String> getGlobalParams() {
        return new java.util.HashMap<>(GLOBAL_PARAMS);
    }
}

package config;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.account.AppContextHolder;

/**
 * Gives the named settings stores (player switches, skin, subtitle settings, ...), each opened
 * once per process. getStore and getPreferences give the store; getConfig gives a manager that
 * reads it.
 */
public class ConfigManager {

    private static final Map<String, ConfigStore> STORES = new ConcurrentHashMap<>();

    private final ConfigStore store;

    private ConfigManager(ConfigStore store) {
        this.store = store;
    }

    /**
     * Gives the stores the application context they open with; called once before the first
     * getStore. A null context leaves the context already held.
     */
    public static void init(Context context) {
        if (context != null) {
            AppContextHolder.init(context);
        }
    }

    public static ConfigStore getStore(String name) {
        String key = name == null ? "" : name;
        ConfigStore store = STORES.get(key);
        if (store == null) {
            Context context = AppContextHolder.getContext();
            store = new ConfigStore(context, key);
            if (context != null) {
                STORES.put(key, store);
            }
        }
        return store;
    }

    /** Same as getStore. */
    public static ConfigStore getPreferences(String name) {
        return getStore(name);
    }

    public static ConfigManager getConfig(String name) {
        return new ConfigManager(getStore(name));
    }

    /** Same as getConfig. */
    public static ConfigManager getInstance(String name) {
        return getConfig(name);
    }

    /** Same as getPreferences. */
    public static ConfigStore getPreference(String name) {
        return getStore(name);
    }

    public void putString(String key, String value) {
        store.putString(key, value);
    }

    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return store.getInt(key, defaultValue);
    }
}

/*
 * Wraps one Android SharedPreferences file so that reads never throw and callers need no null
 * checks. Each getter returns the stored value, or the caller's default when the key is missing,
 * holds another type, or no file was opened. Each setter and remove writes one change through
 * apply, which updates memory at once and writes to disk later. ConfigManager.getStore builds
 * these through the package-private constructor.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named store of settings, kept in the preferences file of that name. Without a context
 * every read gives the default and writes are dropped.
 */
public class ConfigStore {

    /**
     * Null when built without a context; each method checks it before use.
     */
    private final SharedPreferences prefs;

    ConfigStore(Context context, String name) {
        this.prefs = context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return prefs != null && prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        try {
            return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return prefs == null ? defaultValue : prefs.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public float getFloat(String key, float defaultValue) {
        try {
            return prefs == null ? defaultValue : prefs.getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            return prefs == null ? defaultValue : prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        if (prefs != null) {
            // Each put opens its own editor, so several puts are separate writes; batching them
            // needs one shared editor.
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public void putInt(String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public void putLong(String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public void putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public void remove(String key) {
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }
}

package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The app's default preferences (the file SharedPreferencesFactory opens by default) as an
 * object, for code that keeps config strings there: getInstance, get, of and getPreferences all
 * give it. Without a context every read gives the default and writes are dropped.
 */
public final class PreferenceAccess {

    private static volatile PreferenceAccess instance;

    private final SharedPreferences prefs;

    private PreferenceAccess(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PreferenceAccess getInstance(Context context) {
        PreferenceAccess access = instance;
        if (access == null || access.prefs == null) {
            synchronized (PreferenceAccess.class) {
                access = instance;
                if (access == null || access.prefs == null) {
                    access = new PreferenceAccess(SharedPreferencesFactory.getSharedPrefs(context,
                            SharedPreferencesFactory.DEFAULT_SP_NAME));
                    instance = access;
                }
            }
        }
        return access;
    }

    /** Same as getInstance. */
    public static PreferenceAccess get(Context context) {
        return getInstance(context);
    }

    /** Same as getInstance. */
    public static PreferenceAccess of(Context context) {
        return getInstance(context);
    }

    /** Same as getInstance. */
    public static PreferenceAccess getPreferences(Context context) {
        return getInstance(context);
    }

    public boolean hasKey(String key) {
        return prefs != null && prefs.contains(key);
    }

    public String getString(String key, String defaultValue) {
        return prefs == null ? defaultValue : prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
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

/*
 * All reads and writes go through getSharedPreferences, which opens the store on first use and
 * keeps it for the life of the instance. Each put, set or remove takes a fresh editor and applies
 * it at once, so separate calls are separate writes and several keys are written together only
 * through edit(). The set methods only forward to the put methods.
 */
package app.startup;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrivan.iv.ivcore.CoreApplication;

/**
 * Base of the app's named preference stores: a subclass names its file in getPrefsName() and
 * gets typed reads and writes on it. The file is opened lazily in private mode.
 */
public abstract class PrefsBase {
    /**
     * Volatile so that a thread taking the unlocked fast path sees a fully published reference set
     * by another thread.
     */
    private volatile SharedPreferences prefs;

    /**
     * Read only while the store is still unopened, so a name returned later has no effect.
     */
    protected abstract String getPrefsName();

    public SharedPreferences getSharedPreferences() {
        SharedPreferences p = prefs;
        if (p == null) {
            synchronized (this) {
                p = prefs;
                // Checked again under the lock, since two threads that both saw null would
                // otherwise each fetch the store and set the field.
                if (p == null) {
                    p = CoreApplication.getApplication()
                            .getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
                    prefs = p;
                }
            }
        }
        return p;
    }

    public SharedPreferences.Editor edit() {
        return getSharedPreferences().edit();
    }

    public String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        edit().putString(key, value).apply();
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public void putInt(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public void putLong(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the value under its own type; any other object is stored as its string form and
     * null removes the key.
     */
    public void put(String key, Object value) {
        // One editor carries the change. A type not listed falls to toString: put("k", 2.5d)
        // stores the string "2.5", since a Double is not matched as a Float.
        SharedPreferences.Editor editor = edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public void remove(String key) {
        edit().remove(key).apply();
    }
}

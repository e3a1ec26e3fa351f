/*
 * Stores longs, ints and strings by group name and key, each group in its own private
 * SharedPreferences file looked up anew on every call. Writes go through apply, so a read right
 * after sees the new value while the disk write finishes in the background. Reads return the
 * caller's default for a missing key or one of another type.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values of each named group in the SharedPreferences file of that name (private mode).
 */
public class SharedPrefStore implements LongPrefs {

    /**
     * Android caches the instance per name within a process, so looking it up on each access costs
     * little and every method shares one view of the file.
     */
    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void putLong(Context context, String name, String key, long value) {
        prefs(context, name).edit().putLong(key, value).apply();
    }

    /**
     * A value stored under another type yields def.
     */
    @Override
    public long getLong(Context context, String name, String key, long def) {
        try {
            return prefs(context, name).getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    /**
     * A null value removes the key.
     */
    @Override
    public void putString(Context context, String name, String key, String value) {
        if (value == null) {
            prefs(context, name).edit().remove(key).apply();
        } else {
            prefs(context, name).edit().putString(key, value).apply();
        }
    }

    @Override
    public String getString(Context context, String name, String key, String def) {
        // getString already yields def for a missing key; the catch covers a key holding another
        // type, such as a long written by putLong under the same key.
        try {
            return prefs(context, name).getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    @Override
    public void putInt(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    @Override
    public int getInt(Context context, String name, String key, int def) {
        try {
            return prefs(context, name).getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    @Override
    public void clear(Context context, String name) {
        // Empties only this named group; other groups, being other files, keep their values.
        prefs(context, name).edit().clear().apply();
    }
}

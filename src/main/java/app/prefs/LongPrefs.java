package app.prefs;

import android.content.Context;

/**
 * Stores values grouped by a named file, each value under its own key: longs, and the strings and
 * ints the device-id preferences keep.
 */
public interface LongPrefs {
    void putLong(Context context, String name, String key, long value);

    long getLong(Context context, String name, String key, long def);

    void putString(Context context, String name, String key, String value);

    String getString(Context context, String name, String key, String def);

    void putInt(Context context, String name, String key, int value);

    int getInt(Context context, String name, String key, int def);

    /**
     * Removes every value of the named group.
     */
    void clear(Context context, String name);
}

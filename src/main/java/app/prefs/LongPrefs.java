package app.prefs;

import android.content.Context;

/**
 * Stores long values grouped by a named file, each value under its own key.
 */
public interface LongPrefs {
    void putLong(Context context, String name, String key, long value);

    long getLong(Context context, String name, String key, long def);
}

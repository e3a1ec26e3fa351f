/*
 * Static helpers that read, write and remove typed values in Android preference files picked by
 * name. Every public method first resolves the file through getSharedPrefs, which caches one
 * SharedPreferences object per resolved name and opens it through the application context. A
 * missing context, or a null key in get and set, ends the call early: reads hand back the caller's
 * default and writes do nothing. Typed reads turn a type mismatch into the default. Every write
 * and removal ends in finish, where the commit flag decides between a blocking commit and a queued
 * apply.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads and writes SharedPreferences by file name. Without a name the file is
 * "default_sharePreference". A null context reads as the default value and writes nothing. Writes
 * apply asynchronously unless commit is true.
 */
public class SharedPreferencesFactory {

    /**
     * Used by getSharedPrefs whenever spName is null or empty, and passed by every overload that
     * takes no name, so both paths reach the same file.
     */
    public static final String DEFAULT_SP_NAME = "default_sharePreference";

    /**
     * Keyed by the resolved file name. Entries are never removed, so each file is opened once and
     * then served from here for the life of the process.
     */
    private static final Map<String, SharedPreferences> PREFS = new ConcurrentHashMap<>();

    /**
     * The preferences file of that name, opened once per process; null without a context.
     */
    public static SharedPreferences getSharedPrefs(Context context, String spName) {
        if (context == null) {
            return null;
        }
        // Example: spName null or "" both resolve to "default_sharePreference", so get(ctx, k, d,
        // null) and get(ctx, k, d) read the same file and share one cache entry.
        String name = spName == null || spName.length() == 0 ? DEFAULT_SP_NAME : spName;
        SharedPreferences sp = PREFS.get(name);
        if (sp == null) {
            // The file is opened through the application context when there is one, so the cached
            // object does not depend on the context passed in; the passed context is the fallback
            // when getApplicationContext returns null.
            Context app = context.getApplicationContext();
            sp = (app != null ? app : context).getSharedPreferences(name, Context.MODE_PRIVATE);
            PREFS.put(name, sp);
        }
        return sp;
    }

    public static boolean hasKey(Context context, String key) {
        return hasKey(context, key, DEFAULT_SP_NAME);
    }

    /**
     * False when there is no context; the key goes to contains unchecked, unlike get and set,
     * which stop at a null key.
     */
    public static boolean hasKey(Context context, String key, String spName) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        return sp != null && sp.contains(key);
    }

    public static void remove(Context context, String key) {
        remove(context, key, DEFAULT_SP_NAME, false);
    }

    public static void remove(Context context, String key, String spName) {
        remove(context, key, spName, false);
    }

    /**
     * Without a context nothing is removed. The commit flag is passed to finish, so the default
     * overloads remove asynchronously.
     */
    public static void remove(Context context, String key, String spName, boolean commit) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        if (sp == null) {
            return;
        }
        finish(sp.edit().remove(key), commit);
    }

    /**
     * Reads a boolean from the named file; the name comes last.
     */
    public static boolean getWithSpName(Context context, String key, boolean defaultValue, String spName) {
        // Delegates to the boolean get; only the argument order differs (name last), so both read
        // the same file and key.
        return get(context, key, defaultValue, spName);
    }

    /**
     * Writes a boolean to the named file; the name comes last.
     */
    public static void setWithSpName(Context context, String key, boolean value, boolean commit, String spName) {
        set(context, key, value, spName, commit);
    }

    public static String get(Context context, String key, String defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SP_NAME);
    }

    public static String get(Context context, String key, String defaultValue, String spName) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        // A null key returns the default before SharedPreferences is reached, the same guard every
        // typed get uses.
        if (sp == null || key == null) {
            return defaultValue;
        }
        try {
            // getString throws ClassCastException when the key holds another type. Example: after
            // set(ctx, "k", 5), get(ctx, "k", "x") returns "x" and leaves the stored int alone.
            return sp.getString(key, defaultValue);
        } catch (ClassCastException e) {
            // A value stored under another type reads as the default.
            return defaultValue;
        }
    }

    public static void set(Context context, String key, String value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, String value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, String value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, String value, String spName, boolean commit) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        // Only a null key is refused here. A null value goes on to putString, and Android's editor
        // treats a null string as removing the key.
        if (sp == null || key == null) {
            return;
        }
        finish(sp.edit().putString(key, value), commit);
    }

    public static boolean get(Context context, String key, boolean defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SP_NAME);
    }

    public static boolean get(Context context, String key, boolean defaultValue, String spName) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        if (sp == null || key == null) {
            return defaultValue;
        }
        try {
            // Example: a string stored under the key makes getBoolean throw, so the caller's
            // defaultValue comes back instead.
            return sp.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            // A value stored under another type reads as the default.
            return defaultValue;
        }
    }

    public static void set(Context context, String key, boolean value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, boolean value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, boolean value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, boolean value, String spName, boolean commit) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        if (sp == null || key == null) {
            return;
        }
        finish(sp.edit().putBoolean(key, value), commit);
    }

    public static int get(Context context, String key, int defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SP_NAME);
    }

    public static int get(Context context, String key, int defaultValue, String spName) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        if (sp == null || key == null) {
            return defaultValue;
        }
        try {
            // An int read only matches a stored int. A long written through the long set under the
            // same key makes getInt throw, and the default is returned.
            return sp.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            // A value stored under another type reads as the default.
            return defaultValue;
        }
    }

    public static void set(Context context, String key, int value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, int value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, int value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, int value, String spName, boolean commit) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        if (sp == null || key == null) {
            return;
        }
        finish(sp.edit().putInt(key, value), commit);
    }

    public static long get(Context context, String key, long defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SP_NAME);
    }

    public static long get(Context context, String key, long defaultValue, String spName) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        if (sp == null || key == null) {
            return defaultValue;
        }
        try {
            // Reading a key written by the int set throws here as well; ints and longs are kept as
            // separate types, so each key must be read with the type it was written with.
            return sp.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            // A value stored under another type reads as the default.
            return defaultValue;
        }
    }

    public static void set(Context context, String key, long value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, long value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, long value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, long value, String spName, boolean commit) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        if (sp == null || key == null) {
            return;
        }
        finish(sp.edit().putLong(key, value), commit);
    }

    public static float get(Context context, String key, float defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SP_NAME);
    }

    public static float get(Context context, String key, float defaultValue, String spName) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        if (sp == null || key == null) {
            return defaultValue;
        }
        try {
            return sp.getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            // A value stored under another type reads as the default.
            return defaultValue;
        }
    }

    public static void set(Context context, String key, float value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, float value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, float value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, float value, String spName, boolean commit) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        if (sp == null || key == null) {
            return;
        }
        finish(sp.edit().putFloat(key, value), commit);
    }

    /**
     * Both branches update the in-memory preferences at once. commit writes to disk before
     * returning, and its boolean result is not passed on. apply returns at once and writes to disk
     * later.
     */
    private static void finish(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}

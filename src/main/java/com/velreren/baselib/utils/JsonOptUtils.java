/*
 * Each reader guards only against a null object or key, then makes one call to the org.json method
 * of the same type, so conversion follows org.json's own rules. The many read*, get*, *WithDefault
 * and other extra names all forward to those few guarded readers. Writes go through put: putList
 * loops over it, and createJson, build and buildJson start putList from a fresh object. No state
 * is shared between calls.
 */
package com.velreren.baselib.utils;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Null-safe reads from and writes to org.json objects. A null object, a missing key or a value
 * of another type gives the default (0, "", null) instead of an exception; writes that fail are
 * dropped.
 */
public final class JsonOptUtils {

    private JsonOptUtils() {
    }

    // ---- strings ----

    public static String optString(@Nullable JSONObject json, String key) {
        return optString(json, key, "");
    }

    /**
     * The has and isNull checks come first because org.json's optString turns a JSON null into the
     * text "null"; with them, {"k": null} and a missing "k" both give defaultValue. A value of
     * another type is not rejected: org.json renders it as text, so {"k": 5} reads as "5".
     */
    public static String optString(@Nullable JSONObject json, String key, String defaultValue) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    /**
     * This and the names below only forward to optString, so a change to the null handling belongs
     * in optString alone.
     */
    public static String optStringWithDefault(@Nullable JSONObject json, String key, String defaultValue) {
        return optString(json, key, defaultValue);
    }

    public static String readString(@Nullable JSONObject json, String key) {
        return optString(json, key, "");
    }

    public static String readString(@Nullable JSONObject json, String key, String defaultValue) {
        return optString(json, key, defaultValue);
    }

    public static String readStringOrDefault(@Nullable JSONObject json, String key, String defaultValue) {
        return optString(json, key, defaultValue);
    }

    public static String getString(@Nullable JSONObject json, String key) {
        return optString(json, key, "");
    }

    public static String getString(@Nullable JSONObject json, String key, String defaultValue) {
        return optString(json, key, defaultValue);
    }

    // ---- numbers and booleans ----

    public static int optInt(@Nullable JSONObject json, String key) {
        return optInt(json, key, 0);
    }

    /**
     * Conversion is org.json's, which also reads numeric text, so {"k": "12"} gives 12, while
     * {"k": "abc"} or a missing key gives defaultValue. A double value is cut to its whole part,
     * 12.9 giving 12.
     */
    public static int optInt(@Nullable JSONObject json, String key, int defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        return json.optInt(key, defaultValue);
    }

    public static int optIntWithDefault(@Nullable JSONObject json, String key, int defaultValue) {
        return optInt(json, key, defaultValue);
    }

    public static int readInt(@Nullable JSONObject json, String key) {
        return optInt(json, key, 0);
    }

    public static int readInt(@Nullable JSONObject json, String key, int defaultValue) {
        return optInt(json, key, defaultValue);
    }

    public static int readIntOrDefault(@Nullable JSONObject json, String key, int defaultValue) {
        return optInt(json, key, defaultValue);
    }

    public static int getInt(@Nullable JSONObject json, String key) {
        return optInt(json, key, 0);
    }

    public static int getInt(@Nullable JSONObject json, String key, int defaultValue) {
        return optInt(json, key, defaultValue);
    }

    public static long optLong(@Nullable JSONObject json, String key) {
        return optLong(json, key, 0L);
    }

    /**
     * Same guard as optInt, and org.json converts to long the same way, numeric text included.
     */
    public static long optLong(@Nullable JSONObject json, String key, long defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        return json.optLong(key, defaultValue);
    }

    public static long optLongWithDefault(@Nullable JSONObject json, String key, long defaultValue) {
        return optLong(json, key, defaultValue);
    }

    public static long readLong(@Nullable JSONObject json, String key) {
        return optLong(json, key, 0L);
    }

    public static long readLong(@Nullable JSONObject json, String key, long defaultValue) {
        return optLong(json, key, defaultValue);
    }

    public static double optDouble(@Nullable JSONObject json, String key, double defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        return json.optDouble(key, defaultValue);
    }

    public static double getDouble(@Nullable JSONObject json, String key, double defaultValue) {
        return optDouble(json, key, defaultValue);
    }

    /**
     * In org.json the text "true" or "false" also reads as a boolean; any other value gives
     * defaultValue.
     */
    public static boolean optBoolean(@Nullable JSONObject json, String key, boolean defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        return json.optBoolean(key, defaultValue);
    }

    // ---- objects and arrays ----

    @Nullable
    public static JSONObject optJSONObject(@Nullable JSONObject json, String key) {
        // A value under key that is not an object, such as an array or a string, gives null rather
        // than an empty object, so callers must check for null.
        return json == null || key == null ? null : json.optJSONObject(key);
    }

    @Nullable
    public static JSONObject optJsonObject(@Nullable JSONObject json, String key) {
        return optJSONObject(json, key);
    }

    @Nullable
    public static JSONObject readJSONObject(@Nullable JSONObject json, String key) {
        return optJSONObject(json, key);
    }

    @Nullable
    public static JSONObject readObj(@Nullable JSONObject json, String key) {
        return optJSONObject(json, key);
    }

    @Nullable
    public static JSONObject getJsonObject(@Nullable JSONObject json, String key) {
        return optJSONObject(json, key);
    }

    @Nullable
    public static JSONArray optJSONArray(@Nullable JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONArray(key);
    }

    @Nullable
    public static JSONArray readArray(@Nullable JSONObject json, String key) {
        return optJSONArray(json, key);
    }

    /**
     * An index outside the array, or an element that is not an object, gives null.
     */
    @Nullable
    public static JSONObject optJSONObjectAt(@Nullable JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    // ---- writes ----

    /**
     * Puts the value under key; a null object or key, or a value org.json refuses, is dropped.
     * Returns the object for chaining.
     */
    public static JSONObject put(@Nullable JSONObject json, String key, Object value) {
        // A null json comes back as null, so chained calls on it keep doing nothing.
        if (json == null || key == null) {
            return json;
        }
        try {
            // In org.json a null value removes the key rather than storing a JSON null.
            json.put(key, value);
        } catch (JSONException e) {
            // dropped: not a value org.json can hold (a NaN, an infinite double)
        }
        return json;
    }

    public static JSONObject putValue(@Nullable JSONObject json, String key, Object value) {
        return put(json, key, value);
    }

    /**
     * Puts values.get(i) under keys.get(i) for every index both lists have.
     */
    public static JSONObject putList(@Nullable JSONObject json, List<String> keys, List<?> values) {
        if (json == null || keys == null || values == null) {
            return json;
        }
        // Pairs are taken only up to the shorter list: keys [a, b, c] with values [1, 2] put a=1
        // and b=2 and leave c out. A key that repeats keeps its last value, and a null key in the
        // list is skipped by put.
        int n = Math.min(keys.size(), values.size());
        for (int i = 0; i < n; i++) {
            put(json, keys.get(i), values.get(i));
        }
        return json;
    }

    /**
     * A new object holding values.get(i) under keys.get(i).
     */
    public static JSONObject createJson(List<String> keys, List<?> values) {
        // Null lists give an empty object, not null, because putList returns the fresh object
        // untouched.
        return putList(new JSONObject(), keys, values);
    }

    /**
     * build and buildJson are only other names for createJson.
     */
    public static JSONObject build(List<String> keys, List<?> values) {
        return createJson(keys, values);
    }

    public static JSONObject buildJson(List<String> keys, List<?> values) {
        return createJson(keys, values);
    }
}

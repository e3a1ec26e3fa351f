/*
 * Null-tolerant wrappers over org.json reads and writes. Each getter first checks that the
 * container is non-null and the key non-empty, or that the index is in range, then delegates to
 * the matching opt call; otherwise it returns a default. The two-argument forms forward to the
 * three-argument ones with 0, 0L or an empty string. The opt and OrDefault methods only forward to
 * these getters.
 */
package app.account3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;
import app.account.PassportUtils;

public class JsonUtil {
    /**
     * Skips the write when the object is null or the key is empty. A JSONException from put, such
     * as one for a NaN double, is logged under the tag JsonUtil and swallowed, so callers never
     * see a failure.
     */
    public static void putSafely(JSONObject jsonObject, String key, Object value) {
        if (null != jsonObject && !PassportUtils.isEmpty(key)) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                Logger2.log("JsonUtil", e.getMessage());
            }
        }
    }

    public JsonUtil() {
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        return null != jsonObject && !PassportUtils.isEmpty(key) ? jsonObject.optJSONArray(key) : null;
    }

    public static boolean getBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        return null != jsonObject && !PassportUtils.isEmpty(key) ? jsonObject.optBoolean(key, defaultValue) : defaultValue;
    }

    public static int getInt(JSONObject jsonObject, String key) {
        return getInt(jsonObject, key, 0);
    }

    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        // optInt also converts numeric strings, and returns defaultValue for a value it cannot
        // convert.
        return null != jsonObject && !PassportUtils.isEmpty(key) ? jsonObject.optInt(key, defaultValue) : defaultValue;
    }

    public static long getLong(JSONObject jsonObject, String key) {
        return getLong(jsonObject, key, 0L);
    }

    public static long getLong(JSONObject jsonObject, String key, long defaultValue) {
        return null != jsonObject && !PassportUtils.isEmpty(key) ? jsonObject.optLong(key, defaultValue) : defaultValue;
    }

    /** Same as getJsonObject(jsonArray, idx). */
    public static JSONObject getJsonObjectAt(JSONArray jsonArray, int idx) {
        return getJsonObject(jsonArray, idx);
    }

    public static JSONObject getJsonObject(JSONArray jsonArray, int idx) {
        // The explicit bounds check keeps a negative or too-large index away from optJSONObject.
        // Out of range, or an element that is not an object, yields null.
        return null != jsonArray && idx >= 0 && idx < jsonArray.length() ? jsonArray.optJSONObject(idx) : null;
    }

    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        return null != jsonObject && !PassportUtils.isEmpty(key) ? jsonObject.optJSONObject(key) : null;
    }

    public static String getString(JSONObject jsonObject, String key) {
        return getString(jsonObject, key, "");
    }

    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        String result = defaultValue;
        if (null != jsonObject && !PassportUtils.isEmpty(key)) {
            String value = jsonObject.optString(key, defaultValue);
            // A value that is present but empty, such as {"name": ""}, is replaced by
            // defaultValue, so getString(o, "name", "x") gives "x".
            if (!PassportUtils.isEmpty(value)) {
                result = value;
            }

            return result;
        } else {
            return defaultValue;
        }
    }

    /** Same as getString(jsonObject, key). */
    public static String optString(JSONObject jsonObject, String key) {
        return getString(jsonObject, key);
    }

    /** Same as getString(jsonObject, key, defaultValue). */
    public static String optStringOrDefault(JSONObject jsonObject, String key, String defaultValue) {
        return getString(jsonObject, key, defaultValue);
    }

    /** Same as getString(jsonObject, key, defaultValue). */
    public static String getStringOrDefault(JSONObject jsonObject, String key, String defaultValue) {
        return getString(jsonObject, key, defaultValue);
    }

    /** Same as getInt(jsonObject, key). */
    public static int optInt(JSONObject jsonObject, String key) {
        return getInt(jsonObject, key);
    }

    /** Same as getInt(jsonObject, key, defaultValue). */
    public static int optIntOrDefault(JSONObject jsonObject, String key, int defaultValue) {
        return getInt(jsonObject, key, defaultValue);
    }

    /** Same as getJsonObject(jsonObject, key). */
    public static JSONObject optJsonValue(JSONObject jsonObject, String key) {
        return getJsonObject(jsonObject, key);
    }
}

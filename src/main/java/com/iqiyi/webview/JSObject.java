/*
 * Extends org.json's JSONObject with lenient access. Typed getters return a caller-supplied
 * fallback, or null, when a key is missing or its value cannot be coerced. The put overloads drop
 * values the library rejects and return this so calls can be chained. A nested object read out is
 * copied into a new JSObject, so the same API works at every level. putSafe is the one writer that
 * lets JSONException reach the caller, and bundleToJson turns an Android Bundle tree into plain
 * JSON.
 */
package com.iqiyi.webview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {

    public JSObject(String json) throws org.json.JSONException {
        super(json);
    }

    public JSObject(JSONObject json, String[] strings) throws org.json.JSONException {
        super(json, strings);
    }

    /**
     * Collects every key so the copy constructor copies all mappings into a new map. The values,
     * nested objects included, are shared with the source and not deep-copied. If the copy fails,
     * an empty JSObject is returned instead of null.
     */
    public static JSObject fromJSONObject(JSONObject object) {
        JSObject ret;
        Iterator<String> keysIter = object.keys();
        List<String> keys = new ArrayList<>();
        while (keysIter.hasNext()) {
            String key = keysIter.next();
            keys.add(key);
        }
        try {
            ret = new JSObject(object, keys.toArray(new String[keys.size()]));
        } catch (JSONException ex) {
            ret = new JSObject();
        }
        return ret;
    }

    public JSObject() {
        super();
    }

    public Integer getInteger(String name) {
        return getInteger(name, null);
    }

    public Integer getInteger(String name, Integer fallback) {
        try {
            // getInt coerces numbers and numeric strings. A missing key, or a value that cannot
            // become an int, throws, and that yields the fallback.
            return super.getInt(name);
        } catch (JSONException ex) {
            return fallback;
        }
    }

    public JSObject getJSObject(String name) {
        return getJSObject(name, null);
    }

    public JSObject getJSObject(String name, JSObject fallback) {
        try {
            // Only a JSONObject value is converted; a string, array or JSON null falls through to
            // the fallback. The result is a new JSObject over a fresh map, so putting keys on it
            // does not change this object's nested value.
            Object o = get(name);
            if (o instanceof JSONObject) {
                JSONObject j = (JSONObject) o;
                Iterator<String> keysIter = j.keys();
                List<String> keys = new ArrayList<>();
                while (keysIter.hasNext()) {
                    String key = keysIter.next();
                    keys.add(key);
                }
                return new JSObject(j, keys.toArray(new String[keys.size()]));
            }
        } catch (JSONException ex) {
            // Ignore value
        }
        return fallback;
    }

    public String getString(String name) {
        return getString(name, null);
    }

    public String getString(String name, String fallback) {
        try {
            String s = super.getString(name);
            // getString turns JSON null into the text "null", so this isNull check is what makes
            // an explicit null return the fallback. A missing key has already thrown above.
            if (super.isNull(name)) {
                return fallback;
            }
            return s;
        } catch (JSONException ex) {
            return fallback;
        }
    }

    public Boolean getBool(String name) {
        // Passing null as the fallback makes a missing or non-boolean value come back as null, not
        // false.
        return getBoolean(name, null);
    }

    public Boolean getBoolean(String name, Boolean fallback) {
        try {
            return super.getBoolean(name);
        } catch (JSONException ex) {
            return fallback;
        }
    }

    /**
     * Each put overload ignores the library's JSONException, for example for a NaN or infinite
     * double or a null name, and still returns this.
     */
    public JSObject put(String name, double value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public JSObject put(String name, int value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public JSObject put(String name, long value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public JSObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public JSObject put(String name, String value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public JSObject put(String name, boolean value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * Unlike put, a rejected value throws here. The cast holds because JSONObject.put returns the
     * same instance.
     */
    public JSObject putSafe(String name, Object value) throws JSONException {
        return (JSObject) super.put(name, value);
    }

    /**
     * The bundle's entries as a JSON object (values through JSONObject.wrap, so nested bundles and
     * arrays become text or arrays as JSON allows); empty for a null bundle.
     */
    public static JSONObject bundleToJson(android.os.Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof android.os.Bundle) {
                // A nested Bundle is converted first, so wrap receives a JSONObject and the result
                // nests objects instead of text.
                value = bundleToJson((android.os.Bundle) value);
            }
            try {
                json.put(key, JSONObject.wrap(value));
            } catch (JSONException e) {
                // a value JSON cannot hold is left out
            }
        }
        return json;
    }
}

/*
 * Holds one JSONObject and reads typed values from it through JsonUtils, with a default chosen by
 * each caller; putLong writes straight into the held object.
 */
package com.iqiyi.webview;

import app.error.ErrorReporter;
import app.util2.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper {
    private final JSONObject json;

    public JsonWrapper(JSONObject json) {
        this.json = json;
    }

    public long getLong(String key, long defValue) {
        return JsonUtils.getLong2(json, key, defValue);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return JsonUtils.getString3(json, key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return JsonUtils.getBoolean2(json, key, defValue);
    }

    /**
     * Returns the held instance itself, so changes made through it are seen by later getters.
     */
    public JSONObject getJson() {
        return json;
    }
    
    public void putLong(String key, long value) {
        // A null JSON object makes the write a no-op, and a library error is reported rather than
        // thrown.
        if (json != null) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
    }
}

/*
 * Converts a JSON object whose values are per-star objects into a map of StarInfo keyed by each
 * star's "id" field, kept in iteration order. A single shared instance is exposed through
 * getInstance.
 */
package org.teldetix.video.mode.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.teldetix.video.mode.StarInfo;
import org.json.JSONException;
import org.json.JSONObject;

import app.log4.PlayerLog;

public class StarInfoParser {
    private static final String TAG = "StarInfoParser";

    private static final StarInfoParser INSTANCE = new StarInfoParser();

    private StarInfoParser() {
    }

    public static StarInfoParser getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null only for null input, and otherwise returns a map that may be empty or partly
     * filled.
     */
    public Map<String, StarInfo> parse(JSONObject starListJson) {
        if (starListJson == null) {
            return null;
        }

        Map<String, StarInfo> starInfoMap = new LinkedHashMap<>();
        try {
            Iterator<String> iterator = starListJson.keys();
            while (iterator.hasNext()) {
                // getJSONObject throws when a value is not an object. The catch below then stops
                // the loop, but the entries parsed so far are still returned.
                JSONObject starInfoJson = starListJson.getJSONObject(iterator.next());
                StarInfo starInfo = new StarInfo();
                // optString yields an empty string for missing fields, so stars without an id all
                // share one key and a later star replaces an earlier one. The outer JSON key is
                // ignored.
                String id = starInfoJson.optString("id");
                String img = starInfoJson.optString("img");
                String name = starInfoJson.optString("name");
                starInfo.setId(id);
                starInfo.setAvatarUrl(img);
                starInfo.setName(name);
                starInfoMap.put(id, starInfo);
            }
        } catch (JSONException e) {
            PlayerLog.errorArgs(TAG, "Parse exception, star info json=", starListJson);
        }
        return starInfoMap;
    }
}

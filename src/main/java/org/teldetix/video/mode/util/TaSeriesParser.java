package org.teldetix.video.mode.util;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the star series icons of a play answer ("ta_series_icon"): each key of the object names
 * an icon and its value is the icon's address. Keys whose value is not a non-empty text are left
 * out; the order of the answer is kept.
 */
public final class TaSeriesParser {

    private TaSeriesParser() {
    }

    public static Map<String, String> parse(JSONObject json) {
        Map<String, String> icons = new LinkedHashMap<>();
        if (json == null) {
            return icons;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof String && !((String) value).isEmpty()) {
                icons.put(key, (String) value);
            }
        }
        return icons;
    }
}

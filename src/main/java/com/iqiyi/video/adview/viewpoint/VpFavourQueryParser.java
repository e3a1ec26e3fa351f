/*
 * Builds favour-query results from a JSON object: a present "code" is copied as a string, and each
 * entry of the "data" object becomes a key in the results' map with its boolean value. A null
 * object gives null, and otherwise the whole object is logged.
 */
package com.iqiyi.video.adview.viewpoint;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.log4.PlayerLog;

public class VpFavourQueryParser {
    private final static String TAG = "VpFavourQueryParser";

    public static ViewPointFavourQueryResults parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        ViewPointFavourQueryResults results = new ViewPointFavourQueryResults();
        HashMap<String, Boolean> queryDatas = results.getQueryResults();

        if (object.has("code")) {
            results.setCode(object.optString("code"));
        }
        if (object.has("data")) {
            JSONObject dataJson = object.optJSONObject("data");
            if (dataJson != null) {
                Iterator<String> keys = dataJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        // A value that can't be read as a boolean is logged and skipped, so one
                        // bad entry does not stop the rest.
                        queryDatas.put(key, dataJson.getBoolean(key));
                    } catch (JSONException e) {
                        PlayerLog.info(TAG, "Parse data object error");
                    }
                }
            }
            // The map from getQueryResults is filled in place and then set back on the results.
            results.setQueryResults(queryDatas);
        }

        PlayerLog.info(TAG, object.toString());

        return results;
    }
}

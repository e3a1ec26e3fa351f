/*
 * Turns a JSON response into a list of points for a curve. parse(String) builds a JSONObject and
 * hands it to parse(JSONObject). That method returns an empty list when the response is not marked
 * valid or has no value array. Otherwise it maps array entries to points whose x is the entry's
 * index and whose y is its integer value, thinning long arrays by a fixed step.
 */
package com.iqiyi.videoview.viewcomponent.landscape.model;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

public class GreenMirrorDataReponse extends BaseResponseAdapter<List<Point>> {

    private static final String TAG = "{GreenMirrorDataReponse}";

    @Override
    public List<Point> convert(byte[] data, String extra) {
        return null;
    }

    @Override
    public List<Point> parse(JSONObject object) {
        // optInt yields 0 for a missing or non-numeric "valid", so only an explicit 1 lets parsing
        // continue.
        boolean isValid = object.optInt("valid") == 1;
        if (!isValid) {
            Logger2.log(TAG, "cdn reponse data doesn't need show green mirror curve.");
            return Collections.emptyList();
        }

        // optJSONArray returns null when "value" is missing or is not an array, which falls
        // through to the empty list.
        JSONArray array = object.optJSONArray("value");
        if (array != null) {
            int length = array.length();
            List<Point> points = new ArrayList<>(110);
            // With 100 or fewer entries every one is kept; optInt maps a non-numeric entry to y =
            // 0.
            if (length <= 100) {
                for (int i = 0; i < length; i++) {
                    int y = array.optInt(i);
                    points.add(new Point(i, y));
                }
            } else {
                // Integer division sets the stride, and x stays the source index. For 250 entries
                // the step is 2, giving x = 0, 2, ..., 248 (125 points). Any length from 101 to
                // 199 gives step 1, so every entry is kept.
                int step = length / 100;
                for (int i = 0; i < length; i += step) {
                    int y = array.optInt(i);
                    points.add(new Point(i, y));
                }
            }
            return points;
        }

        return Collections.emptyList();
    }

    @Override
    public List<Point> parse(String data) {
        // Malformed JSON is logged and yields an empty list rather than an exception.
        try {
            JSONObject jsonObject = new JSONObject(data);
            return parse(jsonObject);
        } catch (JSONException e) {
            Logger2.logError(TAG, "parse response data has exception, e = ", e);
            return Collections.emptyList();
        }
    }

    @Override
    public boolean isSuccessData(List<Point> points) {
        return false;
    }
}

/*
 * Parses a preload result JSON object into tvid, a result code and a failure reason. It returns
 * null for empty or malformed input.
 */
package org.teldetix.video.feedprecache;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.error.ErrorReporter;

public class PreloadResult {
    private String tvid;
    private int result;
    private int failedReason;

    /**
     * A missing key gives an empty tvid or 0 for the int fields rather than failing.
     */
    public static PreloadResult parse(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            PreloadResult result = null;
            JSONObject jsonObject = new JSONObject(json);
            result = new PreloadResult();
            result.tvid = jsonObject.optString("tvid");
            result.result = jsonObject.optInt("result");
            result.failedReason = jsonObject.optInt("failed_reason");
            return result;
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    public int getFailedReason() {
        return failedReason;
    }

    public int getResult() {
        return result;
    }

    public String getTvid() {
        return tvid;
    }
}

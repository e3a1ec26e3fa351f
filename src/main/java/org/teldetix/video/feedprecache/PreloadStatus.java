/*
 * Parses a JSON array of per-video preload states into a list, skipping elements that are not
 * objects. Entries are identified by tvid alone for equality and hashing.
 */
package org.teldetix.video.feedprecache;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.error.ErrorReporter;
import app.log4.PlayerLog;

public class PreloadStatus {
    String tvid;
    int status;
    long bufferTimespan;
    String failedReason;
    long startTime;

    /**
     * Null only for null or empty input. Malformed JSON fails in the JSONArray constructor before
     * any element is added, so it yields an empty list after the error is reported.
     */
    public static List<PreloadStatus> parseList(String json) {
        if (TextUtils.isEmpty(json)) return null;
        List<PreloadStatus> ret = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            if (array.length() > 0) {
                JSONObject jsonObject;
                for (int i = 0; i < array.length(); i++) {
                    jsonObject = array.optJSONObject(i);
                    // Non-object elements such as numbers or nested arrays are skipped without
                    // error.
                    if (jsonObject != null) {
                        PreloadStatus status = new PreloadStatus();
                        status.tvid = jsonObject.optString("tvid");
                        status.status = jsonObject.optInt("status");
                        status.bufferTimespan = jsonObject.optLong("buffer_timespan");
                        status.failedReason = jsonObject.optString("failed_reason");
                        status.startTime = jsonObject.optLong("start_time");
                        ret.add(status);
                    }
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        // The raw input is logged on every path, including after a parse error.
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.debugArgs("{PlayerPreloadManager}", "query result:", json);
        }
        return ret;
    }

    public int getStatus() {
        return status;
    }

    public String getTvid() {
        return tvid;
    }

    /**
     * Two statuses with the same tvid are equal whatever their other fields, which lets a set or
     * list lookup treat repeated reports for one video as one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PreloadStatus that = (PreloadStatus) o;
        return TextUtils.equals(tvid, that.tvid);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals; a null tvid hashes to 0.
        return tvid != null ? tvid.hashCode() : 0;
    }
}

/*
 * Parses a preload cache-hit JSON object into tvid, hit flag, status and buffer timespan. It
 * returns null for empty or malformed input.
 */
package org.teldetix.video.feedprecache;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.error.ErrorReporter;
import app.log4.PlayerLog;

public class PreloadHitResult {
    String tvid;
    /**
     * The -1 defaults survive only on unparsed instances; optInt gives 0 for a missing key, so a
     * parsed object without hit_cache has 0.
     */
    int hitCache = -1;
    int status = -1;
    int bufferTimespan;

    public static PreloadHitResult parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            PreloadHitResult hitResult = new PreloadHitResult();
            hitResult.tvid = jsonObject.optString("tvid");
            hitResult.hitCache = jsonObject.optInt("hit_cache");
            hitResult.status = jsonObject.optInt("status");
            hitResult.bufferTimespan = jsonObject.optInt("buffer_timespan");
            return hitResult;
        } catch (JSONException e) {
            ErrorReporter.report(e);
            if (PlayerLog.isLogSuppressed()) {
                PlayerLog.debugArgs("{PlayerPreloadManager}", "hit reslut:", json);
            }
        }
        return null;
    }

    public int getBufferTimespan() {
        return bufferTimespan;
    }

    public int getHitCache() {
        return hitCache;
    }

    public int getStatus() {
        return status;
    }

    public String getTvid() {
        return tvid;
    }
}

package com.iqiyi.video.qyplayersdk.player.data.utils;

import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;

import org.json.JSONObject;

/**
 * Reads a MovieJsonEntity from the movie JSON of the core. The values sit at the top level or
 * under "vidl"/"ctl" depending on the source, so the top level is read first and the "ctl"
 * object fills what it lacks.
 */
public final class MovieJsonFactory {

    private MovieJsonFactory() {
    }

    /**
     * Null for a null object; missing keys keep the entity's defaults.
     */
    public static MovieJsonEntity createMovieJsonEntity(JSONObject movieJson) {
        if (movieJson == null) {
            return null;
        }
        MovieJsonEntity entity = new MovieJsonEntity();
        JSONObject ctl = movieJson.optJSONObject("ctl");
        entity.setBossStatus(optInt(movieJson, ctl, "bossStatus", 0));
        entity.setCloudTicket(optInt(movieJson, ctl, "cloudTicket", -1));
        entity.setUvt(optInt(movieJson, ctl, "uvt", -1));
        String prType = movieJson.optString("prtype", "");
        if (prType.isEmpty() && ctl != null) {
            prType = ctl.optString("prtype", "");
        }
        entity.setPrType(prType);
        return entity;
    }

    private static int optInt(JSONObject top, JSONObject ctl, String key, int fallback) {
        if (top.has(key)) {
            return top.optInt(key, fallback);
        }
        return ctl != null ? ctl.optInt(key, fallback) : fallback;
    }
}

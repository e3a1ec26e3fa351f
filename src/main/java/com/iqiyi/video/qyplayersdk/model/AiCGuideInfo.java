package com.iqiyi.video.qyplayersdk.model;

import org.json.JSONObject;

/**
 * One entry of the AI character guide list of the vPlay answer. The player only passes it on,
 * so it keeps the object as it came.
 */
public class AiCGuideInfo {
    private final JSONObject mJson;

    private AiCGuideInfo(JSONObject json) {
        this.mJson = json;
    }

    /**
     * Null for a null object.
     */
    public static AiCGuideInfo parse(JSONObject json) {
        return json == null ? null : new AiCGuideInfo(json);
    }

    public JSONObject getJson() {
        return mJson;
    }

    @Override
    public String toString() {
        return "AiCGuideInfo" + mJson;
    }
}

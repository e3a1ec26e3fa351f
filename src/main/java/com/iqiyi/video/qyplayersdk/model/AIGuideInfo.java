package com.iqiyi.video.qyplayersdk.model;

import org.json.JSONObject;

/**
 * The AI guide of an episode from the "ai_guide" object of the vPlay answer. The player only
 * passes it on, so it keeps the object as it came.
 */
public class AIGuideInfo {
    private final JSONObject mJson;

    private AIGuideInfo(JSONObject json) {
        this.mJson = json;
    }

    /**
     * Null for a null object.
     */
    public static AIGuideInfo parse(JSONObject json) {
        return json == null ? null : new AIGuideInfo(json);
    }

    public JSONObject getJson() {
        return mJson;
    }

    @Override
    public String toString() {
        return "AIGuideInfo" + mJson;
    }
}

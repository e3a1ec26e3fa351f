/*
 * Reads page style options from the ad's UI config JSON once, at construction, and exposes them
 * through getters; when the config is null every value keeps its default (back allowed, styles 0,
 * no full-screen animation map).
 */
package com.norvabex.sspsdk.e.card;

import ad.info.AdInfo;
import org.json.JSONObject;

public class RewardPageStyle {
    private boolean canBack = true;
    private int overallStyle = 0;
    private int btnAnimation = 0;
    private int endBtnAnimation = 0;
    private JSONObject fullScreenAnimation;

    public RewardPageStyle(AdInfo adInfo) {
        JSONObject object = adInfo.getUiConfig();
        if(object != null) {
            // Each opt call falls back to its default when the key is missing or not convertible,
            // so a partial config is accepted.
            canBack = object.optBoolean("canBack", true);
            overallStyle = object.optInt("overallStyle", 0);
            btnAnimation = object.optInt("btnAnimation", 0);
            endBtnAnimation = object.optInt("endBtnAnimation", 0);
            fullScreenAnimation = object.optJSONObject("fullScreenAnimation");
        }
    }

    public int getOverallStyle() {
        return overallStyle;
    }

    public int getFullScreenAnimationStyle(int type){
        int style = 0;
        if(fullScreenAnimation != null) {
            // The type number becomes a string key, e.g. type 3 reads "3"; a missing key yields 0,
            // the same as having no map at all.
            style = fullScreenAnimation.optInt("" + type);
        }
        return style;
    }

    public int getEndBtnAnimation() {
        return endBtnAnimation;
    }

    public int getBtnAnimation() {
        return btnAnimation;
    }

    /** The end card's button animation (same as getEndBtnAnimation). */
    public int getEndCardAnimation() {
        return getEndBtnAnimation();
    }

    /** The reminder card's button animation (same as getBtnAnimation). */
    public int getReminderAnimation() {
        return getBtnAnimation();
    }

    public boolean isCanBack() {
        return canBack;
    }
}

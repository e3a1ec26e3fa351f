package com.iqiyi.video.qyplayersdk.player.data.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One subtitle choice, known by its language type (the keys of PlayerConstants.subtitleMap).
 * The player core reports a change of subtitle as JSON with a "type" key, or as the bare type.
 */
public class Subtitle {

    private int mType;

    public Subtitle(int type) {
        this.mType = type;
    }

    /**
     * Reads the type from the core's text; text that holds no type gives type 0.
     */
    public Subtitle(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            mType = new JSONObject(text).optInt("type", 0);
        } catch (JSONException e) {
            try {
                mType = Integer.parseInt(text.trim());
            } catch (NumberFormatException ignored) {
                mType = 0;
            }
        }
    }

    public int getType() {
        return mType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Subtitle && ((Subtitle) o).mType == mType;
    }

    @Override
    public int hashCode() {
        return mType;
    }

    @Override
    public String toString() {
        return "Subtitle{type=" + mType + '}';
    }
}

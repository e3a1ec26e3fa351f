/*
 * Render effect and field-of-view values, either given directly or read from a JSON string with
 * the keys render_effect, fov_base and fov_current.
 */
package app.player.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.log4.PlayerLog;

/**
 * 渲染效果及视场角参数
 */
public class RenderEffectInfo {
    private int renderEffect;
    private double fovBase;
    private double fovCurrent;

    public RenderEffectInfo(int renderEffect, double fovBase, double fovCurrent) {
        this.renderEffect = renderEffect;
        this.fovBase = fovBase;
        this.fovCurrent = fovCurrent;
    }

    public RenderEffectInfo(String json) {
        renderEffect = 0;
        parseJson(json);
    }

    /**
     * Empty or null input and unparsable JSON both leave every value at its default of 0. The
     * stack trace prints only when PlayerLog.isLogSuppressed() returns true.
     */
    private void parseJson(String strJson) {
        if (!TextUtils.isEmpty(strJson)) {
            JSONObject object = null;
            try {
                object = new JSONObject(strJson);
            } catch (JSONException e) {
                if (PlayerLog.isLogSuppressed()) {
                    e.printStackTrace();
                }
            }
            if (object != null) {
                renderEffect = object.optInt("render_effect");
                // optDouble returns NaN for a missing key, so JSON without fov_base gives NaN, not
                // 0.
                fovBase = object.optDouble("fov_base");
                fovCurrent = object.optDouble("fov_current");
            }
        }
    }

    public int getRenderEffect() {
        return renderEffect;
    }
}

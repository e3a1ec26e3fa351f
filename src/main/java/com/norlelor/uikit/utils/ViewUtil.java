/*
 * Reads keyed view tags with a fallback default, writes them only when absent, and passes view id
 * generation to another helper.
 */
package com.norlelor.uikit.utils;

import android.view.View;

import com.norlelor.video.component.utils.ViewUtils;

public class ViewUtil {

    public static int generateViewId() {
        return ViewUtils.generateViewId();
    }

    public static <T> T getTag(View view, int key, Object defaultValue) {
        Object existTag = view.getTag(key);
        if (existTag != null) {
            return (T)existTag;
        } else {
            return (T)defaultValue;
        }
    }

    public static void setTag(View view, int key, Object tag) {
        Object existTag = view.getTag(key);
        // A non-null tag is kept, so only the first call per key takes effect.
        if (existTag == null) {
            view.setTag(key, tag);
        }
    }
}

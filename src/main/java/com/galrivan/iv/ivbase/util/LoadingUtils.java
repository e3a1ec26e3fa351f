package com.galrivan.iv.ivbase.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Short "working on it" prompts for steps that end on their own, such as checking a login code:
 * the text shows briefly and needs no dismiss. Screens that wait for a result use their own
 * loading view or dialog instead.
 */
public final class LoadingUtils {

    private LoadingUtils() {
    }

    /**
     * Shows the text as a short prompt; an empty text or a missing context shows nothing.
     */
    public static void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtils2.showToast(context, text);
    }
}

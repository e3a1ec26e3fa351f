package com.norlelor.imageprovider.engine.resource;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public enum ResType {
    BITMAP,
    GIF,
    LOCAL_DRAWABLE,
    REMOTE_DRAWABLE,
    UNKNOWN;

    public static final String DRAWABLE_SCHEME = "drawable://";

    public static ResType getType(String url) {
        if (TextUtils.isEmpty(url)) {
            return UNKNOWN;
        }
        if (url.startsWith(DRAWABLE_SCHEME)) {
            return LOCAL_DRAWABLE;
        }
        // Only the text after the last dot counts, so "a.gif?x=1" yields BITMAP. No dot, or a
        // trailing dot, yields UNKNOWN.
        int index = url.lastIndexOf(".");
        if (index > -1 && index + 1 < url.length()) {
            String ext = url.substring(index + 1);
            if (ext.equalsIgnoreCase("gif")) {
                return GIF;
            }
            return ResType.BITMAP;
        }
        return ResType.UNKNOWN;
    }

    public static String getUrlByResId(int resId) {
        return DRAWABLE_SCHEME + resId;
    }
}

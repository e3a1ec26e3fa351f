package com.velreren.baselib.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Uri parsing that never throws: an empty text gives null.
 */
public final class UriUtils {

    private UriUtils() {
    }

    public static Uri parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return Uri.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Same as parse. */
    public static Uri parseUri(String text) {
        return parse(text);
    }
}

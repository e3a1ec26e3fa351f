package com.iqiyi.webview.webcore.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Icons a web page names for native menus.
 */
public class WebIconUtil {

    /**
     * The app's drawable with that name, or 0 when there is none.
     */
    public static int getVectorResIdWithName(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}

/*
 * Reads the "lcsw" dev value and caches it; the switch is on only when the value equals "1".
 */
package app.install2;

import android.text.TextUtils;

import app.ad3.AdSharedPrefs;
import app.context.AppContext;

/**
 *
 * 功能开关：lcsw 配置为 "1" 时开启
 */
public class LcswSwitch {

    private static String cachedValue;

    public static boolean isEnabled() {
        // A null or empty value is read again on every call, so the cache only holds once a
        // non-empty value is found.
        if (TextUtils.isEmpty(cachedValue)) {
            cachedValue = AdSharedPrefs.getInstance(AppContext.getContext()).getDevValue("lcsw");
        }
        return "1".equals(cachedValue);
    }
}

/*
 * Static pass-throughs to the NightMode singleton for reading, setting and resetting the app's
 * night theme and for registering change listeners. These methods keep no state of their own and
 * pass NightMode its own numeric codes unchanged, so the meaning of 1, 2 and 3 lies entirely in
 * NightMode.
 */
package com.galrivan.iv.ivbase.util;

import android.content.Context;

import com.galrivan.iv.ivbase.uimode.NightMode;

public class UiModeUtils {
    public static boolean nightMode;

    public static boolean isNightModeOn(Context context) {
        return NightMode.getInstance().isNight();
    }

    public static boolean isUiModeSet() {
        return NightMode.getInstance().isModeSupported(3);
    }

    public static void registerUiModeListener(NightMode.NightModeListener listener) {
        NightMode.getInstance().addListener(listener);
    }

    public static void setNightMode(boolean on) {
        NightMode.getInstance().setNightModeValue(on ? 1 : 2);
    }

    public static void resetUiMode() {
        NightMode.getInstance().setFollowSystem();
    }

    public static void unregisterUiModeListener(NightMode.NightModeListener listener) {
        NightMode.getInstance().removeListener(listener);
    }

    /**
     * Same as isNightModeOn: whether the app shows its dark theme.
     */
    public static boolean isDarkMode(Context context) {
        return isNightModeOn(context);
    }
}

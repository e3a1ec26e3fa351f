/*
 * Chooses the Context to draw with by Android user: the primary user (uid / 100000 == 0) gets the
 * caller's context unchanged, and any other user gets a context bound to the display whose id is
 * read from the global setting secondary_displayid, defaulting to 1. The DisplayManager and that
 * display context are cached in static fields on first use, so later calls reuse the first display
 * chosen, whatever context they pass.
 */
package com.galrivan.iv.ivbase.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.provider.Settings;

public class DisplayContextUtils {

    private static DisplayManager displayManager;
    private static Context displayContext;

    public static String getDisplayMode() {
        return getUserIndex() == 0 ? "SYSTEM" : "PROFILE";
    }

    public static Context getDisplayContext(Context context) {
        try {
            if (getUserIndex() == 0) {
                return context;
            }

            if (displayManager == null) {
                displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            }

            if (displayContext == null) {

                int displayId = getUserIndex() == 0 ? 0 :
                        Settings.Global.getInt(context.getContentResolver(), "secondary_displayid", 1);

                displayContext = context.createDisplayContext(displayManager.getDisplay(displayId));
            }

            return displayContext;

        } catch (Exception e) {
            // Any failure, such as getDisplay returning null for an unknown id, which makes
            // createDisplayContext throw, is printed and the caller's own context is returned.
            e.printStackTrace();
        }

        return context;
    }

    // 每个 Android 用户占用 100000 个 uid
    public static int getUserIndex() {
        return android.os.Process.myUid() / 100000;
    }
}

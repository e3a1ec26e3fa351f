/*
 * Decides whether the player counts as landscape. On phones this comes from the activity's
 * requested orientation or the current configuration, and on pads from a stored half-screen flag.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

public class ScreenOrienUtils {
    /**
     * 判断当前是不是全屏
     *
     * @param activity
     * @return
     */
    public static boolean isFullScreenForPhone(Activity activity) {
        boolean isFullScreen = false;
        if (activity == null) {
            // With no activity, the global player context's configuration decides, and the result
            // is false when that context is also null.
            if (PlayerGlobalStatus.playerGlobalContext == null) {
                return false;
            }
            int orientation = PlayerGlobalStatus.playerGlobalContext.getResources().getConfiguration().orientation;
            isFullScreen = Configuration.ORIENTATION_LANDSCAPE == orientation;
        } else {
            int orientation;
            int requestId = activity.getRequestedOrientation();

            // Only SCREEN_ORIENTATION_SENSOR consults the live configuration. Any other request,
            // including unspecified, counts only if it is one of the four landscape constants, so
            // a device held in landscape with an unspecified request returns false.
            if (requestId == ActivityInfo.SCREEN_ORIENTATION_SENSOR //支持自动横竖屏时
                    ) {
                orientation = activity.getResources().getConfiguration().orientation;
                isFullScreen = Configuration.ORIENTATION_LANDSCAPE == orientation;
            } else {
                isFullScreen = requestId == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || requestId == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        || requestId == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        || requestId == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
            }

        }
        return isFullScreen;
    }

    public static boolean isLandscape(Activity activity) {
        // The pad path ignores the activity entirely.
        if (!PlatformUtil.isGpadClient()) {
            return isFullScreenForPhone(activity);
        } else {
            return isLandscapeForPad();
        }
    }

    public static boolean isLandscapeForPad() {
        boolean result = SharedPreferencesFactory.get(QyContext.getAppContext(), "isHalfScreen", false);
        // Landscape is the inverse of isHalfScreen, so with nothing stored the pad counts as
        // landscape.
        return result ? false : true;
    }
}

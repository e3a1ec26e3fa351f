/*
 * Reports whether the display has a cutout by reading the root window insets of a view. The first
 * answer taken from an attached view on Android P or later is kept in static fields, so later
 * calls return it without another inset lookup. Callers pass either an activity, whose decor view
 * is checked, or a view directly.
 */
package app.cutout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import app.logging.Logger2;

public class CutoutCompat {

    private static boolean cutoutChecked = false;
    private static boolean cutoutResult = false;

    public static boolean hasCutout(Activity activity) {
        if (activity == null || activity.isFinishing())
            return false;

        return hasCutoutOnView(activity.getWindow().getDecorView());
    }

    @Deprecated
    public static boolean hasCutoutLegacy(View view) {
        return hasCutoutOnView(view);
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static boolean hasCutoutOnView(View view) {
        // the result is cached once a check on an attached view has been made
        if (cutoutChecked)
            return cutoutResult;

        // A detached view has no root insets yet, so false is returned without caching, and a
        // later call can try again.
        if (!view.isAttachedToWindow())
            return false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return false;

        WindowInsets insets = view.getRootWindowInsets();
        if (null != insets && insets.getDisplayCutout() != null) {
            cutoutResult = true;
        } else {
            cutoutResult = false;
        }

        Logger2.logValues("{CutoutCompat}", "hasCutoutifApiUpperP; result=", cutoutResult);
        cutoutChecked = true;
        return cutoutResult;
    }
}

/*
 * Sets the status bar color and icon darkness through reflection, so it also runs where the
 * looked-up members are absent. The static block looks up two setStatusBarDarkIcon overloads on
 * Activity, the statusBarColor field on WindowManager.LayoutParams and the
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR constant; any missing one is reported and left null or 0.
 * setStatusBarColor tries the int overload first, then the color field with the light-status-bar
 * flag, then the boolean overload or the window flags.
 */
package app.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.error.ErrorReporter;

public class StatusBarUtil {
    private static Method darkIconIntMethod; //Activity.setStatusBarDarkIcon(int)
    private static Method darkIconBoolMethod; //Activity.setStatusBarDarkIcon(boolean)
    private static Field statusBarColorField; //WindowManager.LayoutParams.statusBarColor
    /**
     * Stays 0 when the constant is missing, and then setLightStatusBarFlag leaves the flags
     * unchanged.
     */
    private static int lightStatusBarFlag = 0; //View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

    static {
        try {
            darkIconIntMethod = Activity.class.getMethod("setStatusBarDarkIcon", int.class);
        } catch (NoSuchMethodException e) {
            ErrorReporter.report(e);
        }
        try {
            darkIconBoolMethod = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
        } catch (NoSuchMethodException e) {
            ErrorReporter.report(e);
        }
        try {
            statusBarColorField = WindowManager.LayoutParams.class.getField("statusBarColor");
        } catch (NoSuchFieldException e) {
            ErrorReporter.report(e);
        }
        try {
            lightStatusBarFlag = View.class.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR").getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * True when the weighted luminance is below the threshold; with 50, white (luminance 255)
     * gives false and black (0) gives true.
     */
    public static boolean isBrighterThan(int color, int threshold) {
        return luminance(color) < threshold;
    }

    /**
     * The weights 38, 75 and 15 sum to 128, so the shift by 7 divides by 128 and keeps the result
     * in 0..255; for example pure red gives 255*38 = 9690, and 9690 >> 7 = 75.
     */
    public static int luminance(int color) {
        return ((((color & 0xFF0000) >> 16) * 38) + (((color & 0xFF00) >> 8) * 75) + (color & 0xFF) * 15) >> 7;
    }

    private static void setStatusBarColorField(Window window, int color) {
        WindowManager.LayoutParams params = window.getAttributes();
        if (statusBarColorField != null) {
            try {
                // When the field already holds this color, setAttributes is skipped.
                if (statusBarColorField.getInt(params) == color) {
                    return;
                }
                statusBarColorField.set(params, color);
                window.setAttributes(params);
            } catch (IllegalAccessException e) {
                ErrorReporter.report(e);
            }
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (darkIconIntMethod != null) {
            try {
                darkIconIntMethod.invoke(activity, color);
            } catch (IllegalAccessException | InvocationTargetException e) {
                ErrorReporter.report(e);
            }
        } else {
            final boolean isBrighterThanHalf = isBrighterThan(color, 50);
            if (statusBarColorField != null) {
                // Here fallback equals the flag, so the window-flag path in applyDarkIcon runs
                // only when the luminance is below 50; setStatusBarColorCompat then sets the color
                // and turns the light flag on.
                applyDarkIcon(activity, isBrighterThanHalf, isBrighterThanHalf);
                setStatusBarColorCompat(activity.getWindow(), color);
            } else {
                setDarkIcon(activity, isBrighterThanHalf);
            }
        }
    }

    public static void setDarkIcon(Activity activity, boolean dark) {
        applyDarkIcon(activity, dark, true);
    }

    /**
     * The boolean overload is preferred; without it, fallback decides whether setDarkStatusBar
     * runs or nothing happens.
     */
    private static void applyDarkIcon(Activity activity, boolean dark, boolean fallback) {
        if (darkIconBoolMethod != null) {
            try {
                darkIconBoolMethod.invoke(activity, dark);
            } catch (IllegalAccessException | InvocationTargetException e) {
                ErrorReporter.report(e);
            }
        } else if (fallback) {
            setDarkStatusBar(activity.getWindow(), dark);
        }
    }

    private static void setLightStatusBarFlag(View decorView, boolean darkMode) {
        final int flagsBefore = decorView.getSystemUiVisibility();
        // True ORs the flag in and false clears it; the view is updated only when the value
        // actually changes.
        final int flagsAfter = darkMode ? flagsBefore | lightStatusBarFlag : flagsBefore & ~lightStatusBarFlag;
        if (flagsAfter != flagsBefore) {
            decorView.setSystemUiVisibility(flagsAfter);
        }
    }

    public static void setStatusBarColorCompat(Window window, int color) {
        try {
            setStatusBarColorField(window, color);
            // The light-status-bar flag is turned on whatever the color.
            setLightStatusBarFlag(window.getDecorView(), true);
        } catch (IllegalArgumentException e) {
            ErrorReporter.report(e);
        }
    }

    public static void setDarkStatusBar(Window window, boolean dark) {
        setLightStatusBarFlag(window.getDecorView(), dark);
        // After the flag is set or cleared, the status bar color is set to transparent.
        setStatusBarColorField(window, Color.TRANSPARENT);
    }
}

/*
 * Measures window size and sorts it into a width class, and caches the result. Width and height
 * come from the current window bounds on foldables, from an Activity's measured decor view
 * elsewhere, and from ScreenUtils2 as a last resort. sizeTypeOf converts the width to dp and
 * splits at 600 and 840 dp; sizeTypeOfConfig applies the same thresholds to
 * Configuration.screenWidthDp. updateCache stores height, width, size type and configuration in
 * static fields that the getters return, and measures again only when the size has changed.
 */
package screen.size;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.WindowManager;

import androidx.window.layout.WindowMetricsCalculator;

import app.devicecheck.DeviceChecks;
import app.devicecheck.DeviceConfig;

import app.screen.ScreenUtils2;

import java.lang.reflect.UndeclaredThrowableException;

import org.velreren.screentools.WindowOrientation;
import org.velreren.screentools.WindowSizeType;

/**
 * 缓存屏幕宽度类
 */
public class ScreenSizes {

    /**
     * -1 until updateCache runs, so the first call's size check does not match and the cache gets
     * filled.
     */
    private static int height = -1;
    private static int width = -1;
    private static WindowSizeType sizeType;

    /**
     * Captured only when updateCache sees a new size; a configuration change with the same size
     * leaves it as it was.
     */
    private static Configuration configuration;

    public static Configuration getConfiguration2() {
        return configuration;
    }

    public static int getWidth() {
        return width;
    }

    public static WindowSizeType getSizeType() {
        return sizeType;
    }

    /**
     * A null config, or an orientation that is neither landscape nor portrait, gives UNKNOWN.
     */
    public static WindowOrientation orientationOf(Configuration config) {
        if (config != null) {
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return WindowOrientation.HORIZONTAL;
            }
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                return WindowOrientation.VERTICAL;
            }
        }
        return WindowOrientation.UNKNOWN;
    }

    public static int getScreenHeight(Context context) {
        // Foldables use live window bounds: an Activity through WindowMetricsCalculator, other
        // contexts through WindowManager on API 30 and up. Below API 30, a non-Activity context
        // falls through to ScreenUtils2.
        if (DeviceChecks.isFoldableDevice(context)) {
            if (context instanceof Activity) {
                Rect bounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics((Activity) context).getBounds();
                return bounds.height();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Rect bounds = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics().getBounds();
                    return bounds.height();
                }
            }
        } else {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                int height = activity.getWindow().getDecorView().getMeasuredHeight();
                // The decor view measures 0 before its first layout, in which case ScreenUtils2 is
                // used instead.
                if (height > 0) {
                    return height;
                }
            }
        }
        return ScreenUtils2.getScreenHeight(context);
    }

    public static int getScreenWidth(Context context) {
        // Same branch order as getScreenHeight, but reading the width.
        if (DeviceChecks.isFoldableDevice(context)) {
            if (context instanceof Activity) {
                Rect bounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics((Activity) context).getBounds();
                return bounds.width();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Rect bounds = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics().getBounds();
                    return bounds.width();
                }
            }
        } else {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                int width = activity.getWindow().getDecorView().getMeasuredWidth();
                if (width > 0) {
                    return width;
                }
            }
        }
        return ScreenUtils2.getScreenWidth(context);
    }

    public static WindowSizeType getCurrentSizeType() {
        // Classifies the device context held by DeviceConfig instead of a caller's context.
        return sizeTypeOf(DeviceConfig.getInstance().getContext());
    }

    public static WindowSizeType sizeTypeOf(Context context) {
        if (context == null) {
            return WindowSizeType.UNKNOWN;
        }
        int screenW = getScreenWidth(context);
        final float density = context.getResources().getDisplayMetrics().density;
        // Pixels become dp through the display density: 1080 px at density 2.75 is about 393 dp,
        // which is COMPACT; 1600 px at 2.0 is 800 dp, which is MIDDLE.
        float screenWDp = screenW / density;
        if (screenWDp < 600) {
            return WindowSizeType.COMPACT;
        } else if (screenWDp < 840) {
            return WindowSizeType.MIDDLE;
        } else {
            return WindowSizeType.LARGE;
        }
    }

    /**
     * Uses the configuration's own dp width with no measuring, so it can differ from sizeTypeOf
     * while a layout is still pending.
     */
    public static WindowSizeType sizeTypeOfConfig(Configuration config) {
        if (config == null) {
            return WindowSizeType.UNKNOWN;
        }
        int swDp = config.screenWidthDp;
        if (swDp < 600) {
            return WindowSizeType.COMPACT;
        } else if (swDp < 840) {
            return WindowSizeType.MIDDLE;
        } else {
            return WindowSizeType.LARGE;
        }
    }

    /**
     * A null activity, or an UndeclaredThrowableException from the call, both give false.
     */
    public static boolean isInPipMode(Activity activity) {
        if (activity != null) {
            try {
                return activity.isInPictureInPictureMode();
            } catch (UndeclaredThrowableException e) {
                // ignore
            }
        }
        return false;
    }

    /**
     * Uses the configuration-based width class.
     */
    public static boolean isNotCompact(Context context) {
        if (context == null) {
            return false;
        }
        return sizeTypeOfConfig(context.getResources().getConfiguration()) != WindowSizeType.COMPACT;
    }

    public static void updateCache(Activity activity) {
        Context context = activity;
        // With no activity, the device context is measured instead.
        if (activity != null) {
            if (height == getScreenHeight(activity) && width == getScreenWidth(activity)) {
                return;
            }
        } else {
            context = DeviceConfig.getInstance().getContext();
            if (height == getScreenHeight(context) && width == getScreenWidth(context)) {
                return;
            }
        }
        // Measures again after the comparison rather than reusing the values just compared.
        height = getScreenHeight(context);
        width = getScreenWidth(context);
        sizeType = sizeTypeOf(context);
        configuration = context.getResources().getConfiguration();
    }

    /**
     * Adds 0 to 3 by width class: original 2 becomes 3 for MIDDLE and 4 for LARGE. A null type
     * leaves it unchanged. LARGER gets +3, though neither sizeTypeOf nor sizeTypeOfConfig returns
     * it.
     */
    public static int extraForSize(WindowSizeType sizeType, int original) {
        if (sizeType != null) {
            switch (sizeType) {
                case UNKNOWN:
                case COMPACT:
                    return original;
                case MIDDLE:
                    return original + 1;
                case LARGE:
                    return original + 2;
                case LARGER:
                    return original + 3;
                default:
                    return original;
            }
        }
        return original;
    }
    /**
     * The width of the window this context shows in (the current window bounds on foldables), as
     * getScreenWidth(Context).
     */
    public static int getWindowWidth(Context context) {
        return getScreenWidth(context);
    }

    /**
     * getScreenWidth for the app's device context, for callers that hold no context.
     */
    public static int getScreenWidth() {
        return getScreenWidth(DeviceConfig.getInstance().getContext());
    }
}

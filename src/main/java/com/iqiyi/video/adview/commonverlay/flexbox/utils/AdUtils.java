/*
 * Static screen-size and conversion helpers that read display data through an application context
 * stored by init. dip2px scales by the resource density, the real-time getters fill a fresh
 * DisplayMetrics from the default display's real metrics, and getScreenHeight/getScreenWidth cache
 * those values per orientation in static fields. init must run first: until then the stored
 * context is null, so dip2px and the screen getters return 0. isEmpty, toFloat and toInt are
 * separate parsing helpers that treat blank or "null" text as missing.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.error.ErrorReporter;

/**
 * 工具类
 */
public class AdUtils {
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    /**
     * Cached sizes, one pair per orientation; 0 marks a value not yet read, and once set a value
     * is kept for the life of the process.
     */
    private static int sScreenLandHeight = 0;
    private static int sScreenLandWidth = 0;
    private static int sScreenPortraitHeight = 0;
    private static int sScreenPortraitWidth = 0;

    /**
     * Returns the density metrics of the context's resources, falling back to system resources if
     * the context has none; null for a null context.
     */
    private static DisplayMetrics getMetricsCompat(Context context) {
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            resources = Resources.getSystem();
        }
        if (resources == null) {
            return null;
        }
        return resources.getDisplayMetrics();
    }

    /**
     * Fills outMetrics with the real full-display metrics of the default display; with a null
     * context, no window manager or display, or a throwing call, outMetrics keeps what it held,
     * which for a new DisplayMetrics is 0 size.
     */
    private static void getMetricsCompat(Context context, DisplayMetrics outMetrics) {
        if (context == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = null;
        if (windowManager != null) {
            try {
                display = windowManager.getDefaultDisplay();
            } catch (RuntimeException ignored) {

            }

            if (display != null) {
                try {
                    display.getRealMetrics(outMetrics);
                } catch (RuntimeException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    private AdUtils() {

    }

    /**
     * dip pixel
     *
     * @return int
     */
    public static int dip2px(float dpValue) {
        DisplayMetrics displayMetrics = getMetricsCompat(sContext);
        float scale = displayMetrics != null ? displayMetrics.density : 0;
        // Adding 0.5 before truncation rounds positive values to nearest: density 3.0 and 10.5 dp
        // give 32.0, which becomes 32.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 实时获取屏幕高度
     */
    public static int getHeightRealTime(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        getMetricsCompat(context, dm);
        return dm.heightPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        boolean isLandscape = isLandscape(sContext);
        int heightPx = isLandscape ? sScreenLandHeight : sScreenPortraitHeight;
        // A 0 result never sticks, so a failed read is retried on the next call; in landscape, a
        // real read of 1080 is stored in sScreenLandHeight and later landscape calls return it
        // without a query.
        if (heightPx <= 0) {
            heightPx = getHeightRealTime(sContext);
            if (isLandscape) {
                sScreenLandHeight = heightPx;
            } else {
                sScreenPortraitHeight = heightPx;
            }
        }
        return heightPx;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        boolean isLandscape = isLandscape(sContext);
        int widthPx = isLandscape ? sScreenLandWidth : sScreenPortraitWidth;
        if (widthPx <= 0) {
            widthPx = getScreenWidthRealTime(sContext);
            if (isLandscape) {
                sScreenLandWidth = widthPx;
            } else {
                sScreenPortraitWidth = widthPx;
            }
        }
        return widthPx;
    }

    /**
     * 实时获取屏幕宽度
     */
    public static int getScreenWidthRealTime(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        getMetricsCompat(context, dm);
        return dm.widthPixels;
    }

    /**
     * 初始化.
     *
     * @param context Context
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Case-insensitive: "NULL" has length 4 and lowercases to "null", so it counts as empty just
     * like null and "".
     */
    public static boolean isEmpty(String values) {
        return values == null || "".equals(values) || "null".equals(values) || (values.length() == 4 && values.toLowerCase().equals("null"));
    }

    /**
     * 是否是横屏
     */
    public static boolean isLandscape(Context context) {
        return context != null && context.getResources() != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static float toFloat(Object object, float deft) {
        if (object == null) {
            return deft;
        }
        try {
            String text = String.valueOf(object);
            // Blank or "null" text skips parsing and yields deft; text such as "abc" also yields
            // deft through the caught exception.
            if (!isEmpty(text))
                return Float.parseFloat(text);

        } catch (NumberFormatException ignored) {
        }

        return deft;
    }

    public static int toInt(Object object, int deft) {
        if (object == null) {
            return deft;
        }
        try {
            String text = String.valueOf(object);
            // Only whole-number text parses: "12.5" throws NumberFormatException and returns deft,
            // while an Integer 7 becomes "7" and returns 7.
            if (!isEmpty(text))
                return Integer.parseInt(text);

        } catch (NumberFormatException ignored) {
        }

        return deft;
    }
}

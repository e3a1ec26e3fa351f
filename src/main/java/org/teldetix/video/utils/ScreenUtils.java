/*
 * Converts between dp and pixels and reports screen size and density for the player. Values come
 * from two sources: fields cached by init(Activity), which also sets isInited, and the system
 * display metrics, which the width, height, density and dpi getters use whenever isInited is
 * false. onMultiWindowModeChanged clears the cache and the flag, so those getters fall back to
 * system metrics until init runs again. The Activity-taking getWidth and getHeight share the same
 * cached width and height fields, refilling them with the real display size.
 */
package org.teldetix.video.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import util.FloatUtils;

import app.error.ErrorReporter;

import org.velreren.context.QyContext;

public final class ScreenUtils {
    
    
    /**
     * Density that values passed to pxToPx are assumed to be designed for, and the starting value
     * of the cached density.
     */
    public static final int REFERENCE_DENSITY = 2;
    private static float mScreenDensity = REFERENCE_DENSITY;
    private static int mDensityDpi;
    private static int mScreenHeight;
    private static int mScreenWidth;

    private static boolean isInited = false;

    /**
     * Filled once from the system Resources and never cleared, not even by onScreenResized, so dip
     * conversions and the pre-init density keep the metrics read at first use.
     */
    private static volatile DisplayMetrics displayMetrics;
    
    
    private ScreenUtils() {}


    public static float dipToPx(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getDisplayMetrics());
    }
    
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getHeight(Activity activity, boolean needRefresh) {
        if (activity == null) {
            return getScreenHeight();
        }
        
        // A stored height, from init or an earlier call, is reused unless needRefresh is true;
        // getRealMetrics then overwrites what getMetrics filled, so the stored value is the full
        // display height including system bars. On failure the error is reported and the previous
        // value, possibly 0, is returned.
        if (mScreenHeight != 0 && !needRefresh) return mScreenHeight;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            mScreenHeight = dm.heightPixels;
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
        return mScreenHeight;
    }

    /**
     * 获取分辨率
     */
    public static void getScreenSize(Context context, Point point) {
        // Leaves point untouched when the context, window manager or display is null.
        if (context == null || point == null) return;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return;
        }

        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return;
        }

        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        point.x = metric.widthPixels;
        point.y = metric.heightPixels;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getWidth(Activity activity, boolean needRefresh) {
        if (activity == null) {
            return getScreenWidth();
        }
        
        if (mScreenWidth != 0 && !needRefresh) return mScreenWidth;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            mScreenWidth = dm.widthPixels;
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
        return mScreenWidth;
    }
    
    /**
     * Scales a pixel size designed at density 2 to the current density, rounding half up: 30 px at
     * density 3 gives 15 × 3 + 0.5 = 45.5, truncated to 45. A value FloatUtils treats as equal to
     * 1 is returned unchanged, so one-pixel lines stay one pixel.
     */
    public static float pxToPx(float px) {
        if (FloatUtils.isEqual(px, 1.0f)) {
            return 1.0f;
        }
        px /= REFERENCE_DENSITY;
        return (int)(px * ScreenUtils.getScreenDensity() + 0.5f);
    }

    public static int dipToPx(int dip) {
        return (int)dipToPx((float)dip);
    }
    
    public static int getHeight(Context activity) {
        return ScreenUtils.getScreenHeight();
    }
    
    /**
     * 高分辨率获取方法
     * @return screenSize[2] 0 Width 1  height
     */
    public static int[] getScreenSize(Context context) {
        // Returns an empty array instead of null when no display can be reached, so callers must
        // check the length before reading index 0 or 1.
        if (context == null) return new int[0];

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return new int[0];
        }

        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return new int[0];
        }

        int[] screenSize = new int[2];
        Point point = new Point();
        // getSize gives the size available to the app, which can be smaller than the real display
        // size the Activity getters store.
        display.getSize(point);
        screenSize[0] = point.x;
        screenSize[1] = point.y;

        return  screenSize;
    }

    public static void  onMultiWindowModeChanged() {
        onScreenResized();
    }

    /**
     * isInited is cleared, so getScreenWidth, getScreenHeight and the density getters read the
     * system resources until init runs again. The Activity getters re-measure on their next call.
     */
    private static synchronized void onScreenResized() {
        isInited = false;
        mScreenWidth = 0;
        mScreenHeight = 0;
        mScreenDensity = 0;
        mDensityDpi = 0;
    }

    public static int getWidth(Context context) { 
        return ScreenUtils.getScreenWidth();
    }
    
    public static int pxToPx(int px) {
        return (int)pxToPx((float)px);
    }
    
    /**
     * Before init, or after a resize, the system metrics are read fresh on each call; the cached
     * width is returned once init has run, or when the system metrics are null.
     */
    public static int getScreenWidth() {
        if (!isInited) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            if (dm != null) {
                return dm.widthPixels;
            }
        }
        return mScreenWidth;
    }

    public static int getScreenHeight() {
        if (!isInited) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            if (dm != null) {
                return dm.heightPixels;
            }
        }
        return mScreenHeight;
    }

    /**
     * Unlike the size getters this reads the metrics kept by getDisplayMetrics, so before init it
     * reports the density seen at first use; any exception falls back to the cached value.
     */
    public static float getScreenDensity() {
        try {
            if (!isInited) {
                DisplayMetrics dm = getDisplayMetrics();
                if (dm != null) {
                    return dm.density;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mScreenDensity;
    }

    public static float getScreenDensityDpi() {
        if (!isInited) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            if (dm != null) {
                return dm.densityDpi;
            }
        }
        return mDensityDpi;
    }
    
    public static DisplayMetrics getDisplayMetrics() {
        try {
            if(displayMetrics == null) {
                displayMetrics = Resources.getSystem().getDisplayMetrics();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displayMetrics;
    }


    public synchronized static boolean hasInited() {
        return isInited;
    }


    /**
     * Sets the legacy system UI flags that hide the navigation and status bars; without an
     * immersive flag the system brings them back on the next user interaction.
     */
    public static void hideNavigationBar(Activity activity) {
        if (activity == null) {
            return;
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }


    /**
     * Synchronized with onScreenResized so a reset and an init do not interleave; getMetrics here
     * records the app area size rather than the real display size, and isInited is set last.
     */
    public synchronized static void init(Activity activity) {
        if (activity == null) {
            return;
        }
        
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mScreenDensity = metrics.density;
        mDensityDpi = metrics.densityDpi;
        isInited = true;
    }

    public static int pxTodp(int px) {
          // Rounds half up after dividing by the app context's density: 100 px at density 3 gives
          // 33.3 + 0.5 = 33.8, truncated to 33.
          float density = QyContext.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * dp to whole pixels at the system density, rounded half up.
     */
    public static int dip2px(float dip) {
        // dipToPx returns a float, e.g. 2.5 dp at density 3 gives 7.5; adding 0.5 makes this 8,
        // while the int overload of dipToPx truncates its result.
        return (int) (dipToPx(dip) + 0.5f);
    }

    /**
     * Width of the display of the given context in pixels; the cached width when it is null.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return getScreenWidth();
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the display of the given context in pixels; the cached height when it is null.
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return getScreenHeight();
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the status bar from the system dimension, 0 when there is none.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}

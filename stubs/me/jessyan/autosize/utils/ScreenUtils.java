/*
 * Stand-in for the AndroidAutoSize library's ScreenUtils (the library is not served to this
 * build). It reports the screen size through a replaceable provider.
 */
package me.jessyan.autosize.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenUtils {

    /**
     * Tells the screen size in pixels, as {width, height}.
     */
    public interface ScreenSizeProvider {
        int[] getScreenSize(Context context);
    }

    /**
     * The size of the whole display, system bars included.
     */
    public static class RealScreenSizeProvider implements ScreenSizeProvider {
        @Override
        public int[] getScreenSize(Context context) {
            WindowManager manager = context == null ? null
                    : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager == null) {
                return new RawScreenSizeProvider().getScreenSize(context);
            }
            Display display = manager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            return new int[]{metrics.widthPixels, metrics.heightPixels};
        }
    }

    /**
     * The size the resources report, without the areas the system keeps for itself.
     */
    public static class RawScreenSizeProvider implements ScreenSizeProvider {
        @Override
        public int[] getScreenSize(Context context) {
            DisplayMetrics metrics = context == null ? null : context.getResources().getDisplayMetrics();
            return metrics == null ? new int[]{0, 0} : new int[]{metrics.widthPixels, metrics.heightPixels};
        }
    }

    /**
     * The largest window the system allows (API 30 and later), else the real size.
     */
    public static class MaxScreenSizeProvider implements ScreenSizeProvider {
        @Override
        public int[] getScreenSize(Context context) {
            if (Build.VERSION.SDK_INT >= 30 && context != null) {
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (manager != null) {
                    Rect bounds = manager.getMaximumWindowMetrics().getBounds();
                    return new int[]{bounds.width(), bounds.height()};
                }
            }
            return new RealScreenSizeProvider().getScreenSize(context);
        }
    }

    private static volatile ScreenSizeProvider provider = new RealScreenSizeProvider();

    private ScreenUtils() {
    }

    public static void setScreenSizeProvider(ScreenSizeProvider screenSizeProvider) {
        provider = screenSizeProvider != null ? screenSizeProvider : new RealScreenSizeProvider();
    }

    public static int[] getScreenSize(Context context) {
        return provider.getScreenSize(context);
    }
}

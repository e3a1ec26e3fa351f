/*
 * Reports the app's window size to the AutoSize screen utilities, preferring the live window over
 * the physical screen. On API 30 and up it returns the current window metrics bounds. Otherwise,
 * for an Activity context, it uses the decor view's laid-out size. Every other case returns the
 * real screen size, which is taken first from the wrapped RealScreenSizeProvider: a null context,
 * a missing window manager, a decor view not yet measured, or any thrown error.
 */
package com.galrivan.iv.ivcore.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import me.jessyan.autosize.utils.ScreenUtils;

public class AppWindowSizeProvider implements ScreenUtils.ScreenSizeProvider {
    /**
     * Source of the fallback size, which is queried on every call before any other path is tried.
     */
    private final ScreenUtils.RealScreenSizeProvider realSizeProvider = new ScreenUtils.RealScreenSizeProvider();

    @Override
    public int[] getScreenSize(Context context) {
        int[] fallback = realSizeProvider.getScreenSize(context);
        int fallbackWidth = fallback[0];
        int fallbackHeight = fallback[1];
        int sdkInt = Build.VERSION.SDK_INT;
        Log.i("AppWindowSizeProvider", "getScreenSize() start, fallback=" + fallbackWidth + "x" + fallbackHeight + ", sdk=" + sdkInt + " context: " + context);
        if (context == null) {
            return fallback;
        }
        try {
            if (sdkInt >= 30) {
                android.view.WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
                    int width = bounds.width();
                    int height = bounds.height();
                    Log.i("AppWindowSizeProvider", "getScreenSize() by WindowMetrics, size=" + width + "x" + height);
                    return new int[]{width, height};
                } else {
                    Log.i("AppWindowSizeProvider", "getScreenSize() windowManager=null on R+, fallback next");
                }
            }
            if (context instanceof Activity) {
                View decorView = ((Activity) context).getWindow().getDecorView();
                int width = decorView.getWidth();
                int height = decorView.getHeight();
                Log.i("AppWindowSizeProvider", "getScreenSize() by DecorView, size=" + width + "x" + height);
                // The decor view reports 0x0 until its first layout, so an unmeasured Activity
                // falls through to the real screen size instead of returning a zero size.
                if (width > 0 && height > 0) {
                    return new int[]{width, height};
                }
            } else {
                Log.i("AppWindowSizeProvider", "getScreenSize() context is not Activity: " + context.getClass().getName());
            }
        } catch (Throwable throwable) {
            // Any failure from the window or view lookups is logged and ends in the fallback
            // instead of propagating into AutoSize.
            Log.w("AppWindowSizeProvider", "getScreenSize() fallback to realScreenSize", throwable);
        }
        Log.i("AppWindowSizeProvider", "getScreenSize() final fallback, size=" + fallback[0] + "x" + fallback[1]);
        return fallback;
    }
}

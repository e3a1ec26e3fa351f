/*
 * A static facade over a same-named ScreenUtils2 class in the qyui screen package, which is why
 * those calls use the fully qualified name. Dp conversions use that class's screen density. Width
 * queries use ScreenSizes instead when DeviceChecks reports a foldable device.
 */
package org.velreren.basecard.common.utils;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;

import org.velreren.context.QyContext;

import app.devicecheck.DeviceChecks;
import screen.size.ScreenSizes;

public final class ScreenUtils2 {

    public static int dipToPx(float value) {
        float density = ScreenUtils2.getScreenDensity();
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28. Negative values truncate toward zero, so -10 dp
        // gives -27.
        return (int) (value * density + 0.5D);
    }

    /**
     * Whether the context's current configuration is landscape.
     */
    public static boolean isLandscape(Context context) {
        // A null context gives false rather than throwing.
        return context != null && context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Same as {@link #dipToPx(float)}.
     */
    /** Same as {@link #dipToPx(float)}. */
    public static int dip2px(float value) {
        return dipToPx(value);
    }

    public static int dp2px(float value) {
        return dipToPx(value);
    }

    /**
     * The context is not used; the result always equals dipToPx(value).
     */
    public static int dipToPxWithContext(Context context, float value) {
        return dipToPx(value);
    }

    /** Same as {@link #toScreenFloat(float)}: dp to pixels, unrounded. */
    public static float dipToPxFloat(float dpValue) {
        return toScreenFloat(dpValue);
    }

    public static float toScreenFloat(float dpValue) {
        return com.velreren.qyui.screen.ScreenUtils2.dipToPixelsFloat(dpValue);
    }

    /**
     * Takes an int dp value and leaves the conversion and rounding to the underlying
     * dipIntToPixels.
     */
    public static int toScreenInt(int dpValue) {
        return com.velreren.qyui.screen.ScreenUtils2.dipIntToPixels(dpValue);
    }

    public static ComponentCallbacks getScreenCallbacks() {
        return com.velreren.qyui.screen.ScreenUtils2.getComponentCallbacks();
    }

    /**
     * Returns the timestamp the underlying class records for configuration changes.
     */
    public static long getScreenLong() {
        return com.velreren.qyui.screen.ScreenUtils2.getConfigChangeTimeStamp();
    }

    public static int getScreenWidth(Context context) {
        // On a device that DeviceChecks marks foldable, the width comes from ScreenSizes for this
        // context; otherwise it comes from the underlying class.
        return DeviceChecks.isFoldableDevice(context) ? ScreenSizes.getScreenWidth(context) : com.velreren.qyui.screen.ScreenUtils2.getScreenWidthFor(context);
    }

    public static float getScreenDensity() {
        return com.velreren.qyui.screen.ScreenUtils2.getScreenDensity();
    }

    public static int getAppScreenWidth() {
        // The foldable check uses the application context from QyContext, so no activity context
        // is needed.
        return DeviceChecks.isFoldableDevice(QyContext.getAppContext()) ? ScreenSizes.getWidth() : com.velreren.qyui.screen.ScreenUtils2.getScreenWidth();
    }

    public static int getScreenHeight(Context context) {
        return DeviceChecks.isFoldableDevice(context) ? ScreenSizes.getScreenWidth(context) : com.velreren.qyui.screen.ScreenUtils2.getScreenWidthFor(context);
    }

    public static void initScreen(Application sApplication) {
        com.velreren.qyui.screen.ScreenUtils2.init(sApplication);
    }

    public static int toScreenPx(int defaultPixelSize) {
        return com.velreren.qyui.screen.ScreenUtils2.pxToPixels(defaultPixelSize);
    }
}

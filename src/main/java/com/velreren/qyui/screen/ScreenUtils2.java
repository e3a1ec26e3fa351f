/*
 * Static entry points that forward to one shared ScreenCompatDefault, so every caller sees the
 * same cached metrics and configuration-change state. Calling init with the Application registers
 * the configuration callbacks and reads real display metrics. Before that, the getters still work
 * by reading metrics on each call. getStatusBarHeight is the only method with logic of its own.
 */
package com.velreren.qyui.screen;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;

public final class ScreenUtils2 {

    private static ScreenCompatDefault screenHelper = new ScreenCompatDefault();

    /**
     * dp转px
     */
    public static int dipToPixels(float dpVal) {
        return screenHelper.dip2Px(dpVal);
    }

    /**
     * dp转px
     */
    /** Same as dipToPixels. */
    public static int dipToPx(float dpVal) {
        return dipToPixels(dpVal);
    }

    public static float dipToPixelsFloat(float dpVal) {
        return screenHelper.dipToPx(dpVal);
    }

    /**
     * dp转px
     */
    public static int dipIntToPixels(int dpVal) {
        // The int is widened to float, so 3 at density 2.75 gives 8.25+0.5 and truncates to 8.
        return screenHelper.dip2Px(dpVal);
    }

    /**
     * 按屏幕密度换算字体像素值
     */
    public static float fontToPixels(float pxValue) {
        return screenHelper.fontPxToPxInt(pxValue);
    }

    /**
     * @return 返回config change ComponentCallbacks 对象
     */
    public static ComponentCallbacks getComponentCallbacks() {
        return screenHelper.getComponentCallbacks();
    }

    /**
     * 获取配置发生变化的时间戳
     */
    public static long getConfigChangeTimeStamp() {
        return screenHelper.getConfigChangeTimeStamp();
    }

    /**
     * 获取高度，Activity时优先取其DecorView的测量高度
     */
    public static int getScreenHeightFor(Context activity) {
        return screenHelper.getHeight(activity);
    }

    /**
     * 获取屏幕密度
     *
     * @return float
     */
    public static float getScreenDensity() {
        return screenHelper.getScreenDensity();
    }

    /**
     * 获取屏幕宽度的像素
     *
     * @return int
     */
    public static int getScreenWidth() {
        return screenHelper.getScreenWidth();
    }

    /**
     * 获取宽度，Activity时优先取其DecorView的测量宽度
     */
    public static int getScreenWidthFor(Context activity) {
        return screenHelper.getWidth(activity);
    }

    public static void init(Application application) {
        screenHelper.init(application);
    }

    /**
     * px转换成px 再dp的时候，使用 pxToDp()
     */
    public static float pxToPixelsFloat(float px) {
        // Returns the scaled value plus 0.5 without truncating it.
        return screenHelper.pxToPx(px);
    }

    /**
     * px适配
     */
    public static int pxToPixels(int px) {
        // Rounds the scaled value to the nearest integer via the +0.5 offset.
        return screenHelper.pxToPx(px);
    }

    /**
     * The height of the status bar from the platform dimension; 0 when there is none.
     */
    public static int getStatusBarHeight(Context context) {
        // A null context falls back to the system Resources.
        android.content.res.Resources res = context != null ? context.getResources()
                : android.content.res.Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is not found, which yields 0 here.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

}

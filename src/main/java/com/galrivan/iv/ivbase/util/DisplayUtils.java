/*
 * Converts between dp and pixels using the display density, rounding to the nearest whole value;
 * the forms without a context use the application context.
 */
package com.galrivan.iv.ivbase.util;

import android.content.Context;

import com.galrivan.iv.ivcore.CoreApplication;

public class DisplayUtils {

    public static int dpToPx(int dp) {
        return dpToPx(CoreApplication.getApplication(), dp);
    }

    /**
     * @description dp转成px
     */
    public static int dpToPx(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds the result: at density 2.75, 10 dp is 27.5 and
        // becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(int px) {
        return pxToDp(CoreApplication.getApplication(), px);
    }

    /**
     * @description px转成dp
     */
    public static int pxToDp(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 28 px at density 2.75 is about 10.18, which gives 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * dp转成px for a fractional dp value, rounded to the nearest pixel like dpToPx.
     */
    public static int dipToPx(float dp) {
        final float scale = CoreApplication.getApplication().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}

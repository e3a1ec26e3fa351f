/*
 * Color resource IDs: one literal value, the rest read from the app module's R.color class at
 * class load.
 */
package com.galrivan.iv.ivbase;

public final class ColorRes {
    public static int color_7f060212 = 2131100178;

    public static int page_background = com.velreren.video.iv.R.color.page_background;
    public static int systemBar = com.velreren.video.iv.R.color.systemBar;
    public static int darkBackground = com.velreren.video.iv.R.color.darkBackground;
    public static int barColor = com.velreren.video.iv.R.color.barColor;
}

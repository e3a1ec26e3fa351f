package com.norvabex.sspsdk;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class SlideViewAttributes {
    public static int[] twistView = com.velreren.video.iv.R.styleable.twistView;
    public static int twistForegroundColor = com.velreren.video.iv.R.styleable.twistView_twistForegroundColor;
    public static int twistBackgroundColor = com.velreren.video.iv.R.styleable.twistView_twistBackgroundColor;
    public static int[] STYLEABLE = com.velreren.video.iv.R.styleable.QySlideView;
    public static int ROTATION = com.velreren.video.iv.R.styleable.QySlideView_rotation;
    public static int[] slideGuide = com.velreren.video.iv.R.styleable.slideGuide;
    public static int slideGuideRotation = com.velreren.video.iv.R.styleable.slideGuide_slideGuideRotation;
}

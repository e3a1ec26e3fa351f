/*
 * Holds the drawable resource ids this package looks up. Each is copied from the app's R.drawable
 * into a public static int when the class is first initialized, which happens on the first read of
 * any of its fields. Reading a field gives whatever value it holds at that moment.
 */
package p50;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DrawableRes {
    /**
     * Each field copies the R entry of the same name, so renaming or removing a drawable in R
     * breaks compilation here rather than failing at run time.
     */
    public static int filterArrow = com.velreren.video.iv.R.drawable.filterArrow;
    public static int ARROW_EXPAND = com.velreren.video.iv.R.drawable.ARROW_EXPAND;
    public static int hollow_mask = com.velreren.video.iv.R.drawable.hollow_mask;
    public static int hollow_gradient = com.velreren.video.iv.R.drawable.hollow_gradient;
    public static int tab_corner_right = com.velreren.video.iv.R.drawable.tab_corner_right;
    public static int tab_corner_left = com.velreren.video.iv.R.drawable.tab_corner_left;
    public static int bottom_gradient_mask = com.velreren.video.iv.R.drawable.bottom_gradient_mask;
    public static int blur_mask_bg = com.velreren.video.iv.R.drawable.blur_mask_bg;
    public static int leftLayoutBackground = com.velreren.video.iv.R.drawable.leftLayoutBackground;
    public static int scrollViewBackground = com.velreren.video.iv.R.drawable.scrollViewBackground;
    public static int defaultLogo = com.velreren.video.iv.R.drawable.defaultLogo;
    public static int twModeLogo = com.velreren.video.iv.R.drawable.twModeLogo;
    public static int halfPlayLogoThemeOne = com.velreren.video.iv.R.drawable.halfPlayLogoThemeOne;
    public static int halfPlayLogo = com.velreren.video.iv.R.drawable.halfPlayLogo;
    public static int vipLevelIndexBg = com.velreren.video.iv.R.drawable.vipLevelIndexBg;
}

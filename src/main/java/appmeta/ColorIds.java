/*
 * Int fields for other classes to read: fourteen literals, colorA to colorN, then values copied
 * from R.color during class initialization. None is final, so none is a compile-time constant.
 * Callers read the current value at run time instead of an inlined copy.
 */
package appmeta;

public final class ColorIds {
    /**
     * Literals rise strictly from colorA to colorN, so each one is distinct.
     */
    public static int colorA = 2131100180;

    public static int colorB = 2131100182;

    public static int colorC = 2131100227;

    public static int colorD = 2131100249;

    public static int colorE = 2131100250;

    public static int colorF = 2131100260;

    public static int colorG = 2131101123;

    public static int colorH = 2131101216;

    public static int colorI = 2131101217;

    public static int colorJ = 2131101218;

    public static int colorK = 2131101228;

    public static int colorL = 2131101229;

    public static int colorM = 2131101230;

    public static int colorN = 2131101231;

    public static int benefitText = com.velreren.video.iv.R.color.benefitText;

    /**
     * These camelCase fields read snake_case R.color names, e.g. iconTintBaijin reads
     * R.color.icon_tint_baijin. benefitText above and textNormal, textGold and textPlatinum below
     * keep their source names unchanged.
     */
    public static int iconTintGold = com.velreren.video.iv.R.color.icon_tint_gold;
    public static int iconTintBaijin = com.velreren.video.iv.R.color.icon_tint_baijin;
    public static int pageBackground = com.velreren.video.iv.R.color.page_background;
    public static int bundleDivider = com.velreren.video.iv.R.color.bundle_divider;
    public static int pageBackgroundCar = com.velreren.video.iv.R.color.page_background_car;
    public static int bundleSubtitle = com.velreren.video.iv.R.color.bundle_subtitle;
    public static int bundleTitle = com.velreren.video.iv.R.color.bundle_title;

    public static int gradientBorder = com.velreren.video.iv.R.color.gradient_border;
    public static int highlightText = com.velreren.video.iv.R.color.highlight_text;
    public static int shadow = com.velreren.video.iv.R.color.shadow;

    public static int textNormal = com.velreren.video.iv.R.color.textNormal;
    public static int textGold = com.velreren.video.iv.R.color.textGold;
    public static int textPlatinum = com.velreren.video.iv.R.color.textPlatinum;
}

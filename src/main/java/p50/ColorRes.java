package p50;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ColorRes {
    public static int defaultSkinColor = com.velreren.video.iv.R.color.defaultSkinColor;
    public static int filterText = com.velreren.video.iv.R.color.filterText;
    public static int BG_COLOR_DEFAULT = com.velreren.video.iv.R.color.BG_COLOR_DEFAULT;
    public static int TXT_COLOR_ON_BG = com.velreren.video.iv.R.color.TXT_COLOR_ON_BG;
    public static int TXT_COLOR_DARK = com.velreren.video.iv.R.color.TXT_COLOR_DARK;
    public static int TXT_COLOR_LIGHT = com.velreren.video.iv.R.color.TXT_COLOR_LIGHT;
    public static int base_bg2 = com.velreren.video.iv.R.color.base_bg2;
    public static int tag_text_color = com.velreren.video.iv.R.color.tag_text_color;
    public static int base_bg2_color = com.velreren.video.iv.R.color.base_bg2_color;
    public static int default_tab_bg = com.velreren.video.iv.R.color.default_tab_bg;
    public static int no_more_tip_dark = com.velreren.video.iv.R.color.no_more_tip_dark;
    public static int no_more_tip_light = com.velreren.video.iv.R.color.no_more_tip_light;
}

/*
 * Each field is copied once from R.color when the class is first initialized, and each keeps its R
 * field's own name. Because the fields are not constant expressions, none can serve as a switch
 * case label; code choosing a color by theme picks between paired fields directly.
 */
package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ColorRes {
    /**
     * Paired with meta1ColorLight by a Dark/Light suffix; meta2ColorDark and meta2ColorLight below
     * follow the same pattern.
     */
    public static int meta1ColorDark = com.velreren.video.iv.R.color.meta1ColorDark;
    public static int meta1ColorLight = com.velreren.video.iv.R.color.meta1ColorLight;
    public static int meta_color = com.velreren.video.iv.R.color.meta_color;
    public static int meta3_color = com.velreren.video.iv.R.color.meta3_color;
    public static int qypp_vertical_card_whiteBG_222_C = com.velreren.video.iv.R.color.qypp_vertical_card_whiteBG_222_C;
    public static int qypp_vertical_card_whiteBG_444_C = com.velreren.video.iv.R.color.qypp_vertical_card_whiteBG_444_C;
    /**
     * In this pair and the next, the variants are told apart by lower-case _dark and _light
     * suffixes.
     */
    public static int card_r_color_dark = com.velreren.video.iv.R.color.card_r_color_dark;
    public static int card_r_color_light = com.velreren.video.iv.R.color.card_r_color_light;
    public static int color_light_text_subtitle_dark = com.velreren.video.iv.R.color.color_light_text_subtitle_dark;
    public static int color_light_text_subtitle_light = com.velreren.video.iv.R.color.color_light_text_subtitle_light;
    /**
     * From here the dark variant has a _dark suffix and its partner no suffix at all, as with
     * color_F55F54_dark and color_F55F54 below.
     */
    public static int qypp_vertical_card_whiteBG_A_lv6_dark = com.velreren.video.iv.R.color.qypp_vertical_card_whiteBG_A_lv6_dark;
    public static int qypp_vertical_card_whiteBG_A_lv6 = com.velreren.video.iv.R.color.qypp_vertical_card_whiteBG_A_lv6;
    public static int qypp_vertical_card_grayBG_BBB_C = com.velreren.video.iv.R.color.qypp_vertical_card_grayBG_BBB_C;
    public static int qypp_vertical_card_grayBG_999_C = com.velreren.video.iv.R.color.qypp_vertical_card_grayBG_999_C;
    public static int color_F55F54_dark = com.velreren.video.iv.R.color.color_F55F54_dark;
    public static int color_F55F54 = com.velreren.video.iv.R.color.color_F55F54;
    public static int meta2ColorDark = com.velreren.video.iv.R.color.meta2ColorDark;
    public static int meta2ColorLight = com.velreren.video.iv.R.color.meta2ColorLight;
    /**
     * The remaining fields have no dark or light partner in this class.
     */
    public static int category_leaf_text = com.velreren.video.iv.R.color.category_leaf_text;
    public static int filter_bg = com.velreren.video.iv.R.color.filter_bg;
    public static int baseBg2 = com.velreren.video.iv.R.color.baseBg2;
    public static int default_skin_color = com.velreren.video.iv.R.color.default_skin_color;
    public static int moreTextColor = com.velreren.video.iv.R.color.moreTextColor;
    public static int arrowIconColor = com.velreren.video.iv.R.color.arrowIconColor;
    public static int accentColor = com.velreren.video.iv.R.color.accentColor;
}

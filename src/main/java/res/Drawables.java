/*
 * Each field is copied once from R.drawable when the class is first initialized and keeps its R
 * name; none has a dark partner in this class, unlike ColorRes and DrawableRes.
 */
package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class Drawables {
    /**
     * Three bubble backgrounds follow, each with its own id.
     */
    public static int bg_bubble = com.velreren.video.iv.R.drawable.bg_bubble;
    public static int bg_bubble_overlay = com.velreren.video.iv.R.drawable.bg_bubble_overlay;
    public static int bg_color_bubble = com.velreren.video.iv.R.drawable.bg_color_bubble;
    public static int divider_vertical = com.velreren.video.iv.R.drawable.divider_vertical;
    public static int ic_badge_default = com.velreren.video.iv.R.drawable.ic_badge_default;
    /**
     * Highlight and normal corner icons are separate ids, so switching between them means swapping
     * the id.
     */
    public static int ic_corner_highlight = com.velreren.video.iv.R.drawable.ic_corner_highlight;
    public static int ic_corner_normal = com.velreren.video.iv.R.drawable.ic_corner_normal;
    public static int ic_label_arrow = com.velreren.video.iv.R.drawable.ic_label_arrow;
    public static int ic_label_text_arrow = com.velreren.video.iv.R.drawable.ic_label_text_arrow;
    public static int ic_reply = com.velreren.video.iv.R.drawable.ic_reply;
    public static int ic_reply_head = com.velreren.video.iv.R.drawable.ic_reply_head;
    public static int ic_tag_end = com.velreren.video.iv.R.drawable.ic_tag_end;
    public static int ic_tag_start = com.velreren.video.iv.R.drawable.ic_tag_start;
    public static int image_border = com.velreren.video.iv.R.drawable.image_border;
    public static int image_emoji = com.velreren.video.iv.R.drawable.image_emoji;
    public static int image_frame = com.velreren.video.iv.R.drawable.image_frame;

    /**
     * card_bg_type_zero and card_bg_type_one spell their types as words; card_bg_default is a
     * third, separate drawable.
     */
    public static int card_bg_type_zero = com.velreren.video.iv.R.drawable.card_bg_type_zero;
    public static int card_bg_type_one = com.velreren.video.iv.R.drawable.card_bg_type_one;
    public static int card_bg_default = com.velreren.video.iv.R.drawable.card_bg_default;
}

/*
 * Each field is copied once from R.drawable at class initialization and keeps its R name. Dark
 * variants are marked in several ways, by a Dark or _dark suffix or a dark_ prefix, so code
 * switching by theme must name each pair by hand.
 */
package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DrawableRes {
    /**
     * The selected and unselected tag backgrounds, like checkedIcon and uncheckedIcon below, are
     * separate ids, so a state change means swapping the id.
     */
    public static int tagSelectedBackground = com.velreren.video.iv.R.drawable.tagSelectedBackground;
    public static int tagUnselectedBackground = com.velreren.video.iv.R.drawable.tagUnselectedBackground;
    public static int checkedIcon = com.velreren.video.iv.R.drawable.checkedIcon;
    public static int uncheckedIcon = com.velreren.video.iv.R.drawable.uncheckedIcon;
    /**
     * moreIconDark is the dark partner, marked by a Dark suffix.
     */
    public static int moreIcon = com.velreren.video.iv.R.drawable.moreIcon;
    public static int moreIconDark = com.velreren.video.iv.R.drawable.moreIconDark;
    public static int feedback_icon = com.velreren.video.iv.R.drawable.feedback_icon;
    /**
     * The reward images come as left and right, each with its _dark partner listed first.
     */
    public static int card_reward_left_dark = com.velreren.video.iv.R.drawable.card_reward_left_dark;
    public static int card_reward_left = com.velreren.video.iv.R.drawable.card_reward_left;
    public static int card_reward_right_dark = com.velreren.video.iv.R.drawable.card_reward_right_dark;
    public static int card_reward_right = com.velreren.video.iv.R.drawable.card_reward_right;
    public static int card_next_arrow = com.velreren.video.iv.R.drawable.card_next_arrow;
    public static int mark_collection_bg = com.velreren.video.iv.R.drawable.mark_collection_bg;
    /**
     * Placeholders mark the dark variant with a dark_ prefix instead of a suffix.
     */
    public static int placeholder_small = com.velreren.video.iv.R.drawable.placeholder_small;
    public static int dark_placeholder_small = com.velreren.video.iv.R.drawable.dark_placeholder_small;
    public static int placeholder_big = com.velreren.video.iv.R.drawable.placeholder_big;
    public static int dark_placeholder_big = com.velreren.video.iv.R.drawable.dark_placeholder_big;
    /**
     * The default_img fields keep the numbers in their names as they stand; dark_default_img_4 and
     * dark_default_img_5 below are the dark partners of the first two.
     */
    public static int default_img_4 = com.velreren.video.iv.R.drawable.default_img_4;
    public static int default_img_5 = com.velreren.video.iv.R.drawable.default_img_5;
    public static int default_img_7 = com.velreren.video.iv.R.drawable.default_img_7;
    public static int default_img_8 = com.velreren.video.iv.R.drawable.default_img_8;
    public static int default_img_9 = com.velreren.video.iv.R.drawable.default_img_9;
    public static int dark_default_img_4 = com.velreren.video.iv.R.drawable.dark_default_img_4;
    public static int dark_default_img_5 = com.velreren.video.iv.R.drawable.dark_default_img_5;
    public static int operator_btn_bg = com.velreren.video.iv.R.drawable.operator_btn_bg;
    public static int page_item_bg = com.velreren.video.iv.R.drawable.page_item_bg;
    public static int title_layout_bg = com.velreren.video.iv.R.drawable.title_layout_bg;
    public static int scroll_text_bg = com.velreren.video.iv.R.drawable.scroll_text_bg;
    /**
     * threeRowBgDark, next, uses the Dark suffix again.
     */
    public static int threeRowBg = com.velreren.video.iv.R.drawable.threeRowBg;
    public static int threeRowBgDark = com.velreren.video.iv.R.drawable.threeRowBgDark;
    public static int hotCommentIcon = com.velreren.video.iv.R.drawable.hotCommentIcon;
}

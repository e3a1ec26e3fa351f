/*
 * Static table of drawable integers: three literals fixed in source, then values copied from the
 * generated R.drawable class when this class initializes. Every field is public and not final, so
 * an assignment changes the value for all later readers without touching R.
 */
package resources;

public final class DrawableRes {
    public static int drawablea = 2131231283;
    public static int drawableb = 2131231284;
    public static int drawablec = 2131232919;

    /**
     * Several names come as plain and dark pairs, or as dark and light pairs, and each member of a
     * pair is a separate field copied on its own.
     */
    public static int shadow_background_dark = com.velreren.video.iv.R.drawable.shadow_background_dark;
    public static int shadow_background = com.velreren.video.iv.R.drawable.shadow_background;
    public static int card_film_top_shadow = com.velreren.video.iv.R.drawable.card_film_top_shadow;
    public static int group_bg = com.velreren.video.iv.R.drawable.group_bg;
    public static int bg_mutitv_header_dark = com.velreren.video.iv.R.drawable.bg_mutitv_header_dark;
    public static int bg_mutitv_header = com.velreren.video.iv.R.drawable.bg_mutitv_header;
    public static int comment_topic_bg_dark = com.velreren.video.iv.R.drawable.comment_topic_bg_dark;
    public static int comment_topic_bg_light = com.velreren.video.iv.R.drawable.comment_topic_bg_light;
    public static int shadow_row_bg = com.velreren.video.iv.R.drawable.shadow_row_bg;
    public static int vipCalendarBg = com.velreren.video.iv.R.drawable.vipCalendarBg;
    public static int episode_more_cover = com.velreren.video.iv.R.drawable.episode_more_cover;
    public static int episode_item_background = com.velreren.video.iv.R.drawable.episode_item_background;
    public static int tabBackground = com.velreren.video.iv.R.drawable.tabBackground;
    public static int episodePlaceholder = com.velreren.video.iv.R.drawable.episodePlaceholder;

    public static int lu_mark_bg = com.velreren.video.iv.R.drawable.lu_mark_bg;
}

package p50;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class LayoutIds {
    public static int combined_row_film_billboard = com.velreren.video.iv.R.layout.combined_row_film_billboard;
    public static int combined_row_anim = com.velreren.video.iv.R.layout.combined_row_anim;
    public static int card_focus_group_with_bg_gif = com.velreren.video.iv.R.layout.card_focus_group_with_bg_gif;
    public static int card_focus_group_with_header = com.velreren.video.iv.R.layout.card_focus_group_with_header;
    public static int horizontal_scroll_simple = com.velreren.video.iv.R.layout.horizontal_scroll_simple;
    public static int horizontal_scroll_new_ui = com.velreren.video.iv.R.layout.horizontal_scroll_new_ui;
    public static int horizontal_scroll_right_drawee = com.velreren.video.iv.R.layout.horizontal_scroll_right_drawee;
    public static int liveForetellRowV3 = com.velreren.video.iv.R.layout.liveForetellRowV3;
    public static int liveForetellRowV4 = com.velreren.video.iv.R.layout.liveForetellRowV4;
    public static int no_more_footer = com.velreren.video.iv.R.layout.no_more_footer;
}

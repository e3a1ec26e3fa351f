/*
 * Supplies layout resource ids for player layers, list rows and web view screens, each copied from
 * the app's R when the class is first initialized. A class with the same simple name exists in
 * package resource, so imports must name the right one.
 */
package resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class LayoutIds {
    public static int player_layer_living_tip_phone = com.velreren.video.iv.R.layout.player_layer_living_tip_phone;
    public static int audio_alert_layer = com.velreren.video.iv.R.layout.audio_alert_layer;

    public static int gpad_multi_focus_group_row = com.velreren.video.iv.R.layout.gpad_multi_focus_group_row;
    public static int drag_row_with_title = com.velreren.video.iv.R.layout.drag_row_with_title;
    public static int drag_row = com.velreren.video.iv.R.layout.drag_row;
    public static int comment_topic_row = com.velreren.video.iv.R.layout.comment_topic_row;
    public static int search_mid_rank_row = com.velreren.video.iv.R.layout.search_mid_rank_row;
    public static int viewPagerRow = com.velreren.video.iv.R.layout.viewPagerRow;
    public static int emptyViewRow = com.velreren.video.iv.R.layout.emptyViewRow;
    public static int album_group_tab_item = com.velreren.video.iv.R.layout.album_group_tab_item;
    public static int userInterestTagFlowLayout = com.velreren.video.iv.R.layout.userInterestTagFlowLayout;
    /**
     * These are three separate web view layouts. A caller picks exactly one id to inflate, and
     * none falls back to another here.
     */
    public static int webViewAltBackground = com.velreren.video.iv.R.layout.webViewAltBackground;
    public static int webViewTranslucent = com.velreren.video.iv.R.layout.webViewTranslucent;
    public static int webViewDefault = com.velreren.video.iv.R.layout.webViewDefault;

    /**
     * These row layouts work like those above: each field reads its R layout at class
     * initialization, so a layout missing from R stops this class compiling.
     */
    public static int focusGroupStackRow = com.velreren.video.iv.R.layout.focusGroupStackRow;
    public static int tabGalleryRow = com.velreren.video.iv.R.layout.tabGalleryRow;
}

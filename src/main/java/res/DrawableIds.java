/*
 * Each field is copied once from R.drawable when the class is first initialized. Most fields share
 * their R name, but some are renamed, so a search for a drawable file must use the name on the
 * right-hand side.
 */
package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DrawableIds {
    /**
     * Renamed: the field is camel case while the drawable resource is replay_background.
     */
    public static int replayBackground = com.velreren.video.iv.R.drawable.replay_background;

    public static int placeholder = com.velreren.video.iv.R.drawable.placeholder;
    /**
     * player_loading_bg and player_loading_vip_bg are separate drawables; nothing here links them,
     * so each reference picks one explicitly.
     */
    public static int player_loading_bg = com.velreren.video.iv.R.drawable.player_loading_bg;
    public static int player_loading_vip_bg = com.velreren.video.iv.R.drawable.player_loading_vip_bg;
    public static int promotionBackground = com.velreren.video.iv.R.drawable.promotionBackground;
    /**
     * The on and off icons are two separate ids, so showing a switch state means setting one or
     * the other.
     */
    public static int switchOnIcon = com.velreren.video.iv.R.drawable.switchOnIcon;
    public static int switchOffIcon = com.velreren.video.iv.R.drawable.switchOffIcon;
    public static int vip_button_icon = com.velreren.video.iv.R.drawable.vip_button_icon;
    public static int purchaseIcon = com.velreren.video.iv.R.drawable.purchaseIcon;
    public static int feedback_done_icon = com.velreren.video.iv.R.drawable.feedback_done_icon;
    public static int bg_corner_gray = com.velreren.video.iv.R.drawable.bg_corner_gray;
    public static int qiyi_vip_buy_current_btn_bg = com.velreren.video.iv.R.drawable.qiyi_vip_buy_current_btn_bg;
    public static int qiyi_vip_buy_adv_btn_bg = com.velreren.video.iv.R.drawable.qiyi_vip_buy_adv_btn_bg;
    public static int play_ic_explain = com.velreren.video.iv.R.drawable.play_ic_explain;
    public static int player_dlan_exit = com.velreren.video.iv.R.drawable.player_dlan_exit;
    public static int player_dlan_enter = com.velreren.video.iv.R.drawable.player_dlan_enter;
    /**
     * Dark variant first, marked by the Dark suffix; arrowRight below is its partner.
     */
    public static int arrowRightDark = com.velreren.video.iv.R.drawable.arrowRightDark;
    public static int arrowRight = com.velreren.video.iv.R.drawable.arrowRight;
    public static int concurrentPanelBg = com.velreren.video.iv.R.drawable.concurrentPanelBg;
    /**
     * logoutButtonBgVip and logoutButtonBg differ only by the Vip suffix and map to distinct
     * drawables.
     */
    public static int logoutButtonBgVip = com.velreren.video.iv.R.drawable.logoutButtonBgVip;
    public static int logoutButtonBg = com.velreren.video.iv.R.drawable.logoutButtonBg;
    /**
     * Four button backgrounds follow: password primary and secondary, then plain primary and
     * secondary, each a distinct drawable.
     */
    public static int passwordPrimaryButtonBg = com.velreren.video.iv.R.drawable.passwordPrimaryButtonBg;
    public static int passwordSecondaryButtonBg = com.velreren.video.iv.R.drawable.passwordSecondaryButtonBg;
    public static int primaryButtonBg = com.velreren.video.iv.R.drawable.primaryButtonBg;
    public static int secondaryButtonBg = com.velreren.video.iv.R.drawable.secondaryButtonBg;
    public static int maskLayerBg = com.velreren.video.iv.R.drawable.maskLayerBg;
}

package playerres;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class StringIds {
    public static int player_flow_continue_play_tip = com.velreren.video.iv.R.string.player_flow_continue_play_tip;
    public static int player_master_flow_continue_play_tip = com.velreren.video.iv.R.string.player_master_flow_continue_play_tip;
    public static int player_can_not_play_tips = com.velreren.video.iv.R.string.player_can_not_play_tips;
    public static int player_default_product_text = com.velreren.video.iv.R.string.player_default_product_text;
    public static int player_no_network_send_tip_text = com.velreren.video.iv.R.string.player_no_network_send_tip_text;
    public static int player_flow_enjoy_unlimited_service_available = com.velreren.video.iv.R.string.player_flow_enjoy_unlimited_service_available;
    public static int pip_loading_text = com.velreren.video.iv.R.string.pip_loading_text;
    public static int loading_speed_format = com.velreren.video.iv.R.string.loading_speed_format;
    public static int loading_speed_ignored = com.velreren.video.iv.R.string.loading_speed_ignored;
    public static int loading_default_text = com.velreren.video.iv.R.string.loading_default_text;
}

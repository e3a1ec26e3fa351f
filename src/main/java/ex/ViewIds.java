package ex;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewIds {
    public static int player_traffic_free_flow_action = com.velreren.video.iv.R.id.player_traffic_free_flow_action;
    public static int player_traffic_tip_check_box = com.velreren.video.iv.R.id.player_traffic_tip_check_box;
    public static int player_traffic_tip_continue = com.velreren.video.iv.R.id.player_traffic_tip_continue;
    public static int player_traffic_free_flow_title = com.velreren.video.iv.R.id.player_traffic_free_flow_title;
    public static int player_traffic_free_flow_icon = com.velreren.video.iv.R.id.player_traffic_free_flow_icon;
    public static int player_traffic_free_flow_subtitle = com.velreren.video.iv.R.id.player_traffic_free_flow_subtitle;
    public static int player_traffic_extra_flow = com.velreren.video.iv.R.id.player_traffic_extra_flow;
    public static int player_traffic_tip = com.velreren.video.iv.R.id.player_traffic_tip;
    public static int player_tip_check_l = com.velreren.video.iv.R.id.player_tip_check_l;
}

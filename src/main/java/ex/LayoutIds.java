package ex;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class LayoutIds {
    public static int buy_info_layer = com.velreren.video.iv.R.layout.buy_info_layer;
    public static int player_traffic_tip_layout = com.velreren.video.iv.R.layout.player_traffic_tip_layout;
}

package playerres;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class LayoutIds {
    public static int player_mask_layer_network_tip_large_font = com.velreren.video.iv.R.layout.player_mask_layer_network_tip_large_font;
    public static int player_mask_layer_network_tip = com.velreren.video.iv.R.layout.player_mask_layer_network_tip;
    public static int player_loading_layer = com.velreren.video.iv.R.layout.player_loading_layer;
    public static int player_loading_layer_big_font = com.velreren.video.iv.R.layout.player_loading_layer_big_font;
}

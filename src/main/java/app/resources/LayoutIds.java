package app.resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class LayoutIds {
    public static int playerCommonVipLayer = com.velreren.video.iv.R.layout.playerCommonVipLayer;
    public static int player_audio_buy_info_layer = com.velreren.video.iv.R.layout.player_audio_buy_info_layer;
}

package playerres;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DrawableIds {
    public static int loading_bg = com.velreren.video.iv.R.drawable.loading_bg;
    public static int player_loading_bg_vip = com.velreren.video.iv.R.drawable.player_loading_bg_vip;
    public static int player_loading_bg = com.velreren.video.iv.R.drawable.player_loading_bg;
}

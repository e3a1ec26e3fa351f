package cardres;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewIds {
    public static int auto_play_listener_tag = com.velreren.video.iv.R.id.auto_play_listener_tag;
    public static int gif_header = com.velreren.video.iv.R.id.gif_header;
    public static int row_background = com.velreren.video.iv.R.id.row_background;
    public static int right_shadow = com.velreren.video.iv.R.id.right_shadow;
}

package resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ColorIds {
    public static int phone_player_base_color = com.velreren.video.iv.R.color.phone_player_base_color;
}

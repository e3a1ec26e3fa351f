package cardres;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DrawableRes {
    public static int right_float_shadow = com.velreren.video.iv.R.drawable.right_float_shadow;
}

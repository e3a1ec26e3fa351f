package p50;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DimenIds {
    public static int RADIUS_LARGE = com.velreren.video.iv.R.dimen.RADIUS_LARGE;
    public static int RADIUS_SMALL = com.velreren.video.iv.R.dimen.RADIUS_SMALL;
}

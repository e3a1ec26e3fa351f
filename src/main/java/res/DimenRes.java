package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DimenRes {
    public static int poster_radius = com.velreren.video.iv.R.dimen.poster_radius;
}

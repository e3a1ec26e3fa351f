package p50;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class StringRes {
    public static int wallet_slogan = com.velreren.video.iv.R.string.wallet_slogan;
}

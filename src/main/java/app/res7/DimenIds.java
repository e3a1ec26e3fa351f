package app.res7;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DimenIds {
    public static int systemNamePadding = com.velreren.video.iv.R.dimen.systemNamePadding;
    public static int systemPadding = com.velreren.video.iv.R.dimen.systemPadding;
    public static int systemSideLength = com.velreren.video.iv.R.dimen.systemSideLength;
}

package app.res3;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class IconRes {
    public static int largeIcon = com.velreren.video.iv.R.drawable.largeIcon;
    public static int smallIcon = com.velreren.video.iv.R.drawable.smallIcon;
}

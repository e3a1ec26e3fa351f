package n10;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class Ids {
    public static int toastIcon = com.velreren.video.iv.R.id.toastIcon;
    public static int toastText = com.velreren.video.iv.R.id.toastText;
}

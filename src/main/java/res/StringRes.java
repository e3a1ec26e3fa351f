package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class StringRes {
    public static int speedTip = com.velreren.video.iv.R.string.speedTip;
    public static int networkUnavailable = com.velreren.video.iv.R.string.networkUnavailable;
    public static int loadFailed = com.velreren.video.iv.R.string.loadFailed;
    public static int detail_expand = com.velreren.video.iv.R.string.detail_expand;
    public static int detail_collapse = com.velreren.video.iv.R.string.detail_collapse;
}

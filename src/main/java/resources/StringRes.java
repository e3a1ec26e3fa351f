package resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class StringRes {
    public static int deliver_title = com.velreren.video.iv.R.string.deliver_title;
    public static int share_award_title = com.velreren.video.iv.R.string.share_award_title;
}

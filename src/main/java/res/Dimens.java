package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class Dimens {
    public static int twoColumnWidth = com.velreren.video.iv.R.dimen.two_column_width;

    public static int oneColumnWidth = com.velreren.video.iv.R.dimen.one_column_width;
    public static int startX = com.velreren.video.iv.R.dimen.auto_loop_photo_start_x;
}

package viewids;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewIds {
    public static int TAG_ROW_VIEW_HOLDERS = com.velreren.video.iv.R.id.TAG_ROW_VIEW_HOLDERS;
}

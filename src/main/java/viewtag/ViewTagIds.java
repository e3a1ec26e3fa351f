package viewtag;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewTagIds {
    public static int fontFlag = com.velreren.video.iv.R.id.fontFlag;
    public static int styleRecord = com.velreren.video.iv.R.id.styleRecord;
}

package popup;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class RawResourceIds {
    public static int defaultItemStyle = com.velreren.video.iv.R.raw.defaultItemStyle;
    public static int item_style = com.velreren.video.iv.R.raw.item_style;
}

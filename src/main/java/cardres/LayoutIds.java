package cardres;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class LayoutIds {
    public static int combinedScrollRowLayout = com.velreren.video.iv.R.layout.combinedScrollRowLayout;
    public static int horizontal_scroll_with_head_row = com.velreren.video.iv.R.layout.horizontal_scroll_with_head_row;
    public static int horizontal_scroll_with_right_float_row = com.velreren.video.iv.R.layout.horizontal_scroll_with_right_float_row;
}

package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ResColor {
    public static int tabTextColor = com.velreren.video.iv.R.color.tab_text_color;
}

package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ResDrawable {
    public static int tabBackground = com.velreren.video.iv.R.drawable.tab_background;
    public static int indicatorSmile = com.velreren.video.iv.R.drawable.indicator_smile;
}

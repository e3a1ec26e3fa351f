package titlebar;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ColorIds {
    public static int defaultMenuText = com.velreren.video.iv.R.color.defaultMenuText;
    public static int defaultTitleText = com.velreren.video.iv.R.color.defaultTitleText;
    public static int fallbackMenuText = com.velreren.video.iv.R.color.fallbackMenuText;
}

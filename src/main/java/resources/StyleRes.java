package resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class StyleRes {
    public static int defaultTheme = com.velreren.video.iv.R.style.defaultTheme;
}

package app.resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class AttrIds {
    public static int theme = com.velreren.video.iv.R.attr.theme;
    public static int themeOverlay = com.velreren.video.iv.R.attr.themeOverlay;
}

package app.res7;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DrawableIds {
    public static int heartActive = com.velreren.video.iv.R.drawable.heartActive;
    public static int heartInactive = com.velreren.video.iv.R.drawable.heartInactive;
}

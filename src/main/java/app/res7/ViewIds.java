package app.res7;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewIds {
    public static int systemMessage = com.velreren.video.iv.R.id.systemMessage;
    public static int systemIcon = com.velreren.video.iv.R.id.systemIcon;
    public static int systemName = com.velreren.video.iv.R.id.systemName;
    public static int heartIcon = com.velreren.video.iv.R.id.heartIcon;
    public static int divideLine = com.velreren.video.iv.R.id.divideLine;
    public static int rightArrow = com.velreren.video.iv.R.id.rightArrow;
}

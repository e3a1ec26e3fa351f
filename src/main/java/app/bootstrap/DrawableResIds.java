package app.bootstrap;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DrawableResIds {
    public static int badgeType2 = com.velreren.video.iv.R.drawable.badgeType2;
    public static int badgeType1 = com.velreren.video.iv.R.drawable.badgeType1;
    public static int recordMark = com.velreren.video.iv.R.drawable.recordMark;
    public static int number1 = com.velreren.video.iv.R.drawable.number1;
    public static int number2 = com.velreren.video.iv.R.drawable.number2;
    public static int number3 = com.velreren.video.iv.R.drawable.number3;
    public static int number4 = com.velreren.video.iv.R.drawable.number4;
}

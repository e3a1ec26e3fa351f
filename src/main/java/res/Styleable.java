package res;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class Styleable {
    public static int[] FitWindowsRelativeLayout = com.velreren.video.iv.R.styleable.FitWindowsRelativeLayout;
    public static int FitWindowsRelativeLayout_fitTop = com.velreren.video.iv.R.styleable.FitWindowsRelativeLayout_fitTop;
    public static int FitWindowsRelativeLayout_fitBottom = com.velreren.video.iv.R.styleable.FitWindowsRelativeLayout_fitBottom;
    public static int FitWindowsRelativeLayout_fitLeft = com.velreren.video.iv.R.styleable.FitWindowsRelativeLayout_fitLeft;
    public static int FitWindowsRelativeLayout_fitRight = com.velreren.video.iv.R.styleable.FitWindowsRelativeLayout_fitRight;
}

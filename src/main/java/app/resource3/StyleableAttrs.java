package app.resource3;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class StyleableAttrs {
    public static int[] cornerRelativeLayout = com.velreren.video.iv.R.styleable.cornerRelativeLayout;
    public static int cornerRadius = com.velreren.video.iv.R.styleable.cornerRelativeLayout_cornerRadius;
    public static int topLeftRadius = com.velreren.video.iv.R.styleable.cornerRelativeLayout_topLeftRadius;
    public static int topRightRadius = com.velreren.video.iv.R.styleable.cornerRelativeLayout_topRightRadius;
    public static int bottomLeftRadius = com.velreren.video.iv.R.styleable.cornerRelativeLayout_bottomLeftRadius;
    public static int bottomRightRadius = com.velreren.video.iv.R.styleable.cornerRelativeLayout_bottomRightRadius;
}

package app.res.ids2;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class Styleables {
    public static int[] TriangleView = com.velreren.video.iv.R.styleable.TriangleView;
    public static int TriangleView_color = com.velreren.video.iv.R.styleable.TriangleView_color;
    public static int TriangleView_pointingDown = com.velreren.video.iv.R.styleable.TriangleView_pointingDown;
}

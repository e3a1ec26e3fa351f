package resources;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class StyleAttrs {
    public static int[] LazyLayout = com.velreren.video.iv.R.styleable.LazyLayout;
    public static int R_lazyLayout_siv_lazyLayout = com.velreren.video.iv.R.styleable.LazyLayout_R_lazyLayout_siv_lazyLayout;
}

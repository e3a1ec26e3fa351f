package appmeta;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class StyleableRes {
    public static int[] styleableAttrs = com.velreren.video.iv.R.styleable.styleableAttrs;
    public static int positionIndex = com.velreren.video.iv.R.styleable.styleableAttrs_positionIndex;
}

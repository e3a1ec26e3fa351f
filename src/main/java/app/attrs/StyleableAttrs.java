package app.attrs;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class StyleableAttrs {
    public static int[] imageAttrs = com.velreren.video.iv.R.styleable.imageAttrs;
    public static int normalResIdAttr = com.velreren.video.iv.R.styleable.imageAttrs_normalResIdAttr;
    public static int variantResIdAttr = com.velreren.video.iv.R.styleable.imageAttrs_variantResIdAttr;
    public static int[] scalableTextAttrs = com.velreren.video.iv.R.styleable.scalableTextAttrs;
    public static int fontSizeAttr = com.velreren.video.iv.R.styleable.scalableTextAttrs_fontSizeAttr;
    public static int[] editTextAttrs = com.velreren.video.iv.R.styleable.editTextAttrs;
    public static int editTypeAttr = com.velreren.video.iv.R.styleable.editTextAttrs_editTypeAttr;
    public static int scaleFontAttr = com.velreren.video.iv.R.styleable.editTextAttrs_scaleFontAttr;
    public static int[] buttonAttrs = com.velreren.video.iv.R.styleable.buttonAttrs;
    public static int buttonTypeAttr = com.velreren.video.iv.R.styleable.buttonAttrs_buttonTypeAttr;
}

/*
 * Exposes two styleable arrays, EmptyViewAttrs and EventRelativeLayoutAttrs, each followed by the
 * indexes of its attributes. All values are copied from the app's R at class initialization.
 */
package res;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class StyleableIds {
    /**
     * This field holds the same array object as R rather than a copy, so writing into it also
     * changes R's array.
     */
    public static int[] EmptyViewAttrs = com.velreren.video.iv.R.styleable.EmptyViewAttrs;
    /**
     * The indexes from here through EmptyViewAttrs_buttonTextColor point into EmptyViewAttrs only.
     * They are valid against a TypedArray obtained with that array, and their order in this file
     * need not match their positions.
     */
    public static int EmptyViewAttrs_imageSrc = com.velreren.video.iv.R.styleable.EmptyViewAttrs_imageSrc;
    public static int EmptyViewAttrs_imageTopMargin = com.velreren.video.iv.R.styleable.EmptyViewAttrs_imageTopMargin;
    public static int EmptyViewAttrs_showStyle = com.velreren.video.iv.R.styleable.EmptyViewAttrs_showStyle;
    public static int EmptyViewAttrs_imageBottomMargin = com.velreren.video.iv.R.styleable.EmptyViewAttrs_imageBottomMargin;
    public static int EmptyViewAttrs_animationFile = com.velreren.video.iv.R.styleable.EmptyViewAttrs_animationFile;
    public static int EmptyViewAttrs_imageAssetsFolder = com.velreren.video.iv.R.styleable.EmptyViewAttrs_imageAssetsFolder;
    public static int EmptyViewAttrs_animationLoop = com.velreren.video.iv.R.styleable.EmptyViewAttrs_animationLoop;
    public static int EmptyViewAttrs_animationAutoPlay = com.velreren.video.iv.R.styleable.EmptyViewAttrs_animationAutoPlay;
    public static int EmptyViewAttrs_text = com.velreren.video.iv.R.styleable.EmptyViewAttrs_text;
    public static int EmptyViewAttrs_textColor = com.velreren.video.iv.R.styleable.EmptyViewAttrs_textColor;
    public static int EmptyViewAttrs_buttonVisible = com.velreren.video.iv.R.styleable.EmptyViewAttrs_buttonVisible;
    public static int EmptyViewAttrs_buttonBackground = com.velreren.video.iv.R.styleable.EmptyViewAttrs_buttonBackground;
    public static int EmptyViewAttrs_buttonText = com.velreren.video.iv.R.styleable.EmptyViewAttrs_buttonText;
    public static int EmptyViewAttrs_buttonTextColor = com.velreren.video.iv.R.styleable.EmptyViewAttrs_buttonTextColor;
    /**
     * A second, separate styleable begins here. Its one index below belongs to this array and
     * would read an unrelated attribute if used with EmptyViewAttrs.
     */
    public static int[] EventRelativeLayoutAttrs = com.velreren.video.iv.R.styleable.EventRelativeLayoutAttrs;
    public static int EventRelativeLayoutAttrs_cornerRadius = com.velreren.video.iv.R.styleable.EventRelativeLayoutAttrs_cornerRadius;
}

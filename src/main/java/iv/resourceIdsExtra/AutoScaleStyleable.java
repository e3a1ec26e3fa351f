/*
 * Publishes the styleable attribute arrays and attribute indexes of five custom views (a ripple
 * image view, an auto-scaling view, a decor-margin view, an auto-size spec and a shadow layout)
 * under this package. Each field takes its value from the matching field of the app's R.styleable
 * when the class is first loaded. Views read their XML attributes by passing an int[] array to
 * obtainStyledAttributes and then reading the returned TypedArray at one of the int indexes. The
 * fields are static and not final, so any code can reassign them.
 */
package iv.resourceIdsExtra;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class AutoScaleStyleable {
    /**
     * Each int below is the position of its attribute within this array, so it is valid only on a
     * TypedArray obtained with this array.
     */
    public static int[] CircleRippleImageView = com.velreren.video.iv.R.styleable.CircleRippleImageView;
    public static int CircleRippleImageView_rippleColor = com.velreren.video.iv.R.styleable.CircleRippleImageView_rippleColor;
    public static int CircleRippleImageView_rippleDuration = com.velreren.video.iv.R.styleable.CircleRippleImageView_rippleDuration;
    public static int CircleRippleImageView_paddingEnabled = com.velreren.video.iv.R.styleable.CircleRippleImageView_paddingEnabled;
    /**
     * Design width and height together with a min and max scale, kept together in one attribute
     * set.
     */
    public static int[] IVAutoScaleView = com.velreren.video.iv.R.styleable.IVAutoScaleView;
    public static int IVAutoScaleView_designWidth = com.velreren.video.iv.R.styleable.IVAutoScaleView_designWidth;
    public static int IVAutoScaleView_designHeight = com.velreren.video.iv.R.styleable.IVAutoScaleView_designHeight;
    public static int IVAutoScaleView_maxScale = com.velreren.video.iv.R.styleable.IVAutoScaleView_maxScale;
    public static int IVAutoScaleView_minScale = com.velreren.video.iv.R.styleable.IVAutoScaleView_minScale;
    public static int[] IVDecorMarginView = com.velreren.video.iv.R.styleable.IVDecorMarginView;
    public static int IVDecorMarginView_edgeMode = com.velreren.video.iv.R.styleable.IVDecorMarginView_edgeMode;
    public static int IVDecorMarginView_show = com.velreren.video.iv.R.styleable.IVDecorMarginView_show;
    /**
     * Width and height given with maximum and extra values.
     */
    public static int[] AutoSpec = com.velreren.video.iv.R.styleable.AutoSpec;
    public static int AutoSpec_width = com.velreren.video.iv.R.styleable.AutoSpec_width;
    public static int AutoSpec_height = com.velreren.video.iv.R.styleable.AutoSpec_height;
    public static int AutoSpec_maxWidth = com.velreren.video.iv.R.styleable.AutoSpec_maxWidth;
    public static int AutoSpec_maxHeight = com.velreren.video.iv.R.styleable.AutoSpec_maxHeight;
    public static int AutoSpec_extraWidth = com.velreren.video.iv.R.styleable.AutoSpec_extraWidth;
    public static int AutoSpec_extraHeight = com.velreren.video.iv.R.styleable.AutoSpec_extraHeight;
    /**
     * Shadow colour, radius, x and y offset, sides and shape, all read from one TypedArray.
     */
    public static int[] ShadowLayout = com.velreren.video.iv.R.styleable.ShadowLayout;
    public static int ShadowLayout_shadowColor = com.velreren.video.iv.R.styleable.ShadowLayout_shadowColor;
    public static int ShadowLayout_shadowRadius = com.velreren.video.iv.R.styleable.ShadowLayout_shadowRadius;
    public static int ShadowLayout_shadowDx = com.velreren.video.iv.R.styleable.ShadowLayout_shadowDx;
    public static int ShadowLayout_shadowDy = com.velreren.video.iv.R.styleable.ShadowLayout_shadowDy;
    public static int ShadowLayout_shadowSides = com.velreren.video.iv.R.styleable.ShadowLayout_shadowSides;
    public static int ShadowLayout_shadowShape = com.velreren.video.iv.R.styleable.ShadowLayout_shadowShape;
}

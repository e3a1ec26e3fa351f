/*
 * Mirrors styleable arrays and attribute indexes from the app's R as non-final static fields, so
 * component code in this package reads xml attributes through these names. Each index field only
 * makes sense with the array declared just before its group: obtainStyledAttributes(attrs, array)
 * returns a TypedArray whose positions are those indexes. QYControlButton.readAttributes, for
 * example, reads QYControlIcon with its indexes and recycles the array afterwards.
 */
package com.velreren.qyui.component;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class ComponentAttrs {
    /**
     * Every BaseCompTab_ index must be used on a TypedArray obtained with BaseCompTab, because the
     * indexes are positions in that array and mean something else in any other one.
     */
    public static int[] BaseCompTab = com.velreren.video.iv.R.styleable.BaseCompTab;
    public static int BaseCompTab_qyType = com.velreren.video.iv.R.styleable.BaseCompTab_qyType;
    public static int BaseCompTab_qyMode = com.velreren.video.iv.R.styleable.BaseCompTab_qyMode;
    public static int BaseCompTab_qyVariant = com.velreren.video.iv.R.styleable.BaseCompTab_qyVariant;
    public static int BaseCompTab_qyAllowScale = com.velreren.video.iv.R.styleable.BaseCompTab_qyAllowScale;
    public static int BaseCompTab_qyAllowScale3XL = com.velreren.video.iv.R.styleable.BaseCompTab_qyAllowScale3XL;
    /**
     * The switch indexes drop the QYControlSwitch_ prefix of their R names, so switchSize here is
     * R's QYControlSwitch_switchSize. A renamed attribute changes only the R name, so this side
     * must be updated by hand.
     */
    public static int[] QYControlSwitch = com.velreren.video.iv.R.styleable.QYControlSwitch;
    public static int switchSize = com.velreren.video.iv.R.styleable.QYControlSwitch_switchSize;
    public static int scaleLevel = com.velreren.video.iv.R.styleable.QYControlSwitch_scaleLevel;
    public static int allowScale3XL = com.velreren.video.iv.R.styleable.QYControlSwitch_allowScale3XL;
    public static int allowScale = com.velreren.video.iv.R.styleable.QYControlSwitch_allowScale;
    /**
     * The image view group keeps R's full prefixed names, unlike the switch and scale groups.
     */
    public static int[] QYControlImageView = com.velreren.video.iv.R.styleable.QYControlImageView;
    public static int QYControlImageView_ratio = com.velreren.video.iv.R.styleable.QYControlImageView_ratio;
    public static int QYControlImageView_aspectRatio = com.velreren.video.iv.R.styleable.QYControlImageView_aspectRatio;
    public static int QYControlImageView_scaleType = com.velreren.video.iv.R.styleable.QYControlImageView_scaleType;
    public static int QYControlImageView_shape = com.velreren.video.iv.R.styleable.QYControlImageView_shape;
    /**
     * QYControlButton reads variant, sizes and mode as ints with its current field as the default,
     * iconRes as a drawable and iconUrl as a string. A non-null iconRes or iconUrl switches the
     * button's icon on.
     */
    public static int[] QYControlIcon = com.velreren.video.iv.R.styleable.QYControlIcon;
    public static int QYControlIcon_variant = com.velreren.video.iv.R.styleable.QYControlIcon_variant;
    public static int QYControlIcon_sizes = com.velreren.video.iv.R.styleable.QYControlIcon_sizes;
    public static int QYControlIcon_iconRes = com.velreren.video.iv.R.styleable.QYControlIcon_iconRes;
    public static int QYControlIcon_iconUrl = com.velreren.video.iv.R.styleable.QYControlIcon_iconUrl;
    /**
     * This field is named QYControlIcon_static but holds R's QYControlIcon_qyStatic.
     * QYControlButton reads it as a boolean, and a true value turns the text mode static.
     */
    public static int QYControlIcon_static = com.velreren.video.iv.R.styleable.QYControlIcon_qyStatic;
    public static int QYControlIcon_mode = com.velreren.video.iv.R.styleable.QYControlIcon_mode;
    public static int[] QYControlIconTextView = com.velreren.video.iv.R.styleable.QYControlIconTextView;
    public static int QYControlIconTextView_orientation = com.velreren.video.iv.R.styleable.QYControlIconTextView_orientation;
    public static int QYControlIconTextView_iconMargin = com.velreren.video.iv.R.styleable.QYControlIconTextView_iconMargin;
    public static int QYControlIconTextView_text = com.velreren.video.iv.R.styleable.QYControlIconTextView_text;
    /**
     * The QYScaleSize indexes also drop their prefix. There are four steps, Small to XLarge, for
     * each of height, width, margin, top margin and bottom margin, plus enabled. Short names such
     * as enabled are valid only against the QYScaleSize array.
     */
    public static int[] QYScaleSize = com.velreren.video.iv.R.styleable.QYScaleSize;
    public static int heightSmall = com.velreren.video.iv.R.styleable.QYScaleSize_heightSmall;
    public static int heightMedium = com.velreren.video.iv.R.styleable.QYScaleSize_heightMedium;
    public static int heightLarge = com.velreren.video.iv.R.styleable.QYScaleSize_heightLarge;
    public static int heightXLarge = com.velreren.video.iv.R.styleable.QYScaleSize_heightXLarge;
    public static int widthSmall = com.velreren.video.iv.R.styleable.QYScaleSize_widthSmall;
    public static int widthMedium = com.velreren.video.iv.R.styleable.QYScaleSize_widthMedium;
    public static int widthLarge = com.velreren.video.iv.R.styleable.QYScaleSize_widthLarge;
    public static int widthXLarge = com.velreren.video.iv.R.styleable.QYScaleSize_widthXLarge;
    public static int marginSmall = com.velreren.video.iv.R.styleable.QYScaleSize_marginSmall;
    public static int marginMedium = com.velreren.video.iv.R.styleable.QYScaleSize_marginMedium;
    public static int marginLarge = com.velreren.video.iv.R.styleable.QYScaleSize_marginLarge;
    public static int marginXLarge = com.velreren.video.iv.R.styleable.QYScaleSize_marginXLarge;
    public static int marginTopSmall = com.velreren.video.iv.R.styleable.QYScaleSize_marginTopSmall;
    public static int marginTopMedium = com.velreren.video.iv.R.styleable.QYScaleSize_marginTopMedium;
    public static int marginTopLarge = com.velreren.video.iv.R.styleable.QYScaleSize_marginTopLarge;
    public static int marginTopXLarge = com.velreren.video.iv.R.styleable.QYScaleSize_marginTopXLarge;
    public static int marginBottomSmall = com.velreren.video.iv.R.styleable.QYScaleSize_marginBottomSmall;
    public static int marginBottomMedium = com.velreren.video.iv.R.styleable.QYScaleSize_marginBottomMedium;
    public static int marginBottomLarge = com.velreren.video.iv.R.styleable.QYScaleSize_marginBottomLarge;
    public static int marginBottomXLarge = com.velreren.video.iv.R.styleable.QYScaleSize_marginBottomXLarge;
    public static int enabled = com.velreren.video.iv.R.styleable.QYScaleSize_enabled;
}

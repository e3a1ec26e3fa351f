/*
 * Re-exports styleable arrays and their attribute indexes from the app's generated R class, so
 * code in this package reads custom XML attributes through one place. Each index is a position in
 * its array and is passed to TypedArray getters after obtainStyledAttributes with that array. The
 * fields are static but not final, so their values are set when this class loads and are not
 * compile-time constants; they cannot serve as switch case labels.
 */
package com.galrivan.iv.ivbase;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class ResourceStyleables {
    public static int[] MaterialRipple = com.velreren.video.iv.R.styleable.MaterialRipple;
    public static int MaterialRipple_color = com.velreren.video.iv.R.styleable.MaterialRipple_color;
    public static int MaterialRipple_duration = com.velreren.video.iv.R.styleable.MaterialRipple_duration;
    public static int MaterialRipple_paddingEnabled = com.velreren.video.iv.R.styleable.MaterialRipple_paddingEnabled;
    public static int MaterialRipple_bounded = com.velreren.video.iv.R.styleable.MaterialRipple_bounded;
    public static int[] IVSimpleImageViewAttrs = com.velreren.video.iv.R.styleable.IVSimpleImageViewAttrs;
    public static int placeHolderTypeIndex = com.velreren.video.iv.R.styleable.IVSimpleImageViewAttrs_placeHolderTypeIndex;
    public static int[] QiyiRefreshLayout = com.velreren.video.iv.R.styleable.QiyiRefreshLayout;
    public static int QiyiRefreshLayout_headerLayoutY = com.velreren.video.iv.R.styleable.QiyiRefreshLayout_headerLayoutY;
    public static int QiyiRefreshLayout_headerPaddingLeft = com.velreren.video.iv.R.styleable.QiyiRefreshLayout_headerPaddingLeft;
    public static int QiyiRefreshLayout_headerPaddingRight = com.velreren.video.iv.R.styleable.QiyiRefreshLayout_headerPaddingRight;
    public static int QiyiRefreshLayout_enableRefresh = com.velreren.video.iv.R.styleable.QiyiRefreshLayout_enableRefresh;
    public static int QiyiRefreshLayout_enableLoadMore = com.velreren.video.iv.R.styleable.QiyiRefreshLayout_enableLoadMore;
}

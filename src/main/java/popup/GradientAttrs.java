/*
 * Holds styleable arrays and attribute indexes from the app's R.styleable. The int[] fields hold
 * the same array objects as R, because Java copies only the reference, so writing into an element
 * changes R's array too.
 */
package popup;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class GradientAttrs {
    public static int[] VIEW_PAGER_INDICATOR_ATTRS = com.velreren.video.iv.R.styleable.ViewPagerIndicator_VIEW_PAGER_INDICATOR_ATTRS;
    /**
     * This is an index into VIEW_PAGER_INDICATOR_ATTRS, following the R convention that Array_attr
     * indexes Array.
     */
    public static int ITEM_RES_ID = com.velreren.video.iv.R.styleable.ViewPagerIndicator_VIEW_PAGER_INDICATOR_ATTRS_itemResId;
    public static int[] BitmapThemeGradientView = com.velreren.video.iv.R.styleable.BitmapThemeGradientView;
    /**
     * These five indexes point into the BitmapThemeGradientView array above.
     */
    public static int BitmapThemeGradientView_orientation = com.velreren.video.iv.R.styleable.BitmapThemeGradientView_orientation;
    public static int BitmapThemeGradientView_gradientView = com.velreren.video.iv.R.styleable.BitmapThemeGradientView_gradientView;
    public static int BitmapThemeGradientView_colorView = com.velreren.video.iv.R.styleable.BitmapThemeGradientView_colorView;
    public static int BitmapThemeGradientView_gradientColor = com.velreren.video.iv.R.styleable.BitmapThemeGradientView_gradientColor;
    public static int BitmapThemeGradientView_color = com.velreren.video.iv.R.styleable.BitmapThemeGradientView_color;
    /**
     * MIN_CHILD_SPACE and SPACE_MODE are indexes into this array.
     */
    public static int[] TAB_LAYOUT_ATTRS = com.velreren.video.iv.R.styleable.IvTabLayout_TAB_LAYOUT_ATTRS;
    public static int MIN_CHILD_SPACE = com.velreren.video.iv.R.styleable.IvTabLayout_TAB_LAYOUT_ATTRS_minChildSpace;
    public static int SPACE_MODE = com.velreren.video.iv.R.styleable.IvTabLayout_TAB_LAYOUT_ATTRS_spaceMode;
}

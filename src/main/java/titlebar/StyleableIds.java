/*
 * Exposes the title bar's styleable attribute array and the position of each of its attributes,
 * copied from the app's R class when this class first loads.
 */
package titlebar;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class StyleableIds {
    /**
     * Pass this array to obtainStyledAttributes when reading a title bar's XML; the int fields
     * below are positions within it, not resource ids.
     */
    public static int[] titlebarAttrs = com.velreren.video.iv.R.styleable.titlebarAttrs;
    /**
     * Use it as a TypedArray index, as in getBoolean(tintEnabled, fallback); it only works with a
     * TypedArray obtained with titlebarAttrs.
     */
    public static int tintEnabled = com.velreren.video.iv.R.styleable.titlebarAttrs_tintEnabled;
    public static int logoBackgroundColor = com.velreren.video.iv.R.styleable.titlebarAttrs_logoBackgroundColor;
    public static int logoBackground = com.velreren.video.iv.R.styleable.titlebarAttrs_logoBackground;
    public static int logo = com.velreren.video.iv.R.styleable.titlebarAttrs_logo;
    public static int homeAsUp = com.velreren.video.iv.R.styleable.titlebarAttrs_homeAsUp;
    public static int titleVisible = com.velreren.video.iv.R.styleable.titlebarAttrs_titleVisible;
    public static int title = com.velreren.video.iv.R.styleable.titlebarAttrs_title;
    public static int titleColor = com.velreren.video.iv.R.styleable.titlebarAttrs_titleColor;
    public static int titleSize = com.velreren.video.iv.R.styleable.titlebarAttrs_titleSize;
    public static int dividerColor = com.velreren.video.iv.R.styleable.titlebarAttrs_dividerColor;
    public static int menuTextSize = com.velreren.video.iv.R.styleable.titlebarAttrs_menuTextSize;
    public static int menuTextColor = com.velreren.video.iv.R.styleable.titlebarAttrs_menuTextColor;
    public static int menuTextStyle = com.velreren.video.iv.R.styleable.titlebarAttrs_menuTextStyle;
    public static int menuRightMargin = com.velreren.video.iv.R.styleable.titlebarAttrs_menuRightMargin;
    public static int menu = com.velreren.video.iv.R.styleable.titlebarAttrs_menu;
    /**
     * An attribute added to titlebarAttrs needs its own field here before this class can reach it.
     */
    public static int responsive = com.velreren.video.iv.R.styleable.titlebarAttrs_responsive;
}

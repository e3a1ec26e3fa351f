/*
 * Exposes the PagerSlidingTabStrip styleable array and the positions of its attributes, all copied
 * from the app's R at class initialization. A view passes the array to obtainStyledAttributes and
 * reads each attribute from the returned TypedArray by one of these indexes.
 */
package res;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class ResStyleable {
    /**
     * This field holds the same array object as R, not a copy, so writing into its elements also
     * changes the array that R exposes.
     */
    public static int[] PagerSlidingTabStrip = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip;
    /**
     * Each index below is a position in PagerSlidingTabStrip and means something only for a
     * TypedArray built from that array. Field names drop the PagerSlidingTabStrip_ prefix, so
     * tabBackground here is a different value from the drawable id ResDrawable.tabBackground.
     */
    public static int indicatorColor = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip_indicatorColor;
    public static int toCenter = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip_toCenter;
    public static int underlineColor = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip_underlineColor;
    public static int dividerColor = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip_dividerColor;
    public static int indicatorHeight = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip_indicatorHeight;
    public static int indicatorWidth = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip_indicatorWidth;
    public static int indicatorRoundRadius = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip_indicatorRoundRadius;
    public static int indicatorRoundRect = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip_indicatorRoundRect;
    public static int underlineHeight = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip_underlineHeight;
    public static int dividerPadding = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip_dividerPadding;
    public static int tabPadding = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip_tabPadding;
    public static int tabBackground = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip_tabBackground;
    public static int shouldExpand = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip_shouldExpand;
    public static int scrollOffset = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip_scrollOffset;
    public static int textAllCaps = com.velreren.video.iv.R.styleable.PagerSlidingTabStrip_textAllCaps;
}

/*
 * Copies drawable ids from the app's R.drawable into static ints, read once when the class is
 * first initialized. Fields take the resource's exact name with two exceptions: defaultAvatar
 * reads default_avatar and watchHistoryIcon reads icon_my_watch_history.
 */
package popup;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DrawableIds {
    public static int defaultAvatar = com.velreren.video.iv.R.drawable.default_avatar;
    public static int block_background = com.velreren.video.iv.R.drawable.block_background;
    public static int tagArrow = com.velreren.video.iv.R.drawable.tagArrow;
    public static int summaryArrow = com.velreren.video.iv.R.drawable.summaryArrow;
    public static int edgeMask = com.velreren.video.iv.R.drawable.edgeMask;
    public static int expandBackground = com.velreren.video.iv.R.drawable.expandBackground;
    public static int expandMore = com.velreren.video.iv.R.drawable.expandMore;
    public static int expandLess = com.velreren.video.iv.R.drawable.expandLess;
    public static int tagBackground = com.velreren.video.iv.R.drawable.tagBackground;
    public static int posterPlaceholder = com.velreren.video.iv.R.drawable.posterPlaceholder;
    public static int appointedBg = com.velreren.video.iv.R.drawable.appointedBg;
    public static int appointBg = com.velreren.video.iv.R.drawable.appointBg;
    public static int default_image_landscape = com.velreren.video.iv.R.drawable.default_image_landscape;
    public static int default_image_portrait = com.velreren.video.iv.R.drawable.default_image_portrait;
    public static int default_image_small = com.velreren.video.iv.R.drawable.default_image_small;
    public static int defaultUserIcon = com.velreren.video.iv.R.drawable.defaultUserIcon;
    /**
     * This is a separate resource from defaultUserIcon above, so the two ids differ even though
     * the names share a stem.
     */
    public static int defaultUserIconDrawable = com.velreren.video.iv.R.drawable.defaultUserIconDrawable;
    public static int defaultImage = com.velreren.video.iv.R.drawable.defaultImage;
    public static int negativeFeedbackIcon = com.velreren.video.iv.R.drawable.negativeFeedbackIcon;
    /**
     * These five fields read the R.drawable entries with the same one-letter names, like every
     * other same-named field here.
     */
    public static int v = com.velreren.video.iv.R.drawable.v;
    public static int H = com.velreren.video.iv.R.drawable.H;
    public static int I = com.velreren.video.iv.R.drawable.I;
    public static int J = com.velreren.video.iv.R.drawable.J;
    public static int K = com.velreren.video.iv.R.drawable.K;
    /**
     * The three left backgrounds come first, then the three matching right ones in the same order.
     */
    public static int audioVividLeftBackground = com.velreren.video.iv.R.drawable.audioVividLeftBackground;
    public static int wanosLeftBackground = com.velreren.video.iv.R.drawable.wanosLeftBackground;
    public static int dolbyLeftBackground = com.velreren.video.iv.R.drawable.dolbyLeftBackground;
    public static int audioVividRightBackground = com.velreren.video.iv.R.drawable.audioVividRightBackground;
    public static int wanosRightBackground = com.velreren.video.iv.R.drawable.wanosRightBackground;
    public static int dolbyRightBackground = com.velreren.video.iv.R.drawable.dolbyRightBackground;
    /**
     * The scrolled and default header item backgrounds are two separate drawables.
     */
    public static int header_item_bg_scrolled = com.velreren.video.iv.R.drawable.header_item_bg_scrolled;
    public static int header_item_bg_default = com.velreren.video.iv.R.drawable.header_item_bg_default;
    /**
     * menuItemBackground and alternateMenuItemBackground are paired by name, the way LayoutRes
     * pairs menuItem with alternateMenuItem.
     */
    public static int menuItemBackground = com.velreren.video.iv.R.drawable.menuItemBackground;
    public static int alternateMenuItemBackground = com.velreren.video.iv.R.drawable.alternateMenuItemBackground;

    /**
     * This field is renamed from icon_my_watch_history, so a search for the resource name finds it
     * only through its R reference.
     */
    public static int watchHistoryIcon = com.velreren.video.iv.R.drawable.icon_my_watch_history;
}

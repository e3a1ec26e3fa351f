/*
 * Copies color ids from the app's R.color into static ints, read once when the class is first
 * initialized. Most fields keep the resource's own name; shortVideoBar, topBar and topBarDark are
 * camelCase forms of short_video_bar, top_bar and top_bar_dark.
 */
package popup;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ColorIds {
    public static int shortVideoBar = com.velreren.video.iv.R.color.short_video_bar;
    public static int topBar = com.velreren.video.iv.R.color.top_bar;
    public static int topBarDark = com.velreren.video.iv.R.color.top_bar_dark;
    public static int tagDefaultColor = com.velreren.video.iv.R.color.tagDefaultColor;
    public static int menuText = com.velreren.video.iv.R.color.menuText;
    /**
     * This is not the same id as tab_text further down, because each field reads its own resource.
     */
    public static int tabText = com.velreren.video.iv.R.color.tabText;
    public static int filterBackground = com.velreren.video.iv.R.color.filterBackground;
    public static int expandText = com.velreren.video.iv.R.color.expandText;
    public static int tagText = com.velreren.video.iv.R.color.tagText;
    public static int sortTagText = com.velreren.video.iv.R.color.sortTagText;
    public static int tagTextColor = com.velreren.video.iv.R.color.tagTextColor;
    public static int navChecked = com.velreren.video.iv.R.color.navChecked;
    public static int navNormal = com.velreren.video.iv.R.color.navNormal;
    public static int divider = com.velreren.video.iv.R.color.divider;
    public static int channelTabText = com.velreren.video.iv.R.color.channelTabText;
    public static int appointedText = com.velreren.video.iv.R.color.appointedText;
    public static int image_normal_color = com.velreren.video.iv.R.color.image_normal_color;
    public static int tab_ripple = com.velreren.video.iv.R.color.tab_ripple;
    public static int tab_text = com.velreren.video.iv.R.color.tab_text;
    /**
     * menu_item_text, menuText and menuTitleColor each read a separate color resource.
     */
    public static int menu_item_text = com.velreren.video.iv.R.color.menu_item_text;
    public static int menuTitleColor = com.velreren.video.iv.R.color.menuTitleColor;
}

package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class WebViewIds {
    public static int menuItemLayout = com.velreren.video.iv.R.id.menuItemLayout;
    public static int menuItemIcon = com.velreren.video.iv.R.id.menuItemIcon;
    public static int menuItemTitle = com.velreren.video.iv.R.id.menuItemTitle;
}

package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class Layouts {
    public static int longPressMenu = com.velreren.video.iv.R.layout.web_long_press_menu;
}

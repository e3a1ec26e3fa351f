package navigation;

/**
 * The navigation bar sizes of the current screen in pixels, as the window reports them; -1 while
 * not known.
 */
public final class NavigationBarSizes {

    public static volatile int width = -1;
    public static volatile int height = -1;
    /** Top margin that keeps content clear of a bar at the top. */
    public static volatile int topMargin = -1;

    private NavigationBarSizes() {
    }
}

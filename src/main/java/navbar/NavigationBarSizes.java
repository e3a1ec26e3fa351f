package navbar;

/**
 * Sizes of the system bars and screen cut-outs, in pixels, as the host measured them for the
 * current window. -1 means not measured; pages then fall back to their own defaults.
 */
public final class NavigationBarSizes {

    /** Height of the status bar. */
    public static int statusBarHeight = -1;
    /** Height of the display cut-out (notch) area at the top. */
    public static int cutoutHeight = -1;
    /** Same measure as cutoutHeight, as the loading layer names it. */
    public static int notchHeight = -1;
    /** Inset the system keeps free at the top of the window. */
    public static int topInset = -1;
    /** Height of the navigation bar the system shows. */
    public static int navigationBarHeight = -1;
    /** Height of the navigation bar including a hidden one's space. */
    public static int realNavigationHeight = -1;
    /** Height of the car's own top bar. */
    public static int topBarHeight = -1;
    /** Height of the car's own bottom bar. */
    public static int bottomBarHeight = -1;
    /** Navigation bar height in landscape. */
    public static int landscapeHeight = -1;
    /** Navigation bar height in portrait. */
    public static int portraitHeight = -1;
    /** Top offset of portrait player content. */
    public static int portraitTopOffset = -1;
    /** Top margin of content below the bars. */
    public static int topMargin = -1;
    /** Usable window width and height. */
    public static int width = -1;
    public static int height = -1;

    private NavigationBarSizes() {
    }
}

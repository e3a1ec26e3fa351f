package app.config;

/**
 * Page names (rpage) the player pages report in their pingbacks and hand to the VIP cashier:
 * "full_ply" for the landscape (full screen) player, "half_ply" for the portrait one.
 */
public final class AdPageConstants {

    public static final String LANDSCAPE_RPAGE = "full_ply";
    public static final String PORTRAIT_RPAGE = "half_ply";

    public static final String FULL_SCREEN_RPAGE = LANDSCAPE_RPAGE;
    public static final String HALF_SCREEN_RPAGE = PORTRAIT_RPAGE;

    public static final String LANDSCAPE_PAGE = LANDSCAPE_RPAGE;
    public static final String PORTRAIT_PAGE = PORTRAIT_RPAGE;

    private AdPageConstants() {
    }
}

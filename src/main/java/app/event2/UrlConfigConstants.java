package app.event2;

/**
 * Public non-final statics; any code can reassign these names at runtime.
 */
public class UrlConfigConstants {
    public static String vendorName = "examplevendor";
    public static String clientName = "qyclient";

    /**
     * The page an ad web view goes back to, and the player page it may open. Neither is
     * configured in this build, so both are empty and the web view keeps its own defaults.
     */
    public static String REDIRECT_URL = "";
    public static String PLAYER_URL = "";
}

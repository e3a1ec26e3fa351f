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

    /**
     * What the player's ad web views hand their page configuration. None of these is
     * configured in this build: empty values keep the web container's own defaults (no extra
     * host or path, no URL lists, default input colors).
     */
    public static String HOST = "";
    public static String PATH = "";
    public static String URL_DEFAULT_HOST = "";
    public static String URL_DEFAULT_PATH = "";
    public static String URL_BLACK_LIST = "";
    public static String URL_WHITE_LIST = "";
    public static String PRIMARY_URL = "";
    public static String SECONDARY_URL = "";
    public static String mQiyiUrl = "";
    public static String mQyScheme = "";
    public static String pic = "";
    public static String bht = "";
    public static String PPS = "";
    public static String INPUT_TAP_COLOR = "";
    public static String INPUT_CURSOR_COLOR = "";
    /** The app name the pause ad page is told; the same value as clientName. */
    public static String APP_NAME = clientName;
}

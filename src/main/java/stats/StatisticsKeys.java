package stats;

/**
 * Names of the common pingback parameters the player pages put in their extras: the channel id
 * is sent as c1 and the album id as aid, as StatisticsHelper sends them.
 */
public final class StatisticsKeys {

    public static final String KEY_CID = "c1";
    public static final String KEY_ALBUM_ID = "aid";

    /** Same as KEY_CID. */
    public static final String CID_KEY = KEY_CID;
    /** Same as KEY_ALBUM_ID. */
    public static final String ALBUM_ID_KEY = KEY_ALBUM_ID;
    /** The channel (category) id; same as KEY_CID. */
    public static final String CATEGORY_KEY = KEY_CID;

    /** The product id in the cashier page pingback. */
    public static final String V_PID = "v_pid";
    /** The platform in the cashier page pingback, next to v_fv and v_fc. */
    public static final String V_PLF = "v_plf";

    private StatisticsKeys() {
    }
}

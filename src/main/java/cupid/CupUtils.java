package cupid;

import com.norvabex.cupid.Cupid;

/**
 * Values of the ad engine (Cupid) that requests carry.
 */
public final class CupUtils {

    private CupUtils() {
    }

    /** The ad engine's SDK version, sent as the "cupid" request parameter; "" when unknown. */
    public static String getCupidParam() {
        String version = Cupid.getSdkVersion();
        return version == null ? "" : version;
    }

    /** Same as getCupidParam: the ad engine's SDK version, "" when unknown. */
    public static String getCupVersion() {
        return getCupidParam();
    }

    /**
     * The ad engine's id for this client; "" while the engine reports none (its stand-in in this
     * build carries no id).
     */
    public static String getCupId() {
        return "";
    }

    /** The ad server API version the engine speaks; "" while the engine reports none. */
    public static String getServerApiVersion() {
        return "";
    }
}

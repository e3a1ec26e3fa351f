package app.login;

import org.json.JSONObject;

/**
 * The third-party login entries (which outside accounts the login page offers) as the server's
 * switch config hands them down under "thirdlogin". One instance lives in UserDataManager; the
 * entries themselves are process-wide and stay null until the config arrives.
 */
public class ThirdLoginManager {

    private static volatile JSONObject thirdLoginEntries;

    /** Stores the "thirdlogin" object of the switch config; null clears it. */
    public static void setThirdLoginEntries(JSONObject entries) {
        thirdLoginEntries = entries;
    }

    /** The entries last stored; null before the switch config arrived. */
    public static JSONObject getThirdLoginEntries() {
        return thirdLoginEntries;
    }
}

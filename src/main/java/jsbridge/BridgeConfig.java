/*
 * Holds the bridge's settings as static state shared across the process: the two name prefixes
 * read by BridgeActions, a token, a debug flag, the saved user agent, and public lists and status
 * codes that any class can read or replace.
 */
package jsbridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class BridgeConfig {
    private static String token = "";
    private static boolean debugEnabled = false;
    private static Set<String> registeredNames;
    public static List<String> handlerNames = new ArrayList<>();
    /**
     * Status codes run from -1 for none up to 3 for failed; they are public and not final, so any
     * caller can reassign them.
     */
    public static int statusNone = -1;
    public static int statusIdle = 0;
    public static int statusRunning = 1;
    public static int statusDone = 2;
    public static int statusFailed = 3;
    /**
     * These wrappers lock each single call, but iterating one needs a synchronized block on the
     * list itself.
     */
    public static List<String> pendingRequests = Collections.synchronizedList(new ArrayList<>());
    public static List<String> pendingResponses = Collections.synchronizedList(new ArrayList<>());
    public static List<String> eventQueue = Collections.synchronizedList(new ArrayList<>());
    private static String prefix = "JSBRIDGE_";
    /**
     * BridgeActions prepends this to the ad action names, as in "JSBRIDGE_ACTION_ID_INIT_BD".
     */
    private static String actionIdPrefix = "JSBRIDGE_ACTION_ID_";
    /** The web view's user agent as last saved (without the app's suffix); "" until then. */
    private static volatile String savedUserAgent = "";

    public static String getSavedUserAgent() {
        return savedUserAgent;
    }

    public static void setSavedUserAgent(String userAgent) {
        // Null is stored as "", so getSavedUserAgent never returns null.
        savedUserAgent = userAgent == null ? "" : userAgent;
    }

    public static String getToken() {
        return token;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static String getActionIdPrefix() {
        return actionIdPrefix;
    }

    public static String getPrefix() {
        return prefix;
    }


    public static void setToken(String token) {
        BridgeConfig.token = token;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        BridgeConfig.debugEnabled = debugEnabled;
    }

    /**
     * Keeps the given set itself, not a copy, so later changes to that set show through.
     */
    public static void setRegisteredNames(Set<String> registeredNames) {
        BridgeConfig.registeredNames = registeredNames;
    }
}

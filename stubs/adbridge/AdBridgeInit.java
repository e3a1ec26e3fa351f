// Stand-in for the ad SDK's web bridge setup, which adds the ad SDK's own JS actions (named with
// BridgeConfig.getActionIdPrefix()) to the web pages' bridge. The ad SDK is not rebuilt here, so
// no action is added and pages that call one get no answer from it.
package adbridge;

/**
 * Adds the ad SDK's actions to the JS bridge; here there are none to add.
 */
public final class AdBridgeInit {

    private static volatile boolean initialized;

    private AdBridgeInit() {
    }

    /** Safe to call more than once; only the first call counts. */
    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}

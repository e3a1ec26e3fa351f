/*
 * Keeps one process-wide SportLiveCallback in a static field, and each setCallback replaces the
 * previous one.
 */
package sport.live;

public class SportLiveRegistry {
    private static SportLiveCallback sportLiveCallback;

    public static void setCallback(SportLiveCallback callback) {
        SportLiveRegistry.sportLiveCallback = callback;
    }
}

/*
 * Lazily creates one shared FeatureFlags under double-checked locking; isEnabled returns the
 * constant false, so callers see the flag off.
 */
package featureflag;

public class FeatureFlags {
    private static FeatureFlags instance;
    private boolean enabled = false;

    public static FeatureFlags getInstance() {
        if (instance == null) {
            synchronized (FeatureFlags.class) {
                if (instance == null) {
                    instance = new FeatureFlags();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return false;
    }
}

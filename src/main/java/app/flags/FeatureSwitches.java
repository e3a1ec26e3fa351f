/*
 * Process-wide singleton created lazily by getInstance with double-checked locking on a volatile
 * field; both switches are hard-wired to false.
 */
package app.flags;

public class FeatureSwitches {

    private static volatile FeatureSwitches instance;
    private FeatureSwitches() {

    }

    public static FeatureSwitches getInstance() {
        if (instance == null) {
            synchronized (FeatureSwitches.class) {
                if (instance == null) {
                    instance = new FeatureSwitches();
                }
            }
        }
        return instance;
    }

    public boolean isDebugEnabled() {
        return false;
    }

    public boolean isTestMode() {
        return false;
    }
}

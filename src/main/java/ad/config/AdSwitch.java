/*
 * Holds a process-wide flag behind a lazily created singleton; the flag starts enabled.
 */
package ad.config;

/**
 * Singleton switch, enabled by default.
 */
public class AdSwitch {
    private static volatile AdSwitch instance;
    private boolean enabled = true;

    public static AdSwitch getInstance() {
        if (instance == null) {
            synchronized (AdSwitch.class) {
                // The second check under the lock keeps two racing threads from each creating an
                // instance.
                if (instance == null) {
                    instance = new AdSwitch();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

package config;

/**
 * The switch the app-start response is read under: when on, the start response's interstitial
 * ad entry is kept and only type 6 messages are counted; when off, types 2 to 7 are summed. Off
 * unless the host turns it on.
 */
public final class SwitchConfig {

    private static volatile boolean enabled;

    private SwitchConfig() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}

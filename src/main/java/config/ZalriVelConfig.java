package config;

/**
 * State of the member pay pages kept for the process.
 */
public final class ZalriVelConfig {

    /**
     * Whether the user ticked the member service agreement box on a pay page. It starts unticked
     * with each process; only the user's tap changes it.
     */
    public static boolean AGREE_PROTOCOL = false;

    private ZalriVelConfig() {
    }
}

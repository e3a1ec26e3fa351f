package app.player2;

public class VersionInfo {
    private static final String PLAYER_KERNEL_VERSION = "2.2";
    private static final String DEFAULT_VERSION = "0";

    /**
     * Always returns "2.2", because isSupported always returns true.
     */
    public static String getVersion() {
        return isSupported() ? PLAYER_KERNEL_VERSION : DEFAULT_VERSION;
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * The HDCP level sent with play requests. The device's level is not read, so "0" (none) is
     * sent and the server answers with streams that need no HDCP.
     */
    public static String getHdcp() {
        return "0";
    }
}

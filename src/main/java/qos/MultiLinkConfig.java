package qos;

/**
 * The online settings of the file downloads: quality-report sampling, multi-link downloading,
 * the network library and the user agent. No online config reaches this build, so the plain
 * choices hold: every report is sampled, multi-link is off for every business, downloads go
 * through the plain downloader (library 0) and send the new user agent.
 */
public final class MultiLinkConfig {

    private MultiLinkConfig() {
    }

    /** Whether this process sends the file downloads' quality reports. */
    public static boolean isQosSampled() {
        return true;
    }

    /** Whether downloads may use several network links at once. */
    public static boolean isEnabled() {
        return false;
    }

    /** Whether the business type's files may use several network links. */
    public static boolean isSupportedBiz(int bizType) {
        return false;
    }

    /** 0 the plain downloader, 1 the OkHttp one, 2 the multi-link one. */
    public static int getDownloadNetworkLib() {
        return 0;
    }

    /** Whether the device's default user agent is sent instead of the app's own. */
    public static boolean useOldUserAgent() {
        return false;
    }
}

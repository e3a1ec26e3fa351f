package app.config;

/**
 * Facts about the player SDK that requests report about themselves.
 */
public final class SdkInfo {

    /**
     * The control protocol version of the player SDK, sent as sdk_ctrl_v with the play and codec
     * requests so the server answers in a form this SDK reads.
     */
    public static final String sdkCtrlVersion = "3.0";

    /**
     * The version of the player SDK, sent as sdk_v (the play request sends the same value).
     */
    public static final String sdkVersion = "16.3.0.3";

    private SdkInfo() {
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    /** Told when the device identity the SDK reports (the cloud IQID) was updated; may be null. */
    private static volatile Runnable updateListener;
    private static volatile long lastUpdateTime;

    public static void setUpdateListener(Runnable listener) {
        updateListener = listener;
    }

    /** When notifyUpdate was last called (ms), or 0. */
    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * The device identity was updated (a new IQID answer was saved): records the time and tells
     * the listener, if any.
     */
    public static void notifyUpdate(android.content.Context context) {
        lastUpdateTime = System.currentTimeMillis();
        Runnable listener = updateListener;
        if (listener != null) {
            listener.run();
        }
    }

    /**
     * Whether the wait for the advertising-id service is limited (AdvertisingIdFetcher then waits
     * 300 ms). Always true: car units mostly lack that service, and an unlimited wait would block
     * the reading thread for good.
     */
    public static boolean isSetGaidTimeout() {
        return true;
    }
}

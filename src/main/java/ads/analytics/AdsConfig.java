package ads.analytics;

/**
 * The server addresses of the ad SDK (all placeholder hosts) and the codes its trackers take for
 * the ad events.
 */
public final class AdsConfig {

    /** The ad engine's tracker (cupid). */
    public static final String DEFAULT_CUPID_URL = "https://tracker.example/cupid";
    /** The ad exchange's tracker (adx). */
    public static final String DEFAULT_ADX_URL = "https://tracker.example/adx";
    /** The qilin tracker. */
    public static final String DEFAULT_QILIN_URL = "https://tracker.example/qilin";
    /** The host of the ad mixer (the boot screen requests). */
    public static final String MIXER_ADS_HOST = "https://mixer.example/";
    /** The device information request; AdsCommonUtils.buildDeviceInfoUrl appends the device's values. */
    public static String baseUrl = "https://tracker.example/device?m=";

    private AdsConfig() {
    }

    /**
     * The code the trackers take for an ad event ("a" of a tracking URL): the event's name, in
     * lower case; "" for none.
     */
    public static String getEventCode(String event) {
        return event == null ? "" : event.toLowerCase(java.util.Locale.US);
    }
}

package app.env;

import android.net.Uri;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;

/**
 * Where the fingerprint code sends its requests, and its two switches. Every host is a
 * placeholder.
 */
public final class FingerprintEnv {

    /** The cloud config of the fingerprint code, and the one of the international version. */
    public static String configUrl = "https://dfp.example/dfp/api/config";
    public static String i18nConfigUrl = "https://dfp-intl.example/dfp/api/config";

    /** The fingerprint request; toIpUrl sends it to an IP address instead of this host. */
    public static String dfpUrl = DfpServerUrlEnum.DEFAULT.getUrl();

    private static volatile boolean i18n = false;
    private static volatile boolean smidEnabled = false;

    private FingerprintEnv() {
    }

    /** True for the international version: its config and hosts are used. Off in this app. */
    public static boolean isI18n() {
        return i18n;
    }

    public static void setI18n(boolean value) {
        i18n = value;
    }

    /** Whether the fingerprint result's extended device id (smid) is handed on. Off by default. */
    public static boolean isSmidEnabled() {
        return smidEnabled;
    }

    public static void setSmidEnabled(boolean value) {
        smidEnabled = value;
    }

    /**
     * The fingerprint request URL with its host replaced by the given IP address (scheme, path and
     * query kept); null for an empty address.
     */
    public static String toIpUrl(String ip) {
        if (ip == null || ip.trim().isEmpty()) {
            return null;
        }
        return Uri.parse(dfpUrl).buildUpon().encodedAuthority(ip.trim()).build().toString();
    }
}

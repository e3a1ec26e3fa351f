package apmswitch;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The web page timing report switch, as the cloud switch stores it in shared preferences
 * ("apm_switch_sp"): on/off (1 is on; off when never set), url and host white lists (comma
 * separated) that are always reported, and the sample rate (0..1) of other pages.
 */
public final class ApmSwitchConfig {

    private static final String SP_NAME = "apm_switch_sp";
    private static final String KEY_SWITCH = "apm_switch";
    private static final String KEY_URL_WHITELIST = "apm_url_whitelist";
    private static final String KEY_HOST_WHITELIST = "apm_host_whitelist";
    private static final String KEY_SAMPLE_RATE = "apm_sample_rate";

    private ApmSwitchConfig() {
    }

    /** 1 when page timing is reported. */
    public static int getApmSwitch(Context context) {
        return "1".equals(get(context, KEY_SWITCH)) ? 1 : 0;
    }

    public static List<String> getUrlWhitelist(Context context) {
        return split(get(context, KEY_URL_WHITELIST));
    }

    public static List<String> getHostWhitelist(Context context) {
        return split(get(context, KEY_HOST_WHITELIST));
    }

    /** The share of pages reported, 0 when unset or unreadable. */
    public static double getSampleRate(Context context) {
        try {
            double rate = Double.parseDouble(get(context, KEY_SAMPLE_RATE));
            return Math.max(0d, Math.min(1d, rate));
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /** True when the value is one of the list's entries. */
    public static boolean isInList(String value, List<String> list) {
        return value != null && list != null && list.contains(value);
    }

    /** Stores the switch values (as the cloud switch gives them). */
    public static void save(Context context, int apmSwitch, String urlWhitelist, String hostWhitelist, double sampleRate) {
        if (context == null) {
            return;
        }
        SharedPreferencesFactory.set(context, KEY_SWITCH, String.valueOf(apmSwitch), SP_NAME);
        SharedPreferencesFactory.set(context, KEY_URL_WHITELIST, urlWhitelist == null ? "" : urlWhitelist, SP_NAME);
        SharedPreferencesFactory.set(context, KEY_HOST_WHITELIST, hostWhitelist == null ? "" : hostWhitelist, SP_NAME);
        SharedPreferencesFactory.set(context, KEY_SAMPLE_RATE, String.valueOf(sampleRate), SP_NAME);
    }

    private static String get(Context context, String key) {
        if (context == null) {
            return "";
        }
        return SharedPreferencesFactory.get(context, key, "", SP_NAME);
    }

    private static List<String> split(String text) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        for (String part : text.split(",")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                list.add(trimmed);
            }
        }
        return list;
    }
}

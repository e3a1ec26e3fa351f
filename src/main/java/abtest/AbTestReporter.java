package abtest;

import java.util.HashMap;
import java.util.Map;

import pingback.PingbackSender;

/**
 * Reports the A/B test groups the switch service assigned to this device, as a QoS pingback
 * named "abtest" carrying them under "abtest".
 */
public final class AbTestReporter {

    /** The groups last reported; "" until the switch service gave some. */
    private static volatile String lastAbTest = "";

    private AbTestReporter() {
    }

    /**
     * The A/B test groups last reported, for the player's pingbacks; "" when none.
     */
    public static String getAbtest() {
        return lastAbTest;
    }

    /**
     * The A/B group id for the player's pingbacks. The switch answer read here carries none, so
     * it is always "".
     */
    public static String getGroupId() {
        return "";
    }

    /**
     * The group id used when a card carries none; the same as {@link #getGroupId()}.
     */
    public static String getDefaultGroupId() {
        return getGroupId();
    }

    /**
     * Sends the groups at once; empty or null sends nothing.
     */
    public static void report(String abTest) {
        if (abTest == null || abTest.length() == 0) {
            return;
        }
        lastAbTest = abTest;
        Map<String, String> params = new HashMap<>();
        params.put("abtest", abTest);
        PingbackSender.create("abtest", params, 0).send();
    }
}

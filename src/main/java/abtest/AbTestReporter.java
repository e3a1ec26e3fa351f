package abtest;

import java.util.HashMap;
import java.util.Map;

import pingback.PingbackSender;

/**
 * Reports the A/B test groups the switch service assigned to this device, as a QoS pingback
 * named "abtest" carrying them under "abtest".
 */
public final class AbTestReporter {

    private AbTestReporter() {
    }

    /**
     * Sends the groups at once; empty or null sends nothing.
     */
    public static void report(String abTest) {
        if (abTest == null || abTest.length() == 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("abtest", abTest);
        PingbackSender.create("abtest", params, 0).send();
    }
}

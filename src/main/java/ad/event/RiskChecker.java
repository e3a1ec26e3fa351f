package ad.event;

import com.norvabex.sspsdk.feedback.FeedbackLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ad.info.AdInfo;
import ad.provider.TrackerConfig;

/**
 * Risk control of reward ads (AdEventManager, on each reward impression). It keeps when each
 * reward creative was last shown; a creative shown again within the risk time the server set
 * (globalConfig "riskTime", TrackerConfig.getTimeoutMillis) is written to the feedback log as a
 * repeat. Nothing is blocked here: the server judges the reward from its own tracking.
 */
final class RiskChecker {

    private static final RiskChecker INSTANCE = new RiskChecker();

    /** Creative key -> time of its last impression (ms). */
    private final Map<String, Long> impressions = new HashMap<>();

    private RiskChecker() {
    }

    static RiskChecker getInstance() {
        return INSTANCE;
    }

    /** Notes a reward impression; returns true when it repeats one within the risk time. */
    synchronized boolean check(AdInfo info) {
        if (info == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        long window = TrackerConfig.getTimeoutMillis();
        Iterator<Map.Entry<String, Long>> it = impressions.entrySet().iterator();
        while (it.hasNext()) {
            if (now - it.next().getValue() > window) {
                it.remove();
            }
        }
        String key = info.getCreativeId();
        Long last = impressions.put(key, now);
        boolean repeated = last != null;
        if (repeated) {
            FeedbackLogger.getInstance().log(info.getPosition(), "risk: repeated reward impression",
                    key, "after", now - last, "ms");
        }
        return repeated;
    }
}

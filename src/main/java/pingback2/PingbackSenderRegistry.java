/*
 * Picks the sender for a pingback: the one its manager supplies, otherwise a globally set custom
 * sender, otherwise a no-op sender whose send always returns false.
 */
package pingback2;

import org.velreren.android.pingback.Pingback;

/**
 * Registry and resolve pingback senders
 */
@Deprecated
public class PingbackSenderRegistry {

    private static final PingbackSender DEFAULT_SENDER = new NoOpPingbackSender();
    private static PingbackSender customSender = null;

    public static PingbackSender getDefaultSender() {
        // Passing null skips the per-pingback lookup, so the result is the custom sender or the
        // no-op default.
        return resolve(null);
    }

    public static PingbackSender resolve(Pingback pingback) {
        if (pingback != null) {
            PingbackSender sender = pingback.myManager().getPingbackSender();
            if (sender != null) {
                return sender;
            }
        }

        PingbackSender sender = customSender;
        return sender != null ? sender : DEFAULT_SENDER;
    }

    public static void setCustomSender(PingbackSender sender) {
        // Setting null brings back the no-op fallback.
        customSender = sender;
    }

    public static class NoOpPingbackSender extends LegacyPingbackSender {

        @Override
        public boolean send(Pingback pingback) {
            return false;
        }
    }
}

package pingback;

/**
 * Where the card framework gets the senders of its own statistics (exception statistics and the
 * like): each call gives a fresh collector that sends its fields as one QoS pingback on flush.
 */
public final class DefaultConfigStore {

    private DefaultConfigStore() {
    }

    public static PingbackSender getPingbackSender() {
        return PingbackSender.newCollector();
    }
}

package app.perf.monitor;

/**
 * Holds a Sink2 next to the config. Sink2 declares no methods and only marks implementers.
 */
final class SinkHolder extends MonitorBase {

    private Sink2 sink;

    interface Sink2 {
        // to marker it for sender;
    }

    SinkHolder(MonitorConfig config, Sink2 sink) {
        super(config);
        this.sink = sink;
    }
}

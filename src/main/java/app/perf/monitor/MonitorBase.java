/*
 * Base for monitor parts that share one MonitorConfig, fixed at construction, plus a no-op
 * onSample hook that subclasses may override.
 */
package app.perf.monitor;

abstract class MonitorBase {

    private MonitorConfig config = null;

    MonitorBase(MonitorConfig cfg) {
        config = cfg;
    }

    MonitorConfig getConfig() {
        return config;
    }

    /**
     * 耗时采样回调，默认不处理。
     */
    public void onSample(long wallTime, long cpuTime) {
    }
}

/*
 * Settings read by the monitor: an enabled flag, the block threshold in ms and the delay in ms
 * before the first sample.
 */
package app.perf.monitor;

public interface MonitorConfig {
    boolean isEnabled();
    int getThresholdMs();
    int getIntervalMs();
}

package monitor;

/**
 * How pingback session ids are renewed, as the cloud switch sets it: after the app has been in
 * the background longer than the hot interval (seconds), and after the total session length
 * (seconds). A value not set is -1, leaving the library's own rule.
 */
public final class SidConfig {

    private static volatile int hotInterval = -1;
    private static volatile int total = -1;

    private SidConfig() {
    }

    public static void setHotInterval(int seconds) {
        hotInterval = seconds;
    }

    public static int getHotInterval() {
        return hotInterval;
    }

    public static void setTotal(int seconds) {
        total = seconds;
    }

    public static int getTotal() {
        return total;
    }
}

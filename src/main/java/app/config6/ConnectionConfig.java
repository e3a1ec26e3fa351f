/*
 * Holds connection settings with defaults of a 3000 ms timeout, 10 retries, a limit of 50 and zero
 * delay. Only getters are exposed.
 */
package app.config6;

public class ConnectionConfig {
    private int timeoutMs = 3 * 1000;
    private int retryCount = 10;
    private int limit = 50;
    private int delay = 0;
    private long lastTimestamp;
    private boolean enabled;
    private boolean active = false;
    private boolean paused = false;
    private boolean suspended;

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getLimit() {
        return limit;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getDelay() {
        return delay;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Counts as paused when either the paused flag or the suspended flag is set.
     */
    public boolean isPaused() {
        return paused || suspended;
    }
}

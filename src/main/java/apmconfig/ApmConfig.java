package apmconfig;

/**
 * Settings of the web pages' exception reports (script errors, slow resources): off until the
 * host turns them on; sample rates between 0 and 1, the slow-resource threshold in ms.
 */
public final class ApmConfig {

    private static final ApmConfig INSTANCE = new ApmConfig();

    private volatile boolean enabled;
    private volatile double jsErrorSampleRate;
    private volatile double slowResourceThreshold = 3000d;
    private volatile double slowResourceSampleRate;

    private ApmConfig() {
    }

    public static ApmConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public double getJsErrorSampleRate() {
        return jsErrorSampleRate;
    }

    public void setJsErrorSampleRate(double rate) {
        this.jsErrorSampleRate = clamp(rate);
    }

    public double getSlowResourceThreshold() {
        return slowResourceThreshold;
    }

    public void setSlowResourceThreshold(double thresholdMs) {
        this.slowResourceThreshold = Math.max(0d, thresholdMs);
    }

    public double getSlowResourceSampleRate() {
        return slowResourceSampleRate;
    }

    public void setSlowResourceSampleRate(double rate) {
        this.slowResourceSampleRate = clamp(rate);
    }

    private static double clamp(double rate) {
        return Math.max(0d, Math.min(1d, rate));
    }
}

/*
 * An immutable pair of an on/off switch and a threshold in seconds, built through the nested
 * builder; PreloadManager schedules the preload that many seconds before the end of playback. A
 * builder with nothing set yields a disabled option with a threshold of 0.
 */
package app.preload;

public final class PreloadOptions {
    private final int thresholdSeconds;
    private final boolean enabled;

    PreloadOptions(boolean enabled, int thresholdSeconds) {
        this.enabled = enabled;
        this.thresholdSeconds = thresholdSeconds;
    }

    int getThresholdSeconds() {
        return thresholdSeconds;
    }

    boolean isEnabled() {
        return enabled;
    }

    public static final class PreloadOptionsBuilder {
        private int thresholdSeconds;
        private boolean enabled;

        public PreloadOptions build() {
            return new PreloadOptions(enabled, thresholdSeconds);
        }

        public PreloadOptionsBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
        public PreloadOptionsBuilder setThresholdSeconds(int seconds) {
            thresholdSeconds = seconds;
            return this;
        }
    }
}

/*
 * A single shared instance gates report: each logSampled call draws a fresh random number and
 * forwards the event only when it falls within 1/sampleRate.
 */
package sampling;

import android.content.Context;

/**
 * 按采样率进行随机采样
 */
public class EventSampler {
    private static EventSampler INSTANCE = new EventSampler();
    private int sampleRate = 10000; // sample 1 in every 10000 calls

    public static EventSampler getInstance() {
        return INSTANCE;
    }

    private boolean shouldSample() {
        // A rate of zero or below turns sampling off entirely.
        if (sampleRate <= 0) {
            return false;
        }

        double r = Math.random();
        // Math.random is in [0, 1), so a rate of 1 passes every call and a rate of 4 passes about
        // a quarter.
        return r <= 1.0 / sampleRate;
    }

    public void report(Context context, String label, String desc) {
    }

    public void logSampled(Context context, String label, String desc) {
        if (shouldSample()) {
            report(context, label, desc);
        }
    }
}

/*
 * Logs elapsed times between named steps against one timeline held in static fields and shared by
 * every caller of INSTANCE.
 */
package app.cashier;

import android.util.Log;

public final class TimerUtil {
    public static final TimerUtil INSTANCE = new TimerUtil();

    private static long lastTimeMillis;
    private static long startTimeMillis;
    private static String TAG = "TimerUtil";

    private TimerUtil() {
    }

    public final void logStep(String step) {
        long currentTimeMillis = System.currentTimeMillis();
        // A zero lastTimeMillis means no step has been logged yet, so the first call starts the
        // timeline. Example: calls at 1000, 1250 and 1600 ms log "a : begin", then "b : 250 ,
        // total : 250", then "c : 350 ,  total : 600". Nothing resets the timeline.
        if (lastTimeMillis == 0L) {
            Log.i(TAG, step + " : begin");
            lastTimeMillis = currentTimeMillis;
            startTimeMillis = currentTimeMillis;
        } else {
            Log.i(TAG, step + " : " + (currentTimeMillis - lastTimeMillis) + " ,  total : " + (currentTimeMillis - startTimeMillis));
            lastTimeMillis = currentTimeMillis;
        }
    }

    /**
     * Marks a point on the shared timeline; the same log line as logStep.
     */
    public final void mark(String step) {
        logStep(step);
    }
}

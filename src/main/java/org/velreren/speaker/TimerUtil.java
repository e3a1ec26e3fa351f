/*
 * Logs elapsed wall-clock time since the previous logElapsed call and since the first call,
 * through static fields shared by all callers.
 */
package org.velreren.speaker;

import android.util.Log;

public final class TimerUtil {

    public static final TimerUtil INSTANCE = new TimerUtil();

    private static String tag = "TimerUtil";

    private static long lastTickMillis = 0;
    private static long startMillis = 0;


    private TimerUtil() {
    }

    public final void logElapsed(String logText) {
        long l = System.currentTimeMillis();
        // A zero last tick marks the first call: begin at t, then t+40 logs 40 total 40, t+100
        // logs 60 total 100.
        if (lastTickMillis == 0) {
            Log.e(tag, logText + " : begin");
            lastTickMillis = l;
            startMillis = l;
        } else {
            long deltaMillis = l - lastTickMillis;
            long totalTimeMills = l - startMillis;
            Log.e(tag, logText + " : " + deltaMillis + " ,  total : " + totalTimeMills);
            lastTickMillis = l;
        }
    }

}

/*
 * Keeps named launch timestamps in one map and logs elapsed milliseconds when the iv_start tag is
 * loggable at INFO. markColdStart, handleIntent and handleExtras set the start marks. Launch times
 * carried in intent extras replace local marks and clear the marks that no longer apply.
 * logLaunchEnd then logs launch_play, cold_play and warm_play against the current time, zeroing
 * each so that it is reported only once.
 */
package app.startup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

public class LaunchTimer {
    static private final String TAG = "TraceHelper";
    static private final String LAUNCH_START = "launch_start";
    static private final String LAUNCH_PLAY = "launch_play";
    static private final String COLD_START = "cold_start";
    static private final String COLD_PLAY = "cold_play";
    static private final String WARM_START = "warm_start";
    static private final String WARM_PLAY = "warm_play";
    
    /**
     * Read once when the class loads, so changing the log level afterwards has no effect in this
     * process.
     */
    static private final boolean logEnabled = Log.isLoggable("iv_start", Log.INFO);
    static private final LaunchTimer instance = new LaunchTimer();
    /**
     * Maps a mark name to epoch milliseconds. A missing key means never marked or cleared, and 0
     * means already logged. The map is a plain HashMap without synchronization.
     */
    final private HashMap<String, Long> timestamps = new HashMap<>();

    private LaunchTimer() {
    }

    static public LaunchTimer getInstance() {
        return instance;
    }

    /**
     * Takes the first letter of each of the first two underscore-separated parts; for example,
     * cold_play gives "cp" and warm_play gives "wp". A name without an underscore yields only its
     * first letter. The name must be non-empty and must not start with an underscore, since
     * charAt(0) on an empty part throws.
     */
    private String abbreviate(String name) {
        String[] parts = name.split("_");
        if (parts.length > 1) {
            return parts[0].charAt(0) + "" + parts[1].charAt(0);
        }
        return parts[0].charAt(0) + "" + "";
    }

    public void mark(String name) {
        timestamps.put(name, now());
    }

    public void markAt(String name, long time) {
        timestamps.put(name, time);
    }

    @SuppressLint("LogTagMismatch")
    public void logElapsed(String name) {
        if (!logEnabled) {
            return;
        }
        // A missing or zeroed mark counts as 0, and nothing is logged for it.
        long start = timestamps.containsKey(name) ? timestamps.get(name) : 0;
        if (start == 0) {
            return;
        }
        long now = now();
        // For example, cold_play marked at 1000 and logged at 1850 prints "m : cp ,x: 850" and
        // then stores 0.
        Log.i(TAG, "m : " + abbreviate(name) + " ,x: " + (now - start));
        timestamps.put(name, 0L);
    }

    public long now() {
        return System.currentTimeMillis();
    }

    /**
     * Both cold marks receive the current time. handleExtras may later clear either one, depending
     * on the launching intent.
     */
    public void markColdStart() {
        LaunchTimer.getInstance().mark(COLD_START);
        LaunchTimer.getInstance().mark(COLD_PLAY);
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // warm_start is marked before the extras are read, so it is set even when there are no
        // extras. Only a launch_play extra clears it.
        LaunchTimer.getInstance().mark(WARM_START);
        handleExtras(intent.getExtras());
    }

    public void handleExtras(Bundle extras) {
        if (extras == null) {
            return;
        }

        // 优先判断LAUNCH_START，略过LAUNCH_PLAY
        if (extras.containsKey(LAUNCH_START)) {
            LaunchTimer.getInstance().clearMark(COLD_PLAY);

            // A positive launch_start time becomes that mark; 0 or a value that is not a long
            // clears cold_start instead. cold_play has already been dropped on this path.
            long time = extras.getLong(LAUNCH_START, 0);
            if (time > 0) {
                LaunchTimer.getInstance().markAt(LAUNCH_START, time);
            } else {
                LaunchTimer.getInstance().clearMark(COLD_START);
            }
        } else if (extras.containsKey(LAUNCH_PLAY)) {
            LaunchTimer.getInstance().clearMark(COLD_START);
            LaunchTimer.getInstance().clearMark(WARM_START);

            // A positive time sets launch_play and leaves cold_play in place, so logLaunchEnd
            // reports both. Otherwise cold_play is cleared as well.
            long time = extras.getLong(LAUNCH_PLAY, 0);
            if (time > 0) {
                LaunchTimer.getInstance().markAt(LAUNCH_PLAY, time);
            } else {
                LaunchTimer.getInstance().clearMark(COLD_PLAY);
            }
        } else {
            // With neither key present, both cold marks are dropped and warm_start remains.
            LaunchTimer.getInstance().clearMark(COLD_START);
            LaunchTimer.getInstance().clearMark(COLD_PLAY);
        }
    }

    public void markWarmPlay() {
        // warm_play is measured from this call until logLaunchEnd.
        LaunchTimer.getInstance().mark(WARM_PLAY);
    }

    public void logLaunchEnd() {
        // Each of the three marks is logged only if it was set and has not yet been logged.
        LaunchTimer.getInstance().logElapsed(LAUNCH_PLAY);
        LaunchTimer.getInstance().logElapsed(COLD_PLAY);
        LaunchTimer.getInstance().logElapsed(WARM_PLAY);
    }

    public void clearMark(String name) {
        // Removing the mark makes a later logElapsed call for it log nothing until the mark is set
        // again.
        timestamps.remove(name);
    }
}

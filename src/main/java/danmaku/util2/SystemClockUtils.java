/*
 * Static pass-throughs to SystemClock: elapsed time since boot, and sleeping the current thread.
 */
package danmaku.util2;

import android.os.SystemClock;

public class SystemClockUtils {
    
    public static final long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
    
    public static final void sleep(long ms) {
        SystemClock.sleep(ms);
    }
}

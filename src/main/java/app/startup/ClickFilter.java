package app.startup;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drops repeated clicks: a click on a view is allowed only when the last allowed click on the
 * same view is at least the given interval ago.
 */
public class ClickFilter {
    private static final Map<View, Long> lastClicks = new WeakHashMap<>();

    private ClickFilter() {
    }

    public static synchronized boolean shouldAllowClick(View view, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(view);
        if (last != null && now - last < intervalMs) {
            return false;
        }
        lastClicks.put(view, now);
        return true;
    }
}

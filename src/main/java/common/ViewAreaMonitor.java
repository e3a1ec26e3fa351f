package common;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Checks at a fixed interval how much of a view is on screen and reports when the visible share
 * crosses the threshold: the interactive ads listen for gestures only while enough of them shows.
 */
public class ViewAreaMonitor {

    /**
     * Told when the visible share of the view goes above or below the threshold. Implement any
     * one pair: each pair calls the next by default.
     */
    public interface AreaCallback {

        default void onGreaterThanCheckArea() {
            onAboveThreshold();
        }

        default void onLessThanCheckArea() {
            onBelowThreshold();
        }

        default void onAboveThreshold() {
            onAreaVisible();
        }

        default void onBelowThreshold() {
            onAreaHidden();
        }

        default void onAreaVisible() {
        }

        default void onAreaHidden() {
        }
    }

    private final View view;
    private final float minRatio;
    private final long intervalMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect rect = new Rect();
    private AreaCallback callback;
    /** The last state reported: null before the first check. */
    private Boolean lastVisible;
    private boolean running;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            boolean visible = isVisibleEnough();
            if (lastVisible == null || lastVisible != visible) {
                lastVisible = visible;
                AreaCallback cb = callback;
                if (cb != null) {
                    if (visible) {
                        cb.onGreaterThanCheckArea();
                    } else {
                        cb.onLessThanCheckArea();
                    }
                }
            }
            handler.postDelayed(this, intervalMs);
        }
    };

    /**
     * @param view the view watched
     * @param minRatio the share of the view's area (0..1) that must be on screen
     * @param intervalMs the time between two checks
     */
    public ViewAreaMonitor(View view, float minRatio, long intervalMs) {
        this.view = view;
        this.minRatio = minRatio;
        this.intervalMs = Math.max(16L, intervalMs);
    }

    /** Starts checking; the first state is reported at once. A running monitor only swaps the callback. */
    public void start(AreaCallback callback) {
        this.callback = callback;
        if (running) {
            return;
        }
        running = true;
        lastVisible = null;
        handler.post(check);
    }

    /** Same as start. */
    public void addCallback(AreaCallback callback) {
        start(callback);
    }

    /** Same as start. */
    public void startMonitoring(AreaCallback callback) {
        start(callback);
    }

    /** Stops checking; the callback is kept for the next start. */
    public void stop() {
        running = false;
        handler.removeCallbacks(check);
    }

    /** Same as stop. */
    public void stopMonitoring() {
        stop();
    }

    private boolean isVisibleEnough() {
        if (view == null || !view.isShown() || view.getWindowVisibility() != View.VISIBLE) {
            return false;
        }
        long area = (long) view.getWidth() * view.getHeight();
        if (area <= 0 || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long visible = (long) rect.width() * rect.height();
        return visible >= minRatio * area;
    }
}

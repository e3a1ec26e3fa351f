package loading;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A periodic receive-speed monitor driven by a Handler on the given looper.
 * Start/stop monitoring via {@link #start(long)} and {@link #stop()}.
 */
public class NetworkSpeedMonitor extends Handler {

    public interface SpeedListener {
        /**
         * Called every interval.
         * @param rxBytesPerInterval bytes received during interval
         * @param intervalMs interval in ms
         */
        void onSpeedUpdate(long rxBytesPerInterval, long intervalMs);
    }

    private WeakReference<SpeedListener> listenerRef;
    /**
     * Baseline taken at construction. start() takes it again, so the first delta covers only one
     * interval.
     */
    private long lastRxBytes = TrafficStats.getTotalRxBytes();
    private long intervalMs = 1000L;

    /**
     * The listener is held weakly, so the monitor never keeps it alive.
     */
    public NetworkSpeedMonitor(Looper looper, SpeedListener listener) {
        super(looper);
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Begin periodic monitoring with the given interval in ms.
     */
    public void start(long intervalMs) {
        this.intervalMs = intervalMs;
        this.lastRxBytes = TrafficStats.getTotalRxBytes();
        // send first message after interval
        removeMessages(2);
        // Clearing pending ticks first keeps a restart from running two tick chains at once.
        sendEmptyMessageDelayed(2, this.intervalMs);
    }

    /**
     * Stop monitoring and release callbacks.
     */
    public void stop() {
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        SpeedListener listener = listenerRef.get();
        if (listener == null) return; // no listener, do not reschedule
        switch (msg.what) {
            case 2:
                long currentRxBytes = TrafficStats.getTotalRxBytes();
                // The total is device-wide. For example, readings of 5,000,000 then 5,300,000
                // report 300,000 bytes for the interval.
                long diff = currentRxBytes - lastRxBytes;
                lastRxBytes = currentRxBytes;

                // notify listener
                listener.onSpeedUpdate(diff, intervalMs);

                // schedule next
                removeMessages(2);
                sendEmptyMessageDelayed(2, intervalMs);
                break;
            case 3:
                // Message 3 restarts with the current interval and resets the baseline.
                start(intervalMs);
                break;
        }
    }
}

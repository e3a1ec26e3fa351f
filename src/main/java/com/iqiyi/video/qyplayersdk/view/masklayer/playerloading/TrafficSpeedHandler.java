/*
 * A Handler that samples the device-wide received-byte count from TrafficStats on a timer and
 * reports the difference with the interval. It keeps its listener only weakly, so it does not hold
 * the listener in memory. Once the listener is collected, handleMessage returns without
 * rescheduling, which ends the loop.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerloading;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class TrafficSpeedHandler extends Handler {
    public interface SpeedListener {
        void onSpeedUpdate(long receivedBytes, long intervalMs);
    }

    /**
     * Weak reference, so a pending message does not keep the listener reachable.
     */
    private WeakReference<SpeedListener> listenerRef;
    private long lastRxBytes;
    private long intervalMs = 1000;

    public TrafficSpeedHandler(Looper looper, SpeedListener listener) {
        super(looper);
        listenerRef = new WeakReference<>(listener);
        lastRxBytes = TrafficStats.getTotalRxBytes();
    }

    public void startMonitoring(long intervalMillis) {
        this.intervalMs = intervalMillis;
        // Resets the baseline so the first reported delta covers only this interval.
        this.lastRxBytes = TrafficStats.getTotalRxBytes();
        // Clears any earlier tick so that only one timer loop runs.
        removeMessages(2);
        sendEmptyMessageDelayed(2, this.intervalMs);
    }

    public void stopMonitoring() {
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        SpeedListener listener = listenerRef.get();
        // Returns before rescheduling, so the sampling loop ends once the listener is gone.
        if (listener == null) return;

        switch (msg.what) {
            case 2: // 定时任务
                long totalRxBytes = TrafficStats.getTotalRxBytes();
                long deltaBytes = totalRxBytes - lastRxBytes;
                lastRxBytes = totalRxBytes;

                listener.onSpeedUpdate(deltaBytes, intervalMs);

                // 继续下一次测量
                removeMessages(2);
                sendEmptyMessageDelayed(2, intervalMs);
                break;
            case 3: // 重新开始测量
                // Restarts with the current interval, which resets the byte baseline.
                startMonitoring(intervalMs);
                break;
        }
    }
}

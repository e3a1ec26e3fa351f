/*
 * Receives play-duration reports: periodic ones through onCountdownProgress and the final one
 * through onCountdownEnd.
 */
package timing;

import app.statistics.events.BeatEventCallback;

/**
 * 云播时长上报的监听回调
 */
public interface CountdownListener {
    void onCountdownEnd(boolean videoOffline, int duration, long cost, long load, long prepare, BeatEventCallback cupidLoadEvent);

    void onCountdownProgress(int duration, long cost, long load, long prepare);
}

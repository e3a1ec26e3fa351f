package com.iqiyi.video.qyplayersdk.core;

/**
 * Receives live events: stream URLs, state changes, statistics and stop.
 */
public interface LiveCallback {

    /**
     * when get Live Stream urls
     */
    void onLiveStreamCallback(int stream_id, String file_info);

    /**
     * when live state changed
     */
    void onLiveState(int state);

    /**
     * when get Live Statistics
     */
    void onLiveStatistics(boolean enable, long buffer_duration, long buffer_length, long buffer_percent, String dw_speed);

    void onLiveStopped();

    /**
     * The core started playing the stream. Listeners that only follow the live state have
     * nothing to do here.
     */
    default void onPlayStart() {
    }
}

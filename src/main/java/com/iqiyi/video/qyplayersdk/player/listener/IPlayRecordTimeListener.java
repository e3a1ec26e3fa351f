package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Asks the page to update the play time it records: once a minute while playing, and on pause or stop.
 */
public interface IPlayRecordTimeListener {

    void updatePlayTimePerMinute(int minutes);

    void updatePlayTimeOnPauseOrStop();
}

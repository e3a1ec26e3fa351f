package com.galrivan.iv.player.touping.core;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;

import com.velreren.vertical.player.model.PlayerRate;

/**
 * The local player as a cast session drives it. A remote session holds one (set with
 * setListener) and passes the phone's commands to it; PlayerMessageHandler queues them on the
 * main thread and applies them to the host's playback controls.
 */
public interface PlayerControl {
    void stop();

    void setVolume(int volume);

    void setPlayerRate(PlayerRate rate);

    /**
     * Seeks by an offset from the current position; false when the command could not be queued.
     */
    boolean seekBy(int millis);

    /**
     * Seeks to an absolute position; false when the command could not be queued.
     */
    boolean seekTo(int millis);

    void release();

    void togglePlayPause();

    void setAudioTrack(AudioTrack track);

    int getDuration();

    int getPosition();

    void onSetDanmaku(boolean show);

    void onVolumeDown();

    void onVolumeUp();
}

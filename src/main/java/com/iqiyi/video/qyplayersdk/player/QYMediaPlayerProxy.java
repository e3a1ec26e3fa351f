package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.velreren.vertical.player.model.PlayerRate;

import java.util.List;

import org.teldetix.video.mode.PlayData;

/**
 * The media player as the player states drive it. A state checks whether a command is allowed
 * in it and then performs it here; the proxy does the work on the core without any state
 * checks of its own.
 */
public interface QYMediaPlayerProxy {

    /** Creates the player core when there is none yet. */
    void init();

    void playback(PlayData playData);

    void start();

    void pause();

    void stopPlayback();

    void releasePlayerCore();

    long getDuration();

    long getCurrentPosition();

    QYVideoInfo getVideoInfo();

    List<PlayerRate> getRestrictedRates();

    /**
     * The rates of the open video, or null when there are none yet; with refresh the core is
     * asked again instead of answering from what was read before.
     */
    BitRateInfo getNullableBitRateInfo(boolean refresh);

    SubtitleInfo getNullableSubtitleInfo();

    AudioTrackInfo getNullableAudioTrackInfo();
}

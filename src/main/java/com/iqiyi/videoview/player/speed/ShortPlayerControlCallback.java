/*
 * A narrower callback with only the state, video view, audio-mode UI, playing and speed-limit
 * calls, given to the short-video mask.
 */
package com.iqiyi.videoview.player.speed;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;

public interface ShortPlayerControlCallback {
    int getCurrentPlaySate();

    QYVideoView getCurrentQYVideoView();

    void updateAudioModeUI(boolean isCurrentPlayAudioMode);

    boolean isPlaying();

    void onSpeedLimit(boolean showTips);
}

/*
 * Declares the calls a speed mask presenter uses to query and drive full playback. The calls cover
 * play state, audio mode, the video view, play, pause and next, episode selection, seek-bar
 * progress events and a speed-limit notice. SpeedVideoMaskManager.createMask hands one to
 * DefaultSpeedVideoMask.
 */
package com.iqiyi.videoview.player.speed;

import android.widget.SeekBar;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;

public interface PlayerControlCallback {
    int getCurrentPlaySate();

    boolean isSurpportAudioMode();

    boolean isCurrentPlayAudioMode();

    QYVideoView getCurrentQYVideoView();

    boolean playNext();

    void selectEpisode(IVPlayerContract.IVPlayerMedia ivPlayerMedia, PlayerPB2NextData playerPB2Data);

    void updateAudioModeUI(boolean isCurrentPlayAudioMode);

    void pause();

    void performArcLimit();

    void start();

    boolean isArcPlayer();

    void onStartToSeek(int progress);

    void onStopToSeek(int progress);

    void onChangeProgressFromUser(int progressFromUser);

    boolean isMicroModel();

    boolean isPlaying();

    void onProgressChangedFromSeekBar(SeekBar seekBar, int progress, boolean fromUser);

    void onSpeedLimit(boolean showTips);
}

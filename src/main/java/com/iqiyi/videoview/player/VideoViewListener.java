package com.iqiyi.videoview.player;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;

import java.util.HashMap;

import org.teldetix.video.data.PlayerError;
import org.velreren.android.corejar.model.AbsBuyInfo;

import error.PlayerErrorV2;

/**
 * What the host of a video view hears from it: the play states, progress, errors, ads, audio
 * track changes and the VIP tip. Every method does nothing here, so a host overrides only what
 * it needs.
 */
public abstract class VideoViewListener {

    public void onInitFinish() {
    }

    public void onPrepared() {
    }

    public void onMovieStart() {
    }

    public void onMovieStartEnd() {
    }

    public void onPlaying() {
    }

    public void onPaused() {
    }

    public void onStopped() {
    }

    public void onCompletion() {
    }

    /** The previous video of a playlist finished and the next one takes over. */
    public void onPreviousVideoCompletion() {
    }

    public void onNextVideoPrepareStart() {
    }

    public void onProgressChanged(long progress) {
    }

    public void onSeekComplete() {
    }

    public void onBufferingUpdate(boolean buffering) {
    }

    public void onVideoSizeChanged(int width, int height) {
    }

    public void onError(PlayerError error) {
    }

    public void onErrorV2(PlayerErrorV2 error) {
    }

    public void onTrialWatchingEnd() {
    }

    /** A message about a live episode, see EPGLiveData. */
    public void onEpisodeMessage(int type, String message) {
    }

    public void onAdStateChange(int adState) {
    }

    public void onPlayerCupidAdStateChange(CupidAdState adState) {
    }

    public void onAdDataSourceReady(QYAdDataSource dataSource) {
    }

    /**
     * An ad UI event; true when the host handled it, so the player does nothing more.
     */
    public boolean onAdUIEvent(int event, Object params) {
        return false;
    }

    public void onAudioTrackChange(boolean success, AudioTrack oldTrack, AudioTrack newTrack) {
    }

    public void onPlayerUIShow(boolean show) {
    }

    public void onVolumeChanged(int volume) {
    }

    public void showOrHideLoading(boolean show) {
    }

    public void showVipTip(AbsBuyInfo buyInfo) {
    }

    public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
    }

    /**
     * Extra parameters for the content buy request; null for none.
     */
    public HashMap<String, String> getContentBuyExtendParameter() {
        return null;
    }
}

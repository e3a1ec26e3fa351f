package com.norvabex.sspsdk.player;

import android.media.MediaPlayer;

import com.norvabex.sspsdk.constant.AdEvent2;

/**
 * Keeps the player view that media events are reported back to, and moves it through its play
 * states: prepared (2, then 3 ready to start), playing once the first frame renders (4),
 * completed (8), and on a failure either a new attempt or error (-1) / timeout (11).
 */
class MediaListener implements MediaEventListener {
    final VideoPlayerView videoPlayer;

    MediaListener(VideoPlayerView player) {
        videoPlayer = player;
    }

    @Override
    public void onPrepared() {
        videoPlayer.state = 2;
        videoPlayer.onPlayStateChanged(2);
        videoPlayer.state = 3;
        videoPlayer.onPlayStateChanged(3);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            videoPlayer.state = 4;
            videoPlayer.onPlayStateChanged(4);
        }
    }

    @Override
    public void onCompletion() {
        videoPlayer.state = 8;
        videoPlayer.onPlayStateChanged(8);
    }

    @Override
    public void onError(int what, int extra) {
        boolean timedOut = what == MediaPlayer.MEDIA_ERROR_TIMED_OUT;
        AdEvent2 event = timedOut ? null : AdEvent2.AD_EVENT_FAILURE_HTTP_ERROR;
        if (VideoPlayerView.shouldRetry(videoPlayer, videoPlayer.requestTimes, event)) {
            videoPlayer.reset();
            videoPlayer.requestPlay();
            return;
        }
        int state = timedOut ? 11 : -1;
        videoPlayer.state = state;
        videoPlayer.onPlayStateChanged(state);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        BasePlayerView cover = videoPlayer.coverView;
        if (cover != null) {
            cover.onBufferingUpdate(percent, percent);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        videoPlayer.textureView.setVideoSize(width, height);
        BasePlayerView cover = videoPlayer.coverView;
        if (cover != null) {
            cover.onVideoSizeChanged(width, height);
        }
    }
}

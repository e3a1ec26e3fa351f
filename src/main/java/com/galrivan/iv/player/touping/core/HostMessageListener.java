package com.galrivan.iv.player.touping.core;

import android.text.TextUtils;

import com.landerel.gala.qimo.QimoExecutionResult;
import com.landerel.gala.util.MediaInfo;

/**
 * The cast receiver's message listener over the playback host that IPS keeps (read at each
 * message, so a host replaced by a later init4 gets the pushes): a video push starts a
 * PSRemoteSession on the host, stop, pause and resume go to the host as well. Every other
 * message is only logged, as in LoggingMessageListener.
 */
public class HostMessageListener extends LoggingMessageListener {

    /**
     * Only a push with a video to play (an episode or album id, or an address) is played; others
     * answer a failed result.
     */
    @Override
    public QimoExecutionResult onStart(MediaInfo mediaInfo) {
        super.onStart(mediaInfo);
        PlaybackHost host = IPS.getInstance().getPlaybackHost();
        if (host == null || mediaInfo == null || mediaInfo.videoInfo == null
                || TextUtils.isEmpty(mediaInfo.videoInfo.tvId) && TextUtils.isEmpty(mediaInfo.videoInfo.albumId)
                && TextUtils.isEmpty(mediaInfo.videoInfo.uri)) {
            return new QimoExecutionResult(false);
        }
        host.startSession(new PSRemoteSession(mediaInfo), mediaInfo);
        return new QimoExecutionResult(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        PlaybackHost host = IPS.getInstance().getPlaybackHost();
        if (host != null) {
            host.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PlaybackHost host = IPS.getInstance().getPlaybackHost();
        if (host != null) {
            host.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PlaybackHost host = IPS.getInstance().getPlaybackHost();
        if (host != null) {
            host.start();
        }
    }
}

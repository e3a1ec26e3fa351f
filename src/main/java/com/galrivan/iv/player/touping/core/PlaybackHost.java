package com.galrivan.iv.player.touping.core;

import com.landerel.gala.util.MediaInfo;

/**
 * The local side of casting: the cast service hands each new push to it as a RemoteSession with
 * the pushed media, and tells it when casting starts, pauses, changes state or is stopped.
 */
public interface PlaybackHost {
    void startSession(RemoteSession session, MediaInfo mediaInfo);

    void stopPlayback();

    void onStatusChange(int status);

    void start();

    void onPause();
}

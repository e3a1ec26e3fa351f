package com.iqiyi.video.qyplayersdk.core;

import error.PlayerErrorV2;
import org.teldetix.video.data.PlayerError;

/**
 * Receives playback events from the core player: prepared, buffering, size, position, errors and
 * completion.
 */
public interface PlayerCallback {


    /**
     * when video prepared
     */
    void onPrepared();

    /**
     * when buffering status changed
     *
     * @param status buffering
     */
    void onBufferingUpdate(boolean status);

    /**
     * when video size changes
     */
    void onVideoSizeChanged(int width, int height);

    /**
     * when video position changes
     */
    void onPositionUpdate(long position);

    /**
     * when play error occurs
     */
    void onError(PlayerError error);

    /**
     * Reports errors as PlayerErrorV2, separately from onError(PlayerError).
     */
    void onErrorV2(PlayerErrorV2 error);

    /**
     * when play completed normal
     */
    void onCompletion();
}

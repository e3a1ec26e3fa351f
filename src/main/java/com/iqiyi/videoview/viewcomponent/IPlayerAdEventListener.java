package com.iqiyi.videoview.viewcomponent;

/**
 * Follows the video for the ads laid over the player: told when the video starts and stops and
 * as its position moves.
 */
public interface IPlayerAdEventListener {

    void onVideoStart();

    void onVideoStop();

    /** The play position, in milliseconds. */
    void updateProgress(long progress);
}

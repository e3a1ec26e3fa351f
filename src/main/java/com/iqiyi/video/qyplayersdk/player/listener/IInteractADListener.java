package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * A page that follows interactive (branching video) ads; the ad facade keeps it.
 */
public interface IInteractADListener {

    /** The ad asks to seek to the time (ms); the answer is the position used, -1 for none. */
    default int onIVGSeekTo(int time) {
        return -1;
    }

    default void onIVGAdVideoChanged(String tvId) {
    }

    default void onIVGAdProgressChanged(String tvId, long progress) {
    }

    default void onIVGAdShow(String tvId) {
    }

    default void onIVGAdPlayEnd() {
    }

    default void onIVGAdVisibilityChanged(boolean isVisible) {
    }
}

package playback;

import ad.info.AdInfo;

/**
 * What a native ssp video (PlayerView) reports about the ad it plays. Every method does nothing
 * by default.
 */
public interface PlaybackListener {

    default void onPrepared(AdInfo ad) {
    }

    /** The first frame of the video showed; by default handed on to onStart. */
    default void onFirstFrame(AdInfo ad) {
        onStart(ad);
    }

    /** Playback started (the full-screen ad's name for the first frame). */
    default void onStart(AdInfo ad) {
    }

    /** By default handed on to onResume. */
    default void onResumed(AdInfo ad) {
        onResume(ad);
    }

    default void onResume(AdInfo ad) {
    }

    /** By default handed on to onPause. */
    default void onPaused(AdInfo ad) {
        onPause(ad);
    }

    default void onPause(AdInfo ad) {
    }

    /** By default handed on to onComplete. */
    default void onCompleted(AdInfo ad) {
        onComplete(ad);
    }

    default void onComplete(AdInfo ad) {
    }

    /** The play position moved; both in ms. */
    default void onProgress(AdInfo ad, long duration, long currentPosition) {
    }

    default void onError(AdInfo ad, int what, int extra) {
    }

    /** The playback volume changed (0..1); by default handed on to onVolumeChanged. */
    default void onProgress(AdInfo ad, float volume) {
        onVolumeChanged(ad, volume);
    }

    default void onVolumeChanged(AdInfo ad, float playVol) {
    }

    /** The player view was laid out again; its right and top edges. */
    default void onLayoutChanged(AdInfo ad, int right, int top) {
    }
}

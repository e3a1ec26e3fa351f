/*
 * Callbacks for player events: prepare, start, playing, pause, progress as position and duration,
 * stop, completion and error.
 */
package app.player3;

import org.teldetix.video.data.PlayerError;

public interface PlaybackListener {
    void onStart();

    void onProgress(long progress, long duration);

    void onStop();

    void onError(PlayerError error);

    void onCompletion();

    void onPrepared();

    void onPlaying();

    void onPaused();
}

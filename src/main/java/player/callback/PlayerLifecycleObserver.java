package player.callback;

import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;

/**
 * 播放器生命周期的回调
 */
public interface PlayerLifecycleObserver extends DefaultLifecycleObserver {

    /**
     * The view the arc player renders the shared video in.
     */
    View getVideoView();

    /**
     * The listener that hears the arc player's states (prepared, started, first frame, playing).
     */
    void setOnStateChangedListener(PlayerCallbacks.InfoCallback callback);

    /**
     * Plays the stream url from the position in milliseconds.
     */
    void play(String url, long startMs);
}

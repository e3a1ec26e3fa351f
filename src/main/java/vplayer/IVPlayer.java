package vplayer;

import android.view.View;

/**
 * A player of the vertical (short video) pages: a view that plays one video at a time and shows it
 * on its render view.
 */
public interface IVPlayer {

    /**
     * Length of the current video in milliseconds.
     */
    long getDuration();

    /**
     * Position in the current video in milliseconds.
     */
    long getCurrentTime();

    /**
     * Whether the video is playing now (not paused, stopped or loading).
     */
    boolean isPlaying();

    /**
     * The view the video is drawn on.
     */
    View getRenderView();

    /**
     * Stops the player's work and lets go of what it holds.
     */
    void release();
}

package callback;

/**
 * What the video of an ssp reward ad reports to its page: each play state the player enters and
 * the playing position.
 */
public interface PlayerCallback {

    /** The player's state (see the ssp VideoPlayerView for the values). */
    void onPlayStateChanged(int state);

    /** The playing position in ms. */
    default void updateProgress(int progressMs) {
    }
}

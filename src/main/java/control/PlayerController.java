package control;

import com.velreren.vertical.player.BaseVPlayer;

/**
 * The host of the short-video pages: it owns the one player the pages share and moves between
 * the videos. Each page reaches it through its parent fragment to drive playback from its own
 * controls.
 */
public interface PlayerController {

    /**
     * Moves to the next video.
     */
    void playNext();

    /**
     * Moves to the previous video.
     */
    void playPrevious();

    /**
     * Pauses a playing video or plays a paused one, as a tap on the player does.
     */
    void onPlayerTapToggle();

    /**
     * The shared player, null before it is made.
     */
    BaseVPlayer getPlayerView();

    /**
     * Tells the host how the page's controls are being used: 0 for plain use, 1 while the video is
     * sought with the remote's keys. Hosts with nothing to change ignore it.
     */
    default void setControlMode(int mode) {
    }
}

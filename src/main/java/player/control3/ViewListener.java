package player.control3;

/**
 * Watches the render view of a player core for the page that hosts it. QYVideoView hands it on
 * as the audio-track interceptor and the core keeps it with its view (setViewListener).
 */
public interface ViewListener {
}

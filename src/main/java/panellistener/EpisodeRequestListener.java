package panellistener;

/**
 * Hears the answer of an episode-list request made for the player's episode panel.
 */
public interface EpisodeRequestListener {
}

package panellistener;

/**
 * The episode-list listener the floating player's presenter keeps; it needs no callback of its
 * own.
 */
public class EpisodeRequestListenerImpl implements EpisodeRequestListener {
}

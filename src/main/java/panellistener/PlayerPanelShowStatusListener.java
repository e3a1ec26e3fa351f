package panellistener;

/**
 * Hears when the player's control panels show or hide. The video view and its presenters keep one
 * for the page that hosts the player.
 */
public interface PlayerPanelShowStatusListener {
}

package video;

import org.velreren.basecard.common.config.ConfigMarker;

/**
 * The card page's video manager, a card context service ("ICardVideoManager"): it knows the card
 * video player that is playing now, so a scrolled row can pass its scroll events on to it.
 */
public interface VideoManager extends ConfigMarker {

    /**
     * The player playing now (a card video player, often a ScrollObserver), or null.
     */
    Object getCurrentPlayer();

    /**
     * Same as getCurrentPlayer.
     */
    default Object getCurrentVideo() {
        return getCurrentPlayer();
    }
}

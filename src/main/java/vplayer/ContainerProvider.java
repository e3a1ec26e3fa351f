package vplayer;

/**
 * Handed to a vertical player by the page that hosts it, so the player can place its extra layers
 * (ads, masks) in the page's own containers. Players that need no extra container ignore it.
 */
public interface ContainerProvider {
}

package player.diamond;

/**
 * A view of the diamond (VIP content) layer: the advance tip or the show layer.
 */
public interface DiamondView {
}

package masklayer;

/**
 * A page's hook on the player's mask layers; the video view hands it to its presenter, which
 * keeps it while the page lives.
 */
public interface MaskLayerInterceptor {
}

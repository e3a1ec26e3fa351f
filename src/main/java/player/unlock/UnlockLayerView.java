package player.unlock;

/**
 * The view side of the unlock layer, as the mask layers find it through the layer presenter's
 * getView.
 */
public interface UnlockLayerView {
}

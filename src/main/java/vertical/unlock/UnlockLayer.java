package vertical.unlock;

import vertical.layer.Layer;

/**
 * The unlock layer as LayerDispatcher sees it; UnlockPresenter is both the layer and its own
 * createLayer result.
 */
public interface UnlockLayer extends Layer {
}

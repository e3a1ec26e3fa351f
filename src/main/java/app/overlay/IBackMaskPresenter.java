package app.overlay;

import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerView;

/**
 * The back mask layer's presenter as the mask layer manager drives it: the plain mask layer
 * calls, nothing more. MaskLayerPresenter is also its own view of this type.
 */
public interface IBackMaskPresenter extends MaskLayerView {
}

package app.audio2;

/**
 * The view of a VIP mask layer (what the layer's getIView returns), as BaseVipPresenter and the
 * presenters over it drive it.
 */
public interface IVipView extends MaskLayerView {
}

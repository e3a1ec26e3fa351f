package player.mask;

import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerView;

/**
 * View contract of the ad-block mask layer presenter: the common mask-layer callbacks plus the
 * layer-type change that the layer reports back.
 */
public interface MaskLayerPresenter extends MaskLayerView {

    /** Called by the layer when its layer type changes; type 1 means playback must stop. */
    void onLayerTypeChanged(int type);
}

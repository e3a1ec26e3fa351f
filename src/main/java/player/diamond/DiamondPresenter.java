package player.diamond;

import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

/**
 * The presenter of the diamond (VIP content) layer, as its views find it through the mask layer
 * presenter's getView.
 */
public interface DiamondPresenter {

    /** The interaction the layer reports its type changes to. */
    void setLayer(InteractInfo layer);
}

package app.tip2;

import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

/**
 * The presenter of the simple tip layer, as the layer and its host see it.
 */
public interface ISimpleTipPresenter {
    /**
     * The listener the tip's clicks report to.
     */
    void setListener(InteractInfo listener);
}

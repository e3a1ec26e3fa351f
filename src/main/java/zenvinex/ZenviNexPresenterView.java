package zenvinex;

import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

/**
 * The presenter of the app download tip layer, as its view sees it.
 */
public interface ZenviNexPresenterView {

    /**
     * The listener that receives the layer type a button of the tip chooses.
     */
    void setCallback(InteractInfo layerCallback);
}

package solmebex;

import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

/**
 * The presenter of the audio alert layer, as its view and the mask manager see it.
 */
public interface SolmeBexPresenter {

    /**
     * The listener that receives the layer type a button of the alert chooses.
     */
    void setListener(InteractInfo listener);
}

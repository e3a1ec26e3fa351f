package app.tennis;

import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

/**
 * The tennis info presenter as its layer and host see it.
 */
public interface TennisPresenterApi {
    void show();

    void hide();

    boolean isShowing();

    /**
     * The listener the layer's clicks report to.
     */
    void setLayerListener(InteractInfo interactInfo);
}

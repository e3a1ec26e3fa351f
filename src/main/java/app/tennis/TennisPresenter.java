/*
 * Connects the tennis layer to the player: it registers itself as the layer's presenter and
 * forwards the layer type of each click to the interaction listener. show, hide and isShowing
 * delegate to the layer, and release hides it and drops the listener and video view.
 */
package app.tennis;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

public class TennisPresenter extends AbsMaskLayerPresenter<TennisPresenterApi> implements TennisPresenterApi {
    private InteractInfo layerListener;
    private QYVideoView videoView;

    public TennisPresenter(AbsPelraVoLayer absPelraVoLayer, QYVideoView qYVideoView) {
        this.maskLayer = Preconditions.requireNonNull(absPelraVoLayer, "TennisInfoView cannot be null");
        this.videoView = Preconditions.requireNonNull(qYVideoView, "QYVideoView cannot be null");
        // Registering here is what lets the layer's button clicks reach onLayerTypeChanged.
        this.maskLayer.setPresenter(this);
    }

    @Override
    public void onLayerTypeChanged(int layerType) {
        // Clicks before setLayerListener or after release() find no listener and are dropped.
        if (this.layerListener != null) {
            this.layerListener.setInteractType(layerType);
        }
    }

    @Override
    public TennisPresenterApi getView() {
        return this;
    }

    @Override
    public void hide() {
        AbsPelraVoLayer absPelraVoLayer = this.maskLayer;
        if (absPelraVoLayer != null) {
            absPelraVoLayer.hide();
        }
    }

    @Override
    public boolean isShowing() {
        AbsPelraVoLayer absPelraVoLayer = this.maskLayer;
        if (absPelraVoLayer != null) {
            return absPelraVoLayer.isShowing();
        }
        // Returns false when no layer is set.
        return false;
    }

    @Override
    public void renderWithData() {
    }

    @Override
    public void setLayerListener(InteractInfo interactInfo) {
        this.layerListener = interactInfo;
    }

    @Override
    public void show() {
        AbsPelraVoLayer absPelraVoLayer = this.maskLayer;
        if (absPelraVoLayer != null) {
            absPelraVoLayer.show();
        }
    }

    @Override
    public void release() {
        AbsPelraVoLayer absPelraVoLayer = this.maskLayer;
        // Hides only a visible layer, then clears the listener and video view references.
        if (absPelraVoLayer != null && absPelraVoLayer.isShowing()) {
            this.maskLayer.hide();
        }
        this.layerListener = null;
        this.videoView = null;
    }
}

/*
 * Connects a mask layer to interaction callbacks. It registers itself as the layer's presenter,
 * forwards each layer type reported by a click to the InteractInfo listener, and passes show, hide
 * and isShowing through to the layer. release hides a showing layer and drops the listener and the
 * video view but keeps the layer.
 */
package app.overlay;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

public class MaskLayerPresenter extends AbsMaskLayerPresenter<IBackMaskPresenter> implements IBackMaskPresenter {

    private InteractInfo listener;
    private QYVideoView videoView;

    public MaskLayerPresenter(AbsPelraVoLayer maskLayer, QYVideoView videoView) {
        // Both arguments are checked with Preconditions.requireNonNull before the layer is wired
        // to this presenter.
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "SportButInfoView cannot be null");
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        this.maskLayer.setPresenter(this);
    }

    @Override
    public void onLayerTypeChanged(int layerType) {
        // Clicks before setListener or after release() find no listener and are dropped.
        if (listener != null) {
            listener.setInteractType(layerType);
        }
    }

    @Override
    public IBackMaskPresenter getView() {
        return this;
    }

    @Override
    public void hide() {
        if (maskLayer != null) {
            maskLayer.hide();
        }
    }

    @Override
    public boolean isShowing() {
        return maskLayer != null && maskLayer.isShowing();
    }

    @Override
    public void onRightPanelShowOrHide(boolean show, int panelWidth) {
    }

    @Override
    public void renderWithData() {
    }

    @Override
    public void setListener(InteractInfo listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        // The layer stays set, so show still works after release, but clicks are no longer
        // forwarded until setListener is called again.
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        listener = null;
        videoView = null;
    }

    @Override
    public void show() {
        if (maskLayer != null) {
            maskLayer.show();
        }
    }
}

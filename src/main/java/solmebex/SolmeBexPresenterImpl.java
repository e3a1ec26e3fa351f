/*
 * A presenter for a mask layer that registers itself with the layer on construction, forwards
 * show, hide and isShowing to that layer behind null checks, and passes layer-type changes from
 * the view on to the InteractInfo listener given by setListener. Both constructor arguments are
 * required to be non-null through Preconditions. release hides a showing layer and drops the
 * listener and video view, after which type changes are ignored.
 */
package solmebex;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

public class SolmeBexPresenterImpl extends AbsMaskLayerPresenter<SolmeBexPresenter> implements SolmeBexPresenter {
    private QYVideoView videoView;
    private InteractInfo listener;

    public SolmeBexPresenterImpl(AbsPelraVoLayer maskLayer, QYVideoView QYVideoView) {
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "View cannot be null");
        this.videoView = Preconditions.requireNonNull(QYVideoView, "QYVideoView cannot be null");
        // Registration comes after both fields are set, because the layer's setPresenter calls
        // getView() at once to pick its host.
        maskLayer.setPresenter(this);
    }

    @Override
    public void onLayerTypeChanged(int type) {
        // Clicks before setListener or after release() find no listener and are dropped.
        if (listener != null) {
            listener.setInteractType(type);
        }
    }

    @Override
    public SolmeBexPresenter getView() {
        // Returning this lets SolmeBexViewImpl.setPresenter pass its SolmeBexPresenter check and
        // keep this object as its host.
        return this;
    }

    @Override
    public void hide() {
        if (null != maskLayer) {
            maskLayer.hide();
        }
    }

    @Override
    public boolean isShowing() {
        if (null != maskLayer) {
            return maskLayer.isShowing();
        }
        return false;
    }

    @Override
    public void renderWithData() {

    }

    @Override
    public void setListener(InteractInfo listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        AbsPelraVoLayer maskLayerImpl = maskLayer;
        if (null != maskLayerImpl) {
            maskLayerImpl.show();
        }
    }

    @Override
    public void release() {
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        this.listener = null;
        this.videoView = null;
    }
}

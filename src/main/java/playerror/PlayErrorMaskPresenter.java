package playerror;

import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

/**
 * Presenter of the play error layer that MaskLayerStore builds for layer type 21, when no video
 * view is at hand: it shows and hides the layer and passes the layer type its buttons choose on
 * to the interact listener.
 */
public class PlayErrorMaskPresenter extends AbsMaskLayerPresenter<PlayErrorMaskPresenter> {

    private InteractInfo interactInfo;

    public PlayErrorMaskPresenter(AbsPelraVoLayer maskLayer) {
        this.maskLayer = maskLayer;
        if (maskLayer != null) {
            maskLayer.setPresenter(this);
        }
    }

    @Override
    public PlayErrorMaskPresenter getView() {
        return this;
    }

    @Override
    public void onLayerTypeChanged(int type) {
        if (interactInfo != null) {
            interactInfo.setInteractType(type);
        }
    }

    @Override
    public void setInteractInfo(InteractInfo info) {
        this.interactInfo = info;
    }

    @Override
    public void setInteractListener(InteractInfo listener) {
        this.interactInfo = listener;
    }

    @Override
    public void show() {
        if (maskLayer != null) {
            maskLayer.show();
        }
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
    public void release() {
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        interactInfo = null;
    }
}

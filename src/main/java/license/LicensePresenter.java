package license;

import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

/**
 * Presenter of the licence mask: shows and hides it and passes layer types from it to the
 * interact listener. It needs no video view, as the mask only shows a message.
 */
public class LicensePresenter extends AbsMaskLayerPresenter<LicensePresenter> {

    private InteractInfo interactInfo;

    public LicensePresenter(AbsPelraVoLayer maskLayer) {
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "LicenseMaskView cannot be null");
        this.maskLayer.setPresenter(this);
    }

    @Override
    public LicensePresenter getView() {
        return this;
    }

    @Override
    public void setInteractInfo(InteractInfo info) {
        this.interactInfo = info;
    }

    @Override
    public void onLayerTypeChanged(int type) {
        if (interactInfo != null) {
            interactInfo.setInteractType(type);
        }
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

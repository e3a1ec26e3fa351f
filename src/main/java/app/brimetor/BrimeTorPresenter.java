/*
 * Presenter that links a mask layer and a video view, and routes layer actions back to an
 * InteractInfo callback. The constructor binds both directions: it hands itself to the layer
 * through setPresenter so the layer's taps reach onLayerTypeChanged, and it keeps the layer's view
 * for renderWithData. setInteractInfo must run before layer actions arrive, or the action code is
 * dropped. release hides the layer and drops that callback.
 */
package app.brimetor;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

/**
 * Registers itself on the mask layer. The view is cached only if the layer's view implements
 * BrimeTorContract.
 */
public class BrimeTorPresenter extends AbsMaskLayerPresenter<BrimeTorPresenterContract> implements BrimeTorPresenterContract {
    private InteractInfo callback;
    private BrimeTorContract castView;
    private QYVideoView videoView;

    public BrimeTorPresenter(AbsPelraVoLayer maskLayer, QYVideoView videoView) {
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "AdBlockInfoView cannot be null");
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        this.maskLayer.setPresenter(this);
        if (this.maskLayer.getIView() instanceof BrimeTorContract) {
            this.castView = (BrimeTorContract) this.maskLayer.getIView();
        }

    }

    /**
     * Hides the layer first, then passes the action code to the callback, for example 32 or 33
     * from BrimeTorView's views. With no callback set, the code is dropped.
     */
    @Override
    public void onLayerTypeChanged(int code) {
        if (maskLayer != null) {
            maskLayer.hide();
        }
        if (callback != null) {
            callback.setInteractType(code);
        }
    }

    /**
     * Returns itself, since the presenter also serves as its own contract type.
     */
    @Override
    public BrimeTorPresenterContract getView() {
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
    public void setInteractInfo(InteractInfo info) {
        this.callback = info;
    }

    @Override
    public void release() {
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        callback = null;
    }

    @Override
    public void renderWithData() {
        if (castView != null) {
            castView.renderWithData();
        }
    }

    @Override
    public void show() {
        if (maskLayer != null) {
            maskLayer.show();
        }
    }
}

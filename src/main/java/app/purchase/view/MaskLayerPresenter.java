package app.purchase.view;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.a_2;
import com.iqiyi.video.qyplayersdk.view.masklayer.b_2;
import com.iqiyi.video.qyplayersdk.view.masklayer.e_2;

import app.player2.Preconditions;

/**
 * Presenter that links a mask layer with its video view and forwards layer events to the listener.
 */
public class MaskLayerPresenter extends b_2<MaskPresenter> implements MaskPresenter {

    /**
     * Cleared by release(). Layers that read it afterwards get null and skip their rendering.
     */
    private QYVideoView videoView;
    private e_2 maskListener;

    public MaskLayerPresenter(a_2 maskLayer, QYVideoView qyVideoView) {
        // Both arguments must be non-null or construction fails.
        this.a = Preconditions.requireNonNull(maskLayer, "SportButInfoView cannot be null");
        this.videoView = Preconditions.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        this.a.setPresenter(this);
    }

    @Override
    public void I(int type) {
        // Events are dropped until a listener is set through j.
        if (null != maskListener) {
            maskListener.a(type);
        }
    }

    @Override
    public void J(int event, Bundle bundle) {
        if (null != maskListener) {
            maskListener.b(event, bundle);
        }
    }

    /**
     * Layers cast this result to MaskLayerPresenter to reach getVideoView().
     */
    @Override
    public MaskPresenter x() {
        return this;
    }

    public QYVideoView getVideoView(){
        return videoView;
    }

    @Override
    public void hide() {
        if (null != a) {
            a.hide();
        }
    }

    @Override
    public boolean isShowing() {
        if (null != a) {
            return a.isShowing();
        } else {
            return false;
        }
    }

    @Override
    public void j(e_2 maskInfo) {
        maskListener = maskInfo;
    }

    @Override
    public void release() {
        // Hides first, then drops the listener and the video view. Later events go nowhere and
        // later renders find no video view.
        if (null != a && a.isShowing()) {
            a.hide();
        }
        maskListener = null;
        videoView = null;
    }

    /**
     * Rendering happens in the layer's own show(), not here.
     */
    @Override
    public void renderWithData() {

    }

    @Override
    public void show() {
        if (null != a) {
            a.show();
        }
    }
}

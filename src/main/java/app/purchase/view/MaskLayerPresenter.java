/*
 * Connects a mask layer view to a QYVideoView and relays the layer's events to a listener. The
 * constructor requires both to be non-null, stores them and registers itself as the layer's
 * presenter. onLayerTypeChanged and onLayerEvent forward to whichever InteractInfo was last passed
 * to setInteractInfo, and show, hide and isShowing delegate to the layer. getView returns this
 * object, which the layer views cast back to reach getVideoView. release hides a visible layer and
 * clears the listener and the video view, so getVideoView returns null afterwards.
 */
package app.purchase.view;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

/**
 * Presenter that links a mask layer with its video view and forwards layer events to the listener.
 */
public class MaskLayerPresenter extends AbsMaskLayerPresenter<MaskPresenter> implements MaskPresenter {

    private QYVideoView videoView;
    private InteractInfo maskListener;

    public MaskLayerPresenter(AbsPelraVoLayer maskLayer, QYVideoView qyVideoView) {
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "SportButInfoView cannot be null");
        this.videoView = Preconditions.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        // Wires the layer back to this presenter so its click listeners and renderWithData can
        // reach onLayerTypeChanged, onLayerEvent and getVideoView.
        this.maskLayer.setPresenter(this);
    }

    @Override
    public void onLayerTypeChanged(int type) {
        // Events are dropped until a listener is set through setInteractInfo.
        if (null != maskListener) {
            maskListener.setInteractType(type);
        }
    }

    @Override
    public void onLayerEvent(int event, Bundle bundle) {
        if (null != maskListener) {
            maskListener.notifyInteract(event, bundle);
        }
    }

    @Override
    public MaskPresenter getView() {
        return this;
    }

    public QYVideoView getVideoView(){
        return videoView;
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
        } else {
            return false;
        }
    }

    @Override
    public void setInteractInfo(InteractInfo maskInfo) {
        // A later call replaces the earlier listener, and passing null stops forwarding again.
        maskListener = maskInfo;
    }

    @Override
    public void release() {
        if (null != maskLayer && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        maskListener = null;
        videoView = null;
    }

    @Override
    public void renderWithData() {

    }

    @Override
    public void show() {
        if (null != maskLayer) {
            maskLayer.show();
        }
    }
}

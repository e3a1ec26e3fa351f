/*
 * Controls a tip mask layer over the video view. The constructor requires a non-null layer and a
 * non-null video view, then links the layer back to this presenter. show and hide forward to the
 * layer. Layer type 1 hides the layer, stops playback and reports the type to the listener; other
 * types are ignored.
 */
package app.tip2;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

/**
 * 播放页面提示view
 *
 */
public class SimpleTipPresenter extends AbsMaskLayerPresenter<ISimpleTipPresenter> implements ISimpleTipPresenter {

    private InteractInfo listener;
    private QYVideoView videoView;

    @Override
    public ISimpleTipPresenter getView() {
        return this;
    }

    public SimpleTipPresenter(AbsPelraVoLayer pelraVoLayer, QYVideoView videoView) {
        // maskLayer is set non-null here, which is why isShowing calls it without a check.
        this.maskLayer = Preconditions.requireNonNull(pelraVoLayer, "PlayerSimpleTipView cannot be null");
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoVIew cannot be null");
        this.maskLayer.setPresenter(this);
    }

    @Override
    public void setListener(InteractInfo listener) {
        this.listener = listener;
    }

    @Override
    public void renderWithData() {

    }

    @Override
    public void release() {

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
        return maskLayer.isShowing();
    }

    @Override
    public void onRightPanelShowOrHide(boolean isShow, int type) {

    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int width, int height) {
        super.onScreenSizeChanged(isFullScreen, width, height);
    }

    @Override
    public void onLayerTypeChanged(int layerType) {
        // The view's back image sends type 1, so pressing back ends playback through this path.
        if (layerType == 1) {
            if (maskLayer != null) {
                maskLayer.hide();
            }
            if (videoView != null) {
                // Stops playback with the argument true.
                videoView.stopPlayback(true);
            }
            if (listener != null) {
                // Nothing is reported until setListener has been called.
                listener.setInteractType(layerType);
            }
        }
    }
}

/*
 * Presenter that binds a mask layer to the video view: the constructor registers it as the layer's
 * presenter, show, hide and renderWithData are forwarded to the layer or its view, and layer type
 * changes are handled here. Type 1 stops playback, and every type is then passed to the
 * InteractInfo set through setInteractInfo, if any. release hides a showing layer and drops that
 * InteractInfo.
 */
package player.mask;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

public class AdBlockPresenter extends AbsMaskLayerPresenter<MaskLayerPresenter> implements MaskLayerPresenter {
    private InteractInfo callback;
    private DataRenderer renderer;

    private QYVideoView videoView;

    public AdBlockPresenter(AbsPelraVoLayer layer, QYVideoView videoView) {
        this.maskLayer = Preconditions.requireNonNull(layer, "AdBlockInfoView cannot be null");
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        this.maskLayer.setPresenter(this);
        // Renderer stays null when the layer's view is not a DataRenderer, which turns
        // renderWithData into a no-op.
        if (this.maskLayer.getIView() instanceof DataRenderer) {
            this.renderer = (DataRenderer) this.maskLayer.getIView();
        }

    }

    @Override
    public void onLayerTypeChanged(int type) {
        // CountdownAdView sends 1 from its back image and 12 when its countdown ends; only 1 stops
        // playback here.
        if (type == 1) {
            videoView.stopPlayback(true);
        }
        if (this.callback != null) {
            this.callback.setInteractType(type);
        }
    }

    @Override
    public MaskLayerPresenter getView() {
        return this;
    }

    @Override
    public void hide() {
        if (this.maskLayer != null) {
            this.maskLayer.hide();
        }
    }

    @Override
    public boolean isShowing() {
        return this.maskLayer != null ? this.maskLayer.isShowing() : false;
    }

    @Override
    public void setInteractInfo(InteractInfo info) {
        this.callback = info;
    }

    @Override
    public void release() {
        if (this.maskLayer != null && this.maskLayer.isShowing()) {
            this.maskLayer.hide();
        }

        this.callback = null;
    }

    @Override
    public void renderWithData() {
        if (this.renderer != null) {
            this.renderer.renderWithData();
        }
    }

    @Override
    public void show() {
        if (this.maskLayer != null) {
            this.maskLayer.show();
        }
    }
}

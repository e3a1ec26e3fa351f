/*
 * Drives a mask layer. It binds itself to the layer when constructed and passes show, hide and
 * isShowing calls through to it. Clicks on the layer arrive as interaction types, which are
 * written into the InteractInfo given by setLayer.
 */
package player.diamond;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

public class DiamondPresenterImpl extends AbsMaskLayerPresenter<DiamondPresenter> implements DiamondPresenter {

    private InteractInfo layer;
    private QYVideoView videoView;

    /**
     * Both arguments must be non-null; setPresenter then links the layer back, so the layer's
     * clicks reach onLayerTypeChanged here.
     */
    public DiamondPresenterImpl(AbsPelraVoLayer maskLayer, QYVideoView videoView) {
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "View cannot be null");
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        this.maskLayer.setPresenter(this);
    }

    @Override
    public void renderWithData() {

    }

    @Override
    public void onLayerTypeChanged(int type) {
        // Needs setLayer to have been called with a non-null InteractInfo; after release() the
        // field is null again.
        layer.setInteractType(type);
    }

    @Override
    public DiamondPresenter getView() {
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
        if (maskLayer != null) {
            return maskLayer.isShowing();
        }
        return false;
    }

    @Override
    public void onRightPanelShowOrHide(boolean status, int type) {

    }

    @Override
    public void release() {
        // Hides a visible layer before dropping the InteractInfo and the video view; maskLayer
        // itself is kept, so show() still works afterwards.
        if (maskLayer != null) {
            if (maskLayer.isShowing()) {
                maskLayer.hide();
            }
        }
        layer = null;
        videoView = null;

    }

    @Override
    public void setLayer(InteractInfo layer) {
        this.layer = layer;

    }

    @Override
    public void show() {
        if (maskLayer != null) {
            maskLayer.show();
        }
    }


}

/*
 * Presenter for the child-mode mask layer. It forwards the layer's button clicks, as layer type
 * codes, to an InteractInfo listener, and passes show, hide and isShowing through to the layer.
 */
package maskview;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

public class ChildModeMaskPresenter extends AbsMaskLayerPresenter<ChildModeMaskPresenter> {

    private QYVideoView videoView;
    private InteractInfo eventListener;

    public ChildModeMaskPresenter(AbsPelraVoLayer view, QYVideoView videoView) {
        // Both arguments are required. The presenter then registers itself on the layer so that
        // the layer's click handlers can reach onLayerTypeChanged.
        maskLayer = Preconditions.requireNonNull(view, "View cannot be null");
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        maskLayer.setPresenter(this);
    }

    @Override
    public void onLayerTypeChanged(int type) {
        // Clicks before setInteractListener or after release() find no listener and are dropped.
        if (eventListener != null) {
            eventListener.setInteractType(type);
        }
    }

    @Override
    public ChildModeMaskPresenter getView() {
        return this;
    }

    @Override
    public void hide() {
        if (maskLayer != null)
            maskLayer.hide();
    }

    @Override
    public boolean isShowing() {
        if (maskLayer != null) {
            return maskLayer.isShowing();
        }
        return false;
    }

    @Override
    public void show() {
        if (maskLayer != null)
            maskLayer.show();
    }

    @Override
    public void renderWithData() {

    }

    @Override
    public void setInteractListener(InteractInfo listener) {
        eventListener = listener;
    }

    @Override
    public void release() {
        // The layer is hidden but kept, so show still works after release; only the listener and
        // video view references are dropped.
        if (maskLayer != null && maskLayer.isShowing())
            maskLayer.hide();
        eventListener = null;
        videoView = null;
    }
}

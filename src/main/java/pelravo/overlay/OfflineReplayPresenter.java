/*
 * Presenter for the replay mask. It registers itself with the layer, and because getView returns
 * this presenter, a BaseMaskView layer picks it up as its PlayerInfoProvider and reads the video's
 * PlayerInfo through it. Layer type codes from clicks are forwarded to the InteractInfo listener.
 */
package pelravo.overlay;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

public class OfflineReplayPresenter extends AbsMaskLayerPresenter<PlayerInfoProvider> implements PlayerInfoProvider {
    private InteractInfo           listener;
    private QYVideoView            videoView;

    public OfflineReplayPresenter(AbsPelraVoLayer maskLayer, QYVideoView videoView) {
        // Both arguments are required; a null for either fails before the layer is given this
        // presenter.
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "OfflineReplayView cannot be null");
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        this.maskLayer.setPresenter(this);
    }

    @Override
    public void onLayerTypeChanged(int type) {
        if (listener != null) {
            listener.setInteractType(type);
        }
    }


    @Override
    public PlayerInfoProvider getView() {
        return this;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        if(videoView!=null){
            // Passes through the video view's PlayerInfo, which may be null.
            return videoView.getNullablePlayerInfo();
        }
        return null;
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
    public void onRightPanelShowOrHide(boolean show, int type) {

    }

    @Override
    public void release() {
        // Hides whether or not the layer is showing, then stops forwarding layer types until a new
        // listener is set.
        if (maskLayer != null) {
            maskLayer.hide();
        }
        listener = null;
    }

    @Override
    public void renderWithData() {
    }

    @Override
    public void setInteractInfo(InteractInfo listener) {
        this.listener = listener;
    }


    @Override
    public void show() {
        if (maskLayer != null) {
            maskLayer.show();
        }
    }

}

/*
 * Presenter for a ZenviNexView mask layer: it links itself to the layer at construction, forwards
 * show, hide and isShowing to it, and passes layer-type changes from the layer to an InteractInfo
 * callback. renderWithData pulls the current PlayerInfo from the QYVideoView and binds it to the
 * layer.
 */
package zenvinex;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

public class ZenviNexPresenter extends AbsMaskLayerPresenter<ZenviNexPresenterView> implements ZenviNexPresenterView {

    private QYVideoView videoView;

    private ZenviNexView tipView;

    private InteractInfo layerCallback;

    public ZenviNexPresenter(AbsPelraVoLayer maskLayer, QYVideoView videoView) {
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "ZenviNexPresenter cannot be null");
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        // Registering here gives the layer a presenter for its click handlers; the layer then
        // reads this object back through getView.
        this.maskLayer.setPresenter(this);
        // If the layer is not an ZenviNexView, renderWithData binds nothing.
        if (maskLayer instanceof ZenviNexView) {
            tipView = (ZenviNexView) maskLayer;
        }
    }

    @Override
    public void onLayerTypeChanged(int maskLayerType) {
        // Changes that arrive before setCallback or after release are dropped.
        if (layerCallback != null) {
            layerCallback.setInteractType(maskLayerType);
        }
    }

    @Override
    public ZenviNexPresenterView getView() {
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
    public void setCallback(InteractInfo layerCallback) {
        this.layerCallback = layerCallback;
    }


    @Override
    public void release() {
        if (maskLayer != null) {
            maskLayer.hide();
        }
        // Clearing the callback stops later layer clicks from reaching the old InteractInfo.
        this.layerCallback = null;
    }

    @Override
    public void renderWithData() {
        IMaskLayerDataSource dataSource = videoView.getMaskLayerDataSource();
        if (tipView != null) {
            dataSource.getZenviNexLayerData();
            // Tip data is bound as null, and a null PlayerInfo from getNullablePlayerInfo makes
            // the layer hide its album image.
            tipView.bindTipData(null);
            tipView.bindPlayerInfo(videoView.getNullablePlayerInfo());
        }
    }

    @Override
    public void show() {
        if (maskLayer != null) {
            maskLayer.show();
        }
    }
}

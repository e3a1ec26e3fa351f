package cinema;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import org.velreren.android.corejar.model.BuyInfo;

import app.cinema.buy.ElreLioBuyLayer;
import app.cinema.buy.LannoNiaBuyLayer;
import app.player2.Preconditions;
import contentbuy.BizController;
import contentbuy.ContentBuy;

/**
 * Drives the cloud cinema ticket layer (MaskLayerManager2 type 3): renders the content buy answer
 * of the video into the layer and passes the layer's clicks on as layer types. newCloud tells
 * which of the two layers it was given: LannoNiaBuyLayer for the new cloud flow,
 * ElreLioBuyLayer otherwise.
 */
public class CloudCinemaBuyPresenter extends AbsMaskLayerPresenter<CloudCinemaBuyPresenter> {

    private final boolean newCloud;
    private QYVideoView videoView;
    private InteractInfo interactInfo;

    public CloudCinemaBuyPresenter(AbsPelraVoLayer maskLayer, QYVideoView videoView, boolean newCloud) {
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "CloudCinemaBuyLayer cannot be null");
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        this.newCloud = newCloud;
        // Registered last, so clicks reach onLayerTypeChanged once construction ends.
        this.maskLayer.setPresenter(this);
    }

    @Override
    public CloudCinemaBuyPresenter getView() {
        return this;
    }

    @Override
    public void setInteractInfo(InteractInfo info) {
        this.interactInfo = info;
    }

    @Override
    public void onLayerTypeChanged(int type) {
        // Dropped until setInteractInfo supplies a target.
        if (interactInfo != null) {
            interactInfo.setInteractType(type);
        }
    }

    /**
     * Renders the buy info of the video's content buy; nothing is rendered when any link is
     * missing or after release.
     */
    @Override
    public void renderWithData() {
        if (videoView == null || maskLayer == null) {
            return;
        }
        ContentBuy contentBuy = videoView.getContentBuy();
        BizController bizController = contentBuy != null ? contentBuy.getBizController() : null;
        BuyInfo buyInfo = bizController != null ? bizController.getBuyInfo() : null;
        if (buyInfo == null) {
            return;
        }
        if (newCloud && maskLayer instanceof LannoNiaBuyLayer) {
            ((LannoNiaBuyLayer) maskLayer).showBuyInfo(buyInfo);
        } else if (maskLayer instanceof ElreLioBuyLayer) {
            ((ElreLioBuyLayer) maskLayer).bindBuyInfo(buyInfo);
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

    /** The layer is kept, so show and hide still work; the video view and listener are dropped. */
    @Override
    public void release() {
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        interactInfo = null;
        videoView = null;
    }
}

/*
 * Connects the purchase-info layer to the player. The constructor registers this presenter with
 * the layer and keeps the layer's BuyInfoView. renderWithData pulls BuyInfo from the video view's
 * content-buy controller and pushes it to that view. Layer type codes raised by clicks go to the
 * InteractInfo set through setInteractInfo, while show, hide and isShowing delegate to the layer.
 */
package buy;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

import org.velreren.android.corejar.model.BuyInfo;

import contentbuy.BizController;
import contentbuy.ContentBuy;

public class BuyInfoPresenter extends AbsMaskLayerPresenter<BuyInfoPresenterView> implements BuyInfoPresenterView {

    private BuyInfoView buyInfoView;
    private InteractInfo layerPresenter;
    private QYVideoView videoView;


    public BuyInfoPresenter(AbsPelraVoLayer maskLayer, QYVideoView videoView) {
        // Both arguments pass through Preconditions.requireNonNull before being stored; the layer
        // is then told to send its click codes here.
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "PlayerConcurrentInfoView cannot be null");
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        this.maskLayer.setPresenter(this);
        // If getIView is not a BuyInfoView, buyInfoView stays null and renderWithData never draws
        // anything.
        if(this.maskLayer.getIView() instanceof BuyInfoView){
            buyInfoView = (BuyInfoView) this.maskLayer.getIView();
        }
    }

    @Override
    public void onLayerTypeChanged(int currentLayerType) {
        // Codes that arrive before setInteractInfo are dropped.
        if(layerPresenter != null) {
            layerPresenter.setInteractType(currentLayerType);
        }
    }

    @Override
    public BuyInfoPresenterView getView() {
        return this;
    }

    @Override
    public void setInteractInfo(InteractInfo presenterWrapper) {
        this.layerPresenter = presenterWrapper;
    }


    @Override
    public void renderWithData() {
        if(videoView == null){
            return;
        }
        // Each link of videoView, ContentBuy, BizController and BuyInfo may be null; any null ends
        // the chain quietly, so showBuyInfo never receives null from here.
        ContentBuy buy = videoView.getContentBuy();
        BizController mBuyController = buy !=null ? buy.getBizController() : null;
        BuyInfo buyInfo = mBuyController != null ? mBuyController.getBuyInfo() : null;
        if(buyInfo != null && buyInfoView != null){
            buyInfoView.showBuyInfo(buyInfo);
        }
    }

    @Override
    public void show() {
        if(maskLayer != null) {
            maskLayer.show();
        }
    }

    @Override
    public void hide() {
        if(maskLayer != null) {
            maskLayer.hide();
        }
    }

    @Override
    public boolean isShowing() {
        // Without a layer the presenter reports itself hidden.
        if(maskLayer != null) {
            return maskLayer.isShowing();
        }
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void onRightPanelShowOrHide(boolean isShow, int keyType) {

    }
}

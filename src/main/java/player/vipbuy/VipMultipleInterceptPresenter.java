/*
 * Links the VIP multiple-intercept layer to the player. The constructor registers this presenter
 * with the layer. renderWithData takes VipMultipleData from the video view's buy biz controller
 * and hands it to the layer. Layer callbacks for type changes and button events are relayed to the
 * InteractInfo listener. After release the video view and listener are null, so rendering and
 * relaying do nothing.
 */
package player.vipbuy;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.contentbuy.impl.BuyBizController;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

import org.velreren.android.corejar.model.VipMultipleData;

import app.logging.Logger2;

public class VipMultipleInterceptPresenter extends AbsMaskLayerPresenter {

    protected InteractInfo listener;
    protected QYVideoView videoView;

    public VipMultipleInterceptPresenter(AbsPelraVoLayer pelraVoLayer, QYVideoView qyVideoView) {
        maskLayer = Preconditions.requireNonNull(pelraVoLayer, "PlayerVipView cannot be null");
        videoView = Preconditions.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        // The layer needs this back-reference; without it a back tap does nothing and
        // renderVipData returns early.
        maskLayer.setPresenter(this);
    }

    @Override
    public void setInteractListener(InteractInfo interactInfo) {
        this.listener = interactInfo;
    }

    @Override
    public void onLayerTypeChanged(int type) {
        // Calls arriving before setInteractListener or after release are dropped.
        if (listener != null) {
            listener.setInteractType(type);
        }
    }

    @Override
    public void onLayerEvent(int event, Bundle data) {
        if (listener != null) {
            listener.notifyInteract(event, data);
        }
    }

    @Override
    public boolean isShowing() {
        return maskLayer != null && maskLayer.isShowing();
    }

    @Override
    public void hide() {
        Logger2.log("VipPlayerTag", "VipMultipleInterceptPresenter hide()");
        // Only a layer that is currently showing is hidden, so hide can be called freely.
        if(maskLayer != null && isShowing()){
            maskLayer.hide();
        }
    }

    @Override
    public void show() {
       if(maskLayer != null){
           maskLayer.show();
       }
    }

    @Override
    public Object getView() {
        return this;
    }

    @Override
    public void release() {
        if(maskLayer != null && maskLayer.isShowing()){
            maskLayer.hide();
        }
        this.listener = null;
        this.videoView = null;
    }

    @Override
    public void onRightPanelShowOrHide(boolean isShow, int jumpType) {}

    private BuyBizController getBuyBizController() {
        if (videoView == null || maskLayer == null) {
            return null;
        }
        BuyBizController buyBizController = null;
        if (videoView.getContentBuy() != null) {
            // Expects the content buy's controller to be a BuyBizController; the cast throws for
            // any other type.
            buyBizController = (BuyBizController) videoView.getContentBuy().getBizController();
        }
        return buyBizController;
    }

    @Override
    public void renderWithData() {
        // A mask layer of any other type is ignored, since only VipMultipleInterceptLayer can
        // render this data.
        if (videoView == null || maskLayer == null || !(maskLayer instanceof VipMultipleInterceptLayer)) {
            return;
        }
        BuyBizController buyBizController = getBuyBizController();
        if(buyBizController != null){
            VipMultipleData data = buyBizController.getVipMultipleData();
            // Null data leaves whatever the layer showed before.
            if(data != null){
                ((VipMultipleInterceptLayer) maskLayer).renderVipData(data);
            }
        }
    }
}

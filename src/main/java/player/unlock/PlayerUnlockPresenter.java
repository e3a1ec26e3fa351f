/*
 * A presenter that links the unlock layer to the video view and to an InteractInfo listener. The
 * constructor needs a non-null layer and video view, registers itself as the layer's presenter,
 * and keeps the layer's view when that view implements PlayerUnlockView. renderWithData gets the
 * BuyInfo from the video view through its content buy and biz controller, and passes it to that
 * view. Layer events and layer type changes go to the listener, while show, hide and size changes
 * are handed on to the layer.
 */
package player.unlock;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

import org.velreren.android.corejar.model.BuyInfo;

import contentbuy.BizController;
import contentbuy.ContentBuy;

/**
 * Presenter of Unlock
 * Manage communication with view
 */

public class PlayerUnlockPresenter extends AbsMaskLayerPresenter<UnlockLayerView> implements UnlockLayerView{

    private QYVideoView videoView;

    private InteractInfo listener;
    private PlayerUnlockView view;

    public PlayerUnlockPresenter(AbsPelraVoLayer maskLayer, QYVideoView videoView){
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "SportButInfoView cannot be null");
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        this.maskLayer.setPresenter(this);

        // If the layer's view is some other type, view stays null and renderWithData does nothing.
        if (this.maskLayer.getIView() instanceof PlayerUnlockView) {
            view = (PlayerUnlockView) this.maskLayer.getIView();
        }
    }

    @Override
    public void onLayerTypeChanged(int type) {
        // Type changes are dropped when no listener is set or after release.
        if (listener != null) {
            listener.setInteractType(type);
        }
    }

    @Override
    public void onLayerEvent(int what, Bundle keyArgs) {
        if (listener != null) {
            listener.notifyInteract(what, keyArgs);
        }
    }

    @Override
    public UnlockLayerView getView() {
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
        return maskLayer != null && maskLayer.isShowing();
    }

    @Override
    public void setListener(InteractInfo listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        // Release hides the layer and clears the listener and video view, so later renders and
        // layer events do nothing. maskLayer is kept, so show and hide still reach it.
        if (maskLayer != null) {
            if (maskLayer.isShowing()) {
                maskLayer.hide();
            }
        }
        listener = null;
        videoView = null;
    }

    @Override
    public void renderWithData() {
        if (videoView != null && view != null) {
            ContentBuy contentBuy = videoView.getContentBuy();
            BizController bizController = contentBuy != null ? contentBuy.getBizController() : null;
            // A null at any step gives a null BuyInfo; rendering is then skipped and the view
            // keeps its previous content.
            BuyInfo buyInfo = bizController != null ? bizController.getBuyInfo() : null;

            if (buyInfo != null) {
                view.renderBuyInfo(buyInfo);
            }
        }
    }

    @Override
    public void show() {
        if (maskLayer != null) {
            maskLayer.show();
        }
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int width, int height) {
        if (maskLayer != null) {
            maskLayer.onScreenSizeChanged(isFullScreen, width, height);
        }
    }

}

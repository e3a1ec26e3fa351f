/*
 * Presents a buy-VIP mask layer: it checks the layer, registers itself as the layer's presenter,
 * and keeps the layer's view when that view is a MaskLayerView. Layer type, touch mode,
 * full-screen mode and layer events are forwarded to an InteractInfo given through
 * setInteractListener, with the defaults -1 and false while none is set. Buy info is read through
 * the video view's content-buy controller and pushed into the view by renderWithData. After
 * release the listener and video view are null, so the buy and album lookups return null.
 */
package app.audio2;

import android.os.Bundle;

import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.android.corejar.model.BuyInfo;

import contentbuy.BizController;
import contentbuy.ContentBuy;
import app.player2.PlayerPrefs;
import app.player2.Preconditions;

public abstract class BaseVipPresenter extends AbsMaskLayerPresenter<MaskLayerHost> implements MaskLayerHost {
    /**
     * Null until setInteractListener runs and again after release; while null, getLayerType
     * returns -1, which CommonVipLayer treats as the plain, non-interactive case.
     */
    protected InteractInfo interactListener;
    protected MaskLayerView iView;
    /**
     * Only the two-argument constructor sets this; with the one-argument constructor getBuyInfo
     * and getAlbumInfo2 always return null.
     */
    protected QYVideoView videoView;
    /**
     * Flag key in the "qy_media_player_sp" preferences; it reads as true until showCastTipOnce
     * writes false.
     */
    private static String castInVipFirstShowKey = "castInVipFirstShow";

    public BaseVipPresenter(AbsPelraVoLayer maskLayer) {
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "PlayerVipView cannot be null");
        this.maskLayer.setPresenter(this);
        // When the layer's view is some other type, iView stays null, and every method here that
        // uses it checks for null first.
        if (maskLayer.getIView() instanceof MaskLayerView) {
            this.iView = (MaskLayerView) maskLayer.getIView();
        }
    }

    public BaseVipPresenter(AbsPelraVoLayer maskLayer, QYVideoView videoView) {
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "PlayerVipView cannot be null");
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        this.maskLayer.setPresenter(this);
        if (maskLayer.getIView() instanceof MaskLayerView) {
            this.iView = (MaskLayerView) maskLayer.getIView();
        }
    }

    /**
     * Acts once per stored flag: while the flag is still true (the default), it calls the view's
     * onRelease and writes false, so later calls do nothing. The flag is written even when iView
     * is null.
     */
    private void showCastTipOnce() {
        if (PlayerPrefs.getBoolean(PlayerGlobalStatus.playerGlobalContext, castInVipFirstShowKey, true, "qy_media_player_sp")) {
            MaskLayerView maskLayerView = this.iView;
            if (maskLayerView != null) {
                maskLayerView.onRelease();
            }
            PlayerPrefs.putBoolean(PlayerGlobalStatus.playerGlobalContext, castInVipFirstShowKey, false, "qy_media_player_sp");
        }
    }

    /**
     * Returns -1 when no listener is set, otherwise the listener's interact type.
     */
    @Override
    public int getLayerType() {
        InteractInfo interactInfo = this.interactListener;
        if (interactInfo != null) {
            return interactInfo.getInteractType();
        }
        return -1;
    }

    @Override
    public boolean isTouchable() {
        InteractInfo interactInfo = this.interactListener;
        if (interactInfo != null) {
            return interactInfo.isCustomVideo();
        }
        return false;
    }

    @Override
    public boolean isFullScreenOnly() {
        InteractInfo interactInfo = this.interactListener;
        if (interactInfo != null) {
            return interactInfo.isInteractMainVideo();
        }
        return false;
    }

    @Override
    public void onLayerTypeChanged(int type) {
        InteractInfo interactInfo = this.interactListener;
        if (interactInfo != null) {
            interactInfo.setInteractType(type);
        }
    }

    @Override
    public void onLayerEvent(int eventId, Bundle data) {
        InteractInfo interactInfo = this.interactListener;
        if (interactInfo != null) {
            interactInfo.notifyInteract(eventId, data);
        }
    }

    @Override
    public MaskLayerHost getView() {
        return this;
    }

    @Override
    public PlayerAlbumInfo getAlbumInfo2() {
        // Returns null when either the video view or its player info is missing.
        if (this.videoView == null || this.videoView.getNullablePlayerInfo() == null) {
            return null;
        }
        return this.videoView.getNullablePlayerInfo().getAlbumInfo();
    }

    @Override
    public void onVipShown() {
        showCastTipOnce();
        // Reports true only when the view's play port mode is 2 or 4, and false when there is no
        // view.
        StatisticsHelper.onVipLayerShown(this.iView != null && (this.iView.getPlayPortMode() == 2 || this.iView.getPlayPortMode() == 4));
    }

    /**
     * Follows videoView, then its ContentBuy, then the BizController, then the BuyInfo, and
     * returns null at the first missing link.
     */
    @Override
    public BuyInfo getBuyInfo() {
        ContentBuy cbo;
        BizController buyController = null;
        if (this.videoView != null) {
            cbo = this.videoView.getContentBuy();
            if (cbo != null) {
                buyController = (BizController) cbo.getBizController();
            }
            if (buyController != null) {
                return (BuyInfo) buyController.getBuyInfo();
            }
        }
        return null;
    }

    @Override
    public QYVideoView getVideoView() {
        return this.videoView;
    }

    @Override
    public void show() {
        AbsPelraVoLayer maskLayer = this.maskLayer;
        if (maskLayer != null) {
            maskLayer.show();
        }
    }

    @Override
    public void hide() {
        // Checks isShowing first, so the layer's hide is only called on a layer that is showing.
        if (this.maskLayer != null && isShowing()) {
            this.maskLayer.hide();
        }
    }

    @Override
    public boolean isShowing() {
        return this.maskLayer != null && this.maskLayer.isShowing();
    }

    @Override
    public void setInteractListener(InteractInfo interactInfoProvider) {
        this.interactListener = interactInfoProvider;
    }

    @Override
    public void release() {
        // The layer is hidden before the references are cleared. The layer itself stays attached.
        if (this.maskLayer != null && this.maskLayer.isShowing()) {
            this.maskLayer.hide();
        }
        this.interactListener = null;
        this.videoView = null;
    }

    @Override
    public void renderWithData() {
        // Does nothing without a view; with a view but no buy data it passes null, which
        // CommonVipLayer.renderBuyInfo ignores.
        if (this.iView != null) {
            BuyInfo buyInfo = getBuyInfo();
            this.iView.renderBuyInfo(buyInfo);
        }
    }

    @Override
    public void onScreenSizeChanged(boolean halfToFull, int screenType, int previousState) {
        if (this.maskLayer != null) {
            this.maskLayer.onScreenSizeChanged(halfToFull, screenType, previousState);
        }
    }
}

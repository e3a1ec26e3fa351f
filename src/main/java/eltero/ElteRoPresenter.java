/*
 * Drives the live-tip mask layer for a video view. The constructor makes this presenter the
 * layer's presenter and keeps the layer's view when it is an ElteRoView; renderWithData reads the
 * episode message type and EPG live data from the video view's mask-layer data source and passes
 * them to that view. Layer types 4 and 24 start a reserve or cancel request for the current EPG
 * programme, and the request callback posts a message whose handler calls updateTipState.
 * onScreenSizeChanged hides the layer and drops the video view and interact info, after which
 * every video-view lookup returns early or null.
 */
package eltero;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iqiyi.video.qyplayersdk.adapter.AdDialogHelper;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.UgcCircle;

import java.lang.ref.WeakReference;

import app.player2.Preconditions;

import com.iqiyi.video.qyplayersdk.contentbuy.impl.BuyBizController;
import contentbuy.ContentBuy;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.model.BuyInfo;

import resource.ResIdLookup;

/**
 * live tip presenter
 */
public class ElteRoPresenter extends AbsMaskLayerPresenter<ElteRoInfo> implements ElteRoInfo {
    /**
     * Cleared by onScreenSizeChanged, so each method that reads it checks for null first.
     */
    private QYVideoView videoView;

    /**
     * Stays null when the mask layer's view is not a ElteRoView, and then renderWithData and
     * updateTipState do nothing.
     */
    private ElteRoView tipView;

    /**
     * Created when the presenter is, so a no-argument Handler uses that thread's Looper; it holds
     * the presenter only weakly and carries reserve results back as tip-state updates.
     */
    private final WeakHandler handler = new WeakHandler(this);

    /**
     * Set through setMaskLayer and cleared on screen size change; it receives every layer type
     * passed to onLayerTypeChanged.
     */
    private InteractInfo maskLayer2;

    public ElteRoPresenter(AbsPelraVoLayer<ElteRoInfo> maskLayer, QYVideoView videoView) {
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "PlayerElteRoView cannot be null");
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        //noinspection unchecked
        this.maskLayer.setPresenter(this);
        // Any other view type leaves tipView null.
        if (this.maskLayer.getIView() instanceof ElteRoView) {
            this.tipView = (ElteRoView) this.maskLayer.getIView();
        }
    }

    /**
     * 预约 / 取消预约
     *
     * @param isShow 是否预约
     */
    private void reserveLive(final boolean isShow) {

        // Without player info or EPG data there is no tvId to reserve, so nothing is sent and no
        // toast appears.
        if (videoView == null || videoView.getNullablePlayerInfo() == null) {
            return;
        }
        EPGLiveData epgLiveData = videoView.getNullablePlayerInfo().getEPGLiveData();
        if (epgLiveData == null)
            return;

        // The callback's own isShow parameter hides the outer one, so the branches below use the
        // value reported with the result.
        ColorAlpha.requestReserve(PlayerGlobalStatus.playerGlobalContext, isShow, epgLiveData.getTvId(), new ColorAlpha.ReserveCallback() {
            @Override
            public void onReserveResult(final boolean isShow, ColorAlpha.ReserveResult result) {
                Context playerGlobalContext = PlayerGlobalStatus.playerGlobalContext;
                String toast;
                // Only a non-null result whose code equals this literal counts as success.
                if (result != null && "A00000".equals(result.code)) {
                    // Message what 0 carries the new state in arg1, 1 after a reservation and 0
                    // after a cancellation, and the handler passes it to updateTipState.
                    Message message = handler.obtainMessage(0);
                    message.arg1 = isShow ? 1 : 0;
                    handler.sendMessage(message);

                    // A successful cancellation updates the tip but shows no toast.
                    if (!isShow)
                        return;

                    toast = playerGlobalContext.getString(
                            ResIdLookup.getResId("player_control_living_reserve_success_toast"));
                } else if (isShow) {
                    toast = playerGlobalContext.getString(
                            ResIdLookup.getResId("player_control_living_reserve_fail_toast"));
                } else
                    return;

                AdDialogHelper.showToast(playerGlobalContext, toast, 0, 80, 0, 110);
            }
        });
    }

    @Override
    public void onRightPanelShowOrHide(boolean isShowing, int anim) {
        // NOP
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int width, int height) {
        // Hides the tip on any size change, then drops both references, so later renderWithData,
        // reserveLive and getter calls do nothing or return null.
        if (maskLayer != null && maskLayer.isShowing())
            maskLayer.hide();
        maskLayer2 = null;
        videoView = null;
    }

    @Override
    public void onLayerTypeChanged(int type) {
        // For example type 4 reserves and type 24 cancels; in both cases and for any other type
        // the value is still forwarded to maskLayer2 below.
        if (type == 4)
            reserveLive(true);
        else if (type == 24) {
            reserveLive(false);
        }
        if (maskLayer2 != null)
            maskLayer2.setInteractType(type);
    }

    @Override
    public ElteRoInfo getView() {
        // The presenter implements ElteRoInfo itself, so it serves as its own view interface.
        return this;
    }

    @Override
    public void renderWithData() {

        if (videoView == null)
            return;
        IMaskLayerDataSource dataSource = videoView.getMaskLayerDataSource();
        if (dataSource == null)
            return;

        // Read before the EPG null check, but it is only used when EPG data exists.
        int episodeMessageType = dataSource.getEpisodeMessageType();

        EPGLiveData epgLiveData = dataSource.getEpgLiveData();
        if (epgLiveData == null)
            return;

        // Without an ElteRoView the data is fetched but not shown.
        if (tipView != null)
            tipView.updateData(episodeMessageType, epgLiveData);

    }

    public void updateTipState(int state) {
        if (tipView != null)
            tipView.setState(state);
    }

    @Override
    public BuyInfo getBuyInfo() {
        if (videoView == null)
            return null;
        ContentBuy contentBuy = videoView.getContentBuy();
        // Takes the buy info only when the content buy's controller is a BuyBizController, since
        // the cast assumes that type; a missing content buy or controller gives null.
        BuyBizController bizController = contentBuy != null ? (BuyBizController) contentBuy.getBizController() : null;
        return bizController != null ? bizController.getBuyInfo() : null;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return videoView != null ? videoView.getNullablePlayerInfo() : null;
    }

    @Override
    public PlayerStyle getPlayerStyle() {
        if (videoView != null)
            return videoView.getPlayStyle();
        return null;
    }

    @Override
    public UgcCircle getUgcCircle() {
        if (videoView != null)
            return videoView.getUgcCircle();
        return null;
    }

    @Override
    public boolean isShowing() {
        return maskLayer != null && maskLayer.isShowing();
    }

    @Override
    public void show() {
        if (maskLayer != null)
            maskLayer.show();
    }

    @Override
    public void hide() {
        if (maskLayer != null)
            maskLayer.hide();
    }

    /**
     * Empty, so references stay until onScreenSizeChanged clears them.
     */
    @Override
    public void release() {
    }

    @Override
    public void setMaskLayer(InteractInfo maskLayer) {
        this.maskLayer2 = maskLayer;
    }

    private static class WeakHandler extends Handler {
        private final WeakReference<ElteRoPresenter> presenterRef;

        public WeakHandler(ElteRoPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message once the presenter has been collected.
            if (presenterRef == null)
                return;
            ElteRoPresenter presenter = presenterRef.get();
            if (presenter == null)
                return;

            // Only message 0 is handled; any other what value is ignored.
            if (msg.what == 0) {
                presenter.updateTipState(msg.arg1);
            }

        }
    }
}

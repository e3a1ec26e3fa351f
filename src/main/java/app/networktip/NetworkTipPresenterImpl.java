/*
 * Connects the network-tip layer to the video view and serves as its own data provider,
 * registering itself with the layer at construction. Data queries such as album and video info,
 * the flow-limit check and the data source read the video view's current player info and give
 * false or null when it is absent. A layer type or event equal to 10 leads to continuePlay, which
 * reports a statistic, hides the layer and restarts loading; the event path clears the
 * repository's flow-limit flag first. release drops the layer, view and listener references.
 */
package app.networktip;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerDataRepository;

import app.player2.Preconditions;
import app.network2.NetworkUtils2;

import app.logging.Logger2;

import org.teldetix.video.player.QYAPPStatus;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.context.QyContext;

public class NetworkTipPresenterImpl extends AbsMaskLayerPresenter<NetworkTipDataProvider> implements NetworkTipDataProvider {

    /**
     * Set only when the layer's view is a NetworkTipView. Otherwise it stays null, and
     * renderWithData and updateAudioMode leave the view alone.
     */
    private NetworkTipView iView;
    private QYVideoView videoView;
    /**
     * Receives every layer type and event after local handling. It is null until setInteractInfo
     * is called.
     */
    private InteractInfo viewListener;


    public NetworkTipPresenterImpl(AbsPelraVoLayer maskLayer, QYVideoView video) {
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "PlayerNetworkTipView cannot be null");
        this.videoView = Preconditions.requireNonNull(video, "QYVideoView cannot ben null");
        // The presenter is registered before the layer's view is read.
        this.maskLayer.setPresenter(this);
        if (this.maskLayer.getIView() instanceof NetworkTipView) {
            iView = (NetworkTipView) this.maskLayer.getIView();
        }
    }

    @Override
    public boolean isFlowLimited() {
        if (videoView == null) {
            return false;
        }
        PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
        // True only when the current album's ctype equals 3. A missing view, player info or album
        // gives false.
        return playerInfo != null && playerInfo.getAlbumInfo() != null && playerInfo.getAlbumInfo().getCtype() == 3;
    }

    @Override
    public IMaskLayerDataSource getDataSource() {
        if (videoView != null) {
            return videoView.getMaskLayerDataSource();
        }
        return null;
    }

    @Override
    public void onLayerTypeChanged(int type) {
        if (type == 10) {
            // No bundle is passed here, so this path never marks the tip as shown.
            continuePlay(null);
        }
        if (null != viewListener) {
            viewListener.setInteractType(type);
        }
    }

    @Override
    public void onLayerEvent(int eventType, Bundle data) {
        if (eventType == 10) {
            // The flow-limit flag is cleared before continuing, so the next updateMobileLayer does
            // not show the limited state again.
            resetNetStatus();
            continuePlay(data);
        }
        if (null != viewListener) {
            viewListener.notifyInteract(eventType, data);
        }

    }

    @Override
    public NetworkTipDataProvider getView() {
        return this;
    }

    @Override
    public void hide() {
        if (maskLayer != null) {
            maskLayer.hide();
        }
    }

    @Override
    public boolean isForceIgnoreFlow() {
        if (videoView != null) {
            return videoView.isForceIgnoreFlow();
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        if (maskLayer != null) {
            return maskLayer.isShowing();
        }
        return false;
    }

    private void continuePlay(Bundle extraInfo) {
        // Uses the tv id of the current player info, or "" when there is no view.
        PlayerTrafficeTool.deliverUserActionTrafficeStatistics(videoView != null ? PlayerInfoUtils.getTvId(videoView.getNullablePlayerInfo()) : "", "pl_continue_play");
        if (maskLayer.isShowing()) {
            maskLayer.hide();
        }
        reloadVideo();
        // Only when the bundle holds true under "swtichBtnStatus" are the show settings saved and
        // the hide-layer toast requested.
        if (extraInfo != null && extraInfo.getBoolean("swtichBtnStatus", false)) {
            markNetTipShown();
            QYAPPStatus.getInstance().setNeedShowHideNetLayerToast(true);
        }
    }

    public void markNetTipShown() {
        // Stores the flag true together with the current time in milliseconds.
        CommonParameterHelper.saveNetLayerShowSettings(true, System.currentTimeMillis());
    }

    public void reloadVideo() {
        if (videoView != null) {
            videoView.startLoad();
        }
    }

    @Override
    public void setInteractInfo(InteractInfo interactInfo) {
        viewListener = interactInfo;
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (maskLayer != null) {
            maskLayer.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (maskLayer != null) {
            maskLayer.onActivityResume();
        }
    }

    @Override
    public void release() {
        if (maskLayer != null) {
            // The layer releases its own views before the reference is dropped.
            maskLayer.release();
            maskLayer = null;
        }
        iView = null;
        videoView = null;
        viewListener = null;
    }

    public void updateAudioMode() {
        if (iView != null) {
            // The button is offered only when the video supports audio mode 1, the player is not
            // already in mode 1 and the device is online. A supported, online video that is
            // already in mode 1 passes false.
            boolean isSupportAudio = videoView != null && videoView.getNullablePlayerInfo() != null &&
                    videoView.getNullablePlayerInfo().getVideoInfo() != null &&
                    videoView.getNullablePlayerInfo().getVideoInfo().getAudioMode() == 1;

            boolean currentIsAudio = videoView != null && videoView.getCurrentAudioMode() == 1;//获取当前的播放模式
            boolean hasNetWork = !NetworkUtils2.isOffline(QyContext.getAppContext());
            iView.onOrientationChanged(isSupportAudio && !currentIsAudio && hasNetWork);
            Logger2.e("PLAY_SDK", "AudioMode : ", " network layer currentIsAudio = ", currentIsAudio, " ; isSupportAudio = ", isSupportAudio, " ; hasNetWork = ", hasNetWork);
        }
    }

    /**
     * 重置流量超限状态
     */
    public void resetNetStatus() {
        // Acts only on MaskLayerDataRepository sources, and changes the flag only when it is
        // currently true.
        if (videoView != null && videoView.getMaskLayerDataSource() instanceof MaskLayerDataRepository) {
            MaskLayerDataRepository mDataProvider = (MaskLayerDataRepository) videoView.getMaskLayerDataSource();
            if (mDataProvider.getmPlayerNetStatus() != null) {
                if (mDataProvider.getmPlayerNetStatus().isFlowLimited()) {
                    mDataProvider.getmPlayerNetStatus().setFlowLimited(false);
                }
            }
        }
    }

    @Override
    public void renderWithData() {
        // Audio mode is updated before rendering, so the view receives the current state.
        updateAudioMode();
        if (iView != null) {
            iView.renderWithData();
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

    @Override
    public void resetStatus() {
        if (videoView != null) {
            // Pairs with reloadVideo: loading stops here and startLoad resumes it in continuePlay.
            videoView.stopLoad();
        }
    }

    @Override
    public PlayerAlbumInfo getAlbumInfo3() {
        // Returns null when the view or its player info is absent.
        if (videoView != null && videoView.getNullablePlayerInfo() != null) {
            return videoView.getNullablePlayerInfo().getAlbumInfo();
        }
        return null;
    }

    @Override
    public PlayerVideoInfo getVideoInfo2() {
        if (videoView != null && videoView.getNullablePlayerInfo() != null) {
            return videoView.getNullablePlayerInfo().getVideoInfo();
        }
        return null;
    }
}

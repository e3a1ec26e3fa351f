/*
 * Handles clicks on the payment mask layer, layer 9. Each click is reported to the listener under
 * id 9. Type 1 then runs the default handler, 18 opens the member payment flow, 34 hides layer 9
 * and 21 tries to resume playback. Resuming takes the first approach that fits, checked in order:
 * a known duration, a prepared or stopped state, or rebuilding play data from the current player
 * info for doPlay.
 */
package app.masklayer;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.galrivan.iv.member.MemberService;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.coreplayer.bigcore.DLController;

import app.playerutil.RequestParamFactory;
import app.locator.ServiceManager;

public class PaymentMaskLayer extends BaseMaskLayer {
    public PaymentMaskLayer(Context context, IVideoPlayerModel playerModel, IMaskLayerComponentListener listener) {
        super(context, playerModel, listener);
    }

    @Override
    public boolean isInteractMainVideo() {
        return false;
    }

    @Override
    public void setInteractType(int interactType) {
        if (this.listener != null) {
            this.listener.onComponentClickEvent(9, interactType);
        }

        switch (interactType) {
            case 1:
                onDefaultClick();
                break;
            case 18:
                this.jumpToPayment();
                break;
            case 34:
                if (this.playerModel != null) {
                    this.playerModel.hideMaskLayer(9);
                }
                break;
            case 21:
                this.resumePlay();
                break;
        }
    }

    /**
     * 跳转购买
     */
    private void jumpToPayment() {
        // Opens the payment flow through the MemberService from ServiceManager, with the
        // base-class context and the argument 58.
        ServiceManager.getService(MemberService.class).toJumpPayment(this.context, 58);
    }

    /**
     * 重播恢复点击事件
     */
    private void resumePlay() {
        if (this.playerModel == null) {
            return;
        }

        // A positive duration restarts playback with a low-priority request built from 16384. This
        // is the only branch that also hides layer 9 itself.
        if (this.playerModel.getDuration() > 0L) {
            this.playerModel.start(RequestParamFactory.createLowPriority(16384));
            this.playerModel.hideMaskLayer(9);
            return;
        }

        BaseState baseState = (BaseState) this.playerModel.getCurrentState();
        // A player that is prepared or stopped is simply started again with a user request, and
        // the mask is left in place.
        if (baseState.isOnOrAfterPrepared() || baseState.isOnOrAfterStopped()) {
            this.playerModel.start(RequestParamFactory.createUserRequest());
            return;
        }

        // Rebuilding happens only when DLController reports the SDK core or HCDN kernel. With any
        // other kernel, or with no current player info, the click does nothing.
        if (DLController.getInstance().isSdkCoreKernel() || DLController.getInstance().isHcdnKernel()) {
            PlayerInfo currentPlayerInfo = this.playerModel.getCurrentPlayerInfo();
            if (currentPlayerInfo == null) {
                return;
            }

            PlayData.Builder startPlayData = new PlayData.Builder();

            PlayerExtraInfo extraInfo = currentPlayerInfo.getExtraInfo();
            PlayerStatistics playerStatistics = currentPlayerInfo.getStatistics();
            // Copies the current statistics when present and otherwise builds an empty set, so the
            // play data always carries a statistics object.
            PlayerStatistics.Builder stcBuilder = new PlayerStatistics.Builder();
            if (playerStatistics != null) {
                stcBuilder = stcBuilder.copyFrom(playerStatistics);
            }
            PlayerStatistics statistics = stcBuilder.build();

            // Missing extra info falls back to an empty play address, address type 0 and play
            // source 0. Segment videos add the extend parameter cut_video=1.
            startPlayData.albumId(PlayerInfoUtils.getAlbumId(currentPlayerInfo))
                    .tvId(PlayerInfoUtils.getTvId(currentPlayerInfo))
                    .ctype(currentPlayerInfo.getAlbumInfo().getCtype())
                    .playAddr(extraInfo == null ? "" : ((PlayerExtraInfo) extraInfo).getPlayAddress())
                    .playAddressType(extraInfo == null ? 0 : ((PlayerExtraInfo) extraInfo).getPlayAddressType())
                    .playerStatistics(statistics)
                    .playSource(extraInfo == null ? 0 : ((PlayerExtraInfo) extraInfo).getCupidSource())
                    .extendParam(PlayerInfoUtils.isSegmentVideo(currentPlayerInfo) ? "cut_video=1" : "");

            QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().build();
            new QYPlayerConfig.Builder().controlConfig(controlConfig);
            this.playerModel.doPlay(startPlayData.build());
        }
    }
}

/*
 * Handles the voice page tip buttons: the VIP button opens the VIP center, sends a pingback and
 * stops playback, while the login button moves to the next item and sends a pingback. The player
 * actions and the tips view arrive through attachEventListener and setTipsView; while either is
 * missing, the calls that need it are skipped. setTipsVisible switches between the tip UI and the
 * operation UI.
 */
package app.solvevia;

import android.app.Activity;

import com.iqiyi.videoview.player.IVPassportWrapper;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.pingback.PingbackStatistics;
import app.tips.TipHolder.PlayerActions;
import app.tip.OperationTip;
import app.util5.CashierUtils;

/**
 * TipView智能音箱事件处理，设置充值中心跳转
 */
public class VoiceVipPresenter implements TipsActionListener {
    private Activity activity;
    private PlayerActions player;
    private TipsView listener;

    public VoiceVipPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onVipClick() {
        //跳转VIP会员中心
        CashierUtils.openVipCenter(activity);
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                .rpage(PlayerLauncher.getPlayMode())
                .block("voice_page").rseat("vip_btn"), true);
        // Stopping playback is skipped until attachEventListener has supplied player actions.
        if (player != null) {
            player.stopPlayback(false);
        }
    }

    @Override
    public void onLoginClick() {
        if (player != null) {
            player.onPlayNext();
        }
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                .rpage(PlayerLauncher.getPlayMode())
                .block("voice_page").rseat("login_btn"), false);
    }

    @Override
    public void attachEventListener(PlayerActions callback) {
        player = callback;
    }

    @Override
    public void setTipsVisible(boolean isTipsShowed, OperationTip tip) {
        // Nothing changes until setTipsView has supplied a view.
        if (listener == null) return;
        if (isTipsShowed) {
            // Login state is read again from IVPassportWrapper each time the tip is shown.
            boolean isLoginBtn = !IVPassportWrapper.obtain(activity).isLogin();
            // 未登录时类型为 1，已登录时为 3
            listener.showSolveViaTipUi(isLoginBtn ? 1 : 3, 360000);
            listener.hideOperationUi();
        } else {
            listener.hideSolveViaTipUi();
            listener.showOperationUi();
        }
    }

    @Override
    public void setTipsView(TipsView view) {
        listener = view;
    }
}

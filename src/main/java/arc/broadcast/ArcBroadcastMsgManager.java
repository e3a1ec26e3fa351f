/*
 * Receives cross-user broadcast intents, acts on the integer "msg_event" code each one carries,
 * and sends coded intents back through ArcMultiScreenManager. Player state travels between the two
 * sides as intent extras and is held in the static fields of PlayerState. sendMsg writes these
 * extras under the same keys that initConfig reads. Play-start codes copy that state in and then
 * open the player activity. On a first install, the launcher activity opens first and playback
 * waits for an ObserverRegistry callback. Every non-null intent, handled or not, ends as a
 * CastStatus posted to EventBus.
 */
package arc.broadcast;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.arc2.ArcActivityHelper;
import app.arc2.ArcLog;
import app.arc2.PlayerState;
import app.arc2.RoleState;
import app.arc2.ToastHelper;
import app.multiscreen.ArcMultiScreenManager;
import app.screencast.CastStatus;
import app.startup.ActivityStackManager;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.galrivan.iv.ivbase.ObserverRegistry;
import com.galrivan.iv.ivbase.arc.share.ArcShareController;
import com.galrivan.iv.ivbase.util.FirstInstallUtils;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.velreren.video.iv.qys.pub.QysIntentLauncher;

import org.greenrobot.eventbus.EventBus;
import org.teldetix.video.mode.PlayData;
import org.velreren.context.QyContext;

public class ArcBroadcastMsgManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one instance.
     */
    private static final ArcBroadcastMsgManager instance = new ArcBroadcastMsgManager();
    private Context context = QyContext.getAppContext();
    /**
     * Non-null once startWithAgreement has registered it, which keeps repeated play-start events
     * from adding a second observer.
     */
    ObserverRegistry.Observer2 agreementListener;
    /**
     * Overwritten by initConfig with the "player_type" extra, which may be null.
     * launchPlayerActivity uses it to pick the activity action.
     */
    String playType = "full_play";

    public static ArcBroadcastMsgManager getInstance() {
        return instance;
    }

    /**
     * Finishes the top activity only when ArcActivityHelper reports that a player page is showing.
     * Otherwise it does nothing.
     */
    private void finishIfLicensed() {
        if (ArcActivityHelper.getInstance().isPlayerPage()) {
            ActivityStackManager.getInstance().getTopActivity().finish();
        }
    }

    /**
     * A null intent returns before anything is posted. Codes that match no case fall through the
     * switch and are still posted as a CastStatus.
     */
    public void handleMessage(Intent intent) {

        if (intent == null) {
            return;
        }

        // Both extras default to -1 when missing. No case matches -1, so such an intent is only
        // logged and posted.
        int event = intent.getIntExtra("msg_event", -1);
        int otherRole = intent.getIntExtra("arc_role", -1);
        CastStatus status = new CastStatus(event, otherRole);

        ArcLog.shareInfo("#obtainMsg " + status);

        switch (event) {

            // The state must be copied into PlayerState before startWithAgreement, because
            // launchPlayerActivity reads playType and PlayerState.isVip.
            case 2010:
            case 2011:
                initConfig(intent);
                startWithAgreement();//启动播放
                break;

            // Closes any open player page first, then clears this side's role to ROLE_NONE.
            case 2020: {
                finishIfLicensed();
                RoleState.setSelfRole(RoleState.ROLE_NONE);
            }
            break;
            case 3010:
                // 只记录对方的角色
                RoleState.setOtherRole(otherRole);
                break;

            case 4010: {
                // Sets the strategy's event flag, which a later 4020 query reads. Code 4011 clears
                // it.
                ArcShareController.getInstance().getStrategy().setEventIng(true);
                ArcShareController.getInstance().hide();
            }
            break;
            case 4011: {
                ArcShareController.getInstance().getStrategy().setEventIng(false);
            }
            break;
            // Answers the peer's query with 4021 when the event flag is set and 4022 when it is
            // not. On the receiving side, 4021 shows the busy toast and 4022 calls redoResult.
            // Here `share` is this same singleton.
            case 4020: {
                ArcBroadcastMsgManager share = ArcBroadcastMsgManager.getInstance();
                boolean canCast = ArcShareController.getInstance().getStrategy().isEventIng();

                int msg = canCast ? 4021 : 4022;
                share.sendMsg(msg);

                break;
            }
            case 4021: {

                ArcShareController.getInstance().showBusyToast();

                break;
            }
            case 4022: {

                ArcShareController.getInstance().redoResult();

                break;
            }
            case 5001: {

                // Clears the event flag before showing the toast, so a later 4020 query is
                // answered with 4022.
                ArcShareController.getInstance().getStrategy().setEventIng(false);

                String text = "当前没有正在播放的共享视频";
                ToastHelper.showToastOnDisplay(QyContext.getAppContext(), text);

                break;
            }

        }

        // Posted after the switch, so EventBus subscribers see the state changes the case has just
        // made.
        EventBus.getDefault().post(status);

    }

    private void startWithAgreement() {
        // On a first install, opens the launcher main activity and defers playback until
        // ObserverRegistry notifies agreementListener. Otherwise playback starts at once.
        boolean showAgreement = FirstInstallUtils.isFirstInstall();
        ArcLog.infoTagged("ArcBroadcastMsgManager", "#startArcPlayerActivityJudgeAgreement, showAgreement : " + showAgreement);
        if (showAgreement) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(QyContext.getAppContext().getPackageName(), "com.galrivan.iv.MainActivity"));
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            QysIntentLauncher.start(intent);

            if (agreementListener == null) {
                agreementListener = this::onLicenseConfirmed;
                ObserverRegistry.INSTANCE.addObserver(agreementListener);
            }
        } else {
            // 无需展示协议，直接启动
            launchPlayerActivity();
        }
    }

    private void onLicenseConfirmed() {
        ArcLog.infoTagged("ArcBroadcastMsgManager", "LicenseObservable onConfirm");

        launchPlayerActivity();
    }

    /**
     * A cast fails if an extra has another type. The exception is only printed: fields assigned
     * before it keep their new values, and the rest, including playType, keep their old ones.
     * Missing numeric extras become 0.
     */
    private void initConfig(Intent intent) {
        try {
            PlayerState.playData = (PlayData) intent.getSerializableExtra("player_data");
            PlayerState.bitRateInfo = (BitRateInfo) intent.getSerializableExtra("player_bit_rate");
            PlayerState.currentBitrate = intent.getIntExtra("player_current_rate", 0);
            PlayerState.lastPositionMs = intent.getLongExtra("player_current_time", 0);
            PlayerState.progressMax = intent.getIntExtra("player_current_speed", 0);
            ArcLog.infoTagged("ArcBroadcastMsgManager", "initConfig: PlayData == " + PlayerState.playData);
            ArcLog.infoTagged("ArcBroadcastMsgManager", "initConfig: BitRateInfo == " + PlayerState.bitRateInfo);
            ArcLog.infoTagged("ArcBroadcastMsgManager", "initConfig: CurrentRate == " + PlayerState.currentBitrate);
            ArcLog.infoTagged("ArcBroadcastMsgManager", "initConfig: CurrentTime == " + PlayerState.lastPositionMs);
            ArcLog.infoTagged("ArcBroadcastMsgManager", "initConfig: CurrentSpeed == " + PlayerState.progressMax);
            playType = intent.getStringExtra("player_type");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Play-start codes carry the full player state. Code 3010 carries this side's role. Every
     * other code sends only the event code. castStatus is used only for the log line.
     */
    public void sendMsg(int msgType) {
        Intent intent = new Intent("arc_cross_user_broadcast");
        intent.putExtra("msg_event", msgType);
        // The dispatch target is "PROFILE" when PlayerState.isVip is set and "SYSTEM" otherwise.
        String toPkg = PlayerState.isVip ? "PROFILE" : "SYSTEM";
        CastStatus castStatus = new CastStatus(msgType);
        switch (msgType) {
            case 2011:
            case 2010: {
                intent.putExtra("player_data", PlayerState.playData);
                intent.putExtra("player_type", PlayerLauncher.getPlayMode());
                intent.putExtra("player_bit_rate", PlayerState.bitRateInfo);
                intent.putExtra("player_current_rate", PlayerState.currentBitrate);
                intent.putExtra("player_current_time", PlayerState.lastPositionMs);
                intent.putExtra("player_current_speed", PlayerState.progressMax);
            }
            break;
            case 3010: {
                intent.putExtra("arc_role", RoleState.getSelfRole());
                castStatus.role = RoleState.getSelfRole();
                break;
            }
        }
        ArcLog.shareInfo("#sendMsg " + castStatus);
        ArcMultiScreenManager.getInstance().dispatchIntent(intent, null, toPkg);
    }

    /**
     * Always marks the launched player as ROLE_MASTER through the bundle.
     */
    void launchPlayerActivity() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("arc_role", RoleState.ROLE_MASTER);

        intent.putExtras(bundle);
        // Only "full_play_wj" selects the MicroActivity action. Any other value, including null,
        // selects the PlayerActivity action.
        String action = "full_play_wj".equals(playType) ? "com.galrivan.iv.player.newplayer.MicroActivity.inner" : "com.galrivan.iv.player.newplayer.PlayerActivity.inner";
        intent.setAction(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // With isVip set the activity starts here. Otherwise the intent is sent to the "PROFILE"
        // service to be started there.
        if (PlayerState.isVip) {
            PlayerStarter.startFullscreenActivity(QyContext.getAppContext(), intent, bundle);
        } else {
            ArcMultiScreenManager.getInstance().sendIntentToService(intent, null, "PROFILE");
        }
    }

}

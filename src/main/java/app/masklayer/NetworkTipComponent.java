/*
 * Handles taps on the network tip mask layer. Every interaction is reported to the listener under
 * id 22, then dispatched by type to the default dismissal, a web page, or a continue-playing path.
 * Continuing checks the current network, clears the tip flag in the repository shared with the
 * player model, and retries playback, either restarting the existing player or building new play
 * data from the current PlayerInfo. Retries are throttled to one per second through lastRetryTime.
 * On mobile networks the event is appended to a file, and a play-rate tip is posted two seconds
 * later on the main looper.
 */
package app.masklayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.NetworkStateHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import app.logging.Logger2;
import app.io.FileUtils;
import repository.NetWorkTipRepository;
import app.playerutil.PlayRateTipManager;
import app.playerutil.RequestParamFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.mymain.exbean.MyMainExBean;

public class NetworkTipComponent extends BaseMaskLayer {
    /**
     * Time in milliseconds of the last accepted retry. It starts at 0, so the first retry is never
     * throttled.
     */
    private long lastRetryTime;
    private NetWorkTipRepository networkTipRepository;

    public NetworkTipComponent(Context context, IVideoPlayerModel playerModel,
            IMaskLayerComponentListener listener) {
        super(context, playerModel, listener);
        // The repository comes from the player model, so the tip and retry flags set here are the
        // model's own state.
        networkTipRepository = playerModel.getNetWorkTipRepository();
    }

    /**
     * Rebuilds PlayData from the current PlayerInfo and asks the model to play it. This runs only
     * when DLController reports isSdkCoreKernel or isHcdnKernel, and it does nothing if there is
     * no current PlayerInfo.
     */
    private void playCurrentVideo() {
        if ( DLController.getInstance().isSdkCoreKernel() ||
                DLController.getInstance().isHcdnKernel() ) {
            PlayData.Builder playDataBuilder = new PlayData.Builder();
            PlayerInfo playerCurrentPlayerInfo = this.playerModel.getCurrentPlayerInfo();
            if (playerCurrentPlayerInfo == null) {
                return;
            }
            PlayerExtraInfo extraInfo = playerCurrentPlayerInfo.getExtraInfo();
            PlayerStatistics playerStatistics = playerCurrentPlayerInfo.getStatistics();
            // A new statistics object is built from the current one, or an empty one when none
            // exists, so the new play gets its own instance.
            if (playerStatistics != null) {
                playerStatistics = new PlayerStatistics.Builder().copyFrom(playerStatistics).build();
            } else {
                playerStatistics = new PlayerStatistics.Builder().build();
            }
            // Missing extra info falls back to an empty address, address type 0 and source 0.
            // Segment videos add the cut_video=1 extend parameter.
            playDataBuilder.albumId(PlayerInfoUtils.getAlbumId(playerCurrentPlayerInfo))
              .tvId(PlayerInfoUtils.getTvId(playerCurrentPlayerInfo))
              .ctype(playerCurrentPlayerInfo.getAlbumInfo().getCtype())
              .playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
              .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
              .playerStatistics(playerStatistics)
              .playSource(extraInfo != null ? extraInfo.getCupidSource() : 0)
              .extendParam(PlayerInfoUtils.isSegmentVideo(playerCurrentPlayerInfo) ? "cut_video=1" : "");

            QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().build();
            new QYPlayerConfig.Builder().controlConfig(controlConfig);
            PlayData playData = playDataBuilder.build();
            this.playerModel.doPlay(playData);
        }
    }

    /**
     * A call within 1000 ms of the last accepted one returns at once. For example, calls at t=5000
     * and t=5600 run only the first, while a call at t=6100 runs again. lastRetryTime moves only
     * on accepted calls.
     */
    private void retryPlayback(boolean mobileApp) {
        if (System.currentTimeMillis() - lastRetryTime < 1000) {
            return;
        }

        lastRetryTime = System.currentTimeMillis();
        // getCurrentState must yield a BaseState here, or the cast throws ClassCastException.
        BaseState baseState = (BaseState) this.playerModel.getCurrentState();
        // The retrying flag is set only on the non-mobile path.
        if (!mobileApp) {
            this.networkTipRepository.setRetrying(true);
        }
        Logger2.logDebug("qiyippsplay", "3G/wifi", "点击重试  is3G = ", mobileApp);
        // The file log fires for a mobile retry once the player is prepared, or for any retry once
        // it is stopped.
        if ((mobileApp && baseState.isOnOrAfterPrepared()) || baseState.isOnOrAfterStopped()) {
            saveEventToFile(
                    "PanelMsgLayerImplNetwork >>> The player is now playing in not wifi state !");
        }
        // A player that is prepared or stopped is resumed with a user request; otherwise the
        // current video is replayed from freshly built play data.
        if (baseState.isOnOrAfterPrepared() || baseState.isOnOrAfterStopped()) {
            this.playerModel.start(RequestParamFactory.createUserRequest());
        } else {
            playCurrentVideo();
        }
    }

    /**
     * Appends one line to a file through FileUtils, made of the time in the pattern
     * yyyy-MM-dd:hh:mm:ss, then "--", then the message. The work sits in a Runnable passed along
     * with the job name mobilePlayEventSaveToFile. An empty message appends an empty string.
     */
    private void saveEventToFile(final String message) {
        JobManagerUtils.j(new Runnable() {

            @Override
            public void run() {
                try {
                    String formatCurrentTime = new SimpleDateFormat(
                            "yyyy-MM-dd:hh:mm:ss").format(new Date());
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(message)) {
                        String text = formatCurrentTime + "--" + message;
                        sb.append(text + "\n");
                    }

                    FileUtils.appendToFile(context, sb.toString());
                } catch (Exception e) {
                    // In debug mode the exception is rethrown so it surfaces; otherwise only its
                    // stack trace is printed.
                    if (Logger2.isDebugMode()) {
                        throw e;
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        }, "mobilePlayEventSaveToFile");
    }

    private void onNoOpAction8() {
    }

    /**
     * Records player click statistic 2, then opens the URL looked up under the key "player" in a
     * web view container, with the same debug-mode exception rule as the file save.
     */
    private void openWebPage() {
        StatisticsHelper.recordPlayerClick(2);
        try {
            String webUrl = NetworkStateHelper.getWebUrlByKey("player");
            WebviewTool.openWebviewContainer(context, webUrl, null);
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    private void onNoOpAction26() {
    }

    /**
     * Only WiFi or a mobile network proceeds; any other status leaves the tip showing and does
     * nothing.
     */
    private void continuePlayOnMobile() {
        NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(context);
        if (networkStatus == NetworkStatus.WIFI || NetWorkTypeUtils.isMobileNetwork(networkStatus)) {
            // Only the mobile case is written to the event file.
            if (networkStatus != NetworkStatus.WIFI) {
                saveEventToFile(
                        "PanelMsgLayerImplNetwork >>> The player is showing mobile network tips now ,and User has clicked continue to play !");
            }
            StatisticsHelper.recordContinuePlay(2);
            networkTipRepository.setTipShown(false);
            if (NetWorkTypeUtils.isMobileNetwork(networkStatus)) {
                QYAPPStatus.getInstance().setShowMobileTrafficTip(1, true);
            }

            // The mobile flag decides whether the retry sets the repository's retrying flag and
            // which file-log condition applies.
            retryPlayback(NetWorkTypeUtils.isMobileNetwork(networkStatus));
            scheduleNetworkRefresh(networkStatus);
        }
    }

    /**
     * Needs a non-null activity for its main looper. Only on a mobile network does it post the
     * play-rate tip, with arguments 2 and true, after 2000 ms.
     */
    private void scheduleNetworkRefresh(NetworkStatus networkStatus) {
        if (activity != null) {
            Handler handler = new Handler(activity.getMainLooper());
            if (NetWorkTypeUtils.isMobileNetwork(networkStatus)) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The model is checked when the post runs, two seconds after scheduling.
                        if (NetworkTipComponent.this.playerModel != null) {
                            PlayRateTipManager.getInstance()
                                            .showPlayRateTip(
                                                    NetworkTipComponent.this.activity,
                                                    NetworkTipComponent.this.playerModel,
                                                    2, true);
                        }

                    }
                }, 2000);
            }
        }
    }

    @Override
    public void setInteractType(int type) {
        // Every type is reported under id 22 before dispatch, including types with no handler.
        if (listener != null) {
            listener.onComponentClickEvent(22, type);
        }

        switch (type) {
            case 1:
                onDefaultClick();
                break;
            case 8:
                onNoOpAction8();
                break;
            case 9:
                openWebPage();
                break;
            case 10:
            // Types 10 and 27 share the continue-playing path.
            case 27:
                continuePlayOnMobile();
                break;
            case 26:
                onNoOpAction26();
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyInteract(int swtichBtnId, Bundle bundle) {
        // Only button id 10 is acted on. It goes through setInteractType, so the listener is
        // notified as well. A bundle with swtichBtnStatus set to true also tells the main module
        // the switch is on and sets the QYAPPStatus hide-net-layer toast flag.
        if (swtichBtnId == 10) {
            setInteractType(swtichBtnId);
            if (bundle != null && bundle.getBoolean("swtichBtnStatus", false)) {
                sendSwitchStateToMyMain();
                QYAPPStatus.getInstance().setNeedShowHideNetLayerToast(true);
            }
        }
    }

    @Override
    protected void onDefaultClick() {
        super.onDefaultClick();
    }

    /**
     * Sends a MyMainExBean built with 115, whose bundle carries switch_state true and the current
     * time in milliseconds under timestamp.
     */
    public void sendSwitchStateToMyMain() {
        ICommunication module = ModuleManager.getInstance().getMyMainModule();
        MyMainExBean obtain = new MyMainExBean(115);
        Bundle bundle = new Bundle();
        bundle.putBoolean("switch_state", true);
        bundle.putLong("timestamp", System.currentTimeMillis());
        obtain.mBundle = bundle;
        module.sendDataToModule(obtain);
    }
}

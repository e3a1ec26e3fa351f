/*
 * Runs picture-in-picture for a video player activity, with setPipMode as the main switch that
 * enters or leaves PiP and brings player, ads, danmaku, play size and statistics into line with
 * it. Entering builds PictureInPictureParams whose RemoteActions are broadcast PendingIntents
 * carrying a control type. A receiver registered only while in PiP sends those intents through
 * onReceiveAction to rewind, pause, play, fast-forward or ad-click handlers on the shared player
 * model. Flags such as isPlayerInPip, isDanmakuHidden and isPlayRestoredSize record what entering
 * changed, so leaving, close and release can act on or reset it. A lazily created PipTimeCollector
 * receives mode, play/pause, start/stop and close events for timing pingbacks.
 */
package app.pip;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;
import android.util.Rational;
import android.view.ViewGroup;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.cupid.QYAdFacade;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.DrawableRes;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.player.DanmakuPlayerDefaultListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.galrivan.iv.ivbase.util.PictureInPictureUtils;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.VVEvent;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import player.control.ControlPanelListener;
import app.error.ErrorReporter;
import app.util5.DisplayUtils;
import app.logging.Logger2;
import pingback.PingbackSender;
import app.log4.PlayerLog;
import app.playerutil.RequestParamFactory;
import app.player2.PlayerPrefs;
import app.pingback.PingbackStatistics;
import app.switches.SwitchCenter;
import org.velreren.speaker.SpeakerPreferences;

import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

/**
 * As a DurationProgressListener it hands the PipProgressView created in enterPipMode the player's
 * duration and passes progress positions to that view while the activity is in PiP.
 */
public class PipPresenter implements DurationProgressListener {

    /**
     * Used as both the broadcast action of every remote action and the receiver's filter;
     * onReceiveAction drops intents with any other action.
     */
    private static final String PIP_CONTROL = "media_control";
    private static final String KEY_CONTROL_TYPE = "control_type";

    /**
     * Each control type is also the PendingIntent request code for its action, because broadcast
     * intents that differ only in extras would otherwise resolve to one PendingIntent and share
     * the first extra.
     */
    private static final int CONTROL_TYPE_REWIND = 1;
    private static final int CONTROL_TYPE_PAUSE = 2;
    private static final int CONTROL_TYPE_PLAY = 3;
    private static final int CONTROL_TYPE_FAST_FORWARD = 4;
    private static final int CONTROL_TYPE_CLICK_AD = 5;

    /**
     * While true, every control broadcast is refused with a toast and no player call is made.
     */
    private boolean drivingRestricted = false;

    /**
     * Set to construction time, so an ad click within 1.5 s of creating the presenter is ignored
     * as a double tap.
     */
    private long lastAdClickTime = 0L;


    private Activity activity;
    private ViewGroup videoContainer;
    private IVideoPlayerModel playerModel;
    private static final String LOG_TAG = "PLAY_SDK_PIP";

    private PipTimeCollector timeCollector;

    private ControlPanelListener pipModeListener;
    private ProgressView progressView;

    /**
     * Set only after setPipMode(true) gets past a successful enterPipMode; close() returns at once
     * unless it is set.
     */
    private boolean isPlayerInPip;
    /**
     * Remembers that danmaku was hidden on entering PiP, so leaving re-shows only danmaku this
     * class hid.
     */
    private boolean isDanmakuHidden;
    /**
     * Remembers that entering PiP switched play size 3 to 0, so leaving restores 3 only in that
     * case.
     */
    private boolean isPlayRestoredSize;
    private String mEnterSource = "";

    /**
     * Static, so in tip mode 2 the background tip appears at most once per process across all
     * presenters.
     */
    private static boolean mShownBackgroundTip;
    /**
     * -1 means the tip mode has not yet been read from preferences; after the first read the
     * cached value is reused.
     */
    private int mBackgroundTipMode = -1;
    private IDanmaku danmaku;

    /**
     * Non-null exactly while a receiver is registered, which lets registerReceiver and
     * unregisterReceiver both be called repeatedly.
     */
    private BroadcastReceiver mediaControlReceiver;
    /**
     * Set by close() and reset by clearClosing().
     */
    private boolean isClosing;
    /**
     * Reset before each enterPipMode attempt and set when entering throws, so setPipMode can stop
     * before changing any other state.
     */
    private boolean enterPipFailed;

    /**
     * Changes only the action buttons, and only while the activity is already in PiP; when PiP is
     * unsupported or not active the call does nothing.
     */
    public static void setPipParams(Activity activity, boolean isPlaying, boolean enableRemoteActions, boolean isAccelerateOriginalAd) {
        if (PictureInPictureUtils.isPipSupported()) {
            if (!PictureInPictureUtils.isActivityInPipMode(activity)) {
                return;
            }
            final PictureInPictureParams params = new PictureInPictureParams.Builder()
                    .setActions(buildRemoteActions(activity, isPlaying, enableRemoteActions, isAccelerateOriginalAd))
                    .build();
            // An IllegalStateException from the platform is reported rather than thrown, so a
            // refresh cannot crash playback.
            try {
                activity.setPictureInPictureParams(params);
            } catch (IllegalStateException e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Construction sends any timing data left in preferences by an earlier PiP session, through
     * restoreSavedTime.
     */
    public PipPresenter(Activity activity, ViewGroup videoContainer,
                        IVideoPlayerModel playerModel, ControlPanelListener pipModeListener) {
        this.activity = activity;
        this.videoContainer = videoContainer;
        this.playerModel = playerModel;
        this.pipModeListener = pipModeListener;
        lastAdClickTime = System.currentTimeMillis();
        restoreSavedTime();
    }

    /**
     * PiP is refused during trial watching and in audio-only playback, as well as on devices
     * without PiP support.
     */
    private boolean canEnterPip() {
        return PictureInPictureUtils.isPipSupported()
                && !playerModel.isInTrialWatchingState ()
                && !playerModel.isCurrentPlayAudioMode ();
    }

    /**
     * Does nothing when the app is on top. Otherwise it builds a PlayData from the album id, tv
     * id, current position and statistics keys s2, s3 and s4, stops playback, finishes the PiP
     * activity and logs the PlayData.
     */
    private void savePlayback() {
        if (playerModel == null || PictureInPictureUtils.isAppOnTop(activity)) {
            return;
        }
        PlayerInfo playerInfo = playerModel.getCurrentPlayerInfo();
        int currentPosition = (int) playerModel.getCurrentPosition();
        String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
        String tvId = PlayerInfoUtils.getTvId(playerInfo);
        String addAbility = playerModel.getQYVideoView().retrieveStatistics2("s2");
        String subAbility = playerModel.getQYVideoView().retrieveStatistics2("s3");
        String abilityId = playerModel.getQYVideoView().retrieveStatistics2("s4");

        HashMap<String, String> staticVv2 = new HashMap<>();
        staticVv2.put("s2", addAbility);
        staticVv2.put("s3", subAbility);
        staticVv2.put("s4", abilityId);

        HashMap<String, String> vv2Map = new HashMap<>();
        vv2Map.put("s2", addAbility);
        vv2Map.put("s3", subAbility);
        vv2Map.put("s4", abilityId);

        PlayerStatistics playerStatistics = new PlayerStatistics.Builder().vv2Map(staticVv2).vv2BizNewMap(vv2Map).build();
        PlayData playData = new PlayData.Builder(albumId, tvId).playTime(currentPosition).playerStatistics(playerStatistics).build();
        if (playerModel != null) {
            playerModel.stopPlayback(true);
            PlayerLog.log(LOG_TAG, "PipPresenter stopPlayback = true");
        }
        PictureInPictureUtils.finishPipActivity();
        PlayerLog.logValue(LOG_TAG, "PipPresenter saveCurrentPlayData = ", playData);
    }

    private boolean isInPipMode() {
        return activity.isInPictureInPictureMode();
    }


    /**
     * Expects four comma-separated values under player_pip_running_time and passes them to
     * PipTimeCollector tagged "save". Because String.split drops trailing empty strings,
     * "10,20,30," yields three parts and is ignored, so the fourth value must be non-empty to
     * reach the pingback.
     */
    private void restoreSavedTime() {
        String runTimeResult = PlayerPrefs.getString(QyContext.getAppContext(), "player_pip_running_time", "");
        Logger2.info("PipTimeCollector", "saved time: ", runTimeResult);
        if (TextUtils.isEmpty(runTimeResult)) {
            return;
        }
        String[] splits = runTimeResult.split(",");
        if (splits.length != 4) {
            return;
        }
        String pip_enterpip = splits[0];
        String pip_clickpip = splits[1];
        String pip_clickplay = splits[2];
        String pip_clickvip = splits[3];
        // The fourth value may be empty only inside the string, as in "10,20,30, "; the first
        // three must all be present.
        if (TextUtils.isEmpty(pip_enterpip) || TextUtils.isEmpty(pip_clickpip)
                || TextUtils.isEmpty(pip_clickplay)) {
            return;
        }
        PipTimeCollector.sendTimeQosPingBack(pip_enterpip, pip_clickpip, pip_clickplay, pip_clickvip, "save");
    }

    /**
     * Only the "auto" source shows the toast, and a persisted counter caps it at three showings
     * across launches. For example, a stored count of 2 shows the toast and stores 3, and every
     * later call returns early.
     */
    private void showAutoPipToast(String source) {
        if (!"auto".equals(source)) {
            return;
        }
        String key = "player_auto_pip_toast_count";
        int toastCount = PlayerPrefs.getInt(activity, key, 0);
        if (toastCount >= 3) {
            return;
        }
        toastCount++;
        // The counter is stored after the toast is shown, so it counts toasts actually requested.
        ToastUtils.defaultToast(activity, "已自动为您开启小窗模式", 1, 17, 0, 0);
        PlayerPrefs.putInt(activity, key, toastCount);
    }

    /**
     * Mode 1 shows the tip once ever, using a persisted flag. Mode 2 shows it once per process,
     * using the static flag. Any other mode shows nothing. Each showing sends a pingback with the
     * mode number.
     */
    private void showBackgroundTip() {
        if(mBackgroundTipMode < 0){
            mBackgroundTipMode = PlayerPrefs.getInt(QyContext.getAppContext(), "play_pip_enable_background_tips_key", 0);
        }
        if(mBackgroundTipMode == 1){
            int hasShownTipFlag = PlayerPrefs.getInt(QyContext.getAppContext(), "player_has_shown_enable_background_tips", 0);
            if (hasShownTipFlag == 0) {
                ToastUtils.defaultToast(QyContext.getAppContext(), "小窗支持后台播放，边看边玩两不误", 1, 17, 0, 0);
                PlayerPrefs.putInt(QyContext.getAppContext(), "player_has_shown_enable_background_tips", 1);
                sendTipPingback(1);
            }
        } else if(mBackgroundTipMode == 2){
            if(!mShownBackgroundTip) {
                ToastUtils.defaultToast(QyContext.getAppContext(), "小窗支持后台播放，边看边玩两不误", 1, 17, 0, 0);
                mShownBackgroundTip = true;
                sendTipPingback(2);
            }
        }
    }
    /**
     * Sends a guaranteed pingback whose key9 carries the tip mode (1 or 2) that caused the tip to
     * be shown.
     */
    private void sendTipPingback(int show_tips_type) {
        Map<String, String> extraMap = new HashMap<>(5);
        extraMap.put("biztype", "109");
        extraMap.put("key1", "3");
        extraMap.put("key9", "" + show_tips_type);
        PingbackSender.create("plycomm", extraMap, 3000L)
                .setGuaranteed(true)
                .send();
    }

    /**
     * Builds the list of {@link RemoteAction} displayed in picture-in-picture mode: an ad action
     * while a non-accelerated ad is playing, otherwise rewind, play or pause, and fast forward.
     *
     * @return a list of the current actions that will be displayed in the picture-in-picture
     * mode.
     */
    public static List<RemoteAction> buildRemoteActions(Activity activity, boolean isPlaying, boolean enableRemoteActions, boolean isAccelerateOriginalAd) {

        // A null activity yields an empty list, leaving the PiP window without custom buttons.
        List<RemoteAction> actions = new ArrayList<>();

        if (activity == null)
            return actions;

        // Callers pass whether an ad is playing as enableRemoteActions, so a playing ad that is
        // not an accelerated original ad gets a single ad button. When no ad is playing, or the ad
        // is accelerated, the three transport buttons are built.
        if (enableRemoteActions && !isAccelerateOriginalAd) {
            actions.add(createRemoteAction(
                    DrawableRes.pipAd,
                    activity.getString(PlayerStrings.pipAd),
                    CONTROL_TYPE_CLICK_AD,
                    CONTROL_TYPE_CLICK_AD,
                    activity));
        } else {
            actions.add(
                    createRemoteAction(DrawableRes.pipRewind,
                            activity.getString(PlayerStrings.pipRewind),
                            CONTROL_TYPE_REWIND,
                            CONTROL_TYPE_REWIND,
                            activity)
            );

            // The middle button is always the opposite of the current state: play when paused,
            // pause when playing.
            if (!isPlaying) {
                actions.add(
                        createRemoteAction(DrawableRes.pipPlay,
                                activity.getString(PlayerStrings.pipPlay),
                                CONTROL_TYPE_PLAY,
                                CONTROL_TYPE_PLAY,
                                activity));
            } else {
                actions.add(
                        createRemoteAction(
                                DrawableRes.pipPause,
                                activity.getString(PlayerStrings.pipPause),
                                CONTROL_TYPE_PAUSE,
                                CONTROL_TYPE_PAUSE,
                                activity));
            }
            actions.add(
                    createRemoteAction(DrawableRes.pipForward,
                            activity.getString(PlayerStrings.pipForward),
                            CONTROL_TYPE_FAST_FORWARD,
                            CONTROL_TYPE_FAST_FORWARD,
                            activity)
            );
        }

        return actions;
    }

    /**
     * The title is used for both the label and the content description. The intent names no
     * component, so it reaches the receiver registered with the PIP_CONTROL filter. FLAG_IMMUTABLE
     * keeps the control-type extra fixed.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static RemoteAction createRemoteAction(int iconResId, String title, int controlType,
                                                   int requestCode, Activity activity) {
        return new RemoteAction(
                Icon.createWithResource(activity, iconResId),
                title, title,
                PendingIntent.getBroadcast(activity,
                        requestCode,
                        new Intent(PIP_CONTROL).putExtra(KEY_CONTROL_TYPE, controlType),
                        PendingIntent.FLAG_IMMUTABLE));
    }


    /**
     * Forwards a PiP ad click only while an ad is playing and more than 1.5 s has passed since the
     * last one. The timestamp is updated on every click during an ad, so clicks at 10.0 s, 11.0 s
     * and 12.0 s forward none, because each gap is only 1.0 s.
     */
    private void handleAdClick() {
        if (playerModel == null) {
            return;
        }
        Logger2.info("PipPresenter", "handleAdClick time = ", lastAdClickTime + "");
        QYAdFacade adFacade = QYAdFacade.getAdFacade(playerModel.getQYVideoView());
        if (adFacade != null && adFacade.isAdPlaying()) {
            long timeBtw = System.currentTimeMillis() - lastAdClickTime;
            if (timeBtw > 1500L) {
                // 两次点击相隔时间大于1.5s，防止双击导致请求两次
                adFacade.notifyRollAdClicked();
                Logger2.info("PipPresenter", "handleAdClick timeBtw = ", timeBtw + "");
            }
            lastAdClickTime = System.currentTimeMillis();
        }
    }

    /**
     * The cast requires playerModel to be a DanmakuPlayerDefaultListener. Entering hides danmaku
     * only if it is showing. Leaving shows it only if this class hid it.
     */
    private void toggleDanmaku(boolean enterPip) {

        danmaku = ((DanmakuPlayerDefaultListener) playerModel).getDanmaku();

        if (danmaku == null) {
            return;
        }

        if (enterPip) {
            if (danmaku.isShowing()) {
                danmaku.hide();
                isDanmakuHidden = true;
            }
        } else {
            if (!isDanmakuHidden) {
                return;
            }
            danmaku.show();
            isDanmakuHidden = false;
        }
    }

    /**
     * Clamps to the duration; for example, 590000 ms with a 600000 ms duration becomes 605000,
     * clamped to 600000. The result is narrowed to int for seekTo.
     */
    private void fastForward() {
        long currentPos = playerModel.getCurrentPosition();
        currentPos += 15 * 1000L; // go to +15s from current position
        long duration = playerModel.getDuration();
        if (currentPos > duration) {
            currentPos = duration; // go to end
        }
        playerModel.seekTo((int) currentPos);
    }

    /**
     * Pauses as a user request and records a pause pingback for the PiP control.
     */
    private void pausePlayback() {
        playerModel.pause(RequestParamFactory.createUserRequest());
        PictureInPictureUtils.sendPipPingback("small_play", "small_play_control", "pause");
    }

    /**
     * Clamps at zero; for example, 10000 ms becomes -5000, clamped to 0.
     */
    private void rewind() {
        long currentPos = playerModel.getCurrentPosition();
        currentPos -= 15 * 1000L; // replay for -15s from current position
        if (currentPos < 0L) {
            currentPos = 0L; // go to start
        }
        playerModel.seekTo((int) currentPos);
    }

    /**
     * Only play size 3 is changed on entering, and only that change is undone on leaving, so a
     * size the user chose in PiP is otherwise left alone.
     */
    private void changeScreenSize(boolean isInPip) {
        Logger2.debug("PipPresenter", "handleScreenSize");
        if (isInPip) {
            if (playerModel.getPlaySize() == 3) {
                playerModel.changePlaySize(0);
                isPlayRestoredSize = true;
            }
        } else {
            if (isPlayRestoredSize) {
                playerModel.changePlaySize(3);
                isPlayRestoredSize = false;
            }
        }
    }

    /**
     * Does not start playback when the state is stopped or later, which keeps a finished or
     * stopped session from restarting. The play pingback is sent either way.
     */
    private void resumePlayback() {
        BaseState baseState = (BaseState) playerModel.getCurrentState();
        if (baseState == null) {
            return;
        }
        if (!baseState.isOnOrAfterStopped()) {
            playerModel.start(RequestParamFactory.createUserRequest());
        }
        PictureInPictureUtils.sendPipPingback("small_play", "small_play_control", "play");
    }


    private void onReceiveAction(Intent intent) {
        if (intent == null
                || !PIP_CONTROL.equals(intent.getAction())) {
            return;
        }

        if (drivingRestricted) {
            Toast.makeText(QyContext.getAppContext(), "为了您的驾驶安全，行车过程中无法为您提供观看服务", Toast.LENGTH_SHORT).show();
            return;
        }

        // Intents without the extra read as 0, which matches no case, so they do nothing.
        final int controlType = intent.getIntExtra(KEY_CONTROL_TYPE, 0);
        Logger2.debug(LOG_TAG, "onReceiveAction:" + controlType);

        switch (controlType) {

            case CONTROL_TYPE_REWIND:
                rewind();
                break;

            case CONTROL_TYPE_PAUSE:
                pausePlayback();
                break;

            case CONTROL_TYPE_PLAY:
                resumePlayback();
                break;

            case CONTROL_TYPE_FAST_FORWARD:
                fastForward();
                break;

            case CONTROL_TYPE_CLICK_AD:
                handleAdClick();
                break;
        }
    }

    /**
     * Does nothing if a receiver is already registered, so repeated PiP entries do not stack
     * receivers.
     */
    private void registerReceiver() {
        if (mediaControlReceiver != null) {
            return;
        }
        mediaControlReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveAction(intent);
            }
        };
        activity.registerReceiver(mediaControlReceiver, new IntentFilter(PIP_CONTROL));
    }

    /**
     * Only on Android S and later. When the global PiP switch is off, auto-enter is forced off.
     * Enabling it also sets the enter source to background_auto_s, and disabling clears it. The
     * actions, aspect ratio and seamless resize are refreshed in the same params.
     */
    public void updatePipParams(boolean enterPip) {
        boolean isPipSwitchOn = SpeakerPreferences.getPipSwitch(QyContext.getAppContext(), true);
        if (!isPipSwitchOn) {
            enterPip = false;
        }
        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.S) {
            mEnterSource = enterPip ? "background_auto_s" : "";
            PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
            // set playing actions
            boolean isAdPlaying = false;
            boolean isAccelerateOriginalAd = false;
            QYAdFacade adFacade = QYAdFacade.getAdFacade(playerModel.getQYVideoView());
            if (adFacade != null) {
                isAdPlaying = adFacade.isAdPlaying();
                isAccelerateOriginalAd = adFacade.isAccelerateOriginalAd();
            }
            builder.setActions(buildRemoteActions(activity, playerModel.isPlaying(), isAdPlaying, isAccelerateOriginalAd));

            DisplayUtils.getScreenWidth(QyContext.getAppContext());
            DisplayUtils.getScreenHeight(QyContext.getAppContext());
            // The PiP window uses a fixed 25:14 ratio, about 1.79:1, whatever the screen's own
            // proportions.
            builder.setAspectRatio(new Rational(25, 14));
            builder.setSeamlessResizeEnabled(true);
            // set auto enter pip
            builder.setAutoEnterEnabled(enterPip);
            activity.setPictureInPictureParams(builder.build());
        }
    }

    /**
     * Lazily creates the progress view and time collector, then builds params with the same
     * actions and 25:14 ratio as updatePipParams. A RuntimeException from the platform pauses
     * playback, clears the global PiP flag and sets enterPipFailed instead of propagating.
     */
    public void enterPipMode(String source) {
        final boolean useSourceRectParam = SwitchCenter.getSwitchQuery().getIntValue("use_enter_pip_rational_params") == 0;
        if (progressView == null) {
            progressView = new PipProgressView(activity, videoContainer, this);
        }

        if (timeCollector == null) {
            timeCollector = new PipTimeCollector(activity, playerModel);
        }

        mEnterSource = source;

        final int sdkInt = Build.VERSION.SDK_INT;
        PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
        boolean isAdPlaying = false;
        boolean isAccelerateOriginalAd = false;
        QYAdFacade adFacade = QYAdFacade.getAdFacade(playerModel.getQYVideoView());
        if (adFacade != null) {
            isAdPlaying = adFacade.isAdPlaying();
            isAccelerateOriginalAd = adFacade.isAccelerateOriginalAd();
        }
        // The visible rect of the video container is given as the source hint only when the
        // use_enter_pip_rational_params switch value is 0.
        if (useSourceRectParam) {
            Rect rect = new Rect();
            videoContainer.getGlobalVisibleRect(rect);
            builder.setSourceRectHint(rect);
        }
        builder.setActions(buildRemoteActions(activity, playerModel.isPlaying(), isAdPlaying, isAccelerateOriginalAd));

        DisplayUtils.getScreenWidth(QyContext.getAppContext());
        DisplayUtils.getScreenHeight(QyContext.getAppContext());
        builder.setAspectRatio(new Rational(25, 14));
        if (sdkInt >= Build.VERSION_CODES.S) {
            builder.setSeamlessResizeEnabled(true);
        }

        // Cleared before the attempt so that setPipMode reads the result of this call and not an
        // earlier one.
        enterPipFailed = false;
        try {
            if (timeCollector != null) {
                timeCollector.setSource(source);
            }
            // The boolean result is only logged; the following steps run whenever no exception is
            // thrown.
            boolean isEnterPip = activity.enterPictureInPictureMode(builder.build());
            PlayerLog.logValue(LOG_TAG, "enterPictureInPictureMode isEnterPip", isEnterPip);

            PictureInPictureUtils.setInPipMode(true);
            this.markStatisticsSwin();
            showAutoPipToast(source);
            showBackgroundTip();
            PlayerLog.logValue(LOG_TAG, "enterPictureInPictureMode", source);
        } catch (RuntimeException e) {
            if(playerModel != null) {
                playerModel.pause(RequestParamFactory.createUserRequest());
            }
            PictureInPictureUtils.setInPipMode(false);
            PlayerLog.logValue(LOG_TAG, "PipPresenter enterPipMode RuntimeException", e.getMessage());
            enterPipFailed = true;
            ErrorReporter.report(e);
        }
    }
    /**
     * Reports play/pause to the time collector, then re-reads the ad state so that the buttons
     * shown match it.
     */
    public void refreshPipParams(boolean isPlaying) {
        if (timeCollector != null) {
            timeCollector.onVideoPauseOrPlay(isPlaying);
        }
        boolean isInAd = false;
        boolean isAccelerateOriginalAd = false;
        QYAdFacade adFacade = QYAdFacade.getAdFacade(playerModel.getQYVideoView());
        if (adFacade != null) {
            isInAd = adFacade.isAdPlaying();
            isAccelerateOriginalAd = adFacade.isAccelerateOriginalAd();
        }
        setPipParams(activity, isPlaying, isInAd, isAccelerateOriginalAd);
    }

    /**
     * Reports PiP mode to the listener on configuration changes only while the activity is in PiP;
     * leaving is not signalled here.
     */
    public void onConfigurationChanged() {
        Logger2.debug("PipPresenter", "onConfigurationChanged");
        if (isInPipMode()) {
            pipModeListener.onPipModeChanged(true);
        }
    }

    /**
     * Entering calls enterPipMode first and returns on failure before any flag, receiver or
     * listener changes. Leaving hides progress, clears the global PiP state and unregisters the
     * receiver. In both directions, the collector, ads, danmaku, play size and VV info are then
     * updated.
     */
    public void setPipMode(boolean isInPip) {
        if (isInPip) {
            enterPipMode("full_ply");
            if (enterPipFailed) {
                return;
            }
            isPlayerInPip = true;
            // init other infos after calling enterpip
            updatePipParams(true);
            if (progressView != null) {
                progressView.show();
            }
            // register BroadcastReceiver
            registerReceiver();

            PictureInPictureUtils.setPipActivity(activity);
            PictureInPictureUtils.setInPipMode(true);
            PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().setPage("small_play"));
        } else {
            if (progressView != null) {
                progressView.hide();
            }
            PictureInPictureUtils.setInPipMode(false);
            isPlayerInPip = false;
            unregisterReceiver();
            PictureInPictureUtils.clearPipActivity();
        }
        if (timeCollector != null) {
            timeCollector.onPipModeChanged(isInPip);
        }
        switchAdToPip(isInPip);
        toggleDanmaku(isInPip);
        changeScreenSize(isInPip);
        sendVvInfoUpdate(isInPip);
    }

    /**
     * Tells the ad layer of the current video view to switch into or out of PiP presentation.
     */
    private void switchAdToPip(final boolean isInPip) {
        if (playerModel == null) {
            return;
        }
        QYAdFacade adFacade = QYAdFacade.getAdFacade(playerModel.getQYVideoView());
        if (adFacade != null) {
            adFacade.switchToPip(isInPip);
        }
    }

    /**
     * Sends an info-update VV event with vv_status 0 for the current vv id; the same payload is
     * sent when entering and when leaving.
     */
    private void sendVvInfoUpdate(boolean isInPip) {
        QYVideoView videoView = playerModel.getQYVideoView();
        if(videoView != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("vv_status", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Cupid.onVVEvent(videoView.getCurrentVvId(), VVEvent.VV_EVENT_INFO_UPDATE.value(), obj.toString());
        }
    }

    /**
     * Reads statistics slot 83 as JSON, adds isswin=1 and writes it back. If the stored text is
     * not valid JSON, the exception is printed and the slot is left unchanged.
     */
    private void markStatisticsSwin() {
        QYVideoView videoView = playerModel.getQYVideoView();
        if (videoView != null) {
            String statistics83 = videoView.retrieveStatistics(83);
            JSONObject json = null;
            try {
                json = new JSONObject(statistics83);
                json.put("isswin", "1");
                videoView.updateStatistics(83, json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Instance entry point for the static setPipParams, for callers that hold a presenter.
     */
    public void applyPipParams(Activity activity, boolean isPlaying, boolean enableRemoteActions, boolean isAccelerateOriginalAd) {
        setPipParams(activity, isPlaying, enableRemoteActions, isAccelerateOriginalAd);
    }

    public boolean isPipAvailable() {
        return canEnterPip();
    }

    @Override
    public long getDuration() {
        return playerModel.getDuration();
    }

    /**
     * Progress is applied only while the activity is in PiP, so updates arriving in full screen do
     * not touch the PiP progress view.
     */
    @Override
    public void onProgressChanged(long currentPosition) {
        if (progressView != null
                && PictureInPictureUtils.isActivityInPipMode(activity)) {
            progressView.updateProgress(currentPosition);
        }
    }

    /**
     * Ignored unless the player is in PiP. The close reason goes to the time collector before the
     * global flag is cleared and the close pingback is sent. Playback is then stopped via
     * savePlayback and the activity finished.
     */
    public void close(String reason) {
        if (!isPlayerInPip) {
            return;
        }
        PlayerLog.logValue(LOG_TAG, "PipPresenter setCloseReason = ", reason);
        isClosing = true;
        if (this.timeCollector != null) {
            this.timeCollector.setCloseReason(reason);
        }
        PictureInPictureUtils.setInPipMode(false);
        PictureInPictureUtils.sendPipPingback("small_play", "small_play_control", "close_small_play");
        savePlayback();
        activity.finish();
    }

    /**
     * Tells the time collector playback has started; no effect before the first enterPipMode
     * creates it.
     */
    public void resumeTimeCollecting() {
        if (timeCollector != null) {
            timeCollector.onPlaybackStarted();
        }
    }

    /**
     * Tells the time collector playback has stopped; no effect before the first enterPipMode
     * creates it.
     */
    public void stopTimeCollecting() {
        if (this.timeCollector != null) {
            this.timeCollector.onPlaybackStopped();
        }
    }

    public void clearClosing() {
        isClosing = false;
    }

    /**
     * Resets the restore flags, so a later setPipMode(false) neither re-shows danmaku nor restores
     * the play size.
     */
    public void release() {
        if(timeCollector != null) {
            timeCollector.release();
        }
        unregisterReceiver();
        isDanmakuHidden = false;
        isPlayRestoredSize = false;
    }

    /**
     * Nulling the field lets a later registerReceiver register again and makes a second call here
     * a no-op.
     */
    public void unregisterReceiver() {
        if (activity != null && mediaControlReceiver != null) {
            activity.unregisterReceiver(mediaControlReceiver);
            mediaControlReceiver = null;
        }
    }
}

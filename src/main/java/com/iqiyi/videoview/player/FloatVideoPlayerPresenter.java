/*
 * Drives a floating video player: it builds a FloatVideoPlayerModel around the given
 * QiyiVideoView, forwards play, pause, seek, speed and view commands to it, and turns player
 * callbacks (errors, ads, network changes, purchase prompts) into numbered mask layer requests,
 * every one of which goes out through the component click listener. Audio focus is handled through
 * AudioFocusCoordinator under one source id, and the focus listener, onPrepared, requestAudioFocus
 * and the resume path share the mIsPausedbyAFLossTransient, isLostAudioFocus and mCurrentVolume
 * fields to decide when to pause, duck, restore volume or resume. The constructor registers the
 * network and audio mode receivers and an app-wide lifecycle observer, onActivityCreate registers
 * the audio source, and onActivityDestroy undoes all four registrations.
 */
package com.iqiyi.videoview.player;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerFunctionConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioAuth;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayErrorJumpUtils;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.module.audiomode.AudioModeNotificationReceiver;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.PlayerMemberBenefitTool;
import com.iqiyi.videoview.viewcomponent.IPlayerAdEventListener;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.iqiyi.videoview.widgets.WaterMarkController;
import com.iqiyi.videoview.widgets.WaterMarkImageView;
import com.galrivan.iv.ivbase.speed.SpeedMaskPresenter;
import com.galrivan.iv.ivbase.util.PictureInPictureUtils;
import com.galrivan.iv.ivcore.atmoslamp.AutoCockpitPresenter;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.video.qys.IQYSResponse;

import app.audio.AudioFocusManager;
import audio.play.AudioPlayRepository;
import ralrovex.service.RalroVexService;
import cast.ICastCallback;
import player.control.ControlPanelListener;
import player.control.ControlPresenter;
import error.PlayerErrorV2;
import panellistener.EpisodeRequestListenerImpl;
import panellistener.PlayerPanelShowStatusListener;
import app.logging.Logger2;
import masklayer.MaskLayerInterceptor;
import monitor.NetworkMonitor;
import org.velreren.speaker.SpeakerPreferences;
import network.status.NetworkStatusReceiver;
import playback.PlaybackSession;
import app.playerutil.RequestParam;
import app.playerutil.RequestParamFactory;
import ipc.Callback2;
import app.startup.DeviceFeatures;
import app.startup.GlobalFlags;
import app.tip.Tip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONObject;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.VipTypeDisplay;
import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.context.QyContext;
import org.velreren.speaker.AudioFocusCoordinator;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPlayerDataCenter;

/**
 * Acts at once as the video presenter, the network change listener handed to
 * NetworkStatusReceiver, a control panel listener and a cast callback, so all of those sources
 * land on this one object and its shared fields.
 */
public class FloatVideoPlayerPresenter
implements IVideoPlayerContract.Presenter, NetworkStatusReceiver.NetworkChangeListener, ControlPanelListener, ICastCallback
{
    /**
     * Carries messages from AudioModeNotificationReceiver back to the presenter. Holding the
     * presenter only through a WeakReference means a queued message does not keep a destroyed
     * presenter reachable; once it has been collected, messages are dropped.
     */
    public static class VideoPlayerHandler extends Handler
    {

        private WeakReference<FloatVideoPlayerPresenter> mWeakReference;

        @Override
        public void handleMessage(Message message)
        {
            // The reference field is set only in the constructor, so this guard matters only if a
            // subclass bypasses it.
            if (mWeakReference == null)
            {
                return;
            }
            FloatVideoPlayerPresenter presenter = mWeakReference.get();
            if (presenter == null)
            {
                return;
            }
            // Only what value 560 is acted on; its obj is cast to String and handed to
            // audioNotificationAction, and any other message is ignored.
            if (message.what == 560)
            {
                presenter.audioNotificationAction((String) message.obj);
            }
        }

        public VideoPlayerHandler(FloatVideoPlayerPresenter presenter)
        {
            mWeakReference = new WeakReference<>(presenter);
        }
    }


    /**
     * Same text as the literal source id passed to AudioFocusCoordinator in initAudioFocus,
     * requestAudioFocus, realRequestFocus, abandonAudioFocus, releaseAudioFocus and
     * unregisterAudioSource; those calls repeat the literal, so renaming the id means changing
     * each of them.
     */
    private static final String AUDIO_SOURCE_ID = "float_video_player";
    /**
     * Same value as the typeId 13 that showVipTip compares against in its VipTypeDisplay loop.
     */
    private static final int FUN_TYPE_ID = 13;
    private static final String TAG = "VideoPlayerPresenter";
    /**
     * Same value as the typeId 1 that showVipTip compares against in its VipTypeDisplay loop.
     */
    private static final int VIP_TYPE_ID = 1;
    private AudioModeNotificationReceiver mAudioModeNotificationReceiver;
    EpisodeRequestListenerImpl mEpisodeRequestListenerImpl;
    private DefaultLifecycleObserver mLifecycleCallback;
    protected IVideoPlayerContract.IView mVideoView;
    private VideoViewListener mVideoViewListener;
    private VideoPlayerHandler mVideoPlayerHandler;
    protected IVideoPlayerModel mVideoPlayerModel;
    /**
     * Assigned the very same instance as mVideoPlayerModel in init, so calls through either field
     * reach one model object.
     */
    protected IVideoPlayerModel mCommonVideoPlayerModel;
    /**
     * Reacts to focus changes reported by AudioFocusCoordinator for this source. Loss and
     * transient loss pause and set the resume flag, duck halves the volume and saves the old
     * value, and gain restores the saved volume and restarts playback if a loss had paused it.
     */
    private final AudioFocusCoordinator.AudioFocusListener mAudioFocusListener = new AudioFocusCoordinator.AudioFocusListener() {

        @Override
        public void onAudioFocusGain()
        {
            try {
                Log.i("VideoPlayerPresenter", "audioFocusListener onAudioFocusGain");
            
            // Gain always clears the lost flag, whichever kind of loss came before.
            isLostAudioFocus = false;
            // A non-zero mCurrentVolume means a duck saved the volume from before it. For example
            // a duck at volume 10 set the player to 5,5 and stored 10; this restores 10,10 and
            // resets the field to 0 so a second gain does not restore again.
            if (mCurrentVolume != 0 && getVideoPlayerModel() != null)
            {
                Log.i("VideoPlayerPresenter", (new StringBuilder("onAudioFocusGain ")).append("restore volume: ").append(mCurrentVolume).toString());
                getVideoPlayerModel().setVolume(mCurrentVolume, mCurrentVolume);
                mCurrentVolume = 0;
            }
            // The flag is cleared before start is called, so a gain that arrives twice starts
            // playback at most once.
            if (mIsPausedbyAFLossTransient)
            {
                mIsPausedbyAFLossTransient = false;
                // On devices where DeviceFeatures reports audio focus exemption, the restart is
                // skipped when the model's pending pause request carries priority 5; in every
                // other case playback resumes with a request from source 64, the same source the
                // loss handlers pause with.
                if (!DeviceFeatures.isAudioFocusExempt() || getVideoPlayerModel().getPauseRequestParam() == null || getVideoPlayerModel().getPauseRequestParam().getPriority() != 5)
                {
                    start(RequestParamFactory.createForSource(64));
                }
            }
            } catch (Exception e) {
                if (Logger2.isDebug())
                    throw e;
                else
                    e.printStackTrace();
            }
        }

        @Override
        public void onAudioFocusLoss()
        {
            try {
                Log.i("VideoPlayerPresenter", "audioFocusListener onAudioFocusLoss");
            // Both flags are set even when nothing is playing, so a later gain will still call
            // start.
            isLostAudioFocus = true;
            mIsPausedbyAFLossTransient = true;
            if (mCommonVideoPlayerModel.isPlaying())
            {
                pause(RequestParamFactory.createForSource(64));
            }
            } catch (Exception e) {
                if (Logger2.isDebug())
                    throw e;
                else
                    e.printStackTrace();
            }
        }

        @Override
        public void onAudioFocusLossDuck()
        {
            try {
                Log.i("VideoPlayerPresenter", "audioFocusListener onAudioFocusLossDuck");
            // Devices with audio focus exemption keep full volume on a duck and no volume is
            // saved.
            if (DeviceFeatures.isAudioFocusExempt())
            {
                return;
            }
            // A duck keeps playing, so focus is not treated as lost.
            isLostAudioFocus = false;
            if (getVideoPlayerModel() != null)
            {
                // Integer division halves the current volume: 7 becomes 3 and 10 becomes 5. A
                // current volume of 0 stores 0, so the gain handler will not try to restore it.
                int volume = PlayTools.getVolume();
                mCurrentVolume = volume;
                volume /= 2;
                Log.i("VideoPlayerPresenter", (new StringBuilder("onAudioFocusLossDuck ")).append("volume: ").append(volume).append(" mCurrentVolume: ").append(mCurrentVolume).toString());
                getVideoPlayerModel().setVolume(volume, volume);
            }
            } catch (Exception e) {
                if (Logger2.isDebug())
                    throw e;
                else
                    e.printStackTrace();
            }
        }

        @Override
        public void onAudioFocusLossTransient()
        {
            try {
                Log.i("VideoPlayerPresenter", "audioFocusListener onAudioFocusLossTransient");
            // Handled exactly like a permanent loss: the source-64 pause here is undone by the
            // gain handler when mIsPausedbyAFLossTransient is still set.
            isLostAudioFocus = true;
            mIsPausedbyAFLossTransient = true;
            if (mCommonVideoPlayerModel.isPlaying())
            {
                pause(RequestParamFactory.createForSource(64));
            }
            } catch (Exception e) {
                if (Logger2.isDebug())
                    throw e;
                else
                    e.printStackTrace();
            }
        }

    };
    /**
     * Cleared while an ad of type -2 is in state 101 and set again on any other state of that ad
     * type; see onPlayerCupidAdStateChange.
     */
    private boolean mEnableSeek;
    /**
     * True when playback should resume on the next focus gain. Set by losses and by a denied
     * request, cleared by a gain, a granted request and releaseAudioFocus; onPrepared pauses while
     * it is set.
     */
    private boolean mIsPausedbyAFLossTransient;
    private boolean mForcePause;
    /**
     * Starts at 101 and is only read by getPlayerProjectEvent.
     */
    private int mProjectType;
    /**
     * Volume saved by a duck so the next gain can put it back; 0 means nothing to restore.
     */
    private int mCurrentVolume;
    /**
     * Set when a concurrency error or a concurrency tip shows mask 9, and cleared at the start of
     * each doPlay.
     */
    public boolean isConcurrentMode;
    /**
     * Starts true and stays true until a focus request is granted or a gain or duck arrives.
     */
    private boolean isLostAudioFocus;
    private boolean isPipAudioMode;
    /**
     * Reset to 500 on each onStartMovie.
     */
    private int tipDelay;
    private boolean isFirstPlay;
    private RelativeLayout mParentView;
    private RelativeLayout mParentViewThird;
    private EventDispatcher eventDispatcher;
    private WaterMarkController mWaterMarkViewMgr;
    private IWaterMarkController mWaterMarkController;
    private MaskLayerInterceptor mMaskLayerInterceptor;
    private NetworkStatusReceiver mNetworkReceiver;
    private PlayerPanelShowStatusListener mPlayerPanelShowStatusListener;
    private IMaskLayerComponentListener mMaskLayerComponentListener;
    private IPlayerAdEventListener mPlayerAdEventListener;
    /**
     * Set true on resume and false on pause; processNetworkStart only restarts playback while it
     * is true.
     */
    private boolean videoPlayerIsFronting;
    private SpeedMaskPresenter mCarSpeedManager;
    private IPlayerComponentClickListener componentClickListener;
    /**
     * Sets the default state before init, because init starts receivers whose callbacks read these
     * fields.
     */
    public FloatVideoPlayerPresenter(boolean option, QiyiVideoView videoView)
    {
        mEnableSeek = true;
        mIsPausedbyAFLossTransient = false;
        mForcePause = false;
        mProjectType = 101;
        isConcurrentMode = false;
        isLostAudioFocus = true;
        isPipAudioMode = false;
        tipDelay = 500;
        isFirstPlay = true;
        init(videoView);
    }

    /**
     * The model is created and linked back to this presenter before the receivers start, since
     * network callbacks go straight to the model; both model fields then alias the same instance.
     */
    private void init(QiyiVideoView videoView)
    {
        mVideoPlayerModel = new FloatVideoPlayerModel(videoView);
        mVideoPlayerModel.setPresenter(this);
        mCommonVideoPlayerModel = mVideoPlayerModel;
        mVideoView = videoView;
        initReceiver();
        initLifecycle();
    }

    /**
     * Watches the whole process through ProcessLifecycleOwner rather than one activity, so the
     * model hears app foreground and background only when picture-in-picture is not available and
     * automatic audio play is on. The observer is built once and removed in onActivityDestroy.
     */
    private void initLifecycle()
    {
        if (mLifecycleCallback == null)
        {
            mLifecycleCallback = new DefaultLifecycleObserver() {

                @Override
                public void onPause(LifecycleOwner owner)
                {
                    DefaultLifecycleObserver.super.onPause(owner);
                    if (mCommonVideoPlayerModel != null && !isSupportPipMode() && isSupportAutoAudio())
                    {
                        mCommonVideoPlayerModel.onAppBackground();
                    }
                }

                @Override
                public void onResume(LifecycleOwner owner)
                {
                    DefaultLifecycleObserver.super.onResume(owner);
                    if (mCommonVideoPlayerModel != null && !isSupportPipMode() && isSupportAutoAudio())
                    {
                        mCommonVideoPlayerModel.onAppForeground();
                    }
                }
            };
        }
        // Adding the observer here, in the constructor path, means it is active before any
        // activity callback reaches this presenter.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(mLifecycleCallback);
    }

    /**
     * The handler is created first because the audio mode receiver posts into it. Both receivers
     * are created only if absent, and both are torn down in onActivityDestroy.
     */
    private void initReceiver()
    {
        mVideoPlayerHandler = new VideoPlayerHandler(this);
        if (mAudioModeNotificationReceiver == null)
        {
            mAudioModeNotificationReceiver = new AudioModeNotificationReceiver(mVideoPlayerHandler);
        }
        if (mNetworkReceiver == null)
        {
            mNetworkReceiver = new NetworkStatusReceiver(this);
        }
        mNetworkReceiver.start(QyContext.getAppContext());
        // From API 33 a runtime-registered receiver must declare whether it is exported, so the
        // three-argument overload is used there; older versions only have the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // 4 = RECEIVER_NOT_EXPORTED
            QyContext.getAppContext().registerReceiver(mAudioModeNotificationReceiver, new IntentFilter("audio.mode.receiver"), 4);
        } else
        {
            QyContext.getAppContext().registerReceiver(mAudioModeNotificationReceiver, new IntentFilter("audio.mode.receiver"));
        }
    }

    /**
     * Picture-in-picture counts as available only when the cloud switch is on, the platform
     * supports it, and the model is neither in a trial-watching state nor playing in audio mode;
     * any one failing makes this false.
     */
    private boolean isSupportPipMode()
    {
        return SpeakerPreferences.getPipCloudSwitch(QyContext.getAppContext(), false) && PictureInPictureUtils.isPipSupported() && !mVideoPlayerModel.isInTrialWatchingState() && !mVideoPlayerModel.isCurrentPlayAudioMode();
    }

    /**
     * Hides the loading mask (type 21 through showOrHideLoadingMasker) once an ad begins.
     */
    private void onAdStart()
    {
        Log.d("VideoPlayerPresenter", "onAdStart");
        showOrHideLoadingMasker(false);
        showOrHiddenWaterMarkView(false);
    }

    private void audioNotificationAction(String action)
    {
    }

    private void onAdFinish()
    {
        Log.d("VideoPlayerPresenter", "onAdFinish");
        showOrHiddenWaterMarkView(true);
    }

    /**
     * Audio mode is reported as 1; getCurrentAudioMode returns 0 when no model exists, so this is
     * false then.
     */
    private boolean isAudioMode()
    {
        return getCurrentAudioMode() == 1;
    }

    private void onTouchEvent(MotionEvent event)
    {
        Toast.makeText(QyContext.getAppContext(), "onTouchEvent presenter", 0).show();
    }

    /**
     * Shows mask 9 and marks concurrent mode; doPlay clears the mark on the next play.
     */
    private void processConcurrentError()
    {
        if (mVideoView == null)
        {
            return;
        }
        if (mCommonVideoPlayerModel != null && mVideoView != null)
        {
            isConcurrentMode = true;
            showMaskLayer(9, true);
        }
    }

    /**
     * Pauses at low priority 256 and shows mask 22, the same type shown when onError finds the
     * network off. processNetworkStart uses the same priority to start again.
     */
    private void processNetworkPause()
    {
        if (mVideoView == null)
        {
            return;
        }
        mCommonVideoPlayerModel.pause(RequestParamFactory.createLowPriority(256));
        showMaskLayer(22, true);
    }

    /**
     * Playback is restarted only while the activity is in front; in the background the mask stays
     * as it was.
     */
    private void processNetworkStart()
    {
        if (mVideoView != null && videoPlayerIsFronting)
        {
            showMaskLayer(22, false);
            mCommonVideoPlayerModel.start(RequestParamFactory.createLowPriority(256));
        }
    }

    /**
     * Unlike requestAudioFocus, this one also pauses with a source-64 request when focus is denied
     * and clears isLostAudioFocus when it is granted. Either way the resume flag ends up equal to
     * "denied", so the next gain resumes a denied playback.
     */
    private void realRequestFocus()
    {
        boolean granted = AudioFocusCoordinator.INSTANCE.requestFocus("float_video_player");
        Log.i("VideoPlayerPresenter", (new StringBuilder("realRequestFocus granted:")).append(granted).toString());
        boolean pausedByFocusLoss;
        if (!granted)
        {
            pause(RequestParamFactory.createForSource(64));
            pausedByFocusLoss = true;
        } else
        {
            pausedByFocusLoss = false;
            isLostAudioFocus = false;
        }
        mIsPausedbyAFLossTransient = pausedByFocusLoss;
    }

    private void unregisterAudioSource()
    {
        AudioFocusCoordinator.INSTANCE.unregisterSource("float_video_player");
        Log.i("VideoPlayerPresenter", "unregisterAudioSource: float_video_player");
    }

    /**
     * Marks focus as lost, then tells AudioPlayRepository the inverse of the current audio mode:
     * with getCurrentAudioMode equal to 1 it stores false, and with any other value it stores
     * true. The focus itself is abandoned last.
     */
    @Override
    public void abandonAudioFocus()
    {
        Log.i("VideoPlayerPresenter", "abandonAudioFocus");
        isLostAudioFocus = true;
        boolean audioMode = isAudioMode();
        // XOR with true is a logical NOT.
        AudioPlayRepository.obtain().setAudioMode(audioMode ^ true);
        AudioFocusCoordinator.INSTANCE.abandonFocus("float_video_player");
    }

    @Override
    public void addViewBelowAdUI(View view)
    {
        Log.d("VideoPlayerPresenter", (new StringBuilder("addViewBelowAdUI ")).append(view).toString());
        if (mCommonVideoPlayerModel != null)
        {
            mCommonVideoPlayerModel.addViewBelowAdUI(view);
        }
    }

    @Override
    public void addViewBelowQYParentView(View view)
    {
        if (mCommonVideoPlayerModel != null)
        {
            mCommonVideoPlayerModel.addViewBelowQYParentView(view);
        }
    }

    @Override
    public void beginOutAudioAnim()
    {
    }

    @Override
    public void changeVideoSpeed(int speed)
    {
        if (mCommonVideoPlayerModel != null)
        {
            mCommonVideoPlayerModel.changePlaybackSpeed(speed);
        }
    }

    /**
     * Called at the end of resume so that a network that went down while the activity was away
     * shows mask 22 and pauses at once.
     */
    private void checkNetworkAfterResume()
    {
        if (mCommonVideoPlayerModel == null || mVideoView == null)
        {
            return;
        }
        if (NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF)
        {
            processNetworkPause();
        }
    }

    /**
     * Runs the same path as a broadcast from NetworkStatusReceiver.
     */
    @Override
    public void checkNetworkStatus()
    {
        Log.d("VideoPlayerPresenter", "checkNetworkStatus");
        onNetworkChanged();
    }

    @Override
    public void closeShare(int type)
    {
    }

    @Override
    public void configureVideoView(VideoViewConfig videoViewConfig)
    {
        // A null config is ignored, so the model keeps whatever configuration it already had.
        if (videoViewConfig != null)
        {
            mCommonVideoPlayerModel.configureVideoView(videoViewConfig);
        }
    }

    @Override
    public void destroyVideoPlayer()
    {
        if (mCommonVideoPlayerModel != null)
        {
            mCommonVideoPlayerModel.destroyVideoPlayer();
        }
    }

    public void doBackEvent(int type)
    {
    }

    /**
     * Rewrites the player config in two optional passes before calling the model: in the
     * background without automatic audio play it forces audio-only playback, and on low-end, TV or
     * high-end devices it forces codec type 0. The passes chain, so a null config in the
     * background first becomes a copy of the current config with onlyPlayAudio 1, and the device
     * pass then copies that non-null result and keeps the audio-only setting.
     */
    @Override
    public void doPlay(PlayData playData, QYPlayerConfig playerConfig)
    {
        if (playData == null || mVideoView == null)
        {
            Logger2.warn("player", "doplay data or videoView is null");
            return;
        }
        // Each new play clears concurrent mode, so mask 9 from a previous title does not carry
        // over.
        isConcurrentMode = false;
        if (mCommonVideoPlayerModel != null)
        {
            if (mCarSpeedManager != null)
            {
                Log.i("VideoPlayerPresenter", new StringBuilder("doPlay() isLimitVideo : ").append(mCarSpeedManager.isLimitVideo()).append(" , isForeground : ").append(GlobalFlags.isForeground).toString());
            }
            // Without a config the current player config is copied, so only the audio-only flag
            // changes; setAudioMode(true) keeps the model's own flag in step with the config.
            if (!GlobalFlags.isForeground && !isSupportAutoAudio())
            {
                QYPlayerConfig.Builder builder;
                if (playerConfig == null)
                {
                    QYPlayerConfig currentConfig = mCommonVideoPlayerModel.getQYVideoView().getPlayerConfig();
                    builder = (new QYPlayerConfig.Builder()).copyFrom(currentConfig).controlConfig((new QYPlayerControlConfig.Builder()).copyFrom(currentConfig.getControlConfig()).onlyPlayAudio(1).build());
                } else
                {
                    builder = (new QYPlayerConfig.Builder()).copyFrom(playerConfig).controlConfig((new QYPlayerControlConfig.Builder()).copyFrom(playerConfig.getControlConfig()).onlyPlayAudio(1).build());
                }
                playerConfig = builder.build();
                mCommonVideoPlayerModel.setAudioMode(true);
            }
            // When no config was given and the background pass did not supply one, a full config
            // is built from each sub-config's defaults, with only the codec type changed.
            if (DeviceFeatures.isLowEndDevice() || DeviceFeatures.isTvDevice() || DeviceFeatures.isHighEndDevice())
            {
                QYPlayerConfig.Builder builder;
                if (playerConfig == null)
                {
                    builder = (new QYPlayerConfig.Builder()).adConfig(QYPlayerADConfig.getDefault()).downloadConfig(QYPlayerDownloadConfig.getDefault()).controlConfig((new QYPlayerControlConfig.Builder()).copyFrom(QYPlayerControlConfig.getDefault()).codecType(0).build()).functionConfig(QYPlayerFunctionConfig.getDefault()).statisticsConfig(QYPlayerStatisticsConfig.getDefault()).playerRecordConfig(QYPlayerRecordConfig.getDefault());
                } else
                {
                    builder = (new QYPlayerConfig.Builder()).copyFrom(playerConfig).controlConfig((new QYPlayerControlConfig.Builder()).copyFrom(playerConfig.getControlConfig()).codecType(0).build());
                }
                playerConfig = builder.build();
            }
            mCommonVideoPlayerModel.doPlay(playData, playerConfig);
        }
    }

    @Override
    public void enterPip()
    {
    }

    /**
     * Asks the voice SDK for a fast seek of "30000"; rewind passes the same amount with the action
     * "FAST_BACKWARD".
     */
    @Override
    public void fastForward()
    {
    	mCommonVideoPlayerModel.getPlayerVoiceSDK().doFastSeek("fast_forward", "30000");
    }

    @Override
    public void fetchCurrentPlayDetailSuccess()
    {
        Log.d("VideoPlayerPresenter", "fetchCurrentPlayDetailSuccess ");
    }

    @Override
    public ViewGroup getAnchorMaskLayerOverlying()
    {
        return null;
    }

    public SpeedMaskPresenter getCarSpeedManager() {
        return mCarSpeedManager;
    }

    @Override
    public ControlPresenter getCommonPanelPresenter()
    {
        return null;
    }

    /**
     * Returns 0 when no model exists; isAudioMode treats only 1 as audio mode.
     */
    @Override
    public int getCurrentAudioMode()
    {
        if (mCommonVideoPlayerModel != null)
        {
            return mCommonVideoPlayerModel.getCurrentAudioMode();
        } else
        {
            return 0;
        }
    }

    public PlayerInfo getPlayerInfo()
    {
        if (mCommonVideoPlayerModel != null)
        {
            return mCommonVideoPlayerModel.getCurrentPlayerInfo();
        } else
        {
            return null;
        }
    }

    @Override
    public int getPlayerProjectEvent()
    {
        return mProjectType;
    }

    @Override
    public SpeedMaskPresenter getSpeedVideoMask()
    {
        return null;
    }

    @Override
    public IVideoPlayerModel getVideoPlayerModel()
    {
        return mCommonVideoPlayerModel;
    }

    /**
     * 100 is returned when no model exists.
     */
    @Override
    public int getVideoSpeed()
    {
        if (mCommonVideoPlayerModel != null)
        {
            return mCommonVideoPlayerModel.getPlaybackSpeed();
        } else
        {
            return 100;
        }
    }

    @Override
    public void hideAudioTips()
    {
    }

    /**
     * Inverts the flag: hideMaskLayer(true, 21) becomes showMaskLayer(21, false).
     */
    @Override
    public void hideMaskLayer(boolean hide, int maskLayerType)
    {
        showMaskLayer(maskLayerType, hide ^ true);
    }

    /**
     * Stops with keepState true before hiding the view set by setVideoViewAnchor; that view must
     * have been set first.
     */
    public void hideParentView()
    {
        mVideoPlayerModel.stopPlayback(true);
        mParentView.setVisibility(View.GONE);
    }

    @Override
    public void hidePelraVoLayer()
    {
        if (mVideoPlayerModel != null)
        {
            mVideoPlayerModel.hidePelraVoLayer();
        }
    }

    public void hidePlayerVipBuyLayer()
    {
        mVideoPlayerModel.hidePelraVoLayer();
    }

    public void hideRightPanel()
    {
    }

    /**
     * Registers this source with priority 100 and the focus listener. onActivityCreate calls it,
     * and it must run before requestAudioFocus so the coordinator has a listener to report later
     * changes to; onActivityDestroy unregisters the source.
     */
    public void initAudioFocus()
    {
        Log.i("VideoPlayerPresenter", "initAudioFocus");
        AudioFocusCoordinator audioFocusCoordinator = AudioFocusCoordinator.INSTANCE;
        audioFocusCoordinator.initialize2(QyContext.getAppContext());
        audioFocusCoordinator.registerSource("float_video_player", 100, mAudioFocusListener);
        Log.i("VideoPlayerPresenter", "registerAudioSource: float_video_player, priority: 100");
    }

    /**
     * Builds the watermark controller once from the view found under the root's watermark id.
     * updateWaterMarkView has the same creation block, so whichever runs first creates it;
     * setWaterMarkController must be called before that moment for its controller to be passed on.
     */
    public void initCommonPanelPresenter()
    {
        if (mWaterMarkViewMgr == null)
        {
            mWaterMarkViewMgr = new WaterMarkController((WaterMarkImageView)mVideoView.getQiyiVideoRootView().findViewById(ViewIds.WATER_MARK_VIEW_ID), getVideoPlayerModel());
            mWaterMarkViewMgr.setController(mWaterMarkController);
            mWaterMarkViewMgr.setLandscape(true);
            if (mVideoView != null)
            {
                interceptTouchEvent(mVideoView.getQiyiVideoRootView());
            }
        }
    }

    @Override
    public void initSpeedListener(Fragment fragment)
    {
    }

    private void initWaterMarkView()
    {
        updateWaterMarkView(mCommonVideoPlayerModel.getRenderWidth(), mCommonVideoPlayerModel.getRenderHeight());
    }

    @Override
    public void interceptTouchEvent(View view)
    {
    }

    @Override
    public boolean isAdShowing()
    {
        if (mCommonVideoPlayerModel != null)
        {
            return mCommonVideoPlayerModel.isAdShowing();
        } else
        {
            return false;
        }
    }

    @Override
    public int isBottomTipsShowing()
    {
        return 0;
    }

    /**
     * Compares the played duration in milliseconds against the trial time from AudioAuth, which is
     * treated as minutes. For a trial time of 5 the limit is 5 * 60 * 1000 = 300000, so 300001
     * gives true and 300000 gives false. The answer is false whenever the model, track info or
     * auth is missing, or the trial listening benefit check fails.
     */
    @Override
    public boolean isOnTrialListeningEnd(int duration)
    {
        if (mCommonVideoPlayerModel == null)
        {
            return false;
        }
        AudioTrackInfo audioTrackInfo = mCommonVideoPlayerModel.getAudioTrackInfo();
        if (audioTrackInfo == null)
        {
            return false;
        }
        AudioAuth audioAuth = audioTrackInfo.getAudioAuth();
        if (audioAuth == null)
        {
            return false;
        } else
        {
            return PlayerMemberBenefitTool.hasTrialListeningBenefit(IVPassportWrapper.obtain(mVideoView.getQiyiVideoRootView()), audioAuth) && duration > audioAuth.getTime() * 60 * 1000;
        }
    }

    public boolean isOnlyYouEnabled()
    {
        return false;
    }

    @Override
    public boolean isPlaying()
    {
        if (mCommonVideoPlayerModel != null)
        {
            return mCommonVideoPlayerModel.isPlaying();
        } else
        {
            return false;
        }
    }

    public boolean isRightPanelShowing()
    {
        return false;
    }

    @Override
    public boolean isSpeeding()
    {
        if (mCarSpeedManager != null)
        {
            return mCarSpeedManager.isLimitVideo();
        } else
        {
            return false;
        }
    }

    /**
     * Both the cloud preference, read with a default of 1 so it counts as on when unset, and the
     * user's own setting must be on.
     */
    @Override
    public boolean isSupportAutoAudio()
    {
        return SpeakerPreferences.getAutoAudioPlay(QyContext.getAppContext(), 1) > 0 && SpeakerPreferences.isUserAutoAudioPlay(QyContext.getAppContext());
    }

    @Override
    public void onAdStateChange(int state)
    {
    }

    /**
     * Event 12 hides the controls; every event returns false.
     */
    @Override
    public boolean onAdUIEvent(int event, final PlayerCupidAdParams params)
    {
        if (event == 12)
        {
            showOrHideControl(false);
            return false;
        } else
        {
            return false;
        }
    }

    @Override
    public void onAudioTrackChange(boolean success, AudioTrack fromTrack, AudioTrack toTrack)
    {
    }

    @Override
    public void onBottomTipsHide()
    {
    }

    @Override
    public void onBufferingUpdate(boolean isBuffering)
    {
        Log.d("VideoPlayerPresenter", (new StringBuilder("onBufferingUpdate isBuffering= ")).append(isBuffering).append(" isPlaying() ").append(mCommonVideoPlayerModel.isPlaying()).toString());
    }

    /**
     * Marks playback as stopped, notifies the cockpit presenter and the ad listener, stops without
     * keeping state, and finally marks the speaker data as not ready.
     */
    @Override
    public void onCompletion()
    {
        onDoPlaying(false);
        Log.d("VideoPlayerPresenter", "onCompletion");
        AutoCockpitPresenter.getInstance().onVideoComplete();
        if (mPlayerAdEventListener != null)
        {
            mPlayerAdEventListener.onVideoStop();
        }
        if (mCommonVideoPlayerModel != null)
        {
            mCommonVideoPlayerModel.stopPlayback(false);
        }
        SpeakerPlayerDataCenter.getInstance().setDataReady(false);
    }

    /**
     * Pauses at priority 0x4000 (16384) and shows mask 9 when the tip says the user is banned or
     * the album is a VIP video; otherwise playback continues. Nothing happens without player info
     * or a view.
     */
    @Override
    public void onConcurrentTip(boolean isBaned, String data)
    {
        Log.d("VideoPlayerPresenter", (new StringBuilder("onConcurrentTip, isBaned = ")).append(isBaned).append(", data = ").append(data).toString());
        try
        {
            PlayerInfo playerInfo = getPlayerInfo();
            if (playerInfo == null)
            {
                return;
            }
            if (mVideoView == null)
            {
                return;
            }
            boolean vipVideo = PlayerInfoUtils.isVipVideo(playerInfo.getAlbumInfo());
            if (isBaned || vipVideo)
            {
                mCommonVideoPlayerModel.pause(RequestParamFactory.createLowPriority(0x4000));
                isConcurrentMode = true;
                showMaskLayer(9, true);
            }
        }
        catch (Exception e)
        {
            if (Logger2.isDebug())
            {
                throw e;
            } else
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onControlPanelHide()
    {
    }

    @Override
    public void onControlPanelShow()
    {
    }

    @Override
    public void onDoPlaying(boolean playing)
    {
    }

    /**
     * Checks in a fixed order and stops at the first match: network off shows mask 22; jump types
     * 3 or 4 go to processConcurrentError; an HCDN kernel with jump type 5 shows mask 12; the code
     * "10-0-3|2" retries without audio-only; anything else shows mask 23. Putting the network
     * check first keeps a lost connection from being shown as a content error.
     */
    @Override
    public void onError(PlayerError playerError)
    {
        onDoPlaying(false);
        Log.e("VideoPlayerPresenter", (new StringBuilder("onError, error = ")).append(playerError).toString());
        try
        {
        	if (mCommonVideoPlayerModel == null)
        	{
        		return;
        	} 
        	if (mVideoView == null)
        	{
        		return;
        	} 
        	if (NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
        		showMaskLayer(22, true);
        		return;
        	}  else {
        		if (mCommonVideoPlayerModel != null) {
        			String errorCode = playerError.getV2ErrorCode();
        			int jumpType = PlayErrorJumpUtils.getJumpType(errorCode);
        			if (jumpType == 3 || jumpType == 4) {
        				processConcurrentError();
        				return;
        			}
        			if (DLController.getInstance().isHcdnKernel() && PlayErrorJumpUtils.getJumpType(errorCode) == 5) {
        				showMaskLayer(12, true);
        				return;
        			}
        			// audio-only playback failed: fall back to normal playback
        			if (errorCode.equals("10-0-3|2")) {
        				// The config is copied with onlyPlayAudio 0, stored on the model, and the
        				// model's audio mode flag cleared before rePlay, so the retry runs with
        				// the new settings.
        				QYPlayerConfig currentConfig = mCommonVideoPlayerModel.getPlayerConfig();
        				QYPlayerConfig newConfig = (new QYPlayerConfig.Builder()).copyFrom(currentConfig).controlConfig((new QYPlayerControlConfig.Builder()).copyFrom(currentConfig.getControlConfig()).onlyPlayAudio(0).build()).build();
        				mCommonVideoPlayerModel.updatePlayerConfig(newConfig);
        				mCommonVideoPlayerModel.setAudioMode(false);
        				mCommonVideoPlayerModel.rePlay();
        				return;
        			}
        			showMaskLayer(23, true);
        		}
        	} 
        } catch (Exception e) {
            if (Logger2.isDebug())
            {
                throw e;
            } else
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same ladder as onError, but the retry code is assembled from business, type and
     * details; business 10, type 0 and details "3|2" give "10-0-3|2". A null error and a missing
     * model show nothing, and unlike onError this does not check for a view.
     */
    @Override
    public void onErrorV2(PlayerErrorV2 errorV2)
    {
        onDoPlaying(false);
        Log.e("VideoPlayerPresenter", (new StringBuilder("onErrorV2, errorV2 = ")).append(errorV2).toString());
        try
        {
        	if (mCommonVideoPlayerModel == null)
        	{
        		return;
        	} 
        	if (NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF)
        	{
        		showMaskLayer(22, true);
        		return;
        	} 
        	if (errorV2 != null)
        	{
        		String errorCode = errorV2.getErrorCode();
        		int jumpType = PlayErrorJumpUtils.getJumpType(errorCode);
        		if (jumpType == 3 || jumpType == 4)
        		{
        			processConcurrentError();
        			return;
        		}
        		if (DLController.getInstance().isHcdnKernel() && PlayErrorJumpUtils.getJumpType(errorCode) == 5)
        		{
        			showMaskLayer(12, true);
        			return;
        		}
        		String fullCode = (new StringBuilder()).append(errorV2.getBusiness()).append("-").append(errorV2.getType()).append("-").append(errorV2.getDetails()).toString();
        		// audio-only playback failed: fall back to normal playback
        		if (fullCode.equals("10-0-3|2"))
        		{
        			QYPlayerConfig currentConfig = mCommonVideoPlayerModel.getPlayerConfig();
        			QYPlayerConfig newConfig = (new QYPlayerConfig.Builder()).copyFrom(currentConfig).controlConfig((new QYPlayerControlConfig.Builder()).copyFrom(currentConfig.getControlConfig()).onlyPlayAudio(0).build()).build();
        			mCommonVideoPlayerModel.updatePlayerConfig(newConfig);
        			mCommonVideoPlayerModel.setAudioMode(false);
        			mCommonVideoPlayerModel.rePlay();
        			return;
        		}
        		showMaskLayer(23, true);
        	} else
        	{
        		return;
        	}
        }
        catch (Exception e)
        {
            if (Logger2.isDebug())
            {
                throw e;
            } else
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHidingRightPanel(int panelType)
    {
    }

    /**
     * Sets up the watermark controller as soon as the view reports that initialisation is done.
     */
    @Override
    public void onInitFinish()
    {
        Log.d("VideoPlayerPresenter", "onInitFinish");
        initCommonPanelPresenter();
    }

    @Override
    public boolean onKeyBack()
    {
        return false;
    }

    @Override
    public void onLogin(boolean loggedIn)
    {
    }

    /**
     * Acts only when a model, a view and current player info all exist. Off pauses and shows mask
     * 22; Wi-Fi or mobile hides that mask and restarts only while in front, but startLoad runs in
     * the background too. Any other status is ignored.
     */
    @Override
    public void onNetworkChanged()
    {
        if (mCommonVideoPlayerModel == null)
        {
            return;
        }
        if (mVideoView == null)
        {
            return;
        }
        if (getPlayerInfo() == null)
        {
            return;
        }
        NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext);
        if (networkStatus == NetworkStatus.OFF)
        {
            processNetworkPause();
        } else
        if (networkStatus == NetworkStatus.WIFI || NetworkMonitor.isMobileNetwork())
        {
            processNetworkStart();
            mCommonVideoPlayerModel.startLoad();
            return;
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPipMode, Configuration configuration)
    {
        // Passes the new size in dp to the three-argument overload.
        onPipModeChanged(isInPipMode, configuration.screenWidthDp, configuration.screenHeightDp);
    }

    @Override
    public void onPipModeChanged(boolean isInPipMode)
    {
    }

    public void onPipModeChanged(boolean isInPipMode, int width, int height)
    {
    }

    /**
     * Ad types 0, 2 and 4 map state 101 to onAdStart and state 102 to onAdFinish; other states of
     * those types are ignored. Type -2 only toggles mEnableSeek: false for state 101 and true for
     * anything else.
     */
    @Override
    public void onPlayerCupidAdStateChange(final CupidAdState adState)
    {
        Log.d("VideoPlayerPresenter", (new StringBuilder("onPlayerCupidAdStateChange, adState = ")).append(adState).toString());
        if (adState == null)
        {
            return;
        }
        try
        {
            switch (adState.getAdType())
            {
            default:
                break;

            case 0:
            case 2:
            case 4:
                switch (adState.getAdState())
                {
                case 102:
                	onAdFinish();
                	break;

                case 101:
                	onAdStart();
                	break;
                }
                break;

            case -2: 
                if (adState.getAdState() == 101)
                {
                    mEnableSeek = false;
                    break;
                }
                mEnableSeek = true;
                break;
            }

        }
        catch (Exception e)
        {
            if (Logger2.isDebug())
            {
                throw e;
            } else
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Notifies the ad listener, optionally sends player command 20 with {"enable":1}, then pauses
     * if a focus loss asked for it before requesting focus. The flag must be read before
     * requestAudioFocus, because that call overwrites it with the outcome of the new request.
     * Exceptions here are only printed, even in debug builds.
     */
    @Override
    public void onPrepared()
    {
        Log.d("VideoPlayerPresenter", "onPrepared");
        try
        {
            if (mPlayerAdEventListener != null)
            {
                mPlayerAdEventListener.onVideoStart();
            }
            if (DeviceFeatures.isPrepareHookEnabled())
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("enable", 1);
                mCommonVideoPlayerModel.invokeQYPlayerCommand(20, jsonObject.toString());
            }
            if (mIsPausedbyAFLossTransient)
            {
                pause();
            }
            requestAudioFocus();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            Logger2.isDebug();
        }
    }

    @Override
    public void onPreviousVideoCompletion()
    {
    }

    @Override
    public void onProgressChanged(long progress)
    {
        if (mPlayerAdEventListener != null)
        {
            mPlayerAdEventListener.updateProgress(progress);
        }
    }

    @Override
    public void onProgressChangedFromSeekBar(SeekBar seekBar, int progress, boolean fromUser)
    {
    }

    @Override
    public void onProjectionDialogShow()
    {
    }

    @Override
    public void onRateChange(boolean success, PlayerRate fromRate, PlayerRate toRate)
    {
    }

    /**
     * Type 21 is the same loading mask used by showOrHideLoadingMasker.
     */
    @Override
    public void onRequestShowOrHideLoadingBeforePlay(boolean show)
    {
        showMaskLayer(21, show);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle)
    {
    }

    @Override
    public void onSeekComplete()
    {
        Log.d("VideoPlayerPresenter", "onSeekComplete ");
    }

    @Override
    public void onShowingRightPanel(int panelType)
    {
    }

    @Override
    public void onSpeedChanging(int speed)
    {
    }

    /**
     * Resets per-title state each time a movie starts: the watermark controller is created if
     * missing, tipDelay goes back to 500, and the speed mask restarts dispatching.
     */
    @Override
    public void onStartMovie()
    {
        try
        {
            Log.d("VideoPlayerPresenter", "onStartMovie");
            onDoPlaying(false);
            initCommonPanelPresenter();
            tipDelay = 500;
            SpeakerLog.info("VideoPlayerPresenter", (new StringBuilder("isSpeed: ")).append(mCarSpeedManager != null && mCarSpeedManager.isLimitVideo()).append(" isAudio: ").append(mVideoPlayerModel.isCurrentPlayAudioMode()).toString());
            if (mCarSpeedManager != null)
            {
                mCarSpeedManager.startDispatch();
            }
            Logger2.verbose("dolby", (new StringBuilder("dolby begin is vip:")).append(IVPassportWrapper.obtain(mVideoView.getQiyiVideoRootView()).isVipValid()).toString());
        }
        catch (Exception exception)
        {
            if (Logger2.isDebug())
            {
                throw exception;
            } else
            {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onStopped()
    {
        Log.d("VideoPlayerPresenter", "onStopped");
    }

    @Override
    public void onVideoSizeChanged(int width, int height)
    {
        try
        {
            if (mCommonVideoPlayerModel == null)
            {
                return;
            }
            // The watermark is resized to the new video size through applyFloatSize.
            updateWaterMarkView(width, height);
        }
        catch (Exception exception)
        {
            if (Logger2.isDebug())
            {
                throw exception;
            } else
            {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onVideoViewSizeChanged(int width, int height, int type)
    {
    }

    @Override
    public void performPlayPreviousClick()
    {
    }

    /**
     * Returns the model's answer, or false when there is no model; focus is left untouched.
     */
    @Override
    public boolean pause(RequestParam requestParam)
    {
        Log.d("VideoPlayerPresenter", (new StringBuilder("pause, requestParam = ")).append(requestParam).toString());
        if (mVideoPlayerModel != null)
        {
        	return mVideoPlayerModel.pause(requestParam);
        }
        return false;
    }

    /**
     * Unlike abandonAudioFocus, this clears the resume flag so a later gain will not restart
     * playback, and it leaves isLostAudioFocus and AudioPlayRepository unchanged.
     */
    public void releaseAudioFocus()
    {
        Log.i("VideoPlayerPresenter", "releaseAudioFocus");
        mIsPausedbyAFLossTransient = false;
        AudioFocusCoordinator.INSTANCE.abandonFocus("float_video_player");
    }

    @Override
    public void removeAudioView()
    {
        beginOutAudioAnim();
    }

    @Override
    public void removeViewBelowAdUI(View view)
    {
        Log.d("VideoPlayerPresenter", (new StringBuilder("removeViewBelowAdUI ")).append(view).toString());
        if (mCommonVideoPlayerModel != null)
        {
            mCommonVideoPlayerModel.removeViewBelowAdUI(view);
        }
    }

    @Override
    public void removeViewBelowQYParentView(View view)
    {
        if (mCommonVideoPlayerModel != null)
        {
            mCommonVideoPlayerModel.removeViewBelowQYParentView(view);
        }
    }

    /**
     * Replays the current title by rebuilding PlayData from the current PlayerInfo: album id, tv
     * id, ctype and extra-info address fields, with statistics copied and fromType set to 71.
     * Missing extra info falls back to an empty address and 0 for type and source, and segment
     * videos add "cut_video=1".
     */
    @Override
    public void replay(QYPlayerConfig playerConfig, int rcCheckPolicy)
    {
        try
        {
            if (mCommonVideoPlayerModel == null)
            {
                return;
            }
            PlayerInfo playerInfo = getPlayerInfo();
            if (playerInfo == null)
            {
                return;
            }
            PlayData.Builder builder = new PlayData.Builder();
            PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
            PlayerStatistics statistics = playerInfo.getStatistics();
            PlayerStatistics.Builder statisticsBuilder;
            if (statistics != null)
            {
                statisticsBuilder = (new PlayerStatistics.Builder()).copyFrom(statistics).fromType(71);
            } else
            {
                statisticsBuilder = (new PlayerStatistics.Builder()).fromType(71);
            }
            PlayerStatistics newStatistics = statisticsBuilder.build();
            builder.albumId(PlayerInfoUtils.getAlbumId(playerInfo)).tvId(PlayerInfoUtils.getTvId(playerInfo)).ctype(playerInfo.getAlbumInfo().getCtype()).playAddr(extraInfo != null ? extraInfo.getPlayAddress() : "").playAddressType(extraInfo != null ? extraInfo.getPlayAddressType() : 0).rcCheckPolicy(rcCheckPolicy).playerStatistics(newStatistics).playSource(extraInfo != null ? extraInfo.getCupidSource() : 0).extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "");
            // The saved audio preferences are checked in order Yueyin, Dolby, Audio Vivid, and
            // only the first one that is on sets audioType and audioChannelType: (2, 7), (1, 4) or
            // (6, 12). With all off, neither is set.
            if (SpeakerPreferences.getYueyinLastOpen(QyContext.getAppContext()))
            {
                builder.audioChannelType(7);
                builder.audioType(2);
            } else
            {
                if (SpeakerPreferences.getDolbyLastOpen(QyContext.getAppContext()))
                {
                    builder.audioType(1);
                    builder.audioChannelType(4);
                } else
                if (SpeakerPreferences.getAudioVividLastOpen(QyContext.getAppContext()))
                {
                    builder.audioType(6);
                    builder.audioChannelType(12);
                }
            }
            QYPlayerControlConfig controlConfig = (new QYPlayerControlConfig.Builder()).copyFrom(playerConfig != null ? playerConfig.getControlConfig() : null).build();
            QYPlayerConfig.Builder configBuilder = (new QYPlayerConfig.Builder()).copyFrom(playerConfig);
            configBuilder.controlConfig(controlConfig);
            mCommonVideoPlayerModel.doPlay(builder.build(), configBuilder.build());
        }
        catch (Exception exception)
        {
            if (Logger2.isDebug())
            {
                throw exception;
            } else
            {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Records a denial as a loss that should resume on the next gain, but does not pause; callers
     * that need a pause on denial use realRequestFocus. The grant result is also returned.
     */
    @Override
    public boolean requestAudioFocus()
    {
        boolean granted = AudioFocusCoordinator.INSTANCE.requestFocus("float_video_player");
        Log.i("VideoPlayerPresenter", (new StringBuilder("requestAudioFocus granted:")).append(granted).toString());
        boolean pausedByFocusLoss = true;
        if (granted)
        {
            pausedByFocusLoss = false;
        }
        mIsPausedbyAFLossTransient = pausedByFocusLoss;
        return granted;
    }

    @Override
    public void requestContentBuy(IPlayerRequestCallBack<AbsBuyInfo> callBack)
    {
        if (mCommonVideoPlayerModel != null)
        {
            mCommonVideoPlayerModel.requestContentBuyInfo(callBack);
        }
    }

    @Override
    public void requestHideRightPanel()
    {
    }

    @Override
    public void requestShowRightPanel(int panelType)
    {
        if (mMaskLayerComponentListener != null)
        {
            mMaskLayerComponentListener.onShowRightPanel(panelType);
        }
    }

    @Override
    public void rewind()
    {
    	mCommonVideoPlayerModel.getPlayerVoiceSDK().doFastSeek("FAST_BACKWARD", "30000");
    }

    @Override
    public void selectEpisode(IVPlayerContract.IVPlayerMedia media, PlayerPB2NextData nextData)
    {
    }

    @Override
    public void setAutoAudioPlay(boolean enabled) {
    	// Forwarded only when the model already has its QYVideoView.
    	if (mCommonVideoPlayerModel == null) {
    		return;
    	} else if (mCommonVideoPlayerModel.getQYVideoView() != null) {
    		mCommonVideoPlayerModel.setAutoAudioPlay(enabled);
    	}
    }

    @Override
    public void setLostAudioFocus(boolean lost)
    {
    }

    /**
     * The listener is stored only when a model exists; requestShowRightPanel uses this stored
     * copy.
     */
    @Override
    public void setMaskLayerComponentListener(IMaskLayerComponentListener maskLayerComponentListener)
    {
        if (mCommonVideoPlayerModel == null)
        {
            return;
        } else
        {
            mMaskLayerComponentListener = maskLayerComponentListener;
            mCommonVideoPlayerModel.setMaskLayerComponentListener(maskLayerComponentListener);
            return;
        }
    }

    @Override
    public void setMaskLayerInterceptor(MaskLayerInterceptor maskLayerInterceptor)
    {
        mMaskLayerInterceptor = maskLayerInterceptor;
    }

    @Override
    public void setMute(boolean mute)
    {
        if (mCommonVideoPlayerModel != null)
        {
            mCommonVideoPlayerModel.setMute(mute);
        }
    }

    @Override
    public void setPlayerAdEventListener(IPlayerAdEventListener playerAdEventListener)
    {
        mPlayerAdEventListener = playerAdEventListener;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener)
    {
        componentClickListener = playerComponentClickListener;
    }

    /**
     * With no model it still requests focus and returns false; with a model, focus is not
     * requested here, unlike the no-argument start.
     */
    @Override
    public boolean start(RequestParam requestParam)
    {
        Log.d("VideoPlayerPresenter", (new StringBuilder("start, requestParam = ")).append(requestParam).toString());
        if (mCommonVideoPlayerModel != null)
        {
            return mCommonVideoPlayerModel.start(requestParam);
        } else
        {
            requestAudioFocus();
            return false;
        }
    }

    /**
     * Both views are stored before the null check, so hideParentView and showParentViewThird can
     * use them even when only the first is null; the model is anchored only to a non-null parent
     * view.
     */
    @Override
    public void setVideoViewAnchor(RelativeLayout parentView, RelativeLayout parentViewThird)
    {
        mParentView = parentView;
        mParentViewThird = parentViewThird;
    	if (parentView == null)
    		return;
        if (mVideoPlayerModel != null)
        {
            mVideoPlayerModel.setVideoViewAnchor(parentView);
        }
    }

    @Override
    public void setVideoViewListener(VideoViewListener videoViewListener)
    {
        // The listener is kept here as well as on the model; a listener set before a model exists
        // is only stored locally.
        if (mCommonVideoPlayerModel != null)
        {
            mCommonVideoPlayerModel.setVideoViewListener(videoViewListener);
        }
        mVideoViewListener = videoViewListener;
    }

    public void setView(IVideoPlayerContract.IView view)
    {
        mVideoView = view;
    }

    @Override
    public void setWaterMarkController(IWaterMarkController waterMarkController)
    {
        mWaterMarkController = waterMarkController;
    }

    @Override
    public void showBottomLayout(boolean show)
    {
    }

    @Override
    public void showBottomTips(Tip tip)
    {
    }

    @Override
    public void showBottomSolveViaTips(LannoNiaInfo lannoNiaInfo)
    {
    }

    @Override
    public void showDanmakuSetPanel()
    {
    }

    @Override
    public void showEpisodePanel()
    {
    }

    /**
     * Every mask request in this class ends here, keyed by the layer type number;
     * setPlayerComponentClickListener must have been called before any path that shows or hides a
     * mask.
     */
    @Override
    public void showMaskLayer(int masklayerType, boolean show) {
    	componentClickListener.onPlayerComponentClicked(masklayerType, show);
    }

    /**
     * Re-shows mask 22 only when the model reports 22 as its current mask layer type; otherwise
     * nothing changes.
     */
    public void showNetStatisTip(NetworkStatus networkStatus)
    {
        if (mVideoView == null)
        {
            return;
        }
        if (mCommonVideoPlayerModel != null && mCommonVideoPlayerModel.getCurrentMaskLayerType() == 22)
        {
            showMaskLayer(22, true);
        }
    }

    @Override
    public void showOrHiddenWaterMarkView(boolean show)
    {
        Logger2.info("waterMark", (new StringBuilder("showOrHiddenWaterMarkView:")).append(show).toString());
    }

    @Override
    public void showOrHideControl(boolean show)
    {
        Logger2.debug("VideoPlayerPresenter", "showOrHideControl ", show);
    }

    /**
     * Mask type 21 is shown or hidden only while a model exists.
     */
    @Override
    public void showOrHideLoadingMasker(boolean show)
    {
        if (mCommonVideoPlayerModel != null)
        {
            showMaskLayer(21, show);
        }
    }

    @Override
    public void showOrHideSystemBar(boolean toShow)
    {
        Log.i("VideoPlayerPresenter", (new StringBuilder("showOrHideSystemBar() toShow: ")).append(toShow).toString());
    }

    public void showParentViewThird()
    {
        mParentViewThird.setVisibility(View.VISIBLE);
    }

    @Override
    public void showQiGuan()
    {
    }

    @Override
    public void showRatePanel()
    {
    }

    public void showRightPanel(int panelType)
    {
    }

    @Override
    public void showSpeedPanel()
    {
    }

    @Override
    public void showTrialListeningTip(boolean show)
    {
        // A visible tip hides the playback controls first.
        if (show)
        {
            showOrHideControl(false);
        }
        if (mCommonVideoPlayerModel != null)
        {
            AudioTrackInfo audioTrackInfo = mCommonVideoPlayerModel.getAudioTrackInfo();
            if (audioTrackInfo != null)
            {
                audioTrackInfo.getAudioAuth();
            }
        }
    }

    /**
     * Stops with keepState true, stores the buy info on PlaybackSession, and picks one mask:
     * LannoNia buy data gives 3; lockContent 1 gives 18; VIP types 1 and 13 both present give 15;
     * company buy data gives 25 in audio mode during trial listening, otherwise 27; common buy
     * data gives 20; vipContentType "0", "1" and "6" give 8, 14 and 16; anything else, including
     * null buy info, gives 32. For example typeIds [1, 13] with lockContent 0 give 15.
     */
    @Override
    public void showVipTip(BuyInfo buyInfo)
    {
        if (mVideoView == null)
        {
            return;
        }
        stopPlayback(true);
        PlaybackSession.setBuyInfo(buyInfo);
        if (buyInfo != null)
        {
            if (buyInfo.mLannoNiaBuyData != null)
            {
                showMaskLayer(3, true);
                return;
            }
            ArrayList<VipTypeDisplay> vipTypeDisplays = buyInfo.getVipTypeDisplayArrayList();
            boolean hasVipType = false;
            boolean hasFunType = false;
            if (vipTypeDisplays != null)
            {
                vipTypeDisplays = buyInfo.getVipTypeDisplayArrayList();
                // Scans the whole list so that type 1 and type 13 are both found whatever their
                // positions.
                for (int index = 0; index < vipTypeDisplays.size(); index++)
                {
                    if (vipTypeDisplays.get(index).typeId == 1)
                    {
                        hasVipType = true;
                    }
                    if (vipTypeDisplays.get(index).typeId == 13)
                    {
                        hasFunType = true;
                    }
                }

            }
            if (buyInfo.lockContent == 1)
            {
                showMaskLayer(18, true);
            } else
            {
                int maskLayerType;
                if (hasVipType && hasFunType)
                {
                    showMaskLayer(15, true);
                } else
                {
                    if (buyInfo.mQiyiComBuyData != null)
                    {
                        if (mCommonVideoPlayerModel.isAudioMode() && mCommonVideoPlayerModel.isInTrailListeningState())
                        {
                            maskLayerType = 25;
                        } else
                        {
                            maskLayerType = 27;
                        }
                        showMaskLayer(maskLayerType, true);
                        return;
                    }
                    if (buyInfo.buyCommonData != null)
                    {
                        showMaskLayer(20, true);
                        return;
                    }
                    if (TextUtils.equals("0", buyInfo.vipContentType))
                    {
                        showMaskLayer(8, true);
                        return;
                    }
                    if (TextUtils.equals("1", buyInfo.vipContentType))
                    {
                        showMaskLayer(14, true);
                        return;
                    }
                    if (TextUtils.equals("6", buyInfo.vipContentType))
                    {
                        showMaskLayer(16, true);
                        return;
                    } else
                    {
                        showMaskLayer(32, true);
                        return;
                    }
                }
            }
        } else
        {
            showMaskLayer(32, true);
            return;
        }
    }

    @Override
    public void startProject(int type)
    {
    }

    @Override
    public void startShare(final Callback2 callback) {}

    @Override
    public void stopPlayback(boolean keepState)
    {
        if (mCommonVideoPlayerModel != null)
        {
            // keepState is passed straight through to the model.
            mCommonVideoPlayerModel.stopPlayback(keepState);
        }
    }

    @Override
    public void switchDolbyFail()
    {
    }

    @Override
    public void updateAlbumAndNextBtn()
    {
    }

    /**
     * Updates the audio mode repository first and then the model's view-count handling for the
     * same mode.
     */
    @Override
    public void updateAudioModeUI(boolean audioMode)
    {
        if (mCommonVideoPlayerModel != null)
        {
            mCommonVideoPlayerModel.getAudioModeRepository().updateAudioMode(audioMode);
            mCommonVideoPlayerModel.upVVByAudioMode(audioMode);
        }
    }

    @Override
    public void updateBottomTips(Tip tip)
    {
        if (tip != null)
        {
            Log.i("VideoPlayerPresenter", new StringBuilder("updateBottomTips ").append(tip.getType()).append(" Duration ").append(tip.showDuration()).append(" desc ").append(tip.getDescription()).toString());
            return;
        } else
        {
            return;
        }
    }

    @Override
    public void updateDolbyChangeProgress(int progress)
    {
    }

    @Override
    public void updateOnlyYouLayout()
    {
    }

    @Override
    public void updateOnlyYouProgress()
    {
    }

    /**
     * The speaker data becomes ready exactly when playback is reported as playing, and the speed
     * mask restarts dispatching on every change.
     */
    @Override
    public void updatePlayState(boolean playing)
    {
        try
        {
            SpeakerPlayerDataCenter.getInstance().setDataReady(playing);
            if (mCarSpeedManager != null)
            {
                mCarSpeedManager.startDispatch();
            }
        }
        catch (Exception exception)
        {
            if (Logger2.isDebug())
            {
                throw exception;
            } else
            {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void updateRightPanel()
    {
    }

    @Override
    public void updateSpeedBtn(int speed)
    {
    }

    /**
     * Creates the watermark controller if no earlier call did, then applies the given size;
     * onVideoSizeChanged and onConfigurationChanged both come through here.
     */
    public void updateWaterMarkView(int width, int height)
    {
        if (mWaterMarkViewMgr == null)
        {
            mWaterMarkViewMgr = new WaterMarkController((WaterMarkImageView)mVideoView.getQiyiVideoRootView().findViewById(ViewIds.WATER_MARK_VIEW_ID), getVideoPlayerModel());
            mWaterMarkViewMgr.setController(mWaterMarkController);
            mWaterMarkViewMgr.setLandscape(true);
            if (mVideoView != null)
            {
                interceptTouchEvent(mVideoView.getQiyiVideoRootView());
            }
        }
        if (mWaterMarkViewMgr != null)
        {
            mWaterMarkViewMgr.applyFloatSize(width, height);
        }
    }

    @Override
    public void updateYueyinChangeProgress(int progress)
    {
    }

    @Override
    public void voiceShareCallback(IQYSResponse response)
    {
    }

	@Override
	public IVideoPlayerContract.IView getView() {
		return mVideoView;
	}

	@Override
	public void setView(Object view) {
		// The object must be an IVideoPlayerContract.IView, or the cast throws ClassCastException.
		setView((IVideoPlayerContract.IView) view);
	}

	/**
	 * The model adjusts first, then the watermark is resized to the new width and height.
	 */
	@Override
	public void onConfigurationChanged(int width, int height, int orientation) {
		if (mCommonVideoPlayerModel != null)
		{
			mCommonVideoPlayerModel.onConfigurationChanged(width, height, orientation);
		}
		updateWaterMarkView(width, height);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
	}

	/**
	 * Marks the app as in the foreground before anything else, since doPlay reads that flag to
	 * choose audio-only playback; the audio source is registered last, after the model has handled
	 * create.
	 */
	@Override
	public void onActivityCreate() {
		Log.d("VideoPlayerPresenter", "onActivityCreate");
        GlobalFlags.isForeground = true;
        initCommonPanelPresenter();
        IActivityLifeCycle lifeCycle = mCommonVideoPlayerModel;
        if (lifeCycle != null)
        {
            lifeCycle.onActivityCreate();
        }
        initAudioFocus();
	}

	@Override
	public void onActivityStart() {
		Log.d("VideoPlayerPresenter", "onActivityStart");
        IActivityLifeCycle lifeCycle = mCommonVideoPlayerModel;
        if (lifeCycle != null)
        {
            lifeCycle.onActivityStart();
        }
	}

	/**
	 * In car mode a play paused by focus loss asks for focus again before anything else. The model
	 * is then resumed, and a state type of -1 triggers rePlay. Network status is resynced and
	 * checked last, so an outage during the pause shows mask 22.
	 */
	@Override
	public void onActivityResume() {
		Log.d("VideoPlayerPresenter", "onActivityResume");
        videoPlayerIsFronting = true;
        if (DeviceFeatures.isCarMode() && mIsPausedbyAFLossTransient)
        {
            realRequestFocus();
        }
        try
        {
            if (mCommonVideoPlayerModel != null)
            {
                mCommonVideoPlayerModel.onActivityResume();
            }
            if (mCommonVideoPlayerModel.getCurrentState() != null && mCommonVideoPlayerModel.getCurrentState().getStateType() == -1)
            {
                mCommonVideoPlayerModel.rePlay();
            }
            if (mCarSpeedManager != null)
            {
                mCarSpeedManager.startDispatch();
            }
            if (mNetworkReceiver != null)
            {
                mNetworkReceiver.scheduleSync();
            }
            checkNetworkAfterResume();
        }
        catch (Exception exception)
        {
            if (Logger2.isDebug())
            {
                throw exception;
            } else
            {
                exception.printStackTrace();
            }
        }
	}

	/**
	 * In car mode or when a car is connected, playback pauses with source 64 and focus is marked
	 * lost if RalroVexService is connected, otherwise with source 2. Outside audio mode, with no
	 * picture-in-picture and no automatic audio play, a still-playing video is paused and focus
	 * abandoned. The speaker data is always marked not ready and the volume locked.
	 */
	@Override
	public void onActivityPause() {
		Log.d("VideoPlayerPresenter", "onActivityPause");
        if (DeviceFeatures.isCarMode() || DeviceFeatures.isCarConnected())
        {
            Log.d("VideoPlayerPresenter", (new StringBuilder("onActivityPause :")).append(RalroVexService.getInstance().isConnected()).toString());
            if (RalroVexService.getInstance().isConnected())
            {
                pause(RequestParamFactory.createForSource(64));
                isLostAudioFocus = true;
            } else
            {
                pause(RequestParamFactory.createForSource(2));
            }
        }
        videoPlayerIsFronting = false;
        try
        {
            IActivityLifeCycle lifeCycle = mCommonVideoPlayerModel;
            if (lifeCycle != null)
            {
                lifeCycle.onActivityPause();
            }
            if (getCurrentAudioMode() != 1 && !isSupportPipMode() && !isSupportAutoAudio())
            {
                if (isPlaying())
                {
                    pause(RequestParamFactory.createForSource(2));
                }
                abandonAudioFocus();
            }
            SpeakerPlayerDataCenter.getInstance().setDataReady(false);
            AudioFocusManager.getInstance().lockVolume();
        }
        catch (Exception exception)
        {
            if (Logger2.isDebug())
            {
                throw exception;
            } else
            {
                exception.printStackTrace();
            }
        }
	}

	@Override
	public void onActivityStop() {
        Log.d("VideoPlayerPresenter", "onActivityStop");
        IActivityLifeCycle lifeCycle = mCommonVideoPlayerModel;
        if (lifeCycle != null)
        {
            lifeCycle.onActivityStop();
        }
	}

	/**
	 * Tears down in this order: ad listener notified, network receiver stopped and disposed, audio
	 * mode receiver unregistered, model destroyed, handler dropped, focus released, speed mask
	 * released, lifecycle observer removed, and audio source unregistered last.
	 */
	@Override
	public void onActivityDestroy() {
		Log.d("VideoPlayerPresenter", "onActivityDestroy");
        try
        {
            if (mPlayerAdEventListener != null)
            {
                mPlayerAdEventListener.onVideoStop();
            }
            if (mNetworkReceiver != null)
            {
                mNetworkReceiver.stop(QyContext.getAppContext());
                mNetworkReceiver.dispose();
            }
            if (mAudioModeNotificationReceiver != null)
            {
            	QyContext.getAppContext().unregisterReceiver(mAudioModeNotificationReceiver);
            }
            mVideoPlayerModel.onActivityDestroy();
            mVideoPlayerHandler = null;
            releaseAudioFocus();
            if (mCarSpeedManager != null)
            {
                mCarSpeedManager.release();
                mCarSpeedManager = null;
            }
            if (mLifecycleCallback != null)
            {
                ProcessLifecycleOwner.get().getLifecycle().removeObserver(mLifecycleCallback);
            }
            unregisterAudioSource();
        }
        catch (Exception exception)
        {
            if (Logger2.isDebug())
            {
                throw exception;
            } else
            {
                exception.printStackTrace();
            }
        }
	}

	@Override
	public void onActivityFinish() {
	}

	/**
	 * Pauses without a request parameter and leaves focus state alone.
	 */
	@Override
	public void pause() {
		Log.d("VideoPlayerPresenter", "pause");
		if (mCommonVideoPlayerModel != null)
		{
			mCommonVideoPlayerModel.pause();
		}
	}

	/**
	 * Requests focus after starting even when no model exists, so a denied request sets the resume
	 * flag for the next gain.
	 */
	@Override
	public void start() {
		Log.d("VideoPlayerPresenter", "start");
		if (mCommonVideoPlayerModel != null)
		{
			mCommonVideoPlayerModel.start();
		}
		requestAudioFocus();
	}

    /**
     * Relays touch events to onTouchEvent until cancel is called; from then on dirty stays true
     * and dispatch drops every event.
     */
    private class EventDispatcher
    {
        private boolean dirty;
        private MotionEvent lastEvent;

        public void cancel()
        {
            // Marking dirty first means events arriving during or after the cancel are ignored
            // even when no event has been seen yet.
            dirty = true;
            if (lastEvent == null)
            {
                return;
            }
            // 3 = ACTION_CANCEL
            MotionEvent cancelEvent = MotionEvent.obtain(lastEvent.getDownTime(), lastEvent.getEventTime() + 10L, 3, lastEvent.getX(), lastEvent.getY(), lastEvent.getMetaState());
            // The synthetic cancel reuses the last event's down time and position, with an event
            // time 10 ms later.
            onTouchEvent(cancelEvent);
        }

        public void dispatch(MotionEvent event)
        {
            if (dirty)
            {
                return;
            }
            lastEvent = event;
            onTouchEvent(event);
        }
    }
}

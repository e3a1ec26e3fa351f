/*
 * Coordinates one video screen by standing between the video view, two player models and the UI
 * presenters on top of them. The constructor creates a regular model from
 * LandscapeComponentFactory and an ArcVideoPlayerModel, and points mCommonVideoPlayerModel at the
 * regular one; almost every playback, mask-layer and query call is forwarded to whichever model
 * that field holds. Share events arriving through EventBus, together with RoleState, decide when
 * changePlayMode swaps the active model. Activity lifecycle calls must arrive in order:
 * onActivityCreate lazily builds the landscape and piece panel presenters and registers the
 * audio-focus source, later callbacks forward to those presenters, and onActivityDestroy
 * unregisters everything that init and onActivityCreate set up. Audio focus is tracked by
 * isLostAudioFocus, mIsPausedbyAFLossTransient and mIsOnAudioFocusGain, which the focus listener,
 * start, pause and the lifecycle methods all read and write.
 */
package com.iqiyi.videoview.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.pip.PipPresenter;

import com.google.gson.Gson;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioAuth;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.PlayErrorJumpUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.module.audiomode.AudioModeNotificationReceiver;
import com.iqiyi.videoview.player.speed.PlayerControlCallback;
import com.iqiyi.videoview.player.speed.SpeedVideoMaskManager;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.PlayerMemberBenefitTool;
import com.iqiyi.videoview.viewcomponent.IPlayerAdEventListener;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.iqiyi.videoview.viewcomponent.landscape.MovieJsonHelper;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeMiddleConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.videoview.viewconfig.MaskLayerConfigBuilder;
import com.iqiyi.videoview.viewconfig.OptionMoreConfigBuilder;
import com.iqiyi.videoview.widgets.WaterMarkManager;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.ChangeMaFitUtilKt;
import com.galrivan.iv.ivbase.WindowInsetsUtils;
import com.galrivan.iv.ivbase.arc.bean.ArcRequestBean;
import com.galrivan.iv.ivbase.arc.share.ArcShareController;
import com.galrivan.iv.ivbase.speed.SpeedMaskPresenter;
import com.galrivan.iv.ivbase.util.GsonUtils2;
import com.galrivan.iv.ivbase.util.PictureInPictureUtils;
import com.galrivan.iv.ivcore.atmoslamp.AutoCockpitPresenter;
import com.galrivan.iv.member.MemberService;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.video.iv.danmaku.pub.IDanmaku;
import com.velreren.video.qys.IQYSResponse;

import app.startup.DeviceFeatures;
import app.startup.GlobalFlags;

import player.control.AbstractControlPresenter;
import player.control.ControlPanelListener;
import player.control.ControlPresenter;

import player.bottomtips.DefaultPlayerPanelController;
import player.bottomtips.TrialStatus;
import player.bottomtips.PlayerPanelController;
import player.bottomtips.PanelComponent;
import player.bottomtips.BottomTipsPanelView;

import app.tip.Tip;
import app.tip.DolbyTip;
import app.tip.YueyinTip;
import app.tip.WanosTip;
import app.tip.VividChannelTip;

import error.PlayerErrorV2;

import landscape.LandscapeViewPresenter;

import app.device.ScreenLockHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import panellistener.EpisodeRequestListener;
import panellistener.PlayerPanelShowStatusListener;

import app.playerutil.RequestParam;
import app.playerutil.RequestParamFactory;
import app.playerutil.ScreenRecordHelper;

import app.arc2.RoleState;
import app.arc2.ArcLog;
import app.arc2.ArcActivityHelper;
import app.arc2.PlayerState;
import app.arc2.ToastHelper;

import app.multiscreen.ArcMultiScreenManager;

import app.screencast.CastStatus;
import app.screencast.ShareEvent;

import arc.broadcast.ArcBroadcastMsgManager;

import audio.play.AudioPlayRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.playernetwork.UIThread;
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
import org.velreren.speaker.SpeakerPreferences;

import episode.EpisodeDataHelper;

import app.util5.DisplayUtils;

import star.avatar.AvatarStartListener;

import network.status.NetworkStatusReceiver;

import app.logging.Logger2;

import ipc.Callback2;

import masklayer.MaskLayerInterceptor;

import cast.ICastCallback;

import repository.AudioModeRepository;

import player2.MediaSessionFactory;
import player2.PlayerController;

import app.audio.AudioFocusManager;

import app.locator.ServiceManager;

import app.network2.NetworkUtils2;

import app.arc.FallbackConfig;

import ralrovex.service.RalroVexService;

import featureflag.FeatureFlags;

import playback.PlaybackSession;

import videoview.factory.LandscapeComponentFactory;

/**
 * One instance is the presenter for the video view and also listens for network changes,
 * control-panel show and hide, and cast responses, so all of those callbacks meet here and share
 * the fields below.
 */
public class VideoPlayerPresenter implements IVideoPlayerContract.Presenter, NetworkStatusReceiver.NetworkChangeListener, ControlPanelListener, ICastCallback {
    /**
     * Key for every AudioFocusCoordinator call made here: initAudioFocus registers it,
     * requestAudioFocus and realRequestFocus request focus with it, abandonAudioFocus and
     * releaseAudioFocus give focus up, and unregisterAudioSource removes it. All of these calls
     * must use the same key or the coordinator treats them as different sources.
     */
    private static final String AUDIO_SOURCE_ID = "video_player";
    /**
     * Type id that showVipTip looks for in the buy info's VipTypeDisplay list; when it appears
     * together with VIP_TYPE_ID, mask layer 15 is chosen before any other buy-data check.
     */
    private static final int FUN_TYPE_ID = 13;
    private static final int IS_OPEN_FAST_DOLBY = 1;
    private static final int LIVE_TYPE = 3;
    private static final String TAG = "VideoPlayerPresenter";
    private static final int VIDEO_STATUS_ARC = 2;
    private static final int VIDEO_STATUS_IQY = 0;
    private static final int VIDEO_STATUS_IQY2ARC_TRANSFER = 1;
    /**
     * Paired with FUN_TYPE_ID in showVipTip; both ids must appear in the display list for mask
     * layer 15 to be shown.
     */
    private static final int VIP_TYPE_ID = 1;
    /**
     * Wall-clock milliseconds recorded by startMasterPlay when this side starts sharing as master;
     * stays 0 until the first share starts.
     */
    public long timeStartShare;
    EpisodeRequestListener mEpisodeRequestListenerImpl;
    protected WeakReference<Activity> mActivityRef;
    /**
     * Model used while sharing; created once in init with the same activity and view as the
     * regular model, and given its own anchor in setVideoViewAnchor.
     */
    protected IVideoPlayerModel mArcVideoPlayerModel;
    /**
     * The model that receives forwarded calls. After init it always refers to either
     * mVideoPlayerModel or mArcVideoPlayerModel; changePlayMode, changePlayModel and doArcPlayer
     * are the places that swap it, and identity checks against mArcVideoPlayerModel tell which
     * mode is active.
     */
    protected IVideoPlayerModel mCommonVideoPlayerModel;
    /**
     * Regular model from the factory. Some calls go to this model directly rather than to the
     * active one, such as PiP support checks, hideParentView and hiding mask layers.
     */
    protected IVideoPlayerModel mVideoPlayerModel;
    protected IVideoPlayerContract.IView mVideoView;
    private AudioModeNotificationReceiver mAudioModeNotificationReceiver;
    private SpeedMaskPresenter mCarSpeedManager;
    /**
     * After initLandscapePresenter runs this holds the same object as mLandscapePresenter, typed
     * as the more general control presenter; until then it is null and most callers check for
     * that.
     */
    private AbstractControlPresenter mCommonPanelPresenter;
    private long mCreateTime;
    /**
     * Copied from VideoViewConfig in configureVideoView only when the config carries a value.
     */
    private long mCupidAdConfig;
    /**
     * Volume saved just before ducking in onAudioFocusLossDuck. On focus gain a non-zero value is
     * written back to the player and the field reset to 0, so 0 means there is nothing to restore.
     */
    private int mCurrentVolume;
    private LandscapeViewPresenter mLandscapePresenter;
    private DefaultLifecycleObserver mLifecycleCallback;
    private IMaskLayerComponentListener mMaskLayerComponentListener;
    private MaskLayerInterceptor mMaskLayerInterceptor;
    private NetworkStatusReceiver mNetworkReceiver;
    private AvatarStartListener mOnlyYouController;
    private RelativeLayout mParentView;
    /**
     * Anchor handed to the arc model; changePlayMode hides it when returning to the regular model
     * and showParentViewThird makes it visible.
     */
    private RelativeLayout mParentViewThird;
    /**
     * Adapter that gives the piece panel read access to the active model. It is created in
     * initPiecePanelPresenter together with mPiecePresenter, so onControlPanelShow uses it being
     * non-null as a sign that the piece presenter exists.
     */
    private TrialStatus mPiecePanelInvoker;
    private PlayerPanelController mPiecePresenter;
    PipPresenter mPipPresenter;
    private IPlayerAdEventListener mPlayerAdEventListener;
    private IPlayerComponentClickListener mPlayerComponentClickListener;
    private PlayerPanelShowStatusListener mPlayerPanelShowStatusListener;
    private IRightPanelListener mRightPanelListener;
    /**
     * Bundle saved by onRestoreInstanceState; doPlay reads its "isAudiMode" entry to decide
     * whether the next play is audio-only.
     */
    private Bundle mSavedInstanceState;
    private VideoViewListener mVideoViewListener;
    /**
     * Volatile because it can be read from the login-tip runnable; set true once play detail has
     * been fetched and back to false in onStopped, so login tips wait for each new video's detail.
     */
    private volatile boolean mVplayRequestEnd;
    private IWaterMarkController mWaterMarkController;
    /**
     * Set by the login-tip runnable when it ran before the detail request finished;
     * fetchCurrentPlayDetailSuccess checks it, clears it and posts the runnable again.
     */
    private volatile boolean showLoginTipWaitVplay;
    /**
     * True between onActivityResume and onActivityPause. processNetworkStart restarts playback
     * only while this is true, so a network recovery in the background does not start video.
     */
    private boolean videoPlayerIsFronting;

    /**
     * False while a type -2 ad is in state 101, true otherwise. Kept in a field so a landscape
     * presenter created later still starts with the current value.
     */
    private boolean mEnableSeek;
    /**
     * Set when playback stopped because focus was lost or a focus request was refused. Focus gain
     * resumes playback and clears it; a granted request or releaseAudioFocus also clears it.
     */
    private boolean mIsPausedbyAFLossTransient;
    /**
     * True only for the duration of the start call made inside onAudioFocusGain, so
     * start(RequestParam) and requestAudioFocus treat focus as already held instead of asking the
     * coordinator again.
     */
    private boolean mIsOnAudioFocusGain;
    /**
     * Set by share events 103 and 105 when this side is master. While true, requestAudioFocus
     * returns without asking, onActivityResume does not resume the model, and onStartMovie pauses
     * once, clears it and abandons focus.
     */
    private boolean mForcePause;
    /**
     * Cleared around the pause on soft-mute devices during focus loss and set back to true right
     * after that pause.
     */
    private boolean isNeedMute;
    /**
     * Most recent share event code: 101 by default, overwritten by every ShareEvent and by
     * startProject and startShare, and set to -1 by resetPlayerProjectEvent.
     */
    private int mProjectType;
    /**
     * Set when the concurrent-play mask (type 9) is shown and cleared at the start of each doPlay;
     * the share controller reads it through isConcurrentMode.
     */
    public boolean isConcurrentMode;
    public boolean isChangeToIQY;
    /**
     * Starts true so the first requestAudioFocus really asks the coordinator. Becomes false on a
     * granted request, on focus gain or on duck, and true again on loss, abandon or when
     * onActivityPause pauses for car audio.
     */
    private boolean isLostAudioFocus;
    /**
     * When this is true and the activity leaves PiP, both onPipModeChanged variants switch the
     * active model back into audio mode and clear the flag.
     */
    private boolean isPipAudioMode;
    /**
     * Delay in milliseconds before the login-tip runnable runs. It starts at 500, drops to 0 once
     * tips have been shown so later posts run at once, and returns to 500 on every onStartMovie.
     */
    private int tipDelay;
    /**
     * Lets showBottomLayout skip hiding the navigation bar on the first call that would hide it;
     * the flag is cleared on that call.
     */
    private boolean isFirstPlay;
    /**
     * Fixed at construction from three DeviceFeatures checks. It changes how onActivityPause
     * pauses and lets onActivityResume re-request focus after a transient loss.
     */
    private boolean AION_AUDIO_STRATEGY;

    /**
     * These three jobs are wrapped in WeakRunnable and posted on mHandler; onActivityDestroy
     * removes every pending callback on that handler, so none of them runs after teardown.
     */
    private final Runnable showPannelRunnable;
    private final Runnable showLoginTipsRunnable;
    private final Runnable movieStartJob;
    /**
     * Bound to the main looper, so every delayed job here runs on the UI thread whatever thread
     * posts it.
     */
    private final Handler mHandler;
    /**
     * Created on the first vertical scroll event from a generic-motion source and reused
     * afterwards.
     */
    private EventDispatcher eventDispatcher;
    private Gson mGson;
    /**
     * Set by startShare and consumed by voiceShareCallback, which calls it once and then clears
     * it; a second response without a new startShare is dropped.
     */
    private Callback2 callback;

    @Override
    public IVideoPlayerContract.IView getView() {
        return mVideoView;
    }

    /**
     * Order matters here: the model is updated first, the PiP presenter only while the activity is
     * in PiP, then initCommonPanelPresenter makes sure a landscape presenter exists before it is
     * asked to relayout, and finally the watermark is moved to the new render size.
     */
    @Override
    public void onConfigurationChanged(int width, int height, int orientation) {
        try {
            Logger2.debug(TAG, "onConfigurationChanged", "  width " + width + " height  orientation " + orientation);
            if (mCommonVideoPlayerModel != null) {
                mCommonVideoPlayerModel.onConfigurationChanged(width, height, orientation);
            }

            // PiP layout is refreshed only when the activity is actually in picture-in-picture; a
            // normal rotation leaves the PiP presenter alone.
            if (PictureInPictureUtils.isActivityInPipMode(getActivity())) {
                if (mPipPresenter != null) {
                    mPipPresenter.onConfigurationChanged();
                }
            }
            // Idempotent: it builds the landscape presenter only if missing, but it re-applies the
            // view listener and touch interception on every call.
            initCommonPanelPresenter();
            // The landscape presenter is told whether its panel was showing so it can keep that
            // state across the size change.
            boolean isLandscape = mLandscapePresenter != null && mLandscapePresenter.isShowing();
            if (mLandscapePresenter != null) {
                mLandscapePresenter.onPlayStateChanged(width, height, orientation, isLandscape);
            }

            // Reads the render size from the active model, so the watermark follows whichever
            // model is showing.
            initWaterMarkView();
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Fans the PiP change out to the PiP, panel, regular model, landscape and piece presenters.
     * The arc model is not told; unlike the three-argument variant, no size is passed.
     */
    @Override
    public void onPipModeChanged(boolean isInPipMode) {
        if (this.mPipPresenter != null) {
            this.mPipPresenter.setPipMode(isInPipMode);
        }
        if (this.mCommonPanelPresenter != null) {
            this.mCommonPanelPresenter.onPipModeChanged(isInPipMode);
        }

        // Goes to the regular model even while the arc model is active.
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.onPipModeChanged(isInPipMode);
        }

        if (mLandscapePresenter != null) {
            mLandscapePresenter.onPipModeChanged(isInPipMode);
        }

        if (mPiecePresenter != null) {
            mPiecePresenter.onPipModeChanged(isInPipMode);
        }
        // Leaving PiP with the flag set puts the active model back into audio mode; entering PiP
        // never touches audio mode.
        if (!isInPipMode && isPipAudioMode) {
            mCommonVideoPlayerModel.setAudioMode(true);
            isPipAudioMode = false;
        }
    }

    /**
     * Plain pause of the active model only; unlike pause(RequestParam) it neither reaches the arc
     * model nor carries a request source, and it does not touch audio focus.
     */
    @Override
    public void pause() {
        Log.d(TAG, "pause");
        if (mCommonVideoPlayerModel != null) {
            mCommonVideoPlayerModel.pause();
        }
    }

    public void setView(IVideoPlayerContract.IView iView) {
        mVideoView = iView;
    }

    /**
     * Starts the active model first and only then asks for focus; the request's result is ignored
     * here, and a refusal only marks mIsPausedbyAFLossTransient so a later focus gain can call
     * start again.
     */
    @Override
    public void start() {
        Log.d(TAG, "start");
        if (mCommonVideoPlayerModel != null) {
            mCommonVideoPlayerModel.start();
        }
        ArcLog.infoTagged("VideoPlayerPresenter", "requestAudioFocus start() VideoPlayerPresenter");
        requestAudioFocus();
    }

    /**
     * Only the active model receives the new Configuration; panels are updated through the
     * width/height overload.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mCommonVideoPlayerModel != null) {
            Log.i("onConfigurationChanged", "videoplayerpresenter() ");
            mCommonVideoPlayerModel.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Same fan-out as the one-argument version but forwards the new size to the regular model and
     * the landscape presenter. onPictureInPictureModeChanged calls it with the configuration's
     * screenWidthDp and screenHeightDp.
     */
    public void onPipModeChanged(boolean isInPipMode, int width, int height) {
        if (this.mPipPresenter != null) {
            this.mPipPresenter.setPipMode(isInPipMode);
        }
        if (this.mCommonPanelPresenter != null) {
            this.mCommonPanelPresenter.onPipModeChanged(isInPipMode);
        }

        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.onPipModeChanged(isInPipMode, width, height);
        }

        if (mPiecePresenter != null) {
            mPiecePresenter.onPipModeChanged(isInPipMode);
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.onPipModeChanged(isInPipMode, width, height);
        }

        if (!isInPipMode && isPipAudioMode) {
            mCommonVideoPlayerModel.setAudioMode(true);
            isPipAudioMode = false;
        }
    }

    /**
     * Pauses both models, not just the active one, and reports success if either pause succeeded.
     * Example: regular model returns false, arc model returns true, result is true. When this side
     * is a slave the arc model is not paused and counts as false.
     */
    @Override
    public boolean pause(RequestParam requestParam) {
        boolean pauseSuccess = false;
        Log.d(TAG, "pause, requestParam = " + requestParam);
        if (mVideoPlayerModel != null) {
            pauseSuccess = mVideoPlayerModel.pause(requestParam);
        }

        if (mArcVideoPlayerModel != null) {
            // A slave must not pause the shared stream from its side.
            boolean arcSuccess = RoleState.isSelfSlave() ? false : mArcVideoPlayerModel.pause(requestParam);
            pauseSuccess |= arcSuccess;
        }

        return pauseSuccess;
    }

    @Override
    public void setView(Object o) {
        setView((IVideoPlayerContract.IView) o);
    }

    /**
     * Playback starts only while focus is held. mIsOnAudioFocusGain short-circuits the request
     * when this call comes from the focus-gain listener; otherwise requestAudioFocus decides.
     * Returns false when focus is refused or there is no active model.
     */
    @Override
    public boolean start(RequestParam requestParam) {
        Log.d(TAG, "start, requestParam = " + requestParam);
        boolean isHoldAudioFocus = false;
        if (mIsOnAudioFocusGain || requestAudioFocus()) {
            isHoldAudioFocus = true;
        }
        boolean startSuccess = false;
        if (isHoldAudioFocus && mCommonVideoPlayerModel != null) {
            startSuccess = mCommonVideoPlayerModel.start(requestParam);
        }
        return startSuccess;
    }

    /**
     * Fields get their defaults first, then the delayed jobs and handler are built, and init runs
     * last so every field has its value before this object is registered with EventBus and the
     * network receiver.
     */
    public VideoPlayerPresenter(Activity activity, boolean isHorizontalVideo, QiyiVideoView videoView) {
        mEnableSeek = true;
        mIsPausedbyAFLossTransient = false;
        mIsOnAudioFocusGain = false;
        mForcePause = false;
        isNeedMute = true;
        // 101 is the same code startProject stores for master play.
        mProjectType = 101;
        timeStartShare = 0;
        isConcurrentMode = false;
        isChangeToIQY = false;
        // True here means the first focus request goes to the coordinator instead of assuming
        // focus is already held.
        isLostAudioFocus = true;
        isPipAudioMode = false;
        tipDelay = 500;
        isFirstPlay = true;
        // Any one of the three device features turns the strategy on for the whole lifetime of
        // this presenter.
        AION_AUDIO_STRATEGY = DeviceFeatures.isAionAudioEnabled() ||
                DeviceFeatures.isAionMode() ||
                DeviceFeatures.isAionUi();

        // Shows the landscape controls; posted 500 ms after onStartMovie so the panel appears once
        // the movie has started.
        showPannelRunnable = new WeakRunnable<>(this, () -> {
            if (mLandscapePresenter != null) {
                mLandscapePresenter.showPanel();
            }

        });

        // Login tips need the play detail. If the detail request has not finished, the job only
        // marks that it is waiting; fetchCurrentPlayDetailSuccess posts it again later.
        showLoginTipsRunnable = new WeakRunnable<>(this, () -> {
            if (!mVplayRequestEnd) {
                showLoginTipWaitVplay = true;
                return;
            }
            try {
                // Tips are shown only outside trial watching and outside the ElreLio scene;
                // otherwise they are hidden. Any exception, such as a missing presenter, is
                // swallowed so the handler keeps running.
                if (!getVideoPlayerModel().isInTrialWatchingState() && !getVideoPlayerModel().isElreLioScene()) {
                    mLandscapePresenter.updateLoginTips(true, mPiecePresenter.getCurrentShowType());
                    // After tips have been shown once, later posts of this job run without delay
                    // until onStartMovie sets the delay back to 500.
                    tipDelay = 0;
                } else {
                    mLandscapePresenter.updateLoginTips(false, mPiecePresenter.getCurrentShowType());
                }
            } catch (Exception e) {
            }
        });
        // Runs the delayed jobs and the PiP-adjacent UI updates on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        mGson = new Gson();
        callback = null;

        // Posted 500 ms after onStartMovie; it asks the active model whether the opening can be
        // skipped and, only when a speed manager exists and video is not speed-limited, lets the
        // model try its bottom tips.
        movieStartJob = new WeakRunnable<>(this, () -> {
            if (mVideoPlayerModel != null) {
                mCommonVideoPlayerModel.canSkipSlide();
                // While video is limited by vehicle speed no tips are offered here.
                if (mCarSpeedManager != null && !isSpeeding()) {
                    mCommonVideoPlayerModel.tryShowSolveViaTips();
                }
            }
        });

        // Runs after all defaults so init sees the final initial state.
        init(activity, videoView);
    }

    /**
     * Builds the reduced control layout used when the landscape presenter is first created while a
     * share role is set. Each builder returns its flags packed into a long; for example the top
     * bar keeps back, title and cast, the bottom bar keeps seek bar, play/pause, next, position,
     * duration and bit stream, and option-more keeps only auto-skip.
     */
    private VideoViewConfig buildArcConfig() {
        VideoViewConfig viewConfig = new VideoViewConfig();
        long topConfig = new LandscapeTopConfigBuilder()
                .back(true)
                .optionMore(false)
                .sysInfo(false)
                .title(true)
                .dolby(false)
                .cast(true)
                .build();
        long middleConfig = new LandscapeMiddleConfigBuilder()
                .lockScreenOrientation(false)
                .build();
        long bottomConfig = new LandscapeBottomConfigBuilder()
                .seekBar(true)
                .pauseOrStart(true)
                .next(true)
                .positionAndDuration(true)
                .bitStream(true)
                .subtitle(false)
                .audioTrack(false)
                .onlyYou(false)
                .build();
        long mask = new MaskLayerConfigBuilder()
                .back(true)
                .castIcon(false)
                .build();
        long moreConfig = new OptionMoreConfigBuilder()
                .brightness(false)
                .autoOff(false)
                .autoSkip(true)
                .cycleplay(false)
                .build();
        return viewConfig.landscapeTopConfig(topConfig)
                .landscapeMiddleConfig(middleConfig)
                .landscapeBottomConfig(bottomConfig)
                .optionMoreConfig(moreConfig)
                .maskLayerConfig(mask);
    }

    /**
     * Called on resume so a network that dropped while in the background is noticed right away.
     * Skipped in speed-limit mode, where network state does not drive the masks; a network status
     * of OFF pauses and shows mask 22 through processNetworkPause.
     */
    private void checkNetworkAfterResume() {
        if (DeviceFeatures.isSpeedLimitMode()) {
            return;
        }
        if (mCommonVideoPlayerModel != null &&
                mVideoView != null &&
                NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
            processNetworkPause();
        }
    }

    /**
     * Creates both models and points both at this presenter, makes the regular model active, and
     * enables PiP only when the stored cloud switch allows it. Receivers, the share controller and
     * the process lifecycle observer are registered last.
     */
    private void init(Activity activity, QiyiVideoView videoView) {
        mActivityRef = new WeakReference<>(activity);

        // The factory decides the concrete regular model type; this presenter depends on it also
        // implementing DanmakuPlayerDefaultListener when switching to arc mode.
        mVideoPlayerModel = LandscapeComponentFactory.getInstance().getPlayerModel(activity, videoView);
        mVideoPlayerModel.setPresenter(this);
        mArcVideoPlayerModel = new ArcVideoPlayerModel(activity, videoView);
        mArcVideoPlayerModel.setPresenter(this);

        ArcLog.infoTagged(TAG, "init : mCommonVideoPlayerModel = mVideoPlayerModel");
        // The regular model is always active right after init.
        mCommonVideoPlayerModel = mVideoPlayerModel;
        this.mVideoView = videoView;
        // Defaults to false when no value has been stored, so PiP stays off unless explicitly
        // enabled.
        boolean pipCloudSwitch = SpeakerPreferences.getPipCloudSwitch(QyContext.getAppContext(), false);
        if (pipCloudSwitch) {
            enableShowPip();
        }

        // These registrations are undone in onActivityDestroy, which unregisters EventBus, stops
        // the network receiver and removes the lifecycle observer.
        initReceiver();
        initSystemUiListener();
        initLifecycle();
    }

    /**
     * Observes the whole process through ProcessLifecycleOwner, so these callbacks fire when the
     * app as a whole goes to background or foreground, not for each activity. The observer is
     * created once and removed in onActivityDestroy.
     */
    private void initLifecycle() {
        if (mLifecycleCallback == null) {
            // Both callbacks forward only when PiP is not supported and auto audio is on; in that
            // setup backgrounding the app switches the model's playback instead of pausing it.
            mLifecycleCallback = new DefaultLifecycleObserver() {
                @Override
                public void onPause(LifecycleOwner owner) {
                    DefaultLifecycleObserver.super.onPause(owner);
                    if (VideoPlayerPresenter.this.mCommonVideoPlayerModel != null &&
                            !VideoPlayerPresenter.this.isSupportPipMode() &&
                            VideoPlayerPresenter.this.isSupportAutoAudio()) {
                        VideoPlayerPresenter.this.mCommonVideoPlayerModel.onAppBackground();
                    }
                }

                @Override
                public void onResume(LifecycleOwner owner) {
                    DefaultLifecycleObserver.super.onResume(owner);
                    if (VideoPlayerPresenter.this.mCommonVideoPlayerModel != null &&
                            !VideoPlayerPresenter.this.isSupportPipMode() &&
                            VideoPlayerPresenter.this.isSupportAutoAudio()) {
                        VideoPlayerPresenter.this.mCommonVideoPlayerModel.onAppForeground();
                    }
                }
            };
        }

        // Adding the same observer again is a no-op for the lifecycle registry, so repeated calls
        // do not double the callbacks.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(mLifecycleCallback);
    }

    /**
     * Adapter passed to the piece presenter. Each method reads mCommonVideoPlayerModel at call
     * time, so after a model switch the panel sees the new model; with no model they return 0,
     * null or false.
     */
    private void initPiecePanelInvoker() {
        mPiecePanelInvoker = new TrialStatus() {
            @Override
            public long getCurrentPosition() {
                // 0 stands for an unknown position when no model is active.
                return (mCommonVideoPlayerModel == null) ? 0 : mCommonVideoPlayerModel.getCurrentPosition();
            }

            @Override
            public String getCurrentTvid() {
                return (mCommonVideoPlayerModel == null) ? null : mCommonVideoPlayerModel.getCurrentTvId();
            }

            // True when the current audio track supports Atmos according to AudioTrackUtils; false
            // when the model reports no track info.
            public boolean isSupportAtoms() {
                // 当前声道类型
                AudioTrackInfo audioTrackInfo = mCommonVideoPlayerModel.getAudioTrackInfo();
                if (audioTrackInfo == null) {
                    return false;
                }
                return AudioTrackUtils.isSupportAtmos(audioTrackInfo);
            }

            public boolean isInTrialWatchingState() {
                return (mCommonVideoPlayerModel == null) ? false : mCommonVideoPlayerModel.isInTrialWatchingState();
            }

            @Override
            public boolean isDolbyTryEnd() {
                return (mCommonVideoPlayerModel == null) ? false : mCommonVideoPlayerModel.isDolbyTryEnd();
            }

            @Override
            public boolean isAudioVividTryEnd() {
                return (mCommonVideoPlayerModel == null) ? false : mCommonVideoPlayerModel.isAudioVividTryEnd();
            }

            @Override
            public boolean isYueYinTryEnd() {
                return (mCommonVideoPlayerModel == null) ? false : mCommonVideoPlayerModel.isYueYinTryEnd();
            }

            @Override
            public boolean isAudioVividEndChanging() {
                return (mCommonVideoPlayerModel == null) ? false : mCommonVideoPlayerModel.isAudioVividEndChanging();
            }

            @Override
            public boolean isDolbyTryEndChanging() {
                return (mCommonVideoPlayerModel == null) ? false : mCommonVideoPlayerModel.isDolbyTryEndChanging();
            }

            @Override
            public boolean isYueYinTryEndChanging() {
                return (mCommonVideoPlayerModel == null) ? false : mCommonVideoPlayerModel.isYueYinTryEndChanging();
            }
        };


    }

    /**
     * Builds the PiP presenter at most once and only on platforms that support PiP; it is bound to
     * the regular model and the landscape control anchor, so mVideoView must already be set.
     */
    private void initPipPresenter() {
        if (mPipPresenter == null) {
            // On unsupported platforms mPipPresenter stays null and every PiP call in this class
            // is skipped.
            if (PictureInPictureUtils.isPipSupported()) {
                mPipPresenter = new PipPresenter(getActivity(), mVideoView.getAnchorLandscapeControl(), mVideoPlayerModel, this);
            }
        }
    }

    /**
     * Creates the network receiver once, registers with EventBus only if not already registered (a
     * second register would throw), and starts the receiver with the application context so it
     * does not hold the activity.
     */
    private void initReceiver() {
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkStatusReceiver(this);
        }
        // EventBus rejects registering the same subscriber twice, so the check keeps repeated init
        // calls from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (getActivity() != null) {
            mNetworkReceiver.start(getActivity().getApplicationContext());
            // From Android 13 on, the receiver is registered as not exported, so only this app can
            // deliver the "audio.mode.receiver" action to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(mAudioModeNotificationReceiver,
                        new IntentFilter("audio.mode.receiver"),
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(mAudioModeNotificationReceiver,
                        new IntentFilter("audio.mode.receiver"));
            }

        }
    }

    /**
     * Installs the callbacks the multi-screen manager uses to ask whether sharing is allowed,
     * whether audio mode or concurrent mode is on, and to open the payment page. onActivityDestroy
     * clears this controller again.
     */
    private void initSystemUiListener() {
        ArcMultiScreenManager.getInstance().setShareController(new ArcMultiScreenManager.ShareStateListener() {
            // A master on the arc model cannot share when its stream data is missing or needs
            // purchase.
            public boolean isShareAble() {
                if (mCommonVideoPlayerModel == mArcVideoPlayerModel) {
                    ArcVideoPlayerModel model = (ArcVideoPlayerModel) mArcVideoPlayerModel;
                    if (RoleState.isSelfMaster() && (model.getStreamData() == null ||
                            (model.getStreamData() != null &&
                                    model.getStreamData().isNeedPurchase()))) {
                        return false;
                    }
                }
                // Because && binds tighter than ||, this reads (model exists and trial time is 0)
                // or other role known. Example: trial time 300 and other role unknown gives false;
                // trial time 300 but other role known gives true.
                if (mCommonVideoPlayerModel != null &&
                        mCommonVideoPlayerModel.getTrialWatchingTime() == 0 ||
                        RoleState.getOtherRole() > RoleState.ROLE_UNKNOWN) {
                    return true;
                } else {
                    return false;
                }
            }

            public boolean isAudioMode() {
                return mVideoPlayerModel != null ? mVideoPlayerModel.isAudioMode() : false;
            }

            public boolean isConcurrentMode() {
                return VideoPlayerPresenter.this.isConcurrentMode;
            }

            // Opens payment with argument 1 from the activity held by the weak reference.
            public void showVip() {
                MemberService service = ServiceManager.getService(MemberService.class);
                service.toJumpPayment(mActivityRef.get(), 1);
            }
        });
    }

    /**
     * Uses the active model's render size; the landscape presenter places the watermark from those
     * numbers.
     */
    private void initWaterMarkView() {
        int width = mCommonVideoPlayerModel.getRenderWidth();
        int height = mCommonVideoPlayerModel.getRenderHeight();
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateWaterMarkPosition(width, height);
        }
    }

    /**
     * True when the active model reports audio mode or the current audio mode value is 1. With no
     * model both sources read false and 0, so the result is false.
     */
    private boolean isAudioMode() {
        boolean isAudioMode = mCommonVideoPlayerModel != null ? mCommonVideoPlayerModel.isAudioMode() : false;
        if (!isAudioMode && getCurrentAudioMode() == 1) {
            isAudioMode = true;
        }
        return isAudioMode;
    }

    /**
     * PiP is considered supported only when the cloud switch is on, the platform supports PiP, and
     * the regular model is neither in trial watching nor playing audio-only; any one of these
     * turns it off.
     */
    private boolean isSupportPipMode() {
        return SpeakerPreferences.getPipCloudSwitch(QyContext.getAppContext(), false) && PictureInPictureUtils.isPipSupported()
                && !mVideoPlayerModel.isInTrialWatchingState()
                && !mVideoPlayerModel.isCurrentPlayAudioMode();
    }

    /**
     * Rebuilds PlayerState.playData as a copy of playData with the latest position, bitrate and
     * speed, plus rcCheckPolicy 2. Any missing piece (model, data, code rates, current bitrate)
     * leaves PlayerState.playData as it was. Example: position 123456.7 ms is cast to int 123456
     * for playTime.
     */
    private void mergePlayData(IVideoPlayerModel mode, PlayData playData) {
        if (mode == null || playData == null) {
            return;
        }
        if (mCommonVideoPlayerModel == null) {
            return;
        }
        BitRateInfo currentCodeRates = mCommonVideoPlayerModel.getCurrentCodeRates();
        if (currentCodeRates == null) {
            return;
        }
        PlayerRate currentBitRate = currentCodeRates.getCurrentBitRate();
        if (currentBitRate == null) {
            return;
        }
        ArcLog.infoTagged(TAG, "mergePlayData playTime = " + (int) mode.getCurrentPosition() + ", bitRate = " + currentBitRate.rt + ", currentSpeed = " + mCommonVideoPlayerModel.getPlaybackSpeed());
        PlayerState.playData = new PlayData.Builder()
                .copyFrom(playData)
                //存最新的数据进去
                .playTime((int) mode.getCurrentPosition())
                .rcCheckPolicy(2)
                .bitRate(currentBitRate.rt)
                .currentSpeed(mCommonVideoPlayerModel.getPlaybackSpeed())
                .build();
    }

    /**
     * Clears the global ad flag and restores the watermark; the panel is not shown again here.
     */
    private void onAdFinish() {
        Log.d(TAG, "onAdFinish");
        com.iqiyi.videoview.util.PlayTools.setAdPlaying(false);
        if (mPiecePresenter != null) {
            mPiecePresenter.setAdPlaying(false);
        }
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.showOrHiddenWaterMarkView(true);
        }
    }

    /**
     * Marks the ad as playing everywhere, hides the loading mask, hides the control panel and the
     * watermark so the ad plays unobstructed.
     */
    private void onAdStart() {
        Log.d(TAG, "onAdStart");
        com.iqiyi.videoview.util.PlayTools.setAdPlaying(true);
        showOrHideLoadingMasker(false);
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.hidePanel();
            mCommonPanelPresenter.showOrHiddenWaterMarkView(false);
        }

        if (mPiecePresenter != null) {
            mPiecePresenter.setAdPlaying(true);
        }
    }

    /**
     * All touch input on the root video view goes through here to the control panel, which decides
     * on tap, seek and gesture handling.
     */
    private void onTouchEvent(MotionEvent motionEvent) {
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.handleTouchEvent(motionEvent);
        }
    }

    /**
     * Marks concurrent mode and shows mask layer 9 on the active model; without a view nothing is
     * changed.
     */
    private void processConcurrentError() {
        if (mVideoView == null) {
            return;
        }
        if (mCommonVideoPlayerModel != null && mVideoView != null) {
            isConcurrentMode = true;
            showMaskLayer(9, true);
        }
    }

    /**
     * Pauses only if playing, using a low-priority request with value 256, then closes the right
     * panel and shows the network mask 22. Exceptions, for example from a missing landscape
     * presenter, follow the debug-rethrow rule.
     */
    private void processNetworkPause() {
        try {
            if (mVideoView == null) {
                return;
            }
            // Pausing an already paused player is skipped so the pause reason is not overwritten.
            if (mCommonVideoPlayerModel.isPlaying()) {
                mCommonVideoPlayerModel.pause(RequestParamFactory.createLowPriority(256));
            }
            // Closes the right-side panel before the mask appears.
            mLandscapePresenter.onTapLocked();
            showMaskLayer(22, true);
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();

        }


    }

    /**
     * The network mask is always removed, but playback is restarted only while the activity is in
     * front, using the same low-priority value as the network pause.
     */
    private void processNetworkStart() {
        showMaskLayer(22, false);
        if (mVideoView != null && videoPlayerIsFronting) {
            mCommonVideoPlayerModel.start(RequestParamFactory.createLowPriority(256));
        }
    }

    /**
     * Used from onActivityResume to retry focus after a transient loss. It returns at once unless
     * focus is marked lost; the media session is told gain or loss to match the answer.
     */
    private void realRequestFocus() { //真正执行请求焦点
        Log.i(TAG, "realRequestFocus() 2-isLostAudioFocus: " + isLostAudioFocus);
        if (!isLostAudioFocus) {
            return;
        }
        // The coordinator answers synchronously with whether focus was granted.
        boolean isSuccess = AudioFocusCoordinator.INSTANCE.requestFocus(AUDIO_SOURCE_ID);
        Log.i(TAG, "realRequestFocus granted:" + isSuccess);
        PlayerController controller = MediaSessionFactory.getInstance().createSession(getActivity());
        if (controller != null) {
            controller.onAudioFocusChange(isSuccess ? AudioManager.AUDIOFOCUS_GAIN : AudioManager.AUDIOFOCUS_LOSS);
        }

        // On refusal playback is paused with source 64 and the transient flag kept, so a later
        // focus gain resumes it; on grant both flags are cleared.
        if (!isSuccess) {//申请焦点失败
            pause(RequestParamFactory.createForSource(64));
            mIsPausedbyAFLossTransient = true;
        } else {
            isLostAudioFocus = false;
            mIsPausedbyAFLossTransient = false;
        }
    }

    /**
     * Hands playback to the other side: the current state is snapshotted into PlayerState first,
     * broadcast 2010 is sent, the activity is finished, and car playback resumes only for VIP
     * while no projection is active.
     */
    private void sendOtherProject() {
        synPlayData();
        ArcBroadcastMsgManager.getInstance().sendMsg(2010);
        mActivityRef.get().finish();
        // The snapshot must be taken before finish, since the activity is gone afterwards.
        if (PlayerState.isVip && !RalroVexService.getInstance().isProjectionActive()) {
            RalroVexService.getInstance().resumeCarPlayback();
        }
    }

    /**
     * Maps a value to a level: 0 gives 3, 5 gives 2, anything else gives 1. Example: showLevel(2)
     * returns 1.
     */
    private int showLevel(int bar) {
        switch (bar) {
            case 0:
                return 3;
            case 5:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Starts sharing as master. The snapshot runs before changePlayMode so it captures the regular
     * model's position and bitrate before the active model becomes the arc model.
     */
    private void startMasterPlay() {
        timeStartShare = System.currentTimeMillis();
        ArcLog.debug("tag_share_time", "startScreenShare:time -- " + timeStartShare);
        RoleState.setSelfRole(RoleState.ROLE_MASTER);
        synPlayData();
        changePlayMode(true);
    }

    /**
     * Copies the active model's state into static PlayerState fields for the other side: play
     * data, position, code rates, playback speed (stored in progressMax) and the real-time
     * bitrate. Nothing is written when there is no active model.
     */
    private void synPlayData() {

        if (this.mCommonVideoPlayerModel != null) {
            ArcLog.infoTagged(TAG, "synPlayData");
            //record currentPlayData
            PlayerState.playData = this.mCommonVideoPlayerModel.getCurrentPlayData();

            //record playTime
            PlayerState.lastPositionMs = this.mCommonVideoPlayerModel.getCurrentPosition();
            //record bitrate_info
            PlayerState.bitRateInfo = this.mCommonVideoPlayerModel.getCurrentCodeRates();
            //record current speed
            PlayerState.progressMax = this.mCommonVideoPlayerModel.getPlaybackSpeed();
            //record current bitrate
            if (this.mCommonVideoPlayerModel.getCurrentCodeRatesAtRealTime() != null && this.mCommonVideoPlayerModel.getCurrentCodeRatesAtRealTime().getCurrentBitRate() != null) {
                PlayerState.currentBitrate = this.mCommonVideoPlayerModel.getCurrentCodeRatesAtRealTime().getCurrentBitRate().rt;
            }
            // Replaces the plain play data stored above with a merged copy carrying position,
            // bitrate and speed, when a current bitrate is available.
            mergePlayData(this.mCommonVideoPlayerModel, this.mCommonVideoPlayerModel.getCurrentPlayData());
        }
    }

    /**
     * Called last in onActivityDestroy, after focus has been released.
     */
    private void unregisterAudioSource() {
        AudioFocusCoordinator.INSTANCE.unregisterSource(AUDIO_SOURCE_ID);
        Log.i(TAG, "unregisterAudioSource: " + AUDIO_SOURCE_ID);
    }

    /**
     * Bottom tips get the limited margin either on request or while the speed mask is visible.
     * Only the first BottomTipsPanelView in the component list is updated.
     */
    private void updatePieceViewLayout(boolean isLimited) {
        boolean isLimit = isLimited || (mCarSpeedManager != null && mCarSpeedManager.isShowing());

        if (mPiecePresenter != null) {
            // The loop stops at the first match, so a second bottom tips panel would keep its old
            // margin.
            for (PanelComponent panelView : mPiecePresenter.getComponents()) {
                if (panelView instanceof BottomTipsPanelView) {
                    ((BottomTipsPanelView) panelView).updateBottomMargin(isLimit);
                    break;
                }
            }
        }
    }

    /**
     * Marks focus as lost so the next requestAudioFocus really asks, records audio mode in the
     * repository as the opposite of the current audio-mode state, and abandons focus for this
     * source.
     */
    @Override
    public void abandonAudioFocus() {
        Log.i(TAG, "abandonAudioFocus");
        isLostAudioFocus = true;
        boolean hasAudioMode = isAudioMode();
        // The repository receives the inverted value: true when not in audio mode, false when in
        // audio mode.
        AudioPlayRepository.obtain().setAudioMode(!hasAudioMode);
        AudioFocusCoordinator.INSTANCE.abandonFocus(AUDIO_SOURCE_ID);
    }

    @Override
    public void addViewBelowAdUI(View adView) {
        Log.d(TAG, "addViewBelowAdUI " + adView);
        if (mCommonVideoPlayerModel != null) {
            mCommonVideoPlayerModel.addViewBelowAdUI(adView);
        }
    }

    @Override
    public void addViewBelowQYParentView(View view) {
        if (mCommonVideoPlayerModel != null) {
            mCommonVideoPlayerModel.addViewBelowQYParentView(view);
        }
    }

    /**
     * Tells the speed manager the audio change was not made by the user.
     */
    @Override
    public void beginOutAudioAnim() {
        if (mCarSpeedManager != null) {
            mCarSpeedManager.changeAudioByUser(false);
        }
    }

    /**
     * Switches between regular and arc playback. The panel is hidden first, both models are told
     * the new mode, the active reference is swapped, the landscape presenter rebinds to the new
     * model, and the mask listener is attached to the new active model last.
     */
    public void changePlayMode(boolean isArcMode) {
        ArcLog.info("changePlayMode : isArcMode = " + isArcMode);
        if (!isArcMode) {
            isChangeToIQY = true;
        }
        // Requires the landscape presenter to exist, since mCommonPanelPresenter is used without a
        // null check.
        mCommonPanelPresenter.hidePanel();
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.onPushVideo(isArcMode);
        }

        if (mArcVideoPlayerModel != null) {
            mArcVideoPlayerModel.setMaskLayerComponentListener(mMaskLayerComponentListener);
            mArcVideoPlayerModel.onPushVideo(isArcMode);
        }

        if (isArcMode) {
            ArcLog.infoTagged(TAG, "changePlayMode : mCommonVideoPlayerModel = mArcVideoPlayerModel");
            mCommonVideoPlayerModel = mArcVideoPlayerModel;
            // The regular model must implement DanmakuPlayerDefaultListener, otherwise this cast
            // throws ClassCastException; danmaku is hidden while the arc model plays.
            IDanmaku danmaku = ((DanmakuPlayerDefaultListener) mVideoPlayerModel).getDanmaku();
            if (danmaku != null) {
                danmaku.hide();
            }

        } else {

            ArcLog.infoTagged(TAG, "changePlayMode : mCommonVideoPlayerModel = mVideoPlayerModel");
            mCommonVideoPlayerModel = mVideoPlayerModel;
            // Returning to the regular model needs both anchors from setVideoViewAnchor, since the
            // views are used without null checks.
            mParentViewThird.setVisibility(View.GONE);
            mParentView.setVisibility(View.VISIBLE);
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.changeModel();
        }
        // Re-attached after the swap so mask clicks reach the same listener whichever model is
        // active.
        mCommonVideoPlayerModel.setMaskLayerComponentListener(mMaskLayerComponentListener);

    }

    /**
     * Swaps only the active reference; unlike changePlayMode it updates no views, panels or
     * listeners.
     */
    public void changePlayModel(boolean isArcMode) {
        mCommonVideoPlayerModel = (isArcMode) ? mArcVideoPlayerModel : mVideoPlayerModel;
    }

    /**
     * The panel is refreshed only after the model accepted the new speed value.
     */
    @Override
    public void changeVideoSpeed(int speed) {
        if (mCommonVideoPlayerModel != null) {
            mCommonVideoPlayerModel.changePlaybackSpeed(speed);
            if (mCommonPanelPresenter != null) {
                mCommonPanelPresenter.updatePanel();
            }

        }
    }

    @Override
    public void checkNetworkStatus() {
        Log.d(TAG, "checkNetworkStatus");
        onNetworkChanged();
    }

    /**
     * projectType 1 always broadcasts 2020 and finishes. For 101 and 301 the result depends on
     * PlayerState.isVip: 101 with VIP or 301 without stops playback and finishes silently; 101
     * without VIP or 301 with VIP broadcasts 2020. Example: 301 with isVip true only broadcasts
     * 2020.
     */
    @Override
    public void closeShare(int projectType) {
        if (projectType == 1) {
            ArcBroadcastMsgManager.getInstance().sendMsg(2020);
            mActivityRef.get().finish();
        }

        // && binds tighter than ||, so each side is one (type, VIP) pair.
        if (projectType == 101 && PlayerState.isVip || projectType == 301 && !PlayerState.isVip) {
            stopPlayback(true);
            if (mActivityRef.get() instanceof BaseActivity) {
                ((BaseActivity) mActivityRef.get()).finishSilently();
            }
        }

        // These are exactly the pairs not covered by the previous condition, so for 101 and 301
        // one of the two branches always runs.
        if (projectType == 101 && !PlayerState.isVip ||
                projectType == 301 && PlayerState.isVip) {
            ArcBroadcastMsgManager.getInstance().sendMsg(2020);
        }
    }

    /**
     * The landscape presenter is configured even with a null config; the model only receives a
     * non-null one.
     */
    @Override
    public void configureVideoView(VideoViewConfig config) {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.configureVideoView(config);
        }
        if (config != null) {
            mCommonVideoPlayerModel.configureVideoView(config);
            // The stored value is unboxed to long only when present, so an absent value keeps the
            // previous one.
            if (config.getCupidAdConfig() != null) {
                mCupidAdConfig = config.getCupidAdConfig();
            }
        }
    }

    /**
     * Protected so a subclass can supply its own landscape presenter; initLandscapePresenter is
     * the only caller here.
     */
    protected LandscapeViewPresenter createLandscapePresenter(
            Activity activity, IVideoPlayerContract.Presenter presenter, ViewGroup viewGroup,
            VideoViewConfig viewConfig) {
        return new LandscapeViewPresenter(activity, presenter, viewGroup, viewConfig);
    }

    /**
     * Protected factory hook for the piece panel controller, called once from
     * initPiecePanelPresenter.
     */
    protected DefaultPlayerPanelController createPiecePresenter(Activity activity,
                                                                IVideoPlayerContract.Presenter presenter,
                                                                IVideoPlayerModel videoPlayerModel,
                                                                ViewGroup viewGroup
    ) {
        return new DefaultPlayerPanelController(activity, presenter, videoPlayerModel, viewGroup);
    }

    /**
     * Destroys only the active model.
     */
    @Override
    public void destroyVideoPlayer() {
        if (mCommonVideoPlayerModel != null) {
            mCommonVideoPlayerModel.destroyVideoPlayer();
        }
    }

    /**
     * Enters arc playback without changePlayMode's view changes: a slave drops any forced pause,
     * the active reference becomes the arc model, mask 9 is hidden on the regular model, the arc
     * model is stopped and told to push, and the loading mask is shown until play begins.
     */
    public void doArcPlayer() {
        // A slave follows the master, so a pending forced pause from an earlier session must not
        // block it.
        if (RoleState.isSelfSlave()) {
            mForcePause = false;
        }
        changePlayModel(true);

        if (this.mVideoPlayerModel != null) {
            if (mVideoView != null) {
                // Mask 9 is the concurrent mask shown by processConcurrentError; it is closed on
                // the regular model before switching.
                this.mVideoPlayerModel.showPelraVoLayer(9, mVideoView.getAnchorMaskLayerOverlying(), false);
            }
            this.mVideoPlayerModel.onPushVideo(true);
        }

        if (this.mArcVideoPlayerModel != null) {
            // Stopping first clears any previous arc stream before the new push.
            this.mArcVideoPlayerModel.stopPlayback(true);
            this.mArcVideoPlayerModel.onPushVideo(true);
        }

        ArcLog.infoTagged(TAG, "doArcPlayer : mCommonVideoPlayerModel = mArcVideoPlayerModel");
        onRequestShowOrHideLoadingBeforePlay(true);

        if (this.mLandscapePresenter != null) {
            this.mLandscapePresenter.changeModel();
        }


    }

    /**
     * The key code is not used; every call reports component 1L with no extra data to the click
     * listener.
     */
    public void doBackEvent(int keyCode) {
        if (mPlayerComponentClickListener != null) {
            mPlayerComponentClickListener.onPlayerComponentClicked(1L, null);
        }
    }

    /**
     * Prepares the player config and plays on the active model. Audio-only playback is forced when
     * video is limited by speed, when the app is not in the foreground without auto audio, or when
     * saved state says audio mode. Certain devices additionally force codec type 0.
     */
    @Override
    public void doPlay(PlayData playData, QYPlayerConfig playerConfig) {
        if (playData == null || mVideoView == null) {
            Logger2.warn("player", "doplay data or videoView is null");
            return;
        }

        // Cockpit mode hides the controls before playback starts.
        if (DeviceFeatures.isCockpitMode()) {
            mLandscapePresenter.hidePanel();
        }

        isConcurrentMode = false;

        if (mCommonVideoPlayerModel == null) {
            return;
        }

        if (mCarSpeedManager != null) {
            Log.i(TAG, "doPlay() isLimitVideo : " + mCarSpeedManager.isLimitVideo() + " , isForeground : " + GlobalFlags.enabled);
        }
        // On keep-focus devices the app is treated as foreground for the audio-only check below.
        if (DeviceFeatures.isKeepAudioFocus()) {
            GlobalFlags.enabled = true;
        }

        // Only a restored Bundle can set this; a fresh start leaves it false.
        boolean saveIsAudiMode = false;
        if (mSavedInstanceState != null) {
            saveIsAudiMode = mSavedInstanceState.getBoolean("isAudiMode", false);
            Log.i(TAG, ">>>>>>>>>doplay() saveIsAudiMode: " + saveIsAudiMode);
        }
        // Example: app in background (GlobalFlags.enabled false), auto audio off, no speed limit
        // and no saved state gives true, so the config gets onlyPlayAudio 1 and the model switches
        // to audio mode.
        if ((mCarSpeedManager != null && mCarSpeedManager.isLimitVideo())
                || (!GlobalFlags.enabled //后台
                && !isSupportAutoAudio()
        )
                || saveIsAudiMode) {
            // With no config passed in, the current one is taken from the model's QYVideoView so
            // only the control config changes.
            if (playerConfig == null) {
                playerConfig = mCommonVideoPlayerModel.getQYVideoView().getPlayerConfig();
            }

            QYPlayerControlConfig.Builder builder = new QYPlayerControlConfig.Builder();
            builder.copyFrom(playerConfig.getControlConfig());
            // Speed-limit mode overrides the audio-only flag back to 0.
            builder.onlyPlayAudio(1);
            if (DeviceFeatures.isSpeedLimitMode()) {
                builder.onlyPlayAudio(0);
            }
            QYPlayerControlConfig controlConfig = builder.build();
            QYPlayerConfig.Builder playerConfigBuilder = new QYPlayerConfig.Builder();
            playerConfigBuilder.copyFrom(playerConfig);
            playerConfigBuilder.controlConfig(controlConfig);
            playerConfig = playerConfigBuilder.build();
            // When speed-limited, audio mode is set only if the activity was entered in audio
            // mode, and the speed manager begins dispatching; otherwise audio mode is always
            // turned on.
            if ((mCarSpeedManager != null && mCarSpeedManager.isLimitVideo())) {
                if (AudioPlayRepository.obtain().isAudioModeEnterActivity()) {
                    mCommonVideoPlayerModel.setAudioMode(true);
                }
                mCarSpeedManager.startDispatch();
            } else {
                mCommonVideoPlayerModel.setAudioMode(true);
            }
        }

        // Both branches produce the same result, a copy of the config with codec type 0; the first
        // also fetches the current config when none was passed in.
        if (DeviceFeatures.isSoftMuteDevice()
                || DeviceFeatures.isCodecDevice()
                || DeviceFeatures.isCodecOverrideDevice()) {
            if (playerConfig == null) {
                playerConfig = mCommonVideoPlayerModel.getQYVideoView().getPlayerConfig();
                QYPlayerControlConfig.Builder builder = new QYPlayerControlConfig.Builder();
                builder.copyFrom(playerConfig.getControlConfig());
                builder.codecType(0);
                QYPlayerConfig.Builder playerConfigBuilder = new QYPlayerConfig.Builder();
                playerConfigBuilder.copyFrom(playerConfig);
                playerConfigBuilder.controlConfig(builder.build());
                playerConfig = playerConfigBuilder.build();
            } else {
                QYPlayerControlConfig config = new QYPlayerControlConfig.Builder()
                        .copyFrom(playerConfig.getControlConfig())
                        .codecType(0)
                        .build();
                playerConfig = new QYPlayerConfig.Builder()
                        .copyFrom(playerConfig)
                        .controlConfig(config)
                        .build();
            }
        }

        // Play is called last so every config override above is applied.
        mCommonVideoPlayerModel.doPlay(playData, playerConfig);

        // Hides login tips for the new video; the login-tip runnable shows them later.
        // mPiecePresenter must already exist here.
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateLoginTips(false, mPiecePresenter.getCurrentShowType());
        }
    }

    /**
     * Creates the PiP presenter at most once and turns on auto PiP only on that first call.
     * Returns whether PiP can actually be entered now.
     */
    public boolean enableShowPip() {
        if (mPipPresenter == null) {
            initPipPresenter();
            setAutoPipMode(true);
        }

        return mPipPresenter != null && mPipPresenter.isPipAvailable();
    }

    /**
     * Without the PiP permission the system settings page opens instead and nothing else happens.
     * Controls are hidden before entering so they are not captured in the PiP window.
     */
    @Override
    public void enterPip() {
        if (!PictureInPictureUtils.isPipPermissionGranted(QyContext.getAppContext())) {
            PictureInPictureUtils.openPipSettings(mActivityRef.get());
            return;
        }

        showOrHideControl(false);

        if (mPipPresenter != null) {
            mPipPresenter.enterPipMode("full_ply");
        }
    }

    /**
     * The seek amount is passed as the string "30000" with the "fast_forward" key to the voice
     * SDK, which performs the seek.
     */
    @Override
    public void fastForward() {
        String reviseTime = "fast_forward";
        String fastForwardTime = "30000";
        mCommonVideoPlayerModel.getPlayerVoiceSDK().doFastSeek(reviseTime, fastForwardTime);
    }

    /**
     * Called when the play detail request succeeds. The landscape presenter is told first, then
     * login tips that were waiting for the detail are posted with the current delay.
     */
    @Override
    public void fetchCurrentPlayDetailSuccess() {
        Log.d(TAG, "fetchCurrentPlayDetailSuccess ");
        if (this.mLandscapePresenter != null) {
            this.mLandscapePresenter.onPlayInfoFetched();
        }
        // Set before the check below so the reposted runnable finds the detail ready.
        mVplayRequestEnd = true;
        if (showLoginTipWaitVplay) {
            showLoginTipWaitVplay = false;
            this.mHandler.postDelayed(showLoginTipsRunnable, tipDelay);
        }

        // Screen-record flags depend on the fetched player info, so they are applied once the info
        // exists and playback is running.
        if (isPlaying()) {
            ScreenRecordHelper.applyScreenRecordFlag(getActivity().getWindow(), getPlayerInfo());
        }
    }

    /**
     * Returns null when the reference was never set or the activity has been collected.
     */
    protected Activity getActivity() {
        return mActivityRef != null && mActivityRef.get() != null ? mActivityRef.get() : null;
    }

    @Override
    public ViewGroup getAnchorMaskLayerOverlying() {
        return mVideoView.getAnchorMaskLayerOverlying();
    }

    public SpeedMaskPresenter getCarSpeedManager() {
        return mCarSpeedManager;
    }

    @Override
    public ControlPresenter getCommonPanelPresenter() {
        return mCommonPanelPresenter;
    }

    /**
     * Returns 0 without a model; a value of 1 is treated as audio mode by isAudioMode,
     * onActivityPause and onActivityStop.
     */
    @Override
    public int getCurrentAudioMode() {
        int audioMode = 0;
        if (mCommonVideoPlayerModel != null) {
            audioMode = mCommonVideoPlayerModel.getCurrentAudioMode();
        }
        return audioMode;
    }

    /**
     * Requires the piece presenter created in onActivityCreate; it is used without a null check.
     */
    public int getCurrentShowType() {
        return this.mPiecePresenter.getCurrentShowType();
    }

    public boolean getIsPausedbyAFLossTransient() {
        return mIsPausedbyAFLossTransient;
    }

    public List<PanelComponent> getPieceViews() {
        return this.mPiecePresenter.getComponents();
    }

    public PlayerInfo getPlayerInfo() {
        return (mCommonVideoPlayerModel != null) ? mCommonVideoPlayerModel.getCurrentPlayerInfo() : null;
    }

    @Override
    public int getPlayerProjectEvent() {
        return mProjectType;
    }

    @Override
    public SpeedMaskPresenter getSpeedVideoMask() {
        return mCarSpeedManager;
    }

    @Override
    public IVideoPlayerModel getVideoPlayerModel() {
        return mCommonVideoPlayerModel;
    }

    /**
     * 100 is returned when no model is active.
     */
    @Override
    public int getVideoSpeed() {
        int speed = 100;
        if (mCommonVideoPlayerModel != null) {
            speed = mCommonVideoPlayerModel.getPlaybackSpeed();
        }
        return speed;
    }

    @Override
    public void hideAudioTips() {
        if (mPiecePresenter != null) {
            mPiecePresenter.clearTips();
        }
    }

    /**
     * Passes !isOnLoadingPeriod as the show flag, so a call with isOnLoadingPeriod false shows the
     * given mask layer and a call with true hides it.
     */
    @Override
    public void hideMaskLayer(boolean isOnLoadingPeriod, int maskLayerType) {
        showMaskLayer(maskLayerType, !isOnLoadingPeriod);
    }

    /**
     * Enters immersive full screen on the decor view, except in multi-window mode on devices that
     * support it.
     */
    protected void hideNavigation() {
        if (DeviceFeatures.isMultiWindowCapable()) {
            if (mActivityRef.get().isInMultiWindowMode()) {
                return;
            }
        }

        Window window = mActivityRef.get().getWindow();
        View decorView = (window == null) ? null : window.getDecorView();
        if (decorView != null) {
            // Immersive sticky with hidden navigation and status bars, laid out as if both were
            // gone.
            int flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // On keep-system-ui devices the new flags are ORed with the current ones so existing
            // flags survive.
            decorView.setSystemUiVisibility(
                    DeviceFeatures.isKeepSystemUi() ? flag | decorView.getSystemUiVisibility() : flag);
        }
    }

    /**
     * Stops the regular model with the core stopped and hides its anchor; the arc anchor is not
     * touched.
     */
    public void hideParentView() {
        mVideoPlayerModel.stopPlayback(true);
        mParentView.setVisibility(View.GONE);
    }

    /**
     * Hides the mask layer on both models so it closes whichever one showed it.
     */
    @Override
    public void hidePelraVoLayer() {
        if (mArcVideoPlayerModel != null) {
            mArcVideoPlayerModel.hidePelraVoLayer();
        }
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.hidePelraVoLayer();
        }
    }

    public void hidePlayerVipBuyLayer() {
        mVideoPlayerModel.hidePelraVoLayer();
    }

    public void hideRightPanel() {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.onTapLocked(); // 隐藏右侧面板
        }
    }

    /**
     * Initializes the coordinator with the activity and registers this source with priority 100
     * and the listener below; the listener drives pause, resume and ducking.
     */
    public void initAudioFocus() {
        Log.i(TAG, "initAudioFocus");
        AudioFocusCoordinator coordinator = AudioFocusCoordinator.INSTANCE;
        coordinator.initialize2(mActivityRef.get());
        // Focus requests for this key only make sense after this registration.
        coordinator.registerSource(AUDIO_SOURCE_ID, 100, mAudioFocusListener);
        Log.i(TAG, "registerAudioSource: " + AUDIO_SOURCE_ID + ", priority: " + 100);
    }

    /**
     * Safe to call repeatedly. It ensures the landscape presenter exists, re-applies the stored
     * view listener so a presenter built after setVideoViewListener still gets it, and hooks touch
     * handling on the root view.
     */
    public void initCommonPanelPresenter() {
        initLandscapePresenter();
        if (mVideoViewListener != null) {
            // Re-applied on every call, since the presenter may have been created by this same
            // call.
            mCommonPanelPresenter.setVideoViewListener(mVideoViewListener);
        }

        if (this.mVideoView != null) {
            interceptTouchEvent(mVideoView.getQiyiVideoRootView());
        }
    }

    /**
     * Created once. The layout is chosen at creation time: the reduced arc layout when a share
     * role is set, otherwise the view's own config; later role changes do not rebuild it.
     */
    protected void initLandscapePresenter() {
        if (mLandscapePresenter == null) {
            // getActivity must be non-null and mVideoView set, since both are passed straight into
            // the presenter.
            mLandscapePresenter = RoleState.isSelfRoleSet() ? createLandscapePresenter(getActivity(), this, mVideoView.getAnchorLandscapeControl(), buildArcConfig()) :
                    createLandscapePresenter(getActivity(), this, mVideoView.getAnchorLandscapeControl(), mVideoView.getVideoViewConfig());
            mLandscapePresenter.setControlPanelListener(this);
            mLandscapePresenter.initComponents();
            mLandscapePresenter.setPlayerComponentClickListener(mPlayerComponentClickListener);
            // Player listener is explicitly null; this presenter receives callbacks through
            // setControlPanelListener instead.
            mLandscapePresenter.setPlayerListener(null);
            mLandscapePresenter.setWaterMarkController(mWaterMarkController);
            mLandscapePresenter.setSeekEnabled(mEnableSeek);
            mLandscapePresenter.hidePanel();
        }

        mCommonPanelPresenter = mLandscapePresenter;

    }

    /**
     * Created once, attached to the piece-meal layer of the view and to the model active at that
     * moment; the invoker it receives reads the active model live.
     */
    protected void initPiecePanelPresenter() {
        try {
            if (mPiecePresenter == null) {
                // Runs before initCommonPanelPresenter in onActivityCreate, so the piece panel
                // exists before the landscape presenter needs its show type.
                mPiecePresenter = createPiecePresenter(getActivity(), this, mCommonVideoPlayerModel, mVideoView.getAnchorPiecemealLayerBelow());

                // The invoker must exist before setPlayerInfo, which receives it.
                initPiecePanelInvoker();
                mPiecePresenter.setPlayerInfo(mPiecePanelInvoker);
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }

    }

    /**
     * Builds the speed mask inside the view's speed-mask container and bridges its callbacks to
     * this presenter and the active model. Only a QiyiVideoView provides that container; for any
     * other view nothing is created.
     */
    @Override
    public void initSpeedListener(Fragment fragment) {
        SpeakerLog.info(TAG, "initSpeedLisenter()");
        // instanceof is false for null, so a missing view also skips setup.
        if (mVideoView instanceof QiyiVideoView) {
            mCarSpeedManager = SpeedVideoMaskManager.getInstance().createMask((ViewGroup) (((QiyiVideoView) mVideoView).findViewById(ViewIds.SPEED_MASK_CONTAINER)), new PlayerControlCallback() {
                @Override
                public void updateAudioModeUI(boolean isAudioMode) {
                    VideoPlayerPresenter.this.updateAudioModeUI(isAudioMode);
                }

                // Micro models jump to the next episode through a component click when one exists.
                // Others skip ahead 10 seconds only if at least that much remains. Example:
                // position 50000 and duration 58000 gives 60000, not less than 58000, so false is
                // returned.
                @Override
                public boolean playNext() {
                    if (isMicroModel()) {
                        if (EpisodeDataHelper.getNextMedia() != null) {
                            mPlayerComponentClickListener.onPlayerComponentClicked(
                                    ComponentSpec.makeLandscapeComponentSpec(65536L), null);
                            return true;
                        }
                    } else {
                        if (mCommonVideoPlayerModel != null) {
                            long currentPosition = mCommonVideoPlayerModel.getCurrentPosition();
                            long duration = mCommonVideoPlayerModel.getDuration();
                            // A strict comparison, so a skip that would land exactly on the end is
                            // refused.
                            if (currentPosition + 10 * 1000L < duration) {
                                mCommonVideoPlayerModel.seekTo((int) (currentPosition + 10 * 1000L));
                                return true;
                            }
                        }
                    }
                    return false;
                }

                @Override
                public boolean isPlaying() {
                    if (mCommonVideoPlayerModel == null) {
                        return false;
                    }
                    return mCommonVideoPlayerModel.isPlaying();
                }

                @Override
                public boolean isCurrentPlayAudioMode() {
                    if (mCommonVideoPlayerModel == null) {
                        return false;
                    }
                    return mCommonVideoPlayerModel.isCurrentPlayAudioMode();
                }

                @Override
                public boolean isMicroModel() {
                    return mCommonVideoPlayerModel != null && mCommonVideoPlayerModel.isMicroModel();
                }

                @Override
                public void selectEpisode(IVPlayerContract.IVPlayerMedia playerMedia, PlayerPB2NextData parsePb2NextData) {
                    if (mLandscapePresenter != null) {
                        mLandscapePresenter.selectEpisode(playerMedia, parsePb2NextData);
                    }
                }

                @Override
                public boolean isSurpportAudioMode() {
                    if (mCommonVideoPlayerModel == null) {
                        return false;
                    }
                    return mCommonVideoPlayerModel.isSurpportAudioMode();
                }

                @Override
                public void onProgressChangedFromSeekBar(SeekBar seekBar, int progress, boolean isFromUser) {
                    if (mLandscapePresenter != null) {
                        mLandscapePresenter.onProgressChangedFromSeekBar(seekBar, progress, isFromUser);
                    }
                }

                // Relays a speed-limit change. A limit forces mute; in speed-limit mode the right
                // panel and controls are hidden and navigation shown; afterwards mute follows
                // limit or audio mode 1; during an ad without a limit the controls are hidden.
                @Override
                public void onSpeedLimit(boolean isLimit) {
                    Log.i(TAG, "onSpeedLimit = " + isLimit);
                    if (mLandscapePresenter != null) {
                        mLandscapePresenter.onSpeedLimit(isLimit);
                    }
                    if (mCommonVideoPlayerModel != null) {
                        AudioModeRepository audioModeRepository = mCommonVideoPlayerModel.getAudioModeRepository();
                        // Mute is forced here before the speed-limit-mode UI changes below.
                        if (audioModeRepository != null && isLimit) {
                            audioModeRepository.setMute2(true);
                        }
                    }

                    // Lifting the limit shows the controls again only in speed-limit mode.
                    if (DeviceFeatures.isSpeedLimitMode()) {
                        if (isLimit) {
                            VideoPlayerPresenter.this.hideRightPanel();
                            VideoPlayerPresenter.this.showOrHideControl(false);// 隐藏界面
                            VideoPlayerPresenter.this.showNavigation();
                        } else {
                            VideoPlayerPresenter.this.showOrHideControl(true);// 显示界面
                        }
                    }
                    if (mCommonVideoPlayerModel != null) {
                        AudioModeRepository audioModeRepository = mCommonVideoPlayerModel.getAudioModeRepository();
                        if (audioModeRepository == null) {
                            Log.w(TAG, "audioModeRepository is null");
                            return;
                        }
                        // Mute stays on in audio mode even after the limit is lifted; otherwise
                        // lifting the limit unmutes.
                        if (isLimit ||
                                VideoPlayerPresenter.this.getCurrentAudioMode() == 1) {
                            audioModeRepository.setMute2(true);
                        } else {
                            audioModeRepository.setMute2(false);
                        }
                    }
                    // Ads keep the controls hidden once the limit is lifted.
                    if (VideoPlayerPresenter.this.isAdShowing() && !isLimit) {
                        //广告播放时 隐藏界面
                        VideoPlayerPresenter.this.showOrHideControl(false);
                    }
                }

                // Called when speed limits sharing. For VIP, a master whose peer is a slave, or a
                // slave, sees a toast and the share is finished; for non-VIP only a side that is
                // not master sees the toast and sharing continues.
                @Override
                public void performArcLimit() {
                    ArcLog.infoTagged(TAG, "performArcLimit " + " isMasterApp = " + PlayerState.isVip + "    , mRole = " + RoleState.getSelfRole() + "    , otherRole = " + RoleState.getOtherRole());
                    if (PlayerState.isVip) {
                        ArcLog.infoTagged(TAG, "performArcLimit ");
                        // && binds tighter than ||: (self master and other slave) or self slave.
                        if (RoleState.isSelfMaster() && RoleState.isOtherSlave() || RoleState.isSelfSlave()) {
                            ToastHelper.showToastOnDisplay(mActivityRef.get(),
                                    "\u8f66\u8f86\u884c\u9a76\u4e2d\uff0c\u65e0\u6cd5\u5171\u4eab\u64ad\u653e");
                        }
                        ArcShareController.getInstance().playFinish();
                    } else {
                        if (!RoleState.isSelfMaster()) {
                            ToastHelper.showToastOnDisplay(mActivityRef.get(),
                                    "\u8f66\u8f86\u884c\u9a76\u4e2d\uff0c\u65e0\u6cd5\u5171\u4eab\u64ad\u653e");
                        }
                    }

                }

                // 0 when no model or state exists; otherwise the model's state type, which start()
                // compares with 7.
                @Override
                public int getCurrentPlaySate() {
                    return mCommonVideoPlayerModel == null ? 0 : mCommonVideoPlayerModel.getCurrentState() == null ? 0 : mCommonVideoPlayerModel.getCurrentState().getStateType();
                }

                // State type 7 resumes through the presenter's start, which also requests focus;
                // any other state replays from scratch.
                @Override
                public void start() {
                    if (getCurrentPlaySate() == 7) {
                        VideoPlayerPresenter.this.start();
                    } else {
                        if (mCommonVideoPlayerModel != null) {
                            mCommonVideoPlayerModel.rePlay();
                        }
                    }
                }

                @Override
                public void pause() {
                    if (isPlaying()) {
                        VideoPlayerPresenter.this.pause();
                    }
                }

                @Override
                public QYVideoView getCurrentQYVideoView() {
                    return mCommonVideoPlayerModel == null ? null : mCommonVideoPlayerModel.getQYVideoView();
                }

                @Override
                public void onChangeProgressFromUser(int progress) {
                    if (mLandscapePresenter != null) {
                        mLandscapePresenter.onFullscreenChanged(progress);
                    }

                }

                @Override
                public void onStartToSeek(int progress) {
                    if (mLandscapePresenter != null) {
                        mLandscapePresenter.onStartToSeek(progress);
                    }
                }

                // Seeks to the released position and, if the player was paused, starts it so
                // releasing the bar always continues playback.
                @Override
                public void onStopToSeek(int progress) {
                    if (mLandscapePresenter != null) {
                        mLandscapePresenter.onStopToSeek();
                    }

                    if (mCommonVideoPlayerModel != null) {
                        mCommonVideoPlayerModel.seekTo(progress);
                        IState it = mCommonVideoPlayerModel.getCurrentState();
                        // The state is cast to BaseState, so the model's states must extend it.
                        if (it != null && ((BaseState) it).isOnPaused()) {
                            mCommonVideoPlayerModel.start();
                        }
                    }
                }

                // Any set role, master or slave, counts as arc playback.
                @Override
                public boolean isArcPlayer() {
                    return RoleState.isSelfRoleSet();
                }
            }, fragment);
            ArcMultiScreenManager.getInstance().setCarSpeedController(mCarSpeedManager);
            if (mLandscapePresenter != null) {
                mLandscapePresenter.setSpeedController(mCarSpeedManager);
            }
        }
    }

    /**
     * Consumes every touch on the given view and passes it to the control panel. On
     * Bluetooth-audio devices scroll events from generic-motion sources are also consumed and
     * forwarded through EventDispatcher.
     */
    @Override
    public void interceptTouchEvent(View touchEvent) {
        if (touchEvent != null) {
            touchEvent.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the event, so views below never see touches.
                    onTouchEvent(event);
                    return true;
                }
            });
        }

        // setOnTouchListener replaces any earlier listener, so repeated calls do not stack
        // handlers.
        if (touchEvent != null && DeviceFeatures.isBluetoothAudio()) {
            touchEvent.setOnGenericMotionListener(new View.OnGenericMotionListener() {
                @Override
                public boolean onGenericMotion(View view, MotionEvent event) {
                    Logger2.info(TAG, "onGenericMotion() "
                            + "action: " + event.getAction()
                            + " x: " + event.getX()
                            + " y: " + event.getY());

                    if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                        // Only logged: the vertical axis is inverted and scaled by 50. Example:
                        // axis value 1.0 logs -50.0.
                        float scrollY = -event.getAxisValue(MotionEvent.AXIS_VSCROLL) * 50;
                        Log.i(TAG, "onGenericMotionEvent: vScroll: " + scrollY);
                        if (eventDispatcher == null) {
                            eventDispatcher = new EventDispatcher();
                        }
                        eventDispatcher.onGenericMotion(event);
                    }

                    return true;
                }
            });
        }
    }

    @Override
    public boolean isAdShowing() {
        return mCommonVideoPlayerModel != null ? mCommonVideoPlayerModel.isAdShowing() : false;
    }

    @Override
    public int isBottomTipsShowing() {
        return mPiecePresenter.getCurrentShowType();
    }

    /**
     * True only when the user has a trial-listening benefit for the current track and progress is
     * past the trial length. The auth time is in minutes: 5 becomes 5 × 60 × 1000 = 300000 ms, so
     * progress 300001 returns true.
     */
    @Override
    public boolean isOnTrialListeningEnd(int progress) {
        if (mCommonVideoPlayerModel == null) {
            return false;
        }

        // 当前声道类型
        AudioTrackInfo audioTrackInfo = mCommonVideoPlayerModel.getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return false;
        }

        AudioAuth auth = audioTrackInfo.getAudioAuth();
        if (auth == null) {
            return false;
        }

        // Passport state is read through the video root view.
        IVPassportWrapper passportWrapper = IVPassportWrapper.obtain(mVideoView.getQiyiVideoRootView());
        boolean isTrial = PlayerMemberBenefitTool.hasTrialListeningBenefit(passportWrapper, auth);

        // auth.getTime() × 60 × 1000 is evaluated before the comparison; progress equal to the
        // limit is not past it.
        return isTrial && progress > auth.getTime() * 60 * 1000;
    }

    /**
     * Returns false on every call.
     */
    public boolean isOnlyYouEnabled() {
        boolean value = false;

        return value;
    }

    @Override
    public boolean isPlaying() {
        return mCommonVideoPlayerModel != null ? mCommonVideoPlayerModel.isPlaying() : false;
    }

    /**
     * Reports the landscape presenter's locked state; requires the presenter to exist.
     */
    public boolean isRightPanelShowing() {
        return mLandscapePresenter.isLocked();
    }

    @Override
    public boolean isSpeeding() {
        return mCarSpeedManager != null && mCarSpeedManager.isLimitVideo();
    }

    /**
     * Both the stored auto-audio setting (default 1, counted on when greater than 0) and the
     * user's own switch must be on.
     */
    @Override
    public boolean isSupportAutoAudio() {
        return SpeakerPreferences.getAutoAudioPlay(QyContext.getAppContext(), 1) > 0 && SpeakerPreferences.isUserAutoAudioPlay(QyContext.getAppContext());
    }


    /**
     * Starts the arc service when needed, marks the app as foreground, builds the piece panel
     * before the landscape panel, forwards creation to both and to the model, and registers the
     * audio-focus source last.
     */
    @Override
    public void onActivityCreate() {
        Log.d(TAG, "onActivityCreate");
        ArcLog.infoTagged(TAG, "onActivityCreate " + " isArcSdkInitializing = " + PlayerState.isMuted + " , isInitialized = " + FallbackConfig.getInstance().isEnabled());
        // Starts the service when neither muted nor in fallback, or when in fallback and not
        // paused. Example: fallback on with isPaused false starts it; fallback on with isPaused
        // true does not.
        if (!PlayerState.isMuted && !FallbackConfig.getInstance().isEnabled() || (FallbackConfig.getInstance().isEnabled() && !PlayerState.isPaused)) {
            ArcLog.infoTagged(TAG, "start ArcSdkService from VideoPlayerPresenter");
            ArcActivityHelper.getInstance().startArcService(mActivityRef.get(), "EXTRA_INIT_OTHER_SDK");
        }
        // doPlay reads this flag; true means foreground.
        GlobalFlags.enabled = true;// onCreate 初始为true
        initPiecePanelPresenter();
        initCommonPanelPresenter();
        if (mPiecePresenter != null) {
            mPiecePresenter.onActivityCreate();
        }

        if (mCommonVideoPlayerModel != null) {
            mCommonVideoPlayerModel.onActivityCreate();
        }

        // Focus requests in start and onPrepared rely on this registration.
        initAudioFocus();
    }

    /**
     * Tears down in a fixed order: pending handler jobs first so delayed work cannot touch
     * released objects, then receivers, models and presenters, EventBus, watermark records, focus
     * and the speed mask, PiP and shared controllers, the process lifecycle observer, and finally
     * the audio source itself.
     */
    @Override
    public void onActivityDestroy() {
        Log.d(TAG, "onActivityDestroy");
        try {
            boolean hasAudioMode = isAudioMode();
            AudioPlayRepository.obtain().setAudioMode(!hasAudioMode);
            // A null token removes every callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);
            if (mPlayerAdEventListener != null) {
                mPlayerAdEventListener.onVideoStop();
            }
            // unregister network listener
            if (mNetworkReceiver != null) {
                Context context = (getActivity() != null) ? getActivity().getApplicationContext()
                        : QyContext.getAppContext();
                mNetworkReceiver.stop(context);
                mNetworkReceiver.dispose();
            }
            if (mAudioModeNotificationReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(mAudioModeNotificationReceiver);
            }

            // The arc model is destroyed only while it is the active one; the regular model is
            // always destroyed.
            if (this.mCommonVideoPlayerModel instanceof ArcVideoPlayerModel) {
                this.mCommonVideoPlayerModel.onActivityDestroy();
            }

            this.mVideoPlayerModel.onActivityDestroy();

            if (mCommonPanelPresenter != null) {
                mCommonPanelPresenter.onActivityDestroy();
            }

            if (mPiecePresenter != null) {
                mPiecePresenter.onActivityDestroy();
            }

            // After this no share events reach this presenter.
            EventBus.getDefault().unregister(this);

            WaterMarkManager.clearRecords();

            // Released before unregistering the source at the end, so the coordinator still knows
            // the key when focus is abandoned.
            releaseAudioFocus();

            if (mCarSpeedManager != null) {
                mCarSpeedManager.release();
                mCarSpeedManager = null;
            }

            if (mPipPresenter != null) {
                mPipPresenter.release();
            }
            ArcMultiScreenManager.getInstance().setShareController(null);
            ArcMultiScreenManager.getInstance().setCarSpeedController(null);

            if (mLifecycleCallback != null) {
                ProcessLifecycleOwner.get().getLifecycle().removeObserver(mLifecycleCallback);
            }

            // Unregistered last so nothing else in teardown touches a missing source.
            unregisterAudioSource();
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityFinish() {

    }

    /**
     * Marks the activity as not in front, forwards pause, and pauses playback unless audio mode,
     * PiP or auto audio are meant to keep it running. Then it marks speaker data not ready and
     * locks the volume.
     */
    @Override
    public void onActivityPause() {
        Log.d(TAG, "onActivityPause");
        videoPlayerIsFronting = false;
        try {
            if (mCommonVideoPlayerModel != null) {
                mCommonVideoPlayerModel.onActivityPause();
            }

            if (mPiecePresenter != null) {
                mPiecePresenter.onActivityPause();
            }

            if (mCommonPanelPresenter != null) {
                mCommonPanelPresenter.onActivityPause();
            }

            Log.d(TAG, "onActivityPause getCurrentAudioMode:" + getCurrentAudioMode() + ",isSupportAutoAudio():" + isSupportAutoAudio());
            // Any of audio mode 1, PiP support or auto audio keeps playback going in the
            // background.
            if (getCurrentAudioMode() != 1
                    && !isSupportPipMode()
                    && !isSupportAutoAudio()) {
                // With the device strategy on, active car audio pauses with source 64 and marks
                // focus lost so resume asks again; otherwise it pauses with source 2 even if
                // nothing is playing.
                if (AION_AUDIO_STRATEGY || DeviceFeatures.isSpeedLimitMode()) {
                    Log.d(TAG, "onActivityPause :" + RalroVexService.getInstance().isCarAudioActive());
                    // Source 64 is the same source used for focus-loss pauses.
                    if (RalroVexService.getInstance().isCarAudioActive()) {
                        pause(RequestParamFactory.createForSource(64));
                        isLostAudioFocus = true;
                    } else {
                        pause(RequestParamFactory.createForSource(2));
                    }
                } else {
                    // Other devices pause only when actually playing.
                    if (isPlaying()) {
                        pause(RequestParamFactory.createForSource(2));
                    }
                }
            }

            // Speaker data is marked not ready on every pause, whichever branch above ran.
            SpeakerPlayerDataCenter.getInstance().setDataReady(false);

            AudioFocusManager.getInstance().lockVolume();

        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Marks the activity as in front, retries focus after a transient loss on strategy devices,
     * and resumes the model unless a forced pause is pending. It then restarts an errored player,
     * refreshes speed and PiP state, resyncs the network, and posts login tips.
     */
    @Override
    public void onActivityResume() {
        Log.d(TAG, "onActivityResume");
        videoPlayerIsFronting = true;
        // Only strategy devices retry focus here; other devices wait for the focus listener.
        if (AION_AUDIO_STRATEGY && mIsPausedbyAFLossTransient) {
            realRequestFocus();
        }

        ArcMultiScreenManager.getInstance().onSystemUiNotify();

        try {
            // A pending forced pause keeps the model paused on return to the foreground.
            if (mCommonVideoPlayerModel != null && !mForcePause) {
                mCommonVideoPlayerModel.onActivityResume();
            }

            if (mPiecePresenter != null) {
                mPiecePresenter.onActivityResume();
            }

            if (mCommonPanelPresenter != null) {
                mCommonPanelPresenter.onActivityResume();
            }
            // State type -1 is replayed from scratch on resume.
            if (mCommonVideoPlayerModel.getCurrentState() != null && mCommonVideoPlayerModel.getCurrentState().getStateType() == -1) {
                mCommonVideoPlayerModel.rePlay();
            }
            if (mCarSpeedManager != null) {
                mCarSpeedManager.startDispatchForce();
            }
            if (mPipPresenter != null) {
                mPipPresenter.clearClosing();
            }

            if (mNetworkReceiver != null) {
                mNetworkReceiver.scheduleSync();
            }
            // Catches a network that dropped while the activity was in the background.
            checkNetworkAfterResume();

            // Uses tipDelay, which is 0 once tips have been shown since the last movie start.
            this.mHandler.postDelayed(showLoginTipsRunnable, tipDelay);
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStart() {
        Log.d(TAG, "onActivityStart");
        try {
            if (mCommonVideoPlayerModel != null) {
                mCommonVideoPlayerModel.onActivityStart();
            }

            if (mPiecePresenter != null) {
                mPiecePresenter.onActivityStart();
            }

            if (mCommonPanelPresenter != null) {
                mCommonPanelPresenter.onActivityStart();
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Gives up focus under the same conditions that made onActivityPause pause, then forwards
     * stop, closes PiP and clears the secure flag.
     */
    @Override
    public void onActivityStop() {
        Log.d(TAG, "onActivityStop");
        try {
            // Audio mode, PiP and auto audio keep focus held while stopped.
            if (getCurrentAudioMode() != 1 &&
                    !isSupportPipMode() && !isSupportAutoAudio()) {
                abandonAudioFocus();
            }

            // The share icon status is reset only when the activity is stopping without finishing.
            if (!mActivityRef.get().isFinishing()) {
                ArcMultiScreenManager.getInstance().setSystemShareIconStatus(0);
            }

            if (mCommonVideoPlayerModel != null) {
                mCommonVideoPlayerModel.onActivityStop();
            }

            if (mCommonPanelPresenter != null) {
                mCommonPanelPresenter.onActivityStop();
            }

            if (mPiecePresenter != null) {
                mPiecePresenter.onActivityStop();
            }

            // PiP is closed with the reason "stop".
            if (mPipPresenter != null) {
                mPipPresenter.close("stop");
            }

            if (getActivity() != null) {
                ScreenRecordHelper.setSecureFlag(getActivity().getWindow(), false);
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Any ad state change hides login tips; PiP params follow the regular model's playing state,
     * and an ad state of 1 is passed as the second flag.
     */
    @Override
    public void onAdStateChange(int adState) {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateLoginTips(false, 0);
        }

        if (mPipPresenter != null) {
            // Uses the regular model even while the arc model is active.
            mPipPresenter.applyPipParams(getActivity(), mVideoPlayerModel.isPlaying(), adState == 1, false);
        }


    }

    /**
     * Event 1 acts as a back press and is consumed; event 12 hides the controls but still returns
     * false so other handlers see it.
     */
    @Override
    public boolean onAdUIEvent(int eventType, PlayerCupidAdParams data) {
        if (eventType == 1) {
            mPlayerComponentClickListener.onPlayerComponentClicked(1L, null);
            return true;
        }
        if (eventType == 12) {
            showOrHideControl(false);
        }
        return false;
    }

    /**
     * Handles broadcast codes from the other side on the main thread. 2022 and 2023 snapshot,
     * stop, finish and answer with 2010 or 2011; 2030 handles an invite; 2021 leaves sharing and
     * returns to the regular model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArcBroadcastMsgEvent(CastStatus event) {
        ArcLog.infoTagged("VideoPlayerPresenter", "onArcBroadcastMsgEvent = " + event.toString());
        switch (event.getCode()) {
            // The snapshot is taken before stopping, since stopping can reset position and
            // bitrate.
            case 2023:
                synPlayData();
                stopPlayback(true);
                mActivityRef.get().finish();
                ArcBroadcastMsgManager.getInstance().sendMsg(2011);
                break;
            case 2022:
                synPlayData();
                stopPlayback(true);
                mActivityRef.get().finish();
                ArcBroadcastMsgManager.getInstance().sendMsg(2010);
                break;
            // If the arc model is active and stopped, or this is not the player page, the
            // strategy's in-progress flag is cleared after 200 ms and 5001 is sent; on the player
            // page the arc model sends an invite and the method returns without sending 5001.
            case 2030:
                if (mCommonVideoPlayerModel == mArcVideoPlayerModel
                        && TextUtils.equals(((ArcVideoPlayerModel) mArcVideoPlayerModel).getPlayerState(), "onStopped")) {
                    mHandler.postDelayed(() -> {
                        ArcShareController.getInstance().getStrategy().setEventIng(false);
                    }, 200);
                } else {
                    // isPlayerPage is only consulted when the arc model is not both active and
                    // stopped.
                    if (ArcActivityHelper.getInstance().isPlayerPage()) {
                        mArcVideoPlayerModel.invite();
                        return;
                    } else {
                        mHandler.postDelayed(() -> {
                            ArcShareController.getInstance().getStrategy().setEventIng(false);
                        }, 200);
                    }
                }
                ArcBroadcastMsgManager.getInstance().sendMsg(5001);
                break;
            // Role is reset before changePlayMode so code called during the switch already sees no
            // role.
            case 2021:
                synPlayData();
                RoleState.setSelfRole(RoleState.ROLE_UNKNOWN);
                changePlayMode(false);
                break;
            default:
        }
    }

    /**
     * Handles follower requests: 103 and 104 carry JSON that Gson parses into player info or
     * bitrate for the arc model, 107 and 120 show mask -2, 121 hides it, 110 answers with 2011,
     * and 130 stores the retry count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArcFollowReceiveEvent(ArcRequestBean bean) {
        ArcLog.infoTagged("VideoPlayerPresenter", "onArcFollowReceiveEvent = " + bean.toString());
        try {
            switch (bean.getRequestCode()) {
                case 103:
                    // The arc model is cast to ArcVideoPlayerModel; a malformed payload or failed
                    // cast lands in the catch and is only logged.
                    PlayerInfo playerInfo = GsonUtils2.getGson().fromJson(bean.getMsg(), PlayerInfo.class);
                    ((ArcVideoPlayerModel) mArcVideoPlayerModel).setFollowerPlayerInfo(playerInfo);
                    break;
                case 104:
                    BitRateInfo bitRateInfo = GsonUtils2.getGson().fromJson(bean.getMsg(), BitRateInfo.class);
                    ((ArcVideoPlayerModel) mArcVideoPlayerModel).setFollowerBitRate(bitRateInfo);
                    break;
                case 107:
                    mArcVideoPlayerModel.showPelraVoLayer(-2, getView().getAnchorMaskLayerOverlying(), true);
                    break;
                case 120:
                    mArcVideoPlayerModel.showPelraVoLayer(-2, getView().getAnchorMaskLayerOverlying(), true);
                    break;
                case 121:
                    mArcVideoPlayerModel.showPelraVoLayer(-2, getView().getAnchorMaskLayerOverlying(), false);
                    break;
                case 110:
                    ArcBroadcastMsgManager.getInstance().sendMsg(2011);
                    break;
                case 130:
                    // arg1 is narrowed to int.
                    PlayerState.retryCount = (int) bean.getArg1();
                    break;
                default:
            }
        } catch (Exception e) {
            ArcLog.error("VideoPlayerPresenter", "onArcFollowReceive error!!!  msg = " + e.getMessage());
        }


    }

    /**
     * Every share event first records its code in mProjectType, including codes with no branch
     * below. 101 and 201 start master play; others hand over, stop, finish or return to the
     * regular model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArcShareEvent(ShareEvent event) {
        ArcLog.infoTagged("VideoPlayerPresenter", "onArcShareEvent = " + event.toString());

        // Set before the switch, so getPlayerProjectEvent sees the new code even while a branch
        // runs.
        mProjectType = event.getEvent();
        switch (event.getEvent()) {
            case 101:
            case 201:
                startMasterPlay();
                break;
            case 203:
                sendOtherProject();
                stopPlayback(true);
                break;
            case 205:
                ArcBroadcastMsgManager.getInstance().sendMsg(2020);
                mActivityRef.get().finish();
                break;
            case 301:
                stopPlayback(true);
                if (mActivityRef.get() instanceof BaseActivity) {
                    ((BaseActivity) mActivityRef.get()).finishSilently();
                }
                break;
            case 403:
                ArcBroadcastMsgManager.getInstance().sendMsg(2020);
                stopPlayback(true);
                changePlayMode(false);
                if (mArcVideoPlayerModel != null) {
                    mArcVideoPlayerModel.hidePelraVoLayer();
                }
                requestHideRightPanel();
                break;
            case 111:
                sendOtherProject();
                break;
            case 112:
                mArcVideoPlayerModel.invite();
                break;
            case 501:
                // A master snapshots, broadcasts 2020, drops its role and returns to the regular
                // model; any other role just finishes and broadcasts 2021.
                if (RoleState.isSelfMaster()) {
                    synPlayData();
                    ArcBroadcastMsgManager.getInstance().sendMsg(2020);
                    RoleState.setSelfRole(RoleState.ROLE_UNKNOWN);
                    changePlayMode(false);
                    break;
                }
                mActivityRef.get().finish();
                ArcBroadcastMsgManager.getInstance().sendMsg(2021);
                break;
            case 502:
                synPlayData();
                changePlayMode(false);
                if (mArcVideoPlayerModel != null) {
                    mArcVideoPlayerModel.hidePelraVoLayer();
                }
                requestHideRightPanel();
                RoleState.setSelfRole(RoleState.ROLE_UNKNOWN);
                break;
            case 104:
                synPlayData();
                stopPlayback(true);
                mActivityRef.get().finish();
                ArcBroadcastMsgManager.getInstance().sendMsg(2011);
                break;
            // After stopping and finishing silently, 103 continues into the 105 logic on purpose.
            case 103:
                stopPlayback(true);
                if (mActivityRef.get() instanceof BaseActivity) {
                    ((BaseActivity) mActivityRef.get()).finishSilently();
                }
                // falls through
            case 105:
                // A non-master finishes; a master snapshots, sets the forced pause so the regular
                // model does not resume on its own, returns to it, hides the mask and right panel,
                // and drops its role.
                if (!RoleState.isSelfMaster()) {
                    mActivityRef.get().finish();
                    break;
                }
                synPlayData();
                mForcePause = true;
                changePlayMode(false);
                if (mArcVideoPlayerModel != null) {
                    mArcVideoPlayerModel.hidePelraVoLayer();
                }
                requestHideRightPanel();
                RoleState.setSelfRole(RoleState.ROLE_UNKNOWN);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAudioTrackChange(boolean isPlayAudioTrack, AudioTrack oldAudioTrack, AudioTrack newAudioTrack) {
        if (mCarSpeedManager != null) {
            mCarSpeedManager.onAudioTrackChange(isPlayAudioTrack, oldAudioTrack, newAudioTrack);
        }
    }

    @Override
    public void onBottomTipsHide() {
        mLandscapePresenter.updateLoginTips(true, isBottomTipsShowing());
    }

    /**
     * Shows or hides the buffering indicator on the piece panel, except that buffering reported
     * while nothing is playing is ignored.
     */
    @Override
    public void onBufferingUpdate(boolean state) {
        try {
            if (mPiecePresenter != null) {
                Log.d(TAG, "onBufferingUpdate isBuffering= " + state + " isPlaying() " + mCommonVideoPlayerModel.isPlaying());
                // Buffering start while not playing would show a spinner over a paused player, so
                // it returns early.
                if (state && !mCommonVideoPlayerModel.isPlaying()) {
                    return;
                }

                mPiecePresenter.setBuffering(state);
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Clears the buffering state, tells the cockpit and ad listener, stops a regular model without
     * stopping the core, and stops PiP time collection.
     */
    @Override
    public void onCompletion() {
        onDoPlaying(false);
        Log.d(TAG, "onCompletion");
        AutoCockpitPresenter.getInstance().onVideoComplete();
        if (mPlayerAdEventListener != null) {
            mPlayerAdEventListener.onVideoStop();
        }
        // The arc model is left running at completion.
        if (mCommonVideoPlayerModel != null && mCommonVideoPlayerModel != mArcVideoPlayerModel) {
            mCommonVideoPlayerModel.stopPlayback(false);
        }

        if (mLandscapePresenter != null) {
            mLandscapePresenter.onCompletion();
        }
        SpeakerPlayerDataCenter.getInstance().setDataReady(false);
        if (this.mPipPresenter != null) {
            mPipPresenter.stopTimeCollecting();
        }
    }

    /**
     * Pauses with a low-priority request of value 16384 and shows mask 9 when the server bans
     * concurrent play or the video is a VIP video. Nothing happens without player info or a view.
     */
    @Override
    public void onConcurrentTip(boolean isBaned, String data) {
        Log.d(TAG, "onConcurrentTip, isBaned = " + isBaned + ", data = " + data);
        try {
            PlayerInfo playerInfo = getPlayerInfo();
            if (playerInfo == null) {
                return;
            }

            if (mVideoView == null) {
                return;
            }

            boolean isVipVideo = PlayerInfoUtils.isVipVideo(playerInfo.getAlbumInfo());
            // A VIP video shows the mask even when isBaned is false.
            if (isBaned || isVipVideo) {

                mCommonVideoPlayerModel.pause(RequestParamFactory.createLowPriority(16384));
                isConcurrentMode = true;
                showMaskLayer(9, true);
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();

        }
    }

    /**
     * Hides the piece panel while the controls are hidden.
     */
    @Override
    public void onControlPanelHide() {
        if (mPiecePresenter == null) {
            return;
        }
        try {
            mPiecePresenter.setPanelVisible(false);
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * The piece panel becomes visible and login tips are posted; MaFit devices with the option on
     * also hide the status bars with mode 2.
     */
    @Override
    public void onControlPanelShow() {
        // The invoker exists only after the piece presenter was created, so it guards the piece
        // presenter call.
        if (mPiecePanelInvoker != null) {
            mPiecePresenter.setPanelVisible(true);
            this.mHandler.postDelayed(showLoginTipsRunnable, tipDelay);
        }

        // Requires a live activity, since getActivity() is used without a check.
        if (DeviceFeatures.isMaFitDevice()) {
            Log.i(TAG, "onControlPanelShow:" + ChangeMaFitUtilKt.isMaFitEnabled());
            if (ChangeMaFitUtilKt.isMaFitEnabled()) {
                WindowInsetsUtils.hideStatusBars(getActivity().getWindow(), 2);
            }
        }
    }

    /**
     * isPlaying is passed straight through as the buffering flag; callers pass false to clear the
     * indicator.
     */
    @Override
    public void onDoPlaying(boolean isPlaying) {
        try {
            if (mPiecePresenter != null) {
                mPiecePresenter.setBuffering(isPlaying);
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Clears buffering, then picks a mask: 22 when offline, concurrent mask for jump types 3 and
     * 4, 12 for jump type 5 on the HCDN kernel, 23 for other errors. Code "10-0-3|2" instead
     * replays with audio-only turned off.
     */
    @Override
    public void onError(PlayerError error) {
        onDoPlaying(false);
        Log.e(TAG, "onError, error = " + error);
        try {
            if (mCommonVideoPlayerModel == null) {
                return;
            }

            if (mVideoView == null) {
                return;
            }
            // Network status is checked first, so offline always wins over the error code.
            if (NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
                //网络错误提示
                this.showMaskLayer(22, true);
            } else {
                if (mCommonVideoPlayerModel != null) {
                    String v2ErrorCode = error.getV2ErrorCode();
                    int jumpType = PlayErrorJumpUtils.getJumpType(v2ErrorCode);
                    // Both jump types go through processConcurrentError, which shows mask 9.
                    if (jumpType == 3 || jumpType == 4) {
                        processConcurrentError();
                        return;
                    }
                    if (DLController.getInstance().isHcdnKernel() && PlayErrorJumpUtils.getJumpType(v2ErrorCode) == 5) {
                        showMaskLayer(12, true);
                        return;
                    }

                    // The config is copied with onlyPlayAudio 0, applied, audio mode switched off,
                    // and the video replayed, so no error mask appears.
                    if (v2ErrorCode.equals("10-0-3|2")) {
                        QYPlayerConfig playerConfig = mCommonVideoPlayerModel.getPlayerConfig();
                        QYPlayerConfig configNew = new QYPlayerConfig.Builder()
                                .copyFrom(playerConfig)
                                .controlConfig(new QYPlayerControlConfig.Builder()
                                        .copyFrom(playerConfig.getControlConfig())
                                        .onlyPlayAudio(0)
                                        .build())
                                .build();
                        mCommonVideoPlayerModel.updatePlayerConfig(configNew);
                        mCommonVideoPlayerModel.setAudioMode(false);
                        mCommonVideoPlayerModel.rePlay();
                        return;
                    }

                    showMaskLayer(23, true);
                }
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Same decision order as onError, but the error may be null (then nothing is shown) and the
     * comparison code is assembled from the error's parts.
     */
    @Override
    public void onErrorV2(PlayerErrorV2 error) {
        onDoPlaying(false);
        Log.e(TAG, "onErrorV2, errorV2 = " + error);
        try {
            if (mCommonVideoPlayerModel == null) {
                return;
            }
            if (NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
                //网络错误提示
                this.showMaskLayer(22, true);
            } else {
                if (error != null) {
                    // The special-case check below builds its code as
                    // category-subCategory-detailCode. Example: category 10, sub-category 0 and
                    // detail "3|2" produce "10-0-3|2".
                    String v2ErrorCode = error.getErrorCode();
                    int jumpType = PlayErrorJumpUtils.getJumpType(v2ErrorCode);
                    if (jumpType == 3 || jumpType == 4) {
                        processConcurrentError();
                        return;
                    }
                    if (DLController.getInstance().isHcdnKernel() && PlayErrorJumpUtils.getJumpType(v2ErrorCode) == 5) {
                        showMaskLayer(12, true);
                        return;
                    }

                    // "10-0-3|2": 片源不支持纯音模式播放，切换播放模式到非纯音
                    if ((error.getCategory() + "-" + error.getSubCategory() + "-" + error.getDetailCode()).equals("10-0-3|2")) {
                        QYPlayerConfig playerConfig = mCommonVideoPlayerModel.getPlayerConfig();
                        QYPlayerConfig configNew = new QYPlayerConfig.Builder()
                                .copyFrom(playerConfig)
                                .controlConfig(new QYPlayerControlConfig.Builder()
                                        .copyFrom(playerConfig.getControlConfig())
                                        .onlyPlayAudio(0)
                                        .build())
                                .build();
                        mCommonVideoPlayerModel.updatePlayerConfig(configNew);
                        mCommonVideoPlayerModel.setAudioMode(false);
                        mCommonVideoPlayerModel.rePlay();
                        return;
                    }

                    showMaskLayer(23, true);
                }
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();

        }
    }

    @Override
    public void onHidingRightPanel(int panelType) {
        if (mRightPanelListener != null) {
            mRightPanelListener.onHidingRightPanel(panelType);
        }
    }

    @Override
    public void onInitFinish() {
        Log.d(TAG, "onInitFinish");
        initCommonPanelPresenter();
    }

    @Override
    public boolean onKeyBack() {
        if (getActivity() != null && mLandscapePresenter != null) {
            if (mLandscapePresenter.onKeyBack()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLogin(boolean isLoginIn) {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.onLogin(isLoginIn);
        }

        if (isLoginIn && mLandscapePresenter != null && mPiecePresenter != null) {
            mLandscapePresenter.updateLoginTips(false, mPiecePresenter.getCurrentShowType());
        }
    }

    /**
     * Reacts to a network change for online video or audio mode. Offline pauses and shows the
     * network mask. On Wi-Fi playback resumes if a duration is known (unless blocked on this
     * device), otherwise only the mask is refreshed, and loading restarts. On mobile it resumes
     * and loads.
     */
    @Override
    public void onNetworkChanged() {
        try {
            Log.d(TAG, "onNetworkChanged ");
            if (DeviceFeatures.isSpeedLimitMode()) {
                return;
            }
            if (mCommonVideoPlayerModel == null) {
                return;
            }

            if (mVideoView == null) {
                return;
            }

            PlayerInfo playerInfo = getPlayerInfo();
            if (playerInfo == null) {
                return;
            }

            boolean isOnlineVideo = PlayerInfoUtils.isOnlineVideo(playerInfo);
            boolean isAudioMode = isAudioMode();
            // Local video in video mode does not depend on the network.
            if (!isOnlineVideo && !isAudioMode) {
                return;
            }

            NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext);
            Log.d(TAG, "onNetworkChanged " + status.toString());
            if (status == NetworkStatus.OFF) {
                processNetworkPause();
            } else {
                if (status == NetworkStatus.WIFI) {
                    // A duration of 0 means nothing has loaded yet, so only the mask is refreshed
                    // instead of resuming.
                    if (mCommonVideoPlayerModel.getDuration() > 0) {
                        if (!DeviceFeatures.isNetworkResumeBlocked()) {
                            processNetworkStart();
                        }
                    } else {
                        showNetStatisTip(status);
                    }
                    mCommonVideoPlayerModel.startLoad();
                } else if (NetworkUtils2.isMobileNetwork(getActivity())) {
                    // Mobile data resumes without the blocked-device check applied on Wi-Fi.
                    processNetworkStart();
                    mCommonVideoPlayerModel.startLoad();
                }
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPipModel, Configuration configuration) {
        onPipModeChanged(isInPipModel, configuration.screenWidthDp, configuration.screenHeightDp);
    }

    /**
     * Ad types 0, 2 and 4 map state 101 to ad start and 102 to ad finish. Type -2 only toggles
     * seeking: state 101 disables it, any other state enables it.
     */
    @Override
    public void onPlayerCupidAdStateChange(CupidAdState state) {
        Log.d(TAG, "onPlayerCupidAdStateChange, adState = " + state);
        if (state == null) {
            return;
        }
        try {
            int adType = state.getAdType();
            // Other ad types are ignored.
            if (adType == 0 || adType == 2 ||
                    adType == 4) {
                int adState = state.getAdState();
                if (adState == 101) {
                    if (mPiecePresenter != null) {
                        mPiecePresenter.setBuffering(false);
                    }
                    onAdStart();
                } else if (adState == 102) {
                    onAdFinish();
                }
            } else if (adType == -2) {
                // The landscape presenter is updated now; a later one reads mEnableSeek at
                // creation.
                int fbAdstate = state.getAdState();
                // 缓冲广告播放时禁止拖动进度条
                mEnableSeek = !(fbAdstate == 101);
                if (mLandscapePresenter != null) {
                    mLandscapePresenter.setSeekEnabled(mEnableSeek);
                }
            }

        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Clears tips, reports video start to the ad listener, sends player command 20 with
     * {"enable":1} on capable devices, pauses if focus was lost while loading, and requests focus
     * only when no share role is set.
     */
    @Override
    public void onPrepared() {
        Log.d(TAG, "onPrepared");
        try {
            if (mPiecePresenter != null) {
                mPiecePresenter.clearTips();
            }
            if (mPlayerAdEventListener != null) {
                mPlayerAdEventListener.onVideoStart();
            }

            // The payload is built with JSONObject so the command receives a JSON string.
            if (DeviceFeatures.isQYPlayerCommandEnabled()) {
                JSONObject dataObject = new JSONObject();
                dataObject.put("enable", 1);
                mCommonVideoPlayerModel.invokeQYPlayerCommand(20, dataObject.toString());
            }

            // A focus loss during loading leaves the prepared video paused instead of starting
            // unheard.
            if (mIsPausedbyAFLossTransient) {
                pause();
            }

            if (mIsPausedbyAFLossTransient && !mForcePause) {
                pause();
            }
            ArcLog.infoTagged("#onPrepared", "requestAudioFocus");
            // A share master or slave does not request focus at prepare time.
            if (RoleState.isSelfUnknown()) {
                this.requestAudioFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.isDebugMode();
        }
    }

    /**
     * Marks the end of the previous video on the landscape panel and clears the secure flag when
     * the current info reports that recording is not allowed.
     */
    @Override
    public void onPreviousVideoCompletion() {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.onEndPlayVideo();
        }
        if (!PlayerInfoUtils.canRecordScreen(getPlayerInfo())) {
            ScreenRecordHelper.setSecureFlag(getActivity().getWindow(), false);
        }
    }

    @Override
    public void onProgressChanged(long progress) {
        try {
            if (mCommonPanelPresenter != null) {
                mCommonPanelPresenter.onProgressChanged(progress);
            }

            if (mPlayerAdEventListener != null) {
                mPlayerAdEventListener.updateProgress(progress);
            }
            // 更新进度条
            if (mPipPresenter != null) {
                mPipPresenter.onProgressChanged(progress);
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChangedFromSeekBar(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * With the feature flag on, a toast says projection is unavailable; otherwise the share
     * controller's dialog is shown.
     */
    @Override
    public void onProjectionDialogShow() {
        if (FeatureFlags.getInstance().isEnabled()) {
            ToastHelper.showToastOnDisplay(mActivityRef.get(), mActivityRef.get().getString(PlayerStrings.arc_projection_is_unavailable));
        } else {
            ArcShareController.getInstance().show(mActivityRef.get());
        }
    }

    /**
     * A rate change after the first frame hides the panel; the first frame applies the
     * screen-record flag for the current info.
     */
    @Override
    public void onRateChange(boolean firstFrame, PlayerRate currentRate, PlayerRate previousRate) {
        if (!firstFrame) {
            mLandscapePresenter.hidePanel();
        }

        if (firstFrame) {
            ScreenRecordHelper.applyScreenRecordFlag(getActivity().getWindow(), getPlayerInfo());
        }
    }

    @Override
    public void onRequestShowOrHideLoadingBeforePlay(boolean state) {
        showMaskLayer(21, state);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        Log.i(TAG, ">>>>>>>>>onRestoreInstanceState() " + "savedInstanceState: " + savedInstanceState);
    }

    @Override
    public void onSeekComplete() {
        Log.d(TAG, "onSeekComplete ");
    }

    @Override
    public void onShowingRightPanel(int panelType) {
        if (mRightPanelListener != null) {
            mRightPanelListener.onShowRightPanel(panelType);
        }
    }

    @Override
    public void onSpeedChanging(int event) {
    }

    /**
     * The model's skip check runs after 500 ms, the panel is prepared and shown after 500 ms, the
     * watermark placed, speed dispatch started and PiP refreshed. A pending forced pause is
     * applied here once, then cleared, and focus abandoned.
     */
    @Override
    public void onStartMovie() {
        try {
            // Delayed so the model has settled into playback before the check.
            this.mHandler.postDelayed(this.movieStartJob, 500);
            Log.d(TAG, "onStartMovie");
            onDoPlaying(false);
            initCommonPanelPresenter();
            tipDelay = 500;
            if (mCommonPanelPresenter != null) {
                mCommonPanelPresenter.onStartMovie();
                mHandler.postDelayed(showPannelRunnable, 500);
            }
            initWaterMarkView();
            SpeakerLog.info(TAG, "isSpeed: " + (mCarSpeedManager != null && mCarSpeedManager.isLimitVideo()) + " isAudio: " + mVideoPlayerModel.isCurrentPlayAudioMode());
            if (mCarSpeedManager != null) {
                mCarSpeedManager.startDispatch();
            }

            Logger2.verbose("dolby", "dolby begin is vip:" + IVPassportWrapper.obtain(mActivityRef.get()).isVipValid());

            if (mPipPresenter != null) {
                mPipPresenter.resumeTimeCollecting();
                mPipPresenter.updatePipParams(true);
            }

            // Pausing here ensures the started movie stops; abandoning focus lets other audio
            // continue.
            if (mForcePause) {
                pause();
                mForcePause = false;
                abandonAudioFocus();
            }
            ScreenRecordHelper.applyScreenRecordFlag(getActivity().getWindow(), getPlayerInfo());

            if (mCarSpeedManager != null) {
                mCarSpeedManager.updatePlayBtn(isPlaying());
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }

    }

    /**
     * Refreshes PiP and the landscape panel and clears the detail-ready flag, so the next
     * login-tip post waits for the next video's detail.
     */
    @Override
    public void onStopped() {
        Log.d(TAG, "onStopped");
        if (mPipPresenter != null) {
            mPipPresenter.updatePipParams(false);
        }

        if (mLandscapePresenter != null) {
            mLandscapePresenter.onEndPlayVideo();
            AudioFocusManager.getInstance().lockVolume();
        }
        // Reset here so login tips for the next video wait for its own detail request.
        mVplayRequestEnd = false;
        if (!PlayerInfoUtils.canRecordScreen(getPlayerInfo())) {
            ScreenRecordHelper.setSecureFlag(getActivity().getWindow(), false);
        }
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        try {
            if (mCommonVideoPlayerModel == null) {
                return;
            }
            int width = mCommonVideoPlayerModel.getRenderWidth();
            int height = mCommonVideoPlayerModel.getRenderHeight();
            if (mLandscapePresenter != null) {
                mLandscapePresenter.updateWaterMarkPosition(width, height);
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoViewSizeChanged(int rawWidth, int rawHeight, int orientation) {
    }

    @Override
    public void performPlayPreviousClick() {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.performPlayPreviousClick();
        }
    }

    /**
     * When the current audio track type is not 1, walks the bitrates in order and replays at the
     * first one whose audio entry is missing or has "ct_4" equal to 2, with audio type 1, channel
     * type 4 and rcCheckPolicy 0. Otherwise it only logs.
     */
    public void playDolbyRate() {
        if (this.mCommonVideoPlayerModel.getAudioTrackInfo() != null &&
                this.mCommonVideoPlayerModel.getAudioTrackInfo().getCurrentAudioTrack().getType() != 1) {
            JSONObject ext = MovieJsonHelper.getAudioExt(mCommonVideoPlayerModel.getMovieJson());
            List<PlayerRate> allRate = this.mCommonVideoPlayerModel.getCurrentCodeRates().getAllBitRates();
            // The loop breaks after the first matching rate, so at most one replay is started.
            for (int i = 0; i < allRate.size(); i++) {
                PlayerRate rate = allRate.get(i);
                // Each rate is mapped through BitRateConstants to the key used in the movie JSON's
                // audio section.
                JSONObject dolbyRateExt = ext.optJSONObject(String.valueOf(
                        BitRateConstants.V_CTRL_CODEC_RATE_TO_BIGCORE_RATE.get(rate.getRate())));
                // A missing entry counts as a match, just like "ct_4" equal to 2.
                if (dolbyRateExt == null
                        || dolbyRateExt.optInt("ct_4", 0) == 2) {
                    try {
                        if (mCommonVideoPlayerModel != null) {
                            QYPlayerConfig playerConfig = mCommonVideoPlayerModel.getPlayerConfig();
                            PlayerInfo playerInfo = getPlayerInfo();
                            if (playerInfo == null) {
                                return;
                            }
                            PlayData.Builder builder = new PlayData.Builder();
                            PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
                            PlayerStatistics statistics = playerInfo.getStatistics();

                            // Statistics are copied when present and marked with fromType 71.
                            PlayerStatistics playerStatistics = (statistics != null ? new PlayerStatistics.Builder().copyFrom(statistics) : new PlayerStatistics.Builder()).fromType(71).build();
                            builder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                                    .tvId(PlayerInfoUtils.getTvId(playerInfo))
                                    .ctype(playerInfo.getAlbumInfo().getCtype())
                                    .playAddr((extraInfo == null) ? "" : extraInfo.getPlayAddress())
                                    .playAddressType((extraInfo == null) ? 0 : extraInfo.getPlayAddressType())
                                    .rcCheckPolicy(0)
                                    .bitRate(rate.rt)
                                    .audioType(1)
                                    .audioChannelType(4)
                                    .playerStatistics(playerStatistics)
                                    .playSource(extraInfo != null ? extraInfo.getCupidSource() : 0)
                                    .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "");

                            QYPlayerControlConfig originControlConfig = null;
                            if (playerConfig != null) {
                                originControlConfig = playerConfig.getControlConfig();
                            }

                            QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().copyFrom(originControlConfig).build();
                            QYPlayerConfig.Builder configBuilder = new QYPlayerConfig.Builder().copyFrom(playerConfig);
                            configBuilder.controlConfig(controlConfig);

                            showOrHideLoadingMasker(true);
                            mCommonVideoPlayerModel.doPlay(builder.build(), configBuilder.build());
                        }

                    } catch (Exception e) {
                        if (Logger2.isDebugMode()) {
                            throw e;
                        }
                        e.printStackTrace();
                    }
                    // Reached only after a matching rate, ending the search.
                    break;
                }
            }
        } else {
            SpeakerLog.debug(TAG, "playDolbyRate: 当前已是杜比开播");
        }
    }

    /**
     * Clears the transient-loss flag on every device, but keep-focus devices return before
     * abandoning, so focus stays held there.
     */
    public void releaseAudioFocus() {
        Log.i(TAG, "releaseAudioFocus");
        this.mIsPausedbyAFLossTransient = false;
        // On these devices the source keeps focus even during teardown.
        if (DeviceFeatures.isKeepAudioFocus()) {
            return;
        }
        AudioFocusCoordinator.INSTANCE.abandonFocus(AUDIO_SOURCE_ID);
    }

    @Override
    public void removeAudioView() {
        beginOutAudioAnim();
    }

    @Override
    public void removeViewBelowAdUI(View adView) {
        Log.d(TAG, "removeViewBelowAdUI " + adView);
        if (mCommonVideoPlayerModel != null) {
            mCommonVideoPlayerModel.removeViewBelowAdUI(adView);
        }
    }

    @Override
    public void removeViewBelowQYParentView(View view) {
        if (mCommonVideoPlayerModel != null) {
            mCommonVideoPlayerModel.removeViewBelowQYParentView(view);
        }
    }

    /**
     * Rebuilds the current video's play data from the player info and plays it again with
     * rcCheckPolicy from the caller. The arc model is skipped; with no player info nothing
     * happens.
     */
    @Override
    public void replay(QYPlayerConfig playerConfig, int rcCheckPolicy) {
        try {
            if (mCommonVideoPlayerModel != null) {
                // The arc model is never replayed by this method.
                if (mCommonVideoPlayerModel instanceof ArcVideoPlayerModel) {
                    // the arc player is not replayed here
                } else {
                    PlayerInfo playerInfo = getPlayerInfo();
                    if (playerInfo == null) {
                        return;
                    }

                    PlayData.Builder builder = new PlayData.Builder();
                    PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
                    PlayerStatistics statistics = playerInfo.getStatistics();

                    PlayerStatistics playerStatistics = (statistics != null ? new PlayerStatistics.Builder().copyFrom(statistics) : new PlayerStatistics.Builder()).fromType(71).build();
                    builder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                            .tvId(PlayerInfoUtils.getTvId(playerInfo))
                            .ctype(playerInfo.getAlbumInfo().getCtype())
                            .playAddr((extraInfo == null) ? "" : extraInfo.getPlayAddress())
                            .playAddressType((extraInfo == null) ? 0 : extraInfo.getPlayAddressType())
                            .rcCheckPolicy(rcCheckPolicy)
                            .playerStatistics(playerStatistics)
                            .playSource(extraInfo == null ? 0 : extraInfo.getCupidSource())
                            .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "");

                    // The three stored last-open preferences are checked in this order and the
                    // first one set picks the audio and channel type; with none set, both stay at
                    // their builder defaults.
                    if (SpeakerPreferences.getYueyinLastOpen(mActivityRef.get())) {
                        builder.audioChannelType(7);
                        builder.audioType(2);
                    } else if (SpeakerPreferences.getDolbyLastOpen(mActivityRef.get())) {
                        builder.audioType(1);
                        builder.audioChannelType(4);
                    } else if (SpeakerPreferences.getAudioVividLastOpen(mActivityRef.get())) {
                        builder.audioType(6);
                        builder.audioChannelType(12);
                    }

                    QYPlayerControlConfig originControlConfig = null;
                    if (playerConfig != null) {
                        originControlConfig = playerConfig.getControlConfig();
                    }

                    // The caller's control config is copied and audio-only is set from the
                    // presenter's current audio mode, so a replay keeps the mode.
                    QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().copyFrom(originControlConfig)
                            .onlyPlayAudio(isAudioMode() ? 1 : 0).build();
                    QYPlayerConfig.Builder configBuilder = new QYPlayerConfig.Builder().copyFrom(playerConfig);
                    configBuilder.controlConfig(controlConfig);

                    showOrHideLoadingMasker(true);
                    mCommonVideoPlayerModel.doPlay(builder.build(), configBuilder.build());
                }


            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns true without asking when focus is being regained, a forced pause is pending, or this
     * side is a slave. Otherwise the coordinator is asked only if focus is marked lost; if it is
     * already held the answer is true.
     */
    @Override
    public boolean requestAudioFocus() {
        if (this.mIsOnAudioFocusGain) {
            return true;
        }

        // A forced pause means playback should stay stopped, so no focus is taken.
        if (mForcePause) {//用户主动暂停不要请求焦点
            Log.i(TAG, "requestAudioFocus but mForcePause return");
            return true;
        }

        if (RoleState.isSelfSlave()) {
            return true;
        }

        Log.i(TAG, mCommonVideoPlayerModel == mArcVideoPlayerModel ? "mArcVideoPlayerModel requestAudioFocus" : "mVideoPlayerModel requestAudioFocus");
        boolean isSuccess = true;
        // Example: after abandonAudioFocus marked focus as lost, a grant clears both flags; a
        // refusal marks a transient pause so a later gain resumes.
        if (isLostAudioFocus) {
            isSuccess = AudioFocusCoordinator.INSTANCE.requestFocus(AUDIO_SOURCE_ID);
            Log.i(TAG, "requestAudioFocus granted:" + isSuccess);
            PlayerController controller = MediaSessionFactory.getInstance().createSession(getActivity());
            if (controller != null) {
                controller.onAudioFocusChange(isSuccess ? AudioManager.AUDIOFOCUS_GAIN : AudioManager.AUDIOFOCUS_LOSS);
            }

            // The media session has already been told the outcome above.
            if (isSuccess) {
                isLostAudioFocus = false;
                mIsPausedbyAFLossTransient = false;
            } else {
                mIsPausedbyAFLossTransient = true;
            }
        }
        return isSuccess;
    }

    @Override
    public void requestContentBuy(IPlayerRequestCallBack<AbsBuyInfo> callBack) {
        if (mCommonVideoPlayerModel != null) {
            mCommonVideoPlayerModel.requestContentBuyInfo(callBack);
        }
    }

    @Override
    public void requestHideRightPanel() {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.onTapLocked(); // 隐藏右侧面板
        }
    }

    @Override
    public void requestShowRightPanel(int which) {
        try {
            if (mLandscapePresenter != null) {
                mLandscapePresenter.onTapLocked();
                mLandscapePresenter.showRightPanel(which);
            }

            if (mMaskLayerComponentListener != null) {
                mMaskLayerComponentListener.onShowRightPanel(which);
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void resetPlayerProjectEvent() {
        mProjectType = -1;
    }

    @Override
    public void rewind() {
        String reviseTime = "FAST_BACKWARD";
        String rewindTime = "30000";
        mCommonVideoPlayerModel.getPlayerVoiceSDK().doFastSeek(reviseTime, rewindTime);
    }

    @Override
    public void selectEpisode(IVPlayerContract.IVPlayerMedia playerMedia, PlayerPB2NextData parsePb2NextData) {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.selectEpisode(playerMedia, parsePb2NextData);
        }
    }

    @Override
    public void setAutoAudioPlay(boolean isCanPlay) {
        if (mCommonVideoPlayerModel != null && mCommonVideoPlayerModel.getQYVideoView() != null) {
            mCommonVideoPlayerModel.setAutoAudioPlay(isCanPlay);
        }
    }

    /**
     * Auto PiP parameters are left unchanged while audio mode is on.
     */
    public void setAutoPipMode(boolean back) {
        if (this.mPipPresenter != null && !this.isAudioMode()) {
            mPipPresenter.updatePipParams(back);
        }
    }

    @Override
    public void setLostAudioFocus(boolean isLostAudioFocus) {
        this.isLostAudioFocus = isLostAudioFocus;
    }

    /**
     * The listener is stored only when a model exists; changePlayMode re-attaches the stored
     * listener after each swap.
     */
    @Override
    public void setMaskLayerComponentListener(IMaskLayerComponentListener clickListener) {
        if (mCommonVideoPlayerModel != null) {
            mMaskLayerComponentListener = clickListener;
            mCommonVideoPlayerModel.setMaskLayerComponentListener(mMaskLayerComponentListener);
        }
    }

    @Override
    public void setMaskLayerInterceptor(MaskLayerInterceptor interceptor) {
        this.mMaskLayerInterceptor = interceptor;
    }

    @Override
    public void setMute(boolean isMute) {
        if (mCommonVideoPlayerModel != null) {
            mCommonVideoPlayerModel.setMute(isMute);
        }
    }

    @Override
    public void setPlayerAdEventListener(IPlayerAdEventListener playerAdEventListener) {
        mPlayerAdEventListener = playerAdEventListener;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener clickListener) {
        this.mPlayerComponentClickListener = clickListener;
        if (this.mLandscapePresenter != null) {
            this.mLandscapePresenter.setPlayerComponentClickListener(this.mPlayerComponentClickListener);
        }
    }

    /**
     * Both anchors are stored before the null check, but models receive them only when the regular
     * anchor is non-null.
     */
    @Override
    public void setVideoViewAnchor(RelativeLayout parentView, RelativeLayout parentViewThird) {
        mParentView = parentView;
        mParentViewThird = parentViewThird;
        // A null regular anchor skips both model updates.
        if (mParentView == null)
            return;
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.setVideoViewAnchor(mParentView);
        }

        if (mArcVideoPlayerModel != null) {
            mArcVideoPlayerModel.setVideoViewAnchor(mParentViewThird);
        }
    }

    /**
     * Goes to the active model, the arc model and the panel, and is stored so a panel created
     * later gets it in initCommonPanelPresenter. When the arc model is active it receives the same
     * listener twice.
     */
    @Override
    public void setVideoViewListener(VideoViewListener listener) {
        if (mCommonVideoPlayerModel != null) {
            mCommonVideoPlayerModel.setVideoViewListener(listener);
        }
        // The arc model is updated even while the regular model is active so it is ready after a
        // switch.
        if (mArcVideoPlayerModel != null) {
            mArcVideoPlayerModel.setVideoViewListener(listener);
        }
        mVideoViewListener = listener;
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.setVideoViewListener(listener);
        }

    }

    @Override
    public void setWaterMarkController(IWaterMarkController waterMarkController) {
        mWaterMarkController = waterMarkController;
        if (mLandscapePresenter != null) {
            mLandscapePresenter.setWaterMarkController(waterMarkController);
        }
    }

    /**
     * Sets the bottom tips margin, then decides whether the navigation bar is shown or hidden
     * based on device features, orientation, limit state and audio mode.
     */
    @Override
    public void showBottomLayout(boolean isLimited) {
        if (mPiecePresenter == null) {
            return;
        }

        boolean isLimit = isLimited || (mCarSpeedManager != null && mCarSpeedManager.isShowing());
        if (mPiecePresenter != null) {
            for (PanelComponent panelView : mPiecePresenter.getComponents()) {
                if (panelView instanceof BottomTipsPanelView) {
                    ((BottomTipsPanelView) panelView).updateBottomMargin(isLimit);
                    break;
                }
            }
        }

        // Landscape on full-screen or split devices shows navigation first; the block below may
        // still hide it again.
        if (DisplayUtils.isLandscape && (DeviceFeatures.isFullScreenDevice() || DeviceFeatures.isSplitDevice())) {
            showNavigation();
        }

        // && binds tighter than ||, so the first five conditions form one group and any single one
        // of the later device checks makes the whole test true on its own.
        if (!DeviceFeatures.isTabletDevice() &&
                !DeviceFeatures.isRecommendDevice() &&
                !DeviceFeatures.isHomeDevice() &&
                (!DisplayUtils.isLandscape) &&
                !DeviceFeatures.isAionAudioEnabled() ||
                DeviceFeatures.isSystemBarDevice() ||
                DeviceFeatures.isNavigationCompact() ||
                DeviceFeatures.isMultiWindowCapable() ||
                DeviceFeatures.isLandscapeLocked() ||
                DeviceFeatures.isSpeedLimitMode() ||
                DeviceFeatures.isFoldDevice() ||
                DeviceFeatures.isPipDevice()) {
            if (isLimit) {
                showNavigation();
            } else {
                // The first call that would hide navigation only clears isFirstPlay and returns.
                if (isFirstPlay) {
                    isFirstPlay = false;
                    return;
                }
                // In audio mode these devices keep navigation visible.
                if ((DeviceFeatures.isAudioNavigation() || DeviceFeatures.isMultiWindowCapable())
                        && isAudioMode()) {
                    return;
                }
                hideNavigation();
            }

        }
    }

    /**
     * Replaces the current bottom tip with the given one and hides login tips for its type. A null
     * tip only hides the bottom tips.
     */
    @Override
    public void showBottomTips(Tip tip) {
        if (tip != null) {
            Log.i(TAG, "showBottomTips " + tip.getType() + " Duration " + tip.showDuration() + " desc " + tip.getDescription() + " class" + tip.getClass().getName());
        } else {
            // Returns right after hiding, so nothing else runs for a null tip.
            this.mPiecePresenter.hideBottomTips();
            return;
        }
        if (mCarSpeedManager != null && mCarSpeedManager.isShowing()) {
            updatePieceViewLayout(true);
        }

        // True only for types 5, 11, 12 and 13 when their switch is not in progress; every other
        // type gives false. The tip must be the matching subclass for its type or the cast throws.
        // Example: type 5 with isDolbyChanging false gives true.
        boolean isDownLoadOK =
                tip.getType() == 5
                        ? !((DolbyTip) tip).isDolbyChanging()
                        : tip.getType() == 11
                        ? !((YueyinTip) tip).isYueyinChanging()
                        : tip.getType() == 12
                        ? !((WanosTip) tip).isWanosChanging()
                        : tip.getType() == 13 && !((VividChannelTip) tip).isVividChanging();
        if (isDownLoadOK) {
            mLandscapePresenter.refreshBottomComponentText8192();
        }

        if (mPiecePresenter != null) {
            mPiecePresenter.hideBottomTips();
            mPiecePresenter.showBottomTips(tip);
            mLandscapePresenter.updateLoginTips(false, tip.getType());
        }
    }

    @Override
    public void showBottomSolveViaTips(LannoNiaInfo lannoNiaInfo) {
        if (mPiecePresenter != null) {
            mPiecePresenter.hideBottomTips();
            mPiecePresenter.showBottomSolveViaTips(lannoNiaInfo);
        }
    }

    @Override
    public void showDanmakuSetPanel() {
        hideRightPanel();
        mLandscapePresenter.showPanel();
        mLandscapePresenter.showDanmakuSetPanel();
    }

    @Override
    public void showEpisodePanel() {
        hideRightPanel();
        mLandscapePresenter.showPanel();
        mLandscapePresenter.showEpisodePanel();
    }

    /**
     * Shows a layer on the active model only, but hides it on both models so a layer left on the
     * other model also closes. Types 25 and 27 also adjust the bottom layout as limited.
     */
    @Override
    public void showMaskLayer(int maskLayerType, boolean isShow) {
        ArcLog.info("#showMaskLayer type = " + maskLayerType + " isShow = " + isShow + " mVideoView = " + (mVideoView == null));
        if (isShow) {
            if (mCommonVideoPlayerModel != null && mVideoView != null) {
                mCommonVideoPlayerModel.showPelraVoLayer(maskLayerType, mVideoView.getAnchorMaskLayerOverlying(), true);
            }
        } else {
            // Hides are sent to both models regardless of which one is active.
            if (mVideoPlayerModel != null && mVideoView != null) {
                mVideoPlayerModel.showPelraVoLayer(maskLayerType, mVideoView.getAnchorMaskLayerOverlying(), false);
            }

            if (mArcVideoPlayerModel != null && mVideoView != null) {
                mArcVideoPlayerModel.showPelraVoLayer(maskLayerType, mVideoView.getAnchorMaskLayerOverlying(), false);
            }
        }
        // These two types come from the buy-info branch in showVipTip.
        if (maskLayerType == 27 || maskLayerType == 25) {
            showBottomLayout(true);
        }

    }

    /**
     * Updates the landscape presenter's lamp list and seeks to two seconds before the first item's
     * start. Example: sp 12 seeks to (12 - 2) × 1000 = 10000 ms. The list must have at least one
     * item.
     */
    public void showMode() {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateAtmosLamps(AutoCockpitPresenter.getInstance().getAtmosList());
        }
        // get(0) throws on an empty list.
        mCommonVideoPlayerModel.seekTo((AutoCockpitPresenter.getInstance().getAtmosList().get(0).getSp() - 2) * 1000);
    }

    /**
     * Shows system bars in a device-specific way. Embedded and PiP devices are left alone; notch
     * and full-screen modes only set the hide-navigation layout flag; compact, system-bar and
     * multi-window devices get sticky light bars outside multi-window mode; speed-limit and
     * status-bar devices get stable layouts.
     */
    protected void showNavigation() {
        Log.i(TAG, "showNavigation()");
        int flag = 0;
        Activity activity = mActivityRef == null ? null : mActivityRef.get();
        Window window = (activity == null) ? null : activity.getWindow();
        View decorView = (window == null) ? null : window.getDecorView();

        // These devices never change system UI here.
        if (DeviceFeatures.isEmbeddedDevice() || DeviceFeatures.isPipDevice()) {
            return;
        }
        // Only the layout flag is set here, leaving the bars themselves to the system.
        if (DeviceFeatures.isNotchDevice() || DeviceFeatures.isFullScreenMode()) {
            this.mActivityRef.get().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            return;
        }

        // In multi-window mode on capable devices the method returns without changing flags.
        if (DeviceFeatures.isNavigationCompact() ||
                DeviceFeatures.isSystemBarDevice() ||
                DeviceFeatures.isMultiWindowCapable()) {
            Log.i(TAG, "showNavigation() isInMultiWindowMode: " + this.mActivityRef.get().isInMultiWindowMode());
            if (DeviceFeatures.isMultiWindowCapable()) {
                if (this.mActivityRef.get().isInMultiWindowMode()) {
                    return;
                }
            }
            decorView = this.mActivityRef.get().getWindow().getDecorView();
            flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            decorView.setSystemUiVisibility(flag);
            return;
        }

        if (DeviceFeatures.isSpeedLimitMode()) {
            if (decorView == null)
                return;
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            return;
        }

        if (DeviceFeatures.isStatusBarVisible() && decorView != null) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            return;
        }

        // Keep-system-ui devices OR the current flags into the final value instead of clearing
        // them.
        final boolean systemUiFlagLowProfile = DeviceFeatures.isKeepSystemUi();
        if (systemUiFlagLowProfile) {
            flag |= decorView.getSystemUiVisibility();
        }

        decorView = this.mActivityRef.get().getWindow().getDecorView();
        decorView.setSystemUiVisibility(flag);
    }

    /**
     * Shows mask 22 again only when the current mask is already 22; the network status passed in
     * is not read.
     */
    public void showNetStatisTip(NetworkStatus networkStatus) {
        if (mVideoView == null) {
            return;
        }

        if (mCommonVideoPlayerModel != null && mCommonVideoPlayerModel.getCurrentMaskLayerType() == 22) {
            showMaskLayer(22, true);
        }
    }

    @Override
    public void showOrHiddenWaterMarkView(boolean isShow) {
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.showOrHiddenWaterMarkView(isShow);
        }
    }

    @Override
    public void showOrHideControl(boolean isShowControl) {
        Logger2.debug(TAG, "showOrHideControl ", isShowControl);
        if (mLandscapePresenter != null) {
            if (isShowControl) {
                mLandscapePresenter.showPanel();
            } else {
                mLandscapePresenter.hidePanel();
            }
        }
    }

    @Override
    public void showOrHideLoadingMasker(boolean isShown) {
        if (mCommonVideoPlayerModel != null) {
            showMaskLayer(21, isShown);
        }
    }

    @Override
    public void showOrHideSystemBar(boolean isShow) {
        Log.i(TAG, "showOrHideSystemBar() toShow: " + isShow);
        if (isShow) {
            showNavigation();
        } else {
            hideNavigation();
        }
    }

    public void showParentViewThird() {
        mParentViewThird.setVisibility(View.VISIBLE);
    }

    @Override
    public void showQiGuan() {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.showQiguanComponent();
        }
    }

    @Override
    public void showRatePanel() {
        hideRightPanel();
        mLandscapePresenter.showPanel();
        mLandscapePresenter.showRatePanel();
    }

    public void showRightPanel(int panelType) {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.onTapLocked();
            mLandscapePresenter.showRightPanel(panelType);
        }
    }

    @Override
    public void showSpeedPanel() {
        hideRightPanel();
        mLandscapePresenter.showPanel();
        mLandscapePresenter.showSpeedPanel();
    }

    /**
     * Hides the controls when isDownLoadOK is true.
     */
    @Override
    public void showTrialListeningTip(boolean isDownLoadOK) {
        if (isDownLoadOK) {
            showOrHideControl(false);
        }
        if (mCommonVideoPlayerModel != null) {
            AudioTrackInfo audioTrackInfo = mCommonVideoPlayerModel.getAudioTrackInfo();
            if (audioTrackInfo != null) {
                audioTrackInfo.getAudioAuth();
            }
        }
    }

    /**
     * Stops playback, stores the buy info, and picks one mask layer from its contents; loading
     * mask 21 is hidden at the end except when the method returns early for mask 3 or 18.
     */
    @Override
    public void showVipTip(BuyInfo vipTip) {
        if (mVideoView == null) {
            return;
        }
        // With no role the active model is stopped; with a role set only the regular model is
        // stopped so the arc stream keeps running.
        if (RoleState.isSelfUnknown()) {
            stopPlayback(true);
        } else if (RoleState.isSelfRoleSet()) {
            mVideoPlayerModel.stopPlayback(true);
        }
        PlaybackSession.setBuyInfo(vipTip);
        if (vipTip != null) {

            // The LannoNia buy data wins over every other field.
            if (vipTip.mLannoNiaBuyData != null) {
                showMaskLayer(3, true);
                return;
            }

            // Both flags are scanned in one pass; duplicate entries do not change the result.
            boolean hasVipType = false;
            boolean hasDoubleType = false;
            if (vipTip.getVipTypeDisplayArrayList() != null) {
                ArrayList<VipTypeDisplay> vipTypeDisplays = vipTip.getVipTypeDisplayArrayList();
                for (int j = 0; j < vipTypeDisplays.size(); j++) {
                    if (vipTypeDisplays.get(j).typeId == VIP_TYPE_ID)
                        hasVipType = true;

                    if (vipTypeDisplays.get(j).typeId == FUN_TYPE_ID)
                        hasDoubleType = true;
                }
            }

            // Locked content is checked before the type ids but after LannoNia data.
            if (vipTip.lockContent == 1) {
                showMaskLayer(18, true);
                return;
            }


            // Example: ids 1 and 13 both present gives mask 15 even if buy data fields are set.
            if (hasVipType && hasDoubleType) {
                showMaskLayer(15, true);
            } else if (vipTip.mQiyiComBuyData != null) {
                // When the second buy-data field is set: audio mode with trial listening gives 25,
                // anything else 27.
                int type = mCommonVideoPlayerModel.isAudioMode() && mCommonVideoPlayerModel.isInTrailListeningState() ?
                        25 : 27;

                showMaskLayer(type, true);


            } else if (vipTip.buyCommonData != null) {
                showMaskLayer(20, true);

            } else if (TextUtils.equals("0", vipTip.vipContentType)) {
                // The remaining content types map "0" to 8, "1" to 14 and "6" to 16; any other
                // value or a null vipTip gives 32.
                showMaskLayer(8, true);
            } else if (TextUtils.equals("1", vipTip.vipContentType)) {
                showMaskLayer(14, true);
            } else if (TextUtils.equals("6", vipTip.vipContentType)) {
                showMaskLayer(16, true);
            } else {
                showMaskLayer(32, true);
            }

        } else {
            showMaskLayer(32, true);
        }
        // Skipped by the two early returns above.
        showMaskLayer(21, false);
    }

    /**
     * Uses the same (type, VIP) pairs as closeShare: 101 with VIP or 301 without starts master
     * play here; 101 without VIP or 301 with VIP snapshots, broadcasts 2010 and finishes. Other
     * types do nothing.
     */
    @Override
    public void startProject(int projectType) {
        if (projectType == 101 && PlayerState.isVip || projectType == 301 && !PlayerState.isVip) {
            mProjectType = 101;
            startMasterPlay();
        }

        if (projectType == 101 && !PlayerState.isVip || projectType == 301 && PlayerState.isVip) {
            synPlayData();
            ArcBroadcastMsgManager.getInstance().sendMsg(2010);
            mActivityRef.get().finish();
        }
    }

    /**
     * The callback is held until voiceShareCallback answers; the project type is set to 201 before
     * starting.
     */
    @Override
    public void startShare(Callback2 callback) {
        this.callback = callback;
        mProjectType = 201;
        startMasterPlay();
    }

    /**
     * Stops the active model, then sets the window's secure flag to false when canRecordScreen
     * returns false for the current info.
     */
    @Override
    public void stopPlayback(boolean stopCore) {
        if (mCommonVideoPlayerModel != null) {
            mCommonVideoPlayerModel.stopPlayback(stopCore);
        }
        // Requires a live activity when recording is not allowed, since getActivity() is used
        // without a check.
        if (!PlayerInfoUtils.canRecordScreen(getPlayerInfo())) {
            ScreenRecordHelper.setSecureFlag(getActivity().getWindow(), false);
        }
    }

    @Override
    public void switchDolbyFail() {
        mLandscapePresenter.switchDolbyFail();
    }

    /**
     * Without a panel presenter, the update is retried once after 1000 ms on the UI thread and
     * skipped if there is still no panel.
     */
    @Override
    public void updateAlbumAndNextBtn() {
        Log.i(TAG, "updateAlbumAndNextBtn: mCommonPanelPresenter: " + mCommonPanelPresenter);
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.updateAlbumAndNextBtn();
        } else {
            Log.i(TAG, "updateAlbumAndNextBtn: UIThread -----  mCommonPanelPresenter: " + mCommonPanelPresenter);
            // A single retry; nothing further happens if the panel is still missing.
            UIThread.getInstance().executeDelayed(() -> {
                if (mCommonPanelPresenter != null) {
                    mCommonPanelPresenter.updateAlbumAndNextBtn();
                }
            }, 1000);
        }
    }

    /**
     * Switches UI between audio and video mode: the screen stays on only in video mode, the model
     * is muted and its play counter updated, PiP follows, and on audio-navigation devices
     * navigation is shown 100 ms later.
     */
    @Override
    public void updateAudioModeUI(boolean isAudioMode) {
        // !isAudioMode keeps the screen on for video and lets it turn off in audio mode.
        ScreenLockHelper.setScreenOn(getActivity(), !isAudioMode, ScreenLockHelper.defaultCode);
        if (mCommonVideoPlayerModel != null) {
            mCommonVideoPlayerModel.getAudioModeRepository().setMute2(isAudioMode);
            mCommonVideoPlayerModel.upVVByAudioMode(isAudioMode);
        }

        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateAudioModeUI(isAudioMode);
        }

        if (mPipPresenter != null) {
            boolean backExitMove = !isAudioMode;
            mPipPresenter.updatePipParams(backExitMove);
        }

        // Delayed so the layout change finishes before system bars are shown.
        if (DeviceFeatures.isAudioNavigation() && isAudioMode) {
            mHandler.postDelayed(this::showNavigation, 100);
        }
    }

    /**
     * Updates the piece panel's tip, then refreshes the landscape text for tip types 3, 6 and 4. A
     * null tip throws NullPointerException at getType, which lands in the catch.
     */
    @Override
    public void updateBottomTips(Tip tip) {
        if (tip != null) {
            Log.i(TAG, "updateBottomTips " + tip.getType() + " Duration " + tip.showDuration() + " desc " + tip.getDescription() + " class " + tip.getClass().getName());
        }
        try {
            if (mPiecePresenter != null) {
                mPiecePresenter.updateBottomTips(tip);
            }

            if (mLandscapePresenter == null) {
                return;
            }

            // Other types only update the piece panel.
            if (tip.getType() == 3) {
                mLandscapePresenter.refreshBottomComponentText();
            } else if (tip.getType() == 6) {
                mLandscapePresenter.refreshLandscapeBottomText();
            } else if (tip.getType() == 4) {
                mLandscapePresenter.showLandscapeComponentText16384();
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();

        }
    }

    @Override
    public void updateDolbyChangeProgress(int progress) {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateDolbyChangeProgress(progress);
        }
    }

    @Override
    public void updateOnlyYouLayout() {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateOnlyYouLayout();
        }
    }

    @Override
    public void updateOnlyYouProgress() {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateOnlyYouProgress();
        }
    }

    /**
     * Refreshes the play button, speaker data readiness, speed mask, PiP and the screen-record
     * flag to match the new state.
     */
    @Override
    public void updatePlayState(boolean isPlaying) {
        try {
            if (mLandscapePresenter != null) {
                mLandscapePresenter.updatePlayButtonState(isPlaying);
            }
            SpeakerPlayerDataCenter.getInstance().setDataReady(isPlaying);
            if (mCarSpeedManager != null) {
                mCarSpeedManager.startDispatch();
                mCarSpeedManager.updatePlayBtn(isPlaying);
            }
            // Auto PiP parameters follow the playing state unless audio mode is on.
            setAutoPipMode(isPlaying);
            if (mPipPresenter != null) {
                mPipPresenter.refreshPipParams(isPlaying);
            }

            if (isPlaying) {
                ScreenRecordHelper.applyScreenRecordFlag(getActivity().getWindow(), getPlayerInfo());
            }
        } catch (Exception e) {
            if (Logger2.isDebugMode()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void updateRightPanel() {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateRightPanel();
        }
    }

    @Override
    public void updateSpeedBtn(int speed) {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateSpeedButton(speed);
        }
    }

    /**
     * Forwards both degree values to the panel's seekToProgress.
     */
    public void updateSpeedBtnEnable(int nowDegree, int targetDegree) {
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.seekToProgress(nowDegree, targetDegree);
        }
    }

    @Override
    public void updateYueyinChangeProgress(int progress) {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateYueyinChangeProgress(progress);
        }
    }

    /**
     * Clears the forced pause so the next start and focus request behave normally.
     */
    public void userRequestPlay() {
        mForcePause = false;
    }

    /**
     * Answers the pending share callback once and clears it.
     */
    @Override
    public void voiceShareCallback(IQYSResponse iqySResponse) throws android.os.RemoteException {
        if (callback != null) {
            callback.onResponse(iqySResponse);
            callback = null;
        }
    }

    /**
     * Receives focus changes for this source: gain restores volume and resumes after a transient
     * pause, loss and transient loss pause, duck lowers the volume to a quarter.
     */
    private final AudioFocusCoordinator.AudioFocusListener mAudioFocusListener = new AudioFocusCoordinator.AudioFocusListener() {
        @Override
        public void onAudioFocusGain() {
            try {
                Log.i(TAG, "audioFocusListener onAudioFocusGain");
                isLostAudioFocus = false;
                // A non-zero saved volume means a duck happened; it is written back and reset to
                // 0.
                if (mCurrentVolume != 0) {
                    if (getVideoPlayerModel() != null) {
                        Log.i(TAG, "onAudioFocusGain restore volume: " + mCurrentVolume);
                        //恢复音量
                        getVideoPlayerModel()
                                .setVolume(mCurrentVolume, mCurrentVolume);
                        mCurrentVolume = 0;
                    }
                }
                if (mIsPausedbyAFLossTransient) {
                    mIsPausedbyAFLossTransient = false;

                    // On special audio devices a pause whose request priority is 5 is not resumed;
                    // every other case calls start.
                    if (!DeviceFeatures.isSpecialAudioDevice() ||
                            getVideoPlayerModel().getPauseRequestParam() == null ||
                            getVideoPlayerModel().getPauseRequestParam().getPriority() != 5) {
                        // The flag makes start skip the focus request while the gain is being
                        // handled, then is cleared.
                        mIsOnAudioFocusGain = true;
                        start(RequestParamFactory.createForSource(64));
                        mIsOnAudioFocusGain = false;
                    }

                }
            } catch (Exception e) {
                if (Logger2.isDebugMode()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }

        // Marks focus lost and the transient flag even when nothing is playing, so a later gain
        // calls start; only an actual playing state is paused.
        @Override
        public void onAudioFocusLoss() {
            try {
                Log.i(TAG, "audioFocusListener onAudioFocusLoss" + VideoPlayerPresenter.this.isPlaying());
                isLostAudioFocus = true;
                VideoPlayerPresenter.this.mIsPausedbyAFLossTransient = true;
                if (DeviceFeatures.isSoftMuteDevice()) {
                    isNeedMute = false;
                }

                // Reads isPlaying through the presenter, which handles a missing model.
                if (VideoPlayerPresenter.this.isPlaying()) {
                    VideoPlayerPresenter.this.pause(RequestParamFactory.createForSource(64));
                }
                isNeedMute = true;
            } catch (Exception e) {
                if (Logger2.isDebugMode()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }

        // Same as a full loss, except isPlaying is read straight from the active model.
        @Override
        public void onAudioFocusLossTransient() {
            try {
                Log.i(TAG, "audioFocusListener onAudioFocusLossTransient");
                //失去音频焦点
                isLostAudioFocus = true;
                VideoPlayerPresenter.this.mIsPausedbyAFLossTransient = true;//中途暂停，获取焦点后再开启播放
                if (DeviceFeatures.isSoftMuteDevice()) {
                    isNeedMute = false;
                }
                if (VideoPlayerPresenter.this.mCommonVideoPlayerModel.isPlaying()) {
                    VideoPlayerPresenter.this.pause(RequestParamFactory.createForSource(64));
                }
                isNeedMute = true;
            } catch (Exception e) {
                if (Logger2.isDebugMode()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }

        // Lowers the player volume to a quarter instead of pausing, unless the device is a special
        // audio device or Bluetooth reports a non-zero state.
        @Override
        public void onAudioFocusLossDuck() {
            try {
                Log.i(TAG, "audioFocusListener onAudioFocusLossDuck");
                //下降音量
                if (DeviceFeatures.isSpecialAudioDevice()) {
                    return;
                }
                // Bluetooth state 0 is the only state in which ducking goes ahead.
                if (DeviceFeatures.isBluetoothAudio()) {
                    int state = RalroVexService.getInstance().getBluetoothState();
                    Log.i(TAG, "onAudioFocusChange() bluetoothStatus: " + state);
                    if (state != 0) {
                        return;
                    }
                }

                // Ducking is not a loss, so focus is still counted as held.
                isLostAudioFocus = false;
                if (VideoPlayerPresenter.this.getVideoPlayerModel() == null) {
                    return;
                }
                // The current volume is saved so focus gain can restore it.
                mCurrentVolume = PlayTools.getVolume();
                // Integer division: 12 becomes 3, and any volume below 4 becomes 0.
                int volume = mCurrentVolume / 4;
                Log.i(TAG, "onAudioFocusLossDuck volume: " + volume + " mCurrentVolume: " + mCurrentVolume);
                getVideoPlayerModel().setVolume(volume, volume);// 设置播放器的音量
            } catch (Exception e) {
                if (Logger2.isDebugMode()) {
                    throw e;
                }
                e.printStackTrace();
            } finally {
                // Runs even after the early returns above, so the media session is always told
                // about the loss.
                PlayerController controller = MediaSessionFactory.getInstance().createSession(getActivity());
                if (controller != null) {
                    controller.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
                }
            }
        }
    };

    /**
     * Helper for generic motion and touch events: dispatch forwards events until cancel is called,
     * after which they are dropped.
     */
    private class EventDispatcher {
        private MotionEvent lastEvent;
        private boolean dirty;

        /**
         * After cancel every event is dropped; there is no reset of the flag.
         */
        public void dispatch(MotionEvent event) {
            if (dirty) {
                return;
            }

            lastEvent = event;
            onTouchEvent(event);
        }

        public void onGenericMotion(MotionEvent event) {
            if (mCommonPanelPresenter != null) {
                mCommonPanelPresenter.onGenericMotion2(event);
            }
        }

        /**
         * Marks the dispatcher cancelled and, if an event was seen, sends a synthetic
         * ACTION_CANCEL at the last position.
         */
        public void cancel() {
            dirty = true;
            if (lastEvent == null)
                return;

            // The synthetic cancel keeps the last down time and adds 10 ms to the last event time,
            // at the same coordinates and meta state.
            MotionEvent motionEvent = MotionEvent.obtain(lastEvent.getDownTime(),
                    lastEvent.getEventTime() + 10,
                    MotionEvent.ACTION_CANCEL,
                    lastEvent.getX(),
                    lastEvent.getY(),
                    lastEvent.getMetaState());

            onTouchEvent(motionEvent);
        }
    }

    /**
     * Runs the wrapped job only while the target is still reachable; the weak reference means a
     * pending post does not keep the target alive.
     */
    private static class WeakRunnable<T> implements Runnable {
        private WeakReference<T> targetRef;
        private Runnable realRunnable;

        public WeakRunnable(T target, Runnable realRunnable) {
            targetRef = new WeakReference<>(target);
            this.realRunnable = realRunnable;
        }

        @Override
        public void run() {
            // A collected target, or a null job, makes run do nothing.
            if (targetRef.get() != null) {
                if (realRunnable != null) {
                    realRunnable.run();
                }
            }
        }
    }
}

/*
 * Runs one video player for a page. Commands pass through StateManager, which decides whether they
 * are allowed and then calls the inner CoreProxy to act on the PlayerCoreWrapper. Core events come
 * back as the public methods below; they update cached fields and post messages to
 * NotifyListenerHandler, which delivers them to the single listeners, while state visitors and ad
 * listeners are called directly. A play runs doPlay, then the validity checks, initPlayerCore, a
 * play-info request for online videos, and finally the state machine's playback, which hands the
 * movie request to the core. Most core calls are guarded by a null check, because mCore is null
 * whenever no core exists.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import app.ads.PlayVVSource;
import app.ads.VVCollector;
import app.capture.ConvertListener;
import app.log4.PlayerLog;
import app.player.model.RenderEffectInfo;
import app.player.model.VideoRequest;
import app.player2.PlayErrorHandler;
import app.preload.PreloadOptions;
import app.tallara.PlayEvent;
import app.tallara.PlayRecorder;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.core.BigCoreBizEventInvoker;
import com.iqiyi.video.qyplayersdk.core.CoreEngine;
import com.iqiyi.video.qyplayersdk.core.PlayerCallback;
import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.core.view.VideoSurface;
import com.iqiyi.video.qyplayersdk.cupid.AdCountDownProvider;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.interceptor.IDoPlayInterceptor;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IBusinessLogicListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICupidAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IFeedPreloadListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;
import com.iqiyi.video.qyplayersdk.player.listener.ILiveListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnBufferingUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnCompletionListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorInterceptor;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnInitListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartWithParamListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnPreparedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnRemoveLoadingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnTrackInfoUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnVideoSizeChangedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayDataListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerHandlerListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerRecordInvoker;
import com.iqiyi.video.qyplayersdk.player.listener.IPreloadSuccessListener;
import com.iqiyi.video.qyplayersdk.player.listener.ISurfaceListener;
import com.iqiyi.video.qyplayersdk.player.listener.ITrialWatchingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;
import com.iqiyi.video.qyplayersdk.player.listener.InnerBussinessListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.StateManager;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.iqiyi.videoview.player.IWaterMarkController;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.velreren.vertical.player.model.PlayerRate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import contentbuy.ContentBuy;
import error.PlayerErrorV2;
import interceptor.ContentBuyInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.velreren.basecard.common.utils.StringUtils2;
import org.teldetix.video.mode.TrialWatchingData;
import org.velreren.android.coreplayer.bigcore.DLController;

import player.config.ControlConfigObserver;
import player.config.PlayerConfigManagerImpl;
import player.control3.PlaybackControl;
import player.control3.ViewListener;
import player.core.PlayerCoreWrapper;
import player.movie.PlayerMovieBuilder;
import playerstate.PlayerContext;
import statistics.StatisticBizInjector;

/**
 * The media player behind QYVideoView. It owns the state machine (StateManager), the player core
 * and its render view (PlayerCoreWrapper), the ad module (IQYAd) and the main-thread listener
 * delivery (NotifyListenerHandler). Commands from QYVideoView pass through the current state,
 * which decides whether they are allowed; the state then asks the inner proxy to do the work on
 * the core. Core events come back through PlayerCoreCallbackImpl and go out to the listeners.
 * After release() the core, the ad and the listeners are gone and commands do nothing.
 */
public class PlayerFacade implements PlayerCommandReceiver, PlayerStateListenerHolder, AdListenerHolder,
        PlayerViewHost {

    /** Core type of the big (native) core; any other type plays on the system core. */
    private static final int CORE_TYPE_BIG = 1;
    /**
     * Core type used whenever the kernel is not valid or is the system one; switchToSystemCore
     * also forces it for the rest of this player's life.
     */
    private static final int CORE_TYPE_SYSTEM = 4;

    /**
     * Player id handed to the state manager, the core, the callbacks and the progress task, and
     * put into the log tag so the lines of several players can be told apart.
     */
    private final String mId;
    private final String TAG;

    /**
     * Cleared by release(); the core and the ad are built with it, which is why
     * constructPlayerCore refuses to run once mReleased is set.
     */
    private Context mContext;
    /**
     * Container the core's render view is attached to; setParentAnchor replaces it and release()
     * clears it, after which getWaterMarkLy returns null.
     */
    private ViewGroup mParentView;
    /**
     * The ad module is only initialised once this is non-null; until then initAd leaves mAdInited
     * false and setAdParentContainer finishes the setup.
     */
    private ViewGroup mAdParentContainer;
    /**
     * Timing recorder: doPlay opens the "doPlay" event and onPrepared closes it, and
     * constructPlayerCore brackets core creation with "createCore".
     */
    private final PlayRecorder mRecorder;
    private IPassportAdapter mPassportAdapter;
    private IDoPlayInterceptor mDoPlayInterceptor;
    private IPlayerRecordAdapter mPlayerRecordAdapter;
    private IDeviceInfoAdapter mDeviceInfoAdapter;
    /**
     * Play-info helper for the current play; each request cancels the one before, and
     * constructPlayerCore and switchToSystemCore replace it when the core type changes, since a
     * VPlayHelper is built for one core type.
     */
    private IVPlay mVPlay;
    private PlayerConfigManagerImpl mConfigManager;
    private ContentBuy mContentBuy;
    private IQYAd mAd;
    /**
     * True once ad.init has run with a container; setAdParentContainer uses it to choose between a
     * first init and a container update.
     */
    private boolean mAdInited;

    private final StateManager mStateManager;
    /**
     * The one proxy passed to every StateManager call; the current state decides whether to call
     * into it.
     */
    private final CoreProxy mProxy = new CoreProxy();
    /**
     * Holds the single listeners and delivers posted messages to them; sendNotify is the path most
     * events take to reach it.
     */
    private NotifyListenerHandler mNotifyHandler;
    private ScheduledAsyncTask mScheduler;
    /**
     * Null before constructPlayerCore and after releaseCoreInternal; most readers check for null
     * and fall back to 0, null or doing nothing.
     */
    private PlayerCoreWrapper mCore;
    private PlayerCoreCallbackImpl mCoreCallback;
    private AdInvokerImpl mAdInvoker;
    private PreloadInvokerImpl mPreloadInvoker;
    /**
     * Started when playback starts or the movie renders, and stopped on pause, stop, completion,
     * error, core release and player release.
     */
    private VideoProgressChangeTask mProgressTask;
    private TrialController mTrialController;
    private PlayErrorHandler mErrorHandler;
    /**
     * Relays the page lifecycle (start, resume, pause, stop, destroy) to the ad module, which
     * receives it in initAd.
     */
    private final ActivityLifecycleObservable mActivityObservable = new ActivityLifecycleObservable();

    /**
     * Copy-on-write lists so a callback loop can run while a listener adds or removes itself; the
     * add methods keep them free of duplicates.
     */
    private final List<PlayerStateVisitor> mStateVisitors = new CopyOnWriteArrayList<>();
    private final List<AdPlayerListener> mAdListeners = new CopyOnWriteArrayList<>();
    /**
     * Observers added through setPlayerListener(ControlConfigObserver), remembered so that
     * release() can unregister each of them from the config manager.
     */
    private final List<ControlConfigObserver> mControlObservers = new CopyOnWriteArrayList<>();

    /**
     * Volatile because core callbacks and play-info answers may read it off the main thread;
     * release() sets it and nothing sets it back to false.
     */
    private volatile boolean mReleased;
    /**
     * CORE_TYPE_BIG or CORE_TYPE_SYSTEM; it picks the VPlay helper, the play-info interceptor and
     * whether the big-core snapshot and zoom are offered.
     */
    private int mCoreType;
    /**
     * Set by switchToSystemCore; from then on constructPlayerCore no longer asks the kernel again,
     * so the player stays on the system core.
     */
    private boolean mSystemCoreForced;
    /**
     * Set by prepareLazyPlay and cleared at the end of each doPlay that reaches the state machine.
     */
    private boolean mLazyPlayPrepared;

    /**
     * Play data exactly as the caller gave it, kept even when it fails the checks; mPlayData holds
     * the checked and merged version.
     */
    private PlayData mOriginPlayData;
    /**
     * Compared by identity in the play-info callback: an answer whose request data is no longer
     * this object belongs to an older play and is dropped.
     */
    private PlayData mPlayData;
    private volatile PlayerInfo mPlayerInfo;
    /**
     * Session id of the current play, taken from the play data or, when that is empty, the
     * System.nanoTime() value at doPlay.
     */
    private String mSessionId = "";
    private VPlayResponse mVPlayResponse;

    /**
     * Next video set by preload or setNextMovie; startNextMovie consumes it and cancelNextMovie
     * drops it.
     */
    private PlayData mNextPlayData;
    private PlayerInfo mNextPlayerInfo;
    private NextVideoProvider mNextVideoProvider;
    private PreloadOptions mPreloadOptions;
    private IVPlay mPreloadVPlay;

    /**
     * Rate list cached by CoreProxy.getNullableBitRateInfo; cleared on each playback, rate change,
     * core reset, core event and refresh() so the next read asks the core.
     */
    private BitRateInfo mBitRateInfo;
    private Subtitle mCurrentSubtitle;
    /**
     * Speed in percent; stored even without a core, so getPlaySpeed reports the last value asked
     * for.
     */
    private int mPlaySpeed = 100;
    private int mCurrentAudioMode;
    private int mMuteType;
    private boolean mAutoRateMode;
    private boolean mSeeking;
    /**
     * Seeking is allowed by default; setEnableSeek(false) makes seekTo ignore every call until it
     * is turned on again.
     */
    private boolean mEnableSeek = true;
    private boolean mLoading;
    private boolean mCompleted;
    private boolean mRenderStarted;
    private boolean mPlayingInBackground;
    private boolean mPlayBackgroundInAdvance;
    private boolean mPipMode;
    private boolean mAudioModeAd;
    private boolean mDegradeGpu;
    private boolean mZoomControlling;
    /**
     * By default the core's view is stopped when the page stops, unless the player is playing in
     * the background.
     */
    private boolean mRemoveSurfaceOnActivityStop = true;
    private boolean mSleeping;
    private int mBufferPercent;
    /**
     * Last size reported by the core, kept so tryRefreshVideoSizeChanged can replay it; both stay
     * 0 until the first size change.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mRenderType;
    private float mSurfaceFrameRate;
    private String mMultiResId;
    private String mLiveMessage;
    /**
     * When above 0 it wins over the trial controller's duration in getLiveTrialWatchingLeftTime.
     */
    private long mLiveTrialWatchingLeftTime;
    /**
     * Parsed from the live message of kind 1 in setLiveMessage; it keeps its previous value when
     * the text is not a number.
     */
    private long mEpgServerTime;
    private Pair<Integer, Integer> mSubtitleMargin;
    private int mSubtitleBottomOffset;

    private IPlayerRecordInvoker mPlayerRecordInvoker;
    private IFeedPreloadListener mFeedPreloadListener;
    private IAdBusinessListener mAdBusinessListener;
    private IAdClickedListener mAdClickedListener;
    private IAdCommonParameterFetcher mAdCommonParameterFetcher;
    private IInteractADListener mInteractADListener;
    private IMaskLayerDataSource mMaskLayerDataSource;
    private IWaterMarkController mWaterMarkController;
    private VideoSurface.PreLogicListener mPreLogicListener;
    private ViewListener mAudioTrackInterceptor;
    private ContentBuyInterceptor mContentBuyInterceptor;
    private PlayerCallback mVPlayInterceptor;
    private PlayerCallback mBigCoreVPlayInterceptor;
    private PlayerCallback mSystemCoreVPlayInterceptor;
    private BigCoreBizEventInvoker mBigCoreBizEventInvoker;
    private StatisticBizInjector mStatisticBizInjector;
    private VVCollector mVVCollector;
    private PlayVVSource mPlayVVSource;
    private PlaybackControl mStartPauseInterceptor;
    private OverlayHint mPlayerListener;
    private IPlayRecordTimeListener mPlayRecordTimeListener;
    private QYAdDataSource mAdDataSource;

    /** Statistics the host adds for this play, by numeric key (updateStatistics). */
    private final Map<Integer, String> mStatistics = new ConcurrentHashMap<>();
    /** Statistics by name: vv2 fields, new data, business data, new business data and qos. */
    private final Map<String, String> mStatistics2 = new ConcurrentHashMap<>();
    /**
     * Four more per-play maps by name; all of them, with mStatistics, are emptied by
     * resetPlayState at the start of each play.
     */
    private final Map<String, String> mStatistics2New = new ConcurrentHashMap<>();
    private final Map<String, String> mBizStatistics = new ConcurrentHashMap<>();
    private final Map<String, String> mBizNewStatistics = new ConcurrentHashMap<>();
    private final Map<String, String> mQosData = new ConcurrentHashMap<>();
    /**
     * Wall-clock milliseconds at which playback last started, or 0 while no span is open;
     * accumulatePlayedTime folds the open span into mPlayedDuration.
     */
    private long mPlayStartTime;
    /**
     * Milliseconds played in this play so far, pauses left out; saveRc and retrievePlayDuration
     * add the open span to it when they read it.
     */
    private long mPlayedDuration;

    /**
     * Nothing is played here: the core is built on the first play (or on the state machine's
     * request). recordAdapter, deviceInfoAdapter and vPlay may be null; a null vPlay uses
     * VPlayHelper.
     */
    public PlayerFacade(Context context, ViewGroup parentView, ViewGroup adParentContainer,
                        PlayRecorder recorder, IPassportAdapter passportAdapter,
                        IDoPlayInterceptor doPlayInterceptor, IPlayerRecordAdapter recordAdapter,
                        IDeviceInfoAdapter deviceInfoAdapter, IVPlay vPlay,
                        PlayerConfigManagerImpl configManager, ContentBuy contentBuy, PlayData playData,
                        IQYAd ad, String id) {
        // Fields are set first because kernelCoreType, the helpers and initAd below read them.
        this.mId = id;
        // Every log line of this player starts with this tag, which carries the player id.
        this.TAG = "{Id:" + id + "} {PlayerFacade}";
        this.mContext = context;
        this.mParentView = parentView;
        this.mAdParentContainer = adParentContainer;
        this.mRecorder = recorder;
        this.mPassportAdapter = passportAdapter;
        this.mDoPlayInterceptor = doPlayInterceptor;
        this.mPlayerRecordAdapter = recordAdapter;
        this.mDeviceInfoAdapter = deviceInfoAdapter;
        // the play-info service answers for the core that plays: the system core's answer
        // carries the addresses it plays from
        mCoreType = kernelCoreType();
        // A null vPlay gets a helper for the core type just found; a vPlay the caller supplies is
        // kept even if the core type changes later.
        this.mVPlay = vPlay != null ? vPlay : new VPlayHelper(mCoreType);
        // With no manager given, a fresh PlayerConfigManagerImpl supplies the config that
        // getPlayerConfig and getControlConfig read.
        this.mConfigManager = configManager != null ? configManager : new PlayerConfigManagerImpl();
        this.mContentBuy = contentBuy;
        this.mOriginPlayData = playData;

        // The state machine gets this facade as its command receiver, so the PlayerCommandReceiver
        // methods below are its callbacks.
        mStateManager = new StateManager(this, id);
        mScheduler = new HandlerTaskScheduler(PlayerContext.getInstance());
        mNotifyHandler = new NotifyListenerHandler(id);
        // The content buy object is also the handler's error handler; setContentBuy later keeps
        // the two in step.
        mNotifyHandler.errorHandler = contentBuy;
        // The handler is given the current control config before it registers, so it holds the
        // right values before any change is reported.
        mNotifyHandler.notifyConfigChanged(getControlConfig());
        mConfigManager.registerControlObserver(mNotifyHandler);
        // The helpers below each keep a reference to this facade and call back into it.
        mCoreCallback = new PlayerCoreCallbackImpl(this, id);
        mAdInvoker = new AdInvokerImpl(this);
        mPreloadInvoker = new PreloadInvokerImpl(this);
        mProgressTask = new VideoProgressChangeTask(this, new HandlerTaskScheduler(PlayerContext.getInstance()), id);
        mTrialController = new TrialController(this);
        mErrorHandler = new PlayErrorHandler(this);
        // Runs last because initAd calls mAdInvoker.setAd, which needs the invoker built just
        // above.
        initAd(ad);
    }

    /** The big core when a kernel other than the system player ("4") is in use. */
    private static int kernelCoreType() {
        // The kernel is asked each time, so the answer can change once the library finishes
        // loading.
        DLController controller = DLController.getInstance();
        // E.g. a valid kernel that is not the system core gives CORE_TYPE_BIG; an invalid kernel,
        // or a valid system one, gives CORE_TYPE_SYSTEM.
        return controller.isCurrentKernelValid() && !controller.isSystemCore() ? CORE_TYPE_BIG : CORE_TYPE_SYSTEM;
    }

    /**
     * The ad is set up once it has a container to draw in; without one it waits for
     * setAdParentContainer.
     */
    private void initAd(IQYAd ad) {
        mAd = ad;
        // Cleared first so an ad set without a container is marked as still waiting for one.
        mAdInited = false;
        // The invoker gets the ad, null included, so the ad commands it forwards always reach the
        // current ad.
        mAdInvoker.setAd(ad);
        if (ad != null && mAdParentContainer != null) {
            // The facade itself fills two of the host arguments, and the ad reads its config from
            // the current player config.
            ad.init(mContext, mAdParentContainer, mAdInvoker, this, mActivityObservable, this,
                    getAdConfig());
            mAdInited = true;
        }
    }

    // ---------------------------------------------------------------------------------------
    // The proxy the states drive.
    // ---------------------------------------------------------------------------------------

    /**
     * Does the work on the core without state checks; only the state machine calls it.
     */
    private final class CoreProxy implements QYMediaPlayerProxy {

        @Override
        public void init() {
            // Building the core is all init does; constructPlayerCore returns at once if a core
            // already exists.
            constructPlayerCore();
        }

        @Override
        public void playback(PlayData playData) {
            // The core may have been released since init, so it is built again here; after
            // release() constructPlayerCore builds nothing.
            if (mCore == null) {
                constructPlayerCore();
            }
            // Per-movie flags are cleared before the new movie is handed over, so isCompleted,
            // isRenderStartCallBack and the cached rates stop describing the old video.
            mCompleted = false;
            mRenderStarted = false;
            mBitRateInfo = null;
            // The request combines the session id, the ad's current vv id (0 without an ad), the
            // play data, the current player info and the control config.
            VideoRequest movie = PlayerMovieBuilder.buildPlayerMovie(mSessionId, getCurrentVvId(), playData,
                    mPlayerInfo, null, getControlConfig());
            mCore.setListener2(movie);
            mRecorder.recordEvent("corePlayback");
        }

        @Override
        public void start() {
            if (mCore != null) {
                mCore.start();
            }
            // The start time is only taken while no span is open, so a second start without a
            // pause does not lose the time already played.
            if (mPlayStartTime == 0) {
                mPlayStartTime = System.currentTimeMillis();
            }
        }

        @Override
        public void pause() {
            if (mCore != null) {
                mCore.pause();
            }
            // The played span is closed even without a core, so retrievePlayDuration stops
            // counting during a pause.
            accumulatePlayedTime();
        }

        @Override
        public void stopPlayback() {
            // Progress stops first, and the record is saved while the core still holds its
            // position, before the core is stopped.
            mProgressTask.stopRefresh();
            saveRc(false);
            // The open span is closed after saveRc, which computes the played time including the
            // open span on its own.
            accumulatePlayedTime();
            if (mCore != null) {
                mCore.stop();
            }
        }

        @Override
        public void releasePlayerCore() {
            releaseCoreInternal();
        }

        @Override
        public long getDuration() {
            // Without a core the duration and position read as 0 and the video info as null.
            return mCore != null ? mCore.getDuration() : 0;
        }

        @Override
        public long getCurrentPosition() {
            return mCore != null ? mCore.getCurrentPosition() : 0;
        }

        @Override
        public QYVideoInfo getVideoInfo() {
            return mCore != null ? mCore.getVideoInfo() : null;
        }

        @Override
        public List<PlayerRate> getRestrictedRates() {
            return mCore != null ? mCore.getRateList() : null;
        }

        @Override
        public BitRateInfo getNullableBitRateInfo(boolean refresh) {
            // With refresh false a cached value wins; with refresh true, or with nothing cached,
            // the core is asked again.
            if (!refresh && mBitRateInfo != null) {
                return mBitRateInfo;
            }
            if (mCore == null) {
                return null;
            }
            List<PlayerRate> all = mCore.getSupportRates();
            // An empty or missing rate list returns null and leaves any older cached value as it
            // was.
            if (all == null || all.isEmpty()) {
                return null;
            }
            // The list is copied into a new ArrayList, so the cache does not share the core's
            // list; the current rate is read at the same moment.
            mBitRateInfo = new BitRateInfo(mCore.getRate(), new ArrayList<>(all));
            return mBitRateInfo;
        }

        @Override
        public SubtitleInfo getNullableSubtitleInfo() {
            return mCore != null ? mCore.getSubtitleInfo() : null;
        }

        @Override
        public AudioTrackInfo getNullableAudioTrackInfo() {
            return mCore != null ? mCore.getAudioTrackInfo() : null;
        }
    }

    /**
     * E.g. a start at 10000 ms and a pause at 25000 ms add 15000 ms; a second call adds nothing,
     * since the start time is then 0.
     */
    private void accumulatePlayedTime() {
        if (mPlayStartTime > 0) {
            mPlayedDuration += System.currentTimeMillis() - mPlayStartTime;
            mPlayStartTime = 0;
        }
    }

    private void releaseCoreInternal() {
        // Progress stops before the core goes, so no tick reads a released core.
        mProgressTask.stopRefresh();
        PlayerCoreWrapper core = mCore;
        if (core != null) {
            // Unregistered before release so config changes stop reaching a core that is going
            // away; mCore is nulled even when there was no core.
            mConfigManager.unregisterControlObserver(core);
            core.release();
            core.dispose();
        }
        mCore = null;
    }

    // ---------------------------------------------------------------------------------------
    // PlayerCommandReceiver: what the state machine asks of the player.
    // ---------------------------------------------------------------------------------------

    /**
     * Builds the core and its render view in the parent view, once. The core type is the big
     * core when its library is ready, otherwise the system core.
     */
    @Override
    public void constructPlayerCore() {
        // Returns at once when a core exists or after release, so repeated calls build at most one
        // core.
        if (mCore != null || mReleased) {
            return;
        }
        // Once the core library has loaded and the system core is not forced, the kernel is
        // checked again; a changed type swaps the play-info interceptor to the one stored for that
        // type.
        if (!mSystemCoreForced && DLController.getInstance().isLibLoadDone()) {
            int coreType = kernelCoreType();
            if (coreType != mCoreType) {
                mCoreType = coreType;
                mVPlayInterceptor = coreType == CORE_TYPE_BIG ? mBigCoreVPlayInterceptor : mSystemCoreVPlayInterceptor;
                // Only a helper the player built itself is replaced; its pending request is
                // cancelled first, and a caller's IVPlay stays as given.
                if (mVPlay instanceof VPlayHelper) {
                    mVPlay.cancel();
                    mVPlay = new VPlayHelper(coreType);
                }
            }
        }
        mRecorder.recordBeginEvent("createCore");
        // The wrapper is built with the callback, the parent view and the control config, then the
        // core of the chosen type is created in it.
        mCore = new PlayerCoreWrapper(mContext, mCoreCallback, mParentView, getControlConfig(), mId);
        mCore.createCore(mContext, mCoreType);
        // Registered so later control config changes reach the core; releaseCoreInternal
        // unregisters it.
        mConfigManager.registerControlObserver(mCore);
        // Listeners set before the core existed are applied now, since their setters can only
        // reach a core that already exists.
        if (mPreLogicListener != null) {
            mCore.setPreLogicWithVideoSizeChange(mPreLogicListener);
        }
        if (mAudioTrackInterceptor != null) {
            mCore.setViewListener(mAudioTrackInterceptor);
        }
        mRecorder.recordEndEvent("createCore");
    }

    @Override
    public void onCoreReleasing(BaseState state) {
        // Frees the core first, then tells the state machine the release is finished so it can
        // leave the releasing state.
        releaseCoreInternal();
        mStateManager.onReleaseFinish();
    }

    @Override
    public void onStopped(BaseState state) {
        // Progress stops, the visitors hear the stopped state, then the listeners get the stopped
        // message.
        mProgressTask.stopRefresh();
        onEnterState(state);
        sendNotify(NotifyListenerHandler.MSG_STATE_STOPPED, null);
    }

    /** The big core went away: go on with the same video on the system core. */
    public void switchToSystemCore() {
        // Already on the system core, so there is nothing to switch.
        if (mCoreType == CORE_TYPE_SYSTEM) {
            return;
        }
        // Position and play data are read before the stop and release, which drop the core that
        // holds them.
        long position = getCurrentPosition();
        PlayData playData = mPlayData;
        mCoreType = CORE_TYPE_SYSTEM;
        // Forcing keeps constructPlayerCore from picking the big core again; the new helper serves
        // play-info requests for the system core.
        mSystemCoreForced = true;
        mVPlay = new VPlayHelper(CORE_TYPE_SYSTEM);
        // Stop then release, both through the state machine, so the states see the usual order.
        mStateManager.stopPlayback(mProxy);
        mStateManager.releasePlayerCore(mProxy);
        // The same video is played again from the saved position; the position is narrowed to int
        // before conversion.
        if (playData != null) {
            doPlay(PlayDataUtils.convert(mPlayerInfo, (int) position));
        }
    }

    /** Tells the state subscribers about the state just entered. */
    public void onEnterState(BaseState state) {
        // For each visitor that allows the state, the first matching branch is taken, so a Playing
        // state never also reaches onPrepared; a state matching none reaches no visitor.
        if (state == null) {
            return;
        }
        for (PlayerStateVisitor visitor : mStateVisitors) {
            if (!visitor.isStateAllowed(state)) {
                continue;
            }
            if (state instanceof com.iqiyi.video.qyplayersdk.player.state.Playing) {
                visitor.visitPlaying((com.iqiyi.video.qyplayersdk.player.state.Playing) state);
            } else if (state instanceof com.iqiyi.video.qyplayersdk.player.state.Pause) {
                visitor.visitPause((com.iqiyi.video.qyplayersdk.player.state.Pause) state);
            } else if (state instanceof com.iqiyi.video.qyplayersdk.player.state.Stopped) {
                visitor.visitStopped((com.iqiyi.video.qyplayersdk.player.state.Stopped) state);
            } else if (state instanceof com.iqiyi.video.qyplayersdk.player.state.Buffer) {
                visitor.visitBuffer((com.iqiyi.video.qyplayersdk.player.state.Buffer) state);
            } else if (state.isOnPrepared()) {
                visitor.onPrepared();
            } else if (state.isOnPreloadSuccess()) {
                visitor.onPreloadSuccess();
            }
        }
    }

    public void onExitState(BaseState state) {
        // Leaving a state is only logged; visitors hear of the state entered instead.
        PlayerLog.debugArgs("PLAY_SDK", TAG, " exit state ", state);
    }

    // ---------------------------------------------------------------------------------------
    // Playing.
    // ---------------------------------------------------------------------------------------

    /** The core library is still loading, so the play has to wait for its core type. */
    public boolean isCoreLoadPending() {
        DLController controller = DLController.getInstance();
        // True only when loading was deferred and has not finished yet.
        return controller.isDeferredLoad() && !controller.isLibLoadDone();
    }

    /**
     * Shows what is known of the video before its core type is confirmed: the info from the
     * play data goes to the listeners at once.
     */
    public void prepareLazyPlay(PlayData playData) {
        // Null data is ignored; otherwise origin data and player info come from unchecked data,
        // and the listeners see them at once.
        if (playData == null) {
            return;
        }
        mLazyPlayPrepared = true;
        mOriginPlayData = playData;
        mPlayerInfo = PlayerInfoUtils.createFrom(playData);
        sendNotify(NotifyListenerHandler.MSG_PLAY_INFO_CHANGE, mPlayerInfo);
    }

    /**
     * Starts one play: the interceptor may take it, the data is checked, the core is made ready,
     * an online video asks the play-info service first, then the current state plays it.
     */
    public void doPlay(PlayData playData) {
        // Released players and null data are ignored without any notice to the listeners.
        if (mReleased || playData == null) {
            return;
        }
        // The interceptor is skipped when the play data asks not to be intercepted; when it takes
        // the play, nothing else changes, not even mOriginPlayData.
        if (mDoPlayInterceptor != null && !playData.isNotInterceptDoPlay()
                && mDoPlayInterceptor.intercept(playData)) {
            PlayerLog.debugArgs("PLAY_SDK", TAG, " doPlay intercepted");
            return;
        }
        // Set before the checks, so getOriginPlayData reports even data that fails them.
        mOriginPlayData = playData;
        PlayData checked;
        // Invalid data becomes a custom PlayerError with a description built from the play data
        // and goes through onError like a core error; no core is built.
        try {
            checked = PlayDataUtils.checkValidity(playData, getPlayerConfig());
        } catch (IllegalPlayDataException e) {
            PlayerLog.debugArgs("PLAY_SDK", TAG, " invalid play data ", e.getMessage());
            PlayerError error = PlayerError.createCustomError(900400,
                    PlayDataUtils.generatePlayDataExceptionDescription(playData));
            onError(error);
            return;
        }
        // The download and play-record checks may return new play data, so each result replaces
        // the one before.
        checked = PlayDataUtils.checkDownloadAndUpdate(checked);
        checked = PlayDataUtils.checkRcIfRcStrategyNeeded(checked, mPlayerRecordAdapter);
        // Set before any request, so the play-info callback can tell by identity whether its
        // answer still belongs to this play.
        mPlayData = checked;
        mSessionId = TextUtils.isEmpty(checked.getSessionId())
                ? String.valueOf(System.nanoTime()) : checked.getSessionId();
        // Per-play state is cleared before the new player info is made, so listeners never see the
        // old play's trial or statistics with the new video.
        resetPlayState();
        mPlayerInfo = PlayerInfoUtils.createFrom(checked);
        sendNotify(NotifyListenerHandler.MSG_PLAY_INFO_CHANGE, mPlayerInfo);
        // Closed by onPrepared once the state machine accepts the prepared event, timing the whole
        // path from here to prepared.
        mRecorder.recordBeginEvent("doPlay");
        // The core is built now, through CoreProxy.init, so it exists while the play-info request
        // is pending.
        mStateManager.initPlayerCore(mProxy);
        // Online videos go to the play-info service first unless their address type is 100; every
        // other video is played at once.
        if (PlayDataUtils.isOnlineVideo(checked) && checked.getPlayAddressType() != 100) {
            requestPlayInfo(checked);
        } else {
            mStateManager.playback(mProxy, checked);
        }
        mLazyPlayPrepared = false;
    }

    /**
     * Clears the trial, the cached rate and subtitle, the per-movie flags, the play-info answer,
     * the timing and all six statistics maps; mPlayerInfo and mPlayData are left for the callers
     * to set.
     */
    private void resetPlayState() {
        mTrialController.reset();
        mTrialController.clearWatching();
        mTrialController.resetEnded();
        mBitRateInfo = null;
        mCurrentSubtitle = null;
        mCompleted = false;
        mRenderStarted = false;
        mVPlayResponse = null;
        mPlayedDuration = 0;
        mPlayStartTime = 0;
        mStatistics.clear();
        mStatistics2.clear();
        mStatistics2New.clear();
        mBizStatistics.clear();
        mBizNewStatistics.clear();
        mQosData.clear();
    }

    /**
     * Asks the play-info service for the video, then plays it with the answer merged in. A
     * failure goes to the listeners and the play stops there.
     */
    private void requestPlayInfo(final PlayData playData) {
        // The earlier request is cancelled, so its answer cannot replace this play's data.
        mVPlay.cancel();
        IVPlay.IVPlayCallback callback = new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(VPlayResponse response) {
                // The answer is dropped when the player was released or another doPlay has
                // replaced mPlayData since the request, compared by identity.
                if (mReleased || playData != mPlayData) {
                    return;
                }
                mVPlayResponse = response;
                PlayData merged = PlayDataUtils.updateVPlayRespone2PlayData(response, playData);
                // A null merge result falls back to the data that was sent.
                mPlayData = merged != null ? merged : playData;
                // Only the system core needs the address picked from the answer; the big core
                // plays from the merged data as it is.
                if (mCoreType == CORE_TYPE_SYSTEM) {
                    mPlayData = withSystemCoreAddress(response, mPlayData);
                }
                mPlayerInfo = PlayerInfoUtils.merge(response, mPlayData);
                // Listeners hear the detail before the state machine starts playback with the
                // merged data.
                sendNotify(NotifyListenerHandler.MSG_GET_PLAY_DETAIL_SUCESS, mPlayerInfo);
                mStateManager.playback(mProxy, mPlayData);
            }

            @Override
            public void onFail(int code, Object arg2) {
                // On failure only the listeners hear it, as a pair of code and message (empty when
                // none); the state machine is not told and no playback starts.
                if (mReleased || playData != mPlayData) {
                    return;
                }
                sendNotify(NotifyListenerHandler.MSG_GET_PLAY_DETAIL_FAIL,
                        new Pair<Integer, String>(code, arg2 == null ? "" : String.valueOf(arg2)));
            }
        };
        // The request uses the play-info content type and the interceptor chosen for the current
        // core type.
        mVPlay.requestVPlay(mContext, PlayDataUtils.constructVPlayParam(playData,
                VPlayHelper.CONTENT_TYPE_PLAY_INFO, mPassportAdapter), callback, mVPlayInterceptor, mId);
    }

    /**
     * The system core plays from an address: that of the answer's rate the play data asks for,
     * else of its first rate. Play data that has an address keeps it.
     */
    private static PlayData withSystemCoreAddress(VPlayResponse response, PlayData playData) {
        // The answer's MP4 rates, or null when the answer carries no video info.
        List<PlayerRate> rates = response.getPlayerVideoInfo() == null ? null
                : response.getPlayerVideoInfo().getMp4Res();
        // No rates, or play data that already has an address, returns the play data unchanged.
        if (rates == null || rates.isEmpty() || !TextUtils.isEmpty(playData.getPlayAddress())) {
            return playData;
        }
        PlayerRate chosen = rates.get(0);
        // The last match wins: rates of 200, 300 and 300 with a wanted 300 pick the third; a
        // wanted 500 keeps the first.
        for (PlayerRate rate : rates) {
            if (rate.getRate() == playData.getBitRate()) {
                chosen = rate;
            }
        }
        // A copy of the play data with only the play address replaced by the chosen rate's MP4
        // url.
        return new PlayData.Builder().copyFrom(playData).playAddr(chosen.getMp4Url()).build();
    }

    /** Plays the live stream again from the live edge. */
    public void doReplayLive(PlayData playData) {
        if (playData == null) {
            return;
        }
        BaseState state = getCurrentState();
        // A play between preparing and stopped is stopped first, so doPlay starts against a
        // stopped core.
        if (state.isOnOrAfterPreparing() && state.isBeforeStopped()) {
            stopPlayback();
        }
        doPlay(playData);
    }

    public void start2() {
        // The interceptor hears the start even when the state machine then refuses it.
        if (mStartPauseInterceptor != null) {
            mStartPauseInterceptor.start();
        }
        // Progress, the playing message and the visitors only follow when StateManager.start
        // returns true.
        if (mStateManager.start(mProxy)) {
            mProgressTask.start();
            sendNotify(NotifyListenerHandler.MSG_STATE_PLAYING, null);
            onEnterState(getCurrentState());
        }
    }

    public void pause2() {
        // As with start2, the interceptor hears the pause first; the rest follows only if the
        // state machine accepts it.
        if (mStartPauseInterceptor != null) {
            mStartPauseInterceptor.pause();
        }
        if (mStateManager.pause(mProxy)) {
            mProgressTask.stopRefresh();
            sendNotify(NotifyListenerHandler.MSG_STATE_PAUSED, null);
            onEnterState(getCurrentState());
        }
    }

    public void seekTo(long position) {
        // Seeks go straight to the core, not through the state machine, and are dropped while
        // seeking is disabled or there is no core.
        if (!mEnableSeek || mCore == null) {
            return;
        }
        mCore.seekTo(position);
    }

    public void stopPlayback() {
        mStateManager.stopPlayback(mProxy);
    }

    /** Stops and frees the core; the facade stays usable for another play. */
    public void releaseResources() {
        // The state machine decides how to release from the current state; the facade stays usable
        // for the next doPlay.
        mStateManager.releasePlayerCore(mProxy);
    }

    public void releaseCorePlayer() {
        BaseState state = getCurrentState();
        // A live play is stopped before the release, so the release never happens while the core
        // is between preparing and stopped.
        if (state.isOnOrAfterPreparing() && state.isBeforeStopped()) {
            mStateManager.stopPlayback(mProxy);
        }
        mStateManager.releasePlayerCore(mProxy);
    }

    /** Clears the current play so that the next doPlay starts afresh. */
    public void reset() {
        // Pending play-info is cancelled and the core drops its video, but the core itself is kept
        // for the next play.
        mVPlay.cancel();
        if (mCore != null) {
            mCore.resetVideo();
        }
        resetPlayState();
        mPlayerInfo = null;
        mPlayData = null;
        // Queued listener messages are removed, so events of the cleared play are not delivered
        // after the reset.
        mNotifyHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Releases everything: the play, the core, the ad, the listeners and the tasks. Later calls
     * do nothing.
     */
    public void release() {
        // A second call returns here, so the steps below run once.
        if (mReleased) {
            return;
        }
        // Both requests are cancelled first, so no answer arrives while the player is being torn
        // down.
        mVPlay.cancel();
        if (mPreloadVPlay != null) {
            mPreloadVPlay.cancel();
        }
        // The state machine releases through the proxy, then the core is freed directly in case it
        // still exists.
        mStateManager.release(mProxy);
        releaseCoreInternal();
        // From here sendNotify posts nothing, and doPlay and constructPlayerCore do nothing.
        mReleased = true;
        mCoreCallback.release();
        mProgressTask.release();
        // The ad hears the page as destroyed before the ad itself is released.
        mActivityObservable.onActivityDestroy();
        if (mAd != null) {
            mAd.release();
            mAd = null;
        }
        mAdInvoker.release();
        if (mContentBuy != null) {
            mContentBuy.release();
        }
        // Every observer this player registered is removed from the config manager, so config
        // changes stop reaching released objects.
        mConfigManager.unregisterControlObserver(mNotifyHandler);
        for (ControlConfigObserver observer : mControlObservers) {
            mConfigManager.unregisterControlObserver(observer);
        }
        mControlObservers.clear();
        // The handler is released and its queue emptied, and pending main-thread tasks are
        // cleared, so no callback reaches a listener afterwards.
        mNotifyHandler.release();
        mNotifyHandler.clearQueue();
        mScheduler.clearMainTasks();
        mStateVisitors.clear();
        mAdListeners.clear();
        // Context and parent view are dropped last, since the steps above may still use them.
        mContext = null;
        mParentView = null;
    }

    public void stopLoad() {
        if (mCore != null) {
            mCore.stopLoad();
        }
    }

    public void startLoad() {
        if (mCore != null) {
            mCore.startLoad();
        }
    }

    /** Lets the core stop loading while the page is away; wakeupIfNeed() resumes it. */
    public void setSleep() {
        // The flag is set even without a core, so a core built later is still woken by
        // wakeupIfNeed.
        mSleeping = true;
        if (mCore != null) {
            mCore.pauseLoad();
        }
    }

    public void wakeupIfNeed() {
        // Only a sleeping player resumes loading, and the flag is cleared first, so repeated calls
        // resume once.
        if (mSleeping) {
            mSleeping = false;
            if (mCore != null) {
                mCore.startLoad();
            }
        }
    }

    /** The next stop-movie command ends the current video early; progress stops now. */
    public void prepareStopMovie() {
        mProgressTask.stopRefresh();
    }

    /**
     * Whether the opening titles and the trailer are skipped: the control config changes, and the
     * core and the listeners hear it as a config change.
     */
    public void skipSlide(boolean isSkipTitle, boolean isSkipTrailer) {
        // A copy of the current control config with only the two skip flags changed; setting it on
        // the manager replaces the config.
        QYPlayerControlConfig config = new QYPlayerControlConfig.Builder().copyFrom(getControlConfig())
                .isAutoSkipTitle(isSkipTitle).isAutoSkipTrailer(isSkipTrailer).build();
        mConfigManager.setControlConfig(config);
    }

    /**
     * Saves the play record of the open video at the core's position (kept on the device only
     * when issueLocal), if the record adapter finds it is to be kept. A play that stops saves
     * its record so.
     */
    public void saveRc(boolean issueLocal) {
        // Needs a record adapter, a core and player info; without any of them nothing is saved.
        if (mPlayerRecordAdapter == null || mCore == null || mPlayerInfo == null) {
            return;
        }
        long position = mCore.getCurrentPosition();
        // Played time includes the open span, e.g. 60000 ms banked plus an open span of 5000 ms
        // gives "65000".
        long played = mPlayedDuration + (mPlayStartTime > 0 ? System.currentTimeMillis() - mPlayStartTime : 0);
        // the end of the feature (its trailer's start), in seconds in the play info
        int endTime = mPlayerInfo.getVideoInfo() == null ? 0
                : StringUtils2.toInt(mPlayerInfo.getVideoInfo().getEndTime(), 0) * 1000;
        // The adapter decides from the position, the played milliseconds, the feature's end in
        // milliseconds (an end time of "1200" gives 1200000) and the record config.
        if (mPlayerRecordAdapter.isSaveRC(mPlayerInfo, position, String.valueOf(played), endTime,
                getPlayerConfig().getPlayerRecordConfig(), 0, false)) {
            // The next video's tvId, or an empty string when none is set, goes with the record.
            mPlayerRecordAdapter.savePlayerRecord(issueLocal, "", mPlayerInfo, position, mCore.getVideoInfo(),
                    mNextPlayData == null ? "" : mNextPlayData.getTvId(), 0, "", 0);
        }
    }

    public void setMultiResId(String multiResId) {
        mMultiResId = multiResId;
    }

    // ---------------------------------------------------------------------------------------
    // Preloading the next video.
    // ---------------------------------------------------------------------------------------

    /**
     * Asks the play-info service for the next video ahead of time; the answer is kept as the
     * next movie and the callback hears it too.
     */
    public void preload(final PlayData playData, QYPlayerConfig config, final IVPlay.IVPlayCallback callback) {
        // Null data or a released player is ignored, and the callback is not told.
        if (playData == null || mReleased) {
            return;
        }
        // The preload helper is built without a core type and reused for later preloads; each
        // preload cancels the one before.
        if (mPreloadVPlay == null) {
            mPreloadVPlay = new VPlayHelper();
        }
        mPreloadVPlay.cancel();
        // Set before the answer, so startNextMovie can play the unmerged data if it runs before
        // the answer arrives.
        mNextPlayData = playData;
        mPreloadVPlay.requestVPlay(mContext, PlayDataUtils.constructVPlayParam(playData,
                VPlayHelper.CONTENT_TYPE_PLAY_INFO, mPassportAdapter), new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(VPlayResponse response) {
                // The merged data, or the data sent when the merge gives null, becomes the next
                // movie, with its player info.
                PlayData merged = PlayDataUtils.updateVPlayRespone2PlayData(response, playData);
                mNextPlayData = merged != null ? merged : playData;
                mNextPlayerInfo = PlayerInfoUtils.merge(response, mNextPlayData);
                // The listeners hear the next detail before the caller's callback does.
                sendNotify(NotifyListenerHandler.MSG_GET_NEXT_PLAY_DETAIL_SUCESS, mNextPlayerInfo);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFail(int code, Object arg2) {
                // Failure is reported to the listeners and the callback; the next play data stays
                // as it was set.
                sendNotify(NotifyListenerHandler.MSG_GET_NEXT_PLAY_DETAIL_FAIL,
                        new Pair<Integer, String>(code, arg2 == null ? "" : String.valueOf(arg2)));
                if (callback != null) {
                    callback.onFail(code, arg2);
                }
            }
        }, null, mId);
    }

    /** Plays the preloaded next movie; false when there is none. */
    public boolean startNextMovie() {
        // Nothing to play, or a released player, returns false and changes nothing.
        PlayData next = mNextPlayData;
        if (next == null || mReleased) {
            return false;
        }
        // Cleared before the play, so checkPreloadSuccess cannot start the same movie twice.
        mNextPlayData = null;
        mNextPlayerInfo = null;
        // The completion of the previous video is announced before the new play begins.
        sendNotify(NotifyListenerHandler.MSG_PRELOAD_PREVIOUS_VIDEO_COMPLETION, null);
        BaseState state = getCurrentState();
        // A play between preparing and stopped is stopped first, as in doReplayLive.
        if (state.isOnOrAfterPreparing() && state.isBeforeStopped()) {
            stopPlayback();
        }
        // Returns true once doPlay has run, even if the interceptor took the play or the data
        // failed its checks.
        doPlay(next);
        sendNotify(NotifyListenerHandler.MSG_PRELOAD_NEXT_VIDEO_START, null);
        return true;
    }

    /** Asks the provider for the next video again and preloads it. */
    public void rePreloadNextVideo() {
        // Without a provider there is no next video to ask for.
        if (mNextVideoProvider == null) {
            return;
        }
        PlayerRate current = getCurrentRate();
        // The provider gets the current rate value, or 0 without a core, to choose the next
        // video's rate.
        PlayData next = mNextVideoProvider.getNextVideoInfo(current != null ? current.getRate() : 0);
        if (next != null) {
            QYPlayerConfig config = mNextVideoProvider.fetchNextVideoConfig();
            // The provider's config, or the current one when it gives none, goes to preload, with
            // no callback.
            preload(next, config != null ? config : getPlayerConfig(), null);
        }
    }

    public void setPreloadConfig(PreloadOptions options) {
        mPreloadOptions = options;
    }

    public void setPreloadFunction(NextVideoProvider provider, PreloadOptions options) {
        mNextVideoProvider = provider;
        mPreloadOptions = options;
    }

    public void setNextMovie(PlayData playData) {
        mNextPlayData = playData;
        // The listeners hear of a next movie only when one is set; clearing it with null is
        // silent.
        if (playData != null) {
            sendNotify(NotifyListenerHandler.MSG_SET_NEXT_MOVIE_INFO, null);
        }
    }

    public void setNextPlayerInfo(PlayerInfo info) {
        mNextPlayerInfo = info;
    }

    public void cancelNextMovie() {
        // The pending preload is cancelled, so its answer cannot set a next movie again.
        if (mPreloadVPlay != null) {
            mPreloadVPlay.cancel();
        }
        mNextPlayData = null;
        mNextPlayerInfo = null;
    }

    /**
     * At the end of a video: when a next movie was preloaded it starts, and the end does not
     * count as completion.
     */
    public boolean checkPreloadSuccess() {
        // Needs both data and info, which preload's success sets; setNextMovie alone sets only the
        // data and is not enough.
        return mNextPlayData != null && mNextPlayerInfo != null && startNextMovie();
    }

    // ---------------------------------------------------------------------------------------
    // Core events (from PlayerCoreCallbackImpl).
    // ---------------------------------------------------------------------------------------

    public void onInitFinish() {
        // The state machine hears init first, then the listeners.
        mStateManager.onInitFinish();
        sendNotify(NotifyListenerHandler.MSG_INIT_FINISH, null);
    }

    public void onPrepared() {
        // Everything below runs only when the state machine accepts the prepared event.
        if (mStateManager.onPrepared()) {
            mRecorder.recordEndEvent("doPlay");
            sendNotify(NotifyListenerHandler.MSG_PREPARED, null);
            onEnterState(getCurrentState());
            // Playback starts unless both the play-in-advance and the background flags are set;
            // e.g. advance on and background off still starts.
            if (!mPlayBackgroundInAdvance || !mPlayingInBackground) {
                start2();
            }
        }
    }

    public void onMovieStart() {
        // Set before the listeners hear of the start, so isRenderStartCallBack is already true
        // inside their callbacks.
        mRenderStarted = true;
        // The state machine gets the same video type that onAdStateChange sets for a non-zero ad
        // type.
        mStateManager.updateVideoType(3);
        mProgressTask.start();
        // The listeners get the current tvId, or an empty string without player info.
        String param = mPlayerInfo != null ? PlayerInfoUtils.getTvId(mPlayerInfo) : "";
        sendNotify(NotifyListenerHandler.MSG_MOVIE_START, param);
        for (AdPlayerListener listener : mAdListeners) {
            listener.onMovieStart();
        }
    }

    public void startMovie() {
        sendNotify(NotifyListenerHandler.MSG_RENDER_SUCCESS, "");
    }

    /** The ad in front of the movie is ready; kept with the play's timing events. */
    public void onAdPrepared() {
        mRecorder.recordEvent("adPrepared");
    }

    /**
     * Called on the core's worker thread when the movie starts: a Cupid left out by a lazy cold
     * start is loaded now (DLController decides whether that applies).
     */
    public void tryReloadCupid(boolean fromStart) {
        // Nothing is loaded for a released player; otherwise the controller's result is only
        // logged.
        if (mReleased) {
            return;
        }
        int result = DLController.getInstance().tryReloadCupid(mContext);
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " tryReloadCupid fromStart = ", fromStart, " result = ", result);
    }

    public void onMpsMoviePlaying() {
        sendNotify(NotifyListenerHandler.MSG_MOVIE_PLAYING, null);
    }

    public void onCompletion() {
        // Stays true until the next playback or doPlay clears it; progress stops and the open span
        // is closed.
        mCompleted = true;
        mProgressTask.stopRefresh();
        accumulatePlayedTime();
        sendNotify(NotifyListenerHandler.MSG_COMPLETION, null);
    }

    public void onError(PlayerError error) {
        if (error == null) {
            return;
        }
        // The state machine is told first, then progress stops, then the listeners get the error
        // with its description filled in by the error handler.
        mStateManager.onError();
        mProgressTask.stopRefresh();
        sendNotify(NotifyListenerHandler.MSG_ERROR, mErrorHandler.fillErrorDesc(error));
    }

    public void onErrorV2(PlayerErrorV2 error) {
        if (error == null) {
            return;
        }
        // Same order as onError, for the second error form.
        mStateManager.onError();
        mProgressTask.stopRefresh();
        sendNotify(NotifyListenerHandler.MSG_ERROR_V2, mErrorHandler.fillErrorInfo(error));
    }

    public void onBufferingUpdate(boolean isBuffering) {
        // The buffering flag is the same one isLoading reports, so a loading change also
        // overwrites it.
        mLoading = isBuffering;
        sendNotify(NotifyListenerHandler.MSG_BUFFERING_UPDATE, isBuffering);
    }

    public void onSeekStart(long position) {
        // Seeking stays true until onSeekComplete; isSeeking reports it.
        mSeeking = true;
        sendNotify(NotifyListenerHandler.MSG_SEEK_BEGIN, null);
    }

    public void onSeekComplete() {
        mSeeking = false;
        sendNotify(NotifyListenerHandler.MSG_SEEK_COMPLETE, null);
        // Ad listeners hear the seek end after the posted message is queued.
        for (AdPlayerListener listener : mAdListeners) {
            listener.onSeekComplete();
        }
    }

    public void onVideoSizeChanged(int width, int height) {
        // Stored for tryRefreshVideoSizeChanged and getVideoSize before the listeners hear it.
        mVideoWidth = width;
        mVideoHeight = height;
        sendNotify(NotifyListenerHandler.MSG_VIDEO_SIZE_CHANGED, new Pair<Integer, Integer>(width, height));
    }

    public void onVideoProgressChanged(long position) {
        // The trial controller sees each progress tick before the listeners.
        mTrialController.onPlayProgress(position);
        sendNotify(NotifyListenerHandler.MSG_VIDEO_PROGRESS_CHANGE, position);
    }

    public void onPositionChanged(long position) {
        // Ad listeners are called directly on the caller's thread, not through the handler.
        for (AdPlayerListener listener : mAdListeners) {
            listener.onAdProgress(position);
        }
    }

    public void onPlaybackProgress(int adId, long duration) {
        for (AdPlayerListener listener : mAdListeners) {
            // The duration value is passed on as the ad progress.
            listener.onAdProgress(duration);
        }
    }

    public void onSubtitleChanged(Subtitle subtitle) {
        // Remembered as the current subtitle before the listeners hear it.
        mCurrentSubtitle = subtitle;
        sendNotify(NotifyListenerHandler.MSG_TRACK_INFO_SUBTITLE_CHANGE, subtitle);
    }

    public void onShowSubtitle(String text, int subtitleType) {
        sendNotify(NotifyListenerHandler.MSG_TRACK_INFO_SHOW_SUBTITLE_NEW, new Pair<String, Integer>(text, subtitleType));
    }

    public void onSubtitlePictures(MctoPlayerSubtitlePicture[] pictures) {
        // Subtitle pictures are only logged by count, 0 for null.
        PlayerLog.debugArgs("PLAY_SDK", TAG, " subtitle pictures ", pictures == null ? 0 : pictures.length);
    }

    public void onRateChange(boolean result, PlayerRate from, PlayerRate to) {
        // The cached rates are dropped, since the change makes them stale.
        mBitRateInfo = null;
        sendNotify(NotifyListenerHandler.MSG_TRACK_INFO_BIT_RATE_CHANGE,
                new NotifyListenerHandler.FlaggedPair<PlayerRate>(result, from, to));
    }

    public void onBitStreamChangeFail(int code, PlayerRate from, PlayerRate to) {
        // The failure code travels in arg1, with the from and to rates in a pair flagged false.
        Message msg = Message.obtain(mNotifyHandler, NotifyListenerHandler.MSG_ON_RATE_CHANGE_FAIL,
                new NotifyListenerHandler.FlaggedPair<PlayerRate>(false, from, to));
        msg.arg1 = code;
        mNotifyHandler.sendMessage(msg);
    }

    public void onAudioTrackChanged(boolean result, AudioTrack from, AudioTrack to) {
        sendNotify(NotifyListenerHandler.MSG_TRACK_INFO_AUDIO_CHANGE,
                new NotifyListenerHandler.FlaggedPair<AudioTrack>(result, from, to));
    }

    public void onAudioTrackChangeFail(int code, AudioTrack from, AudioTrack to) {
        // As with a rate failure, the code goes in arg1 with a pair flagged false.
        Message msg = Message.obtain(mNotifyHandler, NotifyListenerHandler.MSG_ON_AUDIO_CHANGE_FAIL,
                new NotifyListenerHandler.FlaggedPair<AudioTrack>(false, from, to));
        msg.arg1 = code;
        mNotifyHandler.sendMessage(msg);
    }

    /**
     * A trial (free preview) situation from the core: its data is kept and the trial starts
     * when it is one the player counts down.
     */
    public void onFreeTrail(int situation, long start, long end, String info) {
        // Start and end are narrowed to int and a null info becomes an empty string.
        TrialWatchingData data = new TrialWatchingData(situation, (int) start, (int) end, info == null ? "" : info);
        // The data is always stored and announced; only a trial the controller does not find
        // invalid starts counting.
        mTrialController.setWatchingData(data);
        if (!mTrialController.isInvalidTrial(data)) {
            mTrialController.startTrialWatching(data);
        }
        sendNotify(NotifyListenerHandler.MSG_TRAIL_WATCHING, data);
    }

    public void onEpisodeMessage(int type, String data) {
        // The message kind travels in arg1 and the text in obj.
        Message msg = Message.obtain(mNotifyHandler, NotifyListenerHandler.MSG_LIVE_EPISODE_MESSAGE, data);
        msg.arg1 = type;
        mNotifyHandler.sendMessage(msg);
    }

    public void onLiveStreamCallback(int command, String status) {
        sendNotify(NotifyListenerHandler.MSG_LIVE_STREAM_CALLBACK, new Pair<Integer, String>(command, status));
    }

    public void onAdCallback(int type, String data) {
        // Ad callbacks are dropped when no ad is set.
        if (mAd != null) {
            mAd.onAdCallBack(type, data);
        }
    }

    public void onGotCommonUserData(int type, byte[] data, int length, String extendedInfo) {
        sendNotify(NotifyListenerHandler.MSG_GOT_COMMON_USER_DATA, new CommonUserData(type, data, length, extendedInfo));
    }

    public void onPlayerData(long type, String data) {
        // The long type is narrowed to int and sent as a business event tagged "player_data".
        sendBusinessEvent((int) type, data, "player_data");
    }

    public void onPlayerReset() {
        mBitRateInfo = null;
    }

    /** The core asked to be rebuilt: the current video goes on from where it was. */
    public void resetPlayerCore() {
        // Info and position are read first, since releaseCorePlayer drops the core that holds the
        // position.
        PlayerInfo info = mPlayerInfo;
        long position = getCurrentPosition();
        releaseCorePlayer();
        // Without player info the core is released and nothing restarts; otherwise the video plays
        // again from the saved position.
        if (info != null) {
            doPlay(PlayDataUtils.convert(info, (int) position));
        }
    }

    public void onCoreReleased() {
        // The core reports its own release done, so the state machine can leave the releasing
        // state.
        mStateManager.onReleaseFinish();
    }

    public void onLoadingStateChanged(boolean loading) {
        mLoading = loading;
        sendNotify(NotifyListenerHandler.MSG_SHOW_OR_HIDE_LOADING, loading);
    }

    public void onSetMute(boolean isMute) {
        sendNotify(NotifyListenerHandler.MSG_SET_MUTE, isMute);
    }

    public void onCapturePicture(Bitmap bitmap) {
        sendNotify(NotifyListenerHandler.MSG_CAPTURE_PICTURE, bitmap);
    }

    public void onSurfaceCreate(int width, int height) {
        sendNotify(NotifyListenerHandler.MSG_SURFACE_CREATE, new Pair<Integer, Integer>(width, height));
    }

    public void onSurfaceChanged(int width, int height) {
        // The ad resizes before the listeners hear of the new surface size.
        if (mAd != null) {
            mAd.onSurfaceChanged(width, height);
        }
        sendNotify(NotifyListenerHandler.MSG_SURFACE_CHANGED, new Pair<Integer, Integer>(width, height));
    }

    public void onSurfaceDestroy() {
        sendNotify(NotifyListenerHandler.MSG_SURFACE_DESTROY, null);
    }

    public void onSurfaceLayoutParamsChanged() {
        sendNotify(NotifyListenerHandler.MSG_SURFACE_LAYOUT_PARAMS_CHANGED, null);
    }

    public void onZoom(int ret, String info) {
        sendBusinessEvent(ret, info, "zoom");
    }

    public void onRenderTypeChanged(int type, int width, int height) {
        // Only stored; the width and height are not kept.
        mRenderType = type;
    }

    public void onVideoDataReceived(int index, byte[] data, int length, int seconds, int dataLength, int bytes,
                                    double start, double end) {
        // Video data is only logged at verbose level.
        PlayerLog.verboseArgs("PLAY_SDK", TAG, " video data ", index, length);
    }

    public void showConcurrentTip(boolean shouldJump, String data) {
        sendNotify(NotifyListenerHandler.MSG_CONCURRENT_TIP, new Pair<Boolean, String>(shouldJump, data));
    }

    /** Every core command goes to the business listeners as a business event. */
    public void notifyPlayerCallback(int command, String data) {
        // Core commands reach the business listeners tagged "core".
        sendBusinessEvent(command, data, "core");
    }

    /** Some core commands change what the play knows (rates, tracks): forget the cached ones. */
    public void handleCoreEvent() {
        mBitRateInfo = null;
    }

    public boolean isPlayerAvailable() {
        // False after release or while no core exists.
        return !mReleased && mCore != null;
    }

    public CoreEngine getCoreEngine() {
        return null;
    }

    public PlayRecorder getBitStreamInfo() {
        return mRecorder;
    }

    private void sendBusinessEvent(int eventType, String data, String tag) {
        // The bundle's tag names the source: "core", "player_data", "zoom" or "live_trial", with
        // the event type and data beside it.
        Bundle bundle = new Bundle();
        bundle.putInt("eventType", eventType);
        bundle.putString("data", data);
        bundle.putString("tag", tag);
        sendNotify(NotifyListenerHandler.MSG_BUSINESS_EVENT, bundle);
    }

    private void sendNotify(int what, Object obj) {
        // A local copy of the handler; once released nothing is posted, so listeners hear nothing
        // from a released player.
        NotifyListenerHandler handler = mNotifyHandler;
        if (handler != null && !mReleased) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Ads.
    // ---------------------------------------------------------------------------------------

    public void onAdStateChange(CupidAdState state) {
        // A null state is ignored.
        if (state == null) {
            return;
        }
        // Ad type 0 sets video type 1 and any other sets 3; the listeners then hear the state,
        // then the ad listeners directly.
        mStateManager.updateVideoType(state.getAdType() == 0 ? 1 : 3);
        sendNotify(NotifyListenerHandler.MSG_AD_STATE_CHANGE, state);
        for (AdPlayerListener listener : mAdListeners) {
            listener.onAdStateChanged(state);
        }
    }

    public void onPlayerCupidAdStateChange(CupidAdState state) {
        sendNotify(NotifyListenerHandler.MSG_PLAYER_CUPID_AD_STATE_CHANGE, state);
    }

    public void onAdMayBeBlocked(int scene) {
        sendNotify(NotifyListenerHandler.MSG_AD_MAYBE_BLOCKED, scene);
    }

    /** Ad UI feature switches: the ad may use a feature only while a video is open. */
    public boolean onAdUIEvent(int feature) {
        // The feature number is not looked at: before prepared every feature gets false, from
        // prepared on every one gets true.
        return getCurrentState().isOnOrAfterPrepared();
    }

    public void updateCupidAd(QYAdDataSource dataSource) {
        // Kept and handed to each ad listener.
        mAdDataSource = dataSource;
        for (AdPlayerListener listener : mAdListeners) {
            listener.onAdDataSourceReady(dataSource);
        }
    }

    public int getAdDuration() {
        return mAd != null ? mAd.getAdCountDown() : 0;
    }

    public int getAdUIStrategy() {
        // The ad UI strategy is the control config's player type.
        return getControlConfig().getPlayerType();
    }

    public boolean isNeedRequestPauseAds() {
        return mAd != null && mAd.isNeedRequestPauseAds();
    }

    public boolean isVRSource() {
        QYVideoInfo info = getVideoInfo();
        // Panorama types above 1 count as VR.
        return info != null && info.getPanoramaType() > 1;
    }

    public void setStartPauseInterceptor(PlaybackControl interceptor) {
        mStartPauseInterceptor = interceptor;
    }

    public void releaseStartPauseInterceptor() {
        mStartPauseInterceptor = null;
    }

    public void setEnableSeek(boolean enable) {
        mEnableSeek = enable;
    }

    public void changeVideoSize(int videoWidth, int videoHeight, int orientation, int scaleType) {
        // Not animated, with no subtitle offset (-1) and forced.
        updateVideoSize(videoWidth, videoHeight, orientation, scaleType, false, -1, true);
    }

    public int getVideoScale(boolean height) {
        VideoSurface surface = getRenderView();
        if (surface == null) {
            return 0;
        }
        // 0 without a render view; otherwise the render height or width, as asked.
        return height ? surface.getRenderHeight() : surface.getRenderWidth();
    }

    public String invokeQYPlayerAdCommand(int command, String data) {
        return invokeQYPlayerCommand(command, data);
    }

    public AdCountDownProvider getQyAdFacade() {
        return mAd != null ? mAd.getQyAdFacade() : null;
    }

    public PlayerControl getAdInvoker() {
        return mAdInvoker;
    }

    public ViewGroup getCustomAdContainer() {
        return mAd != null ? mAd.getCustomAdContainer() : null;
    }

    public void setQyAd(IQYAd ad) {
        // The old ad is released only when a different one replaces it; setting the same ad again
        // re-runs initAd without releasing it.
        if (mAd != null && mAd != ad) {
            mAd.release();
        }
        initAd(ad);
    }

    public void setAdParentContainer(ViewGroup container) {
        mAdParentContainer = container;
        if (mAd == null) {
            return;
        }
        // An ad that waited for a container is initialised now; one already set up only moves to
        // the new container.
        if (!mAdInited) {
            initAd(mAd);
        } else {
            mAd.updateAdParentContainer(container);
        }
    }

    public void setAdMute(boolean isMute, boolean fromUser) {
        if (mAd != null) {
            mAd.setAdMute(isMute, fromUser);
        }
    }

    public void showOrHideAdView(int adType, boolean isShow) {
        if (mAd != null) {
            mAd.showOrHideAdView(adType, isShow);
        }
    }

    public void notifyAdViewVisible() {
        if (mAd != null) {
            mAd.notifyAdViewVisible();
        }
    }

    public void notifyAdViewInvisible() {
        if (mAd != null) {
            mAd.notifyAdViewInvisible();
        }
    }

    public void updateViewPointAdLocation(int location) {
        if (mAd != null) {
            mAd.updateViewPointAdLocation(location);
        }
    }

    public void postEvent(int what, int arg, Bundle bundle) {
        if (mAd != null) {
            mAd.postEvent(what, arg, bundle);
        }
    }

    /** The pre-roll ad's download state; the ad module here takes no such notice, so it is logged. */
    public void notifyPreAdDownloadStatus(String json) {
        PlayerLog.debugArgs("PLAY_SDK", TAG, " pre-ad download status ", json);
    }

    public void setPlayAudioModeAd(boolean audioModeAd) {
        mAudioModeAd = audioModeAd;
    }

    public void addCustomView(int type, View view, RelativeLayout.LayoutParams params) {
        if (mAd != null) {
            mAd.addCustomView(type, view, params);
        }
    }

    public void addEmbeddedViewOnAdUI(View view, RelativeLayout.LayoutParams params) {
        if (mAd != null) {
            mAd.addEmbeddedView(view, params);
        }
    }

    public void clearEmbeddedView() {
        if (mAd != null) {
            mAd.clearEmbeddedView();
        }
    }

    public void setAdBusinessListener(IAdBusinessListener listener) {
        // The listener is kept in a field and handed to the current ad, if any; the same holds for
        // the three setters below.
        mAdBusinessListener = listener;
        if (mAd != null) {
            mAd.setAdBusinessListener(listener, true);
        }
    }

    public void setAdClickedListener(IAdClickedListener listener) {
        mAdClickedListener = listener;
        if (mAd != null) {
            mAd.setAdClickedListener(listener, true);
        }
    }

    public void setAdCommonParameterFetcher(IAdCommonParameterFetcher fetcher) {
        mAdCommonParameterFetcher = fetcher;
        if (mAd != null) {
            mAd.setAdCommonParameterFetcher(fetcher, true);
        }
    }

    public void setInteractADListener(IInteractADListener listener) {
        mInteractADListener = listener;
        if (mAd != null) {
            mAd.setInteractAdListener(listener, true);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Core commands.
    // ---------------------------------------------------------------------------------------

    public String invokeQYPlayerCommand(int command, String json) {
        // Null without a core.
        return mCore != null ? mCore.invokeQYPlayerCommand(command, json) : null;
    }

    public void zoom(int zoomType, String config) {
        if (mCore != null) {
            mCore.Zoom(zoomType, config);
        }
    }

    public void changeRate(PlayerRate rate) {
        // Null rates and a missing core are ignored.
        if (mCore != null && rate != null) {
            mCore.changeRate(rate);
        }
    }

    public void changeZqyhRateAndAudioTrack(PlayerRate rate, AudioTrack audioTrack) {
        if (mCore != null) {
            mCore.changeRateAndAudioTrack(rate, audioTrack);
        }
    }

    public void changeAudioTrack(AudioTrack audioTrack) {
        if (mCore != null && audioTrack != null) {
            mCore.changeAudioTrack(audioTrack);
        }
    }

    /** Subtitle by its language code, as the subtitle list names it. */
    public void changeSubtitle(String subtitle) {
        // An empty or null code is ignored; otherwise a Subtitle is built from it.
        if (TextUtils.isEmpty(subtitle)) {
            return;
        }
        changeSubtitle(new Subtitle(subtitle));
    }

    public void changeSubtitle(Subtitle subtitle) {
        if (mCore != null && subtitle != null) {
            mCore.changeSubtitle(subtitle);
        }
    }

    public void changeVideoSpeed(int speed) {
        // Stored even without a core, so getPlaySpeed and getSpeed report it.
        mPlaySpeed = speed;
        if (mCore != null) {
            mCore.changeVideoSpeed(speed);
        }
    }

    public int getPlaySpeed() {
        return mPlaySpeed;
    }

    public String getSpeed() {
        return String.valueOf(mPlaySpeed);
    }

    /**
     * The fastest speed (in percent) offered for the rate: the speed list's top entry, 300; 100
     * (normal only) without a core.
     */
    public int querySupportMaxSpeed(PlayerRate rate) {
        return mCore != null ? 300 : 100;
    }

    public void setAutoRateMode(boolean open) {
        mAutoRateMode = open;
    }

    public boolean currentIsAutoRate() {
        return mAutoRateMode;
    }

    public boolean isSupportAutoRate() {
        // Reads the rates through the state machine; more than one rate is needed, e.g. a video
        // with a single rate gives false.
        BitRateInfo info = getNullableBitRateInfoFalse();
        return info != null && info.getAllBitRates() != null && info.getAllBitRates().size() > 1;
    }

    /**
     * Takes the frame on screen from a TextureView render view; the listener hears it through
     * onCapturePicture (null when the view cannot give one, e.g. a SurfaceView). type is not used.
     */
    public void capturePicture(ICapturePictureListener listener, int type) {
        // The listener goes into the handler, and the bitmap reaches it through the posted capture
        // message.
        mNotifyHandler.capturePictureListener = listener;
        VideoSurface surface = getRenderView();
        View view = surface != null ? surface.getView() : null;
        // Only a TextureView can hand over its frame here; any other view gives null.
        Bitmap bitmap = view instanceof android.view.TextureView
                ? ((android.view.TextureView) view).getBitmap() : null;
        onCapturePicture(bitmap);
    }

    /** Cutting a clip out of the video needs the core's converter, which this player lacks. */
    public void captureVideo(long fromTime, long toTime, ConvertListener listener) {
        if (listener != null) {
            // The listener hears an error at once; no clip is made.
            listener.onConvertError("video capture is not supported");
        }
    }

    public boolean supportBigCoreSnapShot() {
        // The big-core snapshot needs the big core and a built core; zoom only needs the big core
        // type.
        return mCoreType == CORE_TYPE_BIG && mCore != null;
    }

    public boolean useBigCoreZoom() {
        return mCoreType == CORE_TYPE_BIG;
    }

    /** 0 plays sound, any other type mutes (3 is the user's mute). */
    public void setMute(int type) {
        // The type is stored even without a core; the core hears only mute or sound.
        mMuteType = type;
        if (mCore != null) {
            mCore.setMute(type != 0);
        }
    }

    public void setVolume(int left, int right) {
        if (mCore != null) {
            mCore.setVolume(left, right);
        }
    }

    public void updateVideoSize(int width, int height, int orientation, int scaleType, boolean animate,
                                int subtitleOffset, boolean force) {
        if (mCore != null) {
            // The animate flag is not passed on; the fifth argument is true only for orientation
            // 2.
            mCore.setDisplayParams(width, height, orientation, scaleType, orientation == 2, subtitleOffset, force);
        }
    }

    public void setSubtitleMargin(Pair<Integer, Integer> margin) {
        // Stored, and applied only when a core exists and the margin is non-null.
        mSubtitleMargin = margin;
        if (mCore != null && margin != null) {
            mCore.setFullScreenTopBottomMargin(margin);
        }
    }

    public void clearFullScreenTopBottomMargin() {
        // The stored margin is forgotten and the render view drops its full-screen margin.
        mSubtitleMargin = null;
        VideoSurface surface = getRenderView();
        if (surface != null) {
            surface.clearFullScreenMargin();
        }
    }

    /** Kept for the subtitle layout; the percent of the view height left under the subtitle. */
    public void setSubTitleBottomOffset(int bottomMarginPercent) {
        mSubtitleBottomOffset = bottomMarginPercent;
    }

    public void setFixedSize(int width, int height) {
        if (mCore != null) {
            mCore.setFixedSize(width, height);
        }
    }

    public void setKeepVideoRatio(boolean followParent) {
        if (mCore != null) {
            // Following the parent uses scale type 0; otherwise the configured video scale type.
            mCore.setScaleType(followParent ? 0 : getControlConfig().getVideoScaleType());
        }
    }

    public void setVideoViewOffset(Integer offsetX, Integer offsetY) {
        if (mCore != null) {
            mCore.setVideoViewOffset(offsetX, offsetY);
        }
    }

    public void setOperatingInZoomMode(boolean zoomControlling) {
        mZoomControlling = zoomControlling;
    }

    public void releaseRenderView() {
        if (mCore != null) {
            mCore.clearRenderView();
        }
    }

    /** Puts the render view back into the parent view when it was taken out. */
    public void addSurface() {
        // Builds a core when none exists, unless the player was released.
        if (mCore == null) {
            constructPlayerCore();
        }
        if (mCore != null && mParentView != null) {
            View view = mCore.getView();
            // Attaches only when the view is missing or has no parent, so a view already in place
            // is left alone.
            if (view == null || view.getParent() == null) {
                mCore.attachToContainer(mParentView);
            }
        }
    }

    public void tryRefreshVideoSizeChanged() {
        // Replays the last size only when both sides are above 0, i.e. after the core reported
        // one.
        if (mCore != null && mVideoWidth > 0 && mVideoHeight > 0) {
            mCore.videoSizeChanged(mVideoWidth, mVideoHeight, 0);
        }
    }

    public void setSurfaceFrameRate(float frameRate) {
        mSurfaceFrameRate = frameRate;
    }

    public void setPreLogicListener(VideoSurface.PreLogicListener listener) {
        mPreLogicListener = listener;
        if (mCore != null) {
            mCore.setPreLogicWithVideoSizeChange(listener);
        }
    }

    public void addViewAboveRenderView(View view, ViewGroup.LayoutParams params) {
        if (mCore != null && view != null) {
            // Android views can have one parent at a time, so the view leaves its old parent
            // first.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            mCore.addRenderView(view, params);
        }
    }

    public void removeViewAboveRenderView(View view) {
        // Removes the view from whatever parent holds it; a view with no parent is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void showOrHideWatermark(boolean show) {
        View watermark = getWaterMarkLy();
        if (watermark != null) {
            // Hiding uses GONE, so the watermark takes no space.
            watermark.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showOrHideSurfaceMaskView(boolean show) {
        if (mCore != null) {
            // Showing the mask hides the core's view, and hiding it shows the view again.
            mCore.setVisible(!show);
        }
    }

    public void dynamicReplaceWaterMarkResoure(Drawable[] landDrawables, Drawable[] portraitDrawables) {
        PlayerLog.debugArgs("PLAY_SDK", TAG, " replace watermark ", landDrawables, portraitDrawables);
    }

    public void setCustomWaterMarkMargin(int top, int bottom, int left, int right) {
        View watermark = getWaterMarkLy();
        if (watermark != null && watermark.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) watermark.getLayoutParams();
            // The arguments arrive as top, bottom, left, right and are applied as left, top,
            // right, bottom.
            lp.setMargins(left, top, right, bottom);
            watermark.setLayoutParams(lp);
        }
    }

    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        return mCore != null ? mCore.getWaterMarkInfo() : null;
    }

    /** The watermark view above the video, when the render view has one. */
    public View getWaterMarkLy() {
        if (mParentView == null) {
            return null;
        }
        // The parent's second child, when there are at least two; e.g. a parent holding only the
        // render view gives null.
        return mParentView.getChildCount() > 1 ? mParentView.getChildAt(1) : null;
    }

    public void setPipMode(boolean inPipMode) {
        // The mode is stored and the ad switches, without or with the given size.
        mPipMode = inPipMode;
        if (mAd != null) {
            mAd.switchToPip(inPipMode);
        }
    }

    public void setPipMode(boolean inPipMode, int width, int height) {
        mPipMode = inPipMode;
        if (mAd != null) {
            mAd.switchToPip(inPipMode, width, height);
        }
    }

    public void setPlayBackgroundInAdvance(boolean set) {
        mPlayBackgroundInAdvance = set;
    }

    public void setPlayBackground(boolean set) {
        mPlayingInBackground = set;
    }

    public boolean isPlayingInBackground() {
        return mPlayingInBackground;
    }

    public void setDegradeGpu(boolean enable) {
        mDegradeGpu = enable;
    }

    public boolean isZoomAiStatusOpen() {
        return mZoomControlling;
    }

    public boolean isZoomAiDegradeGpu() {
        return mDegradeGpu;
    }

    /**
     * Whether the output blocks a protected (Widevine) video. The player draws only on the
     * device's own screen, which the core never reports as limited, so this stays false.
     */
    public boolean isHdcpLimit() {
        return false;
    }

    public boolean isImaxDts() {
        AudioTrack track = getCurrentAudioTrack();
        return track != null && track.getType() == 7;
    }

    public boolean isRenderStartCallBack() {
        return mRenderStarted;
    }

    public boolean isSurpportAudioMode() {
        return mCore != null && mCore.isSupportAudioMode();
    }

    /** Switches between video and audio-only play; the track now playing is returned. */
    public AudioTrack switchAudioMode(int mode, int transformType) {
        mCurrentAudioMode = mode;
        if (mCore != null) {
            mCore.setAudioMode(mode == 1);
        }
        return getCurrentAudioTrack();
    }

    public int getCurrentAudioMode() {
        return mCurrentAudioMode;
    }

    public int getAudioMode() {
        return mCurrentAudioMode;
    }

    public void onIQHimeroModeChanged(boolean himeroMode) {
        PlayerLog.debugArgs("PLAY_SDK", TAG, " himero mode ", himeroMode);
    }

    // ---------------------------------------------------------------------------------------
    // Lifecycle of the hosting page.
    // ---------------------------------------------------------------------------------------

    public void onActivityStart() {
        mActivityObservable.onActivityStart();
        if (mCore != null) {
            mCore.onActivityStart();
        }
    }

    public void onActivityResumed(boolean needReplay) {
        mActivityObservable.onActivityResume();
        if (mCore != null) {
            mCore.onViewResume();
        }
        // Resumes only when asked to, the state is paused and the player is not playing in the
        // background.
        if (needReplay && getCurrentState().isOnPaused() && !mPlayingInBackground) {
            start2();
        }
    }

    public void onActivityPaused() {
        mActivityObservable.onActivityPause();
        if (mCore != null) {
            mCore.onViewPause();
        }
        // A background play keeps playing; otherwise a playing video is paused.
        if (!mPlayingInBackground && getCurrentState().isOnPlaying()) {
            pause2();
        }
    }

    public void onActivityStop() {
        mActivityObservable.onActivityStop();
        if (mCore != null) {
            mCore.onActivityStop();
            // The core always hears the stop; its view is stopped only when the flag allows and no
            // background play runs.
            if (mRemoveSurfaceOnActivityStop && !mPlayingInBackground) {
                mCore.onViewStop();
            }
        }
    }

    public void setRemoveSurfaceOnActivityStop(boolean remove) {
        mRemoveSurfaceOnActivityStop = remove;
    }

    public void onUserInfoChanged() {
        if (mAd != null) {
            mAd.onUserAuthCookieChanged();
        }
    }

    public void onNetworkChanged(NetworkStatus status) {
        PlayerLog.debugArgs("PLAY_SDK", TAG, " network changed ", status);
    }

    // ---------------------------------------------------------------------------------------
    // Trial watching.
    // ---------------------------------------------------------------------------------------

    public boolean isOnTrailWatchingEndState() {
        return mTrialController.isWatchingEnded();
    }

    public boolean isInTrialWatchingState() {
        return mTrialController.isWatching();
    }

    public TrialWatchingData getTrialWatchingData() {
        return mTrialController.getWatchingData();
    }

    public void dispatchTrialWatchingEnd() {
        mTrialController.endTrialWatching();
    }

    public void onSolveViaCompletion() {
        mTrialController.clearWatching();
    }

    public void clearSolveViaData() {
        // Clears the trial as resetPlayState does, without touching the other per-play state.
        mTrialController.reset();
        mTrialController.clearWatching();
        mTrialController.resetEnded();
    }

    public long getLiveTrialWatchingLeftTime() {
        // A live left time above 0 wins over the controller's duration.
        return mLiveTrialWatchingLeftTime > 0 ? mLiveTrialWatchingLeftTime : mTrialController.getWatchingDuration();
    }

    public void setLiveTrialWatchingLeftTime(long left) {
        // Stored and handed to the controller, so both readers agree.
        mLiveTrialWatchingLeftTime = left;
        mTrialController.setWatchingDuration(left);
    }

    public long getDolbyTrialWatchingEndTime() {
        return mTrialController.getVipListenEndTime();
    }

    public long getAudioVividTrialWatchingEndTime() {
        return mTrialController.getPreviewListenEndTime();
    }

    public long getYueYinTrialWatchingEndTime() {
        return mTrialController.getFreeListenEndTime();
    }

    public void setLiveMessage(int what, String time) {
        // The raw text is always stored; kind 1 is also parsed as a long, and a bad number is
        // logged and leaves the old value.
        mLiveMessage = time;
        if (what == 1 && !TextUtils.isEmpty(time)) {
            try {
                mEpgServerTime = Long.parseLong(time);
            } catch (NumberFormatException e) {
                PlayerLog.debugArgs("PLAY_SDK", TAG, " bad live time ", time);
            }
        }
    }

    public long getEPGServerTime() {
        return mEpgServerTime;
    }

    // ---------------------------------------------------------------------------------------
    // What the player knows.
    // ---------------------------------------------------------------------------------------

    public BaseState getCurrentState() {
        return mStateManager.getCurrentState();
    }

    public int getStateCode() {
        return getCurrentState().getStateType();
    }

    public int getPlayState() {
        return getStateCode();
    }

    public boolean isPlaying() {
        return getCurrentState().isOnPlaying();
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    public boolean isSeeking() {
        return mSeeking;
    }

    public boolean isLive() {
        return mPlayerInfo != null && PlayerInfoUtils.isLive(mPlayerInfo);
    }

    public long getDuration() {
        // Goes through the state machine, so the current state decides whether the core is asked.
        return mStateManager.getDuration(mProxy);
    }

    public long getCurrentPosition() {
        return mStateManager.getCurrentPosition(mProxy);
    }

    public long getCurrentPts() {
        return mCore != null ? mCore.getCurrentPts() : 0;
    }

    public int getBufferLength() {
        return mCore != null ? mCore.getBufferLength() : 0;
    }

    /** The seconds of ad the core has left; 0 on the system core or with no ad. */
    public int getCoreAdCountDown() {
        return mCore != null ? mCore.getCurrentRate() : 0;
    }

    public int getBufferPercent() {
        long duration = getDuration();
        // A duration of 0 or less gives 0, so there is no division by zero.
        if (duration <= 0) {
            return 0;
        }
        // E.g. duration 100000, position 40000 and buffer 10000 give 50; the result is capped at
        // 100.
        return (int) Math.min(100, (getCurrentPosition() + getBufferLength()) * 100 / duration);
    }

    public QYVideoInfo getVideoInfo() {
        return mStateManager.getVideoInfo(mProxy);
    }

    public BitRateInfo getNullableBitRateInfo() {
        // Forces a fresh read from the core, bypassing the state machine; the next method reads
        // through it.
        return mProxy.getNullableBitRateInfo(true);
    }

    public BitRateInfo getNullableBitRateInfoFalse() {
        return mStateManager.getNullableBitRateInfo(mProxy);
    }

    public BitRateInfo getBitRateInfo() {
        return getNullableBitRateInfoFalse();
    }

    public List<PlayerRate> getRestrictedRates() {
        return mStateManager.getRestrictedRates(mProxy);
    }

    public PlayerRate getCurrentRate() {
        return mCore != null ? mCore.getRate() : null;
    }

    public int getHits() {
        PlayerRate rate = getCurrentRate();
        // The current rate's value, or -1 without a core.
        return rate != null ? rate.getRate() : -1;
    }

    public SubtitleInfo getNullableSubtitleInfo() {
        return mStateManager.getNullableSubtitleInfo(mProxy);
    }

    public AudioTrackInfo getNullableAudioTrackInfo() {
        return mStateManager.getNullableAudioTrackInfo(mProxy);
    }

    public AudioTrackInfo getAudioTrackInfo() {
        return mCore != null ? mCore.getAudioTrackInfo() : null;
    }

    public AudioTrack getCurrentAudioTrack() {
        return mCore != null ? mCore.getCurrentAudioTrack() : null;
    }

    public Subtitle getCurrentSubtitle() {
        return mCurrentSubtitle;
    }

    /** The HDR description of the open video (its extend info JSON); null without one. */
    public String getHdrInfo() {
        QYVideoInfo info = getVideoInfo();
        // The video info's extend info, read through the state machine.
        return info != null ? info.getExtendInfo() : null;
    }

    public RenderEffectInfo getRenderEffectInfo() {
        return null;
    }

    public PlayerInfo getPlayerInfo() {
        return mPlayerInfo;
    }

    public PlayData getOriginPlayData() {
        return mOriginPlayData;
    }

    public PlayData getNullablePlayData() {
        return mPlayData;
    }

    public PlayData getPlayData() {
        // The checked data when a play ran, otherwise the data as given.
        return mPlayData != null ? mPlayData : mOriginPlayData;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getVeString() {
        return mSessionId;
    }

    public IPassportAdapter getPassportAdapter() {
        return mPassportAdapter;
    }

    public IDeviceInfoAdapter getDeviceInfoAdapter() {
        return mDeviceInfoAdapter;
    }

    public PlayRecorder getPlayRecorder() {
        return mRecorder;
    }

    public IPlayRecordTimeListener getPlayRecordTimeListener() {
        return mPlayRecordTimeListener;
    }

    public Pair<Integer, Integer> getVideoSize() {
        // A new pair of the last reported size each call, (0, 0) before any report.
        return new Pair<Integer, Integer>(mVideoWidth, mVideoHeight);
    }

    /** Asks the core for the rates again on the next read. */
    public void refresh() {
        mBitRateInfo = null;
    }

    public int getCurrentCoreType() {
        return mCoreType;
    }

    public int getCurrentVideoType() {
        return mStateManager.getCurrentVideoType();
    }

    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        return mCore != null ? mCore.getCurrentVideoWidthHeight() : null;
    }

    public int getCurrentVvId() {
        // The vv id comes from the ad, 0 without one.
        return mAd != null ? mAd.getCurrentVvId() : 0;
    }

    public MovieJsonEntity getMovieJsonEntity() {
        return mCore != null ? mCore.getMovieInfo() : null;
    }

    /**
     * The movie json, the only-you (star) list and the multi-view url come from the core's raw
     * movie data, which the core wrapper does not hand up; they are null here.
     */
    public String getMovieJson() {
        return null;
    }

    public JSONArray getOnlyYouJson() {
        return null;
    }

    public String getMultiViewUrl() {
        return null;
    }

    public TitleTailInfo getTitleTailInfo() {
        return mCore != null ? mCore.getTitleTailInfo() : null;
    }

    public String getTitleTailJson() {
        TitleTailInfo info = getTitleTailInfo();
        // The title-tail info as text, null without it.
        return info != null ? info.toString() : null;
    }

    public int getFixedWidth() {
        VideoSurface surface = getRenderView();
        return surface != null ? surface.getFixedWidth() : 0;
    }

    @Override
    public int getFixedHeight() {
        VideoSurface surface = getRenderView();
        return surface != null ? surface.getFixedHeight() : 0;
    }

    public int getSurfaceWidth() {
        return mCore != null ? mCore.getRenderWidth() : 0;
    }

    public int getSurfaceHeight() {
        return mCore != null ? mCore.getRenderHeight() : 0;
    }

    public ViewGroup.LayoutParams getSurfaceLayoutParams() {
        return mCore != null ? mCore.getLayoutParams() : null;
    }

    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        return mCore != null ? mCore.getFullScrrenSurfaceLayoutParameter() : null;
    }

    /** The down-sample factor for snapshots: full screen keeps more detail. */
    public int getSnapDownSize(boolean fullScreen) {
        return fullScreen ? 1 : 2;
    }

    public VideoSurface getRenderView() {
        return mCore != null ? mCore.getVideoView() : null;
    }

    public ScheduledAsyncTask getPlayerCore() {
        return mScheduler;
    }

    public ScheduledAsyncTask getScheduledAsyncTask() {
        return mScheduler;
    }

    public QYPlayerConfig getPlayerConfig() {
        return mConfigManager.getConfig();
    }

    public QYPlayerControlConfig getControlConfig() {
        QYPlayerConfig config = getPlayerConfig();
        // Falls back to the default control config when no config, or no control part, is set.
        return config != null && config.getControlConfig() != null
                ? config.getControlConfig() : QYPlayerControlConfig.getDefault();
    }

    public QYPlayerADConfig getAdConfig() {
        QYPlayerConfig config = getPlayerConfig();
        return config != null ? config.getAdConfig() : null;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        QYPlayerConfig config = getPlayerConfig();
        return config != null ? config.getStatisticsConfig() : null;
    }

    public IContentBuyListener getContentBuyListener() {
        return mNotifyHandler.contentBuyListener;
    }

    public PlayerCallback getVPlayInterceptor() {
        return mVPlayInterceptor;
    }

    // ---------------------------------------------------------------------------------------
    // Statistics.
    // ---------------------------------------------------------------------------------------

    public String retrieveVV2VeString() {
        return mSessionId;
    }

    public String retrieveStatistics(int key) {
        String value = mStatistics.get(key);
        // Missing keys read as an empty string, never null.
        return value != null ? value : "";
    }

    public String retrieveStatistics2(String key) {
        String value = key != null ? mStatistics2.get(key) : null;
        return value != null ? value : "";
    }

    public String retrieveStatisticsBiz2(String key) {
        String value = key != null ? mBizStatistics.get(key) : null;
        return value != null ? value : "";
    }

    /** Seconds actually played in this play, pauses left out. */
    public int retrievePlayDuration() {
        // Includes the open span; e.g. 65500 ms played gives 65 seconds.
        long played = mPlayedDuration;
        if (mPlayStartTime > 0) {
            played += System.currentTimeMillis() - mPlayStartTime;
        }
        return (int) (played / 1000);
    }

    public PlayVVSource retrievePlayVVSource() {
        return mPlayVVSource;
    }

    public void setPlayVVSource(PlayVVSource source) {
        mPlayVVSource = source;
    }

    public void setVVCollector(VVCollector collector) {
        mVVCollector = collector;
    }

    public void setStatisticsBizInjector(StatisticBizInjector injector) {
        mStatisticBizInjector = injector;
    }

    public void updateStatistics(int key, long value) {
        // Numbers are stored as text; the string form below ignores null values.
        mStatistics.put(key, String.valueOf(value));
    }

    public void updateStatistics(int key, String value) {
        if (value != null) {
            mStatistics.put(key, value);
        }
    }

    public void updateStatistics2(String key, String value) {
        putIfValid(mStatistics2, key, value);
    }

    public void updateStatistics2NewData(String key, String value) {
        putIfValid(mStatistics2New, key, value);
    }

    public void updateStatistics2BizData(String key, String value) {
        putIfValid(mBizStatistics, key, value);
    }

    public void updateStatistics2BizData(HashMap<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                putIfValid(mBizStatistics, entry.getKey(), entry.getValue());
            }
        }
    }

    public void updateStatistics2BizNewData(String key, String value) {
        putIfValid(mBizNewStatistics, key, value);
    }

    public void updateStatistics2BizNewData(HashMap<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                putIfValid(mBizNewStatistics, entry.getKey(), entry.getValue());
            }
        }
    }

    public void updateQosData(String key, String value) {
        putIfValid(mQosData, key, value);
    }

    public void updateAudioTrackPingback(int effectType) {
        // The effect type goes into the vv2 statistics as "audio_effect".
        mStatistics2.put("audio_effect", String.valueOf(effectType));
    }

    public void recordEvent(PlayEvent event) {
        if (event != null) {
            mRecorder.addEvent(event);
        }
    }

    private static void putIfValid(Map<String, String> map, String key, String value) {
        // Null keys and values are skipped, since ConcurrentHashMap rejects nulls.
        if (key != null && value != null) {
            map.put(key, value);
        }
    }

    /** Updates the album and episode the play shows, keeping the rest of the player info. */
    public void updateAlbumInfoAndVideoInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        // Builds from the current info when there is one, replacing only what is given, then tells
        // the listeners.
        PlayerInfo.Builder builder = new PlayerInfo.Builder();
        if (mPlayerInfo != null) {
            builder.copyFrom(mPlayerInfo);
        }
        if (albumInfo != null) {
            builder.albumInfo(albumInfo);
        }
        if (videoInfo != null) {
            builder.videoInfo(videoInfo);
        }
        mPlayerInfo = builder.build();
        sendNotify(NotifyListenerHandler.MSG_PLAY_INFO_CHANGE, mPlayerInfo);
    }

    public void removeAllHangUpMessages() {
        // Removes messages still queued in the handler without releasing it.
        mNotifyHandler.clearQueue();
    }

    // ---------------------------------------------------------------------------------------
    // Listeners.
    // ---------------------------------------------------------------------------------------

    public PlayerFacade setOnErrorListener(IOnErrorListener listener) {
        // Each setter fills one slot in the handler, replacing the one before, and returns this so
        // calls can chain.
        mNotifyHandler.errorListener = listener;
        return this;
    }

    public PlayerFacade setOnErrorInterceptor(IOnErrorInterceptor interceptor) {
        mNotifyHandler.errorInterceptor = interceptor;
        return this;
    }

    public PlayerFacade setOnInitListener(IOnInitListener listener) {
        mNotifyHandler.initListener = listener;
        return this;
    }

    public PlayerFacade setOnPreparedListener(IOnPreparedListener listener) {
        mNotifyHandler.preparedListener = listener;
        return this;
    }

    public PlayerFacade setOnSeekListener(IOnSeekListener listener) {
        mNotifyHandler.seekListener = listener;
        return this;
    }

    public PlayerFacade setOnBufferingUpdateListener(IOnBufferingUpdateListener listener) {
        mNotifyHandler.bufferingUpdateListener = listener;
        return this;
    }

    public PlayerFacade setOnVideoSizeChangedListener(IOnVideoSizeChangedListener listener) {
        mNotifyHandler.videoSizeChangedListener = listener;
        return this;
    }

    public PlayerFacade setOnCompletionListener(IOnCompletionListener listener) {
        mNotifyHandler.completionListener = listener;
        return this;
    }

    public PlayerFacade setOnMovieStartListener(IOnMovieStartListener listener) {
        mNotifyHandler.setMovieStartListener(listener);
        return this;
    }

    public PlayerFacade setOnMovieStartWithParamListener(IOnMovieStartWithParamListener listener) {
        mNotifyHandler.setMovieStartWithParamListener(listener);
        return this;
    }

    public PlayerFacade setOnRemoveLoadingListener(IOnRemoveLoadingListener listener) {
        mNotifyHandler.setRemoveLoadingListener(listener);
        return this;
    }

    public PlayerFacade setPlayStateListener(IPlayStateListener listener) {
        mNotifyHandler.playStateListener = listener;
        return this;
    }

    public PlayerFacade setLiveListener(ILiveListener listener) {
        mNotifyHandler.liveListener = listener;
        return this;
    }

    public PlayerFacade setAdStateListener(IAdStateListener listener) {
        mNotifyHandler.adStateListener = listener;
        return this;
    }

    public PlayerFacade setCupidAdStateListener(ICupidAdStateListener listener) {
        mNotifyHandler.cupidAdStateListener = listener;
        return this;
    }

    public PlayerFacade setFreeTrialWatchingListener(ITrialWatchingListener listener) {
        mNotifyHandler.trialWatchingListener = listener;
        return this;
    }

    public PlayerFacade setTrackInfoListener(IOnTrackInfoUpdateListener listener) {
        mNotifyHandler.trackInfoUpdateListener = listener;
        return this;
    }

    public PlayerFacade setPreloadSuccessListener(IPreloadSuccessListener listener) {
        mNotifyHandler.preloadSuccessListener = listener;
        return this;
    }

    public PlayerFacade setProgressChangeListener(IVideoProgressListener listener) {
        mNotifyHandler.videoProgressListener = listener;
        return this;
    }

    public PlayerFacade setContentBuyListener(IContentBuyListener listener) {
        mNotifyHandler.contentBuyListener = listener;
        return this;
    }

    public PlayerFacade setBusinessLogicListener(IBusinessLogicListener listener) {
        mNotifyHandler.businessLogicListener = listener;
        return this;
    }

    public PlayerFacade setPlayerInfoChangeListener(IPlayerInfoChangeListener listener) {
        mNotifyHandler.playerInfoChangeListener = listener;
        return this;
    }

    public PlayerFacade setPlayDataListener(IPlayDataListener listener) {
        mNotifyHandler.playDataListener = listener;
        return this;
    }

    public PlayerFacade setPlayerHandlerListener(IPlayerHandlerListener listener) {
        mNotifyHandler.playerHandlerListener = listener;
        return this;
    }

    public PlayerFacade setSurfaceListener(ISurfaceListener listener) {
        mNotifyHandler.surfaceListener = listener;
        return this;
    }

    public PlayerFacade setFetchPlayInfoCallback(IFetchPlayInfoCallback callback) {
        mNotifyHandler.setFetchPlayInfoCallback(callback);
        return this;
    }

    public void registerInnerBussinessListener(InnerBussinessListener listener) {
        mNotifyHandler.innerBusinessListener = listener;
    }

    /**
     * The page's one listener for everything; single listeners set later still win for their
     * own event.
     */
    public PlayerFacade setPlayerListener(OverlayHint listener) {
        // A null listener returns without clearing the slots already set.
        mPlayerListener = listener;
        if (listener == null) {
            return this;
        }
        // The remove-loading, error-interceptor, player-info-change and handler slots are not set
        // here.
        setOnErrorListener(listener).setOnInitListener(listener).setOnPreparedListener(listener)
                .setOnSeekListener(listener).setOnBufferingUpdateListener(listener)
                .setOnVideoSizeChangedListener(listener).setOnCompletionListener(listener)
                .setOnMovieStartListener(listener).setOnMovieStartWithParamListener(listener)
                .setPlayStateListener(listener).setLiveListener(listener).setAdStateListener(listener)
                .setCupidAdStateListener(listener).setFreeTrialWatchingListener(listener)
                .setTrackInfoListener(listener).setPreloadSuccessListener(listener)
                .setProgressChangeListener(listener).setContentBuyListener(listener)
                .setBusinessLogicListener(listener).setPlayDataListener(listener)
                .setSurfaceListener(listener).setFetchPlayInfoCallback(listener);
        // The capture slot has no setter, so it is filled directly.
        mNotifyHandler.capturePictureListener = listener;
        return this;
    }

    public void setContentBuy(ContentBuy contentBuy) {
        mContentBuy = contentBuy;
        // The handler's error handler changes with the content buy.
        mNotifyHandler.errorHandler = contentBuy;
    }

    public void setContentBuyInterceptor(ContentBuyInterceptor interceptor) {
        mContentBuyInterceptor = interceptor;
    }

    public void setDoPlayInterceptor(IDoPlayInterceptor interceptor) {
        mDoPlayInterceptor = interceptor;
    }

    public void setPlayerRecordAdapter(IPlayerRecordAdapter adapter) {
        mPlayerRecordAdapter = adapter;
    }

    public void setPlayerRecordInvoker(IPlayerRecordInvoker invoker) {
        mPlayerRecordInvoker = invoker;
    }

    public void setFeedPreloadListener(IFeedPreloadListener listener) {
        mFeedPreloadListener = listener;
    }

    public void setMaskLayerDataSource(IMaskLayerDataSource dataSource) {
        mMaskLayerDataSource = dataSource;
    }

    public void setWaterMarkController(IWaterMarkController controller) {
        mWaterMarkController = controller;
    }

    public void setAudioTrackInterceptor(ViewListener interceptor) {
        mAudioTrackInterceptor = interceptor;
        // Stored for a later core and applied now when a core exists.
        if (mCore != null && interceptor != null) {
            mCore.setViewListener(interceptor);
        }
    }

    public void setBigCoreBizEventInvoker(BigCoreBizEventInvoker invoker) {
        mBigCoreBizEventInvoker = invoker;
    }

    public void setBigcoreVPlayInterceptor(PlayerCallback interceptor) {
        mBigCoreVPlayInterceptor = interceptor;
        // Becomes the active interceptor only while the big core is in use.
        if (mCoreType == CORE_TYPE_BIG) {
            mVPlayInterceptor = interceptor;
        }
    }

    public void setSystemCoreVPlayInterceptor(PlayerCallback interceptor) {
        mSystemCoreVPlayInterceptor = interceptor;
        // Becomes the active interceptor whenever the big core is not in use.
        if (mCoreType != CORE_TYPE_BIG) {
            mVPlayInterceptor = interceptor;
        }
    }

    public void setParentAnchor(ViewGroup parent) {
        // A null or unchanged parent is ignored; otherwise an existing core moves its view into
        // the new parent.
        if (parent == null || parent == mParentView) {
            return;
        }
        mParentView = parent;
        if (mCore != null) {
            mCore.attachToContainer(parent);
        }
    }

    public void subscribePlayState(PlayerStateVisitor visitor) {
        addStateListener(visitor);
    }

    public void unsubscribePlayState(PlayerStateVisitor visitor) {
        removeStateListener(visitor);
    }

    public void subscribeBusiness(AdPlayerListener listener) {
        addAdListener(listener);
    }

    public void unsubscribeBusiness(AdPlayerListener listener) {
        removeAdListener(listener);
    }

    @Override
    public void addStateListener(PlayerStateVisitor listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !mStateVisitors.contains(listener)) {
            mStateVisitors.add(listener);
        }
    }

    @Override
    public void removeStateListener(PlayerStateVisitor listener) {
        mStateVisitors.remove(listener);
    }

    @Override
    public void addAdListener(AdPlayerListener listener) {
        if (listener != null && !mAdListeners.contains(listener)) {
            mAdListeners.add(listener);
        }
    }

    @Override
    public void removeAdListener(AdPlayerListener listener) {
        mAdListeners.remove(listener);
    }

    // ---------------------------------------------------------------------------------------
    // PlayerViewHost: the facade hosts the render view (and is TrialController's host).
    // ---------------------------------------------------------------------------------------

    @Override
    public void setPlayerInfo(PlayerInfo info) {
        // The info is replaced and the listeners hear it as a play-info change.
        mPlayerInfo = info;
        sendNotify(NotifyListenerHandler.MSG_PLAY_INFO_CHANGE, info);
    }

    @Override
    public void setPlayerConfig(QYPlayerConfig config) {
        // A null config is ignored.
        if (config != null) {
            mConfigManager.setConfig(config);
        }
    }

    @Override
    public void setPlayerListener(ControlConfigObserver listener) {
        if (listener != null) {
            // Remembered so release() can unregister it.
            mControlObservers.add(listener);
            mConfigManager.registerControlObserver(listener);
        }
    }

    @Override
    public View getPlayerView() {
        return mCore != null ? mCore.getView() : null;
    }

    @Override
    public void onPlayerCommand(int command, String param) {
        // The command's result is discarded.
        invokeQYPlayerCommand(command, param);
    }

    @Override
    public int getVideoType() {
        return getCurrentVideoType();
    }

    @Override
    public void onPlayerInfoReady(PlayerInfo playerInfo) {
        // Replaces the player info and announces it as a play-condition success.
        mPlayerInfo = playerInfo;
        sendNotify(NotifyListenerHandler.MSG_GET_PLAY_CONDITION_SUCESS, playerInfo);
    }

    @Override
    public void onPlayerInfoChanged(PlayerInfo playerInfo) {
        setPlayerInfo(playerInfo);
    }

    @Override
    public ViewGroup getPlayerContainer() {
        return mParentView;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return getSurfaceLayoutParams();
    }

    @Override
    public int getRenderHeight() {
        return getSurfaceHeight();
    }

    @Override
    public int getRenderWidth() {
        return getSurfaceWidth();
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void showOrHideLoading(boolean showLoading) {
        // Both the flag and the listeners change, unlike onLoadingStateChanged's same message.
        mLoading = showLoading;
        sendNotify(NotifyListenerHandler.MSG_SHOW_OR_HIDE_LOADING, showLoading);
    }

    @Override
    public void showLoading() {
        showOrHideLoading(true);
    }

    @Override
    public void hideLoading() {
        showOrHideLoading(false);
    }

    @Override
    public QYPlayerControlConfig getPlayerControlConfig() {
        return getControlConfig();
    }

    @Override
    public void showLiveTrialWatchingCountdown() {
        sendNotify(NotifyListenerHandler.MSG_SHOW_LIVE_TRAIL_WATCHING_COUNTDOWN, null);
    }

    @Override
    public void updateLiveTrialTips(int code, String param) {
        sendBusinessEvent(code, param, "live_trial");
    }

    /** The trial ended: the content-buy layer takes over and the listeners hear it. */
    @Override
    public void onTrialWatchingEnd() {
        // The content buy hears the end first, then the listeners.
        if (mContentBuy != null) {
            mContentBuy.onTrialWatchingEnd();
        }
        sendNotify(NotifyListenerHandler.MSG_TRAIL_WATCHING_END, null);
    }

    @Override
    public int getVideoMode() {
        // Audio mode 1 reports video mode 1; every other mode reports 0.
        return mCurrentAudioMode == 1 ? 1 : 0;
    }
}

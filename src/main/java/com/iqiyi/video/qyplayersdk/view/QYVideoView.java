/*
 * Wraps a lazily created PlayerFacade behind an Android-facing API; most public methods forward to
 * the facade when it exists and otherwise return a fixed default or do nothing. Listeners,
 * containers, interceptors and config set before the facade exists are kept in fields and handed
 * over by init. init runs on the first doPlay, tryInit or tryAddSurfaceView and requires
 * setParentAnchor to have been called first. doPlay filters the request (kernel-init failure, skip
 * flags, the play interceptor), syncs the shared PlayerConfigManagerImpl, then either plays at
 * once or waits, off the main thread, for the core library to finish loading. Lifecycle calls,
 * reflectively built mask-layer and content-buy helpers, and network listeners complete it, and
 * onActivityDestroyed releases the facade so a later doPlay builds a new one.
 */
package com.iqiyi.video.qyplayersdk.view;

import app.ads.PlayVVSource;
import app.ads.VVCollector;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import player.config.PlayerConfigManagerImpl;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.adapter.LegacyAdapter;
import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.contentbuy.impl.ContentBuyController;
import com.iqiyi.video.qyplayersdk.core.BigCoreBizEventInvoker;
import com.iqiyi.video.qyplayersdk.core.PumaPlayerDecorator;
import com.iqiyi.video.qyplayersdk.core.view.VideoSurface;
import com.iqiyi.video.qyplayersdk.cupid.AdsController;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.AdCountDownProvider;
import com.iqiyi.video.qyplayersdk.interceptor.IDoPlayInterceptor;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;
import com.iqiyi.video.qyplayersdk.player.IFetchPlayInfoCallback;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubTitleGson;
import com.iqiyi.video.qyplayersdk.player.data.model.SubTitleItemGson;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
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
import com.iqiyi.video.qyplayersdk.player.AdPlayerListener;
import com.iqiyi.video.qyplayersdk.player.OverlayHint;
import com.iqiyi.video.qyplayersdk.player.PlayerStateVisitor;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.player.PlayerFacade;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.BuyFreeNetDataReceiver;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerInvoker;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerDataRepository;
import com.iqiyi.video.qyplayersdk.view.masklayer.PelraVoLayerManager;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerManager;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.UgcCircle;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.videoview.player.IWaterMarkController;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkStatusAdapter;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.player2.Preconditions;
import app.player2.NetworkListenerHolder;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.BigCoreTimeLogger;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.tallara.PlayEvent;
import app.tallara.PlayRecorder;
import app.tallara.PlayerEventRecorder;

import contentbuy.ContentBuy;
import contentbuy.BizController;

import player.control3.ViewListener;
import com.iqiyi.video.qyplayersdk.core.PlayerCallback;
import interceptor.ContentBuyInterceptor;

import app.capture.ConvertListener;
import app.log4.PlayerLog;
import app.config3.AppConfig2;
import app.codec.DecoderConfig;
import statistics.StatisticBizInjector;
import app.preload.PreloadOptions;
import app.network2.NetworkUtils2;
import behavior.PlaybackPingback;
import player.cupid.CupidAdTool;
import player.cupid.TraceHelper;
import player.dispatch.StateFactory;
import player.state.PlayerSession;
import error.PlayerErrorV2;
import app.logging.Logger2;
import qoe.QoeCallback;
import qoe.QoeCallbackRegistry;
import passport.PlayerUtils;
import playerstate.PlayerContext;
import app.error.ErrorReporter;

/**
 * QY media player
 */
public class QYVideoView {
    /** 双语字幕时字幕与视频区域的间距比例 */
    private static final float GAP_SUBTITLE_DOUBLE_LINE = 0.05F;
    /** 单语字幕时字幕与视频区域的间距比例 */
    private static final float GAP_SUBTITLE_SINGLE_LINE = 0.068F;
    /** QY media player context */
    private Context              mContext;
    /**
     * 广告父容器
     */
    private volatile ViewGroup     mAdParentContainer;
    /**
     * Root container the facade renders into. init fails through Preconditions.requireNonNull
     * while this is still null, so setParentAnchor must come before doPlay, tryInit or
     * tryAddSurfaceView. It is also the target of keep-screen-on, the background color and the
     * add/remove view helpers.
     */
    private ViewGroup              mParentView;
    /** QY media player facade */
    private PlayerFacade mQYMediaPlayer;
    /** ad facade */
    private IQYAd                     mAd;
    /** passport adapter */
    private IPassportAdapter          mPassportAdapter;
    /**
     * 是否执行过ZOOM
     * @see #resetZoomState()
     */
    private volatile boolean            mHasZoomed;
    /**
     * Mask-layer manager, built on demand by initMaskLayerManager through reflection or injected
     * with setPelraVoLayerManager. While it is null the layer methods below do nothing and
     * getCurrentMaskLayerType reports 0.
     */
    private MaskLayerManager            mPelraVoLayerManager;
    /**
     * Supplies the fallback PlayerInfo in getNullablePlayerInfo and the UgcCircle; stopPlayback
     * clears its PlayerInfo before stopping the facade.
     */
    private IMaskLayerInvoker           mMaskLayerInvoker;
    /**
     * Starts as a fresh MaskLayerDataRepository in every constructor, so it stays non-null unless
     * a caller passes null to setMaskLayerDataSource; init hands it to the facade.
     */
    private IMaskLayerDataSource        mMaskLayerDataSource;
    /**
     * These listener fields keep whatever their setters received, so a listener registered before
     * the facade exists is still delivered when init calls setMediaPlayerLisener.
     */
    private IOnBufferingUpdateListener  mOnBufferingUpdateListener;
    private IOnCompletionListener       mOnCompletionListener;
    private IOnPreparedListener         mOnPreparedListener;
    private IOnSeekListener             mSeekListener;
    private IOnErrorListener            mOnErrorListener;
    private IOnInitListener             mOnInitListener;
    private IOnMovieStartListener       mOnMovieStartListener;
    private IOnMovieStartWithParamListener mOnMovieStartWithParamListener;
    private IOnRemoveLoadingListener    mOnRemoveLoadingListener;
    private IOnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private IPlayStateListener          mPlayStateListener;
    private ILiveListener               mLiveListener;
    private IAdStateListener            mAdStateListener;
    private ICupidAdStateListener       mCupidAdStateListener;
    /** 网络变化监听 */
    private NetworkListenerHolder       mSimpleNetWorkListener;
    /**
     * Registered in registerNetWorkListener with the same adapter as the holder above; the null
     * check there keeps it from registering twice, and onActivityDestroyed unregisters it and
     * drops the reference.
     */
    private BuyFreeNetDataReceiver      mBuyFreeNetDataReceiver;
    /**
     * Either injected with setContentBuy or built by initContentBuy; init passes it to the
     * PlayerFacade constructor and then again through setContentBuy.
     */
    private ContentBuy                  mContentBuy;
    private IAdBusinessListener         mAdBusinessListener;
    /**
     * Given to the business controller in initContentBuy and pushed to the facade in
     * setMediaPlayerLisener; getContentBuyListener returns it while no facade exists.
     */
    private IContentBuyListener         mContentBuyListener;
    /**
     * When null, the capturePicture calls without an explicit listener fall back to
     * mPlayerDefaultListener.
     */
    private ICapturePictureListener     mCapturePictureListener;
    private ITrialWatchingListener      mFreeTrialWatchingListener;
    private IOnTrackInfoUpdateListener  mTrackInfoListener;
    private IPreloadSuccessListener     mPreloadSuccessListener;
    private IVideoProgressListener      mProgressChangeListener;
    private IBusinessLogicListener      mIBusinessLogicListener;
    private ConvertListener             mIConvertVideoListener;
    /**
     * Consulted by doPlay before the facade is touched, and pushed to the facade again by
     * updateInterceptor on each play that reaches doAfterConfirmCoreType, so a replaced
     * interceptor takes effect on the next play.
     */
    private IDoPlayInterceptor          mDoPlayInterceptor;
    /**
     * Set when the interceptor swallows a doPlay and cleared at the start of the next doPlay;
     * while set, getNullablePlayerInfo can report mOriginalPlayerInfo instead of asking the
     * facade.
     */
    private boolean                     mIsInterceptedThisPlay;
    /**
     * PlayerInfo built from the intercepted PlayData. doPlay and reset clear it, which also
     * disables the interception branch in getNullablePlayerInfo, since that branch needs this
     * field to be non-null.
     */
    private PlayerInfo                  mOriginalPlayerInfo;


    /** feed流预加载api */
    private IFeedPreloadListener        mFeedPreLoadListener;
    /**
     * Replayed into the facade by init and forwarded at once by setPlayerRecordAdapter when the
     * facade already exists.
     */
    private IPlayerRecordAdapter        mPlayerRecordAdapter;
    private IPlayerInfoChangeListener   mPlayerInfoChangeListener;
    /** 请求播放信息回调接口 */
    private IFetchPlayInfoCallback      mFetchPlayInfoCallback;
    private VVCollector                 mVVCollector;
    /**
     * 请求广告相关参数
     */
    private IAdCommonParameterFetcher   mAdCommonParameterFetcher;
    /** 互动视频广告 */
    private IInteractADListener         mIInteractADListener;
    /** vv pingback中vv来源 */
    private PlayVVSource                mPlayVVSource;
    private ViewListener                mAudioTrackInterceptor;
    private PlayerCallback              mSystemCoreVplayInterceptor;
    private PlayerCallback              mBigcoreVPlayInterceptor;
    private ContentBuyInterceptor       mContentBuyInterceptor;
    private IAdClickedListener          mAdClickedListener;
    /**
     * Created and registered with QoeCallbackRegistry the first time init runs;
     * onActivityDestroyed unregisters and nulls it, so an init after destruction registers a new
     * one.
     */
    private QoeCallback                 mQoeCallback;
    /**
     * Holder of this view's QYPlayerConfig; the same manager instance goes to the PlayerFacade
     * constructor. Setters here replace a sub-config by building a copy of the current one with a
     * single field changed, so the other settings are kept.
     */
    private PlayerConfigManagerImpl   mConfigManager;

    private IOnErrorInterceptor       mOnErrorInterceptor;
    private IWaterMarkController      mWaterMarkController;
    private IPlayerHandlerListener    mPlayerHandlerListener;
    private ISurfaceListener          mSurfaceListener;
    /**
     * Default callback object: it stands in for the capture and convert listeners when those are
     * null, and a non-null value passed to setPlayerListener triggers creation of the content-buy
     * object.
     */
    private OverlayHint mPlayerDefaultListener;
    private VideoSurface.PreLogicListener mPreLogic;
    private IPlayDataListener         mPlayDataListener;
    private IPlayRecordTimeListener   mPlayRecordTimeListener;
    private LegacyAdapter             mPlayerRateAdapter;
    private BigCoreBizEventInvoker    mBigCoreBizEventInvoker;
    private StatisticBizInjector      mStatisticBizInjector;
    /**
     * Latest network-change job from onNetWorkStatusChange. The previous job is cancelled before a
     * new one is posted, onActivityDestroyed cancels and clears it, and stopPlayback(true) cancels
     * it by job id.
     */
    private AsyncJob mAsyncJob;

    /**
     * Decimal text of this object's hashCode, fixed at construction; it tags log lines and keys
     * the event recorder, the PlayerSession and the PlayerFacade.
     */
    private final String mInstanceId = "" + hashCode();

    /** tag */
    private final String    TAG = "{Id:" + mInstanceId + "} {QYVideoView}";

    /** 记录器.*/
    private final PlayRecorder mPlayerEventRecorder = new PlayerEventRecorder(mInstanceId);

    /**
     * Picks the PlayerInfo in this order: the info built from an intercepted PlayData, then the
     * facade's current info, then the mask-layer invoker's info. It returns null when none has
     * one, for example before the first doPlay with no invoker set.
     */
    public PlayerInfo getNullablePlayerInfo() {
        if (mIsInterceptedThisPlay && mOriginalPlayerInfo != null) {
            return mOriginalPlayerInfo;
        }
        PlayerInfo playerInfo = mQYMediaPlayer != null ? mQYMediaPlayer.getPlayerInfo() : null;
        if (playerInfo == null && mMaskLayerInvoker != null) {
            playerInfo = mMaskLayerInvoker.getPlayerInfo();
        }
        return playerInfo;
    }

    public AudioTrackInfo getNullableAudioTrackInfo() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getNullableAudioTrackInfo() : null;
    }

    public SubtitleInfo getNullableSubtitleInfo() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getNullableSubtitleInfo() : null;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    /**
     * Runs the app facade's lazy loader if it still needs loading, then stores the context
     * unwrapped by CommonParameterHelper. The passport adapter may be null here; init then asks
     * PlayerUtils for one.
     */
    public QYVideoView(Context context, IPassportAdapter passportAdapter) {
        if (QYAppFacede.getInstance().getLazyLoder().needLoad()) {
            QYAppFacede.getInstance().getLazyLoder().load();
        }
        this.mContext = CommonParameterHelper.getOriginalContext(context);
        this.mPassportAdapter = passportAdapter;
        this.mMaskLayerDataSource = new MaskLayerDataRepository();
        this.mConfigManager = new PlayerConfigManagerImpl();
    }

    /**
     * The config is applied after the delegated constructor has created the config manager;
     * setConfig needs that manager to exist.
     */
    public QYVideoView(Context context, IPassportAdapter passportAdapter, QYPlayerConfig config) {
        this(context, passportAdapter);
        this.mConfigManager.setConfig(config);
    }

    /**
     * Unlike the passport constructor, this one binds the event recorder to the PlayerSession of
     * mInstanceId when PlayerLog.isLogSuppressed is true. Both fields are initialised before the
     * constructor body runs, so they already hold values here.
     */
    public QYVideoView(Context context) {
        if (PlayerLog.isLogSuppressed()) {
            PlayerSession.getOrCreate(mInstanceId).setPlayerInfo(mPlayerEventRecorder);
        }
        if (QYAppFacede.getInstance().getLazyLoder().needLoad()) {
            QYAppFacede.getInstance().getLazyLoder().load();
        }
        this.mContext = CommonParameterHelper.getOriginalContext(context);
        this.mMaskLayerDataSource = new MaskLayerDataRepository();
        mConfigManager = new PlayerConfigManagerImpl();
    }

    public QYVideoView(Context context, QYPlayerConfig config) {
        this(context);
        this.mConfigManager.setConfig(config);
    }

    @Deprecated
    public static void openMptcp(boolean isOpen) {

    }

    public static String getMctoPlayerInfo(String mid) {
        return PumaPlayerDecorator.queryPlayerInfo(mid);
    }

    public static String getPlayerLog() {
        return PumaPlayer.GetMctoPlayerLog();
    }

    public static void setNetworkState(NetworkStatus networkStatus) {
        BigCoreModuleManager.getInstance().updateNetworkType(networkStatus);
    }

    /**
     * The JSON is turned into a string before being handed on, so json must not be null.
     */
    public static void setPlayerState(JSONObject json) {
        PumaPlayerDecorator.setPlayerState(json.toString());
    }

    /* Lifecycle related APIs */

    /**
     * Notify QYVideoView that Activity was destroyed
     */
    public void onActivityDestroyed() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --onActivityDestroyed--.");
        mPlayerEventRecorder.addEvent(new PlayEvent("API_activity_destroy"));
        // Keep-screen-on is reversed only when the control config asked for it, matching start and
        // doAfterConfirmCoreType, which set it under the same condition; mParentView is still set
        // at this point.
        if (this.mConfigManager.getConfig().getControlConfig().isKeepScreenOn()) {
            setKeepScreenOn(false);
        }
        if (this.mAsyncJob != null) {
            this.mAsyncJob.cancel();
            this.mAsyncJob = null;
        }
        // Releasing and nulling the facade means a later doPlay, tryInit or tryAddSurfaceView
        // builds a new one through init. The mask-layer manager below is released but its
        // reference is kept, so it is reused.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.release();
            mQYMediaPlayer = null;
        }

        if (mPelraVoLayerManager != null) {
            mPelraVoLayerManager.release();
        }
        // Of the stored listeners, only the two ad listeners and the surface listener are dropped
        // here; the others survive and are replayed into a new facade. Clearing mAd lets the next
        // init create an ad controller again.
        mAdBusinessListener = null;
        mAdStateListener = null;
        unRegisterNetWorkListener();
        mSurfaceListener = null;
        mBuyFreeNetDataReceiver = null;
        mAd = null;
        // Unregistering and nulling the QoE callback lets the next init register a fresh one.
        if (mQoeCallback != null) {
            QoeCallbackRegistry.unregister(mQoeCallback);
            mQoeCallback = null;
        }
    }

    public void onActivityNewIntent(Intent intent) {
    }

    public void onActivityPaused() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --onActivityPaused--.");
        mPlayerEventRecorder.addEvent(new PlayEvent("API_activity_paused"));
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onActivityPaused();
        }
    }

    /**
     * isNeedReplay is passed through unchanged; this call records no event, unlike pause and stop.
     */
    public void onActivityResumed( boolean isNeedReplay) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --onActivityResumed--, isNeedReplay=", isNeedReplay);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onActivityResumed(isNeedReplay);
        }
    }

    public void onUserInfoChanged() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --onUserInfoChanged-- ");
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onUserInfoChanged();
        }
    }

    public void onActivityStart() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onActivityStart();
        }
    }

    public void onActivityStop() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --onActivityStop--.");
        mPlayerEventRecorder.addEvent(new PlayEvent("API_activity_stop"));
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onActivityStop();
        }
    }

    public void backstagePlay(boolean isBackStagePlay) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --backstagePlay-- ", isBackStagePlay);
        // Only the stored control config changes; no facade call is made here, and the builder
        // copy keeps every other control setting.
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(this.mConfigManager.getConfig().getControlConfig())
                .backstagePlay(isBackStagePlay).build();
        this.mConfigManager.setControlConfig(controlConfig);
    }

    /* Media Player control APIs */

    public void doChangeVideoSize(int newWidthParent, int newHeightParent, int mO, int scaleType) {
        // The shorter overloads fill in the full form's defaults: no animation, subtitle position
        // -1 and force true unless given.
        doChangeVideoSize(newWidthParent, newHeightParent, mO, scaleType, false, -1, true);
    }

    public void doChangeVideoSize(int newWidthParent, int newHeightParent, int screenOrientation, int scaleType, boolean isAnim) {
        doChangeVideoSize(newWidthParent, newHeightParent, screenOrientation, scaleType, isAnim, -1, true);
    }

    public void doChangeVideoSize(int newWidthParent, int newHeightParent, int mO, int scaleType,
                                  boolean isAnim, boolean isForceChange) {
        doChangeVideoSize(newWidthParent, newHeightParent, mO, scaleType, isAnim, -1, isForceChange);
    }

    public void doChangeVideoSize(int newWidthParent, int newHeightParent, int mO, int scaleType,
                                  boolean isAnim, int mDecodePostnType) {
        doChangeVideoSize(newWidthParent, newHeightParent, mO, scaleType, isAnim, mDecodePostnType, true);
    }

    public void doChangeVideoSize(int newWidthParent, int newHeightParent,
                                  int mO,
                                  int scaleType,
                                  boolean isAnim,
                                  int mDecodePostnType,
                                  boolean mForce ) {
        // A scaleType of 3 turns on the subtitle-alignment branch; the shorter overloads pass
        // scaleType through untouched.
        boolean mSubTitleAlign = scaleType == 3;
        boolean mNeedDoubleOffset = false;

        // 双语字幕时交给播放SDK计算字幕位置
        if (mSubTitleAlign) {
            SubtitleInfo subTitleInfo = getNullableSubtitleInfo();
            SubTitleGson subTitleGson = subTitleInfo != null ? subTitleInfo.getAllSubTitles() : null;
            // A non-empty primary_lang list in the full subtitle set marks the bilingual case, and
            // the caller's subtitle position is replaced by -1 before it is logged and forwarded.
            if (subTitleGson != null && subTitleGson.primary_lang != null && !subTitleGson.primary_lang.isEmpty()) {
                mNeedDoubleOffset = true;
                mDecodePostnType = -1;
            }
        }

        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --doChangeVideoSize--, width = " + newWidthParent, ", height = " + newHeightParent,
                ", orientation = " + mO, ", scaleType = " + scaleType, ", needAnimator =", isAnim,
                ", subTitleHeightRadio =", mDecodePostnType);

        // The size change is recorded as string extras even when no facade exists yet.
        PlayEvent event = new PlayEvent("API_change_video_size");
        event.putExtra("width", "" + newWidthParent);
        event.putExtra("height", "" + newHeightParent);
        event.putExtra("orientation", "" + mO);
        event.putExtra("scaletype", "" + scaleType);
        mPlayerEventRecorder.addEvent(event);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateVideoSize(newWidthParent, newHeightParent, mO, scaleType, isAnim, mDecodePostnType, mForce);
            // The computed margin is pushed only in landscape when both subtitle flags are set,
            // and only after updateVideoSize has been forwarded; a null margin, from a missing
            // render view or subtitle info, leaves the facade's margin untouched.
            if (mO == Configuration.ORIENTATION_LANDSCAPE && mSubTitleAlign && mNeedDoubleOffset) {
                Pair<Integer, Integer> margin = getSubtitleTopBottomMargin();
                if (null != margin) {
                    mQYMediaPlayer.setSubtitleMargin(margin);
                }
            }

            CupidAdTool.setScreenStatus(mO);

        }
        // The layer manager is told about the new size whether or not a facade exists; the
        // landscape flag comes from the same orientation value.
        if (this.mPelraVoLayerManager != null) {
            this.mPelraVoLayerManager.onScreenChanged(mO == Configuration.ORIENTATION_LANDSCAPE, newWidthParent, newHeightParent);
        }
    }

    /**
     * Splits the render height that exceeds the original height between the two margins. Example:
     * render 1200 and original 1000 with the single-line rate 0.068 give 200 × 0.068 + 0.5 = 14.1,
     * truncated to 14, so bottom −14 and top −(200 − 14) = −186. With the double-line rate 0.05
     * the result is bottom −10 and top −190. It returns (0, 0) when the render is not taller, and
     * null when the render view or subtitle info is missing.
     */
    private Pair<Integer, Integer> getSubtitleTopBottomMargin() {
        VideoSurface qyVideoSurface = getRenderView();
        SubtitleInfo subTitleInfo = getNullableSubtitleInfo();
        if (qyVideoSurface != null && subTitleInfo != null) {
            int renderHeight = qyVideoSurface.getRenderHeight();
            int oriHeight = qyVideoSurface.getOriHeight();
            PlayerLog.debugArgs("PLAY_SDK_API", TAG, " getSubtitleTopBottomMargin renderHeight = ", renderHeight, " oriHeight = ", oriHeight);
            if (renderHeight > oriHeight) {
                float rate = GAP_SUBTITLE_SINGLE_LINE;
                SubTitleItemGson itemGson = subTitleInfo.getCurrentSubTitle();
                // The double-line gap applies only when the current subtitle item has both a
                // primary and a secondary language above 0.
                if (itemGson != null && itemGson.primary_lang > 0 && itemGson.secondary_lang > 0) {
                    rate = GAP_SUBTITLE_DOUBLE_LINE;
                }
                int bottomMargin = -(int) (((float) (renderHeight - oriHeight) * rate) + 0.5f);
                // The top margin takes the rest of the extra height, so the two magnitudes add up
                // to renderHeight − oriHeight.
                int topMargin = -(renderHeight - oriHeight - Math.abs(bottomMargin));
                PlayerLog.debugArgs("PLAY_SDK_API", TAG, " getSubtitleTopBottomMargin topMargin = ", topMargin, " bottomMargin = ", bottomMargin , " gap = ", rate);
                return new Pair<>(topMargin, bottomMargin);
            } else {
                return new Pair<>(0, 0);
            }
        }
        return null;
    }

    /**
     * The caller's margin is used unless the full subtitle set has a non-empty primary_lang list
     * and a margin can be computed. Without subtitle info it is forwarded as given, possibly null.
     */
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> defaultMargin) {
        SubtitleInfo subTitleInfo = getNullableSubtitleInfo();
        if (subTitleInfo != null) {
            SubTitleGson subTitleGson = subTitleInfo.getAllSubTitles();
            if (subTitleGson != null && subTitleGson.primary_lang != null && !subTitleGson.primary_lang.isEmpty()) {
                // 双语字幕时使用按渲染区域计算出的边距
                Pair<Integer, Integer> margin = getSubtitleTopBottomMargin();
                if (null != margin) {
                    defaultMargin = margin;
                }
            }
        }
        if (this.mQYMediaPlayer != null) {
            mQYMediaPlayer.setSubtitleMargin(defaultMargin);
        }
    }

    public void clearFullScreenTopBottomMargin() {
        if (this.mQYMediaPlayer != null) {
            mQYMediaPlayer.clearFullScreenTopBottomMargin();
        }
    }

    public void pause() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --pause--.");
        // The event is recorded before the null check, so it is logged even without a facade;
        // checkPauseBeforePlaying runs before pause2.
        mPlayerEventRecorder.addEvent(new PlayEvent("API_pause"));
        if (mQYMediaPlayer != null) {
            mPlayerEventRecorder.checkPauseBeforePlaying();
            mQYMediaPlayer.pause2();
            // Keep-screen-on is released only when the control config enables it, and only when a
            // facade was paused.
            if (this.mConfigManager.getConfig().getControlConfig().isKeepScreenOn()) {
                setKeepScreenOn(false);
            }
        }
    }

    public void start() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --start--.");
        // Mirrors pause: the event is always recorded, while start2 and keep-screen-on need the
        // facade and the config flag.
        mPlayerEventRecorder.addEvent(new PlayEvent("API_start"));
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.start2();
            if (this.mConfigManager.getConfig().getControlConfig().isKeepScreenOn()) {
                setKeepScreenOn(true);
            }
        }
    }

    public void seekTo(long offSetX) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --seekTo-- " + offSetX);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.seekTo(offSetX);
        }
    }

    /**
     * Without a facade, position and duration read 0, while getCurrentPts below reads −1.
     */
    public long getCurrentPosition() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getCurrentPosition();
        }
        return 0L;
    }

    public long getDuration() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getDuration();
        }
        return 0L;
    }

    public long getCurrentPts() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getCurrentPts();
        }
        return -1L;
    }

    @Deprecated
    public boolean isPlaying() {
        // A null state from the facade reads as not playing.
        return mQYMediaPlayer != null
                && mQYMediaPlayer.getCurrentState() != null
                && mQYMediaPlayer.getCurrentState().isOnPlaying();
    }

    public int getBufferLength() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getBufferLength();
        }
        return 0;
    }

    /**
     * remove all hang up msg
     */
    public void removeAllHangUpMessages() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.removeAllHangUpMessages();
        }
    }

    /**
     * The facade and the mask-layer manager objects are kept and only reset or released. Clearing
     * the intercepted PlayerInfo sends getNullablePlayerInfo back to the facade.
     */
    public void reset() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.reset();
        }
        if (mPelraVoLayerManager != null) {
            mPelraVoLayerManager.release();
        }
        mOriginalPlayerInfo = null;
    }

    /**
     * 设置广告音量
     *
     * @param isMute 静音
     * @param fromUser 是否由用户操作触发
     */
    @Deprecated
    public void setAdMute(boolean isMute, boolean fromUser) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --setAdMute--, isMute=", isMute, " isFromUser:", fromUser);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdMute(isMute, fromUser);
        }
    }

    /**
     * 是否处于试看片尾状态
     *
     * @return 是否处于试看状态标识
     */
    public boolean isOnTrailWatchingEndState() {
        return mQYMediaPlayer != null && mQYMediaPlayer.isOnTrailWatchingEndState();
    }

    public boolean isInTrialWatchingState() {
        return mQYMediaPlayer != null && mQYMediaPlayer.isInTrialWatchingState();
    }

    /**
     * 获取试看数据
     */
    public TrialWatchingData getTrialWatchingData() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getTrialWatchingData() : null;
    }

    public int getTrialWatchingTipContentType() {
        // Returns 0 when there is no trial data; the data is fetched twice, once for the check and
        // once for the value.
        if (getTrialWatchingData() != null) {
            return getTrialWatchingData().getTipContentType();
        }
        return 0;
    }

    /**
     * 清空试看数据
     */
    public void clearSolveViaData(){
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.clearSolveViaData();
        }
    }

    /**
     * 提供给播放器设置请求播放信息回调
     *
     * @param fetchPlayinfoCb 请求播放信息接口，
     * @return QYVideoView
     */
    public QYVideoView setFetchPlayInfoCallback(IFetchPlayInfoCallback fetchPlayinfoCb) {
        // Setter pattern used throughout: the value is stored so init can replay it and forwarded
        // at once when the facade already exists; the method returns this for chaining.
        this.mFetchPlayInfoCallback = fetchPlayinfoCb;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setFetchPlayInfoCallback(fetchPlayinfoCb);
        }
        return this;
    }

    /**
     * 提供给播放器进行View绑定
     *
     * @param parent 最外层的容器
     * @return QYVideoView
     */
    public QYVideoView setParentAnchor(ViewGroup parent) {
        // Must come before the first doPlay, tryInit or tryAddSurfaceView; forwarding keeps an
        // existing facade on the same container.
        this.mParentView = parent;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setParentAnchor(parent);
        }
        return this;
    }

    public ViewGroup getParentView() {
        return mParentView;
    }

    /**
     * 设置广告父容器
     * @param adContainer 广告父容器 AdContainer
     * @return QYVideoView
     */
    public QYVideoView setAdParentContainer(ViewGroup adContainer) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, ". setAdParentContainer: ", adContainer, " mQYMediaPlayer null ? ", mQYMediaPlayer == null);
        // Stored in a volatile field. init passes it to the PlayerFacade constructor, and
        // addViewBelowAdUI and removeViewBelowAdUI prefer it over mParentView.
        this.mAdParentContainer = adContainer;
        if (null != mQYMediaPlayer) {
            mQYMediaPlayer.setAdParentContainer(adContainer);
        }
        return this;
    }

    /**
     * 设置播放器原生广告相关参数
     *
     * @param fetcher IAdCommonParameterFetcher
     * @return QYVideoView
     */
    @Deprecated
    public QYVideoView setAdCommonParameterFetcher(IAdCommonParameterFetcher fetcher) {
        this.mAdCommonParameterFetcher = fetcher;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdCommonParameterFetcher(fetcher);
        }
        return this;
    }

    public QYVideoView setVVCollector(VVCollector vvCollector) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setVVCollector(null);
        }
        return this;
    }

    /**
     * Not stored in a field, so a call made before the facade exists has no lasting effect. The
     * same holds for setPlayerRecordInvoker, setStatisticsBizInjector and
     * setPreLogicWithVideoSizeChange.
     */
    public QYVideoView setBigCoreBizEventInvoker(BigCoreBizEventInvoker invoker) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setBigCoreBizEventInvoker(invoker);
        }
        return this;
    }

    /**
     * 设置伴随层数据源接口
     *
     * @param dataSource 伴随层数据源
     */
    public void setMaskLayerDataSource(IMaskLayerDataSource dataSource) {
        this.mMaskLayerDataSource = dataSource;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setMaskLayerDataSource(dataSource);
        }
    }

    public IMaskLayerDataSource getMaskLayerDataSource() {
        return mMaskLayerDataSource;
    }

    /**
     * 设置受控伴随层接口
     *
     * @param invoker 伴随层接口
     * @return QYVideoView
     */
    public QYVideoView setMaskLayerInvoker(IMaskLayerInvoker invoker) {
        // Only stored; it is not forwarded to the facade.
        this.mMaskLayerInvoker = invoker;
        return this;
    }

    public QYVideoView setDoPlayInterceptor(IDoPlayInterceptor doPlayInterceptor) {
        mDoPlayInterceptor = doPlayInterceptor;

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setDoPlayInterceptor(mDoPlayInterceptor);
        }
        return this;
    }

    public IDoPlayInterceptor getDoPlayInterceptor() {
        return mDoPlayInterceptor;
    }

    /**
     * @return 播放速度
     */
    public int getPlaySpeed() {
        // Reports 100 without a facade; querySupportMaxSpeed uses the same fallback.
        if (mQYMediaPlayer == null) {
            return 100;
        }
        return mQYMediaPlayer.getPlaySpeed();
    }

    /**
     * 设置IBusinessLogicListener实例
     *
     */
    public QYVideoView setBusinessLogicListener(IBusinessLogicListener businessLogicListener) {
        this.mIBusinessLogicListener = businessLogicListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setBusinessLogicListener(businessLogicListener);
        }
        return this;
    }

    public org.teldetix.video.constants.PlayerStyle getPlayStyle() {
        // Both business-logic queries read the stored listener rather than the facade, so they
        // work before init; without a listener they return null and false.
        if (mIBusinessLogicListener != null) {
            return mIBusinessLogicListener.getPlayerStyle();
        }
        return null;
    }

    public boolean isForceIgnoreFlow() {
        if (mIBusinessLogicListener != null) {
            return mIBusinessLogicListener.isForceIgnoreFlow();
        }
        return false;
    }

    public QYPlayerConfig getPlayerConfig() {
        return mConfigManager.getConfig();
    }

    public void updatePlayerConfig(QYPlayerConfig config) {
        // updatePlayerConfig and setQYPlayerConfig both replace the whole config in the manager;
        // the latter also returns this.
        mConfigManager.setConfig(config);
    }

    public QYVideoView setQYPlayerConfig(QYPlayerConfig builder) {
        this.mConfigManager.setConfig(builder);
        return this;
    }

    public void updateQYPlayerCtrlConfig(QYPlayerControlConfig ctrlConfig) {
        mConfigManager.setControlConfig(ctrlConfig);
    }

    public void updateMaskLayerWithData(int type, int operateCode, String data) {
        if (mPelraVoLayerManager != null) {
            mPelraVoLayerManager.updateMaskLayerWithData(type, operateCode, data);
        }
    }

    public void configureMaskLayer(QYPelraVoLayerConfig builder) {
        // Builds the manager first, so configuration applies before any layer is shown. A failed
        // reflective build leaves it null and the call does nothing.
        initMaskLayerManager();
        if (mPelraVoLayerManager != null) {
            mPelraVoLayerManager.configureMaskLayer(builder);
        }
    }


    public UgcCircle getUgcCircle() {
        if (null != mMaskLayerInvoker) {
            return mMaskLayerInvoker.getUgcCircle();
        }
        return null;
    }

    /**
     * IOnErrorListener 播放失败错误回调监听
     */
    public QYVideoView setOnErrorListener(IOnErrorListener onErrorListener) {
        // Besides the facade, doPlay calls this listener directly with error code −300 when kernel
        // init has failed.
        mOnErrorListener = onErrorListener;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setOnErrorListener(onErrorListener);
        }
        return this;
    }

    public QYVideoView setOnErrorInterceptor(IOnErrorInterceptor onErrorInterceptor) {
        this.mOnErrorInterceptor = onErrorInterceptor;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setOnErrorInterceptor(onErrorInterceptor);
        }
        return this;
    }

    /**
     每个视频的播放器实例初始化完毕但未播放会回调
     */
    public QYVideoView setOnInitListener(IOnInitListener onInitListener) {
        this.mOnInitListener = onInitListener;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setOnInitListener(onInitListener);
        }
        return this;
    }

    public QYVideoView setOnPreparedListener(IOnPreparedListener onPreparedListener) {
        this.mOnPreparedListener = onPreparedListener;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setOnPreparedListener(onPreparedListener);
        }
        return this;
    }

    /**
     * 设置播放状态监听
     *
     * @param playStateListener IPlayStateListener
     * @return QYVideoView
     */
    public QYVideoView setPlayStateListener(IPlayStateListener playStateListener) {
        this.mPlayStateListener = playStateListener;

        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setPlayStateListener(playStateListener);
        }

        return this;
    }

    /**
     * Goes to the facade and does nothing without one; getPlayEventRecorder returns this view's
     * own recorder, which doPlay resets on each play.
     */
    public void recordEvent(PlayEvent event) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.recordEvent(event);
        }
    }

    public PlayRecorder getPlayEventRecorder() {
        return mPlayerEventRecorder;
    }

    public QYVideoView setFeedPreloadListener(IFeedPreloadListener iFeedPreLoadListener){
        this.mFeedPreLoadListener = iFeedPreLoadListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setFeedPreloadListener(iFeedPreLoadListener);
        }
        return this;
    }

    public QYVideoView setOnMovieStartListener(IOnMovieStartListener onMovieStartListener) {
        this.mOnMovieStartListener = onMovieStartListener;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setOnMovieStartListener(onMovieStartListener);
        }
        return this;
    }

    public QYVideoView setOnMovieStartWithParamListener(IOnMovieStartWithParamListener l) {
        this.mOnMovieStartWithParamListener = l;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setOnMovieStartWithParamListener(l);
        }
        return this;
    }

    public QYVideoView setOnRemoveLoadingListener(IOnRemoveLoadingListener l) {
        this.mOnRemoveLoadingListener = l;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setOnRemoveLoadingListener(l);
        }
        return this;
    }

    /**
     * cache & buffer status
     */
    public QYVideoView setOnBufferingUpdateListener(IOnBufferingUpdateListener bufferingUpdateListener) {
        this.mOnBufferingUpdateListener = bufferingUpdateListener;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        }
        return this;
    }

    public void changeSubtitle(String subtitleStr) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeSubtitle(subtitleStr);
        }
    }

    public void changeVideoSpeed(int speed) {
        changeVideoSpeed(speed, true);
    }

    public void changeVideoSpeed(int speed, boolean isContinue) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeVideoSpeed(speed);
        }
    }

    public QYVideoView setTrackInfoListener(IOnTrackInfoUpdateListener l) {
        this.mTrackInfoListener = l;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setTrackInfoListener(l);
        }
        return this;
    }

    public QYVideoView setPreloadSuccessListener(IPreloadSuccessListener l) {
        this.mPreloadSuccessListener = l;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setPreloadSuccessListener(l);
        }
        return this;
    }

    public QYVideoView setVideoProgressChangeListener(IVideoProgressListener l) {
        this.mProgressChangeListener = l;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setProgressChangeListener(l);
        }
        return this;
    }

    public void capturePicture() {
        if (mQYMediaPlayer != null) {
            // Type 0. The explicit capture listener wins, then the default player listener; if
            // neither is set the facade receives null.
            mQYMediaPlayer.capturePicture(mCapturePictureListener == null ? mPlayerDefaultListener : mCapturePictureListener, 0);
        }
    }

    public QYVideoView setPlayRecordTimeListener(IPlayRecordTimeListener l) {
        this.mPlayRecordTimeListener = l;
        return this;
    }

    public QYVideoView setCapturePictureListener(ICapturePictureListener l) {
        this.mCapturePictureListener = l;
        return this;
    }

    public void capturePicture(int type) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.capturePicture(mCapturePictureListener == null ? mPlayerDefaultListener : mCapturePictureListener, type);
        }
    }

    public void capturePicture(ICapturePictureListener l, int imageDirection) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.capturePicture(l, imageDirection);
        }
    }

    public void captureVideo(long fromTime, long toTime) {
        if (mQYMediaPlayer != null) {
            // Same fallback as capturePicture, using the convert listener first and then the
            // default player listener.
            mQYMediaPlayer.captureVideo(fromTime, toTime, mIConvertVideoListener == null ? mPlayerDefaultListener : mIConvertVideoListener);
        }
    }

    public QYVideoView setConvertVideoListener(ConvertListener l) {
        mIConvertVideoListener = l;
        return this;
    }

    @Deprecated
    public void changeSubtitle(Subtitle subtitle) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeSubtitle(subtitle);
        }
    }

    public QYVideoView setSurfaceListener(ISurfaceListener surfaceListener){
        this.mSurfaceListener = surfaceListener;
        if (null != mQYMediaPlayer) {
            this.mQYMediaPlayer.setSurfaceListener(surfaceListener);
        }
        return this;
    }

    public QYVideoView setPlayerHandlerListener(IPlayerHandlerListener playerHandlerListener){
        this.mPlayerHandlerListener = playerHandlerListener;
        if (null != mQYMediaPlayer) {
            this.mQYMediaPlayer.setPlayerHandlerListener(playerHandlerListener);
        }
        return this;
    }

    public QYVideoView setOnCompletionListener(IOnCompletionListener l) {
        this.mOnCompletionListener = l;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setOnCompletionListener(l);
        }
        return this;
    }

    public QYVideoView setAudioTrackInterceptor(ViewListener l) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setAudioTrackInterceptor(null);
        }
        return this;
    }

    public void setQyAd(IQYAd ad) {
        // An ad set before init makes init skip creating one by reflection.
        this.mAd = ad;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setQyAd(ad);
        }
    }

    public IQYAd getQYAd() {
        return mAd;
    }

    public void setIWaterMarkController(IWaterMarkController iwmc) {
        this.mWaterMarkController = iwmc;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setWaterMarkController(iwmc);
        }
    }

    public IWaterMarkController getWaterMarkController() {
        return mWaterMarkController;
    }

    public QYVideoView setPlayerRecordAdapter(IPlayerRecordAdapter adapter) {
        mPlayerRecordAdapter = adapter;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerRecordAdapter(adapter);
        }
        return this;
    }

    public void setPlayerRecordInvoker(IPlayerRecordInvoker invoker) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerRecordInvoker(invoker);
        }
    }

    public QYVideoView setPlayerRatePlayAdapter(LegacyAdapter adapter) {
        return this;
    }

    public QYVideoView setPlayerListener(OverlayHint listener) {
        mPlayerDefaultListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerListener(listener);
        }
        // The content-buy object is built once, on the first non-null listener while none exists.
        // If the facade is not there yet, init hands it over through the constructor and
        // setContentBuy.
        if (mContentBuy == null && listener != null) {
            initContentBuy();
            if (mQYMediaPlayer != null && mContentBuy != null) {
                mQYMediaPlayer.setContentBuy(mContentBuy);
            }
        }
        return this;
    }

    public void setNextPlayerListener(OverlayHint listener) {
        // Stores the listener even when null but forwards only a non-null one, and never builds
        // the content-buy object.
        mPlayerDefaultListener = listener;
        if (listener != null) {
            if (mQYMediaPlayer != null) {
                mQYMediaPlayer.setPlayerListener(listener);
            }
        }
    }

    public QYVideoView setPlayerInfoChangeListener(IPlayerInfoChangeListener listener) {
        mPlayerInfoChangeListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerInfoChangeListener(listener);
        }
        return this;
    }

    public QYVideoView setFreeTrialWatchingListener(ITrialWatchingListener l) {
        this.mFreeTrialWatchingListener = l;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setFreeTrialWatchingListener(l);
        }
        return this;
    }

    public QYVideoView setAdStateListener(IAdStateListener adListener) {
        this.mAdStateListener = adListener;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setAdStateListener(adListener);
        }
        return this;
    }

    public QYVideoView setCupidAdStateListener(ICupidAdStateListener adStateListener) {
        this.mCupidAdStateListener = adStateListener;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setCupidAdStateListener(adStateListener);
        }
        return this;
    }

    @Deprecated
    public QYVideoView setAdBusinessListener(IAdBusinessListener businessListener) {
        this.mAdBusinessListener = businessListener;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setAdBusinessListener(businessListener);
        }
        return this;
    }

    @Deprecated
    public QYVideoView setInteractAdListener(IInteractADListener l) {
        this.mIInteractADListener = l;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setInteractADListener(l);
        }
        return this;
    }

    public QYVideoView setOnSeekListener(IOnSeekListener seekListener) {
        this.mSeekListener = seekListener;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setOnSeekListener(seekListener);
        }
        return this;
    }

    public QYVideoView setOnVideoSizeChangedListener(IOnVideoSizeChangedListener l) {
        this.mOnVideoSizeChangedListener = l;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setOnVideoSizeChangedListener(l);
        }
        return this;
    }

    public void setMute(boolean isMute) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --setMute--, isMute=", isMute);
        if (mQYMediaPlayer != null) {
            // true maps to 3 and false to 0 in the facade's mute call.
            mQYMediaPlayer.setMute(isMute ? 3 : 0);
        }
    }

    public void setVolume(int left, int right) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setVolume(left, right);
        }
    }

    public void setVideoViewBackgroundColor(int color) {
        if (this.mParentView != null) {
            this.mParentView.setBackgroundColor(color);
        }
    }

    public void setVideoViewOffset(Integer offsetX, Integer offsetY) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setVideoViewOffset(offsetX, offsetY);
        }
    }

    public void setOperatingInZoomMode(boolean isZoomControlling) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setOperatingInZoomMode(isZoomControlling);
        }
    }

    public int getDecodetype() {
        // Codec type of the current PlayerInfo; 0 without a facade or without info.
        if (mQYMediaPlayer != null) {
            PlayerInfo playerInfo = mQYMediaPlayer.getPlayerInfo();
            if (playerInfo != null) {
                return playerInfo.getCodecType();
            }
        }
        return 0;
    }

    public int getCurrentCoreType() {
        // Fixed fallbacks without a facade: core type 5 here, video type 3 and vv id 0 below.
        return mQYMediaPlayer == null ? 5 : mQYMediaPlayer.getCurrentCoreType();
    }

    public AudioTrack getCurrentAudioTrack() {
        AudioTrackInfo audioTrackInfo = getNullableAudioTrackInfo();
        return audioTrackInfo == null ? null : audioTrackInfo.getCurrentAudioTrack();
    }


    @Deprecated
    public AudioTrackInfo getAudioTruckInfo(){
        return getNullableAudioTrackInfo();
    }

    public void switchDolby(boolean isOpenDolby) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --switchDolby--, isOpenDolby=", isOpenDolby);
        // No-op without audio track info. Otherwise AudioTrackUtils.getAudioTrack picks a track
        // from all tracks relative to the current one, with −1 and the flag as 1 or 0, and the
        // result goes to changeAudioTrack, which itself needs the facade.
        AudioTrackInfo audioTrackInfo = getNullableAudioTrackInfo();
        if (audioTrackInfo == null) {
            return;
        }
        AudioTrack current = audioTrackInfo.getCurrentAudioTrack();
        AudioTrack newTrack = AudioTrackUtils.getAudioTrack(audioTrackInfo.getAllAudioTracks(), current, -1,
                (isOpenDolby ? 1 : 0));
        changeAudioTrack(newTrack);
    }

    public int getSupportDolbyStatus(){
        // Both infos may be null here; AudioTrackUtils receives them as they are.
        return AudioTrackUtils.getSupportDolbyStatus(getNullableAudioTrackInfo(), getNullablePlayerInfo());
    }

    public void updateAudioTrackPingback(int effectType) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateAudioTrackPingback(effectType);
        }
    }

    public int getCurrentVideoType() {
        return mQYMediaPlayer == null ? 3 : mQYMediaPlayer.getCurrentVideoType();
    }

    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        return mQYMediaPlayer == null ? null : mQYMediaPlayer.getCurrentVideoWidthHeight();
    }

    public int getCurrentVvId() {
        return mQYMediaPlayer == null ? 0 : mQYMediaPlayer.getCurrentVvId();
    }

    /**
     * 获取上一次播放的 PlayData
     *
     * @return PlayData
     */
    public PlayData getOriginPlaydata() {
        return mQYMediaPlayer == null ? null : mQYMediaPlayer.getOriginPlayData();
    }

    public PlayData getNullablePlayData() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getNullablePlayData() : null;
    }

    public QYVideoInfo getVideoInfo() {
        return mQYMediaPlayer == null ? null : mQYMediaPlayer.getVideoInfo();
    }

    /**
     * @return 获取Rate信息
     */
    public BitRateInfo getCurrentBitRateInfoAtRealTime() {
        return mQYMediaPlayer == null ? null : mQYMediaPlayer.getNullableBitRateInfo();
    }

    public JSONArray getOnlyYouJson(){
        return mQYMediaPlayer==null?null: mQYMediaPlayer.getOnlyYouJson();
    }

    public String getMultiViewUrl(){
        return mQYMediaPlayer==null?null: mQYMediaPlayer.getMultiViewUrl();
    }

    public MovieJsonEntity getMovieJsonEntity(){
        return mQYMediaPlayer==null?null: mQYMediaPlayer.getMovieJsonEntity();
    }

    public String getMovieJson(){
        return mQYMediaPlayer==null?null: mQYMediaPlayer.getMovieJson();
    }
    /**
     * @return TitleTailInfo
     */
    public TitleTailInfo getTitleTailInfo(){
        return mQYMediaPlayer == null? null : mQYMediaPlayer.getTitleTailInfo();
    }
    /**
     * @return 片头片尾Json信息
     */
    public String getTitleTailJson() {
        return mQYMediaPlayer == null ? null : mQYMediaPlayer.getTitleTailJson();
    }

	/**
     * 获取当前RateList
     *
     * @return BitRateInfo
     */
    public BitRateInfo getCurrentCodeRates() {
        // Reads a different facade getter than getCurrentBitRateInfoAtRealTime.
        return mQYMediaPlayer == null ? null : mQYMediaPlayer.getNullableBitRateInfoFalse();
    }

    public List<PlayerRate> getDolbyRateForLive() {
        BitRateInfo currentCodeRates = getCurrentCodeRates();
        if (currentCodeRates != null) {
            return currentCodeRates.getLiveDolbyRates();
        }
        // Falls back to the shared immutable empty list, so callers must not add to the result.
        return Collections.EMPTY_LIST;
    }

    public List<PlayerRate> getRestrictedRates() {
        return mQYMediaPlayer == null ? null : mQYMediaPlayer.getRestrictedRates();
    }

    public int getSavedBitRate(int playerType) {
        // The saved rate is looked up by player type and by a save id taken from
        // getNullablePlayerInfo, which may be the intercepted info.
        return QYPlayerRateUtils.getSavedCodeRate(mContext, playerType,
                PlayerInfoUtils.getZqyhRateSaveId(getNullablePlayerInfo()));
    }

    /**
     * set the Video window size
     * 设置固定的Video显示的尺寸
     *
     * @param width the width in pixel
     * @param height the height in pixel
     */
    public void setFixedSize(int width, int height) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --setFixedSize--, width = " + width, ", height = " + height);
        PlayEvent event = new PlayEvent("API_set_fixed_size");
        event.putExtra("width", "" + width);
        event.putExtra("height", "" + height);
        // The fixed-size request is recorded with width and height even when no facade exists to
        // apply it.
        mPlayerEventRecorder.addEvent(event);

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setFixedSize(width, height);
        }
    }

    public int getFixedWidth() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getFixedWidth() : 0;
    }

    public int getFixedHeight() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getFixedHeight() : 0;
    }

    public void setForceSoftWare() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --setForceSoftWare--.");
        // Only rewrites codecType to 0 in the stored control config; no facade call is made here.
        QYPlayerControlConfig config = new QYPlayerControlConfig.Builder()
                .copyFrom(this.mConfigManager.getConfig().getControlConfig()).codecType(0).build();
        this.mConfigManager.setControlConfig(config);
    }

    /**
     * 视频大小是否跟随父容器大小而变化
     *
     * @param isFollowParent true:发生变化，false:不变化，保持视频原大小
     */
    public void setKeepVideoRatio(boolean isFollowParent) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setKeepVideoRatio(isFollowParent);
        }
    }

    /**
     * 获取视频渲染Size，宽
     *
     * @return 视频渲染Size
     */
    public int getSurfaceWidth() {
        return mQYMediaPlayer == null ? 0 : mQYMediaPlayer.getSurfaceWidth();
    }

    /**
     * 获取视频渲染Size, 高
     *
     * @return 视频渲染Size
     */
    public int getSurfaceHeight() {
        return mQYMediaPlayer == null ? 0 : mQYMediaPlayer.getSurfaceHeight();
    }

    public ViewGroup.LayoutParams getSurfaceLayoutParams() {
        return mQYMediaPlayer == null ? null : mQYMediaPlayer.getSurfaceLayoutParams();
    }

    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        return mQYMediaPlayer == null ? null : mQYMediaPlayer.getFullScrrenSurfaceLayoutParameter();
    }

    public int getSnapDownSize(boolean isFullScreen) {
        return mQYMediaPlayer == null ? 0 : mQYMediaPlayer.getSnapDownSize(isFullScreen);
    }

    /* apis for statistics */

    public String retrieveVV2VeString() {
        return mQYMediaPlayer == null ? null : mQYMediaPlayer.retrieveVV2VeString();
    }

    /**
     * 获取数据统计对应的信息
     *
     * @param key 统计字段
     */
    public String retrieveStatistics(int key) {
        // retrieveStatistics and retrieveStatistics2 return an empty string without a facade, and
        // the update methods below drop their values.
        return mQYMediaPlayer == null ? "" : mQYMediaPlayer.retrieveStatistics(key);
    }

    /**
     * 以字符串形式的key获取统计数据
     *
     * @param key 统计字段
     */
    public String retrieveStatistics2(String key) {
        return mQYMediaPlayer == null ? "" : mQYMediaPlayer.retrieveStatistics2(key);
    }

    /**
     * 添加key的统计数据
     */
    public void updateStatistics(int key, long value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics(key, value);
        }
    }

    public void updateStatistics(int key, String value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics(key, value);
        }
    }

    /**
     * 以字符串方式添加统计数据
     *
     * @param key 需要被统计的key
     * @param value 添加的统计内容
     */
    public void updateStatistics2(String key, String value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics2(key, value);
        }
    }

    /**
     * 以字符串方式添加统计数据
     *
     * @param key 需要被统计的key
     * @param value 添加的统计内容
     */
    public void updateStatistics2NewData(String key, String value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics2NewData(key, value);
        }
    }

    /**
     * 更新BizStatistics.
     * @param key 需要被统计的key
     * @param value 添加的统计内容
     * */
    public void updateStatistics2BizData(String key, String value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics2BizData(key, value);
        }
    }

    public void updateStatistics2BizData(HashMap<String, String> map) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics2BizData(map);
        }
    }

    /**
     * 统计业务方外部埋点数据
     */
    public void updateStatistics2BizNewData(String key, String value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics2BizNewData(key, value);
        }
    }

    public void updateStatistics2BizNewData(HashMap<String, String> map) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics2BizNewData(map);
        }
    }

    public String retrieveStatisticsBiz2(String key) {
        return mQYMediaPlayer == null ? "" : mQYMediaPlayer.retrieveStatisticsBiz2(key);
    }

    /**
     * 获取正片播放时长
     */
    public int retrievePlayDuration() {
        return mQYMediaPlayer == null ? 0 : mQYMediaPlayer.retrievePlayDuration();
    }

    /**
     * @return PlayVVSource
     */
    public PlayVVSource retrievePlayVVSource() {
            return mQYMediaPlayer == null? null : mQYMediaPlayer.retrievePlayVVSource();
    }

    public QYVideoView setStatisticsBizInjector(StatisticBizInjector injector) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setStatisticsBizInjector(injector);
        }
        return this;
    }

    /* ad related apis */

    @Deprecated
    public AdCountDownProvider getQyAdFacade() {
        return mQYMediaPlayer == null ? null : mQYMediaPlayer.getQyAdFacade();
    }

    public PlayerControl getAdInvoker() {
        return mQYMediaPlayer == null ? null : mQYMediaPlayer.getAdInvoker();
    }

    public ViewGroup getCustomAdContainer() {
        return (null != mQYMediaPlayer) ? mQYMediaPlayer.getCustomAdContainer() : null;
    }

    /**
     * 获取播放view渲染组件类型
     *
     * @return view渲染组件类型
     */
    public int getRenderViewType() {
        VideoSurface qyVideoSurface = getRenderView();
        // Reports 0 when there is no render view.
        return null == qyVideoSurface ? 0 : qyVideoSurface.getType();
    }

    public VideoSurface getRenderView() {
        return (null == mQYMediaPlayer) ? null : mQYMediaPlayer.getRenderView();
    }

    public void releaseRenderView() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.releaseRenderView();
        }
    }

    public void openAutoRateMode(boolean isopen, boolean isAuto, int mManualOpenABSScene) {
        if (mQYMediaPlayer != null) {
            // Builds the auto-rate JSON; for isopen true, isAuto false and scene 3 it is
            // {"set_abs_open":1,"set_abs_open_mode":1,"set_manual_open_abs_scene":3}. It goes out
            // as command 18, statistic key 82 is set to "1" only when opening, and setAutoRateMode
            // follows either way. Without a facade nothing is built or sent.
            JSONObject taskJson = new JSONObject();
            try {
                taskJson.put("set_abs_open", isopen ? 1 : 0);
                taskJson.put("set_abs_open_mode", isAuto ? 2 : 1);
                taskJson.put("set_manual_open_abs_scene", mManualOpenABSScene);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String absInfo = taskJson.toString();
            PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --openAutoRateMode--, isopen = ", isopen, ", isAuto = ", isAuto, ", openType = " + mManualOpenABSScene);
            if (!StringUtils2.isEmpty(absInfo)) {
                mQYMediaPlayer.invokeQYPlayerCommand(18, absInfo);
                if (isopen) {
                    updateStatistics(82, "1");
                }
            }
            mQYMediaPlayer.setAutoRateMode(isopen);
        }
    }

    @Deprecated
    public boolean currentIsAutoRate() {
        return mQYMediaPlayer != null && mQYMediaPlayer.currentIsAutoRate();
    }

    @Deprecated
    public void doChangeCodeRate(int codeRate) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --doChangeCodeRate--, rate=" + codeRate);
        // Wraps the int in a PlayerRate; the rate is saved for the configured player type even
        // when no facade exists to apply it.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeRate(new PlayerRate(codeRate));
        }
        else {
            PlayerLog.debugArgs("PLAY_SDK_API", TAG, "mQYMediaPlayer==null --doChangeCodeRate--, rate=" + codeRate);
        }
        int playerType = this.mConfigManager.getConfig().getControlConfig().getPlayerType();
        QYPlayerRateUtils.saveCurrentRateType(this.mContext, playerType, new PlayerRate(codeRate));
    }

    public void doChangeCodeRate(PlayerRate rate) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --doChangeCodeRate--, rate=" + rate);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeRate(rate);
        }
        else {
            PlayerLog.debugArgs("PLAY_SDK_API", TAG, "mQYMediaPlayer==null --doChangeCodeRate--, rate=" + rate);
        }
        // As in the int overload, the rate is saved whether or not a facade took it.
        int playerType = mConfigManager.getConfig().getControlConfig().getPlayerType();
        QYPlayerRateUtils.saveCurrentRateType(mContext, playerType, rate);
    }

    public void changeBitRate(PlayerRate rate) {
        // Unlike doChangeCodeRate, saving happens only when the facade exists and goes through
        // updateRateChange, which skips some rates and uses the PlayerInfo save id.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeRate(rate);
            updateRateChange(rate);
        }
    }

    public void changeZqyhRateAndAudioTrack(PlayerRate rate, AudioTrack audioTrack) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeZqyhRateAndAudioTrack(rate, audioTrack);
            updateRateChange(rate);
        }
    }

    public void doPlay(PlayData playData, QYPlayerConfig config) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --doPlay--, with config.");
        // The config is set before doPlay, so the filtering and config rewrites there start from
        // it.
        mConfigManager.setConfig(config);
        doPlay(playData);
    }

    public void doPlay(PlayData playData) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --doPlay-- entrance...");
        // Interception state is cleared first, so a previous intercepted play no longer shapes
        // getNullablePlayerInfo.
        mIsInterceptedThisPlay = false;
        mOriginalPlayerInfo = null;

        // The recorder is reset for each play, then gets the process, onCreate and doPlay events
        // in that order, before any filtering can return.
        mPlayerEventRecorder.reset();
        mPlayerEventRecorder.addEvent(getProcessRecorderEvent(playData));
        mPlayerEventRecorder.addEvent(getOnCreateRecorderEvent(playData));
        mPlayerEventRecorder.addEvent(getDoPlayRecorderEvent(playData));

        if (PlayerLog.isLogSuppressed()) {
            PlayerSession.getOrCreate(mInstanceId).setPlayData(playData);
        }
        // With ctype 3 on an HCDN kernel whose init failed and left error text, the play stops
        // here. The error listener, if set, gets a PlayerErrorV2 with code −300; without a
        // listener nothing is reported.
        if (playData.getCtype() == 3 && DLController.getInstance().isHcdnKernel()) {
            if (DLController.getInstance().getRuntimeStatus().isHcdnInitFailed()
                    && StringUtils2.isNotEmpty(DLController.getInstance().getRuntimeStatus().getHcdnErrorInfo())) {
                if (mOnErrorListener != null) {
                    PlayerErrorV2 error = PlayerErrorV2.create();
                    error.setCode(-300);
                    mOnErrorListener.onErrorV2(error);
                }
                return;
            }
        }
        // When getElreLio() is 2, the method returns before any config change, interception or
        // player init.
        if (playData.getElreLio() == 2) {
            PlayerLog.debugArgs("PLAY_SDK_API", TAG, "is elreLio no-video case. skip doplay");
            return;
        }
		// An "interceptorType" value of "1" in the extra map also ends the call silently, with no
		// listener callback and before the interceptor or init.
		if (playData.getExtraMap()!=null&& TextUtils.equals("1", playData.getExtraMap().get("interceptorType"))) {
			PlayerLog.debugArgs("PLAY_SDK_API", TAG, " is video_poster. skip doplay");
			return;
		}
        //拦截逻辑
        if (mDoPlayInterceptor == null ||
                playData.isNotInterceptDoPlay()) {
            // Logs at error level whenever the interceptor is absent or bypassed; it does not
            // change the flow.
            PlayerLog.errorArgs("PLAY_SDK_API", " mDoPlayInterceptor:",mDoPlayInterceptor," playData.isNotInterceptDoPlay() ",playData.isNotInterceptDoPlay());
        }
        if (mDoPlayInterceptor != null &&
                !playData.isNotInterceptDoPlay() &&
                mDoPlayInterceptor.intercept(playData)) {
            // A swallowed play still yields a PlayerInfo through PlayerInfoUtils.createFrom, and
            // returns before init, so the facade may not exist after an intercepted first play.
            mIsInterceptedThisPlay = true;
            mOriginalPlayerInfo = PlayerInfoUtils.createFrom(playData);
            PlayerLog.debugArgs("PLAY_SDK_API", TAG, "intercept! return.");
            return;
        }

        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --doPlay--. ", playData, ", current state = ", getCurrentState());

        // The section opened here is closed in doAfterConfirmCoreType, which on the lazy path may
        // run on another thread.
        TraceHelper.beginSection("doPlay");

        // Only turns VV upload off: when the PlayData allows upload the statistics config is left
        // as it is, so an earlier false stays until a new config is set.
        if (!playData.isUploadVV()) {
            QYPlayerConfig config = this.mConfigManager.getConfig();
            QYPlayerStatisticsConfig statisticsConfig = new QYPlayerStatisticsConfig.Builder()
                    .copyFrom(config.getStatisticsConfig())
                    .isNeedUploadVV(false).build();
            QYPlayerConfig newConfig = new QYPlayerConfig.Builder()
                    .copyFrom(config)
                    .statisticsConfig(statisticsConfig)
                    .build();
            this.mConfigManager.setConfig(newConfig);
        }
        // Record saving follows the PlayData in both directions; the config is rebuilt only when
        // the two differ.
        if (playData.isSaveRc() != this.mConfigManager.getConfig().getPlayerRecordConfig().isSavePlayerRecord()) {
            QYPlayerConfig config = this.mConfigManager.getConfig();
            QYPlayerRecordConfig recordConfig = new QYPlayerRecordConfig.Builder()
                    .copyFrom(config.getPlayerRecordConfig())
                    .isSavePlayerRecord(playData.isSaveRc())
                    .build();
            QYPlayerConfig newConfig = new QYPlayerConfig.Builder()
                    .copyFrom(config)
                    .playerRecordConfig(recordConfig)
                    .build();
            this.mConfigManager.setConfig(newConfig);
        }

        // The facade is created on the first play, after the config rewrites above, so it starts
        // with them.
        if (mQYMediaPlayer == null && mContext != null) {
            init(playData);
        }

        // When the facade reports a pending core load, the rest of the play is wrapped in a
        // Runnable and deferred through lazyConfirmPlayCoreType. The "lazyConfirmCore" begin event
        // is ended in doAfterConfirmCoreType, or in doInWorkerThread when the state changes during
        // the wait.
        boolean useLazyConfirmCoreType = mQYMediaPlayer != null && mQYMediaPlayer.isCoreLoadPending();
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " doPlay isLazyConfirmPlayCoreType = ", useLazyConfirmCoreType);
        if (useLazyConfirmCoreType) {
            if (mQYMediaPlayer != null) {
                mQYMediaPlayer.prepareLazyPlay(playData);
            }
            Runnable doPlayRunnable = new Runnable() {
                @Override
                public void run() {
                    doAfterConfirmCoreType(playData);

                }
            };
            mPlayerEventRecorder.recordBeginEvent("lazyConfirmCore");
            lazyConfirmPlayCoreType(doPlayRunnable);
        } else {
            doAfterConfirmCoreType(playData);
        }
    }

    /**
     * Runs on the caller thread or on the worker thread chosen by lazyConfirmPlayCoreType. The
     * interceptor is refreshed first, a play still between preparing and stopped is stopped, then
     * the new play starts and keep-screen-on follows the control config.
     */
    private void doAfterConfirmCoreType(PlayData playData) {
        mPlayerEventRecorder.recordEndEvent("lazyConfirmCore");
        updateInterceptor();
        BaseState state = mQYMediaPlayer.getCurrentState();
        // 上一次播放未结束时先停止
        if (state.isOnOrAfterPreparing() && state.isBeforeStopped()) {
            mPlayerEventRecorder.recordBeginEvent("stopBeforePlayback");
            mQYMediaPlayer.stopPlayback();
            mPlayerEventRecorder.recordEndEvent("stopBeforePlayback");
        }
        mQYMediaPlayer.doPlay(playData);
        if (mConfigManager.getConfig().getControlConfig().isKeepScreenOn()) {
            setKeepScreenOn(true);
        }
        TraceHelper.endSection();
    }

    private void lazyConfirmPlayCoreType(Runnable runnable) {
        // Three routes: a finished library load continues at once on the caller thread; a call on
        // the main looper moves the wait to a new named thread so the main thread does not block;
        // a call already off the main thread waits inline. In the last two routes the play then
        // starts on that worker thread.
        boolean loadLibExecuted = DLController.getInstance().isLibLoadDone();
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " lazyConfirmPlayCoreType hasloadLibExecuted = ", loadLibExecuted);
        if (loadLibExecuted) {
            changeCoreTypeAndContinuePlay(runnable);
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            PlayerLog.debugArgs("PLAY_SDK_API", TAG, " lazyConfirmPlayCoreType UI Thread ");
            new Thread("lazyConfirmPlayCoreTypeThread") {
                @Override
                public void run() {
                    PlayerLog.debugArgs("PLAY_SDK_API", TAG, " lazyConfirmPlayCoreType in new Thread ");
                    doInWorkerThread(runnable);
                }
            }.start();
        } else {
            PlayerLog.debugArgs("PLAY_SDK_API", TAG, " lazyConfirmPlayCoreType worker Thread ");
            doInWorkerThread(runnable);
        }
    }

    /**
     * 在工作线程中等待内核库加载完成(最多等待配置的秒数), 然后继续播放
     */
    private void doInWorkerThread(Runnable runnable) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " runnable doInWorkerThread start");
        boolean lockSuccess = false;
        try {
            // The stored wait is capped at 10, used as is from 0 to 10, and replaced by 5 when
            // negative. Example: stored 30 gives 10, stored 3 gives 3, stored −1 gives 5.
            int waitSeconds = 5;
            int savedWaitSeconds = SharedPreferencesFactory.get(mContext,
                    "KEY_LAZY_CONFIRM_PLAY_CORE_TYPE_WAIT_TIME", 5);
            if (savedWaitSeconds > 10) {
                waitSeconds = 10;
            } else if (savedWaitSeconds >= 0) {
                waitSeconds = savedWaitSeconds;
            }
            // The same marker is recorded before and after the lock wait, but only in the main
            // process with load-time tracing enabled.
            boolean traceLoadTime = QyContext.isMainProcess(mContext)
                    && PlayerContext.getInstance().isLoadTimeTraceEnabled();
            if (traceLoadTime) {
                BigCoreTimeLogger.markEvent("diy_wait_load_lib");
            }
            lockSuccess = DLController.getInstance().tryLockInit(waitSeconds, TimeUnit.SECONDS);
            if (traceLoadTime) {
                BigCoreTimeLogger.markEvent("diy_wait_load_lib");
            }
            // The deferred play continues only while the facade is still idle; if it is not idle
            // after the lock wait, only a log line is written.
            if (mQYMediaPlayer != null && mQYMediaPlayer.getCurrentState() != null
                    && mQYMediaPlayer.getCurrentState().isOnIdle()) {
                PlayerLog.debugArgs("PLAY_SDK_API", TAG, " runnable doInWorkerThread lockSuccess = ", lockSuccess);
                // Only the lock holder drives the load loop, calling the lazy loader and
                // awaitLazyLoad until the library reports done; without the lock it skips waiting
                // and goes on to the second idle check.
                if (lockSuccess) {
                    while (!DLController.getInstance().isLibLoadDone()) {
                        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " runnable doPlayConditionWait!");
                        QYAppFacede.getInstance().getLazyLoder().load();
                        DLController.getInstance().awaitLazyLoad();
                    }
                }
                PlayerLog.debugArgs("PLAY_SDK_API", TAG, " runnable doInWorkerThread doPlayConditionWait finish");
                if (mQYMediaPlayer != null) {
                    // Idle is checked again after the wait; if it changed, only the end event is
                    // recorded and the play is not started.
                    if (mQYMediaPlayer.getCurrentState() != null && mQYMediaPlayer.getCurrentState().isOnIdle()) {
                        changeCoreTypeAndContinuePlay(runnable);
                    } else {
                        mPlayerEventRecorder.recordEndEvent("lazyConfirmCore");
                    }
                }
            } else {
                PlayerLog.debugArgs("PLAY_SDK_API", TAG, " runnable doInWorkerThread stop");
            }
        } catch (InterruptedException e) {
            // The interrupt is reported, then the thread's interrupt flag is restored.
            ErrorReporter.report(e);
            Thread.currentThread().interrupt();
        } finally {
            // The init lock is released only when it was acquired, including on the exception
            // path.
            if (lockSuccess) {
                DLController.getInstance().unLockInit();
            }
        }
    }

    private void changeCoreTypeAndContinuePlay(Runnable runnable) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " releaseMediaPlayerAndContinuePlay ");
        // Releases the facade's current core player, then runs the deferred play on the current
        // thread.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.releaseCorePlayer();
        }
        runnable.run();
    }

    public void doReplayLive(PlayData playData) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.doReplayLive(playData);
        }
    }

    @Deprecated
    public void doPreload(PlayData playData, IVPlay.IVPlayCallback callback) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.preload(playData, getPlayerConfig(), callback);
        }
    }

    public void doPreload(PlayData playData, QYPlayerConfig config, IVPlay.IVPlayCallback callback) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.preload(playData, config, callback);
        }
    }

    public void startNextMovie(PlayData playData, IVPlay.IVPlayCallback callback) {
        if (mQYMediaPlayer != null) {
            // Preloads with the current config and then starts the next movie right away.
            mQYMediaPlayer.preload(playData, getPlayerConfig(), callback);
            mQYMediaPlayer.startNextMovie();
        }
    }

    public void rePreloadNextVideo() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.rePreloadNextVideo();
        }
    }

    public void setPreloadConfig(PreloadOptions options) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPreloadConfig(options);
        }
    }

    private PlayEvent getProcessRecorderEvent(PlayData playData) {
        // The three recorder events share tvid, aid and ctype extras; initProcess is stamped with
        // PlaybackPingback.timeBaseC, onCreate with PlaybackPingback.elapsedTotal and doPlay with
        // no explicit time.
        PlayEvent event = new PlayEvent("initProcess", PlaybackPingback.timeBaseC);
        event.putExtra("tvid", playData.getTvId());
        event.putExtra("aid", playData.getAlbumId());
        event.putExtra("ctype", "" + playData.getCtype());
        return event;
    }

    private PlayEvent getOnCreateRecorderEvent(PlayData playData) {
        PlayEvent event = new PlayEvent("onCreate", PlaybackPingback.elapsedTotal);
        event.putExtra("tvid", playData.getTvId());
        event.putExtra("aid", playData.getAlbumId());
        event.putExtra("ctype", "" + playData.getCtype());
        return event;
    }

    @Deprecated
    public IState getCurrentSate() {
        return getCurrentState();
    }

    public IState getCurrentState() {
        // Without a facade a new idle state from StateFactory is returned instead of null.
        return mQYMediaPlayer == null
                ? StateFactory.createIdleState()
                : mQYMediaPlayer.getCurrentState();
    }

    private PlayEvent getDoPlayRecorderEvent(PlayData playData) {
        PlayEvent event = new PlayEvent("doPlay");
        event.putExtra("tvid", playData.getTvId());
        event.putExtra("aid", playData.getAlbumId());
        event.putExtra("ctype", "" + playData.getCtype());
        return event;
    }

    @Deprecated
    public void openOrCloseAutoRateMode(boolean isopen) {
        if (mQYMediaPlayer != null) {
            // Sends only the set_abs_open key and does not set statistic key 82, unlike
            // openAutoRateMode.
            JSONObject taskJson = new JSONObject();
            try {
                taskJson.put("set_abs_open", isopen ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String absInfo = taskJson.toString();
            PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --openOrCloseAutoRateMode--, isopen = ", isopen);
            if (!StringUtils2.isEmpty(absInfo)) {
                mQYMediaPlayer.invokeQYPlayerCommand(18, absInfo);
            }
            mQYMediaPlayer.setAutoRateMode(isopen);
        }
    }

    private void initMaskLayerManager() {
        // Idempotent: builds only while the field is null, through the (Context, QYVideoView)
        // constructor. A reflection failure is printed and leaves the field null, so callers
        // null-check afterwards.
        if (mPelraVoLayerManager == null) {
            try {
                mPelraVoLayerManager = PelraVoLayerManager.class.getConstructor(Context.class, QYVideoView.class)
                        .newInstance(mContext, this);
            } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    private void initContentBuy() {
        // The business controller class is picked by AppConfig2 client type, 0 choosing the first
        // name. It is built with this view, given the content-buy listener if one is set, and
        // wrapped in a ContentBuyController; a reflection failure is printed and mContentBuy keeps
        // its old value.
        try {
            BizController buyBizController = (BizController) Class.forName(AppConfig2.INSTANCE.getClientType() == 0
                    ? "com.iqiyi.video.qyplayersdk.contentbuy.impl.BuyBizController"
                    : "com.iqiyi.videoview.player.SdkBuyBizController").getConstructor(QYVideoView.class)
                    .newInstance(this);
            if (mContentBuyListener != null) {
                buyBizController.setContentBuyListener(mContentBuyListener);
            }
            mContentBuy = ContentBuyController.class.getConstructor(BizController.class).newInstance(buyBizController);
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void Zoom(int zoomType, String config) {
        // The zoom flag is set even when no facade exists, so a later resetZoomState will still
        // try the reset.
        mHasZoomed = true;

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.zoom(zoomType, config);
        }
    }

    public void resetZoomState() {
        // Sends the reset (100 with zoom_type 8) once after a Zoom; the flag clears even without a
        // facade, so repeated resets do nothing.
        if (mHasZoomed) {
            if (mQYMediaPlayer != null) {
                mQYMediaPlayer.zoom(100, "{\"zoom_type\":8}");
            }
            mHasZoomed = false;
        }
    }

    public void onPipModeChanged(boolean isInpipMode) {
        // Picture-in-picture changes create the mask-layer manager if needed before notifying it
        // and the facade.
        this.initMaskLayerManager();
        if (this.mPelraVoLayerManager != null) {
            this.mPelraVoLayerManager.onPipModeChanged(isInpipMode);
        }
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setPipMode(isInpipMode);
        }
    }

    public void onPipModeChanged(boolean isInpipMode, int width, int height) {
        this.initMaskLayerManager();
        if (this.mPelraVoLayerManager != null) {
            this.mPelraVoLayerManager.onPipModeChanged(isInpipMode);
        }
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setPipMode(isInpipMode, width, height);
        }
    }

    public void setLiveMessage(int what, String time) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setLiveMessage(what, time);
        }
    }

    /**
     VIP视频主动试看结束，需要调用该API接口
     */
    public void dispatchTrialWatchingEnd() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.dispatchTrialWatchingEnd();
        }
    }

    @Deprecated
    public void setShowVideoOriginSize4WaterMark(int surface_width, int surface_height) {

    }

    public void setRemoveSurfaceOnActivityStop(boolean execute) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setRemoveSurfaceOnActivityStop(execute);
        }
    }

    public QYVideoView setPreloadFunction(NextVideoProvider nextVideoProvider, PreloadOptions options) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPreloadFunction(nextVideoProvider, options);
        }
        return this;
    }

    public static void initPlayerState(Context context) {
        BigCoreModuleManager.getInstance().applyPlayerState(context);
    }

    /**
     * 设置下一个要播放的视频
     */
    public void setNextMovie(PlayData playData) {
        if (mQYMediaPlayer != null){
            mQYMediaPlayer.setNextMovie(playData);
        }
    }

    public boolean startNextMovie() {
        // Returns false without a facade.
        return mQYMediaPlayer != null && mQYMediaPlayer.startNextMovie();
    }

    /**
     * 取消播放下一个
     */
    public void cancelSetNextMovie() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.cancelNextMovie();
        }
    }

    public void setSleep() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setSleep();
        }
    }

    public void wakeupIfNeed() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.wakeupIfNeed();
        }
    }

    public static boolean isFlowUser() {
        return DLController.getInstance().getRuntimeStatus().flowUser;
    }

    public void onSolveViaCompletion() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onSolveViaCompletion();
        }
    }

    public long getLiveTrialWatchingLeftTime() {
        return mQYMediaPlayer == null ? 0L : mQYMediaPlayer.getLiveTrialWatchingLeftTime();
    }

    public long getDolbyTrialWatchingEndTime() {
        return mQYMediaPlayer == null ? 0L : mQYMediaPlayer.getDolbyTrialWatchingEndTime();
    }

    public long getAudioVividTrialWatchingEndTime() {
        return mQYMediaPlayer == null ? 0L : mQYMediaPlayer.getAudioVividTrialWatchingEndTime();
    }

    public long getYueYinTrialWatchingEndTime() {
        return mQYMediaPlayer == null ? 0L : mQYMediaPlayer.getYueYinTrialWatchingEndTime();
    }

    public long getEPGServerTime() {
        return mQYMediaPlayer == null ? 0L : mQYMediaPlayer.getEPGServerTime();
    }

    public void stopLoad() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --stopLoad--.");
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.stopLoad();
        }
    }

    public void startLoad() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --startLoad--.");
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.startLoad();
        }
    }

    public void stopPlayback(boolean isRelease) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --stopPlayback--, isRelease=", isRelease);
        mPlayerEventRecorder.addEvent(new PlayEvent("API_stop_play_back"));
        // The invoker's PlayerInfo is cleared before stopping. With isRelease the facade also
        // frees resources and the network job is cancelled by id; the facade object itself is
        // kept, unlike onActivityDestroyed.
        if (mMaskLayerInvoker != null) {
            mMaskLayerInvoker.setPlayerInfo(null);
        }
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.stopPlayback();
            if (isRelease) {
                mQYMediaPlayer.releaseResources();
                if (mAsyncJob != null) {
                    JobManagerUtils.cancelJobById(mAsyncJob.getJobId());
                }
            }
        }
    }

    public void onRightPanelShowOrHide(boolean switcher, int code) {
        if (this.mPelraVoLayerManager != null) {
            this.mPelraVoLayerManager.onRightPanelShowOrHide(switcher, code);
        }
    }


    public void setKeepScreenOn(boolean isKeepScreenOn) {
        if (mParentView != null) {
            PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --setKeepScreenOn-- ", isKeepScreenOn);
            mParentView.setKeepScreenOn(isKeepScreenOn);
        }
    }

    public void addViewBelowQYParentView(View view) {
        // Adds full-size at index 1 when the first child is a SurfaceView or TextureView, so the
        // view sits right above the render surface; at index 0 otherwise; appended when empty.
        // With no parent it throws only when PlayerLog.isLogSuppressed is true and returns quietly
        // otherwise.
        if (this.mParentView == null) {
            if (PlayerLog.isLogSuppressed()) {
                throw new RuntimeException("mParentView is null! ");
            }
            return;
        }
        if (this.mParentView.getChildCount() > 0) {
            if (this.mParentView.getChildAt(0) instanceof SurfaceView
                    || this.mParentView.getChildAt(0) instanceof TextureView) {
                this.mParentView.addView(view, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                this.mParentView.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            this.mParentView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void removeViewBelowQYParentView(View view) {
        if (this.mParentView == null) {
            return;
        }
        this.mParentView.removeView(view);
    }

    public void addViewBelowAdUI(View view) {
        if (this.mParentView == null) {
            if (PlayerLog.isLogSuppressed()) {
                throw new RuntimeException("mParentView is null! ");
            }
            return;
        }
        // The ad container takes the view at index 0 when it has children and appends it
        // otherwise; without an ad container the placement matches addViewBelowQYParentView.
        if (this.mAdParentContainer != null) {
            if (this.mAdParentContainer.getChildCount() > 0) {
                this.mAdParentContainer.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                this.mAdParentContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            if (this.mParentView.getChildCount() > 0) {
                if (this.mParentView.getChildAt(0) instanceof SurfaceView
                        || this.mParentView.getChildAt(0) instanceof TextureView) {
                    this.mParentView.addView(view, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    this.mParentView.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            } else {
                this.mParentView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public void removeViewBelowAdUI(View view) {
        if (this.mParentView == null) {
            return;
        }
        // Removal looks in the ad container whenever one is set, so the container must be set or
        // unset the same way as when the view was added.
        if (this.mAdParentContainer != null) {
            this.mAdParentContainer.removeView(view);
        } else {
            this.mParentView.removeView(view);
        }
    }

    public void updateQosData(String key, String value) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.updateQosData(key, value);
        }
    }

    public int querySupportMaxSpeed(PlayerRate rate) {
        return this.mQYMediaPlayer == null ? 100 : this.mQYMediaPlayer.querySupportMaxSpeed(rate);
    }

    public void showPelraVoLayer(int maskLayerType, ViewGroup viewGroup, boolean isShow, InteractInfo interactInfo, VideoViewStatus2 videoViewStatus) {
        showPelraVoLayer(maskLayerType, viewGroup, isShow, interactInfo, videoViewStatus, true);
    }

    public void showPelraVoLayer(int maskLayerType, ViewGroup viewGroup, boolean isShow, InteractInfo interactInfo, VideoViewStatus2 videoViewStatus, boolean isShowLoading) {
        // The manager is created only for a show request, so hiding before any layer exists does
        // nothing.
        if (isShow) {
            this.initMaskLayerManager();
        }
        PlayerLog.debugArgs(TAG, ", showPelraVoLayer is called, mPelraVoLayerManager", mPelraVoLayerManager, ", isShow = " + isShow);

        if (mPelraVoLayerManager != null) {
            if (!isShow) {
                // 隐藏时: 没有伴随层, 或要隐藏的类型 22 不是当前显示的类型, 则忽略
                if (mPelraVoLayerManager.getCurrentMaskLayerType() == 0) {
                    return;
                }
                if (maskLayerType == 22 && 22 != mPelraVoLayerManager.getCurrentMaskLayerType()) {
                    return;
                }
            }
            mPelraVoLayerManager.showPelraVoLayer(maskLayerType, viewGroup, isShow, interactInfo, videoViewStatus, isShowLoading);
        }
    }

    public void addCustomMaskLayerOnPlayer(int maskLayerType, boolean isShow, ViewGroup viewGroup, RelativeLayout layout) {
        initMaskLayerManager();
        if (this.mPelraVoLayerManager != null) {
            this.mPelraVoLayerManager.addCustomMaskLayerOnPlayer(maskLayerType, isShow, viewGroup, layout);
        }
    }

    public void addCustomViewOnMaskLayer(@Deprecated int maskLayerType, View view, RelativeLayout.LayoutParams params) {
        // Does not create the manager, unlike the Set variant below, which creates it when a view
        // is given.
        if (this.mPelraVoLayerManager != null) {
            this.mPelraVoLayerManager.addCustomViewOnMaskLayer(maskLayerType, view, params);
        }
    }

    public void addCustomViewOnMaskLayerSet(int maskLayerType, int viewType, View view, RelativeLayout.LayoutParams params) {
        if (view != null) {
            initMaskLayerManager();
        }
        if (this.mPelraVoLayerManager != null) {
            this.mPelraVoLayerManager.addCustomViewOnMaskLayerSet(maskLayerType, viewType, view, params);
        }
    }

    public void addCustomView(int type, View view, RelativeLayout.LayoutParams params) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.addCustomView(type, view, params);
        }
    }

    public boolean isMakerLayerShow() {
        return this.mPelraVoLayerManager != null && this.mPelraVoLayerManager.isMakerLayerShow();
    }

    public void hidePelraVoLayer() {
        if (this.mPelraVoLayerManager != null) {
            this.mPelraVoLayerManager.hideMaskLayer();
        }
    }

    public void hidePelraVoLayer(int layerType) {
        if (this.mPelraVoLayerManager != null) {
            this.mPelraVoLayerManager.hideMaskLayer(layerType);
        }
    }

    public void showOrHiddenVipLayer(boolean isShow, int layerType, ViewGroup viewGroup) {
    }

    public void setPelraVoLayerManager(MaskLayerManager manager) {
        this.mPelraVoLayerManager = manager;
    }

    public MaskLayerManager getPelraVoLayerManager() {
        return this.mPelraVoLayerManager;
    }

    public int getCurrentMaskLayerType() {
        return this.mPelraVoLayerManager == null ? 0 : this.mPelraVoLayerManager.getCurrentMaskLayerType();
    }

    public void updatePelraVoLayer(int code) {
        if (this.mPelraVoLayerManager != null) {
            this.mPelraVoLayerManager.updatePelraVoLayer(code);
        }
    }

    public void setStopMovieTime(long currentEnd) {
        if (this.mQYMediaPlayer != null) {
            // prepareStopMovie runs before command 21; currentEnd 60000 becomes
            // {"current_end_time":60000}. Nothing is sent without a facade.
            JSONObject json = new JSONObject();
            try {
                json.put("current_end_time", currentEnd);
                this.mQYMediaPlayer.prepareStopMovie();
                this.mQYMediaPlayer.invokeQYPlayerCommand(21, json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public void updateStartStatistics(String activityClickTime, Long time) {
    }

    public ViewGroup getAdParentContainer() {
        return mAdParentContainer;
    }

    public String invokeQYPlayerAdCommand(int command, String data) {
        if (this.mQYMediaPlayer != null) {
            // Returns an empty string without a facade.
            return this.mQYMediaPlayer.invokeQYPlayerAdCommand(command, data);
        }
        return "";
    }

    public String invokeQYPlayerCommand(int command, String json) {
        // Commands other than 4123, 2010 and 33 are logged; without a facade the result is an
        // empty string.
        if (command != 4123 && command != 2010 && command != 33) {
            PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --invokeQYPlayerCommand--, command=", command, ", json =", json);
        }
        if (this.mQYMediaPlayer != null) {
            return this.mQYMediaPlayer.invokeQYPlayerCommand(command, json);
        }
        return "";
    }

    public void onIQHimeroModeChanged(boolean isHimeroMode) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.onIQHimeroModeChanged(isHimeroMode);
        }
    }

    public String getCoreVersion() {
        // Empty with the system core; otherwise the version comes statically from PumaPlayer and
        // needs no facade.
        if (DLController.getInstance().isSystemCore()) {
            return "";
        }
        return PumaPlayer.GetMctoPlayerVersion();
    }

    public String getErrorMsgByErrCode(String errorCode, Bundle bundle) {
        return PlayErrorMessageMgr.getInstance().getMessage(errorCode, bundle);
    }

    public boolean isSupportAutoRate() {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --isSupportAutoRate--");
        if (null != mQYMediaPlayer) {
            PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --isSupportAutoRate--, mQYMediaPlayer.isSupportAutoRate");
            return mQYMediaPlayer.isSupportAutoRate();
        }
        return false;
    }

    public void setAutoRateRange(int minRate, int maxRate) {
        java.util.Map<Integer, Integer> rateMap = BitRateConstants.V_CTRL_CODEC_RATE_TO_BIGCORE_RATE;
        // Rates missing from V_CTRL_CODEC_RATE_TO_BIGCORE_RATE map to 0. The JSON is built and
        // logged even without a facade but sent as command 18 only when one exists.
        int maxBid = rateMap.getOrDefault(maxRate, 0);
        int minBid = rateMap.getOrDefault(minRate, 0);
        JSONObject taskJson = new JSONObject();
        JSONObject jsonPart = new JSONObject();
        try {
            //"set_bid_range" : { "max_bid" : 20, "min_bid" : 1 }
            jsonPart.put("min_bid", minBid);
            jsonPart.put("max_bid", maxBid);
            taskJson.put("set_bid_range", jsonPart);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String absInfo = taskJson.toString();
        PlayerLog.infoArgs("PLAY_SDK", TAG, "auto rate range = ", absInfo);
        if (mQYMediaPlayer != null && !StringUtils2.isEmpty(absInfo)) {
            mQYMediaPlayer.invokeQYPlayerCommand(18, absInfo);
        }
    }

    public void loopPlay(boolean isLoopPlay) {
        Logger2.logArgs(TAG, ", set loopPlay = ", isLoopPlay);
        // The loop flag is saved in the control config and also sent as command 19 through
        // invokeQYPlayerCommand, so it is logged and yields nothing without a facade.
        QYPlayerControlConfig config = new QYPlayerControlConfig.Builder()
                .copyFrom(this.mConfigManager.getConfig().getControlConfig()).loopPlay(isLoopPlay).build();
        this.mConfigManager.setControlConfig(config);
        invokeQYPlayerCommand(19, isLoopPlay ? "{\"loopplay\":1}" : "{\"loopplay\":0}");
    }

    public void dynamicReplaceWaterMarkResoure(Drawable[] liveWatermarkDrawbles, Drawable[] vLiveWatermarkDrawbles) {
        if (null != this.mQYMediaPlayer) {
            this.mQYMediaPlayer.dynamicReplaceWaterMarkResoure(liveWatermarkDrawbles
            , vLiveWatermarkDrawbles);
        }
    }

    public void setCustomWaterMarkMargin(int top, int bottom, int left, int right) {
        if (null != this.mQYMediaPlayer) {
            this.mQYMediaPlayer.setCustomWaterMarkMargin(top, bottom, left, right);
        }
    }

    public void setLiveTrialWatchingLeftTime(long liveTrialWatchingLeftTime) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setLiveTrialWatchingLeftTime(liveTrialWatchingLeftTime);
        }
    }

    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        return this.mQYMediaPlayer != null ? this.mQYMediaPlayer.getVideoWaterMarkInfo() : null;

    }

    public View getWaterMarkLy() {
        return this.mQYMediaPlayer != null ? this.mQYMediaPlayer.getWaterMarkLy() : null;
    }

    public void showOrHideWatermark(boolean isShow) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.showOrHideWatermark(isShow);
        }
    }

    public void showOrHideSurfaceMaskView(boolean isShow) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.showOrHideSurfaceMaskView(isShow);
        }
    }

    @Deprecated
    public void showOrHideAdView(int adType, boolean isShow) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.showOrHideAdView(adType, isShow);
        }
    }

    public boolean isSurpportAudioMode() {
        return this.mQYMediaPlayer != null ? this.mQYMediaPlayer.isSurpportAudioMode() : false;
    }

    public int getCurrentAudioMode() {
        return this.mQYMediaPlayer != null ? this.mQYMediaPlayer.getCurrentAudioMode() : 0;
    }

    public AudioTrack switchAudioMode(int codecMode) {
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --switchAudioMode--, mode = " + codecMode);
        // Saves the mode as onlyPlayAudio even without a facade, then returns the facade's
        // AudioTrack or null; this form passes 0 as the second value.
        QYPlayerControlConfig config = new QYPlayerControlConfig.Builder().copyFrom(this.mConfigManager.getConfig().getControlConfig())
                .onlyPlayAudio(codecMode).build();
        this.mConfigManager.setControlConfig(config);
        return this.mQYMediaPlayer != null? this.mQYMediaPlayer.switchAudioMode(codecMode, 0) : null;


    }

    public AudioTrack switchAudioMode(int codeType, int mTransformAudioType) {

        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --switchAudioMode--, mode = " + codeType ,
                "state = " + mTransformAudioType);
        QYPlayerControlConfig config = new QYPlayerControlConfig.Builder().copyFrom(this.mConfigManager.getConfig().getControlConfig())
                .onlyPlayAudio(codeType).build();
        this.mConfigManager.setControlConfig(config);
        return this.mQYMediaPlayer != null? this.mQYMediaPlayer.switchAudioMode(codeType, mTransformAudioType) : null;


    }

    public void setPlayAudioModeAd(boolean isAudioModeAd) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setPlayAudioModeAd(isAudioModeAd);
        }
    }

    public void notifyPreAdDownloadStatus(String jsonString) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.notifyPreAdDownloadStatus(jsonString);
        }
    }

    public void tryAddSurfaceView() {
        tryAddSurfaceView(null);
    }

    @Deprecated
    public void notifyAdViewVisible() {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.notifyAdViewVisible();
        }
    }

    public void notifyAdViewInvisible() {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.notifyAdViewInvisible();
        }
    }

    @Deprecated
    public void updateViewPointAdLocation(int location) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.updateViewPointAdLocation(location);
        }
    }

    @Deprecated
    public void postEvent(int what, int arg, Bundle bundle) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.postEvent(what, arg, bundle);
        }
    }

    /**
     * 添加SurfaceView
     */
    public void tryAddSurfaceView(PlayData playData) {
        // Creates the facade if needed with the given PlayData, which may be null, then adds the
        // surface; mParentView must be set, as for doPlay.
        if (this.mQYMediaPlayer == null && mContext != null) {
            init(playData);
        }
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.addSurface();
        }
    }

    public void tryInit() {
        // Creates the facade without PlayData and without adding a surface.
        if (this.mQYMediaPlayer == null && mContext != null) {
            init(null);
        }
    }

    public void setPlayBackgroundInAdvance(boolean beenSet) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setPlayBackgroundInAdvance(beenSet);
        }
    }

    public void setPlayBackground(boolean beenSet) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setPlayBackground(beenSet);
        }
    }

    public void setSubTitleBottomOffset(int bottomMarginPercent) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setSubTitleBottomOffset(bottomMarginPercent);
        }
    }

    public boolean isZoomAiStatusOpen() {
        return this.mQYMediaPlayer != null ? this.mQYMediaPlayer.isZoomAiStatusOpen() : false;
    }

    public boolean isZoomAiDegradeGpu() {
        return this.mQYMediaPlayer != null ? this.mQYMediaPlayer.isZoomAiDegradeGpu() : false;
    }

    /**
     * @param enable  for degrade GPU or not
     */
    public void setDegradeGpu(boolean enable) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setDegradeGpu(enable);
        }
    }

    public boolean isHdcpLimit() {
        return this.mQYMediaPlayer != null && this.mQYMediaPlayer.isHdcpLimit();
    }

    public boolean isImaxDts() {
        return this.mQYMediaPlayer != null && this.mQYMediaPlayer.isImaxDts();
    }

    public boolean isRenderStartCallBack() {
        return this.mQYMediaPlayer != null && this.mQYMediaPlayer.isRenderStartCallBack();
    }

    public void addViewAboveRenderView(View customView, ViewGroup.LayoutParams lp) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.addViewAboveRenderView(customView, lp);
        }
    }

    public void addEmbeddedViewOnAdUI(View customView, RelativeLayout.LayoutParams lp) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.addEmbeddedViewOnAdUI(customView, lp);
        }
    }

    public void clearEmbeddedViewFromAdUI() {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.clearEmbeddedView();
        }
    }

    public void removeViewAboveRenderView(final View view) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.removeViewAboveRenderView(view);
        }
    }

    public void useSameSurfaceTexture(boolean isUseSame) {
        // Only the stored control config changes; no facade call is made.
        QYPlayerControlConfig config = new QYPlayerControlConfig.Builder().copyFrom(this.mConfigManager.getConfig().getControlConfig())
                .useSameSurfaceTexture(isUseSame).build();
        this.mConfigManager.setControlConfig(config);
    }

    public boolean supportBigCoreSnapShot() {
        return this.mQYMediaPlayer != null && this.mQYMediaPlayer.supportBigCoreSnapShot();
    }

    public boolean useBigCoreZoom() {
        return this.mQYMediaPlayer != null && this.mQYMediaPlayer.useBigCoreZoom();
    }

    public void skipSlide(boolean isSkip) {
        skipSlide(isSkip, isSkip);
    }

    public void skipSlide(boolean isSkipTitle, boolean isSkipTrailer) {
        // Persists both skip flags in the control config and applies them to a running facade;
        // skipTitleTailOnce applies them without touching the config.
        QYPlayerControlConfig config = new QYPlayerControlConfig.Builder().copyFrom(this.mConfigManager.getConfig().getControlConfig())
                .isAutoSkipTitle(isSkipTitle).isAutoSkipTrailer(isSkipTrailer).build();
        this.mConfigManager.setControlConfig(config);
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.skipSlide(isSkipTitle, isSkipTrailer);
        }
    }

    public void skipTitleTailOnce(boolean isSkipTitle, boolean isSkipTrailer) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.skipSlide(isSkipTitle, isSkipTrailer);
        }
    }

    public void setMultiResId(String mutiResId) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setMultiResId(mutiResId);
        }
    }

    public void saveRc() {
        if (this.mQYMediaPlayer != null) {
            // The no-argument form passes false.
            this.mQYMediaPlayer.saveRc(false);
        }
    }

    public void saveRc(boolean isSave) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.saveRc(isSave);
        }
    }

    public IContentBuyListener getContentBuyListener() {
        // Prefers the facade's listener and falls back to the stored field before init or after
        // onActivityDestroyed.
        return this.mQYMediaPlayer != null ? this.mQYMediaPlayer.getContentBuyListener() : this.mContentBuyListener;
    }

    public void setContentBuy(ContentBuy contentBuy) {
        // Passing null rebuilds the object through initContentBuy; the facade receives it only
        // when one exists afterwards.
        this.mContentBuy = contentBuy;
        if (this.mContentBuy == null) {
            initContentBuy();
        }
        if (this.mQYMediaPlayer != null && this.mContentBuy != null) {
            this.mQYMediaPlayer.setContentBuy(mContentBuy);
        }
    }

    @Deprecated
    public void setContentBuyInterceptor(ContentBuyInterceptor contentBuyInterceptor) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setContentBuyInterceptor(null);
        }
    }

    public PlayerCallback getVPlayInterceptor() {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.getVPlayInterceptor();
        }
        return null;
    }

    public QYVideoView setBigcoreVPlayInterceptor(PlayerCallback interceptor) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setBigcoreVPlayInterceptor(null);
        }
        return this;
    }

    public QYVideoView setSystemCoreVPlayInterceptor(PlayerCallback interceptor) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setSystemCoreVPlayInterceptor(null);
        }
        return this;
    }

    /**
     * QYVideoView 初始化
     */
    private void init(final PlayData playData) {
        // Needs mParentView; the message names setParentAnchor as the call to make first.
        Preconditions.requireNonNull(mParentView, " mParentView== null; you should setParentAnchor() first.");
        TraceHelper.beginSection("QYVideoView.init");
        // A null passport adapter, from the context-only constructors, is replaced by the one
        // PlayerUtils provides.
        if (this.mPassportAdapter == null) {
            mPassportAdapter = PlayerUtils.getPassportAdapter();
        }
        // The ad controller is built by reflection only when none was injected and the client type
        // is not in the stored block list; a failure leaves mAd null and the facade gets null.
        if (this.mAd == null && canInitAdsController()) {
            this.mAd = getQYAdInstanceByReflect();
        }
        mQYMediaPlayer = new PlayerFacade(this.mContext, this.mParentView , this.mAdParentContainer,
                this.mPlayerEventRecorder, this.mPassportAdapter, this.mDoPlayInterceptor, null,
                null, null, this.mConfigManager, this.mContentBuy, playData, mAd, mInstanceId);
        // After construction the ad container, content buy and VV source are pushed again through
        // their setters when present.
        if(this.mAdParentContainer != null){
            setAdParentContainer(this.mAdParentContainer);
        }
        if (mContentBuy != null) {
            setContentBuy(mContentBuy);
        }
        if (mPlayVVSource != null && mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayVVSource(mPlayVVSource);
        }

        // Stored listeners are replayed, then network listeners and the QoE callback are
        // registered; the HDR step comes last and sends its command through the new facade.
        setMediaPlayerLisener();
        registerNetWorkListener();
        if (mQoeCallback == null) {
            mQoeCallback = new QoeCallback(this);
            QoeCallbackRegistry.register(mQoeCallback);
        }
        checkIfNeedConfigureHDR();
        TraceHelper.endSection();
    }

    /**
     * 将 HDR 配置下发给播放内核
     * */
    private void checkIfNeedConfigureHDR() {
        // Does nothing when DLController has no config. Empty HDR text is filled from the
        // "hdr_configure" preference and written back into the DecoderConfig, so a later call
        // skips the read; the text is sent as command 20002 only when non-empty.
        DecoderConfig tmpConfig = DLController.getInstance().getPlayerConfig();
        if (tmpConfig == null) {
            return;
        }
        if (TextUtils.isEmpty(tmpConfig.hdrConfigureText)) {
            tmpConfig.hdrConfigureText = SharedPreferencesFactory.get(QyContext.getAppContext(), "hdr_configure", "");
        }
        if (!TextUtils.isEmpty(tmpConfig.hdrConfigureText)) {
            invokeQYPlayerCommand(20002, tmpConfig.hdrConfigureText);
            Logger2.warnArgs("PLAY_SDK_API", TAG, "codecRuntimeStatus.mHDRConfigureText = ", tmpConfig.hdrConfigureText);
        }
    }

    private void setMediaPlayerLisener() {
        if (mQYMediaPlayer == null) {
            return;
        }

        // The values listed here are pushed unconditionally, nulls included, except the
        // feed-preload listener and the default player listener, which are pushed only when set.
        mQYMediaPlayer.setOnErrorListener(mOnErrorListener).setOnInitListener(mOnInitListener);
        mQYMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mQYMediaPlayer.setOnSeekListener(mSeekListener);
        mQYMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mQYMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mQYMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mQYMediaPlayer.setPlayStateListener(mPlayStateListener);
        mQYMediaPlayer.setLiveListener(mLiveListener);
        mQYMediaPlayer.setAdStateListener(mAdStateListener);
        mQYMediaPlayer.setCupidAdStateListener(mCupidAdStateListener);
        mQYMediaPlayer.setAdBusinessListener(mAdBusinessListener);
        mQYMediaPlayer.setFreeTrialWatchingListener(mFreeTrialWatchingListener);
        mQYMediaPlayer.setTrackInfoListener(mTrackInfoListener);
        mQYMediaPlayer.setPreloadSuccessListener(mPreloadSuccessListener);
        mQYMediaPlayer.setProgressChangeListener(mProgressChangeListener);
        mQYMediaPlayer.setContentBuyListener(mContentBuyListener);
        mQYMediaPlayer.setBusinessLogicListener(mIBusinessLogicListener);
        mQYMediaPlayer.setPlayerRecordAdapter(mPlayerRecordAdapter);
        mQYMediaPlayer.setPlayerInfoChangeListener(mPlayerInfoChangeListener);
        if(mFeedPreLoadListener != null){
            mQYMediaPlayer.setFeedPreloadListener(mFeedPreLoadListener);
        }
        mQYMediaPlayer.setFetchPlayInfoCallback(mFetchPlayInfoCallback);
        mQYMediaPlayer.setVVCollector(null);
        mQYMediaPlayer.setMaskLayerDataSource(mMaskLayerDataSource);
        mQYMediaPlayer.setPlayDataListener(mPlayDataListener);
        mQYMediaPlayer.setAdCommonParameterFetcher(mAdCommonParameterFetcher);
        mQYMediaPlayer.setContentBuyInterceptor(null);
        mQYMediaPlayer.setInteractADListener(mIInteractADListener);
        mQYMediaPlayer.setAdClickedListener(mAdClickedListener);
        mQYMediaPlayer.setOnErrorInterceptor(mOnErrorInterceptor);
        mQYMediaPlayer.setWaterMarkController(mWaterMarkController);
        mQYMediaPlayer.setPlayerHandlerListener(mPlayerHandlerListener);
        mQYMediaPlayer.setSurfaceListener(mSurfaceListener);
        mQYMediaPlayer.setOnMovieStartListener(mOnMovieStartListener);
        mQYMediaPlayer.setOnMovieStartWithParamListener(mOnMovieStartWithParamListener);
        mQYMediaPlayer.setOnRemoveLoadingListener(mOnRemoveLoadingListener);
        if (mPlayerDefaultListener != null) {
            mQYMediaPlayer.setPlayerListener(mPlayerDefaultListener);
        }

    }

    private boolean canInitAdsController() {
        // Example: a stored "3,7" becomes [3, 7] and a client type with value 7 returns false.
        // Entries are parsed with a default of 0, and an empty preference allows ads.
        List<Integer> blockList = new ArrayList<>();
        String blockListStr = SharedPreferencesFactory.get(QyContext.getAppContext(), "adBlockList", "");
        if (!StringUtils2.isEmpty(blockListStr)) {
            String[] blockNames = blockListStr.split(",");
            PlayerLog.debugArgs("PLAY_SDK_API", TAG, " canInitAdsController blockNames = ", Arrays.toString(blockNames));
            for (String name : blockNames) {
                blockList.add(NumberUtils.parseInt(name, 0));
            }
        }
        IQIYIClientType clientType = PlayerContext.getInstance().getClientType();
        PlayerLog.debugArgs("PLAY_SDK_API", TAG, " canInitAdsController clientType = ", clientType.getValue());
        for (int i = 0; i < blockList.size(); i++) {
            if (blockList.get(i) == clientType.getValue()) {
                return false;
            }
        }
        return true;
    }



    private IQYAd getQYAdInstanceByReflect() {
        try {
            // Returns null on a reflection failure after printing it.
            return (IQYAd) AdsController.class.getConstructor(Context.class).newInstance(mContext);
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void onNetWorkStatusChange(final NetworkStatus newStatus) {
        // Null statuses are ignored. The facade is told synchronously; the core network update
        // runs as a background job, replacing a still-pending one, and only on SDK-core or HCDN
        // kernels.
        if (newStatus == null) {
            return;
        }

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onNetworkChanged(newStatus);
        }
        if(mAsyncJob != null)
            mAsyncJob.cancel();
        mAsyncJob = JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (DLController.getInstance().isSdkCoreKernel() || DLController.getInstance().isHcdnKernel()) {
                    BigCoreModuleManager.getInstance().updateNetworkType(newStatus);
                    BigCoreModuleManager.getInstance().updateTelecomParam(false);
                    CupidAdTool.notifyNetworkChanged(mContext.getApplicationContext());
                }
            }
        },TAG);

        updatePingbackInfo();
    }

    private void updatePingbackInfo() {
        String networkType = NetworkUtils2.getNetworkType(mContext);
        if (StringUtils2.isEmpty(networkType)) {
            networkType = "0";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("ntwk", networkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateRateChange(PlayerRate rate) {
        int playerType = mConfigManager.getConfig().getControlConfig().getPlayerType();
        // The rate is saved unless getS() is 2 or the change mode is 11; setRateChangeStatus runs
        // in both cases. Example: a rate with getS() 1 and mode 0 is saved under the player type
        // and the PlayerInfo save id.
        if (rate.getS() != 2 && rate.getChangeRateMode() != 11) {
            QYPlayerRateUtils.saveCurrentRateType(mContext, playerType, rate,
                    PlayerInfoUtils.getZqyhRateSaveId(getNullablePlayerInfo()));
        }
        PlayerSPUtility.setRateChangeStatus();
    }

    private void updateInterceptor() {
        // Assumes the facade exists; it is called only from doAfterConfirmCoreType.
        mQYMediaPlayer.setDoPlayInterceptor(mDoPlayInterceptor);
    }

    private void registerInnerBussinessListener(InnerBussinessListener listener) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.registerInnerBussinessListener(listener);
        }
    }

    private void unRegisterNetWorkListener() {
        if (mSimpleNetWorkListener != null) {
            // Unregisters the holder by hashCode, the same key used when registering.
            mSimpleNetWorkListener.unregister(hashCode());
        }
        if (mBuyFreeNetDataReceiver != null) {
            mBuyFreeNetDataReceiver.unregister();
        }
    }

    private void registerNetWorkListener() {
        // One adapter serves both the holder and the buy-free receiver; each is created and
        // registered only while its field is null, so repeated init calls do not register twice.
        NetworkStatusAdapter listener = new NetworkStatusAdapter() {
            /**
             * 网络状态变化处理
             *
             * @param newStatus 当前状态
             */
            @Override
            public void onNetworkStatus(NetworkStatus newStatus) {
                // An OFF report is re-evaluated through NetworkUtils2.getNetworkStatus4G before
                // being handled, and the traffic statistic is delivered afterwards.
                if (newStatus == NetworkStatus.OFF) {
                    newStatus = NetworkUtils2.getNetworkStatus4G(mContext);
                }
                onNetWorkStatusChange(newStatus);
                PlayerTrafficeTool.deliverUserActionTrafficeStatistics("", "pl_network_change");
            }
        };
        if (mSimpleNetWorkListener == null) {
            mSimpleNetWorkListener = new NetworkListenerHolder();
            mSimpleNetWorkListener.register(mContext, hashCode(), listener);
        }
        if (mBuyFreeNetDataReceiver == null) {
            mBuyFreeNetDataReceiver = new BuyFreeNetDataReceiver();
            mBuyFreeNetDataReceiver.register(mContext, listener);
        }
    }

    public void setPreLogicWithVideoSizeChange(VideoSurface.PreLogicListener mPreLogicListener) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setPreLogicListener(mPreLogicListener);
        }
    }

    private boolean subscribePlayStateObservable(PlayerStateVisitor listener) {
        // Returns false and subscribes nothing while no facade exists.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.subscribePlayState(listener);
            return true;
        } else {
            return false;
        }
    }

    private boolean subscribePlayBusinessObservable(AdPlayerListener visitor) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.subscribeBusiness(visitor);
            return true;
        } else {
            return false;
        }
    }

    private void unSubscribePlayStateObservable(PlayerStateVisitor listener) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.unsubscribePlayState(listener);
        }
    }

    private void unSubscribePlayBusinessObservable(AdPlayerListener listener) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.unsubscribeBusiness(listener);
        }
    }

    public void setPlayVVSource(PlayVVSource playVVSource) {
        // Stored so init can push it to a facade created later.
        mPlayVVSource = playVVSource;

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayVVSource(mPlayVVSource);
        }
    }

    @Deprecated
    public void openAutoRateMode(boolean isopen, boolean isAuto) {
        // Uses scene 0.
        openAutoRateMode(isopen, isAuto, 0);
    }
    public QYVideoView setLiveListener(ILiveListener liveListener) {
        this.mLiveListener = liveListener;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setLiveListener(liveListener);
        }
        return this;
    }
    public QYVideoView setPlayDataListener(IPlayDataListener playDataListener) {
        this.mPlayDataListener = playDataListener;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setPlayDataListener(playDataListener);
        }
        return this;
    }

    @Deprecated
    public QYVideoView setAdClickedListener(IAdClickedListener adClickedListener) {
        this.mAdClickedListener = adClickedListener;
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setAdClickedListener(adClickedListener);
        }
        return this;
    }

    public ContentBuy getContentBuy(){
        return this.mContentBuy;
    }

    public ContentBuyInterceptor getContentBuyInterceptor(){
        return null;
    }

    public void resetLayerTypeList(){
        if (this.mPelraVoLayerManager != null) {
            this.mPelraVoLayerManager.resetLayerTypeList();
        }
    }

    public void setSurfaceFrameRate(float frameRate) {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.setSurfaceFrameRate(frameRate);
        }
    }

    public void updateAlbumInfoAndVideoInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        if ( this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.updateAlbumInfoAndVideoInfo(albumInfo, videoInfo);
        }
    }

    public void changeAudioTrack(AudioTrack newAudioTrack) {
        // Does nothing without a facade; switchDolby passes its chosen track through here.
        if(this.mQYMediaPlayer != null){
            this.mQYMediaPlayer.changeAudioTrack(newAudioTrack);
        }
    }

    public static void setIsDebug(boolean isDebug) {
        // Static switch for Logger2 output; it affects all instances.
        Logger2.setEnabled(isDebug);
    }

    public void tryRefreshVideoSizeChanged() {
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.tryRefreshVideoSizeChanged();
        }
    }

}

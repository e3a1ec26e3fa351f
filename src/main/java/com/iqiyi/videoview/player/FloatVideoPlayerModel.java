/*
 * Drives a floating-window video player by wrapping a QYVideoView: it passes activity lifecycle,
 * playback commands and configuration on to that view, and relays the view's player callbacks
 * first to mPresenter and then to mVideoViewListener. Pause and start requests are arbitrated
 * through mUserActionRepository, which keeps the last RequestParam, so a later request wins only
 * by higher priority or a matching source. Each doPlay resets per-video state (trial-listen gates,
 * ad data, the try-see bean, PlaybackSession), adjusts the bit rate from saved or login-dependent
 * defaults and then starts the view. onMovieStart later reapplies speed, rate and audio-language
 * choices and records the trial end times that rePlay reads. Trial-listen and purchase tips are
 * chosen in tryShowSolveViaTips, which shows a tip at once, sends a preview or content-buy request
 * whose callback shows it, or arms a broadcast receiver that re-runs the check.
 */
package com.iqiyi.videoview.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import home.cache.ListUtils;
import com.iqiyi.video.qyplayersdk.adapter.NetworkStateHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPassportBinder;
import com.iqiyi.video.qyplayersdk.contentbuy.impl.ContentBuyController;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioAuth;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.parser.EPGLiveDataParser;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.QYVideoInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;
import com.iqiyi.videoview.GlobalPlayerState;
import com.iqiyi.videoview.PlayerVoiceSDK;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.PlayerMemberBenefitTool;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.arc.bean.ArcRequestBean;
import com.galrivan.iv.ivbase.util.PlatformChecker;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.ivcore.atmoslamp.AutoCockpitPresenter;
import com.galrivan.iv.ivcore.screen.ScreenInchFitManager;
import com.velreren.baselib.utils.JsonOptUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import app.audio.AudioFocusManager;

import error.PlayerErrorV2;

import app.tip.DefaultTextTip;
import app.tip.DolbyTip;
import app.tip.OperationTip;
import app.tip.SpeedTip;
import app.tip.SubtitleTip;
import app.tip.TimedTip;
import app.tip.TrialTip;
import app.tip.VividChannelTip;
import app.tip.WanosTip;
import app.tip.YueyinTip;

import app.startup.ActivityStackManager;
import app.startup.DeviceFeatures;
import app.startup.LaunchTimer;

import ralrovex.service.RalroVexService;

import app.audio3.AudioTrackUtil;

import app.passport2.PassportHelper;

import app.pingback.PingbackStatistics;

import player.control.ControlPresenter;

import playback.PlaybackSession;

import app.network2.NetworkUtils2;

import app.playrecord.PlayRecord;

import playrecord.HistoryController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.cupid.CupidDataManager;

import app.playerutil.PlayerResources;
import app.playerutil.RequestParam;
import app.playerutil.RequestParamFactory;

import app.playback.state.DanmakuVisibilityUpdater;

import trial.TrialTimeLimits;

import app.player2.EmptyCheck;

import app.arc2.PlayerState;
import app.arc2.RoleState;

import repository.AudioModeRepository;
import repository.AudioModeRepositoryImpl;
import repository.NetWorkTipRepository;
import repository.NetworkTipRepositoryImpl;
import repository.OnlyYouRepository;
import repository.OnlyYouRepository2;
import repository.RateRepository;
import repository.UserActionRepository;
import repository.UserActionRepositoryImpl;
import repository.VipRateRepositoryImpl;

import player2.DefaultPlayerObserver;
import player2.MediaSessionFactory;
import player2.PlayerController;

import player.auth.AuthUrlRequest;
import player.auth.PassportRequestSender;
import player.auth.RequestParams;
import player.auth.RequestSender;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceGetContentBuyTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import org.velreren.speaker.SpeakerPreferences;
import org.velreren.speaker.TimerUtil;

import app.util5.RateNameUtils;

import app.masklayer.MaskLayerFactory;

import contentbuy.BizController;

import systemui.helper.ViewHelper;
import systemui.helper.ViewHelperLocator;

import lannonia.BuyInfoRequest;
import lannonia.PreviewTipRequest;

import app.log4.PlayerLog;

import app.logging.Logger2;

/**
 * 浮窗播放的model
 */

public class FloatVideoPlayerModel extends BaseVideoPlayerModel {

    private static final String TAG = "FloatVideoPlayerModel";
    //视频信息
    private QYVideoView mQYVideoView;
    /**
     * The outer view handed to the constructor. Playback itself goes through mQYVideoView, while
     * this view is used to re-add the surface, supply the ad top layer, key media sessions and
     * look up the passport wrapper in the trial-end checks.
     */
    private QiyiVideoView mQiyiVideoView;
    private ViewGroup mAdContainer;

    //数据
    private IRightPanelListener mRightPanelListener = null;
    /**
     * Holds the RequestParam of the latest pause or start request and a user-pause flag.
     * pause(RequestParam) and start(RequestParam) compare incoming priorities and sources against
     * it, and performStart puts back the default param, so every successful start becomes the new
     * baseline.
     */
    private UserActionRepository mUserActionRepository;
    private NetWorkTipRepository mNetworkTipRepository;
    /**
     * Two separate instances of the same repository class. changeUserStatusdRate reads this VIP
     * one first and the login one only when the VIP one is empty, and each stored rate is read
     * once and then saved back as null.
     */
    private RateRepository mVIPRateRepository;
    private RateRepository mLoginRateRepository;
    /**
     * Source of truth for isAudioMode. onMovieStart writes the current mode into it, and
     * onAudioTrackChange records the mode reached after a finished switch and clears its switching
     * flag.
     */
    private AudioModeRepository mAudioModeRepository;
    private OnlyYouRepository mOnlyYouRepository;
    /**
     * Second receiver of player callbacks after mPresenter. It can be null until
     * setVideoViewListener runs, so each use checks it first.
     */
    private VideoViewListener mVideoViewListener;
    /**
     * Keeps the playback speed and play size that outlive a single video. changePlaybackSpeed and
     * onMovieStart write the speed, and destroyVideoPlayer resets it.
     */
    private VideoViewStatus mVideoViewStatus;
    private RequestSender mVideoAuthenticationRepository;
    /**
     * Reset by doPlay and onNextVideoPrepareStart, and fed by onAdDataSourceReady only when the
     * data source is non-null.
     */
    private CupidDataManager mCupidDataManager;
    /**
     * Last state delivered to onPlayerCupidAdStateChange. It stays null until the first callback,
     * and isAdShowing returns false while it is null.
     */
    private CupidAdState mCupidAdState;
    private PlayerVoiceSDK mPlayerVoiceSDK;

    //请求
    private IfaceGetContentBuyTask mRequestContentBuyTask;
    /**
     * Kept in fields so cancelContentuyRequest can cancel an earlier request before
     * getContentBuyInfo sends a new one, and so the callbacks can parse through the same task
     * object.
     */
    private BuyInfoRequest mRequestLannoNiaContentBuyTask;
    private PreviewTipRequest mGetPreviewTipTask;
    /**
     * Set true by onActivityStop and reset to false by performGetPreviewTip just before it sends.
     * The preview-tip callbacks return at once while it is true; the content-buy callbacks do not
     * read it.
     */
    private boolean mCanceled;

    //记录
    private long mLastBufferTime;
    /**
     * True from onSeekBegin until onSeekComplete or the end of buffering, so onBufferingUpdate can
     * tell a stall caused by seeking from one caused by playback.
     */
    private boolean isBufferCauseByUser;
    /**
     * True while a track change that flips the only_play_audio flag is in flight.
     * onAudioTrackChange on finish, onAudioTrackChangeFail, onMovieStart and performStart all set
     * it back to false, and audioModeIsChanging exposes it.
     */
    private boolean isChangingAudioMode;
    private boolean audioPrePause = false; // pause instead of start once the audio mode switch finishes

    //工具
    private MaskLayerFactory mClickListenerFactory;
    /**
     * Per-thread scratch list used only inside getCurrentCodeRates. Its finally block clears it,
     * so it holds no rates between calls and never leaks entries from one thread's call into
     * another.
     */
    private final ThreadLocal<List<PlayerRate>> playerRateLocal = new ThreadLocal<>();
    private BizController mBuyBizController;

    /**
     * Set by onTrialListenCheck only on its Yueyin and Dolby tip branches, not on the audio-tip
     * branch or the hide branch, so those two branches let later broadcasts retry. doPlay clears
     * it for each new video.
     */
    private boolean showAudioCheckTip = false;
    /**
     * Cleared by doPlay together with showAudioCheckTip, so each new video needs a fresh call to
     * tryShowSolveViaTips before the receiver reacts to broadcasts again.
     */
    private boolean audioCheck = false;

    /**
     * Acts only after tryShowSolveViaTips found no presenter or try-see bean (audioCheck), and only
     * until a Yueyin or Dolby tip has been shown (showAudioCheckTip).
     */
    private BroadcastReceiver mTrialListenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored; receiving the action is enough to re-run
            // onTrialListenCheck. A receiver registered on a context without a handler runs on the
            // main thread, so the presenter calls happen on the UI thread.
            if(audioCheck && !showAudioCheckTip) onTrialListenCheck();
        }
    };

    /**
     * The passport wrapper is obtained from the view and passed to the base constructor before
     * init runs, because init builds the player view, the buy controller and the auth sender from
     * passportWrapper.
     */
    public FloatVideoPlayerModel(QiyiVideoView videoView) {
        super(IVPassportWrapper.obtain(videoView));
        init(videoView);
    }

    /**
     * The order matters: the player view comes first because the buy controller wraps it, then the
     * repositories, and the receiver is registered last so a broadcast cannot arrive before the
     * fields it reads exist. If a step throws in a release build, the fields after it stay null.
     */
    private void init(QiyiVideoView videoView) {
        try {
            mQiyiVideoView = videoView;
            // The player config comes from PlayerStarter, chosen by the
            // PlayerLauncher.isFullPlayWj flag, so this model starts with the same base settings
            // that doPlay later copies when no config is passed in.
            initQYVideoView(PlayerStarter.buildPlayerConfig(PlayerLauncher.isFullPlayWj()));
            mVideoViewStatus = new VideoViewStatus();
            mUserActionRepository = new UserActionRepositoryImpl();
            mNetworkTipRepository = new NetworkTipRepositoryImpl();
            mVIPRateRepository = new VipRateRepositoryImpl();
            mLoginRateRepository = new VipRateRepositoryImpl();
            mAudioModeRepository = new AudioModeRepositoryImpl();
            mVideoAuthenticationRepository = new PassportRequestSender(passportWrapper);
            mOnlyYouRepository = new OnlyYouRepository2();
            mCupidDataManager = new CupidDataManager();
            mPlayerVoiceSDK = new PlayerVoiceSDK(videoView);
            registerReceiver();
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Registers this model as the view's player listener, play-info fetch callback and player-info
     * change listener, so the on* callbacks in this class are the view's events. The buy
     * controller is set up last because it needs the finished view.
     */
    private void initQYVideoView(QYPlayerConfig playerConfig) {
        mQYVideoView = createQYVideoView(playerConfig);
        mQYVideoView.setPlayerListener(this);
        mQYVideoView.setFetchPlayInfoCallback(this);
        mQYVideoView.setPlayerInfoChangeListener(this);
        mQYVideoView.setPlayerRecordAdapter(new IVPlayerRecordAdapter(passportWrapper));
        initBuyBizController();
    }

    private void initBuyBizController() {
        mBuyBizController = new BuyBizController(mQYVideoView, passportWrapper);
        // Only the extend-parameter lookup and showVipTip do any work; the layer, tablet and count
        // callbacks are left empty, and isTabletDevice always reports false.
        mBuyBizController.setContentBuyListener(new IContentBuyListener() {
            @Override
            public void showOrHideLayer(int layerType, boolean isShow) {

            }

            @Override
            public boolean isTabletDevice() {
                return false;
            }

            @Override
            public HashMap<String, String> getContentBuyExtendParameter() {
                // The extra purchase parameters come entirely from the view listener; with no
                // listener the buy flow receives null.
                if (mVideoViewListener != null) {
                    return mVideoViewListener.getContentBuyExtendParameter();
                }
                return null;
            }

            @Override
            public void showVipTip(AbsBuyInfo buyInfo) {
                try {
                    if (mVideoViewListener != null) {
                        mVideoViewListener.showVipTip(buyInfo);
                    }

                    // The presenter tip is skipped whenever RoleState.isSelfRoleSet() is true,
                    // while the view listener is told in either case.
                    if (null != mPresenter && !RoleState.isSelfRoleSet()) {
                        mPresenter.showVipTip((BuyInfo) buyInfo);
                    }
                } catch (NoClassDefFoundError ex) {//防止ui层classcast
                    ex.printStackTrace();
                } catch (NoSuchFieldError ex) {//防止ui层classcast
                    ex.printStackTrace();
                }
            }

            @Override
            public void showElteRo(int count) {

            }
        });
        // ContentBuyController wraps the same BuyBizController, so getBuyInfo and
        // requestContentBuyInfo in this class read and drive the same object that the player view
        // uses.
        ContentBuyController buyController = new ContentBuyController(mBuyBizController);
        mQYVideoView.setContentBuy(buyController);
    }

    /**
     * Protected so that a subclass can supply a different view. It uses the application context
     * rather than an Activity, and it runs during construction, before any subclass fields are
     * set.
     */
    protected QYVideoView createQYVideoView(QYPlayerConfig playerConfig) {
        return new QYVideoView(QyContext.getAppContext(), passportWrapper, playerConfig);
    }

    @Override
    public QYVideoView getQYVideoView() {
        return mQYVideoView;
    }

    /**
     * Returns null when no view exists. Many passport checks in this class call
     * IVPassportWrapper.obtain with this anchor.
     */
    @Override
    public ViewGroup getVideoViewAnchor() {
        if (mQYVideoView != null) {
            return mQYVideoView.getParentView();
        }
        return null;
    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStart() {
        if (mQYVideoView != null) {
            mQYVideoView.onActivityStart();
        }
    }

    @Override
    public void onActivityResume() {
        // State types are compared as plain numbers: 12 and above take the rePlay branch, which
        // rebuilds playback from the current player info, and anything lower only resumes through
        // start.
        if (getCurrentState() != null && getCurrentState().getStateType() >= 12) {
            // rePlay runs before the view is told it resumed, and the false flag tells the view
            // this was not a plain continue.
            rePlay();
            mQYVideoView.onActivityResumed(false);
        } else {
            //非idle切换至 浮窗播放，要调用start，保持声音
            start(RequestParamFactory.createForSource(2));
            // start(RequestParam) returns false without starting when no earlier request param is
            // stored, so on a fresh model this branch only notifies the view.
            mQYVideoView.onActivityResumed(true);
        }
        // Applies a rate saved with saveVipPlayerRate or saveLoginPlayerRate once, if the user
        // still qualifies, and clears it either way.
        changeUserStatusdRate(true);
    }



    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (mQYVideoView != null) {
            // The base class handles its part first; the view is then told the page paused.
            mQYVideoView.onActivityPaused();
        }
    }

    @Override
    public void onActivityStop() {
        // Called without a null check, unlike onActivityStart; it relies on init having created
        // the view.
        mQYVideoView.onActivityStop();
        //退出页面的时候取消PS获取付费弹层信息
        mCanceled = true;
    }

    @Override
    public void onConfigurationChanged(int screenWidth, int screenHeight, int screenDensityDpi) {
        // The screen size and density are handed straight to the view; the last argument is always
        // 0 here.
        mQYVideoView.doChangeVideoSize(screenWidth, screenHeight, screenDensityDpi, 0);
    }

    @Override
    public void onActivityFinish() {

    }

    @Override
    public void onActivityDestroy() {
        // The teardown order is base class first, then the process-wide passport binding that
        // doPlay may have set, then the receiver, and last the view.
        super.onActivityDestroy();
        PlayerPassportBinder.getInstance().bind(null);
        unregisterReceivers();
        if (mQYVideoView != null) {
            mQYVideoView.onActivityDestroyed();
        }
    }

    /**
     * Must run at most once per registerReceiver: Android throws IllegalArgumentException when
     * asked to unregister a receiver that is not registered.
     */
    private void unregisterReceivers() {
        if (mTrialListenReceiver != null) {
            QyContext.getAppContext().unregisterReceiver(mTrialListenReceiver);
        }
    }

    /**
     * Does anything only while the presenter or the try-see bean is missing. A non-VIP in audio
     * mode with a non-zero try-listen time gets the audio tip; otherwise an active Yueyin trial
     * or, failing that, an active Dolby trial gets its tip and sets showAudioCheckTip; with
     * neither, the audio tips are hidden and the flag stays clear.
     */
    private void onTrialListenCheck() {

        if (mPresenter == null || mSolveViaBean == null) {

            int videoTryListenTime = SpeakerPreferences.getVideoTryListenTime(QyContext.getAppContext());
            // isCurrentPlayAudioMode returns false as written in this class, so the audio part of
            // this test depends on isAudioMode alone.
            if (!passportWrapper.isVipValid() && (isCurrentPlayAudioMode() || isAudioMode()) && videoTryListenTime != 0) {
                showAudioBottomTips();
            } else {
                if (this.isYueYinOnTrialListening()) {
                    // The minutes come from the trial end time in milliseconds divided by 60000;
                    // for example, 300000 ms gives 5, and an end time of 0 falls back to 30.
                    // Html.fromHtml turns the formatted resource into plain text before it becomes
                    // the tip description.
                    showYueyinBottomTips(Html.fromHtml(PlayerResources.getFormattedStringByName("play_control_dolby_free_tips_landscape", "臻享音效", getYueyinTrialWatchingEndTime() != 0 ? getYueyinTrialWatchingEndTime() / (60 * 1000) : 30)).toString(), true);
                } else if (this.isDolbyOnTrialListening()) {
                    // Sound channel 4 picks the first of two fixed labels and any other channel
                    // the second. The minutes are worked out as in the Yueyin branch.
                    // isDolbyOnTrialListening returns true only with a non-null current track, so
                    // getSoundChannel is reached only when a track exists.
                    showDolbyBottomTips(Html.fromHtml(PlayerResources.getFormattedStringByName("play_control_dolby_free_tips_landscape",
                            getCurrentAudioTrack().getSoundChannel() == 4 ? "杜比全景声" : "杜比音效", getDolbyTrialWatchingEndTime() != 0 ? getDolbyTrialWatchingEndTime() / (60 * 1000) : 30)).toString(), true);

                }else{
                    Logger2.log(TAG, "tryShowSolveViaTips", "hideAudioTips");
                    if (mPresenter != null) {
                        mPresenter.hideAudioTips();
                    }
                    // Returning here skips setting showAudioCheckTip, so the next broadcast runs
                    // the whole check again.
                    return;
                }
                showAudioCheckTip = true;
            }

        }
    }

    private void registerReceiver() {
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts sent by
        // other apps are not delivered to it; older releases use the two-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            QyContext.getAppContext().registerReceiver(mTrialListenReceiver, new IntentFilter("TRIAL_LISTEN_DATA"), Context.RECEIVER_NOT_EXPORTED);
        }else{
            QyContext.getAppContext().registerReceiver(mTrialListenReceiver, new IntentFilter("TRIAL_LISTEN_DATA"));
        }
    }

    @Override
    public void setMaskLayerComponentListener(IMaskLayerComponentListener listener) {
        super.setMaskLayerComponentListener(listener);
    }

    @Override
    public void configureVideoView(VideoViewConfig videoViewConfig) {
        try {
            // Only the mask-layer part of the config is used; a null config, or one with no
            // mask-layer config, changes nothing.
            if (videoViewConfig != null && videoViewConfig.getMaskLayerConfig() != null) {
                mQYVideoView.configureMaskLayer(videoViewConfig.getMaskLayerConfig());
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void setVideoViewListener(VideoViewListener videoViewListener) {
        mVideoViewListener = videoViewListener;
    }

    @Override
    public void setVideoViewAnchor(RelativeLayout root) {
        // The view attaches its parent to this layout; getVideoViewAnchor later returns that
        // parent.
        if (mQYVideoView != null)
            mQYVideoView.setParentAnchor(root);
    }

    @Override
    public QYVideoInfo getQYVideoInfo() {
        try {
            if (mQYVideoView != null) {
                // Returns null when there is no view or, in release builds, when the view throws.
                return mQYVideoView.getVideoInfo();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void requestShowRightPanel(int panelType) {
        if (mPresenter != null)
            mPresenter.requestShowRightPanel(panelType);
    }

    @Override
    public void destroyVideoPlayer() {
        // Resetting the status after the base teardown drops the stored speed and size, so the
        // next onMovieStart starts from the status defaults.
        super.destroyVideoPlayer();
        mVideoViewStatus.reset();
    }

    /**
     * Chooses how the trial tip is shown. Without a presenter or try-see bean, it arms the
     * broadcast gate and checks once. Otherwise it reads data.content from the movie JSON: a ctt
     * field other than -1 fetches a preview tip, and ctt of -1 shows the bean tip, or the audio
     * tip in audio mode. With no ctt field, a non-audio bean of tip type 2 fetches purchase info
     * first, and any other tip type shows the bean tip. Parse errors are printed and nothing is
     * shown.
     */
    @Override
    public void tryShowSolveViaTips() {

        if (mPresenter == null || mSolveViaBean == null) {
            // Set before the check runs, so broadcasts that arrive later can re-run
            // onTrialListenCheck until a tip sets showAudioCheckTip.
            audioCheck = true;
            onTrialListenCheck();
            return;
        }

        String movieJson = getMovieJson();
        try {
            // An empty movie JSON means no tip is shown at all.
            if (StringUtils2.isEmpty(movieJson)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(movieJson);
            JSONObject optJSONObject = jsonObject.optJSONObject("data");
            if (optJSONObject != null) {
                JSONObject optJSONObject1 = optJSONObject.optJSONObject("content");
                if (optJSONObject1.has("ctt")) {
                    // For example, content {"ctt":5} leads to performGetPreviewTip, whose callback
                    // shows the tip later, while {"ctt":-1} shows a tip straight away.
                    if (optJSONObject1.optInt("ctt") != -1) {
                        performGetPreviewTip();
                    } else {
                        if (!(isCurrentPlayAudioMode() || isAudioMode())) {
                            mPresenter.showBottomTips(mSolveViaBean);
                            return;
                        }
                        showAudioBottomTips();
                    }
                } else {
                    if (!(isCurrentPlayAudioMode() || isAudioMode())) {
                        // Tip type 2 makes the tip asynchronous: getContentBuyInfo shows it, or
                        // falls back to the bean tip, when its request returns.
                        if (mSolveViaBean.getTrialWatchingData().getTipType() == 2) {
                            getContentBuyInfo();
                        } else {
                            mPresenter.showBottomTips(mSolveViaBean);
                        }
                        return;
                    }
                    showAudioBottomTips();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
        // The base class stores the details first; the presenter and listener are told next, then
        // the view updates a layer with type 22, and the player library download is started
        // without waiting.
        super.fetchCurrentPlayDetailSuccess(playerInfo);
        try {
            if (mPresenter != null) {
                mPresenter.fetchCurrentPlayDetailSuccess();
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.fetchCurrentPlayDetailSuccess(playerInfo);
            }
            updatePelraVoLayer(22);
            DLController.getInstance().downloadLibraryAsync(true);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Shows nothing outside the trial-listening window or while speeding, and nothing to a
     * logged-in user with a valid VIP; everyone else gets an operation tip with its operation
     * hidden and a duration of -1.
     */
    private void showAudioBottomTips() {
        if (!isInTrailListeningState()) {
            return;
        }
        if (isSpeeding()) {
            return;
        }
        // Either condition is enough: a user who is not logged in, or one who is logged in without
        // a valid VIP, gets the tip.
        if (!IVPassportWrapper.obtain(getVideoViewAnchor()).isLogin() || !IVPassportWrapper.obtain(getVideoViewAnchor()).isValidVip()) {
            OperationTip tip = new OperationTip() {
                @Override
                public boolean isOperationHidden() {
                    return true;
                }

                @Override
                public long showDuration() {
                    return -1;
                }
            };

            if (null != mPresenter) {
                mPresenter.showBottomTips(tip);
            }
        }

    }

    @Override
    public void startLoad() {
        if (mQYVideoView != null) {
            mQYVideoView.startLoad();
        }
    }



    @Override
    public void skipSlide(boolean canSkipSlide) {
        if (mQYVideoView != null) {
            mQYVideoView.skipSlide(canSkipSlide);
        }
    }

    @Override
    public void skipSlideOnce(boolean isSkipSlide) {
        if (mQYVideoView != null) {
            // The same flag goes to both arguments, so a single call sets the one-time skip for
            // both the title and the trailer together.
            mQYVideoView.skipTitleTailOnce(isSkipSlide, isSkipSlide);
        }
    }

    /**
     * Restarts the current video from scratch. Mask layers 25 and 9 are hidden first, playback is
     * stopped without release, and then, if either player core is ready, a new PlayData is built
     * from the current player info with an audio track chosen from saved preferences and trial
     * limits. If neither core is ready, playback stays stopped.
     */
    @Override
    public void rePlay() {
        try {
            Logger2.debug(TAG, "replay");

            if (getCurrentMaskLayerType() == 25 || getCurrentMaskLayerType() == 9) {
                hideMaskLayer(getCurrentMaskLayerType());
            }

            getCurrentPosition();

            stopPlayback(false);

            // Either the big core or the simplified core is enough; with neither, this call only
            // stops playback.
            if (DLController.getInstance().isBigCoreReady() || DLController.getInstance().isSimplifiedCoreReady()) {
                PlayerInfo playerInfo = getCurrentPlayerInfo();
                if (playerInfo == null) {
                    return;
                }
                PlayData.Builder builder = new PlayData.Builder();
                PlayerExtraInfo playerExtraInfo = playerInfo.getExtraInfo();
                PlayerStatistics playerStatistics = playerInfo.getStatistics();
                // The statistics are always rebuilt through a builder, from scratch or as a copy,
                // so the new PlayData gets its own PlayerStatistics object.
                if (playerStatistics == null) {
                    playerStatistics = new PlayerStatistics.Builder().build();
                } else {
                    playerStatistics = new PlayerStatistics.Builder().copyFrom(playerStatistics).build();
                }
                String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
                String tvId = PlayerInfoUtils.getTvId(playerInfo);
                int audioType = 0;
                int channelType = -1;
                boolean isDolby = SpeakerPreferences.getDolbyLastOpen(QyContext.getAppContext());
                boolean isAtoms = SpeakerPreferences.getYueyinLastOpen(QyContext.getAppContext());
                boolean isVivid = SpeakerPreferences.getAudioVividLastOpen(QyContext.getAppContext());
                String oldPlayDirtysAudio = SpeakerPreferences.getTrialListenEndData(QyContext.getAppContext());//上次试听的音效，格式为 tvId_audioType

                // The checks run in order, so the first saved preference wins: Dolby gives audio
                // type 1 with channel 4, Yueyin gives type 2 with channel 7, and Vivid gives type
                // 6 with channel 12. With none saved, the values stay 0 and -1.
                if (isDolby) {
                    audioType = 1;
                    channelType = 4;
                }else if(isAtoms){
                    audioType = 2;
                    channelType = 7;
                }else if (isVivid) {
                    audioType = 6;
                    channelType = 12;
                }

                //先按albumId查历史记录，查不到再按tvId查
                PlayRecord videoHistoryInfo = HistoryController.getInstance().getCachedViewHistory(albumId);
                if (videoHistoryInfo == null) {
                    videoHistoryInfo = HistoryController.getInstance().getCachedViewHistory(tvId);
                }
                // The history position is in seconds and the trial end times are in milliseconds,
                // hence the division by 1000, plus a 12-second margin. For example, a Dolby end of
                // 300000 ms is 300 s, and a history time of 290 s gives 302 > 300, so the plain
                // track is chosen. The Vivid test keys on audioType 6, the other two on
                // channelType.
                if (videoHistoryInfo != null && videoHistoryInfo.tvId.equals(tvId) && (TrialTimeLimits.getDolbyEndTime() > 0 && channelType == 4 && videoHistoryInfo.videoPlayTime + 12 > (TrialTimeLimits.getDolbyEndTime() / 1000)
                        || TrialTimeLimits.getYueyinEndTime() > 0 && channelType == 7 && videoHistoryInfo.videoPlayTime + 12 > (TrialTimeLimits.getYueyinEndTime() / 1000)
                        ||TrialTimeLimits.getVividEndTime() > 0 && audioType == 6 && videoHistoryInfo.videoPlayTime + 12 > (TrialTimeLimits.getVividEndTime() / 1000))) {
                    //历史播放位置已接近或超过试听结束时间，改用普通音轨
                    channelType = -1;
                    audioType = 0;
                }

                //杜比音效试看完成，需要转为普通
                if (null != oldPlayDirtysAudio && oldPlayDirtysAudio.length() > 1) {
                    // For example, a stored "123_1" while playing tvId 123 with audioType 1 as a
                    // non-VIP clears the stored value and falls back to the plain track. A VIP
                    // keeps the chosen effect, and the stored value is left untouched.
                    String[] audioInfo = oldPlayDirtysAudio.split("_");
                    if (!passportWrapper.isVipValid() && audioInfo[0].equals(tvId) && (audioInfo[1].equals("" + audioType))) {
                        //试看完成相同的杜比音效视频，不再解锁
                        SpeakerPreferences.clearTrialListenEndData(QyContext.getAppContext());
                        audioType = 0;
                        channelType = -1;
                    }
                }

                // A segment video gets the cut_video=1 extend parameter. When the extra info is
                // missing, the play address, address type and play source fall back to "" and 0.
                builder.albumId(albumId)
                        .tvId(tvId)
                        .audioType(audioType)
                        .audioChannelType(channelType)
                        .ctype(playerInfo.getAlbumInfo().getCtype())
                        .playAddr(playerExtraInfo == null ? "" : playerExtraInfo.getPlayAddress())
                        .playAddressType(playerExtraInfo == null ? 0 : playerExtraInfo.getPlayAddressType())
                        .playerStatistics(playerStatistics)
                        .playSource(playerExtraInfo == null ? 0 : playerExtraInfo.getCupidSource())
                        .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "");

                new QYPlayerControlConfig.Builder().build();
                // The one-argument doPlay passes a null config, so the current player config is
                // copied, and it runs all of doPlay's per-video resets.
                doPlay(builder.build());
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }


    private boolean isPlayerActivityIsForeground() {
        if (DeviceFeatures.isAlwaysForeground()) {
            return true;
        }
        Activity a = ActivityStackManager.getInstance().getTopActivity();
        if (a != null && a instanceof BaseActivity) {
            return ((BaseActivity) a).isResumed();
        }
        return false;
    }

    /**
     * Only state types from 5 up to but not including 11 count as valid; for example, 5 and 10 are
     * valid, 11 is not, and a missing state is never valid.
     */
    @Override
    public boolean isPlayerValid() {
        if (getCurrentState() == null) {
            return false;
        }
        return getCurrentState().getStateType() >= 5 && getCurrentState().getStateType() < 11;
    }

    @Override
    public IState getCurrentState() {
        if (mQYVideoView != null) {
            return mQYVideoView.getCurrentState();
        }
        return null;
    }

    @Override
    public boolean isMakerLayerShow() {
        return mQYVideoView.isMakerLayerShow();
    }


    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        Logger2.info(TAG, "pause");
        NetworkUtils2.getNetworkType(QyContext.getAppContext());
        // Unlike pause(RequestParam), this pause leaves mUserActionRepository untouched, so a
        // later start(RequestParam) is compared with whatever param was stored before.
        mQYVideoView.pause();
    }

    @Override
    public void start() {
        Logger2.info(TAG, "start");
        // Unmuting here and again in performStart means a start through this method always ends
        // unmuted. performStart also puts back the default request param, so start(RequestParam)
        // calls after it compare against that default.
        setMute(false);
        performStart(true);
    }

    @Override
    public void onPipModeChanged(boolean isPipMode) {
        mQYVideoView.onPipModeChanged(isPipMode);
    }

    @Override
    public void onPipModeChanged(boolean isPipMode, int width, int height) {
        mQYVideoView.onPipModeChanged(isPipMode, width, height);
    }

    /*切换audiomode的时候播放小窗口视频*/
    private void audioToVideoPlayWhenReleasePlayer() {
        try {

            PlayerInfo playerInfo = getCurrentPlayerInfo();

            if (playerInfo == null) {
                return;
            }

            int position = (int) getCurrentPosition();
            Logger2.log(TAG, "audioToVideoPlayWhenReleasePlayer: ", "replay position = ",position);
            PlayData.Builder builder = new PlayData.Builder();
            PlayerExtraInfo playerExtraInfo = playerInfo.getExtraInfo();
            PlayerStatistics playerStatistics = playerInfo.getStatistics();
            if (playerStatistics == null) {
                playerStatistics = new PlayerStatistics.Builder().fromType(0).build();
            } else {
                playerStatistics = new PlayerStatistics.Builder().copyFrom(playerStatistics).fromType(19).build();
            }

            builder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                    .tvId(PlayerInfoUtils.getTvId(playerInfo))
                    .ctype(playerInfo.getAlbumInfo().getCtype())
                    .playAddr(playerExtraInfo == null ? "" : playerExtraInfo.getPlayAddress())
                    .playAddressType(playerExtraInfo == null ? 0 : playerExtraInfo.getPlayAddressType())
                    .playerStatistics(playerStatistics)
                    .playSource(playerExtraInfo == null ? 0 : playerExtraInfo.getCupidSource())
                    .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "")
                    .playTime(position)
                    .rcCheckPolicy(2);

            QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                    .onlyPlayAudio(0)
                    .build();

            QYPlayerConfig.Builder playerConfigBuilder = new QYPlayerConfig.Builder();
            playerConfigBuilder.adConfig(new QYPlayerADConfig.Builder().ignoreFetchLastTimeSave(true).build()).controlConfig(controlConfig);
            mQiyiVideoView.tryAddSurface();
            stopPlayback(false);
            mQYVideoView.doPlay(builder.build(), playerConfigBuilder.build());

        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

    }

    @Override
    public boolean isAudioMode() {
        // Reads the repository, unlike isCurrentPlayAudioMode, which returns false as written
        // here; onMovieStart and onAudioTrackChange keep the repository up to date.
        return mAudioModeRepository.isAudioMode();
    }

    @Override
    public boolean isSurpportAudioMode() {
        // The service-level switch is checked first, so audio mode is reported unsupported
        // whenever it is off, whatever the view would say.
        if (!RalroVexService.getInstance().isAudioModeEnabled()) {
            return false;
        }
        if (mQYVideoView != null) {
            return mQYVideoView.isSurpportAudioMode();
        }
        return false;
    }

    /**
     * Stores nothing itself: it updates the presenter's speed mask, audio-mode UI and watermark,
     * hiding the watermark in audio mode, and then re-runs tryShowSolveViaTips so the tip fits the
     * new mode. mPresenter must be set before this is called.
     */
    @Override
    public void setAudioMode(boolean audioMode) {
        SpeakerLog.log(TAG, "setAudioMode" + audioMode + " isSpeeding() " + isSpeeding());
        mPresenter.getSpeedVideoMask().changeAudioByUser(audioMode);
        mPresenter.updateAudioModeUI(audioMode);
        mPresenter.showOrHiddenWaterMarkView(!audioMode);
        tryShowSolveViaTips();
    }

    @Override
    public void upVVByAudioMode(boolean audioMode) {
        // The statistics value for the wint key is "6" in audio mode and "4" otherwise.
        mQYVideoView.updateStatistics2BizNewData("wint", audioMode ? "6" : "4");
    }

    @Override
    public void updateBigCorePingbackInfo(String info) {

    }

    @Override
    public void setAutoAudioPlay(boolean isAutoAudioPlay) {

        // The click pingback is sent before the config changes, with rseat "on" or "off".
        PingbackStatistics.sendClickPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).
                block("auto_video").rseat(isAutoAudioPlay ? "on" : "off"), false);

        // The config is rebuilt from copies rather than changed in place, so updatePlayerConfig
        // receives a new object that keeps every other current setting and changes only
        // backstagePlay4UnLive.
        QYPlayerConfig playerConfig = mQYVideoView.getPlayerConfig();
        QYPlayerControlConfig.Builder builder = new QYPlayerControlConfig.Builder().copyFrom(playerConfig.getControlConfig());
        builder.backstagePlay4UnLive(isAutoAudioPlay);

        QYPlayerConfig.Builder playerConfigBuilder = new QYPlayerConfig.Builder().copyFrom(playerConfig);
        playerConfigBuilder.controlConfig(builder.build());
        mQYVideoView.updatePlayerConfig(playerConfigBuilder.build());
    }

    /**
     * Brings backstagePlay4UnLive in line with PlayerStarter.isSpeakerAvailable(), and updates the
     * player config only when the two differ, so repeated movie starts do not push identical
     * configs.
     */
    private void updateAutoAudioPlay() {
        QYPlayerControlConfig controlConfig = mQYVideoView.getPlayerConfig().getControlConfig();
        boolean supportAutoAudio = PlayerStarter.isSpeakerAvailable();
        Log.d(TAG, " updateAutoAudioPlay supportAutoAudio " + supportAutoAudio + " isBackstagePlay4Unlive "
                + controlConfig.isBackstagePlay4Unlive());
        if (controlConfig.isBackstagePlay4Unlive() != supportAutoAudio) {
            QYPlayerControlConfig.Builder builder = new QYPlayerControlConfig.Builder().copyFrom(controlConfig)
                    .backstagePlay4UnLive(supportAutoAudio);
            QYPlayerConfig.Builder playerConfigBuilder = new QYPlayerConfig.Builder().copyFrom(mQYVideoView.getPlayerConfig());
            playerConfigBuilder.controlConfig(builder.build());
            mQYVideoView.updatePlayerConfig(playerConfigBuilder.build());
        }
    }

    @Override
    public void setOnlyYouStarId(String starId) {

    }

    @Override
    public void invite() {

    }

    @Override
    public void shutDown() {

    }

    @Override
    public void setFollowerPlayerInfo(PlayerInfo playerInfo) {

    }

    @Override
    public Activity getActivity() {
        // Always returns null here, so callers of this model need a fallback when they need an
        // Activity.
        return null;
    }




    @Override
    public void addViewBelowAdUI(View view) {
        if (mQYVideoView != null) {
            mQYVideoView.addViewBelowAdUI(view);
        }
    }

    @Override
    public void removeViewBelowAdUI(View view) {
        if (mQYVideoView != null) {
            mQYVideoView.removeViewBelowAdUI(view);
        }
    }


    @Override
    public void onAppBackground() {
        Log.d(TAG, " onAppBackground " + getCurrentState());

        // isCurrentPlayAudioMode returns false here, so this reduces to: the video is playing and
        // audio mode is unsupported. The view is first told to play in the background, and then
        // playback is rebuilt through rePlay.
        if (!isCurrentPlayAudioMode() && isPlaying() && !isSurpportAudioMode()) { //切换到后台

            mQYVideoView.setPlayBackgroundInAdvance(true);

            rePlay();
        }

    }

    @Override
    public void onAppForeground() {
        Log.d(TAG, " onAppForeground " + getCurrentState() + " ChangingAudio " + isChangingAudioMode + " isSpeeding " + isSpeeding());

        // The conditions mirror onAppBackground. The outer view offers its surface again before
        // rePlay, so the rebuilt playback has something to render onto.
        if (isPlaying() && !isCurrentPlayAudioMode() && mQYVideoView != null && !isSurpportAudioMode()) { //切回前台
            if (mQiyiVideoView != null) {
                mQiyiVideoView.tryAddSurface();
            }
            rePlay();
        }
    }

    @Override
    public void changePlaySize(int size) {

    }

    @Override
    public boolean canSkipSlide() {
        return super.canSkipSlide();
    }

    @Override
    public View getAnchorAdTopLayer() {
        return mQiyiVideoView.getAnchorAdTopLayer();
    }

    @Override
    public void onAdDataSourceReady(QYAdDataSource qyAdDataSource) {
        try {
            Logger2.debug(TAG + "bitStreamAD", "onAdDataSourceReady: ");
            // The ad manager is fed only a non-null source, while the listener is called even when
            // the source is null.
            if (mCupidDataManager != null && qyAdDataSource != null) {
                mCupidDataManager.onAdDataSourceReady(qyAdDataSource);
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onAdDataSourceReady(qyAdDataSource);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }


    @Override
    public void setPauseRequestParam(RequestParam requestParam) {
        if (mUserActionRepository != null) {
            mUserActionRepository.setRequestParam(requestParam);
        }
    }

    @Override
    public RequestParam getPauseRequestParam() {
        if (mUserActionRepository == null) {
            return null;
        }
        return mUserActionRepository.getRequestParam();
    }

    @Override
    public boolean isNeedRequestPauseAds() {

        try {
            if (mUserActionRepository != null && mUserActionRepository.getRequestParam() != null) {
                // Priority 5 is the same value that forces a pause in pause(RequestParam), so this
                // reports whether the stored request is one of those forced pauses.
                return mUserActionRepository.getRequestParam().getPriority() == 5;
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return false;
    }




    @Override
    public QYPlayerConfig getPlayerConfig() {
        if (mQYVideoView != null) {
            return mQYVideoView.getPlayerConfig();
        }
        return null;
    }



    @Override
    public void updatePlayerConfig(QYPlayerConfig playerConfig) {
        if (mQYVideoView != null) {
            mQYVideoView.updatePlayerConfig(playerConfig);
        }
    }

    @Override
    public boolean onAdUIEvent(int eventCode, PlayerCupidAdParams params) {
        try {
            // The presenter gets the first chance; the listener is asked only if the presenter did
            // not consume the event. The result is true as soon as either consumes it, and false
            // otherwise or after a swallowed exception.
            if (mPresenter != null && mPresenter.onAdUIEvent(eventCode, params)) {
                return true;
            }
            if (mVideoViewListener != null && mVideoViewListener.onAdUIEvent(eventCode, params)) {
                return true;
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void changePlaybackSpeed(int speed) {
        if (mQYVideoView != null) {
            // The speed is stored in mVideoViewStatus as well, so onMovieStart can reapply it to
            // the next video.
            mQYVideoView.changeVideoSpeed(speed);
            mVideoViewStatus.setPlaySpeed(speed);
        }
        if (mPresenter != null) {
            mPresenter.onSpeedChanging(speed);

            // The tip shows the requested speed for 2000 ms. The base onSpeedChanged runs whether
            // or not a view or presenter exists.
            SpeedTip tip = new SpeedTip() {
                @Override
                public int getCurrentSpeed() {
                    return speed;
                }

                @Override
                public long showDuration() {
                    return 2000;
                }

            };
            mPresenter.showBottomTips(tip);
        }
        super.onSpeedChanged(speed);
    }

    @Override
    public boolean isTrailWatch() {
        return super.isTrailWatch();
    }

    @Override
    public long getTrailEndTime() {
        return super.getTrailEndTime();
    }

    @Override
    public int getTrialWatchingTime() {
        return super.getTrialWatchingTime();
    }

    @Override
    public boolean isSpeeding() {
        // Reads the speeding state from the presenter, not from mVideoViewStatus, and has no null
        // check, so it needs a presenter.
        return mPresenter.isSpeeding();
    }

    @Override
    public void changeSpeedFromLongPress(int speed, boolean isChanged) {

    }

    /**
     * Consumes a saved rate once. The VIP repository is checked first and the login repository
     * only if it is empty; the value found is cleared at once. With isNeedRecord false the saved
     * rate is returned without being applied; with true it is applied with switch mode 1 if the
     * user is VIP (or logged in, for the login rate), and null is returned. For example,
     * updateBiterateInfo's call takes a saved rate, so a later onActivityResume finds nothing left
     * to apply.
     */
    private PlayerRate changeUserStatusdRate(boolean isNeedRecord) {
        PlayerRate playerRate = mVIPRateRepository.getPlayerRate();
        PlayerRate rate = null;
        if (playerRate != null) {
            boolean isVip = IVPassportWrapper.obtain(getVideoViewAnchor()).isVip();
            // The rate is cleared before the VIP test, so a non-VIP user loses the saved value
            // without it ever being applied.
            mVIPRateRepository.saveVipPlayerRate(null);
            if (!isNeedRecord) {
                return playerRate;
            }
            if (isVip){// 如果已登录且有记录的码流，使用记录的码流码流
                PlayerRate tempPlayerRate = playerRate;
                // tempPlayerRate is the same object as the saved rate, so setting switch mode 1
                // changes the PlayerRate that was handed to saveVipPlayerRate.
                tempPlayerRate.setSwitchMode(1);
                mQYVideoView.changeBitRate(tempPlayerRate);
            }
        }else{

            playerRate = mLoginRateRepository.getPlayerRate();

            if (playerRate != null) {
                // The login repository is checked against the login state, not the VIP state,
                // despite the local variable's name.
                boolean isVip = IVPassportWrapper.obtain(getVideoViewAnchor()).isLogin();
                mLoginRateRepository.saveVipPlayerRate(null);
                if (!isNeedRecord) {
                    return playerRate;
                }
                if (isVip)// 如果登录且有记录的码流，使用记录的码流码流
                {
                    PlayerRate tempPlayerRate = playerRate;
                    if (playerRate != null) {
                        tempPlayerRate.setSwitchMode(1);
                        mQYVideoView.changeBitRate(tempPlayerRate);
                    }

                }
            }

        }
        // rate is never assigned, so this line returns null whenever the method reaches it.
        return rate;
    }

    @Override
    public void saveLoginPlayerRate(PlayerRate playerRate) {
        if (mLoginRateRepository != null) {
            mLoginRateRepository.saveVipPlayerRate(playerRate);
        }
    }

    @Override
    public void saveVipPlayerRate(PlayerRate playerRate) {
        if (mVIPRateRepository != null) {
            mVIPRateRepository.saveVipPlayerRate(playerRate);
        }
    }


    @Override
    public void updateStatistics(int type, String values) {
        if (mQYVideoView != null) {
            mQYVideoView.updateStatistics(type, values);
        }
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        if (mQYVideoView != null) {
            return mQYVideoView.getAudioTruckInfo();
        }
        return null;
    }

    @Override
    public void changeAudioTrack(AudioTrack audioTrack) {
        if (mQYVideoView != null) {
            mQYVideoView.changeAudioTrack(audioTrack);
        }
    }

    public void updatePelraVoLayer(int type) {
        if (mQYVideoView != null) {
            mQYVideoView.updatePelraVoLayer(type);
        }
    }

    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        return mQYVideoView.getCurrentVideoWidthHeight();
    }

    private boolean isDRMStreamVideo() {
        try {
            if (mQYVideoView == null) {
                return false;
            }
            // Any exception is swallowed in release builds, and the result is false.
            return QYVideoInfoUtils.isDRMStreamVideo(mQYVideoView.getVideoInfo());
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String invokeQYPlayerCommand(int type, String data) {
        if (mQYVideoView != null) {
            // Returns "" rather than null when there is no view, so callers can use the result
            // directly.
            return mQYVideoView.invokeQYPlayerCommand(type, data);
        }
        return "";
    }

    @Override
    public void setMute(boolean mute) {
        if (mQYVideoView != null) {
            mQYVideoView.setMute(mute);
            // The audio focus manager's mute state is updated only when a view exists, so with no
            // view neither side changes.
            AudioFocusManager.getInstance().setMute2(mute);
        }
    }

    @Override
    public void addViewBelowQYParentView(View view) {
        if (mQYVideoView != null) {
            mQYVideoView.addViewBelowQYParentView(view);
        }
    }

    @Override
    public void removeViewBelowQYParentView(View view) {
        if (mQYVideoView != null) {
            mQYVideoView.removeViewBelowQYParentView(view);
        }
    }



    @Override
    public void onPushVideo(boolean bool) {
        // Only false triggers playback, and it plays PlayerState.playData through the full doPlay
        // path; true does nothing here.
        if (!bool) {
            doPlay(PlayerState.playData);
        }
    }

    @Override
    public void showWanosBottomTips(String description, boolean isChanging) {
        Log.d(TAG, " showWanosBottomTips " + description + " isChanging " + isChanging);
        // With no current track no tip is shown. The track is captured now, so getFromSoundChannel
        // reports the channel at the time of the call, not when the tip is drawn.
        AudioTrack currentAudioTrack = getCurrentAudioTrack();
        if (currentAudioTrack == null) {
            return;
        }

        // The target sound channel is fixed at 8 and the tip lasts 3000 ms.
        WanosTip wanosTip = new WanosTip() {
            @Override
            public int getToSoundChannel() {
                return 8;
            }

            @Override
            public int getFromSoundChannel() {
                return currentAudioTrack.getSoundChannel();
            }

            @Override
            public boolean isWanosChanging() {
                return isChanging;
            }

            @Override
            public long showDuration() {
                return 3000;
            }

            @Override
            public String getDescription() {
                return description;
            }
        };
        mPresenter.showBottomTips(wanosTip);

    }

    @Override
    public void showVividBottomTips(String description, boolean isChanging) {
        Log.d(TAG, " showVividBottomTips " + description + " isChanging " + isChanging);
        AudioTrack currentAudioTrack = getCurrentAudioTrack();
        if (currentAudioTrack == null) {
            return;
        }

        // The target channel is fixed at 12, the trial end time is reported as 0, and the tip
        // lasts 3000 ms, like the WanosTip.
        VividChannelTip dolbyTip = new VividChannelTip() {
            @Override
            public long getVividTrialWatchingEndTime() {
                return 0;
            }

            @Override
            public int getToSoundChannel() {
                return 12;
            }

            @Override
            public int getFromSoundChannel() {
                return currentAudioTrack.getSoundChannel();
            }

            @Override
            public boolean isVividChanging() {
                return isChanging;
            }

            @Override
            public long showDuration() {
                return 3000;
            }

            @Override
            public String getDescription() {
                return description;
            }
        };
        mPresenter.showBottomTips(dolbyTip);
    }

    @Override
    public void showDolbyBottomTips(String description, boolean isChanging) {
        // The end time is read once, before the tip is built, so the tip shows the value at the
        // moment of the call.
        final long dolbyTrialWatchingEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();
        DolbyTip dolbyTip = new DolbyTip() {
            @Override
            public int getToType() {
                return 1;
            }

            @Override
            public int getFromType() {
                return 1;
            }

            @Override
            public boolean isAtoms() {
                return AudioTrackUtils.isSupportAtmos(FloatVideoPlayerModel.this.getAudioTrackInfo());
            }

            @Override
            public boolean isDolbyChanging() {
                return isChanging;
            }

            @Override
            public long getDolbyTrialWatchingEndTime() {
                return dolbyTrialWatchingEndTime;
            }

            @Override
            public long showDuration() {
                // Integer division gives one second per five characters, rounded down; for
                // example, 23 characters gives 4000 ms, and fewer than 5 gives 0.
                return description.length() / 5 * 1000;
            }

            @Override
            public String getDescription() {
                return description;
            }
        };
        mPresenter.showBottomTips(dolbyTip);
    }

    @Override
    public void updateDolbyBottomTip() {
        final long dolbyTrialWatchingEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();
        // A status refresh rather than a switch: both types are 0, isDolbyChanging is false, no
        // description is given, and it shows for 6000 ms. switchAudioStream calls it when a
        // non-VIP has passed the trial end.
        DolbyTip dolbyTip = new DolbyTip() {
            @Override
            public int getToType() {
                return 0;
            }

            @Override
            public int getFromType() {
                return 0;
            }

            @Override
            public boolean isAtoms() {
                return AudioTrackUtils.isSupportAtmos(FloatVideoPlayerModel.this.getAudioTrackInfo());
            }

            @Override
            public boolean isDolbyChanging() {
                return false;
            }

            @Override
            public long getDolbyTrialWatchingEndTime() {
                return dolbyTrialWatchingEndTime;
            }

            @Override
            public long showDuration() {
                return 6000;
            }
        };
        mPresenter.showBottomTips(dolbyTip);
    }

    @Override
    public long getDolbyTrialWatchingEndTime() {
        if (mQYVideoView != null) {
            return mQYVideoView.getDolbyTrialWatchingEndTime();
        }
        return 0;
    }

    @Override
    public void updateYueYinBottomTip() {
        final long yueyinTrialWatchingEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
        // The Yueyin counterpart of updateDolbyBottomTip: both channels are 0, it is not changing,
        // and it shows for 6000 ms, with the end time read once up front.
        YueyinTip yueyinTip = new YueyinTip() {

            @Override
            public int getToSoundChannel() {
                return 0;
            }

            @Override
            public int getFromSoundChannel() {
                return 0;
            }

            @Override
            public boolean isYueyinChanging() {
                return false;
            }

            @Override
            public long getYueyinTrialWatchingEndTime() {
                return yueyinTrialWatchingEndTime;
            }

            @Override
            public long showDuration() {
                return 6000;
            }
        };
        mPresenter.showBottomTips(yueyinTip);
    }

    @Override
    public void showYueyinBottomTips(String description, boolean isChanging) {
        // Reuses the DolbyTip type; the value reported by getDolbyTrialWatchingEndTime is the
        // Yueyin end time read from the view. Its duration follows the same
        // one-second-per-five-characters rule as showDolbyBottomTips.
        final long dolbyTrialWatchingEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
        DolbyTip dolbyTip = new DolbyTip() {
            @Override
            public int getToType() {
                return 1;
            }

            @Override
            public int getFromType() {
                return 1;
            }

            @Override
            public boolean isAtoms() {
                return AudioTrackUtils.isSupportAtmos(FloatVideoPlayerModel.this.getAudioTrackInfo());
            }

            @Override
            public boolean isDolbyChanging() {
                return isChanging;
            }

            @Override
            public long getDolbyTrialWatchingEndTime() {
                return dolbyTrialWatchingEndTime;
            }

            @Override
            public long showDuration() {
                return description.length() / 5 * 1000;
            }

            @Override
            public String getDescription() {
                return description;
            }
        };
        mPresenter.showBottomTips(dolbyTip);
    }

    @Override
    public long getAudioVividWatchingEndTime() {
        if (mQYVideoView != null) {
            return mQYVideoView.getAudioVividTrialWatchingEndTime();
        }
        return 0;
    }

    @Override
    public long getYueyinTrialWatchingEndTime() {
        if (mQYVideoView != null) {
            return mQYVideoView.getYueYinTrialWatchingEndTime();
        }
        return 0;
    }

    @Override
    public String getCurrentAbumId() {
        // Returns null when the player info or its album info is missing; getContentBuyInfo passes
        // this value on to its request.
        if (getCurrentPlayerInfo() != null && getCurrentPlayerInfo().getAlbumInfo() != null) {
            return getCurrentPlayerInfo().getAlbumInfo().getId();
        }
        return null;
    }

    @Override
    public String getCurrentTvId() {
        if (getCurrentPlayerInfo() != null && getCurrentPlayerInfo().getVideoInfo() != null) {
            return getCurrentPlayerInfo().getVideoInfo().getId();
        }
        return null;
    }

    private void performGetPreviewTip() {
        //发送请求
        mGetPreviewTipTask = new PreviewTipRequest();
        mGetPreviewTipTask.setMaxRetriesAndTimeout(3, 1000 * 10);
        // Cleared just before sending, so only an onActivityStop that comes after this point
        // silences the callbacks.
        mCanceled = false;
        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext, mGetPreviewTipTask,
                new IPlayerRequestCallBack() {
                    @Override
                    public void onFail(int i, Object o) {
                        if (mCanceled) {
                            return;
                        }
                        PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, "; request LannoNia content buy fail. reason =", i);
                    }

                    @Override
                    public void onSuccess(int i, Object o) {
                        if (mCanceled) {
                            return;
                        }
                        // A null or empty body shows nothing. Otherwise the body is turned into a
                        // string with "" + o before it is parsed into the tip info.
                        if (null != mGetPreviewTipTask && null != o && !"".equals(o)) {
                            PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, "; request LannoNia content buy success.");
                            LannoNiaInfo info = PreviewTipRequest.parseTipInfo("" + o);
                            showSolveViaTipsTicketCloud(info);
                        }
                    }
                }, getCurrentTvId());
    }


    public void showSolveViaTipsTicketCloud(LannoNiaInfo info) {

        // Either a missing presenter or a null parse result means no tip is shown.
        if (null != mPresenter && null != info) {
            mPresenter.showBottomSolveViaTips(info);
        }
    }

    /**
     * Decides whether the trial tip needs a rewrite. With LannoNia buy data, or with no purchase
     * entries, the original tip is shown. Otherwise each entry's button address is read: a biz sub
     * id of "1", or "11" with from=1 for a non-VIP, marks the tip for rewriting. A marked tip is
     * shown through a wrapper whose trial data has tip_type forced to "1".
     */
    private void handleBean(BuyInfo buyInfo, TrialTip info) {
        if (null == buyInfo.mLannoNiaBuyData) {
            QiyiComBuyData mQiyiComBuyData = buyInfo.mQiyiComBuyData;
            List<QYPurchaseInfo> purchaseInfos = mQiyiComBuyData.getPurchaseData();
            boolean isShowBottomTip = false;
            if (ListUtils.isEmpty(purchaseInfos)) {
                Log.i("SDKPayInfoUtil", "purchaseInfos is  Empty");
                mPresenter.showBottomTips(info);
                return;
            }
            Logger2.debug("SDKPayInfoUtil", purchaseInfos.toString());
            mQiyiComBuyData.getLoginTip();
            // Every entry is scanned and none stops the loop early, so a single match anywhere
            // sets isShowBottomTip.
            for (QYPurchaseInfo buyinfo : purchaseInfos) {
                try {
                    String subId = "";
                    String subParam = "";
                    // A malformed button address, or a biz_params object missing either key,
                    // throws JSONException, which skips only that entry.
                    JSONObject json = new JSONObject(buyinfo.getButtonAddr());
                    JSONObject param = JsonOptUtils.optJSONObject(json, "biz_params");
                    if(null != param) {
                        subId = param.getString("biz_sub_id");
                        subParam = param.getString("biz_params");
                    }
                    if(subId.equals("1")) {
                        isShowBottomTip = true;
                    }else if(subId.equals("11")){
                        // The fixed URL prefix makes the parameter string parseable by Uri, so
                        // getQueryParameter can read it; for example, a biz_params of "from=1&x=2"
                        // gives from "1".
                        String deviceType = "http://speaker.example/register?" + subParam;
                        Uri sourceUri = Uri.parse(deviceType);
                        String from = sourceUri.getQueryParameter("from");
                        // For VIP users, sub id 11 entries never mark the tip.
                        if(PassportHelper.isVip()){
                            continue;
                        }
                        if (from != null && from.equals("1")) {
                            isShowBottomTip = true;
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(isShowBottomTip == true) {
                // The wrapper passes every field through from the original tip except the trial
                // data, which it rebuilds on each call.
                TrialTip tipTryInfo = new TrialTip() {
                    @Override
                    public boolean isOperationHidden() {
                        return info.isOperationHidden();
                    }

                    @Override
                    public String getAId() {
                        return info.getAId();
                    }

                    @Override
                    public String getTvId() {
                        return info.getTvId();
                    }

                    @Override
                    public String getFc() {
                        return info.getFc();
                    }

                    @Override
                    public String getFr() {
                        return info.getFr();
                    }

                    // Each call re-parses solvevia_json and sets data.tip_type to the string "1";
                    // for example, {"data":{"tip_type":"2"}} becomes {"data":{"tip_type":"1"}}. An
                    // empty JSON is passed on as "". A parse failure becomes a RuntimeException
                    // thrown to whoever calls this getter.
                    @Override
                    public TrialWatchingData getTrialWatchingData() {
                        if (null == info || null == info.getTrialWatchingData()) {
                            return null;
                        }
                        String solveviaJson = "";
                        if(!TextUtils.isEmpty(info.getTrialWatchingData().solvevia_json)) {
                            solveviaJson = info.getTrialWatchingData().solvevia_json;
                            try {
                                JSONObject json = new JSONObject(solveviaJson);
                                JSONObject data = json.getJSONObject("data");
                                data.put("tip_type", "1");
                                solveviaJson = json.toString();
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        return new TrialWatchingData(info.getTrialWatchingData().solvevia_type,
                                info.getTrialWatchingData().solvevia_startime,
                                info.getTrialWatchingData().solvevia_endtime,
                                solveviaJson);
                    }

                    @Override
                    public String getVideoTitle() {
                        return info.getVideoTitle();
                    }

                    @Override
                    public long showDuration() {
                        return info.showDuration();
                    }
                };
                mPresenter.showBottomTips(tipTryInfo);
                return;
            }

        }
        mPresenter.showBottomTips(info);
    }

    private void cancelContentuyRequest() {
        if (mRequestLannoNiaContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestLannoNiaContentBuyTask);
        }
        if (mRequestContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestContentBuyTask);
        }
    }

    /**
     * Needs player info with both album and video info, or nothing is requested. The cloud path, a
     * BuyInfoRequest, is used when the video is a cloud ticket film or the movie JSON entity has a
     * cloud ticket other than -1; otherwise an IfaceGetContentBuyTask is sent with the album's
     * channel id. Any earlier request is cancelled first, and each path falls back to the plain
     * try-see tip on failure.
     */
    private void getContentBuyInfo() {
        try {
            PlayerInfo playerInfo = getCurrentPlayerInfo();
            if (null == playerInfo || null == playerInfo.getAlbumInfo() || null == playerInfo.getVideoInfo()) {
                return;
            }
            boolean isSolveViaIqiyiComCloud = false;
            if (null != playerInfo.getVideoInfo()) {
                isSolveViaIqiyiComCloud = playerInfo.getVideoInfo().isCloudTicketFilm();
                Log.e("FloatVideoPlayerModel_test","isCloudTicketFilm " + playerInfo.getVideoInfo().isCloudTicketFilm());
            }
            MovieJsonEntity movieJsonEntity = mQYVideoView.getMovieJsonEntity();
            if (null != movieJsonEntity) {
                Log.e("FloatVideoPlayerModel_test", movieJsonEntity.toString());
            }
            boolean isFromCloud = false;
            // A null entity counts as not from the cloud; only a value other than -1 selects the
            // cloud path.
            if (null != movieJsonEntity && -1 != movieJsonEntity.getCloudTicket()) {
                isFromCloud = true;
            }
            //发送请求
            cancelContentuyRequest();

            if (isSolveViaIqiyiComCloud || isFromCloud) {
                mRequestLannoNiaContentBuyTask = new BuyInfoRequest();
                // Both purchase requests use 3 retries with a 5-second timeout, shorter than the
                // preview-tip request.
                mRequestLannoNiaContentBuyTask.setMaxRetriesAndTimeout(3, 1000 * 5);
                PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext, mRequestLannoNiaContentBuyTask,
                        new IPlayerRequestCallBack() {
                            @Override
                            public void onFail(int i, Object o) {
                                mRequestLannoNiaContentBuyTask.setIsFinish();
                                PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, "; request LannoNia content buy fail. reason =", i);
                                // mSolveViaBean is read when the callback runs, not when the
                                // request was sent, so a doPlay or onStopped in between changes
                                // which tip, if any, is shown.
                                mPresenter.showBottomTips(mSolveViaBean);
                            }

                            @Override
                            public void onSuccess(int i, Object o) {
                                if (null != o && !"".equals(o)) {
                                    PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, "; request LannoNia content buy success.");
                                    mRequestLannoNiaContentBuyTask.parseBuyInfo("" + o);
                                    handleBean(mRequestLannoNiaContentBuyTask.parseBuyInfo("" + o), mSolveViaBean);
                                } else {
                                    // An empty body falls back to the plain try-see tip rather
                                    // than calling handleBean.
                                    mPresenter.showBottomTips(mSolveViaBean);
                                }
                                mRequestLannoNiaContentBuyTask.setIsFinish();
                            }
                        }, getCurrentTvId(), 0);

            } else {
                mRequestContentBuyTask = new IfaceGetContentBuyTask(null);
                mRequestContentBuyTask.setChannleId(playerInfo.getAlbumInfo().getCid());
                mRequestContentBuyTask.setMaxRetriesAndTimeout(3, 1000 * 5);
                PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext, mRequestContentBuyTask,
                        new IPlayerRequestCallBack() {
                            @Override
                            public void onFail(int i, Object o) {
                                mRequestContentBuyTask.setIsFinish();
                                mPresenter.showBottomTips(mSolveViaBean);
                            }

                            @Override
                            public void onSuccess(int i, Object o) {
                                PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, "; request content buy success.");
                                mRequestContentBuyTask.updateBuyInfo(o);
                                handleBean(mRequestContentBuyTask.updateBuyInfo(o), mSolveViaBean);
                                mRequestContentBuyTask.setIsFinish();
                            }
                        }, getCurrentAbumId(), getCurrentTvId(), playerInfo.getAlbumInfo().getCid());
            }

        } catch (Exception e) {
            Log.i(TAG, "getContentBuyInfo: e " + e.getMessage());
            // Any exception while preparing the request falls back to showing the plain try-see
            // tip.
            mPresenter.showBottomTips(mSolveViaBean);
        }

    }

    @Override
    public PlayerVoiceSDK getPlayerVoiceSDK(){
        return mPlayerVoiceSDK;
    }

    /**
     * The mask listener factory is created on first use and given the current component listener
     * each time, then builds the interact info for this layer type. The view shows the layer with
     * a status object of fixed answers, and the listener hears of it only when showOperationAnim
     * is set. The finally block always sets the view helper flag, and the danmaku update runs only
     * if nothing was rethrown.
     */
    @Override
    public void showPelraVoLayer(final int maskLayerType, ViewGroup maskView, boolean showOperationAnim) {
        try {
            Logger2.debug(TAG, " showPelraVoLayer " + maskLayerType);
            if (maskLayerType == 21) {
                Logger2.log(TAG, "showLoadingLayer", "begin");
            }
            if (mQYVideoView != null) {
                if (mClickListenerFactory == null) {
                    mClickListenerFactory = new MaskLayerFactory(QyContext.getAppContext(), this);
                }
                if (mMaskLayerComponentListener != null) {
                    mClickListenerFactory.setListener(mMaskLayerComponentListener);
                }
                InteractInfo interactInfo = mClickListenerFactory.createMaskLayer(maskLayerType);
                // Every answer here is a constant: landscape, play port mode 2, font size type 0,
                // no title, no back button, no Activity and no split mode. The view never gets
                // live values from this object.
                mQYVideoView.showPelraVoLayer(maskLayerType, maskView, showOperationAnim, interactInfo, new com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2() {

                    @Override
                    public boolean isScreenLandscape() {
                        return true;
                    }

                    @Override
                    public int getPlayPortMode() {
                        return 2;
                    }

                    @Override
                    public int getFontSizeType() {
                        return 0;
                    }


                    @Override
                    public String getVideoTitle() {
                        return null;
                    }

                    public String getFirstFrame() {
                        return "";
                    }

                    public void onMaskLayerShow() {
                    }

                    public void onMaskLayerHidden(int i) {
                    }

                    public boolean isShowBack() {
                        return false;
                    }

                    public Activity getActivity() {
                        return null;
                    }

                    @Override
                    public boolean hasOpenSplitMode() {
                        return false;
                    }
                });
                if (showOperationAnim && mMaskLayerComponentListener != null) {
                    mMaskLayerComponentListener.onMaskLayerShowing(maskLayerType);
                }
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        } finally {
            // Runs even when showing the layer threw. Animated layers of types 3, 8, 23 and 27 set
            // the animating flag as an orientation; every other case sets it as a mode.
            if (showOperationAnim && (maskLayerType == 3 || maskLayerType == 8
                    || maskLayerType == 23 || maskLayerType == 27)) {
                ViewHelperLocator.forView(maskView).setOrientation(ViewHelper.FLAG_ANIMATING);

            } else {
                ViewHelperLocator.forView(maskView).setMode(ViewHelper.FLAG_ANIMATING);
            }
        }
        DanmakuVisibilityUpdater.updateDanmakuVisibility(FloatVideoPlayerModel.this);

    }

    @Override
    public void hidePelraVoLayer() {
        Logger2.debug(TAG, "hidePelraVoLayer");
        // Hides whatever mask layer is showing, while hideMaskLayer names the layer type to hide.
        if (mQYVideoView != null) {
            mQYVideoView.hidePelraVoLayer();
        }
    }

    @Override
    public void hideMaskLayer(int maskLayerType) {
        if (mQYVideoView != null) {
            mQYVideoView.hidePelraVoLayer(maskLayerType);
        }
    }

    @Override
    public int getCurrentMaskLayerType() {
        if (mQYVideoView != null) {
            return mQYVideoView.getCurrentMaskLayerType();
        }
        return 0;
    }

    @Override
    public boolean isAdShowing() {
        if (mCupidAdState == null) {
            return false;
        }
        int adType = mCupidAdState.getAdType();
        // Only ad types 0, 2 and 4 count, and only while the ad state is 101. For example, type 2
        // with state 101 is showing; type 1 with state 101 is not.
        return (adType == 0
                || adType == 2
                || adType == 4)
                && mCupidAdState.getAdState() == 101;
    }

    @Override
    public BuyInfo getBuyInfo() {
        if (mBuyBizController == null) {
            return null;
        }
        return mBuyBizController.getBuyInfo();
    }

    @Override
    public void requestContentBuyInfo(IPlayerRequestCallBack<AbsBuyInfo> callback) {
        if (mBuyBizController != null) {
            mBuyBizController.requestBuyInfo(callback);
        }
    }


    @Override
    public void onInitFinish() {
        if (null != mPresenter) {
            mPresenter.onInitFinish();
        }
    }

    @Override
    public void onPrepareMovie(long albumId) {
        super.onPrepareMovie(albumId);
        Logger2.trace(TAG, "onPrepareMovie");
    }

    @Override
    public void onPrepared() {
        TimerUtil.INSTANCE.logElapsed("PlayerActivity onPrepared");
        LaunchTimer.getInstance().logLaunchEnd();
        if (mPresenter != null) {
            // The mobile-network check runs before the presenter's onPrepared, so the network
            // warning comes before the prepared handling.
            if(NetworkUtils2.isMobileNetwork(QyContext.getAppContext())){
                //如果是是4G要弹出toast提醒
                mPresenter.checkNetworkStatus();
            }
            mPresenter.onPrepared();
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onPrepared();
        }
        // The check's result is not used here; it runs only to exercise the DRM lookup when the
        // device feature is on.
        if (DeviceFeatures.isDrmCheckEnabled()) {
                isDRMStreamVideo();
        }
        // The same stored volume is set on both channels each time a video is prepared.
        // mQYVideoView is used without a null check.
        int volume = PlayTools.getVolume();
        mQYVideoView.setVolume(volume, volume);
    }

    @Override
    public void onPreviousVideoCompletion() {
        try {
            if (null != mPresenter) {
                mPresenter.onPreviousVideoCompletion();
            }
            if (null != mVideoViewListener) {
                mVideoViewListener.onPreviousVideoCompletion();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onNextVideoPrepareStart() {
        try {
            // The ad data is reset before the listener hears about the next video.
            if (mCupidDataManager != null) {
                mCupidDataManager.reset();
            }
            // The field is read once into a local, so the null check and the call use the same
            // listener object.
            VideoViewListener videoViewListener = mVideoViewListener;
            if (videoViewListener != null) {
                videoViewListener.onNextVideoPrepareStart();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        try {
            if (null != mPresenter) {
                mPresenter.onVideoSizeChanged(width, height);
            }
            if (null != mVideoViewListener) {
                mVideoViewListener.onVideoSizeChanged(width, height);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onMovieStart() {
        TimerUtil.INSTANCE.logElapsed("PlayerActivity onMovieStart");
        Logger2.trace(TAG, "onMovieStart");
        // The base call has its own try, so a failure there is printed and the rest of
        // onMovieStart still runs.
        try {
            super.onMovieStart();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Log.i(TAG, "onMovieStart() started");
            isChangingAudioMode = false;
            hidePelraVoLayer();
            if (null != mPresenter) {
                mPresenter.onStartMovie();
            }

            if (null != mVideoViewListener) {
                mVideoViewListener.onMovieStart();
            }
            // The player info and duration go to the shared data center on each movie start; the
            // duration is cast from long to int.
            SpeakerPlayerDataCenter.getInstance().setPlayerInfo(mQYVideoView.getNullablePlayerInfo());
            SpeakerPlayerDataCenter.getInstance().setDuration((int) mQYVideoView.getDuration());
            // The order matters: rateChange may switch the bit rate, speedChange applies a pending
            // speed for the isChangeToIQY case, and audioChange may switch to the
            // preferred-language track, all before the audio-mode state is settled.
            rateChange();
            speedChange();
            audioChange();
            // isCurrentPlayAudioMode returns false here, so the ad-hiding block is skipped and the
            // repository is set to false on each movie start.
            boolean isAudioMode = isCurrentPlayAudioMode();
            setAudioMode(isAudioMode);
            if (isAudioMode) {
                if (null != mQYVideoView) {
                    mQYVideoView.showOrHideAdView(32, false);
                    mQYVideoView.showOrHideAdView(17, false);
                    mQYVideoView.showOrHideAdView(21, false);
                }
            }
            mAudioModeRepository.setAudioMode(isAudioMode);
            if (mQYVideoView != null) {
                // Reapplies the stored speed so a speed chosen for one video carries into the
                // next; mVideoViewStatus is reset only in destroyVideoPlayer.
                mQYVideoView.changeVideoSpeed(getPlaybackSpeed());
                mVideoViewStatus.setPlaySpeed(getPlaybackSpeed());
            }
            updateAutoAudioPlay();
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        // The audio pingback and the listener's end notice run outside the try, so they happen
        // even after a swallowed failure above.
        sendAudioPb();
        if (null != mVideoViewListener) {
            mVideoViewListener.onMovieStartEnd();
        }
        // Only positive end times are stored, so a video without a trial leaves the previous
        // values in TrialTimeLimits; rePlay compares those values against the history position.
        if(getDolbyTrialWatchingEndTime() > 0){
            TrialTimeLimits.setDolbyEndTime(getDolbyTrialWatchingEndTime());
        }

        if(getYueyinTrialWatchingEndTime() > 0){
            TrialTimeLimits.setYueyinEndTime(getYueyinTrialWatchingEndTime());
        }

        if(getAudioVividWatchingEndTime() > 0){
            TrialTimeLimits.setVividEndTime(getAudioVividWatchingEndTime());
        }
    }

    public void sendAudioPb(){

        // Without a current track no pingback is sent. With no player info, the album id, tvId and
        // channel stay empty strings.
        AudioTrack currentAudioTrack = getCurrentAudioTrack();
        if (null == currentAudioTrack) {
            return;
        }
        String albumId = "";
        String tvId = "";
        String ctype = "";
        if (null != getCurrentPlayerInfo()) {
            albumId = getCurrentPlayerInfo().getAlbumInfo().getPlayPid();
            tvId = getCurrentPlayerInfo().getVideoInfo().getId();
            ctype = String.valueOf(getCurrentPlayerInfo().getAlbumInfo().getCid());
        }
        // The rseat value is the track type and sound channel joined by an underscore; for
        // example, type 1 with channel 4 gives "1_4".
        String type = currentAudioTrack.getType() + "_" + currentAudioTrack.getSoundChannel();
        PingbackStatistics.sendClickPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode())
                .block("audio_type").rseat(type)
                .param("c1", ctype)
                .param("aid", albumId)
                .param("r", tvId), false);

        Logger2.debug(TAG, "MarkerLog.printMarder?rpage=full_play&block=audio_type&rseat=" + type);

    }

    /**
     * When the presenter's isChangeToIQY flag is set, PlayerState.progressMax is applied as the
     * speed once and the flag is cleared. A presenter that is null or of another class throws an
     * exception that is printed and otherwise ignored.
     */
    private void speedChange(){
        try{
            if (((VideoPlayerPresenter)mPresenter).isChangeToIQY){
                mPresenter.changeVideoSpeed(PlayerState.progressMax);
                ((VideoPlayerPresenter)mPresenter).isChangeToIQY = false;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * When the current rate's name contains either of two fixed substrings, it switches to the
     * last entry of getAllBitRates. That list reflects the filtering in getCurrentCodeRates
     * whenever setAllBitRates accepted the filtered copy; for example, with filtered rates [8, 16,
     * 512] it switches to 512.
     */
    private void rateChange(){

        BitRateInfo bitRateInfo = getCurrentCodeRates();
        if (bitRateInfo == null) {
            return;
        }
        String description = RateNameUtils.getRateName(bitRateInfo.getCurrentBitRate());
        if (description.contains("省流") || description.contains("流畅")){
            PlayerRate Rate = bitRateInfo.getAllBitRates().get(bitRateInfo.getAllBitRates().size() - 1);
            doChangeCodeRate(Rate);
        }
    }

    @Override
    public void doChangeCodeRate(PlayerRate playerRate) {
        if (mQYVideoView != null) {
            mQYVideoView.doChangeCodeRate(playerRate);
        }
    }

    @Override
    public void onSeekComplete() {
        try {
            super.onSeekComplete();
            // Clears the seek flag so that later stalls count as playback buffering in
            // onBufferingUpdate.
            isBufferCauseByUser = false;
            if (null != mPresenter) {
                mPresenter.onSeekComplete();
            }
            if (null != mVideoViewListener) {
                mVideoViewListener.onSeekComplete();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onRateChange(boolean finish, PlayerRate prevRate, PlayerRate currentRate) {
        try {
            super.onRateChange(finish, prevRate, currentRate);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onRateChangeFail(int code, PlayerRate prevRate, PlayerRate currentRate) {
        super.onRateChangeFail(code, prevRate, currentRate);
        // Only code -103 triggers a full rePlay; other failure codes are left to the base class.
        if (code == -103) {
            rePlay();
        }
    }

    @Override
    public void onStopped() {
        try {
            super.onStopped();
            // Clearing the try-see bean means tryShowSolveViaTips and any purchase callback still
            // pending afterward no longer see the stopped video's bean.
            mSolveViaBean = null;
            if (mVideoViewListener != null) {
                // The listener hears of the stop only when RoleState.isSelfUnknown() is true; the
                // presenter always does.
                if (RoleState.isSelfUnknown()) {
                    mVideoViewListener.onStopped();
                }
            }
            if (null != mPresenter) {
                mPresenter.onStopped();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onTrialWatchingStart(TrialWatchingData trialWatchingData) {
        super.onTrialWatchingStart(trialWatchingData);

    }

    @Override
    public void onTrialWatchingEnd() {
        super.onTrialWatchingEnd();
        if (mVideoViewListener != null) {
            mVideoViewListener.onTrialWatchingEnd();
        }
    }

    @Override
    public void onPlaying() {
        try {
            super.onPlaying();
            if (mPresenter != null) {
                mPresenter.updatePlayState(true);
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onPlaying();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onPaused() {
        try {
            super.onPaused();
            if (mPresenter != null) {
                mPresenter.updatePlayState(false);
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onPaused();
            }
            // The cockpit presenter is told of every pause, after the presenter and listener.
            AutoCockpitPresenter.getInstance().onPause();
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(long position) {
        try {
            if (mPresenter != null) {
                mPresenter.onProgressChanged(position);
                // In audio mode, once isAudioVipBuy reports the position, playback is stopped
                // without release and mask layer 25 is shown over the view's overlying anchor.
                // rePlay hides type 25 again before it restarts.
                if (isAudioVipBuy(position) && isAudioMode()) {
                    Logger2.debug("VideoPlayerModel", "vip " + passportWrapper.isVipValid() + " position " + getCurrentPosition()
                            + " isAudioMode " + isAudioMode() + " isSpeeding " + isPlaying());
                    stopPlayback(false);
                    showPelraVoLayer(25,
                            ((IVideoPlayerContract.IView) mPresenter.getView()).getAnchorMaskLayerOverlying(), true);
                }
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onProgressChanged(position);
            }
            // The position is cast from long to int for the shared data center, and then the
            // danmaku, if any, gets the same position.
            SpeakerPlayerDataCenter.getInstance().setProgress((int) position);
            IDanmaku danmaku = getDanmaku();
            if (danmaku != null) {
                danmaku.onProgressChanged(position);
            }
        } catch (Exception e) {
            // The debug check's result is not used, so exceptions here are only printed and never
            // rethrown, unlike most other callbacks.
            Logger2.isDebug();
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioTrackChange(boolean finish, AudioTrack fromAudioTrack, AudioTrack toAudioTrack) {
        super.onAudioTrackChange(finish, fromAudioTrack, toAudioTrack);
        Log.i(TAG, "onAudioTrackChange:finish?" + finish + "\nfrom:" + fromAudioTrack.toString() + "\nto:" + toAudioTrack.toString());
        try {
            if (null != mVideoViewListener) {
                mVideoViewListener.onAudioTrackChange(finish, fromAudioTrack, toAudioTrack);
            }
            Logger2.verbose("dolby", "onAudioTrackChange");
            // The flag comes from each track's extend-info JSON: {"only_play_audio":1} gives 1,
            // and an empty string fails to parse and gives 0.
            int fromAudioState = getOnlyPlayAudioState(fromAudioTrack.getExtendInfo());
            int toAudioState = getOnlyPlayAudioState(toAudioTrack.getExtendInfo());
            // When a finished change reports an empty target extend info, the flag is taken from
            // the current track instead.
            if (finish && TextUtils.isEmpty(toAudioTrack.getExtendInfo())) {
                AudioTrack currentAudioTrack = getCurrentAudioTrack();
                toAudioState = getOnlyPlayAudioState(currentAudioTrack.getExtendInfo());
            }
            // Without a presenter, only the listener is told and none of the audio-mode handling
            // runs.
            if(mPresenter == null){
                return;
            }
            if (fromAudioState != toAudioState) {
                // Only a change from 0 to 1 counts as entering audio mode; 1 to 0, and any other
                // pair of different values, count as leaving it.
                boolean toAudioMode = fromAudioState == 0 && toAudioState == 1;
                isChangingAudioMode = true;
                if (finish) {

                    //记录切换后的音轨是否为纯音频
                    mAudioModeRepository.recordAudioMode(toAudioMode);

                    isChangingAudioMode = false;
                    sendAudioPb();
                    if (null != mQYVideoView) {
                        // Ad views 32, 17 and 21 are shown when leaving audio mode and hidden when
                        // entering it.
                        mQYVideoView.showOrHideAdView(32, !toAudioMode);
                        mQYVideoView.showOrHideAdView(17, !toAudioMode);
                        mQYVideoView.showOrHideAdView(21, !toAudioMode);

                    }
                    mAudioModeRepository.setSwitching(false);
                    // A pending audioPrePause pauses instead of starting, and is cleared so it
                    // acts only once; otherwise performStart resumes playback and requests audio
                    // focus.
                    if (audioPrePause) {
                        pause();
                        audioPrePause = false;
                    } else {
                        performStart(true);
                    }
                    // Mask layer 21 is hidden once the switch finishes; onAudioTrackChangeFail
                    // hides it too.
                    mPresenter.showMaskLayer(21, false);
                    }

                mPresenter.showOrHideControl(finish);

                mPresenter.onAudioTrackChange(finish, fromAudioTrack, toAudioTrack);
            } else if (fromAudioTrack.getLanguage() == toAudioTrack.getLanguage() && finish) {
                sendAudioPb();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

    }

    @Override
    public void onAudioTrackChangeFail(int i, AudioTrack audioTrack, AudioTrack audioTrack1) {
        super.onAudioTrackChangeFail(i, audioTrack, audioTrack1);

        int fromAudioState = getOnlyPlayAudioState(audioTrack.getExtendInfo());
        int toAudioState = getOnlyPlayAudioState(audioTrack1.getExtendInfo());

        // Only a failure that keeps the only_play_audio flag unchanged can report a
        // switchDolbyFail, and only when the show type is 3; the flag and mask layer are cleared
        // in every case.
        if (fromAudioState == toAudioState) {
            int showType = AudioTrackUtil.getBottomTipsShowType(audioTrack, audioTrack1);
            if (showType == 3) { // 杜比切换
                mPresenter.switchDolbyFail();
            }
        }
        isChangingAudioMode = false;
        mPresenter.showMaskLayer(21, false);
    }

    @Override
    public void onRightPanelComponentClicked(int type, Object data) {
        if (mRightPanelListener != null) {
            mRightPanelListener.onRightPanelComponentClicked(type, data);
        }
    }



    /**
     * Finds the first type-0 track and treats its language as the preferred one. If the current
     * track is a different object in another language, it looks in the preferred language for a
     * track that keeps the current effect: plain to type 0, channel 7 to channel 7, type 1 to type
     * 1. Failing that, it takes any type-0 track. It returns true once a switch is requested. For
     * example, a current type-1 track in language 2 with a preferred language of 1 moves to a
     * language-1 type-1 track if one exists.
     */
    private boolean audioChange(){
        try {
            AudioTrack audioTrack = null;

            List<AudioTrack> allAudioTracks = getAudioTrackInfo().getAllAudioTracks();
            for (AudioTrack allAudioTrack : allAudioTracks) {
                if (allAudioTrack.getType() == 0){
                    audioTrack = allAudioTrack;
                    break;
                }
            }
            // The test uses object identity, so the same track object never triggers a switch.
            if (audioTrack != null && getCurrentAudioTrack() != null && audioTrack != getCurrentAudioTrack()) {
                if (audioTrack.getLanguage() == getCurrentAudioTrack().getLanguage()){
                    return false;
                }
                int defaultLanguage = audioTrack.getLanguage();
                int currentAudioType = getCurrentAudioTrack().getType();
                int currentSoundChanner = getCurrentAudioTrack().getSoundChannel();
                //当前语言不是首选语言时，按当前音效切到首选语言
                for (AudioTrack allAudioTrack : getAudioTrackInfo().getAllAudioTracks()) {
                    if (allAudioTrack.getLanguage() == defaultLanguage) {
                        // A current track counts as plain only if its channel is not 7 and its
                        // type is not 1; a plain track only moves to a type-0 track.
                        if (currentSoundChanner != 7 && currentAudioType != 1 && allAudioTrack.getType() == 0) {
                            switchAudioStream(allAudioTrack);
                            return true;
                        }
                        if (currentSoundChanner == 7 && allAudioTrack.getSoundChannel() == 7) {
                            switchAudioStream(allAudioTrack);
                            return true;
                        }
                        if (currentAudioType == 1 && allAudioTrack.getType() == 1) {
                            switchAudioStream(allAudioTrack);
                            return true;
                        }
                    }
                }

                // The fallback loop runs only when no effect-matching track exists in the
                // preferred language.
                for (AudioTrack allAudioTrack : getAudioTrackInfo().getAllAudioTracks()) {
                    if (allAudioTrack.getLanguage() == defaultLanguage) {
                        if(allAudioTrack.getType() == 0) {
                            switchAudioStream(allAudioTrack);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void switchAudioOrVideoMode(AudioTrack audioTrack, int audioMode) {
        if (getAudioTrackInfo() != null && getAudioTrackInfo().getCurrentAudioTrack() != null) {
            int type = getAudioTrackInfo().getCurrentAudioTrack().getType();
            boolean isDolbyTrack = false;
            if (type == 0) {
                AudioTrack currentAudioTrack = getAudioTrackInfo().getCurrentAudioTrack();
                if (currentAudioTrack != null && currentAudioTrack.getType() == 1) {
                    isDolbyTrack = true;
                }
            } else if (type == 1) {
                isDolbyTrack = true;
            }
            if (isDolbyTrack && audioTrack != null) {
                if (audioTrack.getType() == 1) {
                    mQYVideoView.switchAudioMode(audioMode, 1);
                } else {
                    mQYVideoView.switchAudioMode(audioMode, 2);
                }
            } else {
                mQYVideoView.switchAudioMode(audioMode);
            }
        }
    }

    private boolean needShowUpgradeLayer() {
        if (mQYVideoView == null) {
            return false;
        }
        AudioTrackInfo audioTrackInfo = mQYVideoView.getAudioTruckInfo();
        if (audioTrackInfo != null) {
            AudioAuth audioAuth = audioTrackInfo.getAudioAuth();
            if (audioAuth != null && audioAuth.getVersion() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
        try {
            super.onSubtitleChanged(subtitle);
            // The tip lasts 2000 ms and gives null for the subtitle name, and the base class
            // handles the change before it.
            SubtitleTip tip = new SubtitleTip() {
                @Override
                public long showDuration() {
                    return 2000;
                }

                @Override
                public String getSubtitleName() {
                    return null;
                }
            };

            if (null != mPresenter) {
                mPresenter.showBottomTips(tip);
            }

        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessEvent(int type, String data) {

        switch (type) {
            case 6:

                // Type 6 creates a media session for the outer view and attaches a default
                // observer. Type 7 resumes that session, hides the mask layer and passes the
                // current movie JSON to the passport wrapper. Other types are ignored.
                PlayerController playerController = MediaSessionFactory.getInstance().createSessionForView(mQiyiVideoView);
                if (null != playerController) {
                    playerController.setObserver(new DefaultPlayerObserver());
                }
                break;

            case 7:
                PlayerController playerController2 = MediaSessionFactory.getInstance().createSessionForView(mQiyiVideoView);
                if (null != playerController2) {
                    playerController2.onResume();
                }

                hidePelraVoLayer();
                passportWrapper.tryUpdateMovieJson(getMovieJson());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerInfoChanged(PlayerInfo playerInfo) {
        super.onPlayerInfoChanged(playerInfo);
        // The duration is refreshed and the info stored in PlaybackSession, which doPlay clears
        // for each new video.
        SpeakerPlayerDataCenter.getInstance().setDuration((int) mQYVideoView.getDuration());
        PlaybackSession.playerInfo = playerInfo;

    }

    @Override
    public PlayData getCurrentPlayData() {
        if (mQYVideoView != null) {
            return mQYVideoView.getNullablePlayData();
        }
        return null;

    }

    @Override
    public PlayerInfo getCurrentPlayerInfo() {
        if (mQYVideoView != null) {
            return mQYVideoView.getNullablePlayerInfo();
        }
        return null;

    }

    @Override
    public long getCurrentPosition() {
        return mQYVideoView != null ? mQYVideoView.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mQYVideoView != null ? mQYVideoView.getDuration() : 0;
    }

    @Override
    public String getCurrentVideoTitle() {
        return super.getCurrentVideoTitle();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // With auto play on, playback stops with release and plays the PlayData held by the shared
        // data center, which doPlay sets on each play. With it off, only the listener hears of the
        // completion.
        if (GlobalPlayerState.INSTANCE.getEnabled()) { //auto play enabled
            stopPlayback(true);
            PlayData playData = SpeakerPlayerDataCenter.getInstance().getPlayData();
            doPlay(playData);
        } else {
            if (mVideoViewListener != null) {
                mVideoViewListener.onCompletion();
            }
        }
    }

    @Override
    public void onConcurrentTip(boolean show, String tip) {
        if (mPresenter != null) {
            mPresenter.onConcurrentTip(show, tip);
        }
    }

    @Override
    public boolean isInTrailListeningState() {
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return false;
        }
        AudioAuth audioAuth = audioTrackInfo.getAudioAuth();
        if (audioAuth == null) {
            return false;
        }

        // The trial window is the audio auth time in minutes; for example, a time of 5 gives
        // 300000 ms, so position 299999 is still inside and 300000 is not.
        return PlayerMemberBenefitTool.hasTrialListeningBenefit(passportWrapper, audioAuth)
                && getCurrentPosition() < audioAuth.getTime() * 60 * 1000;
    }

    @Override
    public boolean isInTrialWatchingState() {
        if (mQYVideoView != null) {
            return mQYVideoView.isInTrialWatchingState();
        }
        return false;
    }

    @Override
    public void showTrialListeningTip(boolean show) {
        if (mPresenter != null) {
            mPresenter.showTrialListeningTip(show);
        }
    }

    @Override
    public boolean isMicroModel() {
        return mQiyiVideoView != null && mQiyiVideoView.getVideoViewConfig() != null
                && mQiyiVideoView.getVideoViewConfig().isMicroMode;
    }

    @Override
    public boolean isPlaying() {
        if (mQYVideoView != null) {
            return mQYVideoView.isPlaying();
        }
        return false;
    }

    @Override
    public void setVolume(int left, int right) {
        if (mQYVideoView != null) {
            mQYVideoView.setVolume(left, right);
        }
    }

    /**
     * Moves the presenter's progress display for a Yueyin (show type 2) or Dolby (show type 3)
     * switch and picks the matching trial end time, defaulting to the Dolby one. A non-VIP at or
     * past that end time gets the update tip instead of a switch. Otherwise the target is tagged
     * with the current audio-mode flag and handed to the view.
     */
    @Override
    public void switchAudioStream(AudioTrack audioTrack) {
        try {
            AudioTrack currentAudioTrack = getCurrentAudioTrack();
            if (null == mQYVideoView || null == mPresenter) {
                return;
            }
            long endTime = mQYVideoView.getDolbyTrialWatchingEndTime();

            if(AudioTrackUtil.getBottomTipsShowType(currentAudioTrack, audioTrack) == 2){
                mPresenter.updateYueyinChangeProgress(audioTrack.getSoundChannel());
                endTime = mQYVideoView.getYueYinTrialWatchingEndTime();
            }else if(AudioTrackUtil.getBottomTipsShowType(currentAudioTrack, audioTrack) == 3){
                mPresenter.updateDolbyChangeProgress(audioTrack.getType());
                endTime = mQYVideoView.getDolbyTrialWatchingEndTime();
            }

            // For example, an end time of 600000 with position 600500 for a user without a valid
            // VIP shows updateDolbyBottomTip and skips the switch, whatever the show type was.
            if (endTime > 0 && !IVPassportWrapper.obtain(getVideoViewAnchor()).isValidVip() && mQYVideoView.getCurrentPosition() >= endTime) {
                updateDolbyBottomTip();
                return;
            }

            audioTrack = setAudioTrackAudioModeType(audioTrack);
            Logger2.log("dolby", "AudioMode:change dolby target track = ", audioTrack);

            if (null != audioTrack) {
                mQYVideoView.changeAudioTrack(audioTrack);
            }

        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void switchAudioStream(AudioTrack audioTrack, boolean isFromUser) {
        // The isFromUser flag is ignored; both overloads follow the same end-time rules.
        switchAudioStream(audioTrack);
    }

    /**
     * The same switch as switchAudioStream without the trial end-time gate, so a non-VIP past the
     * trial end can still be switched.
     */
    public void switchAudioStreamNoTimeLogic(AudioTrack audioTrack) {
        try {
            AudioTrack currentAudioTrack = getCurrentAudioTrack();
            if (null == mQYVideoView || null == mPresenter) {
                return;
            }

            if(AudioTrackUtil.getBottomTipsShowType(currentAudioTrack, audioTrack) == 2){
                mPresenter.updateYueyinChangeProgress(audioTrack.getSoundChannel());
            }else if(AudioTrackUtil.getBottomTipsShowType(currentAudioTrack, audioTrack) == 3){
                mPresenter.updateDolbyChangeProgress(audioTrack.getType());
            }

            audioTrack = setAudioTrackAudioModeType(audioTrack);
            Logger2.log("dolby", "AudioMode:change dolby target track = ", audioTrack);

            if (null != audioTrack) {
                mQYVideoView.changeAudioTrack(audioTrack);
            }

        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * 设置 走到播放器 onAudioTrackChange()的时候，处理 audiomode 状态的逻辑
     */
    private AudioTrack setAudioTrackAudioModeType(AudioTrack audioTrack) {

        if (null == audioTrack) {
            return null;
        }

        try {
            // The track's whole extend info is replaced by a single only_play_audio key.
            // isCurrentPlayAudioMode returns false here, so the value written is 0, which
            // onAudioTrackChange later reads. The passed track object is changed in place and
            // returned.
            JSONObject json = new JSONObject();
            try {
                if (isCurrentPlayAudioMode()) {
                    json.put("only_play_audio", 1);
                } else {
                    json.put("only_play_audio", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            audioTrack.setExtendInfo(json.toString());

            Logger2.log(TAG, "AudioMode: ", "change language and dolby ,track = ", audioTrack);
            return audioTrack;
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public boolean audioModeIsChanging() {
        return isChangingAudioMode;
    }

    @Override
    public void beginOutAudioAnim() {
        if (mPresenter != null) {
            mPresenter.removeAudioView();
        }
    }

    @Override
    public void changeSubtitle(Subtitle subtitle) {
        if (null != mQYVideoView) {
            mQYVideoView.changeSubtitle(subtitle);
        }
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        if (null != mQYVideoView) {
            return mQYVideoView.getNullableSubtitleInfo();
        }
        return null;
    }

    @Override
    public void showBottomComponet(boolean isShow) {
        super.showBottomComponet(isShow);
    }

    @Override
    public int getRenderWidth() {
        return mQYVideoView != null ? mQYVideoView.getSurfaceWidth() : 0;
    }

    @Override
    public int getRenderHeight() {
        return mQYVideoView != null ? mQYVideoView.getSurfaceHeight() : 0;
    }

    @Override
    public void onError(PlayerError playerError) {
        if (null != mPresenter) {
            mPresenter.onError(playerError);
        }

        if (null != mVideoViewListener) {
            mVideoViewListener.onError(playerError);
        }
    }

    @Override
    public void onErrorV2(PlayerErrorV2 playerError) {
        if (null != mPresenter) {
            mPresenter.onErrorV2(playerError);
        }

        if (null != mVideoViewListener) {
            mVideoViewListener.onErrorV2(playerError);
        }
    }

    @Override
    public String getMovieJson() {
        return mQYVideoView != null ? mQYVideoView.getMovieJson() : "";
    }

    @Override
    public void doPlay(PlayData playData) {
        doPlay(playData, null);
    }

    @Override
    public void doPlay(PlayData playData, QYPlayerConfig playerConfig) {

        // Re-arms the trial-listen check for the new video. The broadcast receiver acts only after
        // tryShowSolveViaTips sets audioCheck again.
        showAudioCheckTip = false;
        audioCheck = false;

        // The passport data is injected before isPSVideo is asked, and a process-wide binding is
        // set only for PS videos and cleared otherwise.
        passportWrapper.injectPassport(playData);
        if (passportWrapper.isPSVideo()) {
            PlayerPassportBinder.getInstance().bind(passportWrapper);
        } else {
            PlayerPassportBinder.getInstance().bind(null);
        }

        // May replace the PlayData with a copy that carries a chosen bit rate, and takes any saved
        // rate from the rate repositories.
        playData = updateBiterateInfo(playData);
        //add session
        PlayerController playerController = MediaSessionFactory.getInstance().createSessionForView(mQiyiVideoView);
        if (null != playerController) {
            playerController.setup();
        }
        if (mCupidDataManager != null) {
            mCupidDataManager.reset();
        }
        resetSolveViaBean();
        Logger2.debug("autoreplay","isAutoPlayMode:"+GlobalPlayerState.INSTANCE.getEnabled()+","+ playData);
        // Reset to -1 before the view starts, so the data center treats the new play as having no
        // earlier state.
        SpeakerPlayerDataCenter.lastState = -1;
        // A config passed by the caller is used as given; only the copied current config gets the
        // PCM command map.
        if (playerConfig == null) {
            playerConfig = new QYPlayerConfig.Builder().copyFrom(mQYVideoView.getPlayerConfig()).build(); //沿用播放器当前已有的配置
            if(DeviceFeatures.isPcmFormatEnabled()){
                Map<String, Object> map = new HashMap<>();
                map.put("pcm_format_conf","1");
                playerConfig.getControlConfig().setCommand2049(map);
            }
        }
        // A RalroVexService play command, when present, is set on the same control config after the
        // PCM map. A failure here is only logged, so playback still starts.
        if(RalroVexService.getInstance().getPlayCommand(1)  != null ){
            try {
                Map<String, Object> map = (Map<String, Object>) RalroVexService.getInstance().getPlayCommand(1  , playData);
                playerConfig.getControlConfig().setCommand2049(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mQYVideoView.doPlay(playData, playerConfig);

        try {
            // The VV2 map is tried first, and the biz new map only when it is empty; any failure,
            // such as missing statistics, shows a short toast in debug builds and is otherwise
            // ignored.
            HashMap<String, String> vv2Map = playData.getPlayerStatistics().getVV2Map();
            if (EmptyCheck.isEmpty(vv2Map)) {
                vv2Map = playData.getPlayerStatistics().getVV2BizNewMap();
            }
            PingbackStatistics.INSTANCE.putRpageExtras(vv2Map.get("ps2"), vv2Map.get("ps3"), vv2Map.get("ps4"));
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                Toast.makeText(QyContext.getAppContext(), "pingback2.0 s2s3s4 error", Toast.LENGTH_SHORT).show();
            }
        }

        // mPresenter must be set by now; it is called without a null check.
        mPresenter.requestAudioFocus();

        // PlaybackSession is cleared after the view starts, and onPlayerInfoChanged fills it again
        // for the new video.
        PlaybackSession.clear();

        SpeakerPlayerDataCenter.getInstance().setPlayData(playData);
        SpeakerPlayerDataCenter.getInstance().setDataReady(true);
    }

    /**
     * Chooses the start bit rate: a user who is not logged in gets 8; a logged-in user with a
     * saved rate gets that rate; a valid VIP with no stored preference (-1) gets 512 if the screen
     * fit is on and 16 otherwise. In every other case the PlayData is returned unchanged. The
     * saved rate is taken even on the first branch.
     */
    private PlayData updateBiterateInfo(PlayData playData){
        PlayerRate playerRate = changeUserStatusdRate(false);
        NetworkUtils2.isMobileNetwork(QyContext.getAppContext());
        NetworkStateHelper.is5G();
        int defaultRate = SharedPreferencesFactory.get(QyContext.getAppContext(),
                                                       "USER_DATA_CURRENT_DATA_RATE_TYPE", -1);
        Log.i("FloatVideoPlayerModel", "updateBiterateInfo default :" + defaultRate);
        PlayData playDataNew = playData;
        if(!passportWrapper.isLogin()){
            playDataNew = new PlayData.Builder().copyFrom(playData).bitRate(8).build();
        }else if (playerRate != null) {
            playDataNew = new PlayData.Builder().copyFrom(playData).bitRate(playerRate.getRate()).build();
        } else {
            if (defaultRate == -1 && passportWrapper.isVipValid()) {
                boolean isFillScreen = ScreenInchFitManager.getInstance().isFitEnabled();
                Integer bitRate = isFillScreen ? 512 : 16;
                playDataNew = new PlayData.Builder().copyFrom(playData).bitRate(bitRate).build();
            }
        }
        return playDataNew;
    }

    /**
     * Returns null when there is no track info; many checks in this class test for null before
     * using the track.
     */
    private AudioTrack getCurrentAudioTrack() {
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        if (audioTrackInfo != null) {
            return audioTrackInfo.getCurrentAudioTrack();
        }

        return null;
    }

    /**
     * Reads only_play_audio from the extend-info JSON, defaulting to 0. Malformed JSON is printed
     * and also gives 0.
     */
    private int getOnlyPlayAudioState(String extendInfo) {

        try {
            JSONObject extendInfoObj = new JSONObject(extendInfo);
            return extendInfoObj.optInt("only_play_audio", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public boolean isDolbyTrialListenTimeEnded() {

        // Ends the trial 12 seconds early: with an end of 300000, positions from 288000 on count
        // as ended, for users without a valid VIP. A zero or negative end never ends it here.
        long trailEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();

        IVPassportWrapper passportWrapper = IVPassportWrapper.obtain(mQiyiVideoView);
        if (trailEndTime > 0 && !passportWrapper.isValidVip()) {
            if (mQYVideoView.getCurrentPosition() + 12000 >= trailEndTime) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isYueYinTrialListenTimeEnded() {
        long trailEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
        IVPassportWrapper passportWrapper = IVPassportWrapper.obtain(mQiyiVideoView);
        // Negative end times return false at once; otherwise the same 12-second lead as
        // isDolbyTrialListenTimeEnded applies.
        if (trailEndTime < 0) {
            return false;
        }
        if (trailEndTime > 0 && !passportWrapper.isValidVip()) {
            if (mQYVideoView.getCurrentPosition() + 12000 >= trailEndTime) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isAudioVividTryEnd() {
        if (null != mQYVideoView) {
            long trailEndTime = mQYVideoView.getAudioVividTrialWatchingEndTime();
            if (trailEndTime < 0) {
                return false;
            }
            // Unlike the *TrialListenTimeEnded checks there is no lead: the trial ends exactly
            // when the position reaches the end time. Zero or negative end times never count as
            // ended.
            if (trailEndTime != 0 && !IVPassportWrapper.obtain(getVideoViewAnchor()).isValidVip() && mQYVideoView.getCurrentPosition() >= trailEndTime) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isDolbyTryEnd() {
        if (null != mQYVideoView) {
            long trailEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();
            if (trailEndTime < 0) {
                return false;
            }
            if (trailEndTime != 0 && !IVPassportWrapper.obtain(getVideoViewAnchor()).isValidVip() && mQYVideoView.getCurrentPosition() >= trailEndTime) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isYueYinTryEnd() {
        if (null != mQYVideoView) {
            long trailEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
            if (trailEndTime < 0) {
                return false;
            }
            if (trailEndTime != 0 && !IVPassportWrapper.obtain(getVideoViewAnchor()).isValidVip() && mQYVideoView.getCurrentPosition() >= trailEndTime) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isDolbyTryEndChanging() {

        if (null != mQYVideoView) {
            long trailEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();

            // True only in the 12 seconds before the end; for example, with an end of 300000,
            // positions 288000 to 299999 give true and 300000 gives false.
            if (trailEndTime != 0 && !IVPassportWrapper.obtain(getVideoViewAnchor()).isValidVip() && mQYVideoView.getCurrentPosition() < trailEndTime && mQYVideoView.getCurrentPosition() >= (trailEndTime - 12 * 1000)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isAudioVividEndChanging() {

        if (null != mQYVideoView) {
            long trailEndTime = mQYVideoView.getAudioVividTrialWatchingEndTime();
            if(trailEndTime < 0){
                return false;
            }
            if (trailEndTime != 0 && !IVPassportWrapper.obtain(getVideoViewAnchor()).isValidVip() && mQYVideoView.getCurrentPosition() < trailEndTime && mQYVideoView.getCurrentPosition() >= (trailEndTime - 12 * 1000)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isYueYinTryEndChanging() {

        if (null != mQYVideoView) {
            long trailEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
            if(trailEndTime < 0){
                return false;
            }
            if (trailEndTime != 0 && !IVPassportWrapper.obtain(getVideoViewAnchor()).isValidVip() && mQYVideoView.getCurrentPosition() < trailEndTime && mQYVideoView.getCurrentPosition() >= (trailEndTime - 12 * 1000)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isAudioVividOnTrialListening() {
        long endTime = getAudioVividWatchingEndTime();

        // Past a non-zero end time the trial is over; with an end of 0, or for a VIP user (isVip
        // here, not isValidVip), it never counts as active. Only a current track of type 6
        // qualifies.
        if(endTime != 0 && getCurrentPosition() > endTime){
            return false;
        }

        if (endTime == 0 || IVPassportWrapper.obtain(getVideoViewAnchor()).isVip() || getCurrentAudioTrack() == null
                || getCurrentAudioTrack().getType() != 6) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isDolbyOnTrialListening() {
        long endTime = getDolbyTrialWatchingEndTime();

        if(endTime != 0 && getCurrentPosition() > endTime){
            return false;
        }

        if (endTime == 0 || IVPassportWrapper.obtain(getVideoViewAnchor()).isVip() || getCurrentAudioTrack() == null
                || getCurrentAudioTrack().getType() != 1) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isYueYinOnTrialListening() {
        long endTime = mQYVideoView.getYueYinTrialWatchingEndTime();

        if(endTime != 0 && getCurrentPosition() > endTime){
            return false;
        }

        // Only a current track of type 2 on sound channel 7 counts; the end-time and VIP rules
        // match isAudioVividOnTrialListening.
        if (endTime == 0 || IVPassportWrapper.obtain(getVideoViewAnchor()).isVip() || getCurrentAudioTrack() == null
                || getCurrentAudioTrack().getType() != 2
        || getCurrentAudioTrack().getSoundChannel() != 7) {
            return false;
        }
        return true;
    }


    @Override
    public void showLoginBottomTips(String content) {
        super.showLoginBottomTips(content);
        TimedTip tip = new TimedTip() {
            @Override
            public long showDuration() {
                // The login tip stays for 30000 ms, after the base class has handled the content.
                return 30000;
            }
        };

        mPresenter.showBottomTips(tip);
    }

    @Override
    public void showOrHideLoading(boolean isShow) {
        try {
            super.showOrHideLoading(isShow);
            if (mVideoViewListener != null) {
                mVideoViewListener.showOrHideLoading(isShow);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

    }

    @Override
    public void showSettingBottomTips(String content) {
        DefaultTextTip tip = new DefaultTextTip() {
            @Override
            public long showDuration() {
                // One second per five characters, rounded down; for example, 12 characters gives
                // 2000 ms. The content is used both as the description and as the default text.
                return content.length() / 5 * 1000;
            }

            @Override
            public String getDescription() {
                return content;
            }

            @Override
            public String getDefaultTipText() {
                return content;
            }

            @Override
            public int getType() {
                return 0;
            }
        };

        mPresenter.showBottomTips(tip);
    }

    @Override
    public void showRateChangeBottomTips(String content) {

    }

    @Override
    public void seekTo(int playTime) {
        if (null != mQYVideoView) {
            mQYVideoView.seekTo(playTime);
        }
        // The cockpit presenter is told of the seek even when no view exists.
        AutoCockpitPresenter.getInstance().onSeek(playTime);
    }

    @Override
    public boolean isSkipSlide() {
        try {
            // A missing view makes getPlayerConfig return null, which throws here; in release
            // builds the result is then false.
            return getPlayerConfig().getControlConfig().isAutoSkipTitleAndTrailer();
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        if (null != mQYVideoView) {
            return mQYVideoView.getVideoWaterMarkInfo();
        }
        return null;
    }

    @Override
    public boolean isCarSupportDolby() {
        // Both the platform check and the service switch must pass; the other two car-support
        // checks follow the same rule.
        return PlatformChecker.isDolbySupported() && RalroVexService.getInstance().isDolbyEnabled();
    }

    @Override
    public boolean isCarSupportAudioVivid() {
        return PlatformChecker.isAudioVividSupported() && RalroVexService.getInstance().isAudioVividEnabled();
    }

    @Override
    public boolean isCarSupportYueYin() {
        return PlatformChecker.isYueyinSupported() && RalroVexService.getInstance().isYueyinEnabled();
    }

    @Override
    public AudioTrack getOneAudioTrack(boolean findVivid) {
        try {
            AudioTrack oneAudioTrack = null;
            AudioTrackInfo audioTrackInfo = getAudioTrackInfo();

            if (audioTrackInfo != null) {
                AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
                List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();
                boolean isDownLoadVideo = PlayerInfoUtils.isDownLoadVideo(getCurrentPlayerInfo());
                if (currentAudioTrack != null && allAudioTracks != null && allAudioTracks.size() > 0) {
                    // Without findVivid it asks AudioTrackUtils for a non-Dolby track, taking
                    // audio mode and download state into account; with it, it uses getAudioTrack.
                    // It returns null when there is no current track or the track list is empty.
                    if (!findVivid) {
                        oneAudioTrack = AudioTrackUtils.getNotDolbyTrack(allAudioTracks, currentAudioTrack, isCurrentPlayAudioMode(), isDownLoadVideo, -1);
                    } else {
                        oneAudioTrack = AudioTrackUtils.getAudioTrack(allAudioTracks, currentAudioTrack, -1, 1);
                    }
                }
            }
            // The log records only whether the result is null.
            Logger2.log("audioTrack", "get one audio track! audioTrackLanguage :", oneAudioTrack == null);
            return oneAudioTrack;
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getBufferLength() {
        return mQYVideoView != null ? mQYVideoView.getBufferLength() : 0;
    }

    @Override
    public CupidDataManager getCupidDataManager() {
        return mCupidDataManager;
    }

    @Override
    public AudioModeRepository getAudioModeRepository() {
        return mAudioModeRepository;
    }

    @Override
    public NetWorkTipRepository getNetWorkTipRepository() {
        return mNetworkTipRepository;
    }

    @Override
    public boolean isArcModel() {
        return false;
    }

    @Override
    public void onSeekBegin() {
        // The flag is set before the base class runs, so a buffering update raised during the seek
        // is already marked as caused by the user.
        isBufferCauseByUser = true;
        super.onSeekBegin();
    }


    @Override
    public void onBufferingUpdate(boolean isBuffering) {
        if (mPresenter != null) {
            mPresenter.onBufferingUpdate(isBuffering);
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onBufferingUpdate(isBuffering);
        }

        // Counts only playback stalls while rate info exists. A stall within 60 seconds of the
        // recorded one resets the timestamp to 0; any other stall records the current time. For
        // example, stalls at T and T+30s leave 0, and a further stall at T+90s records T+90s.
        if (isBuffering && !isBufferCauseByUser) {
            BitRateInfo bitRateInfo = mQYVideoView.getCurrentCodeRates();
            if (bitRateInfo != null) {
                if (mLastBufferTime > 0 && System.currentTimeMillis() - mLastBufferTime <= 60000L) {
                    mLastBufferTime = 0;
                } else {
                    mLastBufferTime = System.currentTimeMillis();
                }
            }
        }

        // Any end of buffering clears the seek flag, even when onSeekComplete has not come yet.
        if (!isBuffering) {
            isBufferCauseByUser = false;
        }
    }

    @Override
    public void onEpisodeMessage(int type, String message) {
        try {
            super.onEpisodeMessage(type, message);
            String msgType = new EPGLiveDataParser().parse(message).getMsgType();
            if ("cannotPlayEposide".equals(msgType)) {
                RequestParams params = new RequestParams();
                IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {
                    @Override
                    public void onSuccess(int requestId, Object object) {
                        String body = object instanceof String ? (String) object : "";
                        try {
                            JSONObject json = new JSONObject(body);
                            String code = json.optString("code", "");
                            Logger2.debug("liveauth", "live video auth callback : " + json.toString());
                            if (mPresenter != null) {
                                mPresenter.showMaskLayer(21, false);
                            }
                            if (AuthUrlRequest.isValidCode(code)) {
                                if (mQYVideoView != null) {
                                    mQYVideoView.onSolveViaCompletion();
                                }
                            }
                        } catch (JSONException e) {
                            Logger2.info("JSONException", e.getMessage());
                        }

                    }

                    @Override
                    public void onFail(int id, Object object) {

                    }
                };
                String type2 = PlayerInfoUtils.getLiveType(getCurrentPlayerInfo());
                params.setAid("UGC_TYPE".equals(type2) || "PPC_TYPE".equals(type2) ? PlayerInfoUtils.getTvId(getCurrentPlayerInfo()) : PlayerInfoUtils.getAlbumId(getCurrentPlayerInfo()));
            }
            // The listener receives every episode message after the base class, whatever its type.
            if (null != mVideoViewListener) {
                mVideoViewListener.onEpisodeMessage(type, message);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onShowSubtitle(String text) {

    }

    @Override
    public void onAdStateChange(int state) {
        Log.i(TAG, "onAdStateChange is " + state);
        try {
            // Only state 1 hides loading and controls, notifies the presenter and puts the view
            // into PiP mode; every state still reaches the listener.
            if (null != mPresenter && state == 1) {
                mPresenter.onRequestShowOrHideLoadingBeforePlay(false);
                mPresenter.showOrHideControl(false);
                mPresenter.onAdStateChange(state);
                mQYVideoView.onPipModeChanged(true);
            }
            if (null != mVideoViewListener) {
                mVideoViewListener.onAdStateChange(state);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerCupidAdStateChange(CupidAdState cupidAdState) {
        try {
            // Stored before forwarding, so isAdShowing reflects the new state even if a listener
            // throws.
            mCupidAdState = cupidAdState;
            if (null != mPresenter) {
                mPresenter.onPlayerCupidAdStateChange(cupidAdState);
            }
            if (null != mVideoViewListener) {
                mVideoViewListener.onPlayerCupidAdStateChange(cupidAdState);
            }

            // State 101 sends a show pingback with block front_ad for ad type 0 and middle_ad for
            // type 2; for other types the block argument stays null.
            if(cupidAdState.getAdState() == 101){
                String adType = null;
                if(cupidAdState.getAdType() == 0){
                    adType = "front_ad";
                }else if(cupidAdState.getAdType() == 2){
                    adType = "middle_ad";
                }

                PingbackStatistics.sendShowPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block(adType));
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void ISendMessageToFollow(ArcRequestBean requestBean) {

    }

    @Override
    public void ISendFollowToMessage(ArcRequestBean requestBean) {

    }

    @Override
    public int getHashcode() {
        return mQYVideoView != null ? mQYVideoView.hashCode() : 0;
    }

    @Override
    public int getCurrentAudioMode() {
        if (null != mQYVideoView) {
            return mQYVideoView.getCurrentAudioMode();
        }
        return 0;
    }

    @Override
    public BitRateInfo getCurrentCodeRatesAtRealTime() {
        try {
            if (mQYVideoView != null) {
                return mQYVideoView.getCurrentBitRateInfoAtRealTime();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public JSONArray getOnlyYouJson() {
        if (mQYVideoView != null) {
            return mQYVideoView.getOnlyYouJson();
        }
        return null;
    }

    @Override
    public OnlyYouRepository getOnlyYouRepository() {
        return mOnlyYouRepository;
    }

    @Override
    public int getPlaySize() {
        try {
            // Falls back to 0 in release builds if reading the status throws.
            return mVideoViewStatus.getPlaySize();
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int getPlaybackSpeed() {
        try {
            // Falls back to 100 in release builds if reading the status throws.
            return mVideoViewStatus.getPlaySpeed();
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
            return 100;
        }
    }

    @Override
    public boolean isCurrentPlayAudioMode() {
        // Returns false as written here; many branches in this class test this value, so they take
        // the non-audio path.
        return false;
    }

    @Override
    public boolean pause(RequestParam requestParam) {
        Logger2.info(TAG, "pause, requestParam = " + requestParam);
        // Returns false without pausing when either the param or the repository is missing.
        if (requestParam == null || mUserActionRepository == null) {
            return false;
        }

        boolean userResult = mUserActionRepository.isUserPause();
        // A user pause or a priority of 5 always wins: a user request param replaces the stored
        // one, playback pauses, the volume is locked and the control panel refreshes.
        boolean forcePause = userResult || requestParam.getPriority() == 5;
        Logger2.info(TAG, "pause, userResult = " + userResult);
        if (forcePause) {
            RequestParam userRequestParam = RequestParamFactory.createUserRequest();
            mUserActionRepository.setRequestParam(userRequestParam);
            mQYVideoView.pause();
            AudioFocusManager.getInstance().lockVolume();
            ControlPresenter controlPresenter = mPresenter == null ? null : mPresenter.getCommonPanelPresenter();
            if (controlPresenter != null) {
                controlPresenter.updatePanel();
            }
            return true;
        }

        boolean isPlaying = mQYVideoView != null && mQYVideoView.isPlaying();
        boolean lastPauseFlag = mUserActionRepository == null
                || mUserActionRepository.getRequestParam() == null
                || requestParam.getPriority() > mUserActionRepository.getRequestParam().getPriority();
        Logger2.info(TAG, "pause, isPlaying=" + isPlaying + "，lastPauseFlag=" + lastPauseFlag + "，isNeedPauseOnPrepared=" + isNeedPauseOnPrepared(requestParam));
        // Otherwise the view pauses if the new priority is higher than the stored one (or none is
        // stored), if the view is in its prepared state, or if it is playing. For example, stored
        // priority 0 and incoming 2 pauses; stored 3 and incoming 1 while stopped and not prepared
        // returns false.
        boolean needPause = lastPauseFlag || isNeedPauseOnPrepared(requestParam) || isPlaying;
        // The incoming param is stored even when no pause follows, so a later start(RequestParam)
        // compares against it.
        mUserActionRepository.setRequestParam(requestParam);
        if (needPause) {
            mUserActionRepository.setRequestParam(requestParam);
            if (mQYVideoView != null) {
                mQYVideoView.pause();
                AudioFocusManager.getInstance().lockVolume();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean start(RequestParam requestParam) {
        Logger2.info(TAG, "start, requestParam = " + requestParam + ",last=" + mUserActionRepository.getRequestParam());
        // No stored param means nothing to resume against, so the request is refused.
        if(requestParam == null || mUserActionRepository.getRequestParam() == null) {
            return false;
        }

        // A higher priority always starts. An equal priority starts when the sources match, or,
        // when the stored priority is 0, also when the stored source is 1. A lower priority never
        // starts. For example, stored {2, source 3} accepts {2, 3} and refuses {2, 4}.
        if (requestParam.getPriority() > mUserActionRepository.getRequestParam().getPriority()) {
            Logger2.log( TAG,"; start successfully cause by priority. param=",requestParam);
        } else if (requestParam.getPriority() == mUserActionRepository.getRequestParam().getPriority()) {
            RequestParam lastRequestParam = mUserActionRepository.getRequestParam();
            if(lastRequestParam.getPriority() == 0) {
                if(lastRequestParam.getSource() == 1 || lastRequestParam.getSource() == requestParam.getSource()) {
                    Logger2.log( TAG,"; start successfully, last pause priority is defalut. param=",requestParam);
                } else {
                    return false;
                }
            } else {
                if(requestParam.getSource() == mUserActionRepository.getRequestParam().getSource()) {
                    Logger2.log( TAG,"; start successfully cause by same source. param=",requestParam);
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }

        performStart(true);
        return true;
    }

    private boolean isNeedPauseOnPrepared(RequestParam requestParam) {
        // The current state is cast to BaseState. In the prepared state, any priority of 1 or
        // more, or a stored request from source 1, asks for a pause.
        if (mQYVideoView != null && ((BaseState)mQYVideoView.getCurrentState()).isOnPrepared()) {
            if (requestParam.getPriority() >= 1) {
                return true;
            }
            if (mUserActionRepository.getRequestParam() != null && mUserActionRepository.getRequestParam().getSource() == 1) {
                return true;
            }
        }
        return false;
    }

    private void performStart(boolean requestAudioFocus) {
        if (mUserActionRepository != null) {
            // Every start puts back the default request param and clears the user-pause flag, so
            // the next pause or start compares against the default.
            mUserActionRepository.setRequestParam(RequestParamFactory.createDefaultParam());
            mUserActionRepository.setUserPause(false);
        }
        if (mQYVideoView != null) {
            setMute(false);
            mQYVideoView.start();
        }
        Logger2.debug(TAG, "performStart");
        if (requestAudioFocus) {
            // Audio focus is requested through the presenter when asked for, so mPresenter must be
            // set in that case.
            mPresenter.requestAudioFocus();
        }
        isChangingAudioMode = false;
    }

    @Override
    public void stopPlayback(boolean isReleased) {
        try {
            if (mQYVideoView != null) {
                mQYVideoView.stopPlayback(isReleased);
            }
            // The data center is marked not ready even when no view exists; doPlay marks it ready
            // again.
            SpeakerPlayerDataCenter.getInstance().setDataReady(false);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public long getCurrentPts() {
        return mQYVideoView.getCurrentPts();
    }

    @Override
    public BitRateInfo getCurrentCodeRates() {
        // Works on a per-thread copy: it removes rates 4 and 128, and type-1 rates when the device
        // filter is on or is supported and not exempt, then removes later duplicates by
        // description. If anything was removed, the copy is offered back through setAllBitRates.
        // The same BitRateInfo object is returned, with its list replaced only when that call
        // succeeded.
        BitRateInfo bitRateInfo = (mQYVideoView == null) ? null : mQYVideoView.getCurrentCodeRates();
        if (bitRateInfo == null) {
            return null;
        }
        List<PlayerRate> rateList = playerRateLocal.get();
        if (rateList == null) {
            rateList = new ArrayList<>();
            playerRateLocal.set(rateList);
        }
        try{
            int tryTimes = 10;
            // At most 10 passes; a pass repeats only when rates were removed and setAllBitRates
            // refused the new list.
            while(tryTimes-- > 0){
                List<PlayerRate> list = bitRateInfo.getAllBitRates();
                if(list == null || list.isEmpty()){
                    break;
                }

                rateList.clear();
                rateList.addAll(list);
                int size = rateList.size();
                Iterator<PlayerRate> iterator = rateList.iterator();
                // 去掉 4、128 码流，按设备特性去掉类型为 1 的码流
                while (iterator.hasNext()) {
                    PlayerRate rate = iterator.next();
                    // By Java precedence this reads isRateTypeFilterOn() ||
                    // (isRateTypeFilterSupported() && !isRateTypeFilterExempt()); for example,
                    // rates 4, 8, 16 and 128 with distinct descriptions and the filter off leave 8
                    // and 16.
                    if(rate.getRate() == 4 || rate.getRate() == 128
                            || ((DeviceFeatures.isRateTypeFilterOn() || DeviceFeatures.isRateTypeFilterSupported() && !DeviceFeatures.isRateTypeFilterExempt())
                            && rate.getType() == 1)){
                        iterator.remove();
                    }
                }
                // 去掉描述重复的码流
                for (int i = 0; i < rateList.size() - 1; i++) {
                    for (int j = rateList.size() - 1; j > i; j--) {
                        String audioNameAndBackUp = rateList.get(j).getDescription();
                        String audioNameAndBackUp2 = rateList.get(i).getDescription();
                        if (StringUtils2.isEmpty(audioNameAndBackUp) || StringUtils2.isEmpty(audioNameAndBackUp2)) {
                            continue;
                        }
                        if (audioNameAndBackUp.equals(audioNameAndBackUp2)) {
                            rateList.remove(j);
                        }
                    }
                }
                // The original list and a fresh copy are passed, so the thread-local list can be
                // cleared afterwards without touching what BitRateInfo keeps.
                if(rateList.size() != size && !bitRateInfo.setAllBitRates(list, new ArrayList<>(rateList))){
                    continue;
                }
                break;
            }
        } finally {
            rateList.clear();
        }
        return bitRateInfo;
    }

}

/*
 * Acts as the model between a player presenter (mPresenter) and one QYVideoView. For each play it
 * builds PlayData and QYPlayerConfig, and it decides whether pause and start requests win by
 * comparing RequestParam priorities with the last request saved in mUserActionRepository. It
 * forwards the view's callbacks first to the presenter and then to an optional VideoViewListener.
 * Audio switches go through switchAudioStream, which tags each target track with only_play_audio,
 * so that onAudioTrackChange can tell a switch between audio-only and video playback from a
 * language or sound-effect switch. Trial limits, skip times read from the movie JSON and
 * content-buy replies become bottom tips through mPresenter.showBottomTips. The constructor must
 * run first, since init creates the view, the repositories and the broadcast receiver that
 * onActivityDestroy unregisters; doPlay and onStopped reset per-play state such as skip times and
 * tip flags.
 */
package com.iqiyi.videoview.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPassportBinder;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.GlobalPlayerState;
import com.iqiyi.videoview.PlayerVoiceSDK;
import com.iqiyi.videoview.player.speed.MaskLayerEpisodeView;
import com.galrivan.iv.ivbase.provider.DataShareProvider;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivbase.util.ToastUtils2;

import app.startup.DeviceFeatures;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.playerutil.RequestParam;
import app.playerutil.RequestParamFactory;

import app.player2.EmptyCheck;
import repository.AudioModeRepository;
import repository.NetWorkTipRepository;
import repository.UserActionRepository;
import repository.RateRepository;
import repository.OnlyYouRepository;

import player.dolbyrate.DolbyVisionAnimationManager;
import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceGetContentBuyTask;
import org.velreren.context.QyContext;

import app.masklayer.MaskLayerFactory;

import contentbuy.BizController;

import lannonia.BuyInfoRequest;
import lannonia.PreviewTipRequest;

import app.cupid.CupidDataManager;
import app.audio.AudioFocusManager;
import app.audio3.AudioTrackUtil;
import app.passport2.PassportHelper;
import app.pingback.PingbackStatistics;
import app.network2.NetworkUtils2;
import ralrovex.service.RalroVexService;
import audio.play.AudioPlayRepository;
import player.control.ControlPresenter;
import player.auth.RequestSender;
import playback.PlaybackSession;
import player2.PlayerController;
import player2.MediaSessionFactory;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import app.logging.Logger2;
import android.app.KeyguardManager;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.WindowManager;
import home.cache.ListUtils;
import com.iqiyi.video.qyplayersdk.contentbuy.impl.ContentBuyController;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioAuth;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.QYVideoInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.mc.pub.ActivityInfo;
import com.galrivan.iv.mc.pub.ActivityManagerService;
import com.velreren.baselib.utils.JsonOptUtils;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import app.startup.ActivityStackManager;
import animation.DolbyAnimationListener;
import player.auth.PassportRequestSender;
import app.playerutil.PlayerResources;
import repository.AudioModeRepositoryImpl;
import repository.NetworkTipRepositoryImpl;
import repository.OnlyYouRepositoryImpl;
import repository.UserActionRepositoryImpl;
import repository.VipRateRepositoryImpl;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.speaker.SpeakerPreferences;
import app.pingback.PlayerPingbacks;
import app.arc2.RoleState;
import app.tip.TrialTip;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.galrivan.iv.ivbase.arc.bean.ArcRequestBean;
import com.galrivan.iv.ivcore.screen.ScreenInchFitManager;
import com.galrivan.iv.ivcore.screen.ScreenStrategy;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import action.StartAction;
import app.tip.OperationTip;
import app.tip.SkipTip;
import app.tip.SpeedTip;
import java.util.Iterator;
import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import player.bottomtips.PlaybackSpeeds;
import app.log4.PlayerLog;
import app.arc2.PlayerState;
import app.util5.BuildConfigUtils;
import app.screen.ScreenUtils2;
import android.util.Pair;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.galrivan.iv.ivbase.util.PlatformChecker;
import java.util.ArrayList;
import org.json.JSONArray;
import org.velreren.android.coreplayer.bigcore.DLController;
import player.dolby.AudioVividAnimationManager;
import player.yueyin.YueYinAnimationManager;
import app.tip.DolbyTip;
import app.tip.LanguageTip;
import app.tip.VividChannelTip;
import app.tip.YueyinTip;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.videoview.util.PlayerMemberBenefitTool;
import com.tencent.mmkv.MMKV;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.parser.EPGLiveDataParser;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.RateClickUtil;
import com.galrivan.iv.ivcore.atmoslamp.AutoCockpitPresenter;
import com.velreren.video.iv.danmaku.pub.IDanmaku;
import app.startup.LaunchTimer;
import app.playerutil.VolumeManager;
import org.teldetix.video.data.PlayerError;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.TimerUtil;
import app.tip.RateTip;
import error.PlayerErrorV2;
import mivoro.ConfirmDialog;
import app.util5.RateNameUtils;
import episode.EpisodeDataHelper;
import player.auth.AuthUrlRequest;
import player.auth.RequestParams;
import trial.TrialTimeLimits;
import player2.DefaultPlayerObserver;
import android.widget.RelativeLayout;
import app.tip.DefaultTextTip;
import app.tip.SubtitleTip;
import app.tip.TimedTip;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;
import playrecord.HistoryController;
import app.playrecord.PlayRecord;
import app.playback.state.DanmakuVisibilityUpdater;
import danmaku.settings.DanmakuMaskManager;
import systemui.helper.ViewHelper;
import systemui.helper.ViewHelperLocator;
import org.velreren.basecard.common.utils.StringUtils2;
import app.tip.WanosTip;

/**
 * Fields used here but not declared here (mPresenter, passportWrapper, mSolveViaBean,
 * mMaskLayerComponentListener) come from BaseVideoPlayerModel. initQYVideoView registers this
 * object as the view's player listener, fetch-play-info callback and player-info-change listener,
 * so the on* callbacks below arrive from mQYVideoView.
 */
public class VideoPlayerModel extends BaseVideoPlayerModel {
    private static final String TAG = "VideoPlayerModel";
    private ViewGroup mAdContainer;
    /**
     * Held weakly so the model does not keep a finished activity alive; getActivity, the window
     * helpers and the preference writes all read it through get().
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Created once by initQYVideoView while the constructor runs; nearly every player call goes
     * through it.
     */
    private QYVideoView mQYVideoView;
    /**
     * performGetPreviewTip resets it to false and onActivityStop sets it to true. The preview-tip
     * callbacks drop their result while it is true, so a reply that lands after the page stopped
     * shows nothing.
     */
    private boolean mCanceled;
    /**
     * A PassportRequestSender built in init; onEpisodeMessage sends the live authorization request
     * through it.
     */
    private RequestSender mVideoAuthenticationRepository;
    /**
     * Keeps the last pause RequestParam; pause(RequestParam) writes it and start(RequestParam)
     * compares the incoming priority against it.
     */
    private UserActionRepository mUserActionRepository;
    private AudioModeRepository mAudioModeRepository;
    private NetWorkTipRepository mNetworkTipRepository;
    private OnlyYouRepository mOnlyYouRepository;
    /**
     * changeUserStatusdRate reads this rate first, clears it, and applies it only if the user is
     * VIP by then.
     */
    private RateRepository mVIPRateRepository;//开通会员的ViewRepository
    /**
     * Checked only when the VIP repository holds nothing; the rate is applied once the user is
     * logged in.
     */
    private RateRepository mLoginRateRepository;//未开通会员的ViewRepository
    /**
     * Host view: it supplies the danmaku layers, the media session, the surface and the micro-mode
     * flag.
     */
    private QiyiVideoView mQiyiVideoView;
    /**
     * True while a track change moves between audio-only and video playback. onAudioTrackChange
     * sets it; performStart, onMovieStart, a finished switch and onAudioTrackChangeFail clear it.
     * audioModeIsChanging exposes it.
     */
    private boolean isChangingAudioMode;
    /**
     * Set by onSeekBegin and cleared when the seek completes or buffering ends, so buffering
     * caused by a seek does not update mLastBufferTime.
     */
    private boolean isBufferCauseByUser;
    private IRightPanelListener mRightPanelListener;
    /**
     * Holds the chosen play size and speed. onMovieStart reapplies the speed to each new play, and
     * destroyVideoPlayer resets it.
     */
    private VideoViewStatus mVideoViewStatus;
    /**
     * Time in ms of a recorded stall, or 0; onBufferingUpdate describes how consecutive stalls
     * toggle it.
     */
    private long mLastBufferTime;
    /**
     * Danmaku layer found in init; hidden during audio-only playback and while a pushed video
     * shows.
     */
    private ViewGroup mDanmakuView;
    /**
     * Plays the VIP tip sound. playVipSound creates it lazily on a job thread, and
     * resetMediaPlayer releases it at each doPlay and at activity destroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Snapshot taken in onActivityStop of whether the pay page was in front; onActivityResume uses
     * it once and clears it.
     */
    private boolean needResumeReplay;

    private final String END_TP_PLAY_NEXT = "4";
    private final String END_TP_LOOP_PLAY = "11";
    /**
     * Set once a start-of-play or switch animation for a sound effect has run. While it is true,
     * onMovieStart skips its own animation and its last-open preference writes.
     */
    private boolean isDolbyOrYueYinShowed = false;
    /**
     * Per-thread scratch list for getCurrentCodeRates, so two threads filtering rates at once do
     * not share a buffer; it is emptied after every attempt.
     */
    private final ThreadLocal<List<PlayerRate>> playerRateLocal = new ThreadLocal<>();
    /**
     * Built on the first showPelraVoLayer call and reused after that.
     */
    private MaskLayerFactory mClickListenerFactory;
    /**
     * showMaskLayerEpisode rebuilds it each time it is shown. hideMaskLayer(27), hidePelraVoLayer
     * and onActivityDestroy release it and empty mMaskEpisodeParentView.
     */
    private MaskLayerEpisodeView mMaskLayerEpisodeComponent;
    private ViewGroup mMaskEpisodeParentView;
    /**
     * Set by tryShowSolveViaTips when no trial tip bean or presenter is at hand; the receiver
     * reruns onTrialListenCheck only while it is set. doPlay clears it.
     */
    private boolean audioCheck = false;
    //判断是否有音频音轨鉴权提示
    private boolean showAudioCheckTip = false;
    /**
     * Milliseconds. It is the display time of the sound tips and, plus 300, the delay before
     * tryShowSolveViaTips after an effect switch.
     */
    private int mShowSoundTipDelay = 4500;

    /**
     * Created by initBuyBizController and wrapped in the ContentBuyController given to the view;
     * getBuyInfo and requestContentBuyInfo go through it.
     */
    private BizController mBuyBizController;
    /**
     * Replaced by each performGetPreviewTip call.
     */
    private PreviewTipRequest mGetPreviewTipTask;
    /**
     * Created lazily by initDolbyVisionAnimationManager and then kept; later rates reach it
     * through setRate in onRateChange.
     */
    private DolbyVisionAnimationManager mDolbyVisionAnimationManager;

    /**
     * Saved by configureVideoView; updateMaskConfigure copies its mask-layer config when it
     * changes the episode and speeding flags.
     */
    private VideoViewConfig mVideoViewConfig;
    /**
     * Each getContentBuyInfo call sends one of these two buy requests, and cancels both before
     * sending.
     */
    private IfaceGetContentBuyTask mRequestContentBuyTask;
    private BuyInfoRequest mRequestLannoNiaContentBuyTask;
    /**
     * Last ad state reported by onPlayerCupidAdStateChange; isAdShowing reads it.
     */
    private CupidAdState mCupidAdState;
    private CupidDataManager mCupidDataManager;
    private PlayerVoiceSDK mPlayerVoiceSDK;
    /**
     * Set by switchAudioStream(track, manual). onAudioTrackChange writes the last-open effect
     * preferences only while it is true, and clears it only in the finished branches for show
     * types 2, 3 and 4, so a switch that ends in another branch leaves it set.
     */
    private boolean switchAudioStreamIsManual;

    /**
     * Skip times in seconds from the movie JSON (bts, bt, et), filled by canSkipSlide.
     * resetSkipData sets all four to -1, which showSkipTips reads as unset. mSkipType is the skip
     * tip last chosen: 0 for head, 1 for tail, -1 for none.
     */
    private int mSkipHeadStartTime = 0;
    private int mSkipHeadTime = 0;
    private int mSkipTailTime = 0;
    private int mSkipType = 0;

    /**
     * Optional page listener set by setVideoViewListener; most callbacks notify the presenter
     * first and this listener second.
     */
    private VideoViewListener mVideoViewListener;

    /**
     * Registered on the application context in init for the TRIAL_LISTEN_DATA action, and
     * unregistered in onActivityDestroy.
     */
    private BroadcastReceiver mTrialListenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 音效检测已触发且提示尚未显示时，执行试听检查
            if (audioCheck && !showAudioCheckTip) {
                VideoPlayerModel.this.onTrialListenCheck();
            }
        }
    };

    /**
     * Passes the play data to the media session created for the activity, then plays with a config
     * derived from the view's current one.
     */
    @Override
    public void doPlay(PlayData playData) {
        // createSession can return null; the play still goes ahead without a session.
        PlayerController session = MediaSessionFactory.getInstance().createSession(getActivity());
        if (session != null) {
            session.setPlayData(playData);
        }

        // A null config makes the two-argument doPlay build one from the view's current config.
        doPlay(playData, null);
    }

    /**
     * newConfig 2 recomputes the size from the stored play size via changePlaySize. Any other
     * value passes the given width and height straight to the view with screen type 0.
     */
    @Override
    public void onConfigurationChanged(int videoWidth, int videoHeight, int newConfig) {
        if (newConfig == 2) {
            changePlaySize(getPlaySize());
        } else {
            mQYVideoView.doChangeVideoSize(videoWidth, videoHeight, newConfig, 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Log.i("onConfigurationChanged", "videoplayermodel() ");
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onPipModeChanged(boolean isInPictureInPictureMode) {
        mQYVideoView.onPipModeChanged(isInPictureInPictureMode);
    }

    @Override
    public void onPipModeChanged(boolean isInPictureInPictureMode, int pivotX, int pivotY) {
        mQYVideoView.onPipModeChanged(isInPictureInPictureMode, pivotX, pivotY);
    }

    /**
     * Pauses without a priority check and without saving a request, so a later start(RequestParam)
     * still compares against the earlier saved request.
     */
    @Override
    public void pause() {
        Logger2.info(TAG, "pause");
        NetworkUtils2.getNetworkType(QyContext.getAppContext());
        mQYVideoView.pause();
    }

    /**
     * Starts without a priority check; performStart starts the view only if the presenter gets
     * audio focus.
     */
    @Override
    public void start() {
        Logger2.info(TAG, "start");
        setMute(false);
        performStart();
    }

    /**
     * Returns true when it paused; a null param or repository does nothing. When hasUserAction is
     * true, or param has priority 5, the pause always goes through, and a fresh user request is
     * saved instead of param. Otherwise the pause goes through when no request is saved or the
     * saved one is lower, when isNeedPauseOnPrepared says so, or when the video is playing; param
     * is saved either way. Example: a saved priority 3, a param of priority 2, and a player that
     * is paused and not prepared give false, but param becomes the saved request.
     */
    @Override
    public boolean pause(RequestParam param) {
        Logger2.info(TAG, "pause, requestParam = " + param);
        boolean enablePause = false;
        if (param != null && mUserActionRepository != null) {
            boolean userResult = mUserActionRepository.hasUserAction();
            if (userResult || param.getPriority() == 5) {
                enablePause = true;
            }
            Logger2.info(TAG, "pause, userResult = " + userResult);
            if (enablePause) {
                // The saved request is a user request rather than param, so a later start must
                // match or outrank a user request.
                RequestParam pauseRequestParam = RequestParamFactory.createUserRequest();
                mUserActionRepository.saveRequest(pauseRequestParam);
                mQYVideoView.pause();
                AudioFocusManager.getInstance().lockVolume();
                ControlPresenter controlPresenter = mPresenter == null ? null : mPresenter.getCommonPanelPresenter();
                if (controlPresenter != null) {
                    controlPresenter.updatePanel();
                }
                // Marks a manual pause for audio-only or speeding playback; start(RequestParam)
                // and onMovieStart clear this flag.
                if (isAudioMode() || isSpeeding()) {
                    AudioPlayRepository.obtain().setManualPause(true);
                }
                return true;
            } else {
                boolean isPlaying = mQYVideoView != null && mQYVideoView.isPlaying();
                // True when no request is saved or param outranks it: priority 4 over a saved 3
                // gives true, and 3 against 3 gives false.
                boolean lastPauseFlag = !(mUserActionRepository != null && mUserActionRepository.getLastRequest() != null &&
                        param.getPriority() <= mUserActionRepository.getLastRequest().getPriority());
                Logger2.info(TAG, "pause, isPlaying=" + isPlaying + "，lastPauseFlag=" + lastPauseFlag
                        + "，isNeedPauseOnPrepared=" + isNeedPauseOnPrepared(param));
                if (lastPauseFlag || isNeedPauseOnPrepared(param) || isPlaying) {
                    enablePause = true;
                }
                mUserActionRepository.saveRequest(param);
                if (enablePause) {
                    mUserActionRepository.saveRequest(param);
                    if (mQYVideoView != null) {
                        mQYVideoView.pause();
                        AudioFocusManager.getInstance().lockVolume();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the request is allowed and performStart ran. The manual-pause flag is
     * cleared first, even for refused requests. Option 4 of RalroVexService returning Boolean true
     * vetoes the start, and a null param or no saved request starts nothing. A higher priority
     * than the saved request wins. An equal one wins with the same source, or, when the saved
     * priority is 0, also when the saved source is 1. Example: with a saved priority 2 and source
     * 3, a request of priority 2 and source 4 is refused, while one of priority 3 starts.
     */
    @Override
    public boolean start(RequestParam param) {
        AudioPlayRepository.obtain().setManualPause(false);


        Object object = RalroVexService.getInstance().invokeOption(4, getActivity());
        if (object != null) {
            if (object instanceof Boolean && (Boolean) object) {
                return false;
            }
        }

        Logger2.info(TAG, "start, requestParam = " + param + ",last=" + mUserActionRepository.getLastRequest());
        // With a saved request, the presenter is told of the user request before the priority
        // check, so it also hears of starts that are then refused.
        if (param != null && mUserActionRepository.getLastRequest() != null) {
            ((VideoPlayerPresenter) mPresenter).userRequestPlay();
            // For priority 5 on devices with the in-call toast, a display-override check shows a
            // toast; the start still goes on to the priority comparison.
            if (param.getPriority() == 5 && DeviceFeatures.isInCallToastEnabled()) {
                Activity activity = getActivity();
                if (RalroVexService.getInstance().getDisplayOverride(activity)) {
                    ToastUtils2.showToastText(QyContext.getAppContext(), "当前在通话中，请稍后再试");
                }
            }
            if (param.getPriority() > mUserActionRepository.getLastRequest().getPriority()) {
                Logger2.log(TAG, "; start successfully cause by priority. param=", param);
            } else if (param.getPriority() == mUserActionRepository.getLastRequest().getPriority()) {
                RequestParam pauseState = mUserActionRepository.getLastRequest();
                // A saved priority of 0 also yields when it came from source 1.
                if (pauseState.getPriority() == 0) {
                    if (pauseState.getSource() == 1 || pauseState.getSource() == param.getSource()) {
                        Logger2.log(TAG,"; start successfully, last pause priority is defalut. param=", param);
                    } else {
                        return false;
                    }
                } else if (param.getSource() == mUserActionRepository.getLastRequest().getSource()) {
                    Logger2.log(TAG, "; start successfully cause by same source. param=", param);
                } else {
                    return false;
                }
            } else {
                return false;
            }
            performStart();
            return true;
        }
        return false;
    }

    @Override
    public void switchAudioStream(AudioTrack audioTrack, boolean switchAudioStreamIsManual){
        // Kept for onAudioTrackChange, which writes effect preferences only for manual switches.
        this.switchAudioStreamIsManual=switchAudioStreamIsManual;
        switchAudioStream(audioTrack);
    }

    /**
     * Refuses the switch with a tip once a non-VIP user is past the trial end of the target
     * effect; otherwise it tags the track with only_play_audio and hands it to the view. Show type
     * 2 reads the end time from getYueYinTrialWatchingEndTime and type 3 from
     * getDolbyTrialWatchingEndTime; any other type keeps the latter value, read first. Example:
     * with an end of 300000 ms, a position of 310000 and no valid VIP, updateDolbyBottomTip is
     * shown and the track stays.
     */
    @Override
    public void switchAudioStream(AudioTrack audioTrack) {
        try {
            AudioTrack currentAudioTrack = getCurrentAudioTrack();
            if (mQYVideoView != null && mPresenter != null) {
                long mDolbyTrialWatchingEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();
                if (AudioTrackUtil.getBottomTipsShowType(currentAudioTrack, audioTrack) == 2) {
                    mPresenter.updateYueyinChangeProgress(audioTrack.getSoundChannel());
                    mDolbyTrialWatchingEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
                } else {
                    if (AudioTrackUtil.getBottomTipsShowType(currentAudioTrack, audioTrack) == 3) {
                        mPresenter.updateDolbyChangeProgress(audioTrack.getType());
                        mDolbyTrialWatchingEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();
                    }
                }
                // An end time of 0 or below skips the check. updateDolbyBottomTip is the tip shown
                // whichever end time was used.
                if (mDolbyTrialWatchingEndTime > 0 && !IVPassportWrapper.obtain(mActivityRef.get()).isValidVip() &&
                        mQYVideoView.getCurrentPosition() >= mDolbyTrialWatchingEndTime) {
                    updateDolbyBottomTip();
                } else {
                    // The returned track is the same object with its extend info rewritten, not a
                    // copy.
                    AudioTrack targetTrack = setAudioTrackAudioModeType(audioTrack);
                    Logger2.log("dolby", "AudioMode:change dolby target track = ", targetTrack);
                    if (targetTrack != null) {
                        mQYVideoView.changeAudioTrack(targetTrack);
                    }
                }
            }
        } catch (Exception e) {
            // Debug builds rethrow so the failure surfaces, and release builds only print the
            // trace; the same pattern recurs throughout the class.
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }


    /**
     * Starts a play. Per-play tip flags and skip times are reset, the intent's extend_info is
     * merged, the passport is injected and bound, a bit rate is picked, the session is set up and
     * old ad data is cleared; only then is the config settled and the view told to play. After
     * that the pingback extras, audio focus and the speaker data center are updated, and any VIP
     * tip sound is stopped.
     */
    @Override
    public void doPlay(PlayData playData, QYPlayerConfig playerConfig) {
        showAudioCheckTip = false;
        audioCheck = false;
        resetSkipData();
        PlayData playData2 = updateExtendInfo(playData);
        passportWrapper.injectPassport(playData2);

        // Binds the wrapper for isPSVideo plays and clears the binding otherwise, so a binding
        // from an earlier play does not carry over.
        if (passportWrapper.isPSVideo()) {
            PlayerPassportBinder.getInstance().bindPassport(passportWrapper);
        } else {
            PlayerPassportBinder.getInstance().bindPassport(null);
        }

        // Also consumes any rate saved by saveVipPlayerRate or saveLoginPlayerRate, since
        // changeUserStatusdRate(false) clears it.
        playData2 = updateBiterateInfo(playData2);

        PlayerController session = MediaSessionFactory.getInstance().createSessionForView(mQiyiVideoView);
        if (session != null) {
            session.setup();
        }

        if (mCupidDataManager != null) {
            mCupidDataManager.clear();
        }
        resetSolveViaBean();

        Logger2.debug("autoreplay", "isAutoPlayMode:" + GlobalPlayerState.INSTANCE.getEnabled() + "," + playData2);
        SpeakerPlayerDataCenter.lastState = -1;
        // Without a caller config, the view's current config is copied with onlyPlayAudio 1 in
        // audio mode and 0 otherwise. The pcm_format_conf option is added only in this branch, so
        // a caller's config does not get it.
        if (playerConfig == null) {
            QYPlayerConfig currentConfig = mQYVideoView.getPlayerConfig();
            QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                    .copyFrom(currentConfig.getControlConfig())
                    .onlyPlayAudio(isAudioMode() ? 1 : 0)
                    .build();
            playerConfig = new QYPlayerConfig.Builder().copyFrom(currentConfig).controlConfig(controlConfig)
                    .build();
            if(DeviceFeatures.isPcmFormatConfEnabled()) {
                Map<String, Object> newOptions = new HashMap<>();
                newOptions.put("pcm_format_conf", "1");
                playerConfig.getControlConfig().setCommand2049(newOptions);
            }
        }
        // Options from RalroVexService apply to caller and built configs alike; a value that is
        // not a Map of String to Object fails inside the try and is only printed.
        if (RalroVexService.getInstance().invokeOption(1) != null) {
            try {
                Map<String, Object> newOptions = (Map<String, Object>) RalroVexService.getInstance().invokeOption(1, playData2);
                playerConfig.getControlConfig().setCommand2049(newOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Precedence is (not audio mode and not speeding) or micro mode, so audio mode in micro
        // mode still shows the loading mask.
        if (mPresenter != null && (!isAudioMode() && !isSpeeding() || isMicroModel())) {
            //如果是音频模式，或者是倍速播放，并且播放不是微像播放时，不展示加载等待中
            mPresenter.showOrHideLoadingMasker(true);
        }

        mQYVideoView.doPlay(playData2, playerConfig);

        try {
            // Falls back to the biz-new VV2 map when the VV2 map is empty. A missing statistics
            // object or map only produces a debug toast.
            HashMap<String, String> vv2Map = playData2.getPlayerStatistics().getVV2Map();
            if (EmptyCheck.isEmpty(vv2Map)) {
                vv2Map = playData2.getPlayerStatistics().getVV2BizNewMap();
            }
            PingbackStatistics.INSTANCE.putRpageExtras(
                    vv2Map.get("ps2"), vv2Map.get("ps3"), vv2Map.get("ps4"));
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                Toast.makeText(QyContext.getAppContext(), "pingback2.0 s2s3s4 error", Toast.LENGTH_SHORT).show();
            }
        }

        mPresenter.requestAudioFocus();

        // After the new play is requested, the data center gets the new play data and is marked
        // ready; stopPlayback marks it not ready again.
        PlaybackSession.clear();

        SpeakerPlayerDataCenter.getInstance().setPlayData(playData2);
        SpeakerPlayerDataCenter.getInstance().setDataReady(true);

        // Stops a VIP tip sound still playing from the previous item.
        resetMediaPlayer();
    }

    /**
     * 切换到与默认音轨同语言的音轨，尽量保持当前音效类型
     */
    private boolean audioChange() {
        // Returns whether switchAudioStream was called, not whether the track changed; any
        // exception returns false.
        try{
            boolean switchFlag = false;
            AudioTrack mAudioTrack1 = null;
            // The first type-0 track in list order sets the target language.
            for (AudioTrack audioTrack : getAudioTrackInfo().getAllAudioTracks()) {
                if (audioTrack.getType() == 0) {
                    mAudioTrack1 = audioTrack;
                    break;
                }
            }
            // Acts only when that track is not the current one and its language differs from the
            // current track's language.
            if (mAudioTrack1 != null && getCurrentAudioTrack() != null && mAudioTrack1 != getCurrentAudioTrack() &&
                    mAudioTrack1.getLanguage() != getCurrentAudioTrack().getLanguage()) {
                int language = mAudioTrack1.getLanguage();
                AudioTrack currentAudioTrack = getCurrentAudioTrack();
                int oldType = currentAudioTrack.getType();
                int soundChannel = currentAudioTrack.getSoundChannel();
                //当前语言里找
                for (AudioTrack audioTrack : getAudioTrackInfo().getAllAudioTracks()) {
                    // Over the tracks of the target language in list order, the first match wins.
                    // A type-0 track matches when the current track is neither channel 7 nor type
                    // 1, a channel-7 track when the current one is channel 7, and a type-1 track
                    // when the current one is type 1. Example: with a current type-1 track in
                    // language 2 and default language 1, the first language-1 type-1 track is
                    // chosen.
                    if ((audioTrack.getLanguage() == language)) {
                        if (soundChannel != 7 && oldType != 1 && audioTrack.getType() == 0) {
                            switchAudioStream(audioTrack);
                            switchFlag = true;
                            break;
                        } else {
                            if (soundChannel == 7 && audioTrack.getSoundChannel() == 7) {
                                switchAudioStream(audioTrack);
                                switchFlag = true;
                                break;
                            } else {
                                if (oldType == 1 && audioTrack.getType() == 1) {
                                    switchAudioStream(audioTrack);
                                    switchFlag = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                // With no matching effect in that language, the first type-0 track of that
                // language is used.
                if (!switchFlag) {
                    //退回该语言的普通音轨
                    for (AudioTrack audioTrack : getAudioTrackInfo().getAllAudioTracks()) {
                        if ((audioTrack.getLanguage() == language)) {
                            if ((audioTrack.getType() == 0)) {
                                switchAudioStream(audioTrack);
                                switchFlag = true;
                                break;
                            }
                        }
                    }
                }
            }
            return switchFlag;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
    /**
     * 停止当前播放，并从当前位置以视频模式重新播放
     */
    private void audioToVideoPlayWhenReleasePlayer() {
        try {
            QYPlayerControlConfig controlConfig;
            // Without player info there is nothing to rebuild the play from.
            PlayerInfo playerInfo = getCurrentPlayerInfo();
            if (playerInfo == null) {
                return;
            }
            // Position in ms, narrowed to int and passed as playTime, so the new play starts where
            // the old one stood.
            int position = (int) getCurrentPosition();
            Logger2.log(TAG, "audioToVideoPlayWhenReleasePlayer: ", "replay position = ", position);

            PlayData.Builder builder = new PlayData.Builder();
            PlayerExtraInfo mPlayerExtraInfo = playerInfo.getExtraInfo();
            PlayerStatistics mPlayerStatistics = playerInfo.getStatistics();
            PlayerStatistics.Builder statisticsBuilder = null;
            // Copied statistics get fromType 19; without statistics, a fresh builder gets fromType
            // 0.
            if (mPlayerStatistics != null) {
                statisticsBuilder = new PlayerStatistics.Builder().copyFrom(mPlayerStatistics).fromType(19);
            } else {
                statisticsBuilder = new PlayerStatistics.Builder().fromType(0);
            }

            PlayerStatistics mPlayerStatistics1 = statisticsBuilder.build();
            builder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                    .tvId(PlayerInfoUtils.getTvId(playerInfo))
                    .ctype(playerInfo.getAlbumInfo().getCtype())
                    .playAddr(mPlayerExtraInfo == null ? "" : mPlayerExtraInfo.getPlayAddress())
                    .playAddressType(mPlayerExtraInfo == null ? 0 : mPlayerExtraInfo.getPlayAddressType())
                    .playerStatistics(mPlayerStatistics1)
                    .playSource(mPlayerExtraInfo == null ? 0 : mPlayerExtraInfo.getCupidSource())
                    .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "")
                    .playTime(position)
                    .rcCheckPolicy(2);

            // A fresh control config with onlyPlayAudio 0 rather than a copy of the current one,
            // so other control settings take the builder's defaults.
            controlConfig = new QYPlayerControlConfig.Builder().onlyPlayAudio(0)
                    .build();
            QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder().ignoreFetchLastTimeSave(true).build();

            QYPlayerConfig.Builder builder2 = new QYPlayerConfig.Builder();
            builder2.adConfig(adConfig).controlConfig(controlConfig);

            // The surface is re-attached before the stop and the new play.
            mQiyiVideoView.tryAddSurface();
            stopPlayback(false);
            mQYVideoView.doPlay(builder.build(), builder2.build());
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels whichever buy requests exist; the fields keep their references.
     */
    private void cancelContentuyRequest() {
        if (mRequestLannoNiaContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestLannoNiaContentBuyTask);
        }
        if (mRequestContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestContentBuyTask);
        }
    }

    /**
     * 取出登录或开通会员后保存的码流；参数为 false 时直接返回该码流，否则在用户状态满足时切换码流
     */
    private PlayerRate changeUserStatusdRate(boolean playerRate) {
        PlayerRate vipRate = mVIPRateRepository.getVipPlayerRate();
        if (vipRate != null) {
            boolean vipValid = IVPassportWrapper.obtain(mActivityRef.get()).isVip();
            mVIPRateRepository.saveVipPlayerRate(null);
            Log.i(TAG, "changeUserStatusdRate: viprate "+ vipRate.getRate());
            // A saved rate of -1 with a logged-in user turns the tiny flag on, which onPrepared
            // then acts on.
            if (vipRate.getRate() == -1 && PassportHelper.isLoggedIn()) {
                PlayerLauncher.setTinyEnabled(true);
            }
            if (!playerRate) {
                return vipRate;
            }

            if (vipValid) {
                mQYVideoView.changeBitRate(vipRate);
            }
            return null;
        }

        PlayerRate lRate = mLoginRateRepository.getVipPlayerRate();
        if (lRate != null) {
            boolean loginValid = IVPassportWrapper.obtain(mActivityRef.get()).isLogin();
            mLoginRateRepository.saveVipPlayerRate(null);
            Log.i(TAG, "changeUserStatusdRate: loginrate "+ lRate.getRate());
            if (lRate.getRate() == -1 && PassportHelper.isLoggedIn()) {
                PlayerLauncher.setTinyEnabled(true);
            }
            if (!playerRate)
                return lRate;

            if (loginValid) {
                mQYVideoView.changeBitRate(lRate);
            }
        }
        return null;
    }

    /**
     * Honours an isAudioPaused extra of "true" in the original play data by pausing with a user
     * request and marking the pause manual; onPrepared and onMovieStart both call it.
     */
    private void checkIfNeedPause() {
        if (mQYVideoView != null) {
            PlayData currentPlayData = mQYVideoView.getOriginPlaydata();
            if (currentPlayData != null) {
                Map<String, String> extraData = currentPlayData.getExtraMap();
                if (extraData != null) {
                    String isAudioPaused = extraData.get("isAudioPaused");
                    if ("true".equals(isAudioPaused)) {
                        pause(RequestParamFactory.createUserRequest());
                        AudioPlayRepository.obtain().setManualPause(true);
                    }
                }
            }
        }
    }

    /**
     * Returns true only after calling openDolbyAudio, which happens when some track is of type 1
     * and the current track exists and is of another type. No track info, no track list or no
     * type-1 track returns false.
     */
    private boolean checkIfNeedTurnOnDolby(PlayerRate playerRate) {
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return false;
        }

        List<AudioTrack> audioTracks = audioTrackInfo.getAllAudioTracks();
        if (audioTracks == null) {
            return false;
        }

        boolean isDolby = false;
        for (int i = 0; i < audioTracks.size(); i++) {
            AudioTrack audioTrack = audioTracks.get(i);
            if (audioTrack.getType() == 1) {
                isDolby = true;
                break;
            }
        }

        if (!isDolby) {
            return false;
        }

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
        if (currentAudioTrack != null && currentAudioTrack.getType() != 1) {
            openDolbyAudio();
            return true;
        }
        return false;
    }

    /**
     * Shares the album id, video id, title and episode order (as text) of the current play through
     * DataShareProvider; onMovieStart calls it on each play.
     */
    private void dataShare() {
        if (getCurrentPlayerInfo() != null) {
            PlayerInfo playerInfo = getCurrentPlayerInfo();
            DataShareProvider.updatePlayInfo(playerInfo.getAlbumInfo().getId(),
                    playerInfo.getVideoInfo().getId(), true,
                    playerInfo.getVideoInfo().getTitle(),
                    playerInfo.getVideoInfo().getOrder() + "");
        }
    }

    /**
     * The passport wrapper is obtained from the host view and handed to the base before init,
     * which builds the view and the auth sender with it.
     */
    public VideoPlayerModel(Activity activity, QiyiVideoView qiyiVideoView) {
        super(IVPassportWrapper.obtain(qiyiVideoView));
        init(activity, qiyiVideoView);
    }

    /**
     * Order matters: the activity and host view are stored first, initQYVideoView then creates the
     * view that the danmaku setup needs, and the receiver is registered last. In a release build,
     * an exception leaves the fields after the failing step null.
     */
    private void init(Activity activity, QiyiVideoView qiyiVideoView) {
        try {
            mActivityRef = new WeakReference<>(activity);
            mQiyiVideoView = qiyiVideoView;
            QYPlayerConfig playerConfig = PlayerStarter.buildPlayerConfig(false);
            initQYVideoView(activity, playerConfig);
            mVideoViewStatus = new VideoViewStatus();
            mUserActionRepository = new UserActionRepositoryImpl();
            mNetworkTipRepository = new NetworkTipRepositoryImpl();
            // Two instances of the same class: one holds the rate waiting for a VIP purchase, the
            // other the rate waiting for login.
            mVIPRateRepository = new VipRateRepositoryImpl();
            mLoginRateRepository = new VipRateRepositoryImpl();
            mAudioModeRepository = new AudioModeRepositoryImpl();
            mVideoAuthenticationRepository = new PassportRequestSender(passportWrapper);
            mOnlyYouRepository = new OnlyYouRepositoryImpl();

            mCupidDataManager = new CupidDataManager();
            mPlayerVoiceSDK = new PlayerVoiceSDK(mQiyiVideoView);

            int danmakuLayerId = ViewIds.danmaku_layer;
            // Full-play mode uses its own danmaku layer.
            if (PlayerLauncher.isFullPlayWj()) {
                danmakuLayerId = ViewIds.danmaku_layer_full;
            }
            mDanmakuView = (ViewGroup) qiyiVideoView.findViewById(danmakuLayerId);
            initDanmaku(mQYVideoView, mDanmakuView, mVideoViewStatus);
            DanmakuMaskManager.obtain((ViewGroup) qiyiVideoView.findViewById(ViewIds.danmaku_mask_container)).setListener(this);

            // 注册广播
            registerReceiver();

        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for buy info and ends in a bottom tip. Cloud-ticket films, or a movie JSON whose
     * cloudTicket is not -1, use BuyInfoRequest; other videos use IfaceGetContentBuyTask with the
     * album's channel id. Both retry three times with a 5 s timeout. A reply goes to handleBean;
     * an empty cloud reply, a failure or an exception shows mSolveViaBean as it is.
     * tryShowSolveViaTips calls this for tip type 2.
     */
    private void getContentBuyInfo() {
        try {
            PlayerInfo playerInfo = getCurrentPlayerInfo();
            // Missing album or video info returns without any tip.
            if (playerInfo == null || playerInfo.getAlbumInfo() == null || playerInfo.getVideoInfo() == null) {
                return;
            }

            boolean isCloudTicketFilm = false;
            if (playerInfo.getVideoInfo() != null) {
                isCloudTicketFilm = playerInfo.getVideoInfo().isCloudTicketFilm();
                Log.e("VideoPlayerModel_test", "isCloudTicketFilm " + playerInfo.getVideoInfo().isCloudTicketFilm());
            }
            MovieJsonEntity movieJsonEntity = mQYVideoView.getMovieJsonEntity();
            if (movieJsonEntity != null) {
                Log.e("VideoPlayerModel_test", movieJsonEntity.toString());
            }
            boolean isHasCloudTicket = movieJsonEntity != null && movieJsonEntity.getCloudTicket() != -1;
            // Cancels both earlier requests, so only this call's request stays in flight.
            cancelContentuyRequest();
            if (isCloudTicketFilm || isHasCloudTicket) {
                mRequestLannoNiaContentBuyTask = new BuyInfoRequest();
                mRequestLannoNiaContentBuyTask.setMaxRetriesAndTimeout(3, 5000);//设置请求重试3次，超时5秒
                IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {
                    @Override
                    public void onSuccess(int tagId, Object responsedObject) {
                        // A null or empty reply counts as no buy info.
                        if (responsedObject == null || "".equals(responsedObject)) {
                            mPresenter.showBottomTips(mSolveViaBean);
                        } else {
                            app.log4.PlayerLog.info("PLAY_SDK_CONTENT_BUY", "VideoPlayerModel", "; request LannoNia content buy success.");
                            mRequestLannoNiaContentBuyTask.parseBuyInfo(responsedObject + "");
                            handleBean(mRequestLannoNiaContentBuyTask.parseBuyInfo(responsedObject + ""), mSolveViaBean);
                        }
                        mRequestLannoNiaContentBuyTask.setIsFinish();
                    }

                    @Override
                    public void onFail(int tagId, Object errorInfo) {
                        mRequestLannoNiaContentBuyTask.setIsFinish();
                        app.log4.PlayerLog.info("PLAY_SDK_CONTENT_BUY", "VideoPlayerModel", "; request LannoNia content buy fail. reason =", tagId);
                        mPresenter.showBottomTips(mSolveViaBean);
                    }
                };
                PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext, mRequestLannoNiaContentBuyTask, callBack, getCurrentTvId(), 0);
            } else {
                mRequestContentBuyTask = new IfaceGetContentBuyTask(null);
                mRequestContentBuyTask.setChannleId(playerInfo.getAlbumInfo().getCid());
                mRequestContentBuyTask.setMaxRetriesAndTimeout(3, 5000);//设置请求重试3次，超时5秒
                IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {
                    @Override
                    public void onSuccess(int tagId, Object responsedObject) {
                        app.log4.PlayerLog.info("PLAY_SDK_CONTENT_BUY", "VideoPlayerModel", "; request content buy success.");
                        BuyInfo buyInfo = mRequestContentBuyTask.updateBuyInfo(responsedObject);
                        handleBean(buyInfo, mSolveViaBean);
                        mRequestContentBuyTask.setIsFinish();
                    }

                    @Override
                    public void onFail(int tagId, Object errorInfo) {
                        mRequestContentBuyTask.setIsFinish();
                        mPresenter.showBottomTips(mSolveViaBean);
                    }
                };
                PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext, mRequestContentBuyTask, callBack,
                        getCurrentAbumId(), getCurrentTvId(), playerInfo.getAlbumInfo().getCid());
            }
        } catch (Exception e) {
            Log.i("VideoPlayerModel", "getContentBuyInfo: e " + e.getMessage());
            mPresenter.showBottomTips(mSolveViaBean);
        }
    }

    /**
     * Picks the bottom tip from the buy info, which must not be null. Cloud-ticket data
     * (mLannoNiaBuyData set) skips the purchase scan and shows the plain trial tip. Otherwise there
     * are four outcomes. With no QiyiComBuyData, no tip is shown. An empty purchase list shows the
     * plain tip. A purchase that asks for the audio-only tip shows the wrapped tip below. Anything
     * else shows the plain tip.
     */
    private void handleBean(BuyInfo buyInfo, TrialTip mSolveViaBean) {
        // Cloud-ticket buy data skips the purchase scan.
        if (buyInfo.mLannoNiaBuyData == null) {

            QiyiComBuyData qiyiComBuyData = buyInfo.mQiyiComBuyData;
            if (qiyiComBuyData == null) {
                return;
            }
            List<QYPurchaseInfo> list = qiyiComBuyData.getPurchaseData();
            if (ListUtils.isEmpty(list)) {
                Log.i("SDKPayInfoUtil", "purchaseInfos is  Empty");
                mPresenter.showBottomTips(mSolveViaBean);
                return;

            }

            Logger2.log("SDKPayInfoUtil", list.toString());
            qiyiComBuyData.getLoginTip();
            boolean isOnlyshowaudio = false;
            // Each purchase can set the audio-only flag; a purchase that fails to parse is skipped
            // without ending the scan.
            for (QYPurchaseInfo purchaseInfo : list) {
                try {
                    // The button address is parsed as JSON; a missing biz_sub_id or biz_params key
                    // inside biz_params throws and skips this purchase.
                    JSONObject button = new JSONObject(purchaseInfo.getButtonAddr());
                    JSONObject biz_params = JsonOptUtils.optJSONObject(button, "biz_params");
                    String biz_sub_type_id = "";
                    String biz_params_string = "";
                    if (biz_params != null) {
                        biz_sub_type_id = biz_params.getString("biz_sub_id");
                        biz_params_string = biz_params.getString("biz_params");
                    }
                    // Sub id "1" always asks for the audio-only tip.
                    if (biz_sub_type_id.equals("1")) {
                        isOnlyshowaudio = true;
                    } else {
                        // Sub id "11" parses biz_params as a URL query to read its from parameter,
                        // and asks for the audio-only tip only for a non-VIP user with from "1".
                        // Example: biz_params "from=1&x=2" for a non-VIP user sets the flag.
                        if (biz_sub_type_id.equals("11")) {
                            Uri link_uri = Uri.parse("http://speaker.example/register?" + biz_params_string);
                            String from = link_uri.getQueryParameter("from");
                            if (PassportHelper.isVip() == true || !"1".equals(from)) {
                            } else {
                                isOnlyshowaudio = true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (isOnlyshowaudio == true) {
                // This wrapper forwards every call to mSolveViaBean and changes only the trial data.
                // showDuration, isOperationHidden and getTrialWatchingData handle a null
                // mSolveViaBean; the other getters dereference it directly.
                TrialTip trialTip = new TrialTip() {
                    @Override
                    public long showDuration() {
                        if (mSolveViaBean == null) {
                            return -1;
                        }
                        return mSolveViaBean.showDuration();
                    }

                    @Override
                    public String getFc() {
                        return mSolveViaBean.getFc();
                    }

                    @Override
                    public String getFr() {
                        return mSolveViaBean.getFr();
                    }

                    @Override
                    public TrialWatchingData getTrialWatchingData() {
                        if (mSolveViaBean == null || mSolveViaBean.getTrialWatchingData() == null) {
                            return null;
                        }
                        String solvevia_json = "";
                        JSONObject jsonObject;
                        // Copies solvevia_json with data.tip_type set to "1". A JSON without a
                        // data object becomes a RuntimeException, and an empty one is passed on as
                        // an empty string.
                        if (!TextUtils.isEmpty(mSolveViaBean.getTrialWatchingData().solvevia_json)) {
                            try {
                                solvevia_json = mSolveViaBean.getTrialWatchingData().solvevia_json;
                                jsonObject = new JSONObject(solvevia_json);
                                jsonObject.getJSONObject("data").put("tip_type", "1");
                                solvevia_json = jsonObject.toString();
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        // Type, start time and end time are copied from the original trial data.
                        return new TrialWatchingData(mSolveViaBean.getTrialWatchingData().solvevia_type,
                                mSolveViaBean.getTrialWatchingData().solvevia_startime,
                                mSolveViaBean.getTrialWatchingData().solvevia_endtime,
                                solvevia_json);
                    }

                    @Override
                    public String getAId() {

                        return mSolveViaBean.getAId();
                    }

                    @Override
                    public String getVideoTitle() {

                        return mSolveViaBean.getVideoTitle();
                    }

                    @Override
                    public boolean isOperationHidden() {
                        if (mSolveViaBean == null) {
                            return true;
                        }
                        return mSolveViaBean.isOperationHidden();
                    }

                    @Override
                    public String getTvId() {
                        return mSolveViaBean.getTvId();
                    }
                };
                mPresenter.showBottomTips(trialTip);
                return;

            }

        }
        mPresenter.showBottomTips(mSolveViaBean);
    }

    /**
     * Installs the content-buy path on the view: BuyBizController gets this listener and is then
     * wrapped in a ContentBuyController. The tablet check is fixed to false.
     */
    private void initBuyBizController() {
        this.mBuyBizController = new BuyBizController(this.mQYVideoView, this.passportWrapper);
        mBuyBizController.setContentBuyListener(new IContentBuyListener() {
            @Override
            public boolean isTabletDevice() {
                return false;
            }

            @Override
            public void showOrHideLayer(int action, boolean isShowOrHide) {

            }

            @Override
            public void showVipTip(AbsBuyInfo buyInfo) {
                // Tells the page listener first, then the presenter unless a self role is set.
                // Audio mode counts when either the repository or the activity entry was in audio
                // mode. In audio or speeding playback, the episode mask is shown, and the VIP
                // sound plays only when not speeding and the buy info has no children-audio URL.
                try {
                    if (mVideoViewListener != null) {
                        mVideoViewListener.showVipTip(buyInfo);
                    }
                    if (null != mPresenter && !RoleState.isSelfRoleSet()) {
                         boolean isAudioMode = isAudioMode() || AudioPlayRepository.obtain().isAudioModeEnterActivity();
                        final boolean isSpeeding = isSpeeding();
                        updateMaskConfigure(isAudioMode, isSpeeding);

                        mPresenter.showVipTip((BuyInfo) buyInfo);
                        if (isAudioMode || isSpeeding) {
                            boolean hasChildrenAudio = false;

                            if (buyInfo instanceof BuyInfo) {
                                BuyInfo mBean = (BuyInfo) buyInfo;
                                hasChildrenAudio = !TextUtils.isEmpty(mBean.mQiyiComBuyData.getChildrenAudioUrl());
                            }

                            if (!isSpeeding() && !hasChildrenAudio) {
                                playVipSound();
                            }
                            showMaskLayerEpisode();
                        }

                    }
                } catch (NoClassDefFoundError e) {
                    // Only these two linkage errors are caught; other throwables reach the caller.
                    e.printStackTrace();
                } catch (NoSuchFieldError e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showElteRo(int action) {
            }

            /**
             * 获取内容订阅参数
             */
            @Override
            public HashMap<String, String> getContentBuyExtendParameter() {
                // Null without a page listener.
                if (mVideoViewListener != null) {
                    return mVideoViewListener.getContentBuyExtendParameter();
                }
                return null;
            }
        });
        ContentBuyController controller = new ContentBuyController(this.mBuyBizController);
        mQYVideoView.setContentBuy(controller);
    }


    /**
     * Builds the manager once from the activity's two containers. Later calls ignore playerRate
     * and return the existing manager, so onRateChange passes new rates with setRate. The
     * listener's changeDolby runs openDolbyAudio, which toggles to or from a type-1 track, and
     * isDolbyVision reads the current video info.
     */
    private DolbyVisionAnimationManager initDolbyVisionAnimationManager(PlayerRate playerRate) {
        if (mDolbyVisionAnimationManager == null) {
            mDolbyVisionAnimationManager = new DolbyVisionAnimationManager((ViewGroup) mActivityRef.get().findViewById(
                    ViewIds.dolby_vision_container),
                    (ViewGroup) mActivityRef.get().findViewById(ViewIds.dolby_animation_container), playerRate,
                    this);
            mDolbyVisionAnimationManager.setListener(new DolbyAnimationListener() {
                public void changeDolby() {
                    openDolbyAudio();


                }

                public boolean isDolbyVision() {
                    QYVideoInfo qyVideoInfo = getQYVideoInfo();
                    return qyVideoInfo != null && qyVideoInfo.isDolbyVision();
                }
            });
        }
        return mDolbyVisionAnimationManager;
    }


    /**
     * Registers this model for the view's callbacks and sets the record adapter; the buy
     * controller is built last because it needs the view.
     */
    private void initQYVideoView(Activity activity, QYPlayerConfig playerConfig) {
        mQYVideoView = createQYVideoView(activity, playerConfig);
        mQYVideoView.setPlayerListener(this);
        mQYVideoView.setFetchPlayInfoCallback(this);
        mQYVideoView.setPlayerInfoChangeListener(this);
        mQYVideoView.setPlayerRecordAdapter(new IVPlayerRecordAdapter(passportWrapper));
        initBuyBizController();
    }

    /**
     * Does nothing once the activity is gone or finishing; stopScreenOn in onActivityStop removes
     * the same flag.
     */
    private void keepScreenOn() {
        if (mActivityRef == null || mActivityRef.get() == null || mActivityRef.get().isFinishing()) {
            return;
        }
        mActivityRef.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Works as a toggle. On a type-1 track it asks getOneAudioTrack for a non-type-1 track, and
     * otherwise asks AudioTrackUtils for the type-1 track in the current language. The switch then
     * goes through switchAudioStream and its trial check.
     */
    private void openDolbyAudio() {
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return;
        }
        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();

        AudioTrack dolbyAudioTrack = currentAudioTrack.getType() == 1 ? getOneAudioTrack(false) : AudioTrackUtils.getDolbyAudioTrack(currentAudioTrack.getLanguage(),
                audioTrackInfo);

        switchAudioStream(dolbyAudioTrack);


    }


    private AudioTrack getCurrentAudioTrack() {
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        if (audioTrackInfo != null) {
            return audioTrackInfo.getCurrentAudioTrack();
        }
        return null;
    }

    /**
     * Callback for the episode mask: builds the next-play pingback data with the voice_page source
     * and the album index, then lets the presenter select the episode. The null return fills the
     * Unit result type.
     */
    private kotlin.Unit selectVoiceEpisode(IVPlayerContract.IVPlayerMedia collection, Integer album) {
        if (null != mPresenter) {
            final PlayerPB2NextData data = PlayerPingbacks.createNextDataWithOpType(PlayerLauncher.getPlayMode(), "voice_page",
                    album.toString(), "0");

            mPresenter.selectEpisode(collection, data);
        }
        return null;
    }


    /**
     * Returns at once when both the presenter and mSolveViaBean exist. A non-VIP user in audio mode
     * with a non-zero stored try-listen time gets the audio tip. Otherwise the first active trial
     * among YueYin, Dolby and Audio Vivid is shown. showAudioCheckTip is set only for those three.
     */
    private void onTrialListenCheck() {
        if (mPresenter != null && mSolveViaBean != null) {
            return;
        }
        // Stored try-listen time; 0 means there is no audio trial to show a tip for.
        int audioTime = SpeakerPreferences.getVideoTryListenTime(QyContext.getAppContext());
        if (!passportWrapper.isVipValid() && (isCurrentPlayAudioMode() || isAudioMode()) && audioTime != 0) {
            showAudioBottomTips();
        } else {
            if (isYueYinOnTrialListening()) {
                // The minutes shown are the end time in ms divided by 60000, or 30 when no end
                // time is known: 180000 gives 3.
                showYueyinBottomTips(Html.fromHtml(PlayerResources.getFormattedStringByName("play_control_dolby_free_tips_landscape",
                        "星河音效", (getYueyinTrialWatchingEndTime() != 0 ? getYueyinTrialWatchingEndTime() / (60 * 1000) : 30))).toString(), true);
            } else if (isDolbyOnTrialListening()) {
                // Sound channel 4 selects the first effect label, and any other channel the
                // second.
                showDolbyBottomTips(Html.fromHtml(PlayerResources.getFormattedStringByName("play_control_dolby_free_tips_landscape",
                        getCurrentAudioTrack().getSoundChannel() == 4 ? "杜比全景声" : "杜比音效",
                        (getDolbyTrialWatchingEndTime() != 0 ? getDolbyTrialWatchingEndTime() / (60 * 1000) : 30))).toString(),
                        true);
            } else if (isAudioVividOnTrialListening()) {
                showVividBottomTips(Html.fromHtml(PlayerResources.getFormattedStringByName("play_control_dolby_free_tips_landscape",
                        "菁彩声", (getDolbyTrialWatchingEndTime() != 0 ? getDolbyTrialWatchingEndTime() / (60 * 1000) : 30))).toString(), true);
            } else {
                Logger2.logEvent("VideoPlayerModel", "tryShowSolveViaTips", "hideAudioTips");
                return;
            }
            // Reached only after one of the three effect tips, so the receiver stops repeating it.
            showAudioCheckTip = true;
        }
    }

    /**
     * False without a view; the DRM check itself is done by QYVideoInfoUtils.
     */
    private boolean isDRMStreamVideo() {
        try {
            if (mQYVideoView == null) {
                return false;
            }
            return QYVideoInfoUtils.isDRMStreamVideo(mQYVideoView.getVideoInfo());
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * True when the device skips the check. Otherwise the top activity must be a BaseActivity that
     * is resumed, so any other activity type gives false.
     */
    private boolean isPlayerActivityIsForeground() {
        if (DeviceFeatures.isForegroundCheckSkipped()) {
            return true;
        }
        final Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (topActivity != null && topActivity instanceof BaseActivity) {
            return ((BaseActivity) topActivity).isActivityResumed();
        }
        return false;
    }


    /**
     * True while the activity tagged IVPayActivity is resumed; onActivityStop stores the result
     * for onActivityResume.
     */
    private boolean needReplay() {
        final ActivityInfo activityInfoByTag = ActivityManagerService.getInstance().getActivityInfoByTag("IVPayActivity");
        return activityInfoByTag != null && activityInfoByTag.getStatus() == ActivityManagerService.ActivityStatus.RESUME;
    }

    /**
     * Blocks play while the keyguard restricts input, unless playback is audio-only. A missing
     * activity fails inside the try, and release builds then return false.
     */
    private boolean interceptPlay() {
        try {
            final KeyguardManager keyguardManager = (KeyguardManager) mActivityRef.get().getSystemService(Context.KEYGUARD_SERVICE);

            final boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();

            final boolean isCurrentPlayAudioMode = isCurrentPlayAudioMode();

            Logger2.log("VideoPlayerModel", "interceptPlay:" + inKeyguardRestrictedInputMode + ",isCurrentPlayAudioMode:" + isCurrentPlayAudioMode);
            return inKeyguardRestrictedInputMode && !isCurrentPlayAudioMode;
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * True when the track info carries audio auth of version 1.
     */
    private boolean needShowUpgradeLayer() {
        if (mQYVideoView == null) {
            return false;
        }
        final AudioTrackInfo audioTrackInfo = mQYVideoView.getAudioTruckInfo();
        if (audioTrackInfo != null) {
            final AudioAuth audioAuth = audioTrackInfo.getAudioAuth();
            return audioAuth != null && audioAuth.getVersion() == 1;
        }
        return false;
    }

    /**
     * Only in the prepared state, a priority of 1 or more, or a last user action of type 1, asks
     * for the pause.
     */
    private boolean isNeedPauseOnPrepared(RequestParam param) {
        if (mQYVideoView != null && ((BaseState) mQYVideoView.getCurrentState()).isOnPrepared()) {
            if (param.getPriority() >= 1) {
                return true;
            }
            if (mUserActionRepository.getLastAction().getType() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads only_play_audio from a track's extend info. A missing key, or text that is not a JSON
     * object, gives 0. Example: {"only_play_audio":1} gives 1.
     */
    private int getOnlyPlayAudioState(String onlyPlayAudio) {
        int state;
        try {
            JSONObject jsonObject = new JSONObject(onlyPlayAudio);
            state = jsonObject.optInt("only_play_audio", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            state = 0;
        }
        return state;
    }

    // 播放器对象



    private void performGetPreviewTip() {
        mGetPreviewTipTask = new PreviewTipRequest();
        mGetPreviewTipTask.setMaxRetriesAndTimeout(3, 10000);
        mCanceled = false;
        IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {

            @Override
            public void onSuccess(int requestId, Object serverObj) {
                if (mCanceled) return;
                if (mGetPreviewTipTask != null && serverObj != null && !"".equals(serverObj)) {
                    PlayerLog.log("PLAY_SDK_CONTENT_BUY", "VideoPlayerModel", "; request LannoNia content buy success.");
                    LannoNiaInfo lannoNiaInfo = PreviewTipRequest.parseTipInfo("" + serverObj);
                    showSolveViaTipsTicketCloud(lannoNiaInfo);
                }
            }

            @Override
            public void onFail(int requestId, Object obj) {
                if (mCanceled) return;
                PlayerLog.log("PLAY_SDK_CONTENT_BUY", "VideoPlayerModel", "; request LannoNia content buy fail. reason =", requestId);
            }
        };
        String tvId = getCurrentTvId();
        String officialAlbumId = PlayerInfoUtils.getCldOfficialId(getCurrentPlayerInfo());
        String getId = officialAlbumId;
        if (StringUtils.isEmpty(officialAlbumId)) {
            getId = tvId;
        }
        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext, mGetPreviewTipTask, callBack, getId);
    }

    /**
     * Records a start action and stops recording, then starts the view only when the presenter
     * gets audio focus; isChangingAudioMode is cleared either way.
     */
    private void performStart() {
        if (null != mUserActionRepository) {
            mUserActionRepository.record(StartAction.create());
            mUserActionRepository.setRecording(false);
        }
        if (mQYVideoView != null && mPresenter.requestAudioFocus()) {
            setMute(false);
            mQYVideoView.start();
            Logger2.d("VideoPlayerModel", "performStart");
        }
        isChangingAudioMode = false;
    }

    /**
     * Runs on a job-manager thread. The single player is reused: stop and reset come before the
     * new source, and a failure to set the source or prepare is logged.
     */
    private void playVipSound() {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    //开通VIP标准音
                    mediaPlayer.setDataSource("https://static.audio-cdn.example/tips/vip_tip.mp3");
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                } catch (Exception e) {
                    Logger2.e("VideoPlayerModel", "Failed to play buy VIP tip audio", e);
                }
            }
        }, "playBuyVipTipAudio");
    }

    /**
     * Clears the keep-screen-on flag set by keepScreenOn while the activity still exists.
     */
    private void stopScreenOn() {
        if (mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
            mActivityRef.get().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Pairs with registerReceiver in init.
     */
    private void unregisterReceivers() {
        if (mTrialListenReceiver != null) {
            QyContext.getAppContext().unregisterReceiver(mTrialListenReceiver);
        }
    }

    /**
     * -1 marks every skip time unset, so showSkipTips returns early until canSkipSlide fills them.
     */
    private void resetSkipData() {
        mSkipType = -1;
        mSkipHeadTime = -1;
        mSkipHeadStartTime = -1;
        mSkipTailTime = -1;
    }

    /**
     * From Android 13 on, the receiver is registered with RECEIVER_NOT_EXPORTED, so only
     * broadcasts from inside the app reach it; older versions use the two-argument call.
     */
    private void registerReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            QyContext.getAppContext().registerReceiver(mTrialListenReceiver, new IntentFilter("TRIAL_LISTEN_DATA"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            QyContext.getAppContext().registerReceiver(mTrialListenReceiver, new IntentFilter("TRIAL_LISTEN_DATA"));
        }
    }

    /**
     * Writes {"only_play_audio":1} when the view plays audio-only, and 0 otherwise, into the
     * passed track's extend info, and returns that same object. onAudioTrackChange reads the value
     * back through getOnlyPlayAudioState to see whether a switch changed between audio-only and
     * video. A null input returns null.
     */
    private AudioTrack setAudioTrackAudioModeType(AudioTrack audioTrack) {
        if (audioTrack == null) {
            return null;
        }
        AudioTrack clone = null;
        try {
            clone = audioTrack;
            JSONObject jsonObject = new JSONObject();
            try {
                if (isCurrentPlayAudioMode()) {
                    jsonObject.put("only_play_audio", 1);
                } else {
                    jsonObject.put("only_play_audio", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            clone.setExtendInfo(jsonObject.toString());
            Logger2.log("VideoPlayerModel", "AudioMode: ", "change language and dolby ,track = ", clone);
            return clone;
        } catch (Exception e) {
            if (Logger2.isDebugEnabled()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * When the presenter has isChangeToIQY set, applies PlayerState.progressMax as the speed and
     * clears the flag; an exception is only printed.
     */
    private void speedChange() {
        try {
            if (((VideoPlayerPresenter) mPresenter).isChangeToIQY) {
                mPresenter.changeVideoSpeed(PlayerState.progressMax);
                ((VideoPlayerPresenter) mPresenter).isChangeToIQY = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the current rate's name contains either the data-saving (省流) or the smooth (流畅) name,
     * switches to the last entry of the filtered rate list; no rate info does nothing.
     * onMovieStart calls it on each play.
     */
    private void rateChange() {
        if (getCurrentCodeRates() == null) {
            return;
        }
        String selectedRateName = RateNameUtils.getRateName(getCurrentCodeRates().getCurrentBitRate());

        if (selectedRateName.contains("省流") || selectedRateName.contains("流畅"))
            doChangeCodeRate(getCurrentCodeRates().getAllBitRates().get(getCurrentCodeRates().getAllBitRates().size() - 1));
    }

    /**
     * Stops and releases the tip sound player and drops it, so playVipSound builds a new one next
     * time; errors are logged.
     */
    private void resetMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            Logger2.e("VideoPlayerModel", "Failed to stop media player", e);
        }
    }

    /**
     * Rebuilds the episode mask on every call: the container is emptied, and a new view wired to
     * selectVoiceEpisode is shown.
     */
    private void showMaskLayerEpisode() {
        mMaskEpisodeParentView = (ViewGroup) mActivityRef.get().findViewById(ViewIds.mask_layer_episode_container);
        mMaskEpisodeParentView.removeAllViews();
        mMaskLayerEpisodeComponent = new MaskLayerEpisodeView(mActivityRef.get(), mMaskEpisodeParentView, (mediaFile, selectCount) -> {
            return selectVoiceEpisode(mediaFile, selectCount);
        });
        mMaskLayerEpisodeComponent.initView();
        mMaskLayerEpisodeComponent.show();
    }


    /**
     * Runs on each progress tick. It acts only when no tip shows (0) or when 14 is showing, the
     * value this method treats as its skip tip already on screen, and only after canSkipSlide
     * found head times. Skip times are in seconds and playTime is in ms.
     */
    private void showSkipTips(long playTime) {
        if (mPresenter.isBottomTipsShowing() != 0 && mPresenter.isBottomTipsShowing() != 14) {
            return;
        }
        if (mSkipHeadTime == -1 && mSkipHeadStartTime == -1) {
            return;
        }
        // On some devices the head tip ends 8 s early.
        int delay = DeviceFeatures.isSkipTipDelayDevice() ? 8 * 1000 : 0;
        // The head tip (0) applies when playTime is past bts, or bts is unset, and playTime plus
        // the delay is still before bt. Otherwise the tail tip (1) applies when et is set and
        // passed, and -1 applies in all other cases. Example with bts 5, bt 90, et 1300 and no
        // delay: 20000 ms gives 0, 95000 gives -1, and 1310000 gives 1. With the 8 s delay, 83000
        // already gives -1.
        final int type = (playTime / 1000 > mSkipHeadStartTime || mSkipHeadTime == -1) && (playTime + delay) / 1000 < mSkipHeadTime ? 0 : (mSkipTailTime == -1 || playTime / 1000 <= mSkipTailTime) ? -1 : 1;
        // When no tip is due, the skip tip is hidden if it shows.
        if (type == -1) {
            if (mPresenter.isBottomTipsShowing() == 14) {
                mPresenter.showBottomTips(null);
            }
            mSkipType = type;
            return;
        }
        // The same skip tip is already showing, so no new tip or pingback is sent.
        if (mPresenter.isBottomTipsShowing() == 14 && mSkipType == type && type != -1) {
            return;
        }
        mSkipType = type;
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setPlayMode(PlayerLauncher.getPlayMode()).setBlock(type == 0 ? "top_skip_tip" : "tail_skip_tip"));
        // bt for the head tip and et for the tail tip.
        final int skipTime = type == 0 ? mSkipHeadTime : mSkipTailTime;
        mPresenter.showBottomTips(new SkipTip() {
            @Override
            public String getDescription() {
                return "";
            }

            @Override
            public int getSkipTime() {
                return skipTime;
            }

            @Override
            public int getSkipType() {
                // Reads the field when called, not the value at the time the tip was built.
                return mSkipType;
            }

            @Override
            public long showDuration() {
                return 0;
            }
        });
    }

    /**
     * Shows a tip with hidden operations and duration -1, but only during trial listening, when
     * not speeding, and unless a logged-in user has valid VIP.
     */
    private void showAudioBottomTips() {
        if (!isInTrailListeningState()) {
            return;
        }
        if (isSpeeding() || (IVPassportWrapper.obtain(mActivityRef.get()).isLogin() && IVPassportWrapper.obtain(mActivityRef.get()).isValidVip())) {
            return;
        }
        OperationTip bottomTip = new OperationTip() {
            @Override
            public boolean isOperationHidden() {
                return true;
            }

            @Override
            public long showDuration() {
                return -1;
            }
        };
        if (mPresenter != null) {
            mPresenter.showBottomTips(bottomTip);
        }
    }

    /**
     * Picks the play's bit rate. A logged-out user gets 8. A logged-in user with a rate saved
     * before login or purchase gets that rate. A logged-in user without one, with no stored
     * default (-1) and valid VIP, gets 16, or 512 when the screen fit manager is enabled. In all
     * other cases the play data stays as it is. A saved rate is consumed even for a logged-out
     * user. Event 57 in onBusinessEvent stores a default, after which the 16 or 512 branch no
     * longer applies.
     */
    private PlayData updateBiterateInfo(PlayData playData) {
            PlayerRate selectedRate = changeUserStatusdRate(false);
            NetworkUtils2.isMobileNetwork(QyContext.getAppContext());
            PlatformChecker.isDolbySupported();
            // 默认码率，未设置时为-1
            int default_biterate = SharedPreferencesFactory.get(
                    QyContext.getAppContext(),
                    "USER_DATA_CURRENT_DATA_RATE_TYPE",
                    -1);
            Log.i("VideoPlayerModel", "updateBiterateInfo default :" + default_biterate);
            if (!passportWrapper.isLogin()) {
                playData = new PlayData.Builder()
                        .copyFrom(playData)
                        .bitRate(8)
                        .build();
            } else {
                if (selectedRate != null) {
                    playData = new PlayData.Builder()
                            .copyFrom(playData)
                            .bitRate(selectedRate.getRate())
                            .build();
                } else {
                    if (default_biterate == -1 && passportWrapper.isVipValid()) {
                        int default_rate = 16;
                        if (ScreenInchFitManager.getInstance().isFitEnabled())
                            default_rate = 512;
                        playData = new PlayData.Builder()
                                .copyFrom(playData)
                                .bitRate(default_rate)
                                .build();
                        return playData;
                    }
                }
            }
            return playData;
        }

    /**
     * Rebuilds and applies the player config only when the backstage flag differs from
     * supportAutoAudio; the background-play flag is set on every call.
     */
    private void updateAutoAudioPlay(boolean supportAutoAudio) {
        QYPlayerConfig playerConfig = mQYVideoView.getPlayerConfig();
        QYPlayerControlConfig controlConfig = playerConfig.getControlConfig();
        Log.d("VideoPlayerModel", " updateAutoAudioPlay supportAutoAudio " + supportAutoAudio
                + " isBackstagePlay4Unlive " + controlConfig.isBackstagePlay4Unlive());
        if (controlConfig.isBackstagePlay4Unlive() != supportAutoAudio) {
            QYPlayerControlConfig.Builder controlConfigBuilder = new QYPlayerControlConfig.Builder()
                    .copyFrom(controlConfig)
                    .backstagePlay4UnLive(supportAutoAudio);
            QYPlayerConfig.Builder playerConfigBuilder = new QYPlayerConfig.Builder().copyFrom(playerConfig);
            playerConfigBuilder.controlConfig(controlConfigBuilder.build());
            mQYVideoView.updatePlayerConfig(playerConfigBuilder.build());
        }
        mQYVideoView.setPlayBackground(supportAutoAudio);
    }

    /**
     * Changes the mask config only when an episode list exists and configureVideoView has given a
     * config, which it copies with the two flags.
     */
    private void updateMaskConfigure(boolean showEpisode, boolean speeding) {
        List<IVPlayerContract.IVPlayerMedia> mediaList = EpisodeDataHelper.getMediaList();
        if (mediaList != null && !mediaList.isEmpty() && mVideoViewConfig != null) {
            QYPelraVoLayerConfig maskLayerConfig = new QYPelraVoLayerConfig.Builder()
                    .copyFrom(mVideoViewConfig.getMaskLayerConfig())
                    .isShowEpisode(showEpisode)
                    .isSpeeding(speeding)
                    .build();
            if (null != mQYVideoView) {
                mQYVideoView.configureMaskLayer(maskLayerConfig);
            }
        }
    }

    private void updateStatistics2(String key, String value) {
        if (null != mQYVideoView) {
            mQYVideoView.updateStatistics2(key, value);
        }
    }

    /**
     * Stores the speed code (100 is 1x, per getPlaybackSpeed) in the status, so onMovieStart
     * reapplies it to later plays. In full-play mode a toast is shown and the method returns
     * before the presenter tip and the base onSpeedChanged. Otherwise a 2 s speed tip is shown and
     * the base is told.
     */
    @Override
    public void changePlaybackSpeed(int speedCode) {
        if (null != mQYVideoView) {
            mQYVideoView.changeVideoSpeed(speedCode);
            mVideoViewStatus.setPlaySpeed(speedCode);
        }

        if (PlayerLauncher.isFullPlayWj()) {
            ToastUtils2.showToastText(QyContext.getAppContext(), PlaybackSpeeds.speedChangeMessage(speedCode));
            return;
        }

        if (mPresenter != null) {
            mPresenter.onSpeedChanging(speedCode);
            SpeedTip speedTip = new SpeedTip() {
                @Override
                public long showDuration() {
                    return 2000;
                }

                @Override
                public int getCurrentSpeed() {
                    return speedCode;
                }
            };
            mPresenter.showBottomTips(speedTip);
        }
        super.onSpeedChanged(speedCode);
    }

    /**
     * Same speed change as changePlaybackSpeed but without a tip. The toast and early return apply
     * only when the app is in full-play mode but the caller says it is not.
     */
    @Override
    public void changeSpeedFromLongPress(int speed, boolean isFullPlayWj) {
        if (null != mQYVideoView) {
            mQYVideoView.changeVideoSpeed(speed);
            mVideoViewStatus.setPlaySpeed(speed);
        }
        if (PlayerLauncher.isFullPlayWj() && !isFullPlayWj) {
            ToastUtils2.showToastText(QyContext.getAppContext(), PlaybackSpeeds.speedChangeMessage(speed));
            return;
        }
        super.onSpeedChanged(speed);
    }

    /**
     * Sizes the video to the window. It uses the screen size by default, the window bounds on
     * Android 11 and later, and the strategy's display width on fold or multi-screen devices. Type
     * 101 scales both sides by 3/4 and type 100 by 1/2 with integer division, so 1920x1080 gives
     * 1440x810 or 960x540; other types keep full size. The third argument to the view is 1 in dev
     * mode and 2 otherwise.
     */
    @Override
    public void changePlaySize(int screenType) {
        try {
            mVideoViewStatus.setPlaySize(screenType);
            int videoWidth = ScreenUtils2.getScreenWidth(mActivityRef.get());
            int videoHeight = ScreenUtils2.getScreenHeight(mActivityRef.get());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Rect rect = mActivityRef.get().getWindowManager().getCurrentWindowMetrics().getBounds();
                videoWidth = rect.width();
                videoHeight = rect.height();
            }

            Log.i("VideoPlayerModel", "changePlaySize()_1 width: " + videoWidth + " height: " + videoHeight);
            if (DeviceFeatures.helper.isFoldScreen() || DeviceFeatures.isMultiScreen()) {
                videoWidth = ScreenStrategy.getInstance().getDisplayWidth();
            }

            Log.i("VideoPlayerModel", "changePlaySize()_2 width: " + videoWidth + " height: " + videoHeight);
            if (screenType == 101) {
                videoWidth = 3 * videoWidth / 4;
                videoHeight = 3 * videoHeight / 4;
            } else if (screenType == 100) {
                videoWidth /= 2;
                videoHeight /= 2;
            }

            Log.i("VideoPlayerModel", "changePlaySize() width: " + videoWidth + " height: " + videoHeight);
            mQYVideoView.doChangeVideoSize(videoWidth, videoHeight, BuildConfigUtils.isDevMode() ? 1 : 2, screenType);
            if (mPresenter != null) {
                mPresenter.onVideoViewSizeChanged(videoWidth, videoHeight, screenType);
            }
        } catch (Exception e) {
            if (Logger2.isDebugEnabled()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike switchAudioStream, passes the track on with no trial check and no only_play_audio
     * tag.
     */
    @Override
    public void changeAudioTrack(AudioTrack audioTrack) {
        if (null != mQYVideoView) {
            mQYVideoView.changeAudioTrack(audioTrack);
        }
    }

    @Override
    public void changeSubtitle(Subtitle subtitle) {
        if (null != mQYVideoView) {
            mQYVideoView.changeSubtitle(subtitle);
        }
    }

    @Override
    public void addViewBelowQYParentView(View childView) {
        if (null != mQYVideoView) {
            mQYVideoView.addViewBelowQYParentView(childView);
        }
    }

    @Override
    public void addViewBelowAdUI(View childView) {
        if (null != mQYVideoView) {
            mQYVideoView.addViewBelowAdUI(childView);
        }
    }

    /**
     * Stores the config even when it is null; the mask config is applied only when present.
     */
    @Override
    public void configureVideoView(VideoViewConfig config) {
        mVideoViewConfig = config;
        try {
            if (config != null && config.getMaskLayerConfig() != null) {
                mQYVideoView.configureMaskLayer(config.getMaskLayerConfig());
            }
        } catch (Exception e) {
            if (Logger2.isDebugEnabled()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Merges the launching intent's extend_info JSON into the play data's extend_info without
     * overwriting keys the play data already has. Example: play data {"a":1} and intent
     * {"a":2,"b":3} give {"a":1,"b":3}. Unparsable play data counts as an empty object, and
     * unparsable intent data leaves the play data as it was. A new PlayData is built only when a
     * key was added.
     */
    private PlayData updateExtendInfo(PlayData playData) {
        Activity activity = getActivity();
        Intent intent = null;
        if (activity != null) {
            intent = activity.getIntent();
        }
        String extendInfo = null;
        if (intent != null) {
            extendInfo = intent.getStringExtra("extend_info");
        }

        if (extendInfo != null && !TextUtils.isEmpty(extendInfo)) {
            String oldExtendInfo = playData.getExtend_info();
            JSONObject jsonObject;
            if (TextUtils.isEmpty(oldExtendInfo)) {
                jsonObject = new JSONObject();
            } else {
                try {
                    jsonObject = new JSONObject(oldExtendInfo);
                } catch (Exception e) {
                    jsonObject = new JSONObject();
                }
            }

            try {
                JSONObject activityExtendInfoJson = new JSONObject(extendInfo);

                int oldLength = jsonObject.length();
                Iterator<String> iterator = activityExtendInfoJson.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!jsonObject.has(key)) {
                        jsonObject.put(key, activityExtendInfoJson.get(key));
                    }
                }

                if (oldLength != jsonObject.length()) {
                    return new PlayData.Builder()
                            .copyFrom(playData).extend_info(jsonObject.toString())
                            .build();
                }
            } catch (Exception e) {
                if (Logger2.isDebugEnabled()) {
                    Log.e("VideoPlayerModel", "updateExtendInfo: ", e);
                }
            }
        }

        return playData;
    }

    /**
     * Reads data.p from the movie JSON into the skip fields: bt into mSkipHeadTime, bts into
     * mSkipHeadStartTime and et into mSkipTailTime, with missing keys read as 0. Returns false
     * when data or p is absent, or when both head values are -1. A parsing exception is logged and
     * true is returned. Example: p {"bt":90,"bts":5,"et":1300} gives 90, 5 and 1300 and returns
     * true.
     */
    @Override
    public boolean canSkipSlide() {
        try {
            JSONObject dataObject = new JSONObject(getMovieJson());
            if (dataObject.isNull("data")) {
                return false;
            }
            JSONObject pObj = (dataObject.has("data") && !dataObject.optJSONObject("data").isNull("p") ? dataObject.optJSONObject("data").optJSONObject("p") : null);
            if (pObj == null) {
                return false;
            }
            mSkipHeadTime = pObj.optInt("bt");
            mSkipHeadStartTime = pObj.optInt("bts");
            mSkipTailTime = pObj.optInt("et");
            Logger2.d("VideoPlayerModel", "canSkipSlide: bt-" + mSkipHeadTime + " bts-" + mSkipHeadStartTime + " et-" + mSkipTailTime);
            if (mSkipHeadStartTime == -1 && mSkipHeadTime == -1) {
                return false;
            }
        } catch (Exception e) {
            PlayerLog.info("VideoPlayerModel", e.getMessage());
        }
        return true;
    }

    @Override
    public void beginOutAudioAnim() {
        if (mPresenter != null) {
            mPresenter.removeAudioView();
        }
    }

    @Override
    public boolean audioModeIsChanging() {
        return isChangingAudioMode;
    }

    /**
     * With a target track and a current track of type 1, the view gets mode 1 for a type-1 target
     * and mode 2 for any other target; in the remaining cases only the track type is passed. No
     * track info or current track does nothing.
     */
    private void switchAudioOrVideoMode(AudioTrack dolbyAudioTrack, int audioTrackType) {
        if (getAudioTrackInfo() == null || getAudioTrackInfo().getCurrentAudioTrack() == null) {
            return;
        }
        int currentAudioType = getAudioTrackInfo().getCurrentAudioTrack().getType();
        boolean switchMode = false;
        if (currentAudioType == 0) {
            AudioTrack coreAudioTrack = getAudioTrackInfo().getCurrentAudioTrack();
            if (coreAudioTrack != null && coreAudioTrack.getType() == 1) {
                switchMode = true;
            }
        } else if (currentAudioType == 1) {
            switchMode = true;
        }
        if (switchMode && dolbyAudioTrack != null) {
            if (dolbyAudioTrack.getType() == 1) {
                mQYVideoView.switchAudioMode(audioTrackType, 1);
            } else {
                mQYVideoView.switchAudioMode(audioTrackType, 2);
            }
        } else {
            mQYVideoView.switchAudioMode(audioTrackType);
        }
    }

    @Override
    public void ISendFollowToMessage(ArcRequestBean arcRequestBean){

    }

    @Override
    public void ISendMessageToFollow(ArcRequestBean arcRequestBean){

    }

    /**
     * Factory for the view. It is called from initQYVideoView while the constructor runs, so an
     * override runs before a subclass's own fields are initialized.
     */
    protected QYVideoView createQYVideoView(Activity activity, final QYPlayerConfig playerConfig) {
        return new QYVideoView(activity, passportWrapper, playerConfig);
    }

    /**
     * Clears the stored size and speed after the base teardown.
     */
    @Override
    public void destroyVideoPlayer() {
        super.destroyVideoPlayer();
        mVideoViewStatus.reset();
    }

    /**
     * Marks the passed rate object with switch mode 1 before asking the view to change to it.
     */
    @Override
    public void doChangeCodeRate(PlayerRate bitRate) {
        if (mQYVideoView != null) {
            bitRate.setSwitchMode(1);
            mQYVideoView.changeBitRate(bitRate);
        }
    }

    /**
     * After the base, the presenter and the page listener have been told, updates mask layer 22
     * and starts the core library download. For cloud-ticket or cloud-performance scenes, the
     * preview tip is requested one second later on the main thread through the decor view; a
     * missing activity gives a caught NullPointerException.
     */
    @Override
    public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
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

            // 获取试看提示
            if (isElreLioScene()) {
                try {
                    mActivityRef.get().getWindow().getDecorView()
                            .postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    performGetPreviewTip();
                                }
                            }, 1000);
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * A play detail that can't be had (the server doesn't know the video) ends the play as an
     * error does: an error of the fetch's code, described by the player's message for that code,
     * is kept for the error layer to show and goes to the presenter and the page's listener.
     */
    @Override
    public void fetchCurrentPlayDetailFail(int code, String message) {
        super.fetchCurrentPlayDetailFail(code, message);
        PlayerError error = PlayerError.createCustomError(code,
                mQYVideoView.getErrorMsgByErrCode(String.valueOf(code), null));
        mQYVideoView.getMaskLayerDataSource().savePlayerErrorData(error);
        onError(error);
    }

    /**
     * Null once the activity has been collected.
     */
    @Override
    public Activity getActivity() {
        return mActivityRef.get();
    }

    @Override
    public View getAnchorAdTopLayer() {
        return mQiyiVideoView.getAnchorAdTopLayer();
    }

    @Override
    public AudioModeRepository getAudioModeRepository() {
        return mAudioModeRepository;
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        if (mQYVideoView != null) {
            return mQYVideoView.getAudioTruckInfo();
        }
        return null;
    }

    /**
     * Builds a new manager on each call, over the same two containers.
     */
    protected YueYinAnimationManager getYueYinAnimationManager() {
        return new YueYinAnimationManager((ViewGroup)mActivityRef.get().findViewById(ViewIds.animationContainer),
               (ViewGroup)mActivityRef.get().findViewById(ViewIds.animationOverlayContainer));
    }

    protected AudioVividAnimationManager getAudioVividAnimationManager() {
        return new AudioVividAnimationManager((ViewGroup)mActivityRef.get().findViewById(ViewIds.animationContainer),
               (ViewGroup)mActivityRef.get().findViewById(ViewIds.animationOverlayContainer));
    }

    /**
     * 0 without a view, which the trial checks read as no limit.
     */
    @Override
    public long getAudioVividWatchingEndTime() {
        if (null != mQYVideoView) {
            return mQYVideoView.getAudioVividTrialWatchingEndTime();
        }
         return 0;
    }

    @Override
    public long getBufferLength() {
        if (mQYVideoView != null) {
            return mQYVideoView.getBufferLength();
        }

        return 0;
    }

    @Override
    public BuyInfo getBuyInfo() {
        if (mBuyBizController == null) {
            return null;
        }
        return mBuyBizController.getBuyInfo();
    }

    @Override
    public CupidDataManager getCupidDataManager() {
        return mCupidDataManager;
    }

    @Override
    public String getCurrentAbumId() {
        if (getCurrentPlayerInfo() != null && getCurrentPlayerInfo().getAlbumInfo() != null) {
            return getCurrentPlayerInfo().getAlbumInfo().getId();
        }
        return null;
    }

    @Override
    public int getCurrentAudioMode() {
        if (mQYVideoView != null) {
            return mQYVideoView.getCurrentAudioMode();
        }
        return 0;
    }

    /**
     * Returns the view's rate info with some rates removed from its list. The list is copied into
     * this thread's scratch list. Rates 4 and 128 are dropped, and on restricted devices type-1
     * rates and rate 512 as well. If anything was dropped, setAllBitRates gets the list as read
     * and a filtered copy; a false result makes the loop read again, up to ten tries, after which
     * the info is returned as it stands. Example on a restricted device: [4, 8, 16, 128, 512]
     * becomes [8, 16].
     */
    @Override
    public BitRateInfo getCurrentCodeRates() {
        BitRateInfo bitRateInfo = mQYVideoView == null ?
                null : mQYVideoView.getCurrentCodeRates();
        if (bitRateInfo == null) {
            return null;
        }
        List<PlayerRate> list = playerRateLocal.get();
        if (list == null) {
            list = new ArrayList<>();
            playerRateLocal.set(list);
        }

        // 修改码率列表数据错误,最多重试10次
        for (int repeat = 0; repeat < 10; ++repeat) {
            try {
                List<PlayerRate> dataList = bitRateInfo.getAllBitRates();
                if (dataList != null && !dataList.isEmpty()) {
                    list.clear();
                    list.addAll(dataList);
                    int count = list.size();
                    // 删除画质为4、128的数据
                    // 满足设备条件时，删除 type == 1 或 rate == 512 的码率
                    for (Iterator<PlayerRate> iterator = list.iterator(); iterator.hasNext(); ) {
                        PlayerRate nextVolume = iterator.next();
                        if (nextVolume.getRate() == 4 || nextVolume.getRate() == 128) {
                            iterator.remove();
                        } else if ((DeviceFeatures.isDolbyRestricted() || DeviceFeatures.isSoundCardRestricted() ||
                                (DeviceFeatures.isVariantPlatform() && !DeviceFeatures.isVariantWithDolby())) &&
                                (nextVolume.getType() == 1 || nextVolume.getRate() == 512)) {
                            iterator.remove();
                        }
                    }
                    if (list.size() != count &&
                            !bitRateInfo.setAllBitRates(dataList, new ArrayList<>(list))) {
                        continue;
                    }
                }
                // Reached when nothing needed filtering, when the list was empty, or when
                // setAllBitRates accepted the copy.
                break;
            } finally {
                // Empties the scratch list after each attempt, retries included, so nothing
                // carries over.
                list.clear();
            }
        }

        return bitRateInfo;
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
    public int getCurrentMaskLayerType() {
        if (mQYVideoView != null) {
            return mQYVideoView.getCurrentMaskLayerType();
        }
        return 0;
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
        if (mQYVideoView != null) {
            return mQYVideoView.getCurrentPosition();
        }

        return 0;
    }

    @Override
    public long getCurrentPts() {
        return mQYVideoView.getCurrentPts();
    }


    @Override
    public IState getCurrentState() {
        if (mQYVideoView != null) {
            return mQYVideoView.getCurrentState();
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

    @Override
    public String getCurrentVideoTitle() {
        return super.getCurrentVideoTitle();
    }

    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        return mQYVideoView.getCurrentVideoWidthHeight();
    }

    @Override
    public long getDolbyTrialWatchingEndTime() {
        if (mQYVideoView != null) {
            return mQYVideoView.getDolbyTrialWatchingEndTime();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mQYVideoView != null) {
            return mQYVideoView.getDuration();
        }

        return 0;
    }

    /**
     * The view's identity hash, or 0 without a view.
     */
    @Override
    public int getHashcode() {
        if (mQYVideoView != null) {
            return mQYVideoView.hashCode();
        }

        return 0;
    }

    /**
     * Empty text without a view.
     */
    @Override
    public String getMovieJson() {
        if (mQYVideoView != null) {
            return mQYVideoView.getMovieJson();
        }
        return "";
    }

    @Override
    public NetWorkTipRepository getNetWorkTipRepository() {
        return mNetworkTipRepository;
    }

    /**
     * Returns null when there is no track info, no current track or an empty list. The logged
     * value shows whether the result is null.
     */
    @Override
    public AudioTrack getOneAudioTrack(boolean isGetDolbyAudioTrack) {
        AudioTrack audioTrack = null;
        try {
            AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
            AudioTrack currentAudioTrack = null;
            List<AudioTrack> audioTrackList = null;
            if (audioTrackInfo != null) {
                currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
                audioTrackList = audioTrackInfo.getAllAudioTracks();
                boolean isDownLoadVideo = PlayerInfoUtils.isDownLoadVideo(getCurrentPlayerInfo());
                if(currentAudioTrack != null && audioTrackList != null &&!audioTrackList.isEmpty()){
                    if (isGetDolbyAudioTrack){
                        // 获取杜比原声轨
                        audioTrack = AudioTrackUtils.getAudioTrack(audioTrackList, currentAudioTrack, -1, 1);
                    }else {
                        // 获取非杜比轨
                        audioTrack = AudioTrackUtils.getNotDolbyTrack(audioTrackList, currentAudioTrack, isCurrentPlayAudioMode(), isDownLoadVideo,-1);
                    }
                }
            }
            Logger2.logValue("audioTrack","get one audio track! audioTrackLanguage :", audioTrack == null);
            return audioTrack;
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
    public RequestParam getPauseRequestParam() {
        if (mUserActionRepository == null) {
            return null;
        }
        return mUserActionRepository.getRequestParam();
    }

    /**
     * 0 if the status lookup fails in a release build.
     */
    @Override
    public int getPlaySize() {
        try {
            return mVideoViewStatus.getPlaySize();
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public int getPlaybackSpeed() {
        try {
            return mVideoViewStatus.getPlaySpeed();
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

        return 100; // 默认为1倍速
    }

    @Override
    public QYPlayerConfig getPlayerConfig() {
        if (mQYVideoView != null) {
            return mQYVideoView.getPlayerConfig();
        }
        return null;
    }

    @Override
    public PlayerVoiceSDK getPlayerVoiceSDK() {
        return mPlayerVoiceSDK;
    }

    @Override
    public QYVideoInfo getQYVideoInfo() {
        try {
            if (mQYVideoView != null) {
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
    public QYVideoView getQYVideoView() {
        return mQYVideoView;
    }

    @Override
    public int getRenderHeight() {
        if (mQYVideoView != null) {
            return mQYVideoView.getSurfaceHeight();
        }
        return 0;
    }

    @Override
    public int getRenderWidth() {
        if (mQYVideoView != null) {
            return mQYVideoView.getSurfaceWidth();
        }
        return 0;
    }


    @Override
    public SubtitleInfo getSubtitleInfo() {
        if (mQYVideoView != null) {
            return mQYVideoView.getNullableSubtitleInfo();
        }

        return null;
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
    public ViewGroup getVideoViewAnchor() {
        if (mQYVideoView != null) {
            return mQYVideoView.getParentView();
        }
        return null;
    }

    @Override
    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        if (mQYVideoView != null) {
            return mQYVideoView.getVideoWaterMarkInfo();
        }
        return null;
    }


    @Override
    public long getYueyinTrialWatchingEndTime() {
        if (mQYVideoView != null) {
            return mQYVideoView.getYueYinTrialWatchingEndTime();
        }
        return 0;
    }


    /**
     * Type 27 also empties and releases the episode mask that showMaskLayerEpisode builds.
     */
    @Override
    public void hideMaskLayer(int type) {
        if(mQYVideoView != null){
            mQYVideoView.hidePelraVoLayer(type);
        }
        if (type == 27){
            if (mMaskEpisodeParentView != null) {
                mMaskEpisodeParentView.removeAllViews();
            }
            if (mMaskLayerEpisodeComponent != null) {
                mMaskLayerEpisodeComponent.release();
            }
        }
    }

    /**
     * Hides every mask layer and also clears the episode mask; onMovieStart and event 7 of
     * onBusinessEvent call it.
     */
    @Override
    public void hidePelraVoLayer() {
        Logger2.log("VideoPlayerModel", "hidePelraVoLayer");
        if (mQYVideoView != null) {
            mQYVideoView.hidePelraVoLayer();
        }
        if (mMaskEpisodeParentView != null) {
            mMaskEpisodeParentView.removeAllViews();
        }
        if (mMaskLayerEpisodeComponent != null) {
            mMaskLayerEpisodeComponent.release();
        }
    }

    @Override
    public void invite() {
    }

    @Override
    public String invokeQYPlayerCommand(int cmd, String params) {
        if (mQYVideoView != null) {
            return mQYVideoView.invokeQYPlayerCommand(cmd, params);
        }
        return "";
    }

    /**
     * True only for ad types 0, 2 and 4 in ad state 101, as stored by onPlayerCupidAdStateChange;
     * with no state stored yet, false.
     */
    @Override
    public boolean isAdShowing() {
        Log.i("VideoPlayerModel", "isAdShowing: " + mCupidAdState);
        if (mCupidAdState == null) {
            return false;
        }

        int adType = mCupidAdState.getAdType();
        if (adType != 0
                && adType != 2
                && adType != 4) {
            return false;
        }

        return mCupidAdState.getAdState() == 101;
    }

    @Override
    public boolean isArcModel() {
        return false;
    }

    /**
     * The repository's flag, set by onAudioTrackChange when a switch between audio-only and video
     * finishes; isCurrentPlayAudioMode asks the view instead.
     */
    @Override
    public boolean isAudioMode() {
        return mAudioModeRepository.isAudioMode();
    }

    /**
     * 非会员试听且处于试听结束前12秒内时返回 true
     */
    @Override
    public boolean isAudioVividEndChanging() {
        if (mQYVideoView != null) {
            long audioVividWatchingEndTime = mQYVideoView.getAudioVividTrialWatchingEndTime();
            if (audioVividWatchingEndTime < 0) {
                return false;
            }
            if (audioVividWatchingEndTime == 0 || IVPassportWrapper.obtain(getVideoViewAnchor()).isValidVip()) {
                return false;
            }
            // The 12 s window before the end: with an end of 300000 ms, positions from 288000 up
            // to 299999 give true.
            boolean b = (mQYVideoView.getCurrentPosition() < audioVividWatchingEndTime &&
                    mQYVideoView.getCurrentPosition() >= audioVividWatchingEndTime - 12000);
            return  b;
        }
        return false;
    }

    /**
     * False once past the end. Otherwise true when an end is set, the user is not VIP and the
     * current track is of type 6. The position must exceed the end, so a position exactly at the
     * end still counts as listening.
     */
    @Override
    public boolean isAudioVividOnTrialListening() {
        long endTime = getAudioVividWatchingEndTime();
        if (endTime != 0  && (getCurrentPosition() > endTime)) {
                return false;
        }
        return endTime != 0 && !IVPassportWrapper.obtain(getVideoViewAnchor()).isVip() && getCurrentAudioTrack() != null
                && getCurrentAudioTrack().getType() == 6;
    }

    /**
     * True from the end time on for a user without valid VIP; an end time of 0 or below means no
     * trial.
     */
    @Override
    public boolean isAudioVividTryEnd() {
        if (mQYVideoView != null) {
            long audioVividWatchingEndTime = mQYVideoView.getAudioVividTrialWatchingEndTime();
            if (audioVividWatchingEndTime < 0) {
                return false;
            }
            if (audioVividWatchingEndTime == 0 || IVPassportWrapper.obtain(getVideoViewAnchor()).isValidVip()) {
                return false;
            }
            return mQYVideoView.getCurrentPosition() >= audioVividWatchingEndTime;
        }
        return false;
    }

    /**
     * Needs both the platform check and the service's enabled flag.
     */
    @Override
    public boolean isCarSupportAudioVivid() {
        return PlatformChecker.isAudioVividSupported() && RalroVexService.getInstance().isAudioVividEnabled();
    }

    @Override
    public boolean isCarSupportDolby() {
        return PlatformChecker.isDolbySupported() && RalroVexService.getInstance().isOffline();
    }

    @Override
    public boolean isCarSupportYueYin() {
        return PlatformChecker.isYueyinSupported() && RalroVexService.getInstance().isSilent();

    }

    @Override
    public boolean isElreLioScene() {
        // fetchCurrentPlayDetailSuccess asks for the preview tip only in these scenes.
        boolean isElreLioScene = false;
        PlayerInfo playerInfo = getCurrentPlayerInfo();
        if (playerInfo != null) {
            PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
            if (videoInfo != null) {
                // 云影院演出或点播影片
                isElreLioScene = videoInfo.isCloudTicketFilm() ||
                        videoInfo.isCloudPerformance();
            }
        }
        return isElreLioScene;
    }

    /**
     * Asks the view, where audio mode 1 is audio-only playback; isAudioMode reads the repository
     * instead.
     */
    @Override
    public boolean isCurrentPlayAudioMode() {
        return (mQYVideoView != null && mQYVideoView.getCurrentAudioMode() == 1);
    }

    /**
     * 非会员并且听杜比时，在试听中
     */
    @Override
    public boolean isDolbyOnTrialListening() {
        // Example: with an end of 300000 ms, position 310000 gives false, and position 200000 on a
        // type-1 track with no VIP gives true. This check uses isVip, while the try-end checks use
        // isValidVip.
        long endTime = getDolbyTrialWatchingEndTime();
        if (endTime != 0  && (getCurrentPosition() > endTime)) {
            return false;
        }
        return endTime != 0 && !IVPassportWrapper.obtain(mActivityRef.get()).isVip() && getCurrentAudioTrack() != null
                && getCurrentAudioTrack().getType() == 1;
    }

    /**
     * True from 12 s before the end onward, including after it: with an end of 300000 ms, position
     * 288000 already gives true.
     */
    @Override
    public boolean isDolbyTrialListenTimeEnded() {
        long endTime = mQYVideoView.getDolbyTrialWatchingEndTime();
        IVPassportWrapper binder = IVPassportWrapper.obtain(mQiyiVideoView);

        return endTime > 0 && !binder.isValidVip() &&
                (mQYVideoView.getCurrentPosition() + 12000 >= endTime);
    }

    /**
     * True from the end time on for a user without valid VIP; an end time of 0 or below gives
     * false.
     */
    @Override
    public boolean isDolbyTryEnd() {
        if (mQYVideoView == null) {
            return false;
        }
        long endTime = mQYVideoView.getDolbyTrialWatchingEndTime();
        if (endTime < 0) {
            return false;
        }
        if (endTime != 0 && !IVPassportWrapper.obtain(mActivityRef.get()).isValidVip()
                && mQYVideoView.getCurrentPosition() >= endTime) {
            return true;
        }

        return false;
    }

    /**
     * True only in the 12 s before the end: with an end of 300000, position 295000 gives true and
     * 300000 gives false.
     */
    @Override
    public boolean isDolbyTryEndChanging() {
        if (mQYVideoView == null) {
            return false;
        }
        final long endTime = mQYVideoView.getDolbyTrialWatchingEndTime();
        if (endTime == 0) {
            return false;
        } else {
            final boolean isVip = IVPassportWrapper.obtain(mActivityRef.get()).isValidVip();
            final long pos = mQYVideoView.getCurrentPosition();
            return !isVip && pos < endTime && pos >= endTime - 12000;
        }
    }

    /**
     * 是否是试听状态
     *
     * @return true 试听
     */
    @Override
    public boolean isInTrailListeningState() {
        AudioTrackInfo iAudioTrackInfo = getAudioTrackInfo();
        if (iAudioTrackInfo == null) {
            return false;
        }

        AudioAuth auth = iAudioTrackInfo.getAudioAuth();
        if (auth == null) {
            return false;
        }

        // The trial length is auth.getTime() minutes: 5 gives 300000 ms, so positions below that
        // count as trial listening when the benefit check passes.
        return PlayerMemberBenefitTool.hasTrialListeningBenefit(passportWrapper, auth)
                && getCurrentPosition() < auth.getTime() * 60 * 1000;
    }

    @Override
    public boolean isInTrialWatchingState() {
        if (mQYVideoView != null) {
            return mQYVideoView.isInTrialWatchingState();
        } else {
            return false;
        }

    }

    @Override
    public boolean isMakerLayerShow() {
        return mQYVideoView.isMakerLayerShow();
    }

    @Override
    public boolean isMicroModel() {
        if (mQiyiVideoView != null && mQiyiVideoView.getVideoViewConfig() != null) {
            return mQiyiVideoView.getVideoViewConfig().isMicroMode;
        }
        return false;
    }

    /**
     * True when the last user play action carries action code 5.
     */
    @Override
    public boolean isNeedRequestPauseAds() {
        try {
            if (mUserActionRepository != null && mUserActionRepository.getUserPlayAction() != null) {
                if (mUserActionRepository.getUserPlayAction().getAction() == 5) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Valid for state types 5 through 10; no state gives false.
     */
    @Override
    public boolean isPlayerValid() {
        if (getCurrentState() != null) {
            if (getCurrentState().getStateType() >= 5
                    && getCurrentState().getStateType() < 11) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (mQYVideoView != null) {
            return mQYVideoView.isPlaying();
        } else {
            return false;
        }

    }

    /**
     * A missing config or control config fails inside the try, and release builds then return
     * false.
     */
    @Override
    public boolean isSkipSlide() {
        try {
            return getPlayerConfig().getControlConfig().isAutoSkipTitleAndTrailer();
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isSpeeding() {
        return mPresenter.isSpeeding();
    }

    /**
     * A device feature can turn audio mode off before the view is asked.
     */
    @Override
    public boolean isSurpportAudioMode() {
        if (DeviceFeatures.isAudioModeDisabled()) return false;
        if (mQYVideoView != null) {
            return mQYVideoView.isSurpportAudioMode();
        }
        return false;
    }

    @Override
    public boolean isTrailWatch() {
        return super.isTrailWatch();
    }

    @Override
    public boolean isYueYinOnTrialListening() {
        // True for a non-VIP user on a track of type 2 with sound channel 7, while an end is set
        // and not yet passed.
        long yueYinTrialWatchingEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
        if (yueYinTrialWatchingEndTime != 0 && getCurrentPosition() > yueYinTrialWatchingEndTime) {
            return false;
        }
        return yueYinTrialWatchingEndTime != 0 && !IVPassportWrapper.obtain(mActivityRef.get()).isVip()
                && getCurrentAudioTrack() != null
                && getCurrentAudioTrack().getType() == 2 && getCurrentAudioTrack().getSoundChannel() == 7;
    }

    @Override
    public boolean isYueYinTrialListenTimeEnded() {
        // Same 12 s lead as isDolbyTrialListenTimeEnded. The local passportWrapper is obtained
        // from the host view and hides the inherited field.
        long yueYinTrialWatchingEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
        IVPassportWrapper passportWrapper = IVPassportWrapper.obtain(mQiyiVideoView);
        if (yueYinTrialWatchingEndTime < 0) {
            return false;
        }
        if (yueYinTrialWatchingEndTime > 0 && !passportWrapper.isValidVip()
                && mQYVideoView.getCurrentPosition() + 12000 >= yueYinTrialWatchingEndTime) {
            return true;
        }
        return false;
    }

    /**
     * True from the end time on for a user without valid VIP.
     */
    @Override
    public boolean isYueYinTryEnd() {
        if (mQYVideoView == null) {
            return false;
        }

        long yueYinTrialWatchingEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
        if (yueYinTrialWatchingEndTime < 0) {
            return false;
        }

        if (yueYinTrialWatchingEndTime != 0 && !IVPassportWrapper.obtain(mActivityRef.get()).isValidVip()
                && (mQYVideoView.getCurrentPosition() >= yueYinTrialWatchingEndTime)) {
            return true;
        }

        return false;
    }

    /**
     * True only in the 12 s before the end, for a user without valid VIP.
     */
    @Override
    public boolean isYueYinTryEndChanging() {
        if (mQYVideoView == null) {
            return false;
        }

        long yueYinTrialWatchingEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
        if (yueYinTrialWatchingEndTime < 0) {
            return false;
        }

        if (yueYinTrialWatchingEndTime == 0) {
            return false;
        } else {
            boolean isVip = IVPassportWrapper.obtain(mActivityRef.get()).isValidVip();
            long pos = mQYVideoView.getCurrentPosition();
            return !isVip && pos < yueYinTrialWatchingEndTime && pos >= yueYinTrialWatchingEndTime - 12000;
        }
    }

    @Override
    public void onActivityCreate() {
    }

    /**
     * Clears the trial-end marker that rePlay reads, drops the passport callback and unregisters
     * the receiver registered in init. It then tears down the view, the episode mask and the tip
     * sound player.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        MMKV.defaultMMKV().putString("trial_listen_end_data", "");
        PlayerPassportBinder.getInstance().setCallback(null);
        unregisterReceivers();
        if (mQYVideoView != null) {
            mQYVideoView.onActivityDestroyed();
        }
        if (mMaskEpisodeParentView != null) {
            mMaskEpisodeParentView.removeAllViews();
        }
        if (mMaskLayerEpisodeComponent != null)
            mMaskLayerEpisodeComponent.release();
        resetMediaPlayer();

    }

    @Override
    public void onActivityFinish() {
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();

        if (mQYVideoView != null) {
            mQYVideoView.onActivityPaused();
        }

    }

    /**
     * The resume goes through start(RequestParam) with source 2, so a saved higher-priority pause
     * still wins. A stopped state (type 12 or higher) after the pay page was in front leads to a
     * replay; otherwise the view resumes unless a mask layer shows. Then a rate saved before login
     * or purchase is applied, and the screen is kept on.
     */
    @Override
    public void onActivityResume() {
        start(RequestParamFactory.createForSource(2));
        boolean resumePlayback = true;
        if (getCurrentState() != null && getCurrentState().getStateType() >= 12
                && needResumeReplay) {
            rePlay();
            resumePlayback = false;
        } else {
            resumePlayback = !isMakerLayerShow();
        }

        mQYVideoView.onActivityResumed(resumePlayback);
        // Used once, then cleared.
        needResumeReplay = false;
        changeUserStatusdRate(true);
        keepScreenOn();

    }

    @Override
    public void onActivityStart() {
        if (mQYVideoView != null) {
            mQYVideoView.onActivityStart();
        }
    }

    /**
     * Setting mCanceled makes a pending preview-tip reply be ignored; needResumeReplay records
     * whether the pay page is in front as the player stops.
     */
    @Override
    public void onActivityStop() {
        mQYVideoView.onActivityStop();
        stopScreenOn();
        mCanceled = true;
        needResumeReplay = needReplay();
        Logger2.log("VideoPlayerModel", "onActivityStop" + needResumeReplay);

    }

    @Override
    public void onAdDataSourceReady(QYAdDataSource dataSource) {
        try {
            Logger2.log("VideoPlayerModelbitStreamAD", "onAdDataSourceReady: ");
            if (mCupidDataManager != null && dataSource != null)
                mCupidDataManager.onAdDataSourceReady(dataSource);
            if (mVideoViewListener != null) {
                mVideoViewListener.onAdDataSourceReady(dataSource);
            }
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * Ad state 1 hides the loading mask and controls and tells the presenter; the page listener
     * hears of every state.
     */
    @Override
    public void onAdStateChange(int adState) {
        Log.i("VideoPlayerModel", "onAdStateChange is " + adState);
        try {
            if (mPresenter != null) {
                if (adState == 1) {
                    mPresenter.onRequestShowOrHideLoadingBeforePlay(false);
                    mPresenter.showOrHideControl(false);

                    mPresenter.onAdStateChange(adState);
                }
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onAdStateChange(adState);
            }

        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        }

    }

    /**
     * The presenter gets the event first, and when it handles it the page listener is not asked.
     * Returns true when either one handled it.
     */
    @Override
    public boolean onAdUIEvent(int event, PlayerCupidAdParams playerCupidAdParams) {
        try {
            if (mPresenter != null) {
                if (mPresenter.onAdUIEvent(event, playerCupidAdParams)) {
                    return true;
                }
            }
            if (mVideoViewListener != null) {
                if (mVideoViewListener.onAdUIEvent(event, playerCupidAdParams)) {
                    return true;
                }
            }
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onAppBackground() {
        Log.d("VideoPlayerModel", " onAppBackground " + getCurrentState() + "isSurpportAudioMode() " + isSurpportAudioMode());
    }

    /**
     * When video (not audio-only) is playing and the view does not support audio mode, the surface
     * is re-added and the play restarted through rePlay.
     */
    @Override
    public void onAppForeground() {
        Log.d("VideoPlayerModel", " onAppForeground " + getCurrentState() + " ChangingAudio " + isChangingAudioMode + " isSpeeding " + isSpeeding());
        if (isPlaying() && !isCurrentPlayAudioMode() && mQYVideoView != null && !isSurpportAudioMode()) {
            if (mQiyiVideoView != null)
                mQiyiVideoView.tryAddSurface();
            rePlay();
        }
    }

    /**
     * Tells three kinds of switch apart. If the only_play_audio values of the two tracks differ,
     * it is a switch between audio-only and video playback. If not, and the languages differ, it
     * is a language change. Otherwise it is a sound-effect change whose tip depends on
     * getBottomTipsShowType (3, 2 or 4). Each kind shows its tip or mask both while changing and
     * once finished.
     */
    @Override
    public void onAudioTrackChange(final boolean isChangedFinish, final AudioTrack audioFrom, final AudioTrack audioTo) {
        super.onAudioTrackChange(isChangedFinish, audioFrom, audioTo);

        Log.i("VideoPlayerModel", "onAudioTrackChange:finish?" + isChangedFinish + '\n'
                + "from:" + audioFrom.toString() + '\n'
                + "to:" + audioTo.toString());
        try {
            if (mVideoViewListener != null) {
                mVideoViewListener.onAudioTrackChange(isChangedFinish, audioFrom, audioTo);
            }
            Logger2.verbose("dolby", "onAudioTrackChange");
            // This value was written by setAudioTrackAudioModeType when the switch was requested.
            int from = getOnlyPlayAudioState(audioFrom.getExtendInfo());
            int to;
            if (isChangedFinish) {
                // 切换结束时目标音轨的 ExtendInfo 为空则取当前音轨的
                if (TextUtils.isEmpty(audioTo.getExtendInfo())) {
                    to = getOnlyPlayAudioState(getCurrentAudioTrack().getExtendInfo());
                } else {
                    to = getOnlyPlayAudioState(audioTo.getExtendInfo());
                }
            } else {
                to = getOnlyPlayAudioState(audioTo.getExtendInfo());
            }

            // The page listener has already been told; without a presenter nothing else happens.
            if (mPresenter == null) {
                return;
            }
            if (from != to) {

                // Only 0 to 1 counts as entering audio-only playback; any other difference counts
                // as leaving it.
                final boolean toAudio = from == 0 && to == 1;
                isChangingAudioMode = true;
                // Once finished, the repository's mode is set, ads 32, 17 and 21 are hidden for
                // audio and shown for video, and mask 21 is hidden. While changing, the controls
                // are shown.
                if (isChangedFinish) {
                    mAudioModeRepository.setAudioMode(toAudio);
                    isChangingAudioMode = false;
                    sendAudioPb();
                    if (mQYVideoView != null) {
                        mQYVideoView.showOrHideAdView(32, !toAudio);
                        mQYVideoView.showOrHideAdView(17, !toAudio);
                        mQYVideoView.showOrHideAdView(21, !toAudio);
                    }
                    mAudioModeRepository.setChanging(false);
                    mPresenter.showMaskLayer(21, false);
                } else {
                    mPresenter.showOrHideControl(true);
                }
                mPresenter.onAudioTrackChange(isChangedFinish, audioFrom, audioTo);
                if (mDanmakuView != null) {
                    mDanmakuView.setVisibility(toAudio ? View.GONE : View.VISIBLE);
                }
                // Returns so that no language or effect tip follows a mode switch.
                return;
            }

            // A finished language change updates the tip for mShowSoundTipDelay ms; one still in
            // progress shows it with duration -1.
            if (audioFrom.getLanguage() != audioTo.getLanguage()) {
                final int language = audioTo.getLanguage();
                LanguageTip languageTip = new LanguageTip() {
                    @Override
                    public boolean isLanguageChanging() {
                        return !isChangedFinish;
                    }

                    @Override
                    public int getLanguageType() {
                        return language;
                    }

                    @Override
                    public String getDescription() {
                        return audioTo.getLanguageDescription();
                    }

                    @Override
                    public long showDuration() {
                        return isChangedFinish ? mShowSoundTipDelay : -1;
                    }
                };

                if (isChangedFinish) {
                    mPresenter.updateBottomTips(languageTip);
                } else {
                    mPresenter.showBottomTips(languageTip);
                }
            } else {//声道切换
                // After a finished effect change during trial watching, tryShowSolveViaTips runs
                // once the sound tip's display time plus 300 ms has passed; errors here are
                // swallowed.
                if (isChangedFinish) {
                    sendAudioPb();
                    try {
                        if (isTrailWatch()) {
                            mActivityRef.get().getWindow().getDecorView()
                                    .postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tryShowSolveViaTips();
                                        }
                                    }, mShowSoundTipDelay + 300);
                        }
                    } catch (Exception e) {
                    }
                }
                // Show type 3 carries both track types. When a switch finishes on a type-1 track,
                // a manual switch makes that effect the only last-open one, and the animation is
                // shown with AudioTrackUtils.isSupportAtmos.
                if (AudioTrackUtil.getBottomTipsShowType(audioFrom, audioTo) == 3) {
                    final int fromType = audioFrom.getType();
                    final int toType = audioTo.getType();
                    final long dolbyTrialWatchEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();

                    DolbyTip dolbyTip = new DolbyTip() {
                        @Override
                        public boolean isAtoms() {
                            return AudioTrackUtils.isSupportAtmos(getAudioTrackInfo());
                        }

                        @Override
                        public boolean isDolbyChanging() {
                            return !isChangedFinish;
                        }

                        @Override
                        public int getFromType() {
                            return fromType;
                        }

                        @Override
                        public int getToType() {
                            return toType;
                        }

                        @Override
                        public long getDolbyTrialWatchingEndTime() {
                            return dolbyTrialWatchEndTime;
                        }

                        @Override
                        public long showDuration() {
                            return mShowSoundTipDelay;
                        }
                    };
                    if (isChangedFinish) {
                        Logger2.verbose("dolby", "onAudioTrackChange change DONE show bottom tips");
                        mPresenter.showBottomTips(dolbyTip);
                        //只有用户手动切换时才保存偏好
                        if (audioTo.getType() == 1) {
                            if (switchAudioStreamIsManual) {
                                org.velreren.speaker.SpeakerPreferences.setDolbyLastOpen(mActivityRef.get(), true);
                                org.velreren.speaker.SpeakerPreferences.setYueyinLastOpen(mActivityRef.get(), false);
                                org.velreren.speaker.SpeakerPreferences.setAudioVividLastOpen(mActivityRef.get(), false);
                                switchAudioStreamIsManual = false;
                            }

                            boolean isAtomos = AudioTrackUtils.isSupportAtmos(mQYVideoView.getAudioTruckInfo());
                            initDolbyVisionAnimationManager(getCurrentCodeRates().getCurrentBitRate()).showDolby(isAtomos, false);
                            isDolbyOrYueYinShowed = true;

                        } else if (switchAudioStreamIsManual) {
                            // A manual switch away from type 1 clears only that preference.
                            org.velreren.speaker.SpeakerPreferences.setDolbyLastOpen(mActivityRef.get(), false);
                            switchAudioStreamIsManual = false;
                        }
                    }
                } else if (AudioTrackUtil.getBottomTipsShowType(audioFrom, audioTo) == 2) {
                    final int fromType = audioFrom.getSoundChannel();
                    final int toType = audioTo.getSoundChannel();
                    final long dolbyTrialWatchEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();

                    YueyinTip yueyinTip = new YueyinTip() {
                        @Override
                        public boolean isYueyinChanging() {
                            return !isChangedFinish;
                        }

                        @Override
                        public int getFromSoundChannel() {
                            return fromType;
                        }

                        @Override
                        public int getToSoundChannel() {
                            return toType;
                        }

                        @Override
                        public long getYueyinTrialWatchingEndTime() {
                            return dolbyTrialWatchEndTime;
                        }

                        @Override
                        public long showDuration() {
                            return isChangedFinish ? mShowSoundTipDelay : -1;
                        }
                    };
                    if (isChangedFinish) {
                        mPresenter.showBottomTips(yueyinTip);
                        //只有用户手动切换时才保存偏好
                        if (audioTo.getSoundChannel() == 7) {
                            getYueYinAnimationManager().play();
                            if (switchAudioStreamIsManual) {
                                org.velreren.speaker.SpeakerPreferences.setYueyinLastOpen(mActivityRef.get(), true);
                                org.velreren.speaker.SpeakerPreferences.setDolbyLastOpen(mActivityRef.get(), false);
                                org.velreren.speaker.SpeakerPreferences.setAudioVividLastOpen(mActivityRef.get(), false);
                                switchAudioStreamIsManual = false;
                            }
                            isDolbyOrYueYinShowed = true;
                        } else if (switchAudioStreamIsManual) {
                            org.velreren.speaker.SpeakerPreferences.setYueyinLastOpen(mActivityRef.get(), false);
                            switchAudioStreamIsManual = false;
                        }
                    }
                } else if (AudioTrackUtil.getBottomTipsShowType(audioFrom, audioTo) == 4) {

                    VividChannelTip vividChannelTip = new VividChannelTip() {
                        @Override
                        public long getVividTrialWatchingEndTime() {
                            return getAudioVividWatchingEndTime();
                        }

                        @Override
                        public boolean isVividChanging() {
                            return !isChangedFinish;
                        }

                        @Override
                        public int getFromSoundChannel() {
                            return audioFrom.getSoundChannel();
                        }

                        @Override
                        public int getToSoundChannel() {
                            return audioTo.getSoundChannel();
                        }

                        @Override
                        public long showDuration() {
                            return isChangedFinish ? mShowSoundTipDelay : -1;
                        }
                    };
                    if (isChangedFinish) {
                        Logger2.verbose("vivid", "onAudioTrackChange change DONE show bottom tips");
                        mPresenter.showBottomTips(vividChannelTip);
                        //只有用户手动切换时才保存偏好
                        if (switchAudioStreamIsManual) {
                            org.velreren.speaker.SpeakerPreferences.setDolbyLastOpen(mActivityRef.get(), false);
                            org.velreren.speaker.SpeakerPreferences.setYueyinLastOpen(mActivityRef.get(), false);
                            org.velreren.speaker.SpeakerPreferences.setAudioVividLastOpen(mActivityRef.get(), audioTo.getType() == 6);
                            switchAudioStreamIsManual = false;
                        }
                        if (audioTo.getType() == 6) {
                            getAudioVividAnimationManager().play();
                        }
                        isDolbyOrYueYinShowed = true;
                    }
                }
            }
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * Runs on each progress tick. In audio-only playback at the trial-listening end, without VIP
     * audio benefit or an unlock, mask 25 is shown and a pause is requested with a RequestParam
     * built from 4096. At the paid-audio buy point in audio mode, playback stops and mask 25 is
     * shown over the presenter view's overlay anchor. The page listener, the data center index,
     * danmaku and the skip tips follow; exceptions are printed.
     */
    @Override
    public void onProgressChanged(long position) {
        try {
            if (mPresenter != null) {
                mPresenter.onProgressChanged(position);
                if (mPresenter.isOnTrialListeningEnd((int) position) && !hasVipAudioBenefit() && isCurrentPlayAudioMode() && !mAudioModeRepository.isAudioUnlocked()) {
                    mPresenter.showMaskLayer(25, true);
                    pause(new RequestParam(4096));
                }

                // 付费音频到达购买点位时停止播放
                if (isAudioVipBuy(position) && isAudioMode()) {
                    Logger2.info("VideoPlayerModel", "vip " + passportWrapper.isVipValid() + " position " + getCurrentPosition() + " isAudioMode " + isAudioMode() + " isSpeeding " + isPlaying());
                    stopPlayback(false);
                    showPelraVoLayer(25
                            , ((IVideoPlayerContract.IView) mPresenter.getView()).getAnchorMaskLayerOverlying()
                            , true);
                }
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onProgressChanged(position);
            }
            SpeakerPlayerDataCenter.getInstance().setPlayerIndex((int) position);
            IDanmaku danmaku = getDanmaku();
            if (danmaku != null) {
                danmaku.onProgressChanged(position);
            }
            showSkipTips(position);
        } catch (Exception e) {
            Logger2.isDebug();
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepareMovie(long duration) {
        super.onPrepareMovie(duration);
        Logger2.debug("VideoPlayerModel", "onPrepareMovie");
    }

    /**
     * A cannotPlayEposide message sends a live authorization request. The aid is the album id, or
     * the video id for UGC_TYPE and PPC_TYPE lives. On a reply, mask 21 is hidden. A valid code
     * continues through onSolveViaCompletion, eposideNotBegin opens a dialog whose button finishes
     * the activity, and other failures show mask 7. A failed request does nothing. The page
     * listener hears every message.
     */
    @Override
    public void onEpisodeMessage(int code, String msg) {
        try {
            super.onEpisodeMessage(code, msg);
            EPGLiveData liveData = new EPGLiveDataParser().parse(msg);
            if ("cannotPlayEposide".equals(liveData.getMsgType())) {
                RequestParams request = new RequestParams();
                IPlayerRequestCallBack callback = new IPlayerRequestCallBack() {
                    @Override
                    public void onSuccess(int requestCode, Object msg) {
                        String result = "";
                        // A reply that is not a String becomes an empty string, which fails to
                        // parse and is logged.
                        if (msg instanceof String) {
                            result = (String) msg;
                        }
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.optString("code", "");
                            Logger2.info("liveauth", "live video auth callback : " + object.toString());
                            if (mPresenter != null) {
                                mPresenter.showMaskLayer(21, false);
                            }
                            if (AuthUrlRequest.isValidCode(code)) {
                                if (mQYVideoView != null) {
                                    mQYVideoView.onSolveViaCompletion();
                                }
                            } else {
                                if ("eposideNotBegin".equals(liveData.getFailType())) {
                                    new ConfirmDialog.Builder().setMessage("直播间未开放").setNegativeText("我知道了").setNegativeListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (mActivityRef.get() != null) {
                                                mActivityRef.get().finish();
                                            }
                                        }
                                    }).build(mActivityRef.get()).show();
                                } else {
                                    if (null != mPresenter) {
                                        mPresenter.showMaskLayer(7, true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Logger2.error("JSONException", e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int requestCode, Object msg) {
                    }
                };
                String type = PlayerInfoUtils.getLiveType(getCurrentPlayerInfo());
                if (!"UGC_TYPE".equals(type) && !"PPC_TYPE".equals(type)) {
                    request.setAid(PlayerInfoUtils.getAlbumId(getCurrentPlayerInfo()));
                } else {
                    request.setAid(PlayerInfoUtils.getTvId(getCurrentPlayerInfo()));
                }
                mVideoAuthenticationRepository.sendRequest(mActivityRef.get().getApplicationContext(), request, callback);
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onEpisodeMessage(code, msg);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInitFinish() {
        if (mPresenter != null) {
            mPresenter.onInitFinish();
        }
    }

    @Override
    public void onPreviousVideoCompletion() {
        if (mPresenter != null) {
            mPresenter.onPreviousVideoCompletion();
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onPreviousVideoCompletion();
        }
    }

    /**
     * endtp is set before the base completion: "4" when a next media exists, "11" otherwise. In
     * auto-play mode it is set to "11", the view is stopped and cleared, and the data center's
     * play data stored by doPlay is played again; in that case the page listener is not told.
     */
    @Override
    public void onCompletion() {
        if (EpisodeDataHelper.getNextMedia() != null) {
            updateStatistics2("endtp", "4");
        } else {
            updateStatistics2("endtp", "11");
        }
        super.onCompletion();
        if (GlobalPlayerState.INSTANCE.getEnabled()) {
            updateStatistics2("endtp", "11");
            stopPlayback(true);
            doPlay(SpeakerPlayerDataCenter.getInstance().getPlayData());
        } else if (mVideoViewListener != null) {
            mVideoViewListener.onCompletion();
        }
    }

    @Override
    public void onError(PlayerError playerError) {
        if (mPresenter != null) {
            mPresenter.onError(playerError);
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onError(playerError);
        }
    }

    @Override
    public void onErrorV2(PlayerErrorV2 playerErrorV2) {
        if (mPresenter != null) {
            mPresenter.onErrorV2(playerErrorV2);
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onErrorV2(playerErrorV2);
        }
    }

    /**
     * Clears ad data before the next video is prepared.
     */
    @Override
    public void onNextVideoPrepareStart() {
        try {
            if (mCupidDataManager != null) {
                mCupidDataManager.clear();
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onNextVideoPrepareStart();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs at the start of each play. Masks are hidden and the manual-pause flag cleared before
     * the base call, whose exceptions are only printed. Inside the try, the paused-audio extra is
     * honoured, the UI follows the view's audio mode, the rate and speed hooks run, ads are hidden
     * in audio-only playback and the first effect animation is shown. After the try, the audio
     * pingback goes out, the listener hears onMovieStartEnd, and positive trial end times are
     * stored in TrialTimeLimits.
     */
    @Override
    public void onMovieStart() {
        hidePelraVoLayer();
        TimerUtil.INSTANCE.logElapsed("PlayerActivity onMovieStart");
        Logger2.debug("VideoPlayerModel", "onMovieStart");
        AudioPlayRepository.obtain().setManualPause(false);
        try {
            super.onMovieStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Log.i("VideoPlayerModel", "onMovieStart() started");
            checkIfNeedPause();
            isChangingAudioMode = false;
            boolean isAudio = isCurrentPlayAudioMode();
            // When not speeding and the view's audio-only state differs from the repository flag,
            // the UI is switched to match the view.
            if (!isSpeeding() && isAudio != isAudioMode()) {
                Log.i("VideoPlayerModel", "onMovieStart() isAudio !=isAudioMode");
                setAudioMode(isAudio);
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onMovieStart();
            }
            SpeakerPlayerDataCenter.getInstance().setPlayerInfo(mQYVideoView.getNullablePlayerInfo());
            SpeakerPlayerDataCenter.getInstance().setPriority((int) mQYVideoView.getDuration());
            rateChange();
            speedChange();
            if (isAudio) {
                if (null != mQYVideoView) {
                    mQYVideoView.showOrHideAdView(32, false);
                    mQYVideoView.showOrHideAdView(17, false);
                    mQYVideoView.showOrHideAdView(21, false);
                }
            }
            mAudioModeRepository.saveAudioMode(isAudio);
            if (mPresenter != null) {
                mPresenter.onStartMovie();
            }
            // Runs only until the first animation has run in this model. A type-1 track gets the
            // vision animation with the HDR flag, and channel 7 or type 6 get placeholders; each
            // makes its effect the only last-open one.
            if (!isDolbyOrYueYinShowed) {
                AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
                if (audioTrackInfo != null) {
                    SpeakerLog.debug("VideoPlayerModel", "onMovieStart: type: " + audioTrackInfo.getCurrentAudioTrack().getType() + " channel: " + audioTrackInfo.getCurrentAudioTrack().getSoundChannel());
                    if (audioTrackInfo.getCurrentAudioTrack().getType() == 1) {
                        SpeakerLog.debug("VideoPlayerModel", "onMovieStart: 杜比");
                        boolean isSupportAtmos = AudioTrackUtils.isSupportAtmos(mQYVideoView.getAudioTruckInfo());
                        initDolbyVisionAnimationManager(getCurrentCodeRates().getCurrentBitRate())
                                .showDolby(isSupportAtmos, RateNameUtils.isHdr(getCurrentCodeRates().getCurrentBitRate()));
                        isDolbyOrYueYinShowed = true;
                        SpeakerPreferences.setDolbyLastOpen(mActivityRef.get(), true);
                        SpeakerPreferences.setYueyinLastOpen(mActivityRef.get(), false);
                        SpeakerPreferences.setAudioVividLastOpen(mActivityRef.get(), false);
                    } else if (audioTrackInfo.getCurrentAudioTrack().getSoundChannel() == 7) {
                        SpeakerLog.debug("VideoPlayerModel", "onMovieStart: 乐音");
                        SpeakerPreferences.setYueyinLastOpen(mActivityRef.get(), true);
                        SpeakerPreferences.setDolbyLastOpen(mActivityRef.get(), false);
                        SpeakerPreferences.setAudioVividLastOpen(mActivityRef.get(), false);
                        getYueYinAnimationManager().showPlaceholder();
                        isDolbyOrYueYinShowed = true;
                    } else if (audioTrackInfo.getCurrentAudioTrack().getType() == 6) {
                        SpeakerLog.debug("VideoPlayerModel", "onMovieStart: 臻彩声");
                        SpeakerPreferences.setYueyinLastOpen(mActivityRef.get(), false);
                        SpeakerPreferences.setDolbyLastOpen(mActivityRef.get(), false);
                        SpeakerPreferences.setAudioVividLastOpen(mActivityRef.get(), true);
                        getAudioVividAnimationManager().showPlaceholder();
                        isDolbyOrYueYinShowed = true;
                    }
                }
            }
            if (mQYVideoView != null) {
                // Reapplies the speed kept in mVideoViewStatus, so a chosen speed carries over to
                // a new play.
                mQYVideoView.changeVideoSpeed(getPlaybackSpeed());
                mVideoViewStatus.setPlaySpeed(getPlaybackSpeed());
            }

            dataShare();

            // Background play follows speaker availability on each play.
            updateAutoAudioPlay(PlayerStarter.isSpeakerAvailable());
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        sendAudioPb();
        if (mVideoViewListener != null) {
            mVideoViewListener.onMovieStartEnd();
        }

        //每次播放时设置试看结束时间

        if (getDolbyTrialWatchingEndTime() > 0) {
            TrialTimeLimits.setDolbyEndTime(getDolbyTrialWatchingEndTime());
        }
        if (getYueyinTrialWatchingEndTime() > 0) {
            TrialTimeLimits.setYueyinEndTime(getYueyinTrialWatchingEndTime());
        }
        if (getAudioVividWatchingEndTime() > 0) {
            TrialTimeLimits.setAudioVividEndTime(getAudioVividWatchingEndTime());
        }
    }


    /**
     * Ends the launch timer, informs the presenter and the listener, and honours the paused-audio
     * extra. With the tiny flag on, a logged-in user gets the auto rate switch, and a logged-out
     * user has the flag cleared. Volume mode 1 first sets the device volume to 100; the player
     * then gets the device volume on both channels.
     */
    @Override
    public void onPrepared() {
        TimerUtil.INSTANCE.logElapsed("PlayerActivity onPrepared");
        LaunchTimer.getInstance().logLaunchEnd();
        if (mPresenter != null) {
            mPresenter.onPrepared();
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onPrepared();
        }
        checkIfNeedPause();

        if (PlayerLauncher.isTinyEnabled()) {
            if (PassportHelper.isLoggedIn()) {
                RateClickUtil.switchAutoRate(this, true, false);
            } else {
                PlayerLauncher.setTinyEnabled(false);
            }
        }

        //音量模式为1时手动设置音量
        if (VolumeManager.getVolumeMode() == 1) {
            PlayTools.setVolume(100);
        }
        int deviceVolume = PlayTools.getVolume();
        mQYVideoView.setVolume(deviceVolume, deviceVolume);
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
            } else {
                e.printStackTrace();
            }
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
            AutoCockpitPresenter.getInstance().onPause();
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stall bookkeeping counts only buffering not caused by a seek, and only while rate info
     * exists. A stall within 60 s of a recorded one resets mLastBufferTime to 0, and any other
     * stall records the current time. Example: stalls at 0 s, 30 s and 50 s give the time, then 0,
     * then the time again.
     */
    @Override
    public void onBufferingUpdate(boolean buffering) {
        if (mPresenter != null) {
            mPresenter.onBufferingUpdate(buffering);
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onBufferingUpdate(buffering);
        }

        if (buffering && !isBufferCauseByUser && mQYVideoView.getCurrentCodeRates() != null) {
            if (mLastBufferTime > 0 && System.currentTimeMillis() - mLastBufferTime <= 60000) {
                mLastBufferTime = 0;
            } else {
                mLastBufferTime = System.currentTimeMillis();
            }
        }

        if (!buffering) {
            isBufferCauseByUser = false;
        }
    }

    /**
     * Event 6 sets a default observer on the view's session. Event 7 resumes the session, passes
     * the movie JSON to the passport wrapper and hides mask layers 100 ms later, or 250 ms on
     * low-end devices. Event 57 stores the current rate as the default and shows a 2 s rate tip
     * from rate -1 to the current one. Other events are ignored.
     */
    @Override
    public void onBusinessEvent(int eventType, String params) {
        switch (eventType) {
            case 6:
                PlayerController controller = MediaSessionFactory.getInstance().createSessionForView(mQiyiVideoView);
                if (null != controller) {
                    controller.setObserver(new DefaultPlayerObserver());
                }
                break;
            case 7:
                PlayerController playerController = MediaSessionFactory.getInstance().createSessionForView(mQiyiVideoView);
                if (playerController != null) {
                    playerController.onResume();
                }
                Logger2.info("VideoPlayerModel", "EVENT_TYPE_VIDEO_RENDERING_START");
                passportWrapper.tryUpdateMovieJson(getMovieJson());
                try {
                    mActivityRef.get().getWindow().getDecorView().postDelayed(this::hidePelraVoLayer, DeviceFeatures.isLowEndDevice() ? 250 : 100);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case 57
                    :
                //先保存当前码率，再显示底部提示
                if (null != mPresenter) {
                    // Same key that updateBiterateInfo reads; once it is set, the VIP default of
                    // 16 or 512 no longer applies.
                    SharedPreferencesFactory.set(QyContext.getAppContext(), "USER_DATA_CURRENT_DATA_RATE_TYPE", getCurrentCodeRates().getCurrentBitRate().getRate());
                    mPresenter.showBottomTips(new RateTip() {
                        @Override
                        public int getRateType() {
                            return 0;
                        }

                        @Override
                        public void setRateType(int rateType) {

                        }

                        @Override
                        public boolean isRateChanging() {
                            return false;
                        }

                        @Override
                        public long showDuration() {
                            return 2000;
                        }

                        @Override
                        public String getCodeRateName() {
                            return "";
                        }

                        @Override
                        public PlayerRate getTargetRate() {
                            return getCurrentCodeRates().getCurrentBitRate();
                        }

                        @Override
                        public PlayerRate getFromRate() {
                            return new PlayerRate(-1);
                        }
                    });
                }
        }
    }

    /**
     * Reports a failed effect switch only when the mode stayed the same and the show type is 3.
     * The changing flag and mask 21 are cleared for any failure.
     */
    @Override
    public void onAudioTrackChangeFail(int trackType, AudioTrack fromAudioTrack, AudioTrack destAudioTrack) {
        super.onAudioTrackChangeFail(trackType, fromAudioTrack, destAudioTrack);
        Log.i("VideoPlayerModel", "onAudioTrackChangeFail:\nfrom:" + fromAudioTrack.toString() + "\nto:" + destAudioTrack.toString());
        if (getOnlyPlayAudioState(fromAudioTrack.getExtendInfo()) == getOnlyPlayAudioState(destAudioTrack.getExtendInfo())
                && AudioTrackUtil.getBottomTipsShowType(fromAudioTrack, destAudioTrack) == 3) {
            mPresenter.switchDolbyFail();
        }
        isChangingAudioMode = false;
        mPresenter.showMaskLayer(21, false);
    }

    @Override
    public void onConcurrentTip(boolean isActive, String msg) {
        if (mPresenter != null) {
            mPresenter.onConcurrentTip(isActive, msg);
        }
    }

    /**
     * While a pushed video shows, danmaku is hidden; when it ends, PlayerState.playData is played.
     */
    @Override
    public void onPushVideo(boolean isShow) {
        if (mDanmakuView != null) {
            mDanmakuView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
        if (!isShow) {
            doPlay(PlayerState.playData);
        }

    }

    /**
     * Stored for isAdShowing. State 101 sends a pingback with block front_ad for type 0, middle_ad
     * for type 2, and null for other types.
     */
    @Override
    public void onPlayerCupidAdStateChange(CupidAdState adState) {
        try {
            Log.i("VideoPlayerModel", "onPlayerCupidAdStateChange: type = " + adState.getAdType() + " state = " + adState.getAdState());
            mCupidAdState = adState;
            if (mPresenter != null) {
                mPresenter.onPlayerCupidAdStateChange(adState);
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onPlayerCupidAdStateChange(adState);
            }
            if (adState.getAdState() == 101) {
                String adBlock = null;
                if (adState.getAdType() == 0) {
                    adBlock = "front_ad";
                } else if (adState.getAdType() == 2) {
                    adBlock = "middle_ad";
                }
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setPlayMode(PlayerLauncher.getPlayMode())
                        .setBlock(adBlock));
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the data center's priority at the duration and keeps PlaybackSession's player info
     * current.
     */
    @Override
    public void onPlayerInfoChanged(PlayerInfo info) {
        super.onPlayerInfoChanged(info);
        SpeakerPlayerDataCenter.getInstance().setPriority((int) mQYVideoView.getDuration());
        PlaybackSession.playerInfo = info;
    }

    /**
     * On success at a zqyh rate, a switch to a type-1 track started by checkIfNeedTurnOnDolby is
     * all that happens. Otherwise an HDR current rate shows the default animation, and an
     * isCuvaHdr rate the adaptive one. Separately, a zqyh rate sets the manager's rate, then
     * starts the animation on failure or asks it to stop on success; a successful change to
     * another rate resets an existing manager. The HDR checks read the current rate from
     * getCurrentCodeRates, not from the currentRate argument.
     */
    @Override
    public void onRateChange(boolean success, PlayerRate errorRate, PlayerRate currentRate) {
        super.onRateChange(success, errorRate, currentRate);
        if (mPresenter != null) {
            mPresenter.onRateChange(success, errorRate, currentRate);
        }
        if (success) {
            boolean isZQYHRate = PlayerRateUtils.isZqyhRate(currentRate);
            if (isZQYHRate && checkIfNeedTurnOnDolby(currentRate)) {
                Logger2.debug("VideoPlayerModel", "zqyh rate changed and turn on dolby");
            } else {
                if (RateNameUtils.isHdr(getCurrentCodeRates().getCurrentBitRate())) {
                    initDolbyVisionAnimationManager(currentRate);
                    mDolbyVisionAnimationManager.showDolbyDefault();
                } else if (RateNameUtils.isCuvaHdr(getCurrentCodeRates().getCurrentBitRate())) {
                    AudioTrack audioTrack = getCurrentAudioTrack();
                    boolean isAtmos = (audioTrack != null) && (audioTrack.getType() == 1);
                    boolean supportAtmos = AudioTrackUtils.isSupportAtmos(getAudioTrackInfo());
                    initDolbyVisionAnimationManager(currentRate);
                    mDolbyVisionAnimationManager.showDolbyAdaptive(isAtmos, supportAtmos);
                }
            }
        }
        if(PlayerRateUtils.isZqyhRate(currentRate)) {
            initDolbyVisionAnimationManager(currentRate);
            mDolbyVisionAnimationManager.setRate(currentRate);
            if(!success)
                mDolbyVisionAnimationManager.start();
            else
                mDolbyVisionAnimationManager.requestStop(RateNameUtils.isAtmosSupported(getAudioTrackInfo()));
        } else if(success && mDolbyVisionAnimationManager != null){
            mDolbyVisionAnimationManager.reset();
        }
    }

    @Override
    public void onRateChangeFail(int msg, PlayerRate errorRate, PlayerRate currentRate) {
        super.onRateChangeFail(msg, errorRate, currentRate);
        // error code -103 is handled by replaying
        if (msg == -103) {
            rePlay();
        }
    }

    @Override
    public void onRightPanelComponentClicked(int which, Object param) {
        if (mRightPanelListener != null) {
            mRightPanelListener.onRightPanelComponentClicked(which, param);
        }
    }

    /**
     * Marks the coming buffering as seek-caused before the base handles it.
     */
    @Override
    public void onSeekBegin() {
        isBufferCauseByUser = true;
        super.onSeekBegin();
    }

    @Override
    public void onSeekComplete() {
        try {
            super.onSeekComplete();
            isBufferCauseByUser = false;
            if (mPresenter != null) {
                mPresenter.onSeekComplete();
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onSeekComplete();
            }
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void onShowSubtitle(String tips) {
    }

    /**
     * Clears the skip times and the trial tip bean, so the next tryShowSolveViaTips falls back to
     * onTrialListenCheck until a bean is set again. The page listener is told only when RoleState
     * reports an unknown self role.
     */
    @Override
    public void onStopped() {
        super.onStopped();
        resetSkipData();
        mSolveViaBean = null;
        if (mVideoViewListener != null && RoleState.isSelfUnknown()) {
            mVideoViewListener.onStopped();
        }
        if (mPresenter != null) {
            mPresenter.onStopped();
        }
    }

    /**
     * Shows a 2 s subtitle tip without a name after the base handling.
     */
    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
        try {
            super.onSubtitleChanged(subtitle);
            SubtitleTip subtitleTip = new SubtitleTip() {
                @Override
                public String getSubtitleName() {
                    return null;
                }

                @Override
                public long showDuration() {
                    return 2000;
                }
            };
            if (mPresenter != null) {
                mPresenter.showBottomTips(subtitleTip);
            }
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        }

    }

    @Override
    public void onTrialWatchingEnd() {
        super.onTrialWatchingEnd();
        if (mVideoViewListener != null) {
            mVideoViewListener.onTrialWatchingEnd();
        }
    }

    @Override
    public void onTrialWatchingStart(TrialWatchingData trialWatchingData) {
        super.onTrialWatchingStart(trialWatchingData);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        try {
            if (mPresenter != null) {
                mPresenter.onVideoSizeChanged(width, height);
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onVideoSizeChanged(width, height);
            }
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * Stops playback, and only for the SDK core or HCDN kernel plays the current video again with
     * a fresh PlayData; with other kernels it only stops. Audio focus is given up first, and masks
     * 25 and 9 are hidden. The effect comes from the last-open preference, checked in the order
     * type 1, 2, then 6, with channels 4, 7 and 12; with none set, type 0 and channel -1 are used.
     */
    @Override
    public void rePlay() {
        try {
            mPresenter.abandonAudioFocus();
            mPresenter.setLostAudioFocus(true);
            Logger2.info("VideoPlayerModel", "replay");
            int maskLayerType = getCurrentMaskLayerType();
            if (maskLayerType == 25 || maskLayerType == 9) {
                hideMaskLayer(getCurrentMaskLayerType());
            }
            stopPlayback(false);
            if (DLController.getInstance().isSdkCoreKernel() || DLController.getInstance().isHcdnKernel()) {
                PlayerInfo currentPlayerInfo = getCurrentPlayerInfo();
                if (currentPlayerInfo == null) {
                    return;
                }
                PlayData.Builder builder = new PlayData.Builder();
                PlayerExtraInfo playerExtraInfo = currentPlayerInfo.getExtraInfo();
                PlayerStatistics playerStatistics = currentPlayerInfo.getStatistics();
                PlayerStatistics.Builder playerStatisticsBuilder;
                if (playerStatistics != null) {
                    playerStatisticsBuilder = new PlayerStatistics.Builder().copyFrom(playerStatistics);
                } else {
                    playerStatisticsBuilder = new PlayerStatistics.Builder();
                }
                playerStatistics = playerStatisticsBuilder.build();
                String albumId = PlayerInfoUtils.getAlbumId(currentPlayerInfo);
                String tvId = PlayerInfoUtils.getTvId(currentPlayerInfo);
                boolean dolbyLastOpen = SpeakerPreferences.getDolbyLastOpen(mActivityRef.get());
                boolean yueyinLastOpen = SpeakerPreferences.getYueyinLastOpen(mActivityRef.get());
                boolean audioVividLastOpen = SpeakerPreferences.getAudioVividLastOpen(mActivityRef.get());
                String trial = MMKV.defaultMMKV().getString("trial_listen_end_data", "");
                int type;
                int channelType;
                if (dolbyLastOpen) {
                    type = 1;
                    channelType = 4;
                } else if (yueyinLastOpen) {
                    type = 2;
                    channelType = 7;
                } else if (audioVividLastOpen) {
                    type = 6;
                    channelType = 12;
                } else {
                    type = 0;
                    channelType = -1;
                }
                // History is looked up by album id, then by video id, and the record must belong
                // to this video.
                PlayRecord playRecord = HistoryController.getInstance().getCachedViewHistory(albumId);
                if (playRecord == null) {
                    playRecord = HistoryController.getInstance().getCachedViewHistory(tvId);
                }
                // the trial time for the chosen audio has already been played: fall back to default audio
                if (playRecord != null && playRecord.tvId.equals(tvId) &&
                        (TrialTimeLimits.getDolbyTrialDuration() > 0 && channelType == 4 && (playRecord.videoPlayTime + 12) > (TrialTimeLimits.getDolbyTrialDuration() / 1000L) ||
                                TrialTimeLimits.getYueyinTrialDuration() > 0 && channelType == 7 && (playRecord.videoPlayTime + 12) > (TrialTimeLimits.getYueyinTrialDuration() / 1000L) ||
                                TrialTimeLimits.getAudioVividTrialDuration() > 0 && type == 6 && (playRecord.videoPlayTime + 12) > (TrialTimeLimits.getAudioVividTrialDuration() / 1000L))) {
                    // Example: a trial duration of 300000 ms is 300 s, and a record of 290 s plus
                    // 12 is 302, past 300, so the default track is used.
                    type = 0;
                    channelType = -1;
                }
                // stored as "<tvId>_<audioType>" when a trial ended
                if (trial != null && trial.length() > 1) {
                    // Example: marker "123_1" for video 123 with type 1 and no valid VIP falls
                    // back to the default track.
                    String[] arr = trial.split("_");
                    if (!passportWrapper.isVipValid()) {
                        if (arr[0].equals(tvId) && arr[1].equals("" + type)) {
                            type = 0;
                            channelType = -1;
                        }
                    }
                }

                builder.albumId(albumId)
                        .tvId(tvId)
                        .audioType(type)
                        .audioChannelType(channelType)
                        .ctype(currentPlayerInfo.getAlbumInfo().getCtype())
                        .playAddr(playerExtraInfo == null ? "" : playerExtraInfo.getPlayAddress())
                        .playAddressType(playerExtraInfo == null ? 0 : playerExtraInfo.getPlayAddressType())
                        .playerStatistics(playerStatistics)
                        .playSource(playerExtraInfo == null ? 0 : playerExtraInfo.getCupidSource())
                        .extendParam(PlayerInfoUtils.isSegmentVideo(currentPlayerInfo) ? "cut_video=1" : "");

                PlayData playData = builder.build();
                // Goes through doPlay, so a new session, a derived config and a fresh bit-rate
                // choice apply.
                doPlay(playData);
            }
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void removeViewBelowAdUI(View view) {
        if (mQYVideoView != null) {
            mQYVideoView.removeViewBelowAdUI(view);
        }
    }

    @Override
    public void removeViewBelowQYParentView(View view) {
        if (mQYVideoView != null) {
            mQYVideoView.removeViewBelowQYParentView(view);
        }
    }

    @Override
    public void requestContentBuyInfo(IPlayerRequestCallBack<AbsBuyInfo> callback) {
        if (mBuyBizController != null) {
            mBuyBizController.requestBuyInfo(callback);
        }
    }

    @Override
    public void requestShowRightPanel(int which) {
        if (mPresenter != null) {
            mPresenter.requestShowRightPanel(which);
        }
    }

    /**
     * Kept until the next doPlay or onActivityResume consumes it through changeUserStatusdRate.
     */
    @Override
    public void saveLoginPlayerRate(PlayerRate playerRate) {
        if (mLoginRateRepository != null) {
            mLoginRateRepository.saveVipPlayerRate(playerRate);
        }
    }

    /**
     * The VIP variant, which is checked before the login one.
     */
    @Override
    public void saveVipPlayerRate(PlayerRate playerRate) {
        if (mVIPRateRepository != null) {
            mVIPRateRepository.saveVipPlayerRate(playerRate);
        }
    }

    /**
     * Also tells AutoCockpitPresenter, even without a view.
     */
    @Override
    public void seekTo(int msec) {
        if (mQYVideoView != null) {
            mQYVideoView.seekTo(msec);
        }
        AutoCockpitPresenter.getInstance().onSeek(msec);
    }

    /**
     * Sends the audio_type pingback with rseat "type_channel", so type 1 on channel 4 gives "1_4".
     * Speeding sets the page to car_safe_audio_player ahead of audio mode's audio_player. With no
     * current track, nothing is sent.
     */
    public void sendAudioPb() {
        AudioTrack audioTrack = getCurrentAudioTrack();
        if (audioTrack == null) {
            return;
        }
        String audioTypeCode = audioTrack.getType() + "_" + audioTrack.getSoundChannel();
        String aid = "";
        String r = "";
        String c1 = "";
        if (getCurrentPlayerInfo() != null) {
            aid = getCurrentPlayerInfo().getAlbumInfo().getPlayPid();
            r = getCurrentPlayerInfo().getVideoInfo().getId();
            c1 = String.valueOf(getCurrentPlayerInfo().getAlbumInfo().getCid());
        }
        String rpage = PlayerLauncher.getPlayMode();
        if (isSpeeding()) {
            rpage = "car_safe_audio_player";
        } else if (isAudioMode()) {
            rpage = "audio_player";
        }
        SpeakerPB2Statics pb2 = new SpeakerPB2Statics()
                .rpage(rpage).block("audio_type")
                .rseat(audioTypeCode)
                .addParam("c1", c1).addParam("aid", aid).addParam("r", r);

        PingbackStatistics.sendEventPingback(pb2, false);

        Logger2.info("VideoPlayerModel", "MarkerLog.printMarder?rpage=full_play&block=audio_type&rseat=" + audioTypeCode);
    }

    /**
     * Changes only the UI for audio mode: danmaku, the speed mask, the audio UI and the watermark.
     * The view's mode is left as it is.
     */
    @Override
    public void setAudioMode(boolean audioModePlayer) {
        SpeakerLog.info("VideoPlayerModel", "setAudioMode" + audioModePlayer + " isSpeeding() " + isSpeeding());
        if (mDanmakuView != null) {
            mDanmakuView.setVisibility(audioModePlayer ? View.GONE : View.VISIBLE);
        }

        mPresenter.getSpeedVideoMask().changeAudioByUser(audioModePlayer);
        mPresenter.updateAudioModeUI(audioModePlayer);
        mPresenter.showOrHiddenWaterMarkView(!audioModePlayer);
    }

    /**
     * Sends an auto_video on/off pingback, then applies the flag.
     */
    @Override
    public void setAutoAudioPlay(boolean autoAudioPlay) {
        Log.d("VideoPlayerModel", " setAutoAudioPlay autoPlay " + autoAudioPlay);
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode())
                .block("auto_video").rseat(autoAudioPlay ? "on" : "off"), false);
        updateAutoAudioPlay(autoAudioPlay);
    }

    @Override
    public void setFollowerPlayerInfo(PlayerInfo playerInfo) {
    }

    @Override
    public void setMaskLayerComponentListener(IMaskLayerComponentListener listener) {
        super.setMaskLayerComponentListener(listener);
    }

    /**
     * Mirrors the mute state to AudioFocusManager only when a view exists.
     */
    @Override
    public void setMute(boolean mute) {
        if (mQYVideoView != null) {
            mQYVideoView.setMute(mute);
            AudioFocusManager.getInstance().setMute2(mute);
        }
    }

    @Override
    public void setOnlyYouStarId(String starId) {
    }

    @Override
    public void setPauseRequestParam(RequestParam param) {
        if (mUserActionRepository != null) {
            mUserActionRepository.setPauseRequestParam(param);
        }
    }

    @Override
    public void setVideoViewAnchor(RelativeLayout relativeLayout) {
        if (mQYVideoView != null) {
            mQYVideoView.setParentAnchor(relativeLayout);
        }
    }

    @Override
    public void setVideoViewListener(VideoViewListener videoViewListener) {
        mVideoViewListener = videoViewListener;
    }

    @Override
    public void setVolume(int leftVolume, int rightVolume) {
        if (mQYVideoView != null) {
            mQYVideoView.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void showBottomComponet(boolean autohide) {
        super.showBottomComponet(autohide);
    }

    /**
     * The type argument becomes the tip's changing flag. The display time is the text length
     * divided by 5, in whole seconds: 23 characters give 4000 ms, and fewer than 5 give 0.
     */
    @Override
    public void showDolbyBottomTips(String text, boolean type) {
        long endTime = mQYVideoView.getDolbyTrialWatchingEndTime();
        DolbyTip dolbyTip = new DolbyTip() {
            @Override
            public int getFromType() {
                return 1;
            }

            @Override
            public int getToType() {
                return 1;
            }

            @Override
            public boolean isAtoms() {
                return AudioTrackUtils.isSupportAtmos(VideoPlayerModel.this.getAudioTrackInfo());
            }

            @Override
            public boolean isDolbyChanging() {
                return type;
            }

            @Override
            public long getDolbyTrialWatchingEndTime() {
                return endTime;
            }

            @Override
            public String getDescription() {
                return text;
            }

            @Override
            public long showDuration() {
                return text.length() / 5 * 1000;
            }
        };
        mPresenter.showBottomTips(dolbyTip);
    }

    /**
     * Shows a 30 s timed tip after the base handling.
     */
    @Override
    public void showLoginBottomTips(String text) {
        super.showLoginBottomTips(text);
        TimedTip tip = new TimedTip() {
            @Override
            public long showDuration() {
                return 30000;
            }
        };
        mPresenter.showBottomTips(tip);
    }

    @Override
    public void showOrHideLoading(boolean show) {
        try {
            super.showOrHideLoading(show);
            if (mVideoViewListener != null) {
                mVideoViewListener.showOrHideLoading(show);
            }
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * Builds the interaction info for the type with a factory that is created once and given the
     * current mask listener on each call. It then shows the layer with a fixed landscape status
     * (play port mode 2). The finally block sets the helper's orientation flag for a shown type 3,
     * 8, 23 or 27 and its mode flag otherwise, even after an error. The danmaku visibility update
     * runs only when nothing was rethrown.
     */
    @Override
    public void showPelraVoLayer(final int type, ViewGroup viewGroup, boolean show) {
        try {
            Logger2.info("VideoPlayerModel", " showPelraVoLayer " + type);
            if (type == 21) {
                Logger2.log("VideoPlayerModel", "showLoadingLayer", "begin");
            }
            if (mQYVideoView != null) {
                if (mClickListenerFactory == null)
                    mClickListenerFactory = new MaskLayerFactory(mActivityRef.get(), this);
                if (mMaskLayerComponentListener != null)
                    mClickListenerFactory.setListener(mMaskLayerComponentListener);
                InteractInfo interactInfo = mClickListenerFactory.createMaskLayer(type);
                mQYVideoView.showPelraVoLayer(type, viewGroup, show, interactInfo, new VideoViewStatus2() {
                    public boolean isShowBack() {
                        return false;
                    }

                    @Override
                    public int getFontSizeType() {
                        return 0;
                    }

                    public Activity getActivity() {
                        return null;
                    }

                    @Override
                    public boolean hasOpenSplitMode() {
                        return false;
                    }

                    @Override
                    public boolean isScreenLandscape() {
                        return true;
                    }

                    public void onMaskLayerHidden(int type) {
                    }

                    public void onMaskLayerShow() {
                    }

                    @Override
                    public String getVideoTitle() {
                        return null;
                    }

                    public String getFirstFrame() {
                        return "";
                    }

                    @Override
                    public int getPlayPortMode() {
                        //横屏
                        return 2;
                    }
                });
                //浮层显示的回调
                if (show) {
                    if (mMaskLayerComponentListener != null) {
                        mMaskLayerComponentListener.onMaskLayerShowing(type);
                    }
                }
            }
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        } finally {
            if (show && (type == 3 || type == 8 || type == 23 || type == 27)) {
                ViewHelperLocator.forView(viewGroup).setOrientation(ViewHelper.FLAG_ANIMATING);
            } else {
                //其他一律使用setmode
                ViewHelperLocator.forView(viewGroup).setMode(ViewHelper.FLAG_ANIMATING);
            }
        }
        DanmakuVisibilityUpdater.updateDanmakuVisibility(this);
    }

    /**
     * Shows a 1 s rate tip from the current rate to rate -1 under a fixed name.
     */
    @Override
    public void showRateChangeBottomTips(String text) {
        if (mPresenter != null) {
            RateTip tip = new RateTip() {
                @Override
                public String getCodeRateName() {
                    return "智能分辨率";
                }

                @Override
                public PlayerRate getFromRate() {
                    return mQYVideoView.getCurrentCodeRates().getCurrentBitRate();
                }

                @Override
                public int getRateType() {
                    return 0;
                }

                @Override
                public PlayerRate getTargetRate() {
                    return new PlayerRate(-1);
                }

                @Override
                public boolean isRateChanging() {
                    return false;
                }

                @Override
                public void setRateType(int rateType) {

                }

                @Override
                public long showDuration() {
                    return 1000;
                }
            };
            mPresenter.showBottomTips(tip);
        }
    }

    /**
     * Same length-based display time as showDolbyBottomTips.
     */
    @Override
    public void showSettingBottomTips(String text) {
        DefaultTextTip defaultTextTip = new DefaultTextTip() {
            @Override
            public String getDefaultTipText() {
                return text;
            }

            @Override
            public String getDescription() {
                return text;
            }

            @Override
            public int getType() {
                return 0;
            }

            @Override
            public long showDuration() {
                return text.length() / 5 * 1000;
            }
        };
        mPresenter.showBottomTips(defaultTextTip);
    }

    @Override
    public void showTrialListeningTip(boolean isVip) {
        if (mPresenter != null) {
            mPresenter.showTrialListeningTip(isVip);
        }
    }

    /**
     * Needs a presenter and more than one tip entry.
     */
    public void showSolveViaTipsTicketCloud(LannoNiaInfo infoTk) {
        if (mPresenter != null && infoTk != null && !EmptyCheck.isEmpty(infoTk.tipDataList) && infoTk.tipDataList.size() > 1) {
            mPresenter.showBottomSolveViaTips(infoTk);
        }
    }

    /********************************player********************************/

    @Override
    public void stopPlayback(boolean clearView) {
        try {
            if (mQYVideoView != null) {
                mQYVideoView.stopPlayback(clearView);
            }
            SpeakerPlayerDataCenter.getInstance().setDataReady(false);
        } catch (Exception e) {
            // rethrow in debug builds
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void shutDown() {

    }

    @Override
    public void updatePlayerConfig(QYPlayerConfig playerConfig) {
        if (mQYVideoView != null) {
            mQYVideoView.updatePlayerConfig(playerConfig);
        }
    }

    public void updatePelraVoLayer(int videoViewConfig) {
        if (mQYVideoView != null) {
            mQYVideoView.updatePelraVoLayer(videoViewConfig);
        }
    }

    @Override
    public void startLoad() {
        if (mQYVideoView != null) {
            mQYVideoView.startLoad();
        }
    }

    @Override
    public void updateStatistics(int key, String value) {
        if (mQYVideoView != null) {
            mQYVideoView.updateStatistics(key, value);
        }
    }

    @Override
    public void skipSlide(boolean isSkipTitle) {
        if (mQYVideoView != null) {
            mQYVideoView.skipSlide(isSkipTitle);
        }
    }

    /**
     * Resets with (false, false) first, then passes isSkipTitle for both arguments.
     */
    @Override
    public void skipSlideOnce(boolean isSkipTitle) {
        if (mQYVideoView != null) {
            mQYVideoView.skipTitleTailOnce(false, false);
            mQYVideoView.skipTitleTailOnce(isSkipTitle, isSkipTitle);
        }
    }

    /********************************气泡提示********************************/
    @Override
    public void showVividBottomTips(final String des, final boolean isChanging) {
        final AudioTrack from = getCurrentAudioTrack();
        if (from == null) {
            return;
        }
        VividChannelTip vividChannelTip = new VividChannelTip() {
            @Override
            public int getFromSoundChannel() {
                return getCurrentAudioTrack().getSoundChannel();
            }

            @Override
            public int getToSoundChannel() {
                return 11;
            }

            @Override
            public boolean isVividChanging() {
                return isChanging;
            }

            @Override
            public long getVividTrialWatchingEndTime() {
                return getAudioVividWatchingEndTime();
            }


            @Override
            public String getDescription() {
                return des;
            }

            @Override
            public long showDuration() {
                return mShowSoundTipDelay;
            }
        };
        mPresenter.showBottomTips(vividChannelTip);
    }

    /**
     * The from channel is captured now; the target channel is fixed at 8, and the tip lasts 3 s.
     */
    @Override
    public void showWanosBottomTips(final String des, final boolean isChanging) {
        Log.d("VideoPlayerModel", " showWanosBottomTips " + des + " isChanging " + isChanging);
        final AudioTrack from = getCurrentAudioTrack();
        if (from == null) {
            return;
        }
        WanosTip wanosTip = new WanosTip() {
            @Override
            public int getFromSoundChannel() {
                return from.getSoundChannel();
            }

            @Override
            public int getToSoundChannel() {
                return 8;
            }

            @Override
            public boolean isWanosChanging() {
                return isChanging;
            }

            @Override
            public String getDescription() {
                return des;
            }

            @Override
            public long showDuration() {
                return 3000L;
            }
        };
        mPresenter.showBottomTips(wanosTip);
    }

    /**
     * Shown as a DolbyTip with from and to type 1 and the yueyin end time, with the length-based
     * display time.
     */
    @Override
    public void showYueyinBottomTips(final String des, final boolean ischanging) {
        final long endTime = mQYVideoView.getYueYinTrialWatchingEndTime();
        DolbyTip dolbyTip = new DolbyTip() {
            @Override
            public boolean isDolbyChanging() {
                return ischanging;
            }

            @Override
            public int getToType() {
                return 1;
            }

            @Override
            public int getFromType() {
                return 1;
            }

            @Override
            public long getDolbyTrialWatchingEndTime() {
                return endTime;
            }

            @Override
            public String getDescription() {
                return des;
            }

            @Override
            public long showDuration() {
                return des.length()/5 * 1000;
            }

            @Override
            public boolean isAtoms() {
                return AudioTrackUtils.isSupportAtmos(getAudioTrackInfo());
            }
        };
        mPresenter.showBottomTips(dolbyTip);
    }

    /**
     * Tip with from and to types 0 and the current end time; switchAudioStream shows it when it
     * refuses a switch past the trial end.
     */
    @Override
    public void updateDolbyBottomTip() {
        final long endTime = mQYVideoView.getDolbyTrialWatchingEndTime();
        DolbyTip dolbyTip = new DolbyTip() {
            @Override
            public boolean isDolbyChanging() {
                return false;
            }

            @Override
            public int getToType() {
                return 0;
            }

            @Override
            public int getFromType() {
                return 0;
            }

            @Override
            public long getDolbyTrialWatchingEndTime() {
                return endTime;
            }

            @Override
            public long showDuration() {
                return mShowSoundTipDelay;
            }

            @Override
            public boolean isAtoms() {
                return AudioTrackUtils.isSupportAtmos(getAudioTrackInfo());
            }
        };
        mPresenter.showBottomTips(dolbyTip);
    }

    /**
     * YueyinTip counterpart of updateDolbyBottomTip, with channels 0 and 0.
     */
    @Override
    public void updateYueYinBottomTip() {
        final long yueyinTrialWatchEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
        YueyinTip yueyinTip = new YueyinTip() {
            @Override
            public boolean isYueyinChanging() {
                return false;
            }

            @Override
            public int getFromSoundChannel() {
                return 0;
            }

            @Override
            public int getToSoundChannel() {
                return 0;
            }

            @Override
            public long getYueyinTrialWatchingEndTime() {
                return yueyinTrialWatchEndTime;
            }

            @Override
            public long showDuration() {
                return mShowSoundTipDelay;
            }
        };
        mPresenter.showBottomTips(yueyinTip);
    }

    @Override
    public void updateBigCorePingbackInfo(String bigcoredata) {
    }


    /********************************switchAudioTrack*********************************/
    public void switchAudioStreamNoTimeLogic(final AudioTrack audioTrack) {
        try {
            AudioTrack from = getCurrentAudioTrack();
            if (mQYVideoView == null || mPresenter == null) {
                return;
            }
            if (AudioTrackUtil.getBottomTipsShowType(from, audioTrack) == 2) {
                mPresenter.updateYueyinChangeProgress(audioTrack.getSoundChannel());
            } else if (AudioTrackUtil.getBottomTipsShowType(from, audioTrack) == 3) {
                mPresenter.updateDolbyChangeProgress(audioTrack.getType());
            }
            final AudioTrack targetTrack = setAudioTrackAudioModeType(audioTrack);
            Logger2.log("dolby", "AudioMode:change dolby target track = ", targetTrack);
            if (targetTrack != null) {
                mQYVideoView.changeAudioTrack(targetTrack);
            }
        } catch (Exception e) {
            // rethrow in debug builds
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * When the service enables sync, the UI follows the view's audio mode.
     */
    @Override
    public void startDispatch() {
        boolean isMini = isCurrentPlayAudioMode();
        if(RalroVexService.getInstance().isAudioModeSyncEnabled()){
            setAudioMode(isMini);
        }
    }

    /**
     * wint statistic: 6 in audio mode, 4 otherwise.
     */
    @Override
    public void upVVByAudioMode(boolean isAudioMode) {
        mQYVideoView.updateStatistics2BizNewData("wint", isAudioMode ? "6" : "4");
    }

    /**
     * With a presenter and a trial tip bean, reads data.content from the movie JSON. A ctt of -1
     * shows the bean, and any other ctt shows nothing. Without ctt, tip type 2 fetches buy info
     * first, and other types show the bean. Empty JSON shows nothing, and parse errors are
     * printed.
     */
    @Override
    public void tryShowSolveViaTips(){
        if(mPresenter != null && mSolveViaBean != null) {
            String  response = getMovieJson();
            try {
                if(StringUtils2.isEmpty(response)){
                    return;
                }
                JSONObject job = new JSONObject(response);
                job = job.optJSONObject("data");
                if(job != null){
                    JSONObject content = job.optJSONObject("content");
                    if(content.has("ctt")) {
                        if(content.optInt("ctt") != -1){
                            return;
                        }else{
                            mPresenter.showBottomTips(mSolveViaBean);
                        }
                    }else if(mSolveViaBean.getTrialWatchingData().getTipType() == 2){
                        getContentBuyInfo();
                    }else{
                        mPresenter.showBottomTips(mSolveViaBean);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // Without a presenter or bean, marks the check pending so the receiver can repeat it,
            // then runs onTrialListenCheck, which gets past its early return because one of the
            // two is missing.
            audioCheck  = true;
            onTrialListenCheck();
        }
    }
}

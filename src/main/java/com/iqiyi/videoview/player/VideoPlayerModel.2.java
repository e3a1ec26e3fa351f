package com.iqiyi.videoview.player;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norlelor.sdk.plugin.server.utils.ListUtils;
import com.iqiyi.video.qyplayersdk.contentbuy.impl.ContentBuyController;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioAuth;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.QYVideoInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.PlayerVoiceSDK;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.mc.pub.ActivityInfo;
import com.galrivan.iv.mc.pub.ActivityManagerService;
import com.velreren.baselib.utils.JsonOptUtils;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;

import app.startup.ActivityStackManager;
import app.startup.DeviceFeatures;

import animation.DolbyAnimationListener;

import audio.play.AudioPlayRepository;

import player.auth.PassportRequestSender;
import player.auth.RequestSender;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import app.playerutil.RequestParam;
import common.ResourceStrings;

import app.cupid.CupidDataManager;

import debug.DebugLog;

import repository.AudioModeRepository;
import repository.AudioModeRepositoryImpl;
import repository.NetworkTipRepository;
import repository.NetworkTipRepositoryImpl;
import repository.OnlyYouRepository;
import repository.OnlyYouRepositoryImpl;
import repository.RateRepository;
import repository.UserActionRepository;
import repository.UserActionRepositoryImpl;
import repository.VipRateRepositoryImpl;

import player.dolbyrate.DolbyVisionAnimationManager;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceGetContentBuyTask;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPreferences;

import app.passport2.PassportHelper;

import app.pingback.PlayerPingbacks;

import app.arc2.RoleState;

import buy.BizController;

import lannonia.BuyInfoRequest;

import app.tip.TrialTip;

public class VideoPlayerModel extends BaseVideoPlayerModel {

    private VideoViewListener mVideoViewListener;
    private UserActionRepository mUserActionRepository;
    private RateRepository mVIPRateRepository;
    private RateRepository mLoginRateRepository;
    private NetworkTipRepository mNetworkTipRepository;
    private VideoViewStatus mVideoViewStatus;
    private AudioModeRepository mAudioModeRepository;
    private OnlyYouRepository mOnlyYouRepository;

    private CupidDataManager mCupidDataManager;
    private RequestSender mVideoAuthenticationRepository;

    private ViewGroup mDanmakuView;
    private BizController mBuyBizController;

    private WeakReference<Activity> mActivityRef;
    private QiyiVideoView mQiyiVideoView;
    private QYVideoView mQYVideoView;

    private PlayerVoiceSDK mPlayerVoiceSDK;

    //判断是否有音频音轨鉴权提示
    private boolean showAudioCheckTip;

    private DolbyVisionAnimationManager mDolbyVisionAnimationManager;

    private BuyInfoRequest mRequestLannoNiaContentBuyTask;
    private IfaceGetContentBuyTask mRequestContentBuyTask;


    /**
     * initQYVideoView runs first because the buy controller and danmaku setup use mQYVideoView.
     * Exceptions rethrow in debug builds. Otherwise they are printed, leaving the remaining fields
     * null.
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
            mVIPRateRepository = new VipRateRepositoryImpl();
            mLoginRateRepository = new VipRateRepositoryImpl();
            mAudioModeRepository = new AudioModeRepositoryImpl();
            mVideoAuthenticationRepository = new PassportRequestSender(passportWrapper);
            mOnlyYouRepository = new OnlyYouRepositoryImpl();

            mCupidDataManager = new CupidDataManager();
            mPlayerVoiceSDK = new PlayerVoiceSDK(mQiyiVideoView);

            int danmakuLayerId = ViewIds.danmaku_layer;
            // The full-play layout uses its own danmaku layer.
            if (PlayerLauncher.isFullPlayWj()) {
                danmakuLayerId = ViewIds.danmaku_layer_full;
            }
            mDanmakuView = (ViewGroup) qiyiVideoView.findViewById(danmakuLayerId);
            initDanmaku(mQYVideoView, mDanmakuView, mVideoViewStatus);

            // 注册广播
            registerReceiver();

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    private void getContentBuyInfo() {
        try {
            PlayerInfo playerInfo = getCurrentPlayerInfo();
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
            // Either the video-info flag or a movie JSON cloud ticket other than -1 routes the
            // request to the cloud-ticket endpoint.
            boolean isHasCloudTicket = movieJsonEntity != null && movieJsonEntity.getCloudTicket() != -1;
            // Any pending request is cancelled before the task fields are reassigned, because both
            // callbacks read the task through the field rather than through a local copy.
            cancelContentuyRequest();
            if (isCloudTicketFilm || isHasCloudTicket) {
                mRequestLannoNiaContentBuyTask = new BuyInfoRequest();
                mRequestLannoNiaContentBuyTask.setMaxRetriesAndTimeout(3, 5000);//设置请求重试3次，超时5秒
                IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {
                    @Override
                    public void onSuccess(int tagId, Object responsedObject) {
                        // A null or empty response falls back to the plain trial tip without
                        // parsing.
                        if (responsedObject == null || "".equals(responsedObject)) {
                            mPresenter.showBottomTips(mSolveViaBean);
                        } else {
                            app.log4.PlayerLog.info("PLAY_SDK_CONTENT_BUY", "VideoPlayerModel", "; request LannoNia content buy success.");
                            mRequestLannoNiaContentBuyTask.parseBuyInfo(responsedObject + "");
                            handleBean(mRequestLannoNiaContentBuyTask.parseBuyInfo(responsedObject + ""), mSolveViaBean);
                        }
                        // The task is marked finished only after the response is handled; onFail
                        // marks it first.
                        mRequestLannoNiaContentBuyTask.setIsFinish();
                    }

                    @Override
                    public void onFail(int tagId, Object errorInfo) {
                        mRequestLannoNiaContentBuyTask.setIsFinish();
                        app.log4.PlayerLog.info("PLAY_SDK_CONTENT_BUY", "VideoPlayerModel", "; request LannoNia content buy fail. reason =", tagId);
                        mPresenter.showBottomTips(mSolveViaBean);
                    }
                };
                // The cloud-ticket request is keyed by tvId with 0 after it, while the other
                // request also passes the album id and channel id.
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

            DebugLog.log("SDKPayInfoUtil", list.toString());
            qiyiComBuyData.getLoginTip();
            boolean isOnlyshowaudio = false;
            // A JSONException skips only that purchase entry. Once the flag is set, later entries
            // never clear it.
            for (QYPurchaseInfo purchaseInfo : list) {
                try {
                    JSONObject button = new JSONObject(purchaseInfo.getButtonAddr());
                    JSONObject biz_params = JsonOptUtils.optJSONObject(button, "biz_params");
                    String biz_sub_type_id = "";
                    String biz_params_string = "";
                    if (biz_params != null) {
                        // getString throws when a key is missing, so a biz_params object without
                        // biz_sub_id or biz_params causes the whole entry to be skipped.
                        biz_sub_type_id = biz_params.getString("biz_sub_id");
                        biz_params_string = biz_params.getString("biz_params");
                    }
                    if (biz_sub_type_id.equals("1")) {
                        isOnlyshowaudio = true;
                    } else {
                        if (biz_sub_type_id.equals("11")) {
                            // The biz_params string is parsed as a URI query so that its "from"
                            // parameter can be read with Uri.
                            Uri link_uri = Uri.parse("http://speaker.example/register?" + biz_params_string);
                            String from = link_uri.getQueryParameter("from");
                            // For sub id "11", the flag is set only for a non-VIP user whose
                            // "from" equals "1". The empty branch leaves it unchanged.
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
                        // Each call builds a new TrialWatchingData with the same type, start and
                        // end times. The JSON gets "tip_type" set to "1" inside its "data" object.
                        // Empty JSON is passed on as an empty string. Malformed JSON, or JSON
                        // without "data", throws a RuntimeException.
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
                try {
                    if (mVideoViewListener != null) {
                        mVideoViewListener.showVipTip(buyInfo);
                    }
                    // No VIP tip logic runs while a self role is set.
                    if (null != mPresenter && !RoleState.isSelfRoleSet()) {
                         // Audio mode here also counts an activity entered in audio mode through
                         // AudioPlayRepository.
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

                            // Since this branch needs audio mode or speeding, the sound plays only
                            // in audio mode while not speeding, and only when the buy info has no
                            // children audio URL.
                            if (!isSpeeding() && !hasChildrenAudio) {
                                playVipSound();
                            }
                            showMaskLayerEpisode();
                        }

                    }
                } catch (NoClassDefFoundError e) {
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
                if (mVideoViewListener != null) {
                    return mVideoViewListener.getContentBuyExtendParameter();
                }
                return null;
            }
        });
        ContentBuyController controller = new ContentBuyController(this.mBuyBizController);
        mQYVideoView.setContentBuy(controller);
    }


    private DolbyVisionAnimationManager initDolbyVisionAnimationManager(PlayerRate playerRate) {
        // The manager is created once and later calls ignore playerRate. The first call needs the
        // activity still referenced, since mActivityRef.get() is dereferenced.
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


    private void initQYVideoView(Activity activity, QYPlayerConfig playerConfig) {
        mQYVideoView = createQYVideoView(activity, playerConfig);
        mQYVideoView.setPlayerListener(this);
        mQYVideoView.setFetchPlayInfoCallback(this);
        mQYVideoView.setPlayerInfoChangeListener(this);
        mQYVideoView.setPlayerRecordAdapter(new IVPlayerRecordAdapter(passportWrapper));
        // The buy controller wraps mQYVideoView, so it is created only after the view exists.
        initBuyBizController();
    }

    private void keepScreenOn() {
        // Skipped when the activity is gone or finishing.
        if (mActivityRef == null || mActivityRef.get() == null || mActivityRef.get().isFinishing()) {
            return;
        }
        mActivityRef.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void openDolbyAudio() {
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return;
        }
        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();

        // A current track of type 1 switches to getOneAudioTrack(false). Any other type switches
        // to the Dolby track for the current language. The current track is assumed non-null.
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
     * The Integer must be non-null and goes into the pingback as its decimal string. The method
     * always returns null.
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
        int audioTime = SpeakerPreferences.getVideoTryListenTime(QyContext.getAppContext());
        if (!passportWrapper.isVipValid() && (isCurrentPlayAudioMode() || isAudioMode()) && audioTime != 0) {
            showAudioBottomTips();
        } else {
            if (isYueYinOnTrialListening()) {
                // The end time in milliseconds is shown as whole minutes, e.g. 1,800,000 gives 30
                // and 90,000 gives 1. An end time of zero shows 30.
                showYueyinBottomTips(Html.fromHtml(ResourceStrings.getFormattedStringByName("play_control_dolby_free_tips_landscape",
                        "星河音效", (getYueyinTrialWatchingEndTime() != 0 ? getYueyinTrialWatchingEndTime() / (60 * 1000) : 30))).toString(), true);
            } else if (isDolbyOnTrialListening()) {
                showDolbyBottomTips(Html.fromHtml(ResourceStrings.getFormattedStringByName("play_control_dolby_free_tips_landscape",
                        getCurrentAudioTrack().getSoundChannel() == 4 ? "杜比全景声" : "杜比音效",
                        (getDolbyTrialWatchingEndTime() != 0 ? getDolbyTrialWatchingEndTime() / (60 * 1000) : 30))).toString(),
                        true);
            } else if (isAudioVividOnTrialListening()) {
                showVividBottomTips(Html.fromHtml(ResourceStrings.getFormattedStringByName("play_control_dolby_free_tips_landscape",
                        "菁彩声", (getDolbyTrialWatchingEndTime() != 0 ? getDolbyTrialWatchingEndTime() / (60 * 1000) : 30))).toString(), true);
            } else {
                DebugLog.logEvent("VideoPlayerModel", "tryShowSolveViaTips", "hideAudioTips");
                return;
            }
            showAudioCheckTip = true;
        }
    }

    private boolean isDRMStreamVideo() {
        try {
            if (mQYVideoView == null) {
                return false;
            }
            // Failures rethrow in debug builds and otherwise report non-DRM.
            return QYVideoInfoUtils.isDRMStreamVideo(mQYVideoView.getVideoInfo());
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return false;
    }


    private boolean isPlayerActivityIsForeground() {
        // When the device skips the foreground check, this reports foreground. Otherwise the top
        // activity counts only if it is a BaseActivity that is resumed.
        if (DeviceFeatures.isForegroundCheckSkipped()) {
            return true;
        }
        final Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (topActivity != null && topActivity instanceof BaseActivity) {
            return ((BaseActivity) topActivity).isActivityResumed();
        }
        return false;
    }


    private boolean needReplay() {
        // True only when an activity tagged "IVPayActivity" is registered with status RESUME.
        final ActivityInfo activityInfoByTag = ActivityManagerService.getInstance().getActivityInfoByTag("IVPayActivity");
        return activityInfoByTag != null && activityInfoByTag.getStatus() == ActivityManagerService.ActivityStatus.RESUME;
    }

    /**
     * Playback is intercepted only when the keyguard restricts input and the current play is not
     * audio mode, so audio keeps playing on the lock screen. A failure rethrows in debug and
     * otherwise returns false.
     */
    private boolean interceptPlay() {
        try {
            final KeyguardManager keyguardManager = (KeyguardManager) mActivityRef.get().getSystemService(Context.KEYGUARD_SERVICE);

            final boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();

            final boolean isCurrentPlayAudioMode = isCurrentPlayAudioMode();

            DebugLog.log("VideoPlayerModel", "interceptPlay:" + inKeyguardRestrictedInputMode + ",isCurrentPlayAudioMode:" + isCurrentPlayAudioMode);
            return inKeyguardRestrictedInputMode && !isCurrentPlayAudioMode;
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

        return false;
    }


    private boolean needShowUpgradeLayer() {
        if (mQYVideoView == null) {
            return false;
        }
        final AudioTrackInfo audioTrackInfo = mQYVideoView.getAudioTruckInfo();
        if (audioTrackInfo != null) {
            final AudioAuth audioAuth = audioTrackInfo.getAudioAuth();
            // The upgrade layer is needed only when the audio auth version is exactly 1.
            return audioAuth != null && audioAuth.getVersion() == 1;
        }
        return false;
    }

    private boolean isNeedPauseOnPrepared(RequestParam param) {
        // Pausing applies only in the prepared state. It needs a request priority of at least 1 or
        // a last user action of type 1. The cast assumes the state is a BaseState.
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

    private int getOnlyPlayAudioState(String onlyPlayAudio) {
        int state;
        try {
            JSONObject jsonObject = new JSONObject(onlyPlayAudio);
            // A missing key and malformed JSON both yield state 0.
            state = jsonObject.optInt("only_play_audio", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            state = 0;
        }
        return state;
    }

}

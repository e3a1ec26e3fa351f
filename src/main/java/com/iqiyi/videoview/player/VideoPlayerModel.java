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
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceGetContentBuyTask;
import org.velreren.context.QyContext;

import app.masklayer.MaskLayerFactory;

import buy.BizController;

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
import log.Logger2;

public class VideoPlayerModel extends BaseVideoPlayerModel {
    private static final String TAG = "VideoPlayerModel";
    private ViewGroup mAdContainer;
    private WeakReference<Activity> mActivityRef;
    private QYVideoView mQYVideoView;
    private boolean mCanceled;
    private RequestSender mVideoAuthenticationRepository;
    private UserActionRepository mUserActionRepository;
    private AudioModeRepository mAudioModeRepository;
    private NetWorkTipRepository mNetworkTipRepository;
    private OnlyYouRepository mOnlyYouRepository;
    private RateRepository mVIPRateRepository;//开通会员的ViewRepository
    private RateRepository mLoginRateRepository;//未开通会员的ViewRepository
    private QiyiVideoView mQiyiVideoView;
    private boolean isChangingAudioMode;
    private boolean isBufferCauseByUser;
    private IRightPanelListener mRightPanelListener;
    private VideoViewStatus mVideoViewStatus;
    private long mLastBufferTime;
    private ViewGroup mDanmakuView;
    private MediaPlayer mediaPlayer;
    private boolean needResumeReplay;

    private final String END_TP_PLAY_NEXT = "4";
    private final String END_TP_LOOP_PLAY = "11";
    private boolean isDolbyOrYueYinShowed = false;
    private final ThreadLocal<List<PlayerRate>> playerRateLocal = new ThreadLocal<>();
    private MaskLayerFactory mClickListenerFactory;
    private MaskLayerEpisodeView mMaskLayerEpisodeComponent;
    private ViewGroup mMaskEpisodeParentView;
    private boolean audioCheck = false;
    private boolean showAudioCheckTip = false;
    private int mShowSoundTipDelay = 4500;

    private BizController mBuyBizController;
    private PreviewTipRequest mGetPreviewTipTask;
    private DolbyVisionAnimationManager mDolbyVisionAnimationManager;

    private VideoViewConfig mVideoViewConfig;
    private IfaceGetContentBuyTask mRequestContentBuyTask;
    private BuyInfoRequest mRequestLannoNiaContentBuyTask;
    private CupidAdState mCupidAdState;
    private CupidDataManager mCupidDataManager;
    private PlayerVoiceSDK mPlayerVoiceSDK;
    private boolean switchAudioStreamIsManual;

    private int mSkipHeadStartTime = 0;
    private int mSkipHeadTime = 0;
    private int mSkipTailTime = 0;
    private int mSkipType = 0;

    private VideoViewListener mVideoViewListener;

    /**
     * Acts only between an audio check being raised and its tip being shown; doPlay clears both
     * flags for each new item.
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

    @Override
    public void doPlay(PlayData playData) {
        // The activity session gets the play data before the two-argument doPlay sets up a
        // separate session for the view.
        PlayerController session = MediaSessionFactory.getInstance().createSession(getActivity());
        if (session != null) {
            session.setPlayData(playData);
        }

        doPlay(playData, null);
    }

    @Override
    public void onConfigurationChanged(int videoWidth, int videoHeight, int newConfig) {
        // Value 2 resizes through the stored play size; any other value passes the raw video size
        // to the view.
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

    @Override
    public void pause() {
        Logger2.info(TAG, "pause");
        NetworkUtils2.getNetworkType(QyContext.getAppContext());
        mQYVideoView.pause();
    }

    @Override
    public void start() {
        Logger2.info(TAG, "start");
        // Unmutes before starting so an earlier mute does not carry into playback.
        setMute(false);
        performStart();
    }

    @Override
    public boolean pause(RequestParam param) {
        Logger2.info(TAG, "pause, requestParam = " + param);
        boolean enablePause = false;
        // A null param or null repository leaves playback as it is and returns false.
        if (param != null && mUserActionRepository != null) {
            boolean userResult = mUserActionRepository.hasUserAction();
            // A recorded user action or priority 5 pauses without any further check.
            if (userResult || param.getPriority() == 5) {
                enablePause = true;
            }
            Logger2.info(TAG, "pause, userResult = " + userResult);
            if (enablePause) {
                // A fresh user request is saved instead of param, so later starts are compared
                // with that request's priority and source.
                RequestParam pauseRequestParam = RequestParamFactory.createUserRequest();
                mUserActionRepository.saveRequest(pauseRequestParam);
                mQYVideoView.pause();
                AudioFocusManager.getInstance().lockVolume();
                ControlPresenter controlPresenter = mPresenter == null ? null : mPresenter.getCommonPanelPresenter();
                if (controlPresenter != null) {
                    controlPresenter.updatePanel();
                }
                // The manual-pause flag is set only in audio mode or while speeding.
                if (isAudioMode() || isSpeeding()) {
                    AudioPlayRepository.obtain().setManualPause(true);
                }
                return true;
            } else {
                boolean isPlaying = mQYVideoView != null && mQYVideoView.isPlaying();
                // True when nothing was saved before or the new priority is strictly higher than
                // the saved one. Example: saved 3 and new 4 gives true; new 3 or 2 gives false, so
                // the pause then needs playback running or isNeedPauseOnPrepared.
                boolean lastPauseFlag = !(mUserActionRepository != null && mUserActionRepository.getLastRequest() != null &&
                        param.getPriority() <= mUserActionRepository.getLastRequest().getPriority());
                Logger2.info(TAG, "pause, isPlaying=" + isPlaying + "，lastPauseFlag=" + lastPauseFlag
                        + "，isNeedPauseOnPrepared=" + isNeedPauseOnPrepared(param));
                if (lastPauseFlag || isNeedPauseOnPrepared(param) || isPlaying) {
                    enablePause = true;
                }
                // The request is stored even when no pause follows, so the next start is judged
                // against it.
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

    @Override
    public boolean start(RequestParam param) {
        AudioPlayRepository.obtain().setManualPause(false);


        // Only a Boolean true blocks the start; null, false or any other type lets it go on. The
        // manual-pause flag was already cleared above, even when blocked here.
        Object object = RalroVexService.getInstance().invokeOption(4, getActivity());
        if (object != null) {
            if (object instanceof Boolean && (Boolean) object) {
                return false;
            }
        }

        Logger2.info(TAG, "start, requestParam = " + param + ",last=" + mUserActionRepository.getLastRequest());
        // With no param or no saved request this returns false without starting, so a start needs
        // a request already in the repository. userRequestPlay runs before the priority check, so
        // the presenter is told even when the start is then refused.
        if (param != null && mUserActionRepository.getLastRequest() != null) {
            ((VideoPlayerPresenter) mPresenter).userRequestPlay();
            // The in-call toast is only a hint; the start still goes through the priority check
            // below.
            if (param.getPriority() == 5 && DeviceFeatures.isInCallToastEnabled()) {
                Activity activity = getActivity();
                if (RalroVexService.getInstance().getDisplayOverride(activity)) {
                    ToastUtils2.showToastText(QyContext.getAppContext(), "当前在通话中，请稍后再试");
                }
            }
            // Checked against the last saved request. A higher priority always starts and a lower
            // one never does. At equal priority, a saved priority of 0 yields to source 1 or to
            // the same source, and any other priority yields only to the same source. Example:
            // saved priority 2 from source 3 against new priority 2 from source 4 is refused.
            if (param.getPriority() > mUserActionRepository.getLastRequest().getPriority()) {
                Logger2.log(TAG, "; start successfully cause by priority. param=", param);
            } else if (param.getPriority() == mUserActionRepository.getLastRequest().getPriority()) {
                RequestParam pauseState = mUserActionRepository.getLastRequest();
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
        this.switchAudioStreamIsManual=switchAudioStreamIsManual;
        switchAudioStream(audioTrack);
    }

    @Override
    public void switchAudioStream(AudioTrack audioTrack) {
        try {
            AudioTrack currentAudioTrack = getCurrentAudioTrack();
            if (mQYVideoView != null && mPresenter != null) {
                long mDolbyTrialWatchingEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();
                // Show type 2 takes the YueYin trial end and type 3 the Dolby one; any other type
                // keeps the Dolby end time read above.
                if (AudioTrackUtil.getBottomTipsShowType(currentAudioTrack, audioTrack) == 2) {
                    mPresenter.updateYueyinChangeProgress(audioTrack.getSoundChannel());
                    mDolbyTrialWatchingEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
                } else {
                    if (AudioTrackUtil.getBottomTipsShowType(currentAudioTrack, audioTrack) == 3) {
                        mPresenter.updateDolbyChangeProgress(audioTrack.getType());
                        mDolbyTrialWatchingEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();
                    }
                }
                // A trial end time of 0 or less means no limit. Otherwise a user without a valid
                // VIP at or past that position gets the bottom tip and the track is not switched;
                // for example end 300000 and position 300000 already blocks.
                if (mDolbyTrialWatchingEndTime > 0 && !IVPassportWrapper.obtain(mActivityRef.get()).isValidVip() &&
                        mQYVideoView.getCurrentPosition() >= mDolbyTrialWatchingEndTime) {
                    updateDolbyBottomTip();
                } else {
                    AudioTrack targetTrack = setAudioTrackAudioModeType(audioTrack);
                    Logger2.log("dolby", "AudioMode:change dolby target track = ", targetTrack);
                    // A null target leaves the current track playing.
                    if (targetTrack != null) {
                        mQYVideoView.changeAudioTrack(targetTrack);
                    }
                }
            }
        } catch (Exception e) {
            // Debug builds rethrow so the failure shows; release builds log it and keep the
            // current track.
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void doPlay(PlayData playData, QYPlayerConfig playerConfig) {
        // Both trial-listen flags are reset first, so the receiver cannot run a check left over
        // from the previous item.
        showAudioCheckTip = false;
        audioCheck = false;
        resetSkipData();
        PlayData playData2 = updateExtendInfo(playData);
        passportWrapper.injectPassport(playData2);

        // Binding null for non-PS videos keeps a passport bound for an earlier item from carrying
        // over.
        if (passportWrapper.isPSVideo()) {
            PlayerPassportBinder.getInstance().bindPassport(passportWrapper);
        } else {
            PlayerPassportBinder.getInstance().bindPassport(null);
        }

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
        // Only when no config is passed: the current config is copied and onlyPlayAudio follows
        // the audio mode, so the new item keeps the current mode.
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
        // The call without data is a presence check; the second call builds the options. This runs
        // after the PCM step, so its map is set last. A result that is not a map fails the cast
        // and is logged, leaving the config as it was.
        if (RalroVexService.getInstance().invokeOption(1) != null) {
            try {
                Map<String, Object> newOptions = (Map<String, Object>) RalroVexService.getInstance().invokeOption(1, playData2);
                playerConfig.getControlConfig().setCommand2049(newOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reads as (neither audio mode nor speeding) or micro model, so micro model shows the
        // loading mask even in audio or speed mode.
        if (mPresenter != null && (!isAudioMode() && !isSpeeding() || isMicroModel())) {
            //如果是音频模式，或者是倍速播放，并且播放不是微像播放时，不展示加载等待中
            mPresenter.showOrHideLoadingMasker(true);
        }

        mQYVideoView.doPlay(playData2, playerConfig);

        try {
            // Falls back to the new biz map when the VV2 map is empty; a null statistics object or
            // map ends in the catch, and only debug builds show a toast.
            HashMap<String, String> vv2Map = playData2.getPlayerStatistics().getVV2Map();
            if (EmptyCheck.isEmpty(vv2Map)) {
                vv2Map = playData2.getPlayerStatistics().getVV2BizNewMap();
            }
            PingbackStatistics.instance.putRpageExtras(
                    vv2Map.get("ps2"), vv2Map.get("ps3"), vv2Map.get("ps4"));
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                Toast.makeText(QyContext.getAppContext(), "pingback2.0 s2s3s4 error", Toast.LENGTH_SHORT).show();
            }
        }

        mPresenter.requestAudioFocus();

        PlaybackSession.clear();

        SpeakerPlayerDataCenter.getInstance().setPlayData(playData2);
        // Ready is set after the play data, so a reader that sees ready gets the new item.
        SpeakerPlayerDataCenter.getInstance().setDataReady(true);

        resetMediaPlayer();
    }

    /**
     * 切换到与默认音轨同语言的音轨，尽量保持当前音效类型
     */
    private boolean audioChange() {
        try{
            boolean switchFlag = false;
            AudioTrack mAudioTrack1 = null;
            // The first type 0 track in list order serves as the default; the method acts only
            // when it differs from the current track in both identity and language.
            for (AudioTrack audioTrack : getAudioTrackInfo().getAllAudioTracks()) {
                if (audioTrack.getType() == 0) {
                    mAudioTrack1 = audioTrack;
                    break;
                }
            }
            if (mAudioTrack1 != null && getCurrentAudioTrack() != null && mAudioTrack1 != getCurrentAudioTrack() &&
                    mAudioTrack1.getLanguage() != getCurrentAudioTrack().getLanguage()) {
                // First match in list order wins: type 0 stays type 0 unless the current track is
                // channel 7 or type 1, channel 7 looks for channel 7, and type 1 looks for type 1.
                // Example: current type 1 in language A, default in language B: the first type 1
                // track of B is chosen, else the type 0 fallback below.
                int language = mAudioTrack1.getLanguage();
                AudioTrack currentAudioTrack = getCurrentAudioTrack();
                int oldType = currentAudioTrack.getType();
                int soundChannel = currentAudioTrack.getSoundChannel();
                //当前语言里找
                for (AudioTrack audioTrack : getAudioTrackInfo().getAllAudioTracks()) {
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
            // True means a switch was requested, not that it took effect, since switchAudioStream
            // may still refuse it; any failure, such as missing track info, reports false.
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
            PlayerInfo playerInfo = getCurrentPlayerInfo();
            // Without player info nothing is stopped or replayed.
            if (playerInfo == null) {
                return;
            }
            // Playback resumes from this position through playTime.
            int position = (int) getCurrentPosition();
            Logger2.log(TAG, "audioToVideoPlayWhenReleasePlayer: ", "replay position = ", position);

            PlayData.Builder builder = new PlayData.Builder();
            PlayerExtraInfo mPlayerExtraInfo = playerInfo.getExtraInfo();
            PlayerStatistics mPlayerStatistics = playerInfo.getStatistics();
            PlayerStatistics.Builder statisticsBuilder = null;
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

            // Fresh configs with onlyPlayAudio 0 force video; nothing else from the current config
            // is carried over.
            controlConfig = new QYPlayerControlConfig.Builder().onlyPlayAudio(0)
                    .build();
            QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder().ignoreFetchLastTimeSave(true).build();

            QYPlayerConfig.Builder builder2 = new QYPlayerConfig.Builder();
            builder2.adConfig(adConfig).controlConfig(controlConfig);

            // The surface is added before the old player stops and the new play starts, so the
            // video replay has somewhere to render.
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
        // The VIP rate takes precedence; when one is stored, the login rate is left for a later
        // call.
        PlayerRate vipRate = mVIPRateRepository.getVipPlayerRate();
        if (vipRate != null) {
            boolean vipValid = IVPassportWrapper.obtain(mActivityRef.get()).isVip();
            // The stored rate is cleared before use, so each saved rate is consumed once whatever
            // the user state.
            mVIPRateRepository.saveVipPlayerRate(null);
            Log.i(TAG, "changeUserStatusdRate: viprate "+ vipRate.getRate());
            // Rate -1 together with a login turns tiny mode on in the launcher.
            if (vipRate.getRate() == -1 && PassportHelper.isLoggedIn()) {
                PlayerLauncher.setTinyEnabled(true);
            }
            // With false the saved rate is returned without switching; with true the switch
            // happens only if the user now qualifies, and null is returned.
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

    private void checkIfNeedPause() {
        if (mQYVideoView != null) {
            PlayData currentPlayData = mQYVideoView.getOriginPlaydata();
            if (currentPlayData != null) {
                HashMap<String, String> extraData = currentPlayData.getExtraMap();
                if (extraData != null) {
                    String isAudioPaused = extraData.get("isAudioPaused");
                    // Only the exact string "true" counts. The pause goes through the same checks
                    // as any user request, and the manual-pause flag is set whether or not it
                    // paused.
                    if ("true".equals(isAudioPaused)) {
                        pause(RequestParamFactory.createUserRequest());
                        AudioPlayRepository.obtain().setManualPause(true);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when some track has type 1 and a current track exists that is not type 1,
     * after calling openDolbyAudio; null info, list or current track gives false.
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

    private void dataShare() {
        if (getCurrentPlayerInfo() != null) {
            PlayerInfo playerInfo = getCurrentPlayerInfo();
            DataShareProvider.updatePlayInfo(playerInfo.getAlbumInfo().getId(),
                    playerInfo.getVideoInfo().getId(), true,
                    playerInfo.getVideoInfo().getTitle(),
                    playerInfo.getVideoInfo().getOrder() + "");
        }
    }

    public VideoPlayerModel(Activity activity, QiyiVideoView qiyiVideoView) {
        // super must run first, so the passport wrapper comes from the view before init sees the
        // activity.
        super(IVPassportWrapper.obtain(qiyiVideoView));
        init(activity, qiyiVideoView);
    }
}

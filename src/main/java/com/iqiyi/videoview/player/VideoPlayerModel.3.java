package com.iqiyi.videoview.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCapabilityAdapter;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.speed.MaskLayerEpisodeView;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.galrivan.iv.ivbase.arc.bean.ArcRequestBean;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.ivcore.screen.ScreenInchFitManager;
import com.galrivan.iv.ivcore.screen.ScreenStrategy;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import action.StartAction;

import app.tip.OperationTip;
import app.tip.SkipTip;
import app.tip.SpeedTip;

import debuglog.DebugLog;

import device.DeviceUtils;

import ivmedia.MediaListStore;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import app.network2.NetworkUtils2;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.pingback.PingbackStatistics;

import player.bottomtips.PlaybackSpeeds;

import app.log4.PlayerLog;

import app.arc2.PlayerState;

import lannonia.PreviewTipRequest;

import ratehelper.PlayerEnv;
import ratehelper.RateNames;

import screenutil.ScreenUtils2;

import useraction.UserActionRepository;

/**
 * 使用QyPlayerSdk的VideoModel
 *
 */
public class VideoPlayerModel extends BaseVideoPlayerModel {
    // 播放器对象
    private QYVideoView mQYVideoView;
    private VideoViewConfig mVideoViewConfig;
    private PreviewTipRequest mGetPreviewTipTask;
    private boolean mCanceled;
    private VideoViewStatus mVideoViewStatus;
    private BroadcastReceiver mTrialListenReceiver;
    private UserActionRepository mUserActionRepository;
    private int mSkipType;
    private int mSkipHeadTime;
    private int mSkipHeadStartTime;
    private int mSkipTailTime;
    private MediaPlayer mediaPlayer;
    private boolean isChangingAudioMode;

    private WeakReference<Activity> mActivityRef;

    private MaskLayerEpisodeView mMaskLayerEpisodeComponent;
    private ViewGroup mMaskEpisodeParentView;

    private void performGetPreviewTip() {
        mGetPreviewTipTask = new PreviewTipRequest();
        // Up to 3 retries with a 10000 ms timeout.
        mGetPreviewTipTask.setMaxRetriesAndTimeout(3, 10000);
        mCanceled = false;
        IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {

            @Override
            public void onSuccess(int requestId, Object serverObj) {
                // Once mCanceled is set, late responses are dropped, so a tip for an older request
                // is never shown.
                if (mCanceled) return;
                // An empty-string body is treated like no body and shows nothing.
                if (mGetPreviewTipTask != null && serverObj != null && !"".equals(serverObj)) {
                    PlayerLog.log("PLAY_SDK_CONTENT_BUY", "VideoPlayerModel", "; request LannoNia content buy success.");
                    LannoNiaInfo lannoNiaInfo = mGetPreviewTipTask.parseLannoNiaInfo("" + serverObj);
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
        // Uses the official album id when present and falls back to the tv id, e.g. an empty album
        // id sends the tv id.
        String getId = officialAlbumId;
        if (StringUtils.isEmpty(officialAlbumId)) {
            getId = tvId;
        }
        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext, mGetPreviewTipTask, callBack, getId);
    }

    private void performStart() {
        if (null != mUserActionRepository) {
            mUserActionRepository.record(StartAction.create());
            // Recording stops after the start action, so actions after this are not recorded.
            mUserActionRepository.setRecording(false);
        }
        // Playback starts only if audio focus is granted. Without focus the view stays paused, but
        // the audio mode flag below is still cleared.
        if (mQYVideoView != null && mPresenter.requestAudioFocus()) {
            setMute(false);
            mQYVideoView.start();
            DebugLog.d("VideoPlayerModel", "performStart");
        }
        isChangingAudioMode = false;
    }

    private void playVipSound() {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    // The same player is reused, so it is stopped and reset before a new data
                    // source is set.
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
                    DebugLog.e("VideoPlayerModel", "Failed to play buy VIP tip audio", e);
                }
            }
        }, "playBuyVipTipAudio");
    }

    private void stopScreenOn() {
        // A finishing or collected activity is skipped, since its window is going away.
        if (mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
            mActivityRef.get().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void unregisterReceivers() {
        if (mTrialListenReceiver != null) {
            QyContext.getAppContext().unregisterReceiver(mTrialListenReceiver);
        }
    }

    private void resetSkipData() {
        // -1 means no skip point. showSkipTips returns early when both head values are -1.
        mSkipType = -1;
        mSkipHeadTime = -1;
        mSkipHeadStartTime = -1;
        mSkipTailTime = -1;
    }

    private void registerReceiver() {
        // RECEIVER_NOT_EXPORTED is available from API 33 and keeps the broadcast to this app.
        // Older versions take no flag.
        if (Build.VERSION.SDK_INT >= 33) {
            QyContext.getAppContext().registerReceiver(mTrialListenReceiver, new IntentFilter("TRIAL_LISTEN_DATA"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            QyContext.getAppContext().registerReceiver(mTrialListenReceiver, new IntentFilter("TRIAL_LISTEN_DATA"));
        }
    }

    private AudioTrack setAudioTrackAudioModeType(AudioTrack audioTrack) {
        if (audioTrack == null) {
            return null;
        }
        AudioTrack clone = null;
        try {
            // This is the passed track itself, not a copy. The caller's track gets the new extend
            // info.
            clone = audioTrack;
            JSONObject jsonObject = new JSONObject();
            try {
                // only_play_audio is 1 in audio-only mode and 0 otherwise. The JSON is built
                // fresh, so any earlier extend info on the track is replaced.
                if (isCurrentPlayAudioMode()) {
                    jsonObject.put("only_play_audio", 1);
                } else {
                    jsonObject.put("only_play_audio", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            clone.setExtendInfo(jsonObject.toString());
            DebugLog.log("VideoPlayerModel", "AudioMode: ", "change language and dolby ,track = ", clone);
            return clone;
        } catch (Exception e) {
            if (DebugLog.isDebugEnabled()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return null;
    }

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

    private void rateChange() {
        if (getCurrentCodeRates() == null) {
            return;
        }
        String selectedRateName = RateNames.getRateName(getCurrentCodeRates().getCurrentBitRate());

        if (selectedRateName.contains("省流") || selectedRateName.contains("流畅"))
            doChangeCodeRate(getCurrentCodeRates().getAllBitRates().get(getCurrentCodeRates().getAllBitRates().size() - 1));
    }

    private void resetMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                // The player is released and nulled, so playVipSound creates a new one next time.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            DebugLog.e("VideoPlayerModel", "Failed to stop media player", e);
        }
    }

    private void showMaskLayerEpisode() {
        mMaskEpisodeParentView = (ViewGroup) mActivityRef.get().findViewById(ViewIds.mask_layer_episode_container);
        // The container is cleared first, so repeated calls do not stack episode views.
        mMaskEpisodeParentView.removeAllViews();
        mMaskLayerEpisodeComponent = new MaskLayerEpisodeView(mActivityRef.get(), mMaskEpisodeParentView, (mediaFile, selectCount) -> {
            return onMaskEpisodeSelected(mediaFile, selectCount);
        });
        mMaskLayerEpisodeComponent.initView();
        mMaskLayerEpisodeComponent.show();
    }


    private void showSkipTips(long playTime) {
        // Only a bottom tip state of 0 or 14 lets the skip tip through. Any other value leaves the
        // current tip in place.
        if (mPresenter.isBottomTipsShowing() != 0 && mPresenter.isBottomTipsShowing() != 14) {
            return;
        }
        if (mSkipHeadTime == -1 && mSkipHeadStartTime == -1) {
            return;
        }
        int delay = DeviceUtils.isSkipTipDelayDevice() ? 8 * 1000 : 0;
        // A worked example, with bts as the head start and bt and et as the skip points in
        // seconds. Take bts=5, bt=90, et=1300 and no delay. At playTime=10000 the time is 10 s,
        // which is past 5 s and before 90 s, so type 0 (skip head). At playTime=1301000 the time
        // is 1301 s, which is past et, so type 1 (skip tail). Anything else gives -1. With the
        // 8000 ms device delay, the head tip stops once playTime reaches 82000 (82+8=90).
        final int type = (playTime / 1000 > mSkipHeadStartTime || mSkipHeadTime == -1) && (playTime + delay) / 1000 < mSkipHeadTime ? 0 : (mSkipTailTime == -1 || playTime / 1000 <= mSkipTailTime) ? -1 : 1;
        if (type == -1) {
            if (mPresenter.isBottomTipsShowing() == 14) {
                mPresenter.showBottomTips(null);
            }
            mSkipType = type;
            return;
        }
        // If the same type is already showing under state 14, nothing is sent again. This keeps
        // the pingback from repeating on every progress tick.
        if (mPresenter.isBottomTipsShowing() == 14 && mSkipType == type && type != -1) {
            return;
        }
        mSkipType = type;
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setPlayMode(PlayerLauncher.getPlayMode()).setBlock(type == 0 ? "top_skip_tip" : "tail_skip_tip"));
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
                // This reads the field when called, not the captured type, so a later change to
                // mSkipType is seen by this tip.
                return mSkipType;
            }

            @Override
            public long showDuration() {
                return 0;
            }
        });
    }

    private void showAudioBottomTips() {
        if (!isInTrailListeningState()) {
            return;
        }
        // No tip while speeding, or for a logged-in valid VIP. Only the trial-listening state
        // shows it.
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
                // -1 duration with the operation hidden.
                return -1;
            }
        };
        if (mPresenter != null) {
            mPresenter.showBottomTips(bottomTip);
        }
    }

    private PlayData updateBiterateInfo(PlayData playData) {
            PlayerRate selectedRate = changeUserStatusdRate(false);
            NetworkUtils2.isMobileNetwork(QyContext.getAppContext());
            PlayerCapabilityAdapter.isSupportDolby();
            // 默认码率，未设置时为-1
            int default_biterate = SharedPreferencesFactory.get(
                    QyContext.getAppContext(),
                    "USER_DATA_CURRENT_DATA_RATE_TYPE",
                    -1);
            Log.i("VideoPlayerModel", "updateBiterateInfo default :" + default_biterate);
            // Not logged in: rate 8. Logged in: the user-selected rate. Otherwise, a VIP with no
            // saved default (-1) gets 16, or 512 when screen fit is enabled. In all other cases
            // playData is returned unchanged.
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

    private void updateAutoAudioPlay(boolean supportAutoAudio) {
        QYPlayerConfig playerConfig = mQYVideoView.getPlayerConfig();
        QYPlayerControlConfig controlConfig = playerConfig.getControlConfig();
        Log.d("VideoPlayerModel", " updateAutoAudioPlay supportAutoAudio " + supportAutoAudio
                + " isBackstagePlay4Unlive " + controlConfig.isBackstagePlay4Unlive());
        // The player config is rebuilt only when the value differs. copyFrom keeps the other
        // control settings. Background play is applied either way.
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

    private void updateMaskConfigure(boolean showEpisode, boolean speeding) {
        List<IVPlayerContract.IVPlayerMedia> mediaList = MediaListStore.getMediaList();
        // Nothing is configured without a media list or a stored view config, because the mask
        // config is copied from that stored config.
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

    @Override
    public void changePlaybackSpeed(int speedCode) {
        if (null != mQYVideoView) {
            mQYVideoView.changeVideoSpeed(speedCode);
            mVideoViewStatus.setPlaySpeed(speedCode);
        }

        // In full-play mode a toast replaces the bottom tip and onSpeedChanged is not called.
        if (PlayerLauncher.isFullPlayWj()) {
            ToastUtils2.showToastText(QyContext.getAppContext(), PlaybackSpeeds.speedChangeMessage(speedCode));
            return;
        }

        if (mPresenter != null) {
            mPresenter.onSpeedChanging(speedCode);
            SpeedTip speedTip = new SpeedTip() {
                @Override
                public long showDuration() {
                    // The speed tip shows for 2000 ms.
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

    @Override
    public void changeSpeedFromLongPress(int speed, boolean isFullPlayWj) {
        if (null != mQYVideoView) {
            mQYVideoView.changeVideoSpeed(speed);
            mVideoViewStatus.setPlaySpeed(speed);
        }
        // The toast path applies only when the launcher is in full-play mode but the caller did
        // not pass the full-play flag.
        if (PlayerLauncher.isFullPlayWj() && !isFullPlayWj) {
            ToastUtils2.showToastText(QyContext.getAppContext(), PlaybackSpeeds.speedChangeMessage(speed));
            return;
        }
        super.onSpeedChanged(speed);
    }

    @Override
    public void changePlaySize(int screenType) {
        try {
            mVideoViewStatus.setPlaySize(screenType);
            int videoWidth = ScreenUtils2.getScreenWidth(mActivityRef.get());
            int videoHeight = ScreenUtils2.getScreenHeight(mActivityRef.get());
            // From API 30 the current window bounds replace the screen size, so split or windowed
            // modes get the real area.
            if (Build.VERSION.SDK_INT >= 30) {
                Rect rect = mActivityRef.get().getWindowManager().getCurrentWindowMetrics().getBounds();
                videoWidth = rect.width();
                videoHeight = rect.height();
            }

            Log.i("VideoPlayerModel", "changePlaySize()_1 width: " + videoWidth + " height: " + videoHeight);
            if (DeviceUtils.isFoldScreen() || DeviceUtils.isMultiScreen()) {
                // On fold or multi screens only the width is taken from ScreenStrategy. The height
                // is kept.
                videoWidth = ScreenStrategy.getInstance().getDisplayWidth();
            }

            Log.i("VideoPlayerModel", "changePlaySize()_2 width: " + videoWidth + " height: " + videoHeight);
            // 101 scales to 3/4 and 100 to 1/2. For 1080x2400 that gives 810x1800 and 540x1200.
            // Multiplying before dividing keeps integer precision.
            if (screenType == 101) {
                videoWidth = 3 * videoWidth / 4;
                videoHeight = 3 * videoHeight / 4;
            } else if (screenType == 100) {
                videoWidth /= 2;
                videoHeight /= 2;
            }

            Log.i("VideoPlayerModel", "changePlaySize() width: " + videoWidth + " height: " + videoHeight);
            mQYVideoView.doChangeVideoSize(videoWidth, videoHeight, PlayerEnv.isDevMode() ? 1 : 2, screenType);
            if (mPresenter != null) {
                mPresenter.onVideoViewSizeChanged(videoWidth, videoHeight, screenType);
            }
        } catch (Exception e) {
            // Debug builds rethrow so errors surface. Release builds only log.
            if (DebugLog.isDebugEnabled()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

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

    @Override
    public void configureVideoView(VideoViewConfig config) {
        // The config is stored before the mask layer is applied, so updateMaskConfigure can still
        // copy from it if applying fails.
        mVideoViewConfig = config;
        try {
            if (config != null && config.getMaskLayerConfig() != null) {
                mQYVideoView.configureMaskLayer(config.getMaskLayerConfig());
            }
        } catch (Exception e) {
            if (DebugLog.isDebugEnabled()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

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

        // Intent keys are added only when absent, so existing playData keys win. For example, old
        // {"a":1} with intent {"a":2,"b":3} gives {"a":1,"b":3}.
        if (extendInfo != null && !TextUtils.isEmpty(extendInfo)) {
            String oldExtendInfo = playData.getExtend_info();
            JSONObject jsonObject;
            if (TextUtils.isEmpty(oldExtendInfo)) {
                jsonObject = new JSONObject();
            } else {
                try {
                    jsonObject = new JSONObject(oldExtendInfo);
                } catch (Exception e) {
                    // Malformed old extend info is replaced by an empty object rather than
                    // aborting the merge.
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

                // A new PlayData is built only if at least one key was added. Otherwise the
                // original object is returned.
                if (oldLength != jsonObject.length()) {
                    return new PlayData.Builder()
                            .copyFrom(playData).extend_info(jsonObject.toString())
                            .build();
                }
            } catch (Exception e) {
                if (DebugLog.isDebugEnabled()) {
                    Log.e("VideoPlayerModel", "updateExtendInfo: ", e);
                }
            }
        }

        return playData;
    }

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
            // optInt returns 0 for a missing key. Only an explicit -1 for both bt and bts makes
            // this return false.
            mSkipHeadTime = pObj.optInt("bt");
            mSkipHeadStartTime = pObj.optInt("bts");
            mSkipTailTime = pObj.optInt("et");
            DebugLog.d("VideoPlayerModel", "canSkipSlide: bt-" + mSkipHeadTime + " bts-" + mSkipHeadStartTime + " et-" + mSkipTailTime);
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
        // With a dolby track, the second argument is 1 for a type-1 track and 2 otherwise. Without
        // one, the single-argument switch is used.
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
}

package com.iqiyi.videoview.player;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import app.audio.AudioFocusManager;
import app.masklayer.MaskLayerFactory;
import app.pingback.PingbackStatistics;
import app.player2.EmptyCheck;
import app.arc2.RoleState;
import app.tip.DefaultTextTip;
import app.tip.DolbyTip;
import app.tip.RateTip;
import app.tip.SubtitleTip;
import app.tip.TimedTip;
import app.util5.RateNameUtils;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivcore.atmoslamp.AutoCockpitPresenter;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;

import app.playerutil.RequestParam;

import repository.RateRepository;
import repository.UserActionRepository;

import player.dolbyrate.DolbyVisionAnimationManager;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPreferences;

import playrecord.HistoryController;
import app.playrecord.PlayRecord;
import trial.TrialTimeLimits;
import biz.BizController;
import log.Logger2;
import app.playback.state.DanmakuVisibilityUpdater;
import systemui.helper.ViewHelper;
import systemui.helper.ViewHelperLocator;

/**
 * Player model that passes player events on to the presenter and the video view listener. It also
 * chooses the Dolby or HDR tips after rate changes and rebuilds PlayData when replaying, picking
 * the audio type from stored preferences and trial limits.
 */
public class VideoPlayerModel extends BaseVideoPlayerModel {

    private boolean isBufferCauseByUser;
    private WeakReference<Activity> mActivityRef;
    private BizController mBuyBizController;
    private MaskLayerFactory mClickListenerFactory;
    private ViewGroup mDanmakuView;
    private DolbyVisionAnimationManager mDolbyVisionAnimationManager;
    private RateRepository mLoginRateRepository;
    private QYVideoView mQYVideoView;
    private IRightPanelListener mRightPanelListener;
    private UserActionRepository mUserActionRepository;
    private RateRepository mVIPRateRepository;
    private VideoViewListener mVideoViewListener;

    @Override
    public void onRateChange(boolean success, PlayerRate errorRate, PlayerRate currentRate) {
        super.onRateChange(success, errorRate, currentRate);
        if (mPresenter != null) {
            mPresenter.onRateChange(success, errorRate, currentRate);
        }
        if (success) {
            boolean isZQYHRate = PlayerRateUtils.isZqyhRate(currentRate);
            // When the ZQYH rate turns Dolby on, only a log is written, and the HDR and CUVA tips
            // below are skipped.
            if (isZQYHRate && checkIfNeedTurnOnDolby(currentRate)) {
                Logger2.debug("VideoPlayerModel", "zqyh rate changed and turn on dolby");
            } else {
                if (RateNameUtils.isHdr(getCurrentCodeRates().getCurrentBitRate())) {
                    // The manager is created or refreshed before each use, so the field is not
                    // read before it is set.
                    initDolbyVisionAnimationManager(currentRate);
                    mDolbyVisionAnimationManager.showDolbyDefault();
                } else if (RateNameUtils.isCuvaHdr(getCurrentCodeRates().getCurrentBitRate())) {
                    AudioTrack audioTrack = getCurrentAudioTrack();
                    // Track type 1 is treated as Atmos for the adaptive tip.
                    boolean isAtmos = (audioTrack != null) && (audioTrack.getType() == 1);
                    boolean supportAtmos = AudioTrackUtils.isSupportAtmos(getAudioTrackInfo());
                    initDolbyVisionAnimationManager(currentRate);
                    mDolbyVisionAnimationManager.showDolbyAdaptive(isAtmos, supportAtmos);
                }
            }
        }
        // This runs after the success tips above, whatever the outcome. For a ZQYH rate the Dolby
        // animation starts when the switch failed and is asked to stop when it succeeded. A
        // successful switch to any other rate resets an existing manager.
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

    @Override
    public void onSeekBegin() {
        // The flag is set before super runs. It is cleared in onSeekComplete only after
        // super.onSeekComplete returns, so an exception there leaves it set.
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
            // Debug builds rethrow so the failure is visible. Release builds only print the stack
            // trace and carry on.
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void onShowSubtitle(String tips) {
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Skip data and trial-watching state are cleared on every stop. The listener hears about
        // the stop only while RoleState.isSelfUnknown() holds.
        resetSkipData();
        mSolveViaBean = null;
        if (mVideoViewListener != null && RoleState.isSelfUnknown()) {
            mVideoViewListener.onStopped();
        }
        if (mPresenter != null) {
            mPresenter.onStopped();
        }
    }

    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
        try {
            super.onSubtitleChanged(subtitle);
            // The subtitle tip carries no name and stays for 2000 ms.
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
    public void onVideoSizeChanged(int i, int i1) {
        super.onVideoSizeChanged(i, i1);
        try {
            if (mPresenter != null) {
                mPresenter.onVideoSizeChanged(i, i1);
            }
            if (mVideoViewListener != null) {
                mVideoViewListener.onVideoSizeChanged(i, i1);
            }
        } catch (Exception e) {
            if (Logger2.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void rePlay() {
        try {
            // Audio focus is given up and marked lost before the stream restarts, so the replay
            // does not keep the previous focus state.
            mPresenter.abandonAudioFocus();
            mPresenter.setLostAudioFocus(true);
            Logger2.info("VideoPlayerModel", "replay");
            int maskLayerType = getCurrentMaskLayerType();
            // Only mask layer types 25 and 9 are hidden before replaying. Other layers stay as
            // they are.
            if (maskLayerType == 25 || maskLayerType == 9) {
                hideMaskLayer(getCurrentMaskLayerType());
            }
            // Playback is stopped before the new PlayData is built. On other kernels, or when no
            // player info is left, replay ends here with playback stopped.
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
                    // The statistics are copied into a new builder so the replayed PlayData
                    // carries the same statistics as the current item. An empty builder is used
                    // when the item has none.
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
                // The preferences are checked in a fixed order, Dolby first, then Yueyin, then
                // Audio Vivid, so only one enhanced track is requested. Type 0 with channel -1
                // means default audio.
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
                // Cached history is looked up by album id first, and by tvId only when that lookup
                // misses.
                PlayRecord playRecord = HistoryController.getInstance().getCachedViewHistory(albumId);
                if (playRecord == null) {
                    playRecord = HistoryController.getInstance().getCachedViewHistory(tvId);
                }
                // the trial time for the chosen audio has already been played: fall back to default audio
                if (playRecord != null && playRecord.tvId.equals(tvId) &&
                        (TrialTimeLimits.getDolbyTrialDuration() > 0 && channelType == 4 && (playRecord.videoPlayTime + 12) > (TrialTimeLimits.getDolbyTrialDuration() / 1000L) ||
                                TrialTimeLimits.getYueyinTrialDuration() > 0 && channelType == 7 && (playRecord.videoPlayTime + 12) > (TrialTimeLimits.getYueyinTrialDuration() / 1000L) ||
                                TrialTimeLimits.getAudioVividTrialDuration() > 0 && type == 6 && (playRecord.videoPlayTime + 12) > (TrialTimeLimits.getAudioVividTrialDuration() / 1000L))) {
                    type = 0;
                    channelType = -1;
                }
                // stored as "<tvId>_<audioType>" when a trial ended
                if (trial != null && trial.length() > 1) {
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

    @Override
    public void saveLoginPlayerRate(PlayerRate playerRate) {
        // The login rate is stored through the login repository's saveVipPlayerRate, which keeps
        // it apart from the VIP repository.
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
    public void seekTo(int msec) {
        if (mQYVideoView != null) {
            mQYVideoView.seekTo(msec);
        }
        // The cockpit presenter is told about every seek, even when no video view exists to
        // perform it.
        AutoCockpitPresenter.getInstance().onSeek(msec);
    }

    public void sendAudioPb() {
        AudioTrack audioTrack = getCurrentAudioTrack();
        if (audioTrack == null) {
            return;
        }
        // The audio code is "<type>_<soundChannel>"; for example, type 1 with channel 6 gives
        // "1_6".
        String audioTypeCode = audioTrack.getType() + "_" + audioTrack.getSoundChannel();
        String aid = "";
        String r = "";
        String c1 = "";
        // Without player info the album, video and channel fields are sent as empty strings.
        if (getCurrentPlayerInfo() != null) {
            aid = getCurrentPlayerInfo().getAlbumInfo().getPlayPid();
            r = getCurrentPlayerInfo().getVideoInfo().getId();
            c1 = String.valueOf(getCurrentPlayerInfo().getAlbumInfo().getCid());
        }
        // Speeding takes priority over audio mode, and audio mode over the launcher's play mode,
        // when the page name is picked.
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

    @Override
    public void setAudioMode(boolean audioModePlayer) {
        SpeakerLog.info("VideoPlayerModel", "setAudioMode" + audioModePlayer + " isSpeeding() " + isSpeeding());
        if (mDanmakuView != null) {
            // Danmaku is hidden in audio mode and shown again when leaving it.
            mDanmakuView.setVisibility(audioModePlayer ? View.GONE : View.VISIBLE);
        }

        mPresenter.getSpeedVideoMask().changeAudioByUser(audioModePlayer);
        mPresenter.updateAudioModeUI(audioModePlayer);
        // The watermark is visible exactly when audio mode is off.
        mPresenter.showOrHiddenWaterMarkView(!audioModePlayer);
    }

    @Override
    public void setAutoAudioPlay(boolean autoAudioPlay) {
        Log.d("VideoPlayerModel", " setAutoAudioPlay autoPlay " + autoAudioPlay);
        // The pingback records "on" or "off" before the setting itself is applied.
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

    @Override
    public void setMute(boolean mute) {
        if (mQYVideoView != null) {
            mQYVideoView.setMute(mute);
            // The focus manager's mute state is updated only together with the video view, so the
            // two stay in step.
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
    public void setVolume(int v1, int v2) {
        if (mQYVideoView != null) {
            mQYVideoView.setVolume(v1, v2);
        }
    }

    @Override
    public void showBottomComponet(boolean autohide) {
        super.showBottomComponet(autohide);
    }

    @Override
    public void showDolbyBottomTips(String text, boolean type) {
        // The trial end time is read once, when the tip is built, and is not re-read while the tip
        // is shown.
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
                // Integer division gives one second per whole five characters. Example: a
                // 12-character text shows for 12/5 = 2, i.e. 2000 ms. Texts shorter than five
                // characters get 0.
                return text.length() / 5 * 1000;
            }
        };
        mPresenter.showBottomTips(dolbyTip);
    }

    @Override
    public void showLoginBottomTips(String text) {
        super.showLoginBottomTips(text);
        TimedTip tip = new TimedTip() {
            @Override
            public long showDuration() {
                // The login tip stays for 30000 ms.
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

    @Override
    public void showPelraVoLayer(final int type, ViewGroup viewGroup, boolean show) {
        try {
            Logger2.info("VideoPlayerModel", " showPelraVoLayer " + type);
            // Type 21 also writes a loading-layer begin marker to the log.
            if (type == 21) {
                Logger2.log("VideoPlayerModel", "showLoadingLayer", "begin");
            }
            if (mQYVideoView != null) {
                // The factory is created once and reused. The listener is handed to it again on
                // every call, so a listener set later still takes effect.
                if (mClickListenerFactory == null)
                    mClickListenerFactory = new MaskLayerFactory(mActivityRef.get(), this);
                if (mMaskLayerComponentListener != null)
                    mClickListenerFactory.setListener(mMaskLayerComponentListener);
                InteractInfo interactInfo = mClickListenerFactory.createMaskLayer(type);
                // The status object has fixed answers: landscape, no back button, no split mode,
                // and default font size.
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
                    // Listeners hear about a mask layer being shown only when a video view exists.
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
            // The finally block runs even when showing the layer threw, so the view helper always
            // gets either the orientation flag or the mode flag.
            if (show && (type == 3 || type == 8 || type == 23 || type == 27)) {
                ViewHelperLocator.forView(viewGroup).setOrientation(ViewHelper.FLAG_ANIMATING);
            } else {
                //其他一律使用setmode
                ViewHelperLocator.forView(viewGroup).setMode(ViewHelper.FLAG_ANIMATING);
            }
        }
        // Danmaku visibility is recomputed after every mask layer change. This step is skipped
        // only when a debug build rethrows.
        DanmakuVisibilityUpdater.updateDanmakuVisibility(this);
    }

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
                    // The target rate is a fixed PlayerRate(-1) and the name is fixed, so the tip
                    // is the same whatever text is passed. It shows for 1000 ms.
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
                // Same duration rule as the Dolby tip: 14 characters give 14/5 = 2, i.e. 2000 ms.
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

    public void showSolveViaTipsTicketCloud(LannoNiaInfo infoTk) {
        // The cloud try-see tip needs at least two tip entries, since a single entry is not enough
        // to show it.
        if (mPresenter != null && infoTk != null && !EmptyCheck.isEmpty(infoTk.tipDataList) && infoTk.tipDataList.size() > 1) {
            mPresenter.showBottomSolveViaTips(infoTk);
        }
    }

}

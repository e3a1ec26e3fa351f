package com.iqiyi.videoview.player;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.PlayerVoiceSDK;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.speed.MaskLayerEpisodeView;
import com.galrivan.iv.ivbase.util.PlatformChecker;
import app.startup.DeviceFeatures;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.playerutil.RequestParam;
import repository.AudioModeRepository;
import repository.NetWorkTipRepository;
import repository.OnlyYouRepository;
import repository.UserActionRepository;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.bigcore.DLController;
import app.cupid.CupidDataManager;
import player.dolby.AudioVividAnimationManager;
import player.yueyin.YueYinAnimationManager;
import buy.BizController;
import logging.Logger2;
import ralrovex.service.RalroVexService;

/**
 * 播放器管理类
 */
public class VideoPlayerModel extends BaseVideoPlayerModel {

    private WeakReference<Activity> mActivityRef;

    private QiyiVideoView mQiyiVideoView;
    private QYVideoView mQYVideoView;

    private final ThreadLocal<List<PlayerRate>> playerRateLocal;

    private VideoViewStatus mVideoViewStatus;
    private VideoViewListener mVideoViewListener;
    private CupidDataManager mCupidDataManager;
    private CupidAdState mCupidAdState;

    private ViewGroup mMaskEpisodeParentView;
    private MaskLayerEpisodeView mMaskLayerEpisodeComponent;

    private UserActionRepository mUserActionRepository;
    private NetWorkTipRepository mNetworkTipRepository;
    private AudioModeRepository mAudioModeRepository;
    private OnlyYouRepository mOnlyYouRepository;
    private PlayerVoiceSDK mPlayerVoiceSDK;
    private BizController mBuyBizController;

    protected QYVideoView createQYVideoView(Activity activity, final QYPlayerConfig playerConfig) {
        return new QYVideoView(activity, passportWrapper, playerConfig);
    }

    @Override
    public void destroyVideoPlayer() {
        // The base teardown runs first, then the cached view status is reset for the next player.
        super.destroyVideoPlayer();
        mVideoViewStatus.reset();
    }

    @Override
    public void doChangeCodeRate(PlayerRate bitRate) {
        if (mQYVideoView != null) {
            // Switch mode 1 is written into the caller's PlayerRate object. When no video view
            // exists, the rate is left untouched and nothing is switched.
            bitRate.setSwitchMode(1);
            mQYVideoView.changeBitRate(bitRate);
        }
    }

    @Override
    public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
        // The base class handles the new PlayerInfo before the presenter and listener are
        // notified.
        super.fetchCurrentPlayDetailSuccess(playerInfo);

        // With Logger2.isDebug() true the exception is rethrown so it surfaces during development.
        // Otherwise it is only printed and the listener chain is cut short. The same pattern
        // appears in the getters below.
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
                // The preview tip is requested 1000 ms later on the decor view's queue. A cleared
                // activity reference or missing window throws NullPointerException here, and the
                // catch only skips the tip.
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

    protected YueYinAnimationManager getYueYinAnimationManager() {
        // A new manager is built on every call, and the activity must still be alive or get()
        // returns null and this throws.
        return new YueYinAnimationManager((ViewGroup)mActivityRef.get().findViewById(ViewIds.animationContainer),
               (ViewGroup)mActivityRef.get().findViewById(ViewIds.animationOverlayContainer));
    }

    protected AudioVividAnimationManager getAudioVividAnimationManager() {
        return new AudioVividAnimationManager((ViewGroup)mActivityRef.get().findViewById(ViewIds.animationContainer),
               (ViewGroup)mActivityRef.get().findViewById(ViewIds.animationOverlayContainer));
    }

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
        return (BuyInfo) mBuyBizController.getBuyInfo();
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

    @Override
    public BitRateInfo getCurrentCodeRates() {
        // A missing video view and a view without rate info both yield null before any list work.
        BitRateInfo bitRateInfo = mQYVideoView == null ?
                null : mQYVideoView.getCurrentCodeRates();
        if (bitRateInfo == null) {
            return null;
        }
        // The scratch list is kept per thread, so concurrent callers on different threads never
        // share or clear each other's working copy.
        List<PlayerRate> list = playerRateLocal.get();
        if (list == null) {
            list = new ArrayList<>();
            playerRateLocal.set(list);
        }

        // 修改码率列表数据错误,最多重试10次
        for (int repeat = 0; repeat < 10; ++repeat) {
            try {
                List<PlayerRate> dataList = bitRateInfo.getAllBitRates();
                // A null or empty rate list skips filtering and leaves the loop at once through
                // the break below.
                if (dataList != null && !dataList.isEmpty()) {
                    list.clear();
                    list.addAll(dataList);
                    // The size before filtering is kept so setAllBitRates is called only when
                    // something was removed. For example, rates {4, 8, 16, 128} shrink from 4 to 2
                    // entries and trigger an update. Rates {8, 16} leave the count at 2 and skip
                    // the update.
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
                    // A fresh copy is passed because the finally block clears the scratch list on
                    // every pass, including the one that returns. Passing the list itself would
                    // leave the info holding an empty list.
                    if (list.size() != count &&
                            !bitRateInfo.setAllBitRates(dataList, new ArrayList<>(list))) {
                        // The finally block still runs before the next attempt, so each retry
                        // starts from an empty scratch list.
                        continue;
                    }
                }
                break;
            } finally {
                // Clearing here means the thread-local list never keeps PlayerRate references
                // between calls.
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

    @Override
    public int getHashcode() {
        if (mQYVideoView != null) {
            // The identity hash of the current video view is returned, or 0 when there is none, so
            // 0 cannot tell a missing view from a real hash.
            return mQYVideoView.hashCode();
        }

        return 0;
    }

    @Override
    public String getMovieJson() {
        if (mQYVideoView != null) {
            return mQYVideoView.getMovieJson();
        }
        // An empty string rather than null is returned when there is no video view, matching
        // invokeQYPlayerCommand.
        return "";
    }

    @Override
    public NetWorkTipRepository getNetWorkTipRepository() {
        return mNetworkTipRepository;
    }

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
                    // The Dolby lookup uses the fixed arguments -1 and 1. The non-Dolby lookup
                    // also takes the current audio mode and whether the video is downloaded.
                    // Without a current track or with an empty list, the result is null.
                    if (isGetDolbyAudioTrack){
                        // 获取杜比原声轨
                        audioTrack = AudioTrackUtils.getAudioTrack(audioTrackList, currentAudioTrack, -1, 1);
                    }else {
                        // 获取非杜比轨
                        audioTrack = AudioTrackUtils.getNotDolbyTrack(audioTrackList, currentAudioTrack, isCurrentPlayAudioMode(), isDownLoadVideo,-1);
                    }
                }
            }
            // The logged value is true when no track was found.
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

    @Override
    public int getPlaySize() {
        try {
            // Falls back to 0 when reading the status throws outside debug.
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

        // 100 stands for 1x speed. It is returned only when reading the status throws and
        // isDebug() is false.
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


    @Override
    public void hideMaskLayer(int type) {
        if(mQYVideoView != null){
            mQYVideoView.hidePelraVoLayer(type);
        }
        // Only type 27 also tears down the episode mask views. Every other type is just forwarded
        // to the video view.
        if (type == 27){
            if (mMaskEpisodeParentView != null) {
                mMaskEpisodeParentView.removeAllViews();
            }
            if (mMaskLayerEpisodeComponent != null) {
                mMaskLayerEpisodeComponent.release();
            }
        }
    }

    @Override
    public void hidePelraVoLayer() {
        Logger2.log("VideoPlayerModel", "hidePelraVoLayer");
        if (mQYVideoView != null) {
            mQYVideoView.hidePelraVoLayer();
        }
        // Unlike hideMaskLayer(int), this always removes the episode mask views and releases the
        // component.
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

    @Override
    public boolean isAdShowing() {
        // The state is logged on every call, before any check.
        Log.i("VideoPlayerModel", "isAdShowing: " + mCupidAdState);
        if (mCupidAdState == null) {
            return false;
        }

        int adType = mCupidAdState.getAdType();
        // Only ad types 0, 2 and 4 can count as showing. Any other type is false even in state
        // 101.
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
            // An end time of 0 means there is no trial limit, and a negative one is rejected just
            // above. Valid VIPs are never in the ending window.
            if (audioVividWatchingEndTime == 0 || IVPassportWrapper.obtain(getVideoViewAnchor()).isValidVip()) {
                return false;
            }
            // The window is the 12000 ms just before the end time, end exclusive. With an end time
            // of 60000, positions 48000 through 59999 return true, and 60000 belongs to
            // isAudioVividTryEnd instead.
            boolean b = (mQYVideoView.getCurrentPosition() < audioVividWatchingEndTime &&
                    mQYVideoView.getCurrentPosition() >= audioVividWatchingEndTime - 12000);
            return  b;
        }
        return false;
    }

    @Override
    public boolean isAudioVividOnTrialListening() {
        long endTime = getAudioVividWatchingEndTime();
        // Once playback has passed the trial end, the user is no longer in the trial, whatever the
        // account state.
        if (endTime != 0  && (getCurrentPosition() > endTime)) {
                return false;
        }
        // Only a non-VIP user playing an audio track of type 6 counts as on trial. An end time of
        // 0 always gives false.
        return endTime != 0 && !IVPassportWrapper.obtain(getVideoViewAnchor()).isVip() && getCurrentAudioTrack() != null
                && getCurrentAudioTrack().getType() == 6;
    }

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
            // The end time itself already counts as finished, which is where
            // isAudioVividEndChanging stops returning true.
            return mQYVideoView.getCurrentPosition() >= audioVividWatchingEndTime;
        }
        return false;
    }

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
        // Without player info or video info, the scene is never a cloud-cinema one.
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

    @Override
    public boolean isCurrentPlayAudioMode() {
        // Audio mode 1 is treated as audio-only playback, and a missing video view counts as not
        // in that mode.
        return (mQYVideoView != null && mQYVideoView.getCurrentAudioMode() == 1);
    }

    /**
     * 非会员并且听杜比时，在试听中
     */
    @Override
    public boolean isDolbyOnTrialListening() {
        long endTime = getDolbyTrialWatchingEndTime();
        if (endTime != 0  && (getCurrentPosition() > endTime)) {
            return false;
        }
        // Same rule as the audio-vivid trial, but it applies to tracks of type 1.
        return endTime != 0 && !IVPassportWrapper.obtain(mActivityRef.get()).isVip() && getCurrentAudioTrack() != null
                && getCurrentAudioTrack().getType() == 1;
    }

    @Override
    public boolean isDolbyTrialListenTimeEnded() {
        // The trial counts as ended 12 seconds before its end time. With endTime 60000, a position
        // of 48000 already returns true. A non-positive end time or a valid VIP always gives
        // false.
        long endTime = mQYVideoView.getDolbyTrialWatchingEndTime();
        IVPassportWrapper binder = IVPassportWrapper.obtain(mQiyiVideoView);

        return endTime > 0 && !binder.isValidVip() &&
                (mQYVideoView.getCurrentPosition() + 12000 >= endTime);
    }

}

/*
 * Presenter for the landscape bottom control bar. The constructor builds its view through
 * LandscapeComponentFactory and links the view back to itself. After that, most methods pass view
 * requests on to the player model (mViewModel), pass panel-level requests to the parent
 * ControlPanelView, and push player events back into the view. The model, the parent and the view
 * are shared state: changeModel can swap the model, and the parent only arrives through
 * setParentPresenter, so methods that use it without a null check need it set first. mIsActive is
 * true from construction until release(), which also drops the model, activity and view; methods
 * gated on it then return 0, null or false. The densest logic picks an audio track for a language
 * or sound-channel choice, and handles episode selection, which builds play data from the enabled
 * audio settings, may forward it as a message in arc mode, plays it and queues a download task.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.DanmakuPlayerDefaultListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.RateClickUtil;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.galrivan.iv.ivbase.arc.bean.ArcRequestBean;
import com.galrivan.iv.ivbase.util.GsonUtils2;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import player.control.ControlPanelView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import videoview.factory.LandscapeComponentFactory;

import landscape.LandscapeViewPresenter;

import app.playerutil.RequestParam;
import app.playerutil.RequestParamFactory;

import app.arc2.PlayerState;

import player.dolbyrate.RatePresenter;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.mode.ViewPoint;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.download.IAddDownloadTaskCallback;
import org.velreren.video.module.download.exbean._SSD;

import app.util5.CashierUtils;

import app.arc2.RoleState;

import app.download.agent2.DownloadPlayerAgent;

import download.builder.DownloadItemBuilder;

import episode.EpisodeDataHelper;

import audio.settings.AudioSettings;

import repository.OnlyYouRepository;

import app.logging.Logger2;

public class LandscapeBaseBottomPresenter implements ILandscapeComponentContract.ILandscapeBottomPresenter<ILandscapeComponentContract.ILandscapeBottomComponent>
{

    /**
     * Log tag for the two download-callback messages written in selectEpisode.
     */
    private final static String TAG = "{LandscapeBaseBottomPresenter}";

    /**
     * Read without a null check in selectEpisode for isMicroMode, so episode selection needs a
     * non-null config from the constructor.
     */
    VideoViewConfig videoConfig;

    /**
     * Set through setPlayerComponentClickListener; selectEpisode notifies it about episode clicks
     * only when it is non-null.
     */
    IPlayerComponentClickListener componentClickListener = null;
    /**
     * Value written under the "endtp" statistics key when selectEpisode plays a new episode.
     */
    private static final String END_TIP_CHANGE_EPISODE = "6";

    private final static int LIVE_TYPE = 3;
    /**
     * Replaced by a new instance on every showHdrIntroduceView call; its panel view is what gets
     * added to the anchor layout.
     */
    RatePresenter mIntroducePresenter;
    private ILandscapeComponentContract.ILandscapeBottomComponent mBottomComponent;
    /**
     * Cleared only by release(); it never becomes true again, so a released presenter stays inert
     * for every gated method.
     */
    private volatile boolean mIsActive = true;
    //Controller
    private ControlPanelView mParentPresenter;
    /**
     * Bit configuration handed to the view's initComponent at construction; reset to 0 by release.
     * modifyComponentConfig changes the view's config but not this field.
     */
    private long mConfig;
    private IVideoPlayerModel mViewModel;

    /**
     * Only a stored value equal to this counts as the flag being on in isSupportDolby; the default
     * 0 counts as off.
     */
    private static final int IS_OPEN_FAST_DOLBY = 1;

    /**
     * Holds the activity weakly so the presenter does not keep it alive; get() can return null
     * once the activity is collected, and release() sets the reference itself to null, so
     * selectEpisode must not run after release.
     */
    private WeakReference<Activity> mActivityRef;

    @Override
    public ILandscapeComponentContract.ILandscapeBottomComponent getView()
    {
        return mBottomComponent;
    }

    @Override
    public void playOrPause(boolean isPlay) {
        // Wraps the call in a user-initiated request so both overloads share the same gating.
        playOrPause(isPlay, RequestParamFactory.createUserRequest());
    }

    @Override
    public void setView(ILandscapeComponentContract.ILandscapeBottomComponent mBottomComponent)
    {
        this.mBottomComponent = mBottomComponent;
    }

    @Override
    public void switchAudioStream(AudioTrack audioTrack) {
        if (mViewModel != null) {
            mViewModel.switchAudioStream(audioTrack);
        }
    }

    @Override
    public void playOrPause(boolean play, RequestParam requestParam) {
        // Gated on the active flag only; the model is not null-checked here, so it relies on the
        // model being present while active.
        if (!mIsActive) {
            return;
        }
        if (play) {
            mViewModel.start(requestParam);
        } else {
            mViewModel.pause(requestParam);
        }
    }

    @Override
    public void switchAudioStream(AudioTrack audioTrack, boolean allowSwitch) {
        if (mViewModel != null) {
            mViewModel.switchAudioStream(audioTrack, allowSwitch);
        }
    }

    /**
     * The order of steps matters: the config must be stored before the view is built, and setView
     * must run before initComponent because initComponent is called through mBottomComponent.
     */
    public LandscapeBaseBottomPresenter(final Activity activity, final RelativeLayout playerLayout,
                                        IVideoPlayerModel viewModel, VideoViewConfig videoViewConfig)
    {
        mActivityRef = new WeakReference<>(activity);
        mViewModel = viewModel;
        videoConfig = videoViewConfig;
        // Falls back to LandscapeBottomConfigBuilder.DEFAULT when the config or its bottom config
        // is missing. With a null videoViewConfig, mConfig becomes DEFAULT while the factory still
        // receives the null config.
        mConfig = (videoViewConfig == null || videoViewConfig.getLandscapeBottomConfig() == null)
                ? LandscapeBottomConfigBuilder.DEFAULT : videoViewConfig.getLandscapeBottomConfig();

        ILandscapeComponentContract.ILandscapeBottomComponent view = LandscapeComponentFactory
                .getInstance().getBottomComponent(videoViewConfig, activity, playerLayout);
        // Links the view back to this presenter before initialisation, so view callbacks made
        // during initComponent can reach it.
        view.setPresenter(this);
        setView(view);
        mBottomComponent.initComponent(mConfig);
    }

    private void updateSeekBarMode()
    {
        // Fixed mode 0 here, whereas updateAtmosLamp switches the view to mode 2.
        mBottomComponent.setSeekBarMode(0);
    }

    @Override
    public boolean canShowLongPressTips() {
        // Returns false only when a model exists and is not playing; with no model this check is
        // skipped and the answer rests on speed-play support alone.
        if (mViewModel != null && !mViewModel.isPlaying()) {
            return false;
        }
        if (!isSupportSpeedPlay()) {
            return false;
        }
        return true;
    }

    @Override
    public void changeLanguage(int track) {
        // Any missing piece of track info leaves the current track untouched.
        if (mViewModel == null || mViewModel.getAudioTrackInfo() == null
                || mViewModel.getAudioTrackInfo().getCurrentAudioTrack() == null
                || mViewModel.getAudioTrackInfo().getAllAudioTracks() == null) {
            return;
        }
        AudioTrack currentAudioTrack = mViewModel.getAudioTrackInfo().getCurrentAudioTrack();
        int type = currentAudioTrack.getType();
        int soundChannel = currentAudioTrack.getSoundChannel();
        int currentAudioTrackLanguage = currentAudioTrack.getLanguage();
        // Example: with track equal to the current language, nothing is switched and playback is
        // not resumed.
        if (track == currentAudioTrackLanguage) {//如果和当前设置的语言一样,直接不处理
            return;
        }
        //构建切换目标音轨map
        Map<Integer, AudioTrack> changeTypesMap = new HashMap<>();
        List<AudioTrack> audioTrackList = mViewModel.getAudioTrackInfo().getAllAudioTracks();
        // Each track in the requested language is keyed by sound type: types 1 and 5 keep their
        // type, type 2 with channel 7 becomes 7, and type 2 with channel 1 or type 0 becomes 0.
        // Tracks that match none of these are skipped, and a later track with the same key
        // overwrites an earlier one.
        for (AudioTrack audioTrack : audioTrackList) {
            if (audioTrack.getLanguage() == track) {//没这个语言不处理
                int audioTrackType;
                if (audioTrack.getType() == 1 || audioTrack.getType() == 5) {
                    audioTrackType = audioTrack.getType();
                } else if (audioTrack.getType() == 2
                        && audioTrack.getSoundChannel() == 7) {//悦音
                    audioTrackType = 7;
                } else if ((audioTrack.getType() == 2
                        && audioTrack.getSoundChannel() == 1) || audioTrack.getType() == 0) {//普通
                    audioTrackType = 0;
                } else {
                    continue;
                }
                changeTypesMap.put(audioTrackType, audioTrack);
            }
        }
        // The requested language has no track of a known type, so the current track is kept.
        if (changeTypesMap.isEmpty()) {
            return;
        }
        // Derives the sound type to keep from the current track using the same keys as the loop
        // above; -1 means only the key-0 track is wanted.
        int needChangeSoundType = -1;
        if (type == 5 || type == 1) {
            needChangeSoundType = type;
        } else if (type == 2 && soundChannel == 7) {//悦音
            needChangeSoundType = 7;
        }

        AudioTrack targetAudioTrack = null;
        if (needChangeSoundType != -1) {
            // Example: the current track is type 2 with channel 7, so the key is 7. If the new
            // language has only a type-0 track, the map is {0: t}, get(7) returns null and the
            // fallback below picks t.
            targetAudioTrack = changeTypesMap.get(needChangeSoundType);
        }
        //没有对应的音声道，找对应语言主声道
        if (targetAudioTrack == null) {
            // When neither the matching key nor key 0 is in the map, targetAudioTrack remains null
            // at the switch call.
            targetAudioTrack = changeTypesMap.get(0);
        }
        //切换前先恢复播放
        start(RequestParamFactory.createUserRequest());
        mViewModel.switchAudioStream(targetAudioTrack);
    }

    @Override
    public void changeModel(IVideoPlayerModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    public void changeRate(PlayerRate rate)
    {
        if (mViewModel != null) {
            mViewModel.doChangeCodeRate(rate);
        }
    }

    @Override
    public void changeSoundChannel(Integer soundChannel)
    {
        // Requires the model and its current track; getAllAudioTracks is read further down without
        // its own null check.
        if (mViewModel == null
                || mViewModel.getAudioTrackInfo() == null
                || mViewModel.getAudioTrackInfo().getCurrentAudioTrack() == null) {
            return;
        }
        AudioTrack currentAudioTrack = mViewModel.getAudioTrackInfo().getCurrentAudioTrack();
        //如果点击的主声道，且当前播放的也是主声道
        if (soundChannel == 0
                && (currentAudioTrack.getType() == 0
                || currentAudioTrack.getType() == 2 && currentAudioTrack.getSoundChannel() != 7
                )) {
            mBottomComponent.switchSoundChannel(3);
            return;
            //如果点击的杜比声道，且当前播放的也是杜比
        } else if (soundChannel == 1
                && currentAudioTrack.getType() == 1
                && currentAudioTrack.getLanguage() == currentAudioTrack.getLanguage()) {
            mBottomComponent.switchSoundChannel(4);
            return;
            //如果点击的是悦音，且当前播放的也是悦音
        } else if (soundChannel == 2
                && currentAudioTrack.getSoundChannel() == 7
                && currentAudioTrack.getLanguage() == currentAudioTrack.getLanguage()) {
            mBottomComponent.switchSoundChannel(5);
            return;
            //如果点击的是 Audio Vivid，且当前播放的也是 Audio Vivid
        } else if (soundChannel == 600
                && currentAudioTrack.getType() == 6) {
            mBottomComponent.switchSoundChannel(7);
            return;
        } else if (soundChannel == 300) {
            if (currentAudioTrack.getSoundChannel() == 8
                    && currentAudioTrack.getLanguage() == currentAudioTrack.getLanguage()) {
                mBottomComponent.switchSoundChannel(6);
                return;
            } else {
                if (!mBottomComponent.isVipValid()) {
                    CashierUtils.openVipCenter(QyContext.getAppContext());
                    mViewModel.stopPlayback(false);
                    return;
                }
            }
        }
        // Picks the first track that matches. For 0 only type 0 is checked, with no language
        // check; 1, 2, 300 and 600 also require the current track's language. Example:
        // soundChannel 1 with the current language L selects the first type-1 track in language L.
        List<AudioTrack> audioTrackList = mViewModel.getAudioTrackInfo().getAllAudioTracks();
        AudioTrack targetAudioTrack = null;
        for (AudioTrack audioTrack : audioTrackList) {
            if ((soundChannel == 0 && audioTrack.getType() == 0)
                    || (soundChannel == 1 && audioTrack.getType() == 1 && currentAudioTrack.getLanguage() == audioTrack.getLanguage())
                    || (soundChannel == 2 && audioTrack.getSoundChannel() == 7 && currentAudioTrack.getLanguage() == audioTrack.getLanguage())
                    || (soundChannel == 300 && audioTrack.getSoundChannel() == 8 && currentAudioTrack.getLanguage() == audioTrack.getLanguage())
                    || (soundChannel == 600 && audioTrack.getType() == 6 && currentAudioTrack.getLanguage() == audioTrack.getLanguage())) {
                targetAudioTrack = audioTrack;
                break;
            }
        }

        // When no track matches, nothing changes and the view is not told anything.
        if (targetAudioTrack != null) {
            //杜比试听结束，更新底部提示
            if (targetAudioTrack.getType() == 1 && mViewModel.isDolbyTrialListenTimeEnded()) {
                mViewModel.updateDolbyBottomTip();
                return;
            }
            //悦音试听结束，更新底部提示
            if (targetAudioTrack.getSoundChannel() == 7 && mViewModel.isYueYinTrialListenTimeEnded()) {
                mViewModel.updateYueYinBottomTip();
                return;
            }
            // A type-6 target whose trial has ended or is ending, for a user the view does not see
            // as VIP, goes to the VIP center and stops playback instead of switching.
            if (targetAudioTrack.getType() == 6
                    && (mViewModel.isAudioVividTryEnd() || mViewModel.isAudioVividEndChanging())
                    && !mBottomComponent.isVipValid()) {
                CashierUtils.openVipCenter(QyContext.getAppContext());
                mViewModel.stopPlayback(false);
                return;
            }
            // Switches with allowSwitch true, then resumes playback if it is paused. The view is
            // then given the raw soundChannel value, not the 3 to 7 codes used in the early
            // returns.
            mViewModel.switchAudioStream(targetAudioTrack, true);
            //如果视频没有在播放，主动开启播放
            if (mBottomComponent != null) {
                if (!mViewModel.isPlaying()) {
                    mViewModel.start(RequestParamFactory.createUserRequest());
                }
                mBottomComponent.switchSoundChannel(soundChannel);
            }
        }
    }

    @Override
    public void changeSpeed(int speed)
    {
        if (mViewModel != null) {
            mViewModel.changePlaybackSpeed(speed);
        }
    }

    @Override
    public void destroyVideoPlayer() {
        if (mViewModel != null) {
            mViewModel.destroyVideoPlayer();
        }
    }

    @Override
    public void enableSeek(boolean enable)
    {
        // Ignored after release; the view is not null-checked, so the active flag is what protects
        // it.
        if (mIsActive) {
            mBottomComponent.enableSeek(enable);
        }
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        if (mIsActive) {
            // Gated on the active flag alone; release() clears the flag before nulling the model,
            // so a released presenter returns null here.
            return mViewModel.getAudioTrackInfo();
        }
        return null;
    }

    @Override
    public int getBottomHeigh()
    {
        if (mBottomComponent != null) {
            // Returns 0 when the view is gone, such as after release().
            return mBottomComponent.getBottomHeigh();
        }
        return 0;
    }

    @Override
    public long getBufferLength() {
        if (mIsActive) {
            return mViewModel.getBufferLength();
        }
        return 0;
    }

    @Override
    public BitRateInfo getCurrentBitStreamInfo() {
        if (mIsActive) {
            return mViewModel.getCurrentCodeRates();
        }
        return null;
    }

    @Override
    public BitRateInfo getCurrentCodeRates()
    {
        if (mViewModel != null) {
            return mViewModel.getCurrentCodeRates();
        }
        return null;
    }

    @Override
    public long getCurrentPosition() {
        if (mIsActive) {
            return mViewModel.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getCurrentSpeed()
    {
        if (mViewModel != null) {
            // With no model a fixed 100 is returned instead of the model's playback speed.
            return mViewModel.getPlaybackSpeed();
        }
        return 100;
    }

    @Override
    public IState getCurrentState()
    {
        if (mViewModel != null) {
            return mViewModel.getCurrentState();
        }
        return null;
    }

    @Override
    public IDanmaku getDanmaku()
    {
        // Only models that also implement DanmakuPlayerDefaultListener expose a danmaku; other
        // models, and a null model, give null.
        if (mViewModel instanceof DanmakuPlayerDefaultListener) {
            return ((DanmakuPlayerDefaultListener) mViewModel).getDanmaku();
        }
        return null;
    }

    @Override
    public long getDuration() {
        // Checks both the flag and the model, so a null model swapped in by changeModel still
        // returns 0.
        if (mIsActive && mViewModel != null) {
            return mViewModel.getDuration();
        }
        return 0;
    }

    @Override
    public AudioTrack getOneAudioTrack(boolean isDolby) {
        if (mViewModel != null) {
            return mViewModel.getOneAudioTrack(isDolby);
        }
        return null;
    }

    @Override
    public OnlyYouRepository getOnlyYouRepository()
    {
        if (mIsActive) {
            return mViewModel.getOnlyYouRepository();
        }
        return null;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        if (mViewModel != null) {
            return mViewModel.getCurrentPlayerInfo();
        }
        return null;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        if (mIsActive) {
            return mViewModel.getSubtitleInfo();
        }
        return null;
    }

    @Override
    public long getTrialListenTime(int type)
    {
        // Type 1, 2 and 6 select the matching trial end time from the model; any other type gives
        // -1. The model is used without a null check, so this must not be called after release.
        switch (type) {
            case 1:
                return mViewModel.getDolbyTrialWatchingEndTime();

            case 2:
                return mViewModel.getYueyinTrialWatchingEndTime();
            case 6:
                return mViewModel.getAudioVividWatchingEndTime();
            default:
                return -1;
        }
    }

    @Override
    public IVideoPlayerModel getVideoPlayerModel()
    {
        return mViewModel;
    }

    @Override
    public void hideComponent()
    {
        // Hides the view and tells the model in the same step, so the model's record of the bottom
        // bar matches what is on screen; showComponent mirrors this.
        if (mIsActive) {
            mBottomComponent.hide();
            mViewModel.showBottomComponet(false);
        }
    }

    @Override
    public void hidePanel()
    {
        // Requires setParentPresenter to have run first; there is no null check.
        mParentPresenter.hidePanel();
    }

    @Override
    public void hideTopComponent()
    {
        // The layout is recalculated after the top component is hidden, so the space it used is
        // released.
        mParentPresenter.hideTopComponent();
        mParentPresenter.updateLayout();
    }

    @Override
    public boolean isActive()
    {
        return mIsActive;
    }

    @Override
    public boolean isAdShowing()
    {
        // Without a parent this reports true rather than false.
        if (mParentPresenter != null) {
            return mParentPresenter.isAdShowing();
        }
        return true;
    }

    @Override
    public boolean isAudioMode()
    {
        if (mIsActive) {
            return mViewModel.isAudioMode();
        }
        return false;
    }

    @Override
    public boolean isBottomRightShow()
    {
        if (mBottomComponent != null) {
            return mBottomComponent.isBottomRightShow();
        }
        return false;
    }

    @Override
    public boolean isCarSpeedShowing() {
        if (mViewModel != null) {
            return mViewModel.isSpeeding();
        }
        return false;
    }

    @Override
    public boolean isCarSupportDolby() {
        if (mViewModel != null) {
            return mViewModel.isCarSupportDolby();
        }
        return false;
    }

    @Override
    public boolean isCarSupportYueYin() {
        if (mViewModel != null) {
            return mViewModel.isCarSupportYueYin();
        }
        return false;
    }

    @Override
    public boolean isDolbyTrialListenTimeEnded()
    {
        if (mViewModel != null) {
            return mViewModel.isDolbyTrialListenTimeEnded();
        }
        return false;
    }

    @Override
    public boolean isOnlyYouEnabled() {
        // Always false, whatever the model reports; isSupportOnlyYou behaves the same way.
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (mIsActive) {
            return mViewModel.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        if (mIsActive) {
            return mBottomComponent.isShowing();
        }
        return false;
    }

    @Override
    public boolean isSupportAdapterRate()
    {
        // The model is passed as it is, even when it is null.
        return RateClickUtil.isAbsTypeEnabled(mViewModel);
    }

    @Override
    public boolean isSupportAtmos(AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo != null) {
            return AudioTrackUtils.isSupportAtmos(audioTrackInfo);
        }

        return false;
    }

    @Override
    public boolean isSupportDolby()
    {
        // Each missing piece of data (model, bit rates, player info, current rate, album info)
        // defaults to "supported".
        if (mViewModel == null) {
            return true;
        }
        BitRateInfo bitRateInfo = mViewModel.getCurrentCodeRates();
        PlayerInfo playerInfo = mViewModel.getCurrentPlayerInfo();
        if (bitRateInfo == null || playerInfo == null) {
            return true;
        }
        PlayerRate currentPlayerRate = bitRateInfo.getCurrentBitRate();
        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
        if (currentPlayerRate == null || albumInfo == null) {
            return true;
        }
        // Reads a stored int with a default of 0; only IS_OPEN_FAST_DOLBY (1) counts as on.
        boolean isFastResDolby = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext,
                "\"fast_res_dolby\"", 0) == IS_OPEN_FAST_DOLBY;
        boolean isRateSupportDolby = AudioTrackUtils.isRateSupportDolby(currentPlayerRate.getRate(), playerInfo);
        boolean isTvDolbyRate128k = currentPlayerRate.getRate() == 128;
        boolean isTvSeries = albumInfo.getCtype() == 3;

        // Returns false if either condition holds: the stored flag is off and the rate is 128, or
        // the rate does not support it and the album ctype is 3. Example: flag 0 with rate 128
        // gives false; flag 1, rate 128, ctype 3 and a supported rate gives true.
        return !((!isFastResDolby && isTvDolbyRate128k) || (!isRateSupportDolby && isTvSeries)); //任一满足返回false，不支持杜比
    }

    @Override
    public boolean isSupportOnlyYou() {
        return false;
    }

    @Override
    public boolean isSupportSpeedPlay()
    {
        // False until a parent is attached.
        return mParentPresenter != null && mParentPresenter.isSupportSpeedPlay();
    }

    @Override
    public boolean isYueyinTrialListenTimeEnd() {
        if (mViewModel != null) {
            return mViewModel.isYueYinTrialListenTimeEnded();
        }
        return false;
    }

    @Override
    public void modifyComponentConfig(long config) {
        if (mIsActive) {
            // Changes only the view's config; mConfig keeps the value from construction.
            mBottomComponent.modifyConfig(config);
        }
    }

    @Override
    public void notifyLongPressEvent(boolean down)
    {
        if (mBottomComponent != null) {
            mBottomComponent.notifyLongPressEvent(down);
        }
    }


    @Override
    public void onBottomRightShow(boolean isShow)
    {
        // Requires a parent; there is no null check.
        mParentPresenter.onBottomRightShow(isShow);
    }

    /**
     * 当seekbar拖拽前的进度，拖拽结束后的进度
     */
    @Override
    public void onChangeProgressFromUser(int progress)
    {
        // Forwarded only once a parent is attached; the progress is passed to the parent's
        // onFullscreenChanged.
        if (mParentPresenter != null) {
            mParentPresenter.onFullscreenChanged(progress);
        }
    }

    @Override
    public void onCompletion() {
        if (mBottomComponent != null) {
            mBottomComponent.onCompletion();
        }
    }

    @Override
    public void onEndPlayVideo()
    {
        if (mBottomComponent != null) {
            mBottomComponent.onEndPlayVideo();
        }
    }

    @Override
    public void onProgressChangedFromSeekBar(SeekBar seekBar, int progress, boolean isOperation) {
        if (mParentPresenter != null) {
            mParentPresenter.onProgressChangedFromSeekBar(seekBar, progress, isOperation);
        }
    }

    @Override
    public void onStartMovie() {
        // Unlike onCompletion and onEndPlayVideo, this is not guarded, so it must not run after
        // release().
        mBottomComponent.onStartMovie();
    }

    @Override
    public void onStartToSeek(int progress)
    {
        if (mParentPresenter != null) {
            mParentPresenter.onStartToSeek(progress);
        }
    }

    /**
     * 当seekbar停止拖拽
     */
    @Override
    public void onStopToSeek(int progress)
    {
        if (mIsActive) {
            // Seeks first, then resumes playback if the state reports a pause, so releasing the
            // seek bar while paused also restarts playback. The state is cast to BaseState, so the
            // model must return BaseState instances.
            mViewModel.seekTo(progress);
            IState state = mViewModel.getCurrentState();
            if (state != null && ((BaseState) state).isOnPaused()) {
                mViewModel.start();
            }
            if (mParentPresenter != null) {
                // The parent is told about the seek only after the seek and any resume have been
                // issued.
                mParentPresenter.onStopToSeek();
            }
        }
    }

    @Override
    public void performPlayPreviousClick()
    {
        if (mBottomComponent != null) {
            mBottomComponent.performPlayPreviousClick();
        }
    }

    @Override
    public void release()
    {
        // The flag is cleared first so gated calls stop before the model and view are dropped. The
        // view is released before its reference is nulled. Ungated methods such as showRatePanel
        // or onStartMovie must not be called afterwards.
        mIsActive = false;
        mActivityRef = null;
        mConfig = 0;
        mViewModel = null;
        if (mBottomComponent != null) {
            mBottomComponent.release();
            mBottomComponent = null;
        }
    }

    @Override
    public void removeControllerHideMsg()
    {
        if (mParentPresenter != null) {
            // Keeping the controller visible is done through the parent's refreshPanel.
            mParentPresenter.refreshPanel();
        }
    }

    @Override
    public void saveLoginPlayerRate(PlayerRate playerRate)
    {
        if (mViewModel != null) {
            mViewModel.saveLoginPlayerRate(playerRate);
        }
    }

    @Override
    public void saveVipPlayerRate(PlayerRate playerRate)
    {
        if (mViewModel != null) {
            mViewModel.saveVipPlayerRate(playerRate);
        }
    }

    @Override
    public void selectEpisode(IVPlayerContract.IVPlayerMedia playerMedia, PlayerPB2NextData playerPB2NextData) {
        // The selected media is stored in EpisodeDataHelper before anything else, including the
        // arc-mode early return.
        EpisodeDataHelper.setCurrentMedia(playerMedia);

        PlayData playData;
        // The first enabled audio setting decides the play data variant, in this order:
        // isDolbyOpen, isYueYinOpen, isAudioVividOpen; if none is enabled, the plain variant is
        // used. Each check uses the weakly held activity.
        AudioSettings audioSettings = AudioSettings.INSTANCE;
        if (audioSettings.isDolbyOpen(mActivityRef.get())) {
            playData = PlayTools.getPlayDataFromMediaOnDolby(playerMedia, playerPB2NextData);
        } else if (audioSettings.isYueYinOpen(mActivityRef.get())) {
            playData = PlayTools.getPlayDataFromMediaOnYueYin(playerMedia, playerPB2NextData);
        } else if(audioSettings.isAudioVividOpen(mActivityRef.get())){
            playData = PlayTools.getPlayDataFromMediaOnAudioVivid(playerMedia, playerPB2NextData);
        } else {
            playData = PlayTools.getPlayDataFromMedia(playerMedia, playerPB2NextData);
        }

        // In arc mode the shared PlayerState.lastPositionMs is reset to 0. When RoleState reports
        // a slave role, the play data is sent as JSON with request code 2 through
        // ISendFollowToMessage and the method returns, with no listener callback, no playback and
        // no download task.
        if (mViewModel.isArcModel()) {
            PlayerState.lastPositionMs = 0L;
            if (RoleState.isSelfSlave()) {
                ArcRequestBean bean = new ArcRequestBean();
                bean.setRequestCode(2);
                bean.setMsg(GsonUtils2.getGson().toJson(playData));
                mViewModel.ISendFollowToMessage(bean);

                return;
            }
        }
        if (componentClickListener != null) {
            // The click code is built from 4096L through ComponentSpec, and the listener receives
            // it together with the selected media.
            long on_episode_right_clicked_code = ComponentSpec.makeLandscapeComponentSpec(4096L);
            componentClickListener.onPlayerComponentClicked(on_episode_right_clicked_code, playerMedia);
        }
        // In micro mode the statistics update, the playback and the panel refresh are skipped, but
        // the listener call above and the download task below still run.
        if (!videoConfig.isMicroMode) { // 小屏不作播放处理
            updateStatistics2("endtp", END_TIP_CHANGE_EPISODE);
            mViewModel.doPlay(playData);
            ControlPanelView presenter = mParentPresenter;
            // Only a parent that is a LandscapeViewPresenter gets its panel refreshed.
            if (presenter instanceof LandscapeViewPresenter) {
                ((LandscapeViewPresenter) presenter).updatePanel();
            }
        }

        // Both callbacks only write a log line and have no other effect.
        IAddDownloadTaskCallback addCallback = new IAddDownloadTaskCallback() {
            public void addCancel() {
                Logger2.log(TAG, "IAddTaskForPlayerCallback.addCancel");
            }

            public void addSuccess(List<_SSD> ssdList) {
                Logger2.log(TAG, "IAddTaskForPlayerCallback.addSuccess");
            }
        };
        // Queues a download task for the selected media, built from its album id, qipu id and
        // picture. The activity comes from the weak reference and can be null if the activity was
        // collected.
        DownloadPlayerAgent.startAddTask(mActivityRef.get(), false, DownloadItemBuilder.buildSdList(playerMedia.getAlbumId(), playerMedia.getQipuId(), "testTitle",
                playerMedia.getPic(), "testAlbumName", "", 1, 16, null, ""), addCallback, playerMedia.getQipuId());
    }

    @Override
    public void setAdapterRate(boolean check, int clickBitStream, int currentBitStream)
    {
        // Only check is used; clickBitStream and currentBitStream are ignored, and the third
        // argument is always true.
        RateClickUtil.switchAutoRate(mViewModel, check, true);
    }

    @Override
    public void setParentPresenter(ControlPanelView mParentPresenter)
    {
        this.mParentPresenter = mParentPresenter;
    }

    @Override
    public void setPauseRequestParam(RequestParam requestParam) {
        if (mViewModel != null) {
            mViewModel.setPauseRequestParam(requestParam);
        }
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // Stored here for selectEpisode and also passed to the view, so clicks from both the
        // presenter and the view reach the same listener.
        this.componentClickListener = listener;
        if (mBottomComponent != null) {
            mBottomComponent.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mBottomComponent.show();
            mViewModel.showBottomComponet(true);
        }
    }

    @Override
    public void showDanmakuSetPanel()
    {
        mBottomComponent.showDanmakuSetPanel();
    }

    @Override
    public void showDolbyBottomTips(String text, boolean animated) {
        if (mViewModel != null) {
            mViewModel.showDolbyBottomTips(text, animated);
        }
    }

    @Override
    public void showEpisodePanel()
    {
        mBottomComponent.showEpisodePanel();
    }

    @Override
    public void showHdrIntroduceView(int clickBitStream)
    {
        // Creates a fresh RatePresenter for the clicked bit stream, then pauses with a
        // mid-priority request built from 32768. The parent and its panel listener must both be
        // set.
        mIntroducePresenter = new RatePresenter(clickBitStream, mViewModel);

        if (mViewModel != null) {
            mViewModel.pause(RequestParamFactory.createMidPriority(32768));
        }

        ViewGroup anchorLayout = mParentPresenter.getPanelListener().getAnchorMaskLayerOverlying();
        if (anchorLayout != null) {
            // The anchor layout is cleared first, so the intro panel replaces whatever it was
            // showing.
            anchorLayout.removeAllViews();
            anchorLayout.addView(mIntroducePresenter.getPanelView());
        }
    }

    @Override
    public void showOrHideSeekBarProgressIndicator(boolean isShow)
    {
        if (mIsActive) {
            mBottomComponent.showOrHideProgressIndicator(isShow);
        }
    }

    @Override
    public void showRatePanel()
    {
        mBottomComponent.showRatePanel();
    }

    @Override
    public void showRightPanel(int rightType)
    {
        if (mParentPresenter != null) {
            mParentPresenter.showRightPanel(rightType);
        }
    }

    @Override
    public void showSpeedPanel()
    {
        mBottomComponent.showSpeedPanel();
    }

    @Override
    public void showVividBottomTips(String text, boolean animated) {
        if (mViewModel != null){
            mViewModel.showVividBottomTips(text, animated);
        }
    }

    @Override
    public void showWanosBottomTips(String text, boolean animated) {
        if (mViewModel != null) {
            mViewModel.showWanosBottomTips(text, animated);
        }
    }

    @Override
    public void showYueyinBottomTips(String text, boolean animated) {
        if (mViewModel != null) {
            mViewModel.showYueyinBottomTips(text, animated);
        }
    }

    @Override
    public boolean start(RequestParam requestParam) {
        if (mViewModel != null) {
            // Returns the model's own result, and false when there is no model.
            return mViewModel.start(requestParam);
        }
        return false;
    }

    @Override
    public void switchDolbyFail()
    {
        if (mBottomComponent != null) {
            mBottomComponent.switchDolbyFail();
        }
    }

    @Override
    public void updateAlbumAndNextBtn()
    {
        if (mBottomComponent != null) {
            mBottomComponent.checkNextAndEpisodeUI();
        }
    }

    @Override
    public void updateAtmosLamp(List<ViewPoint> lamps)
    {
        // The points are pushed before the mode switch to 2. Neither call is guarded, so this must
        // not run after release().
        mBottomComponent.updateOnlyYouProgress(lamps);
        mBottomComponent.setSeekBarMode(2);
    }

    @Override
    public void updateAudioModeUI(boolean isAudio)
    {
        if (mBottomComponent != null) {
            mBottomComponent.updateAudioModeUI(isAudio);
        }
    }

    @Override
    public void updateComponent() {
        // Refreshes only while the view is showing; the view is not null-checked, so the active
        // flag is what protects it.
        if (mIsActive && mBottomComponent.isShowing()) {
            mBottomComponent.update();
        }
    }

    @Override
    public void updateComponentText(long time) {
        if (mIsActive && mBottomComponent != null) {
            mBottomComponent.updateComponentText(time);
        }
    }

    @Override
    public void updateDolbyBottomTip() {
        if (mViewModel != null) {
            mViewModel.updateDolbyBottomTip();
        }
    }

    @Override
    public void updateDolbyChangeProgress(int progress)
    {
        if (mBottomComponent != null) {
            mBottomComponent.updateDolbyChangeProgress(progress);
        }
    }

    @Override
    public void updateOnlyYouLayout() {
        if (mIsActive) {
            mBottomComponent.updateOnlyYouLayout();
        }
    }

    @Override
    public void updateOnlyYouProgress()
    {
        if (!mIsActive) {
            return;
        }
        // Gated by the active flag, then resets the seek bar to mode 0 through updateSeekBarMode.
        updateSeekBarMode();
    }

    @Override
    public void updatePlayBtnState(boolean isPlay) {
        if (mIsActive && mBottomComponent != null) {
            mBottomComponent.updatePlayBtnState(isPlay);
        }
    }

    @Override
    public void updateProgress(long progress)
    {
        if (mIsActive) {
            mBottomComponent.updateProgress(progress);
        }
    }

    @Override
    public void updateSpeedBtn(int speed)
    {
        if (mBottomComponent != null) {
            mBottomComponent.updateCurrentSpeedBtn(speed);
        }
    }

    @Override
    public void updateSpeedBtnEnable(int minSpeed, int maxSpeed)
    {
        if (mBottomComponent != null) {
            mBottomComponent.updateSpeedBtnEnable(minSpeed, maxSpeed);
        }
    }

    /**
     * Public helper outside the interface, used by selectEpisode. It writes a statistics pair
     * through the model's QYVideoView and does nothing when the model or the view is missing.
     */
    public void updateStatistics2(String key, String value) {
        if (mViewModel != null) {
            QYVideoView videoView = mViewModel.getQYVideoView();
            if (videoView != null) {
                videoView.updateStatistics2(key, value);
            }
        }
    }

    /**
     * Intentionally empty: the progress value is not passed anywhere, unlike
     * updateDolbyChangeProgress.
     */
    @Override
    public void updateYueyinChangeProgress(int progress) {

    }
}

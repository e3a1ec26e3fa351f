/*
 * Turns session control commands into actions on a QiyiVideoView's player model, its control panel
 * and the hosting activity, and exposes current playback details through the inner
 * PlaybackInfoProvider. Commands that start, pause or change episodes act only while the top
 * activity is a foreground BaseActivity; the rest act whenever the needed view or model is
 * present. toggleMute drops both the view and activity references. After that, isValid is false,
 * the null-guarded commands do nothing and the info getters return their defaults.
 */
package player.mediasession;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.videoview.PlayerVoiceSDK;
import com.iqiyi.videoview.player.DanmakuPlayerDefaultListener;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.RateClickUtil;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.velreren.video.iv.danmaku.pub.DanmakuService;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import app.playerutil.RequestParamFactory;
import app.startup.ActivityStackManager;

import episode.EpisodeDataHelper;

import player.control.ControlPanelView;
import player.control.ControlPresenter;

import player2.PlayerController;

import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPlayerDataCenter;

public class PlayerMediaSessionCallback implements PlayerController.PlaybackControls {

    /**
     * Cleared by toggleMute, so the methods that read it check it for null before use.
     */
    private QiyiVideoView videoView;
    private Activity activity;
    /**
     * Created once and returned by every getMediaInfo call; it reads live state on each query
     * instead of caching it.
     */
    private PlaybackInfoProvider mediaSessionInfo = new PlaybackInfoProvider();

    public PlayerMediaSessionCallback(Activity activity, QiyiVideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    /**
     * True only when a model exists and its current state type is 6, 7 or 8; onSeekTo seeks only
     * in that case.
     */
    private boolean isInSpecialState() {
        IVideoPlayerModel videoPlayerModel = videoView.getVideoPlayerModel();
        if (videoPlayerModel == null) {
            return false;
        }
        IState currentState = videoPlayerModel.getCurrentState();
        return currentState.getStateType() == 7 || currentState.getStateType() == 6
                || currentState.getStateType() == 8;

    }

    @Override
    public void changeAudioTrack(AudioTrack track) {
        IVideoPlayerContract.Presenter presenter = videoView == null ? null : videoView.getPresenter();
        ControlPresenter controlPresenter = presenter == null ? null : presenter.getCommonPanelPresenter();
        // Only a common panel presenter that is also a ControlPanelView can switch channels; with
        // any other presenter, or none, nothing happens.
        if (controlPresenter instanceof ControlPanelView) {
            // Type 1 selects channel 1; any other type maps sound channel 7 to 2 and every other
            // value to 0, so sound channel 3 gives 0.
            if (track.getType() == 1) {
                ((ControlPanelView) controlPresenter).switchSoundChannel(1);
            } else {
                int soundChannel = track.getSoundChannel();
                ((ControlPanelView) controlPresenter).switchSoundChannel(soundChannel == 7 ? 2 : 0);
            }
        }
    }

    @Override
    public void setRate(PlayerRate playerRate) {
        RateClickUtil.changeBitRate(playerRate, videoView.getVideoPlayerModel());
    }

    @Override
    public void finishActivity() {
        // A finishing or destroyed activity is skipped, so finish is not requested twice.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    @Override
    public void pause(int requestType) {
        SpeakerLog.info("MediaSessionController ", "pause()");
        // Does nothing unless the top activity is a foreground BaseActivity and the view is still
        // held.
        if (!isActivityTopBase() || videoView == null) {
            return;
        }
        IVideoPlayerModel videoPlayerModel = videoView.getVideoPlayerModel();
        if (videoPlayerModel != null) {
            // Pauses only while playing, but the controls are shown whenever a model exists, so a
            // pause request while already paused still reveals them.
            if (videoPlayerModel.isPlaying()) {
                videoPlayerModel.pause(RequestParamFactory.create(1, requestType));
            }
            videoView.getPresenter().showOrHideControl(true);
        }
    }

    /**
     * Starts playback as a user request (priority 5), the same as seekByOffset(5).
     */
    @Override
    public void play() {
        seekByOffset(5);
    }

    @Override
    public void seekByOffset(int offset) {
        SpeakerLog.info("MediaSessionController ", "onPlay()");
        if (!isActivityTopBase() || videoView == null) {
            return;
        }
        IVideoPlayerModel videoPlayerModel = videoView.getVideoPlayerModel();
        if (videoPlayerModel != null) {
            // Starts only when not already playing; offset only becomes the second argument of the
            // request parameters, and no seek happens here.
            if (!videoPlayerModel.isPlaying()) {
                videoPlayerModel.start(RequestParamFactory.create(1, offset));
            }
            videoView.getPresenter().showOrHideControl(true);
        }
    }

    @Override
    public void onSkipToNext() {
        SpeakerLog.info("MediaSessionController ", "onSkipToNext");
        if (!isActivityTopBase() || videoView == null) {
            return;
        }
        PlayData playData = null;
        // The next episode, if any, becomes the current media before its play data is built, so
        // the episode helper matches what doPlay receives.
        IVPlayerContract.IVPlayerMedia media = EpisodeDataHelper.getNextMedia();
        if (media != null) {
            EpisodeDataHelper.setCurrentMedia(media);
            playData = PlayTools.getPlayDataFromMedia(media);
        } else {
            // Without a next episode, the play data held by SpeakerPlayerDataCenter is played
            // instead.
            playData = SpeakerPlayerDataCenter.getInstance().getPlayData();
        }
        videoView.doPlay(playData);
    }

    @Override
    public void onSkipToPrevious() {
        SpeakerLog.info("MediaSessionController ", "onSkipToPrevious()");
        if (!isActivityTopBase() || videoView == null) {
            return;
        }
        // Skipping back is not supported: a toast is shown and playback stays unchanged.
        ToastUtils2.showToastText(QyContext.getAppContext(), "不支持【上一集】操作");
    }

    @Override
    public PlayerController.PlayerMediaInfo getMediaInfo() {
        return mediaSessionInfo;
    }

    /**
     * The value is the play size (screen scale type) and goes to changePlaySize.
     */
    @Override
    public void setScale(int scale) {
        IVideoPlayerModel videoPlayerModel = videoView == null ? null : videoView.getVideoPlayerModel();
        if (videoPlayerModel != null) {
            videoPlayerModel.changePlaySize(scale);
        }
    }

    @Override
    public void setVolume(int rate) {
        IVideoPlayerModel videoPlayerModel = videoView == null ? null : videoView.getVideoPlayerModel();
        if (videoPlayerModel != null) {
            // The value goes to changePlaybackSpeed unchanged.
            videoPlayerModel.changePlaybackSpeed(rate);
        }
    }


    @Override
    public void onSeekTo(long progress) {
        IVideoPlayerModel videoPlayerModel = videoView == null ? null : videoView.getVideoPlayerModel();
        PlayerVoiceSDK playerVoiceSDK = videoPlayerModel == null ? null : videoPlayerModel.getPlayerVoiceSDK();
        if (playerVoiceSDK == null) {
            return;
        }
        // Position and duration are narrowed to int, as is progress in the check below, before
        // they are compared.
        int currentPosition = (int) videoPlayerModel.getCurrentPosition();
        int duration = (int) videoPlayerModel.getDuration();
        // Seeks only when the duration is unknown (zero or less) or the target lies before the
        // end, isTrailWatch is false or getTrailEndTime is past the current position, and the
        // state check holds; with duration 60000, progress 70000 is ignored.
        if ((duration <= 0 || (int) progress < duration) &&
                (!videoPlayerModel.isTrailWatch() || videoPlayerModel.getTrailEndTime() > currentPosition) && isInSpecialState()) {
            playerVoiceSDK.seek((int) progress);
        }
    }

    @Override
    public void toggleMute() {
        // Drops both references rather than muting; afterwards isValid returns false and
        // getShareIntent returns null.
        videoView = null;
        activity = null;
    }

    @Override
    public void onSetDanmaku(boolean b) {
        IVideoPlayerModel model = videoView == null ? null : videoView.getVideoPlayerModel();
        // Only a model implementing DanmakuPlayerDefaultListener carries danmaku; without a
        // visible host nothing changes, not even the stored user preference.
        if (model instanceof DanmakuPlayerDefaultListener) {
            IDanmaku danmaku = ((DanmakuPlayerDefaultListener) model).getDanmaku();
            if (danmaku != null && danmaku.getHost() != null && danmaku.getHost().isVisible()) {
                // The user's choice is saved before the overlay is shown or hidden.
                DanmakuService.getInstance().setUserOpen(b);
                if (b) {
                    danmaku.show();
                } else {
                    danmaku.hide();
                }
            }
        }
    }

    @Override
    public Intent getShareIntent() {
        // Returns the hosting activity's own intent, or null once the references are dropped.
        return activity == null ? null : activity.getIntent();
    }

    @Override
    public boolean isValid() {
        return videoView != null;
    }

    @Override
    public void onFastForward() {
        if (videoView == null) {
            return;
        }
        videoView.fastForward();
    }

    @Override
    public void onRewind() {
        if (videoView == null) {
            return;
        }
        videoView.rewind();
    }

    private PlayerInfo getPlayerInfo() {
        IVideoPlayerModel videoPlayerModel = videoView == null ? null : videoView.getVideoPlayerModel();
        return videoPlayerModel == null ? null : videoPlayerModel.getCurrentPlayerInfo();
    }

    private boolean isActivityTopBase() {
        // False when there is no top activity or it is not a BaseActivity.
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (topActivity instanceof BaseActivity) {
            return ((BaseActivity) topActivity).isForeground();
        }
        return false;
    }


    /**
     * Reads live values from the outer videoView on every call and falls back to a default when
     * the view, model or info is missing.
     */
    private class PlaybackInfoProvider implements PlayerController.PlayerMediaInfo {

        @Override
        public int getVideoWidth() {
            IVideoPlayerModel model = videoView == null ? null : videoView.getVideoPlayerModel();
            // Reports danmaku state: 4 when there is no danmaku or no visible host, 1 while it is
            // showing and 2 while it is hidden.
            if (model instanceof DanmakuPlayerDefaultListener) {
                IDanmaku danmaku = ((DanmakuPlayerDefaultListener) model).getDanmaku();
                if (danmaku == null || danmaku.getHost() == null || !danmaku.getHost().isVisible()) {
                    return 4; // no danmaku
                }
                return danmaku.isShowing() ? 1 : 2;
            }
            return 4; // no danmaku
        }

        @Override
        public int getVideoHeight() {
            IVideoPlayerModel videoPlayerModel = videoView == null ? null : videoView.getVideoPlayerModel();
            // Reports the playback speed, or 100 when no model is available.
            return videoPlayerModel == null ? 100 : videoPlayerModel.getPlaybackSpeed();
        }

        @Override
        public String getTitle() {
            PlayerInfo playerInfo = getPlayerInfo();
            PlayerExtraInfo extraInfo = playerInfo == null ? null : playerInfo.getExtraInfo();
            // Null when the player info or its extra info is missing.
            return extraInfo == null ? null : extraInfo.getExtendInfo();
        }

        @Override
        public BitRateInfo getBitRateInfo() {
            IVideoPlayerModel videoPlayerModel = videoView == null ? null : videoView.getVideoPlayerModel();
            return videoPlayerModel == null ? null : videoPlayerModel.getCurrentCodeRates();
        }

        @Override
        public int getCurrentBitRate() {
            PlayerInfo playerInfo = getPlayerInfo();
            PlayerAlbumInfo info = playerInfo == null ? null : playerInfo.getAlbumInfo();
            // Reports the album's cid, or 0 without album info.
            return info == null ? 0 : info.getCid();
        }

        @Override
        public long getFileSize() {
            PlayerInfo playerInfo = getPlayerInfo();
            PlayerAlbumInfo info = playerInfo == null ? null : playerInfo.getAlbumInfo();
            String avId = info == null ? null : info.getId();
            // The album id parsed as a number: "123" gives 123, while a null, empty or non-digit
            // id such as "12a" gives 0.
            return avId == null || avId.length() == 0 || !TextUtils.isDigitsOnly(avId) ? 0L : Long.parseLong(avId);
        }

        @Override
        public AudioTrackInfo getAudioTrackInfo() {
            IVideoPlayerModel videoPlayerModel = videoView == null ? null : videoView.getVideoPlayerModel();
            return videoPlayerModel == null ? null : videoPlayerModel.getAudioTrackInfo();
        }

        @Override
        public long getCurrentPosition() {
            IVideoPlayerModel videoPlayerModel = videoView == null ? null : videoView.getVideoPlayerModel();
            return videoPlayerModel == null ? 0L : videoPlayerModel.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            IVideoPlayerModel videoPlayerModel = videoView == null ? null : videoView.getVideoPlayerModel();
            return videoPlayerModel == null ? 0L : videoPlayerModel.getDuration();
        }

        @Override
        public String getMovieJson() {
            IVideoPlayerModel videoPlayerModel = videoView == null ? null : videoView.getVideoPlayerModel();
            return videoPlayerModel == null ? null : videoPlayerModel.getMovieJson();
        }

        @Override
        public long getTvId() {
            PlayerInfo playerInfo = getPlayerInfo();
            PlayerVideoInfo info = playerInfo == null ? null : playerInfo.getVideoInfo();
            String iqId = info == null ? null : info.getId();
            // The video id is parsed the same way, so a null, empty or non-digit id gives 0.
            return iqId == null || iqId.length() == 0 || !TextUtils.isDigitsOnly(iqId) ? 0L : Long.parseLong(iqId);
        }
    }

}

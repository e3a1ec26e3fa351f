/*
 * Drives a QiyiVideoView from voice commands and direct calls: playback, seeking, speed, bit rate,
 * audio track, picture size, episodes, brightness and volume. Commands arrive from EventBus as
 * VoiceMessageBean events on the main thread, and onGetVoiceMessage dispatches them by action
 * string to the public methods. Player work goes through the view's IVideoPlayerModel, fetched
 * again on each call, so most methods do nothing once the view is gone. Seeks are debounced
 * through a main-looper Handler, which also hides the seek indicator. The constructor registers
 * with EventBus, and release unregisters, drops the view and clears pending messages.
 */
package com.iqiyi.videoview;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.iqiyi.video.qyplayersdk.adapter.PlayRecordHelper;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.ArcVideoPlayerModel;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.VoiceMessageBean;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.galrivan.iv.ivbase.util.ToastUtils2;

import java.util.HashMap;
import java.util.List;

import app.control.SeekTimeView;
import app.player2.EmptyCheck;
import app.playerutil.RequestParam;
import app.playerutil.RequestParamFactory;
import app.util5.CashierUtils;
import app.util5.RateNameUtils;
import brightness.WindowBrightnessHelper;
import volume.SystemVolumeUtils;
import episode.EpisodeDataHelper;
import stats.StatisticsKeys;
import app.logging.Logger2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import org.velreren.video.module.playrecord.exbean.RC;

public class PlayerVoiceSDK {

    private static final String TAG = "PlayerVoiceSDK";
    /**
     * Top of the 0–255 window brightness scale. It converts the window's 0.0–1.0 fraction to that
     * scale, and it is the cap in brightnessUp and setBrightness.
     */
    private static final float MAX_SCREEN_BRIGHTNESS = 255.0f;

    QiyiVideoView mVideoView;
    ScaleAnimation startScaleAnimation;

    /**
     * Registers only if not already registered, because EventBus throws when the same subscriber
     * is registered twice.
     */
    public PlayerVoiceSDK(QiyiVideoView mVideoPlayer){
        super();
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Log.d("voicedebug", "register bean");
        mVideoView = mVideoPlayer;
    }

    /**
     * Returns null after release clears mVideoView, which turns the null-checking methods below
     * into no-ops.
     */
    private IVideoPlayerModel getVideoPlayerModel(){
        return mVideoView != null ? mVideoView.getVideoPlayerModel() : null;
    }

    /**
     * Reads the system-wide brightness setting; if the setting is absent, it prints the error and
     * returns 0.
     */
    private int getScreenBrightness(Activity activity) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     * Window brightness is a 0.0–1.0 fraction, or negative when the window does not override the
     * system value. For example, 0.5 gives (int) 127.5 = 127, while the default -1 gives -255 and
     * falls back to the system setting.
     */
    private int getCurrentBrightness(Activity activity){
        int result;
        try {
            result = (int) (activity.getWindow().getAttributes().screenBrightness * MAX_SCREEN_BRIGHTNESS);
            return result < 0 ? getScreenBrightness(activity) : result;
        } catch (Exception e) {
            // This pattern recurs throughout: in debug builds the exception is rethrown so it
            // surfaces; otherwise it is printed and the method falls through to its default, here
            // 0.
            if(Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Truncates the position to int and does not null-check the model; replayOnLogin calls it only
     * after checking.
     */
    private int getCurrentPlayPosition(){
        return (int) getVideoPlayerModel().getCurrentPosition();
    }

    public void setBrightness(Activity activity, int percent){
        // Maps 0–100 percent onto 0–255 and clamps. For example, 40 gives 40 / 100.0 * 255 = 102,
        // 150 gives 382 and becomes 255, and -10 gives -25 and becomes 0.
        int brightness = Math.max(0, (int) Math.min(MAX_SCREEN_BRIGHTNESS, (int) (percent / 100.0 * 255.0)));
        WindowBrightnessHelper.setBrightness(activity.getWindow(), brightness);
    }

    public void brightnessDown(Activity activity) {
        int curBrightness = getCurrentBrightness(activity);
        // Steps down by 25 on the 0–255 scale with a floor of 0, so 130 becomes 105 and 20 becomes
        // 0.
        int brightness = curBrightness - 25;
        brightness = brightness < 0 ? 0 : brightness;
        WindowBrightnessHelper.setBrightness(activity.getWindow(), brightness);
    }

    public void brightnessUp(Activity activity) {
        int curBrightness = getCurrentBrightness(activity);
        // Steps up by 25 with a cap of 255, so 240 gives 265 and becomes 255.
        int brightness = curBrightness + 25;
        brightness = brightness > MAX_SCREEN_BRIGHTNESS ? (int)MAX_SCREEN_BRIGHTNESS : brightness;
        WindowBrightnessHelper.setBrightness(activity.getWindow(), brightness);
    }

    /**
     * Applies an already chosen rate; changeRate is the caller that picks it.
     */
    private void realChangeRate(PlayerRate rate) {
        try {
            if (getVideoPlayerModel() == null)
                return;
            getVideoPlayerModel().doChangeCodeRate(rate);
        } catch (Exception e) {
            if(Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }


    /**
     * Scans the current rates in list order and takes the first whose RateNameUtils name contains
     * targetRate as a substring, so when several names match, the earliest wins. A matching type 1
     * rate without login or a valid VIP opens the member page instead of switching. Either way,
     * the scan stops at the first match. Empty text, no model or no rate info does nothing.
     */
    public void changeRate(String targetRate){
        try {
            if (TextUtils.isEmpty(targetRate) || getVideoPlayerModel() == null)
                return;
            BitRateInfo bitRateInfo = getVideoPlayerModel().getCurrentCodeRates();
            if (bitRateInfo != null) {
                for (PlayerRate rate : bitRateInfo.getAllBitRates()) {
                    if (RateNameUtils.getRateName(rate).contains(targetRate)) {
                        // rate type 1 needs a logged-in VIP account
                        if (rate.getType() == 1) {
                            IVPassportWrapper wrapper = IVPassportWrapper.obtain(mVideoView);
                            if (!wrapper.isLogin() || !wrapper.isVipValid()) {
                                CashierUtils.openMemberPage(null);
                                HashMap<String, Object> params = new HashMap<>();
                                params.put(StatisticsKeys.CID_KEY, "" + SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo().getCid());
                                params.put(StatisticsKeys.ALBUM_ID_KEY, "" + SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo().getId());
                                break;
                            }
                        }
                        realChangeRate(rate);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            if(Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    // 声音播放器是否播放
    public boolean isPlaying() {
        IVideoPlayerModel videoPlayer = getVideoPlayerModel();
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    /**
     * Does nothing when language is empty, when there is no model or track info, or when the
     * current track already has that description. Otherwise it switches to the first track from
     * AudioTrackUtils2 whose description equals language exactly.
     */
    public void setAudioTrack(String language){
        try {
            if (TextUtils.isEmpty(language))
                return;
            if (getVideoPlayerModel() == null || getVideoPlayerModel().getAudioTrackInfo() == null)
                return;
            AudioTrackInfo info = getVideoPlayerModel().getAudioTrackInfo();
            AudioTrack track = info.getCurrentAudioTrack();
            if (track != null && TextUtils.equals(language, track.getLanguageDescription()))
                return;
            List<AudioTrack> list = AudioTrackUtils2.getAudioTracks(info);
            if (EmptyCheck.isEmpty(list))
                return;
            for (AudioTrack audioTrack : list) {
                if (TextUtils.equals(audioTrack.getLanguageDescription(), language)) {
                    if (getVideoPlayerModel() != null)
                        getVideoPlayerModel().changeAudioTrack(audioTrack);
                    break;
                }
            }
        } catch (Exception e) {
            if(Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    //倍速播放
    public void setSpeed(int targetSpeed){
        // Only these six values are accepted; anything else, including 0 or a negative, is
        // ignored. The view is updated only when the requested speed differs from the current one.
        if(75 != targetSpeed
                && 100 != targetSpeed
                && 125 != targetSpeed
                && 150 != targetSpeed
                && 200 != targetSpeed
                && 300 != targetSpeed)
            return;
        try {
            if (mVideoView != null && mVideoView.getPlayerSpeed() != targetSpeed)
                mVideoView.setPlayerSpeed(targetSpeed);
        } catch (Exception e) {
            if(Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void setSize(int targetSize){
        try {
            // Accepted values are 0, 1, 2, 3, 100, 101 and 200; any other value, or a missing
            // model, returns without changing the size.
            if (getVideoPlayerModel() == null
                    || (targetSize != 0
                    && 1 != targetSize
                    && 2 != targetSize
                    && 3 != targetSize
                    && 101 != targetSize
                    && 100 != targetSize
                    && 200 != targetSize))
                return;
            getVideoPlayerModel().changePlaySize(targetSize);
        } catch (Exception e) {
            if(Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void startDispatch(){
        if (getVideoPlayerModel() != null)
            getVideoPlayerModel().startDispatch();
    }

    /**
     * Makes view visible and slides it from one video-view height above to one height below,
     * repeating every 2000 ms with deceleration. With an infinite repeat count, the end callback,
     * which clears and hides the view, runs only when the animation is stopped.
     */
    public void recogRefresh(View view) {
        float height = mVideoView.getHeight();
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, -height, height);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view != null) {
                    view.clearAnimation();
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Clears pending seek and hide messages before dropping the handler, so a delayed seek cannot
     * fire after release. It then unregisters from EventBus. Methods that use mHandler, such as
     * seek and doFastSeek, must not be called after this.
     */
    public void release(){
        mVideoView = null;
        seekViewVoice = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        Log.d("voicedebug", "unregister bean");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Bound to the main looper, so queued seeks and the indicator hide run on the UI thread.
     * ACTION_SEEK carries the target position in arg1.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case ACTION_SEEK:
                    int moveDuration = msg.arg1;
                    realSeek(moveDuration);
                    break;
                case ACTION_SEEK_VOICE_HIDE:
                    if (seekViewVoice != null && seekViewVoice.isShowing())
                        seekViewVoice.hide();
                    break;
            }
        }
    };

    /**
     * Debounces seeks: each call cancels any pending seek and schedules a new one 150 ms later. A
     * burst of calls within 150 ms therefore ends in a single realSeek to the last target.
     */
    public void seek(int moveDuration){
        mHandler.removeMessages(ACTION_SEEK);
        Message message = mHandler.obtainMessage(ACTION_SEEK);
        message.arg1 = moveDuration;
        mHandler.sendMessageDelayed(message, 150);
    }

    /**
     * value is added to or subtracted from the current position, and the indicator shows value /
     * 1000, so 15500 shows 15. A type equal to FAST_FORWARD jumps ahead; any other string jumps
     * back. The indicator is created on first use. When newly shown, it is hidden 3000 ms later,
     * and jumps made while it is showing do not restart that timer.
     */
    public void doFastSeek(String type, String value) {
        try {
            int duration = Integer.valueOf(value);
            if (seekViewVoice == null)
                seekViewVoice = new SeekTimeView(getVideoPlayerModel().getVideoViewAnchor());
            seekViewVoice.updateTime(duration / 1000, TextUtils.equals(type, FAST_FORWARD));
            if (!seekViewVoice.isShowing()) {
                seekViewVoice.show();
                mHandler.sendEmptyMessageDelayed(ACTION_SEEK_VOICE_HIDE,3000);
            }
            int currentTime = (int) getVideoPlayerModel().getCurrentPosition();
            int totalDuration = (int) getVideoPlayerModel().getDuration();
            int targetPosition;
            if (TextUtils.equals(type, FAST_FORWARD)) {
                targetPosition = currentTime + duration;
            } else {
                targetPosition = currentTime - duration;
            }
            // The upper clamp comes before the lower one. With a total of 35000, a current
            // position of 10000 and a forward jump of 30000, 40000 becomes 32000. A backward jump
            // of 30000 gives -20000, which becomes 0. A total under 3000 also ends at 0.
            if (targetPosition >= totalDuration) {
                targetPosition = totalDuration - 3000;
            }
            if (targetPosition < 0) {
                targetPosition = 0;
            }
            // Goes through the 150 ms debounce rather than seeking directly.
            seek(targetPosition);
        } catch (Exception e) {
            if(Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void play(){
        if (getVideoPlayerModel() != null)
            getVideoPlayerModel().start(RequestParamFactory.createUserRequest());
    }

    public void pause(){
        if (getVideoPlayerModel() != null)
            getVideoPlayerModel().pause(RequestParamFactory.createUserRequest());
    }

    /**
     * Lets callers pass their own RequestParam; the no-argument pause builds one with
     * createUserRequest.
     */
    public void pause(RequestParam requestParam) {
        if (getVideoPlayerModel() != null)
            getVideoPlayerModel().pause(requestParam);
    }

    /**
     * With an ad showing and no login or valid VIP, it opens the member page and shows no toast.
     * With an ad showing and a valid VIP, it shows a message about the limit on simultaneous
     * playing devices. With no ad, it shows a "no ad playing" toast.
     */
    public void skipAd(Activity activity){
        try {
            String toast = "当前没有播放广告";
            if (getVideoPlayerModel() != null && getVideoPlayerModel().isAdShowing()) {
                IVPassportWrapper wrapper = IVPassportWrapper.obtain(mVideoView);
                if (!wrapper.isLogin() || !wrapper.isVipValid()) {
                    CashierUtils.openMemberPage(activity);
                    return;
                }
                toast = "您已登录VIP会员，您的同时播放设备可能超过2台限制，\n请登录手机星河视频前往设置>账号与安全>登录设备管理\n退出其他正在播放的设备";
            }
            ToastUtils2.showToast(activity, toast);
        } catch (Exception e) {
            if(Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void setAutoSkip(boolean isAutoSkip){
        if (getVideoPlayerModel() != null)
            getVideoPlayerModel().skipSlide(isAutoSkip);
        // Written even when there is no model, so the setting is stored after release too; "1"
        // means on and "-1" means off.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_SETTING_SKIP", isAutoSkip ? "1" : "-1");
    }

    public void setMute(boolean isMute){
        if (getVideoPlayerModel() != null)
            getVideoPlayerModel().setMute(isMute);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetVoiceMessage(VoiceMessageBean msg) {
        String action = msg.getAction();
        String param = msg.getParam();
        if (TextUtils.isEmpty(action))
            return;
        switch (action) {
            case "PLAY":
            case "PLAYBACK":
                play();
                break;
            case "PAUSE":
                pause();
                break;
            case "EPISODE":
                // 播放列表中序号即选集
                List<IVPlayerContract.IVPlayerMedia> episodeList = EpisodeDataHelper.getEpisodeList();
                 // The digits are used directly as a zero-based list index. An index past the end,
                 // or a number too large for int, is caught and leaves ivPlayerMedia null, so
                 // nothing plays.
                 if (episodeList != null && !TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {
                    IVPlayerContract.IVPlayerMedia ivPlayerMedia = null;
                    try {
                        ivPlayerMedia = episodeList.get(Integer.parseInt(param));
                    } catch (IndexOutOfBoundsException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (ivPlayerMedia != null) {
                        EpisodeDataHelper.setCurrentEpisode(ivPlayerMedia);
                        PlayData playData = PlayTools.getPlayDataFromMedia(ivPlayerMedia);
                        doPlay(playData);
                    }
                }
                break;
            case "NEXT":
                // 播放下一集
                IVPlayerContract.IVPlayerMedia curEpisode = EpisodeDataHelper.getNextEpisode();
                // With no next episode, the current PlayData from SpeakerPlayerDataCenter is
                // played again.
                if (curEpisode != null) {
                    EpisodeDataHelper.setCurrentEpisode(curEpisode);
                    PlayData nextPlayData = PlayTools.getPlayDataFromMedia(curEpisode);
                    doPlay(nextPlayData);
                } else {
                    PlayData currPlayData = SpeakerPlayerDataCenter.getInstance().getPlayData();
                    doPlay(currPlayData);
                }
                break;
            case "SEEK":
                // 拖动到第X秒
                if (!TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {
                    try {
                        // The parsed number goes unchanged into seek and from there to seekTo.
                        seek(Integer.parseInt(param));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "SPEED":
                // 倍速播放
                if (!TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {
                    setSpeed(Integer.parseInt(param));
                }
                break;
            case "FAST_BACKWARD":
                // 快退
                if (!TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {
                    // Passes the literal "FAST_BACKWARD", which differs from FAST_FORWARD's value,
                    // so doFastSeek takes its backward branch.
                    doFastSeek("FAST_BACKWARD", param);
                }
                break;
            case "FAST_FORWARD":
                // 快进
                if (!TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {
                    // Uses the FAST_FORWARD field, so doFastSeek's equality test matches.
                    doFastSeek(FAST_FORWARD, param);
                }
                break;
            default:
                break;
        }
        Log.d("voicedebug", String.format("receivce message: action: %s, param: %s", action, param));
    }

    /**
     * The category id comes from the current PlayData's statistics; it stays 0 when either is
     * missing or when reading them fails. The record is looked up by that id together with the
     * album and tv ids, and it is saved only when found.
     */
    public void saveRC(Activity activity) {
        try {
            int cid = 0;
            try {
                PlayData playData = SpeakerPlayerDataCenter.getInstance().getPlayData();
                if (playData != null && playData.getPlayerStatistics() != null) {
                    cid = playData.getPlayerStatistics().getCategoryId();
                }
            } catch (Exception e) {
                if(Logger2.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
            RC record = PlayRecordHelper.getRecord(
                    cid,
                    SpeakerPlayerDataCenter.getInstance().getAlbumId(),
                    SpeakerPlayerDataCenter.getInstance().getTvId());
            if(record != null)
                PlayRecordHelper.saveRecord(record, activity);
        } catch (Exception e) {
            if(Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Created on the first doFastSeek and shown or hidden through mHandler.
     */
    SeekTimeView seekViewVoice;

    /**
     * These are compile-time constants, which lets them serve as case labels in mHandler's switch.
     */
    private final int ACTION_SEEK = 1;
    private final int ACTION_SEEK_VOICE_HIDE = 2;

    /**
     * Compared with doFastSeek's type; any other value, including "FAST_BACKWARD", means a
     * backward jump.
     */
    String FAST_FORWARD = "fast_forward";

    /**
     * Starts playback after seeking, so a seek made while paused also resumes play.
     */
    public void realSeek(int time) {
        if (getVideoPlayerModel() == null)
            return;
        getVideoPlayerModel().seekTo(time);
        getVideoPlayerModel().start();

    }

    public void replay(){
        if (getVideoPlayerModel() != null)
            getVideoPlayerModel().rePlay();
    }

    /**
     * Leaves the volume alone when the current level equals percent. Otherwise it scales percent
     * to the stream's range with integer division, so 50 percent of a maximum of 15 gives 750 /
     * 100 = 7.
     */
    public void setVolume(Activity activity, int percent){
        if(SystemVolumeUtils.getCurrentVolume(activity) != percent) {
            int value = percent * SystemVolumeUtils.getMaxVolume(activity) / 100;
            SystemVolumeUtils.setVolume(activity, value);
        }
    }

    public void setVolumeUp(Activity activity){
        int max = SystemVolumeUtils.getMaxVolume(activity);
        // The step is a tenth of the maximum, truncated and capped at the maximum. With a maximum
        // of 15 the step is 1; with a maximum below 10 it is 0 and the volume does not move.
        int target = SystemVolumeUtils.getCurrentVolume(activity) + (int) (max * 0.1);
        SystemVolumeUtils.setVolume(activity, target > max ? max : target);
    }

    public void setVolumeDown(Activity activity){
        int lastVolume = SystemVolumeUtils.getCurrentVolume(activity);
        int max = SystemVolumeUtils.getMaxVolume(activity);
        // Uses the same tenth-of-maximum step downward, with a floor of 0.
        int target = lastVolume - (int)(max * 0.1);
        SystemVolumeUtils.setVolume(activity, target < 0 ? 0 : target);
    }

    /**
     * Both overloads do nothing once release has cleared mVideoView.
     */
    public void doPlay(PlayData playData){
        if(mVideoView != null)
            mVideoView.doPlay(playData);
    }

    public void doPlay(PlayData playData, QYPlayerConfig config){
        if(mVideoView != null)
            mVideoView.doPlay(playData, config);
    }

    public void replayOnLogin(){
        if(mVideoView != null && mVideoView.getVideoPlayerModel() != null){
            // The position is read before stopping, while the old playback still exists. Playback
            // is then replayed from 0 with the same player config and seeked back to that position
            // if it was past 0. The stop argument is false only when the model is an
            // ArcVideoPlayerModel.
            int start = getCurrentPlayPosition();
            mVideoView.stopPlayback(!(mVideoView.getVideoPlayerModel() instanceof ArcVideoPlayerModel));
            mVideoView.replay(mVideoView.getVideoPlayerModel().getPlayerConfig(), 0);
            if(getVideoPlayerModel() != null && start > 0)
                getVideoPlayerModel().seekTo(start);
        }
    }

    /**
     * Forwards the pair to the underlying QYVideoView and does nothing if the view, model or
     * QYVideoView is missing.
     */
    public void updateStatistics2(String key, String value){
        if(mVideoView != null && mVideoView.getVideoPlayerModel() != null) {
            QYVideoView qyVideoView = mVideoView.getVideoPlayerModel().getQYVideoView();
            if (qyVideoView != null)
                qyVideoView.updateStatistics2(key, value);
        }
    }

    /**
     * Returns "" when the view, model or QYVideoView is missing; otherwise it returns whatever
     * QYVideoView holds for the key.
     */
    public String retrieveStatistics2(String key){
        if(mVideoView != null && mVideoView.getVideoPlayerModel() != null) {
            QYVideoView qyVideoView = mVideoView.getVideoPlayerModel().getQYVideoView();
            return qyVideoView != null ? qyVideoView.retrieveStatistics2(key) : "";
        }
        return "";
    }
}

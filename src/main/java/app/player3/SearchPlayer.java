/*
 * Wraps a video view in a host view and drives it for search playback. Callers pass in play data,
 * lifecycle events and pause, resume, replay and stop requests. Most of these become runnables
 * posted on the host's main handler, and some requests first drop queued runnables that would
 * contradict them. A play starts only once the host has a non-zero measured size, because
 * onMeasure feeds checkSizeChanged, which posts the pending play. The inner PlayerHost owns the
 * video view, turns its listener events into PlaybackListener calls, and keeps the current play id
 * so that stale start events are ignored. Audio focus is requested while playing unmuted and
 * abandoned when muted, paused or stopped; the registered listener pauses, mutes to duck, or
 * restores the mute choice and resumes.
 */
package app.player3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.velreren.vertical.player.BaseVPlayer;
import com.velreren.vertical.player.feedback.FeedbackLog;
import com.velreren.vertical.player.preload.SVPreloadVideoData;

import java.util.ArrayList;

import app.playerutil.ScreenRecordHelper;
import app.startup.ActivityStackManager;
import app.util.GsonHelper;
import app.log4.PlayerLog;
import app.error.ErrorReporter;
import app.startup.ActivityUtils;
import app.logging.Logger2;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.speaker.AudioFocusCoordinator;

import player3.PlayerEventListener;

public class SearchPlayer {
    /**
     * Main-thread handler taken from the host, so every posted runnable runs on the main thread.
     */
    private final Handler handler;
    /**
     * Play data waiting to be played; playRunnable clears it after starting, so a later size
     * change posts a run that only logs.
     */
    private PlayData data;
    /**
     * Optional gate for resuming; when it is null, resumes are always allowed.
     */
    private PlayCheckCallback condition;
    private PlaybackListener callback;
    private final PlayerHost player;
    /**
     * The caller's mute choice. Ducking mutes the video view without changing this field, so focus
     * gain can restore the choice.
     */
    private boolean muted;

    private final String TAG;

    /**
     * Registered with the shared coordinator under the key "search_player"; every focus request
     * and abandon in this class uses the same key.
     */
    private final AudioFocusCoordinator.AudioFocusListener audioFocusListener = new AudioFocusCoordinator.AudioFocusListener() {
        @Override
        public void onAudioFocusLoss() {
            Logger2.log(TAG, "audioFocusListener onAudioFocusLoss");
            pause();
        }

        @Override
        public void onAudioFocusGain() {
            Logger2.log(TAG, "audioFocusListener onAudioFocusGain");
            if (player != null && player.videoView != null) {
                // Reapplies the caller's mute choice, which undoes the mute set when focus was
                // lost with ducking.
                player.videoView.setMute(muted);
            }
            if (player != null && player.isPaused()) {
                player.resumePlayback();
            }
        }

        @Override
        public void onAudioFocusLossTransient() {
            Logger2.log(TAG, "audioFocusListener onAudioFocusLossTransient");
            pause();
        }

        @Override
        public void onAudioFocusLossDuck() {
            Logger2.log(TAG, "audioFocusListener onAudioFocusLossDuck");
            // Goes through PlayerHost.setMute, which also runs checkAudioFocus with the unchanged
            // muted field.
            if (player != null) {
                player.setMute(true);
            }
        }
    };

    /**
     * Last measured host size; both stay 0 until the first measure, and doPlayInner refuses to
     * play while either is 0.
     */
    private int w;
    private int h;

    public SearchPlayer(Context context) {
        player = new PlayerHost(context);
        player.initVideoView();
        handler = player.getMainHandler();

        TAG = "SearchPlayer@" + Integer.toHexString(hashCode());
        initAudioFocus(context);
    }

    private boolean isVisible() {
        return player.anchorView != null && player.anchorView.getVisibility() == View.VISIBLE;
    }

    /**
     * Stops any current play before loading the new data, then clears the data so the same item is
     * not started twice.
     */
    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (data != null) {
                Logger2.log(TAG, "mPlayRunnable " + data.getTvId());
                player.stopPlayback("");
                player.setPlayData(data);
                player.startPlay();
                data = null;
            } else {
                Logger2.log(TAG, "mPlayRunnable mPlayData is null");
            }
        }
    };

    private void doPlayInner() {
        // Example: with doPlay called before layout, w and h are 0, so nothing is posted. A later
        // measure of 1080x608 changes the size and posts the play.
        if (w == 0 || h == 0) {
            Logger2.log(TAG, "doPlayInner " + w + "," + h);
            return;
        }

        handler.post(playRunnable);
        Logger2.log(TAG, "doPlayInner post");
    }

    /**
     * Called from every onMeasure; a play is posted only when the measured size actually differs
     * from the last one seen.
     */
    private void checkSizeChanged() {
        int width = player.getMeasuredWidth();
        int height = player.getMeasuredHeight();
        if (width != w || height != h) {
            Logger2.log(TAG, "onMeasured " + w + "," + h + " --> " + width + "," + height);
            w = width;
            h = height;
            doPlayInner();
        } else {
            Logger2.log(TAG, "onMeasured no changed with " + w + "," + h);
        }
    }

    private void initAudioFocus(Context context) {
        Logger2.log(TAG, "initAudioFocus");

        AudioFocusCoordinator instance = AudioFocusCoordinator.INSTANCE;
        instance.initialize2(context.getApplicationContext());
        // Priority 99 is handed to the shared coordinator as given; registration lasts until
        // releaseAudioFocus.
        instance.registerSource("search_player", 99, audioFocusListener);

        Logger2.log(TAG, "registerAudioSource: search_player, priority: 99");
    }

    private void releaseAudioFocus() {
        Logger2.log(TAG, "releaseAudioFocus");

        AudioFocusCoordinator coordinator = AudioFocusCoordinator.INSTANCE;
        // Abandons focus before unregistering, so the coordinator is not left holding focus for a
        // source it no longer knows.
        coordinator.abandonFocus("search_player");
        coordinator.unregisterSource("search_player");

        Logger2.log(TAG, "unregisterAudioSource: search_player");
    }

    public void attachTo(ViewGroup parent) {
        PlayerHost player = this.player;
        // Already attached to this parent: does nothing, which avoids removing and re-adding the
        // view.
        if (player.getParent() == parent) {
            return;
        }

        // A view can have only one parent, so the host is detached from any previous container
        // first.
        if (player.getParent() instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) player.getParent();
            vp.removeView(player);
        }

        parent.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * data must be non-null, since its id is logged. A queued resume is dropped so it cannot
     * restart the old item before the new one plays.
     */
    public void doPlay(PlayData data) {
        handler.removeCallbacks(resumeRunnable);

        this.data = data;
        doPlayInner();
        Logger2.log(TAG, "doPlay: " + data.getTvId());
    }

    /**
     * Tears down the video view and unregisters the audio source; destroy only pauses and abandons
     * focus while keeping the registration.
     */
    public void release() {
        player.destroyPlayer(-1);
        releaseAudioFocus();
    }

    public void destroy() {
        handler.removeCallbacks(resumeRunnable);
        // isVisible needs an anchor view, which is set only when the host is attached inside a
        // Fragment; otherwise no pause happens here.
        if (isVisible()) {
            player.pauseHost(-1);
        }

        AudioFocusCoordinator.INSTANCE.abandonFocus("search_player");
    }

    /**
     * Drops a queued pause so it cannot undo this resume; the host resumes only when visible and
     * the condition allows it.
     */
    public void onHostResume() {
        handler.removeCallbacks(pauseRunnable);
        if (isVisible()) {
            if (condition == null || condition.canResume()) {
                player.resumeHost(-1);
            }
        }
    }

    /**
     * The host went to the background: a queued resume is dropped and the view pauses.
     */
    public void onHostPause() {
        handler.removeCallbacks(resumeRunnable);
        if (isVisible()) {
            player.pauseHost(-1);
        }
    }

    /**
     * Stops the video view only while visible; stopHost itself does nothing until play data with a
     * non-empty id is set.
     */
    public void onHostStop() {
        if (isVisible()) {
            player.stopHost(-1);
        }
    }

    private final Runnable pauseRunnable = new Runnable() {
        @Override
        public void run() {
            player.pausePlayback();
            Logger2.log(TAG, "mPauseRunnable");
        }
    };

    /**
     * Drops queued resume and pause runnables first, so repeated calls leave exactly one pause
     * queued and a pending resume cannot override it.
     */
    public void pause() {
        handler.removeCallbacks(resumeRunnable);
        handler.removeCallbacks(pauseRunnable);
        handler.post(pauseRunnable);
        Logger2.log(TAG, "pause post");
    }

    private final Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            // The condition is checked when the runnable runs, not when resume() is called, so a
            // change made in between still counts.
            if (condition == null || condition.canResume()) {
                player.resumePlayback();
                Logger2.log(TAG, "mResumeRunnable");
            }
        }
    };

    private final Runnable replayRunnable = new Runnable() {
        @Override
        public void run() {
            player.replayFromStart();
            Logger2.log(TAG, "mReplayRunnable");
        }
    };

    /**
     * Unlike pause and resume, replay does not drop earlier queued runnables, so several calls
     * queue several replays.
     */
    public void replay() {
        handler.post(replayRunnable);
        Logger2.log(TAG, "replay post");
    }

    /**
     * The mirror of pause(): it clears queued pause and resume runnables so the newest request
     * wins.
     */
    public void resume() {
        handler.removeCallbacks(pauseRunnable);
        handler.removeCallbacks(resumeRunnable);
        handler.post(resumeRunnable);
        Logger2.log(TAG, "resume post");
    }

    public void setMute(boolean mute) {
        this.muted = mute;
        player.setMute(muted);
        Logger2.log(TAG, "setMute " + mute);
    }

    public void setResumeCondition(PlayCheckCallback callback) {
        this.condition = callback;
    }

    public void setPlayerCallback(PlaybackListener callback) {
        this.callback = callback;
    }

    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            player.stopPlayback("");
            Logger2.log(TAG, "mStopRunnable");
        }
    };

    /**
     * Drops queued stop and replay runnables so a pending replay cannot restart playback after
     * this stop; queued pause or resume runnables are kept.
     */
    public void stop() {
        handler.removeCallbacks(stopRunnable);
        handler.removeCallbacks(replayRunnable);
        handler.post(stopRunnable);
        Logger2.log(TAG, "stop post");
    }


    /**
     * Host view that owns the video view, forwards its events to the outer callback and adapts
     * BaseVPlayer calls to the video view.
     */
    private class PlayerHost extends BaseVPlayer {
        private QYVideoView videoView;
        private PlayData playData;
        /**
         * Set on error, and cleared when a movie is prepared or started.
         */
        private PlayerError lastError;

        /**
         * Video size reported by onVideoSizeChanged; it stays 0 until the first report.
         */
        private int videoWidth = 0;
        private int videoHeight = 0;

        /**
         * The containing Fragment's view. Its visibility drives pause, stop and resume, and the
         * outer isVisible reads it.
         */
        private View anchorView;
        /**
         * Once true, it is never reset in this class, so the video size is applied at most once
         * per host.
         */
        private boolean sizeApplied = false;

        @Override
        public void setPreloadFeeds(ArrayList<SVPreloadVideoData> list) {

        }

        @Override
        public void setVideoScaleType(int videoScaleType) {
        }

        private String getTvid() {
            PlayData data = playData;
            // Returns the string "0" when no play data has been set, so log calls never see null.
            return data != null ? data.getTvId() : "0";
        }

        /**
         * Does nothing unless the view is paused or playing. When muted, focus is abandoned in
         * either state; when unmuted, focus is requested only while playing, and a refused request
         * pauses playback.
         */
        private void checkAudioFocus() {
            if (isPaused() || isPlaying()) {
                if (muted) {
                    AudioFocusCoordinator.INSTANCE.abandonFocus("search_player");
                    Logger2.log(TAG, "abandonAudioFocus");
                } else if (isPlaying()) {
                    boolean granted = AudioFocusCoordinator.INSTANCE.requestFocus("search_player");
                    Logger2.log(TAG, "requestAudioFocus granted: " + granted);
                    if (!granted) {
                        pausePlayback();
                    }
                }
            }
        }

        private void reportError(PlayerError playerError) {
            PlaybackListener cb = callback;
            if (cb != null) {
                // The callback gets a new error holding the five copied fields, while the log
                // records the original object.
                PlayerError error = new PlayerError();
                error.setV2ErrorCode(playerError.getV2ErrorCode());
                error.setDesc(playerError.getDesc());
                error.setErrorCode(playerError.getErrorCode());
                error.setResponseCode(playerError.getResponseCode());
                error.setServerCode(playerError.getServerCode());

                cb.onError(error);
            }

            FeedbackLog.debug(TAG, "BaselinePlayer, onError, error : ", GsonHelper.getInstance().toJson(playerError));
        }

        private final PlayerDefaultListener playerListener = new PlayerDefaultListener() {

            @Override
            public Activity getActivity() {
                return ActivityStackManager.getInstance().getTopActivity();
            }

            @Override
            public boolean isNeedRequestPauseAds() {
                Logger2.log(TAG, "isNeedRequestPauseAds");
                return false;
            }

            @Override
            public void onAdDataSourceReady(QYAdDataSource qyAdDataSource) {
                super.onAdDataSourceReady(qyAdDataSource);
                Logger2.log(TAG, "onAdDataSourceReady");
            }

            @Override
            public void onBufferingUpdate(boolean b) {
                super.onBufferingUpdate(b);
                Logger2.log(TAG, "onBufferingUpdate isBuffering: " + b);
            }

            @Override
            public void onBusinessEvent(int eventType, String data) {
                super.onBusinessEvent(eventType, data);
                Logger2.log(TAG, "onBusinessEvent eventType: " + eventType + "  data: " + data);

                // Event 26 carries the play_id; it counts as a start only for the current play
                if (eventType == 26) {
                    try {
                        JSONObject object = new JSONObject(data);
                        long playId = object.optLong("play_id", -1L);
                        if (playId != -1 && playId == position) {
                            if (callback != null) {
                                callback.onStart();
                            }

                            Logger2.log(TAG, "onBusinessEvent onStart");
                        }
                    } catch (JSONException e) {
                        ErrorReporter.report(e);
                    }
                } else if (eventType == 39) {
                    pausePlayback();
                }
            }

            @Override
            public void onCompletion() {
                super.onCompletion();
                Logger2.log(TAG, "onCompletion");

                if (callback != null) {
                    callback.onCompletion();
                }
            }

            @Override
            public void onError(PlayerError playerError) {
                super.onError(playerError);
                Logger2.log(TAG, "onError");

                lastError = playerError;
                reportError(playerError);
            }

            @Override
            public void onMovieStart() {
                super.onMovieStart();
                Logger2.log(TAG, "onMovieStart");

                // infoLayout comes from BaseVPlayer; it is hidden as soon as the movie starts.
                infoLayout.setVisibility(GONE);
                lastError = null;

                // For other cores, onStart is reported only from the business-event branch above,
                // so this avoids a second start report.
                if (DLController.getInstance().isSystemCore()) {
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                if (getActivity() != null) {
                    Window window = getActivity().getWindow();
                    ScreenRecordHelper.tryMonitorProvider(window, PlayerHost.this.getPlayerInfo());
                }

            }

            @Override
            public void onPaused() {
                super.onPaused();
                if (callback != null) {
                    callback.onPaused();
                }

                // Rechecks focus on pause: if muted, focus is abandoned.
                checkAudioFocus();
            }

            @Override
            public void onPlayerCupidAdStateChange(CupidAdState cupidAdState) {
                super.onPlayerCupidAdStateChange(cupidAdState);
                Logger2.log(TAG, "onPlayerCupidAdStateChange");
            }

            @Override
            public void onPlaying() {
                super.onPlaying();
                if (callback != null) {
                    callback.onPlaying();
                }

                // A muted play never asks for focus; if focus is refused, playback is paused
                // instead of playing over another source.
                if (!muted) {
                    boolean granted = AudioFocusCoordinator.INSTANCE.requestFocus("search_player");
                    Logger2.log(TAG, "onPlaying requestAudioFocus granted: " + granted);

                    if (!granted) {
                        pausePlayback();
                    }
                }
            }

            @Override
            public void onPrepareMovie(long playId) {
                super.onPrepareMovie(playId);
                Logger2.log(TAG, "onPrepareMovie");

                // Stores the play id that the business-event handler compares against to filter
                // start events.
                position = playId;
                lastError = null;
            }

            @Override
            public void onPrepared() {
                super.onPrepared();
                Logger2.log(TAG, "onPrepared");

                lastError = null;

                if (callback != null) {
                    callback.onPrepared();
                }
            }

            @Override
            public void onProgressChanged(long playTime) {
                super.onProgressChanged(playTime);
                // Copied to a local variable so a null check and the later use see the same
                // reference; with no view, no progress is reported.
                QYVideoView videoView = PlayerHost.this.videoView;
                if (videoView == null) {
                    return;
                }

                long duration = videoView.getDuration();
                if (callback != null) {
                    callback.onProgress(playTime, duration);
                }
            }

            @Override
            public void onStopped() {
                super.onStopped();
                Logger2.log(TAG, "onStopped");

                Activity activity = getActivity();
                // Clears the window's secure flag when the player info does not allow screen
                // recording.
                if (activity != null && !PlayerInfoUtils.canRecordScreen(PlayerHost.this.getPlayerInfo())) {
                    ScreenRecordHelper.setSecureFlag(activity.getWindow(), false);
                }

                if (callback != null) {
                    callback.onStop();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                super.onVideoSizeChanged(width, height);
                Logger2.log(TAG, "onVideoSizeChanged");

                videoWidth = width;
                videoHeight = height;
            }

            @Override
            public void showVipTip(AbsBuyInfo absBuyInfo) {
                super.showVipTip(absBuyInfo);
                Logger2.log(TAG, "showVipTip");
            }

        };

        @Override
        public void setVPlayerListener(PlayerEventListener listener) {

        }

        public PlayerHost(Context context) {
            super(context);
        }

        public void initVideoView() {
            if (videoView == null) {
                // The view is created only once; later calls reuse it but set the listener again.
                videoView = new QYVideoView(context, PlayerStarter.buildPlayerConfig(false));
                videoView.setParentAnchor(this);
                videoView.setQYPlayerConfig(buildConfig());
            }

            videoView.setPlayerListener(playerListener);
        }

        private QYPlayerConfig buildConfig() {
            // Starts from the view's current config and control config and overrides only the
            // listed control and ad settings, so other settings are kept.
            return new QYPlayerConfig.Builder()
                    .copyFrom(videoView.getPlayerConfig())
                    .controlConfig(
                            new QYPlayerControlConfig.Builder()
                                    .copyFrom(videoView.getPlayerConfig().getControlConfig())
                                    .surfaceType(2)
                                    .screenOrientation(1)
                                    .videoScaleType(0)
                                    .forceUseSystemCore(false)
                                    .vplayPolicy(0)
                                    .receiveUnlockError(true)
                                    .build()
                    )
                    .adConfig(
                            new QYPlayerADConfig.Builder()
                                    .removeAdUiPolicy(14)
                                    .build())
                    .build();
        }

        public boolean isPaused() {
            return videoView != null && videoView.getCurrentState().getStateType() == 7;
        }

        @Override
        public boolean isPlaying() {
            return videoView != null && videoView.getCurrentState().getStateType() == 6;
        }

        /**
         * Does nothing before any play data is set; otherwise the view is told its activity was
         * destroyed before release.
         */
        public void destroyPlayer(int action) {
            if (playData == null) {
                return;
            }

            if (videoView != null) {
                videoView.onActivityDestroyed();
            }

            release();
        }

        public void stopHost(int action) {
            // All three host lifecycle methods require play data with a non-empty id, so they do
            // nothing before the first play.
            if (playData != null && !TextUtils.isEmpty(playData.getTvId())) {
                if (videoView != null) {
                    videoView.onActivityStop();
                }

                AudioFocusCoordinator.INSTANCE.abandonFocus("search_player");
                Logger2.log(TAG, "abandonAudioFocus");
            }
        }

        public void pauseHost(int action) {
            if (playData != null && !TextUtils.isEmpty(playData.getTvId())) {
                if (videoView != null) {
                    videoView.onActivityPaused();
                    videoView.pause();
                }
            }
        }

        public void resumeHost(int action) {
            if (playData != null && !TextUtils.isEmpty(playData.getTvId())) {
                if (videoView != null) {
                    videoView.onActivityResumed(false);
                    IState state = videoView.getCurrentState();
                    if (state != null) {
                        // Restarts only from the same state that isPaused checks, so a stopped or
                        // errored view is not started here.
                        if (state.getStateType() == 7) {
                            videoView.start();
                        }
                    }
                }
            }
        }

        /**
         * Pauses only a playing view, but abandons focus every time, even when nothing was
         * playing.
         */
        public void pausePlayback() {
            if (videoView != null && isPlaying()) {
                videoView.pause();
            }

            AudioFocusCoordinator.INSTANCE.abandonFocus("search_player");
            Logger2.log(TAG, "abandonAudioFocus");
        }

        /**
         * Resets position to -1 first, so no start event is accepted until onPrepareMovie supplies
         * the new play id. Any exception is logged and swallowed.
         */
        public void startPlay() {
            stopPlayback("0");
            position = -1;

            try {
                if (playData == null) {
                    return;
                }

                stopRequest();

                FeedbackLog.debug(TAG, "BaselinePlayer, doPlay, tvid : ", getTvid());
                FeedbackLog.recordHistory(getTvid());
                videoView.doPlay(playData);

                applyVideoSize();
                ready = false;
            } catch (Exception e) {
                Logger2.error(TAG, e);
            }

        }

        private void applyVideoSize() {
            if (videoView != null && !sizeApplied) {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                // Skipped while the host is unmeasured; since sizeApplied stays false, a later
                // start can still apply the size.
                if (width > 0 && height > 0) {
                    videoView.doChangeVideoSize(width, height, 1, 3);
                    sizeApplied = true;
                }
            }
        }

        public void replayFromStart() {
            if (videoView != null) {
                PlayData playData = this.playData;
                if (playData != null) {
                    videoView.seekTo(0L);
                    videoView.start();
                    // ready is set here and cleared in startPlay; it belongs to BaseVPlayer, whose
                    // use of it is not visible here.
                    ready = true;
                }
            }
        }

        /**
         * Only a paused view is started; in any other state the call does nothing.
         */
        public void resumePlayback() {
            if (isPaused()) {
                FeedbackLog.debug(TAG, "BaselinePlayer, resumePlay, tvid : ", getTvid());
                videoView.start();
            }
        }

        public void stopPlayback(String s) {
            // Clearing the play id makes any start event that arrives later for the stopped play
            // fail the id match.
            position = -1;

            if (videoView != null) {
                videoView.stopPlayback(false);
                FeedbackLog.debug(TAG, "BaselinePlayer, stop, tvid : ", getTvid());
            }

        }

        @Override
        public void setPlayData(PlayData playData) {
            this.playData = playData;
            preloadClient.setPlayData(playData);
        }

        /**
         * Changing mute immediately re-evaluates audio focus through checkAudioFocus.
         */
        public void setMute(boolean isMute) {
            PlayerLog.debugArgs("PLAY_SDK_API", TAG, " --setMute--, isMute=", isMute);
            if (videoView != null) {
                videoView.setMute(isMute);
            }

            checkAudioFocus();
        }

        @Override
        public View getRenderView() {
            QYVideoView videoView = this.videoView;
            ViewGroup parent = videoView == null ? null : videoView.getParentView();
            // A count of -1 when there is no parent skips the loop, so the method returns null;
            // otherwise it returns the first TextureView or SurfaceView child.
            int count = parent == null ? -1 : parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                if (child instanceof TextureView || child instanceof SurfaceView) {
                    return child;
                }
            }

            return null;
        }

        @Override
        public long getDuration() {
            if (videoView != null) {
                return videoView.getDuration();
            }
            return 0;
        }

        @Override
        public String getMovieJSON() {
            return videoView != null ? videoView.getMovieJson() : "";
        }

        @Override
        public PlayData getPlayData() {
            return playData;
        }

        @Override
        public int getPlayDuration() {
            if (videoView != null) {
                try {
                    // The statistic comes back as a string; non-numeric text is logged and 0 is
                    // returned.
                    return Integer.parseInt(videoView.retrieveStatistics(43));
                } catch (NumberFormatException e) {
                    Logger2.error(TAG, e);
                }
            }
            return 0;
        }

        @Override
        public PlayerInfo getPlayerInfo() {
            return videoView != null ? videoView.getNullablePlayerInfo() : null;
        }

        @Override
        public VideoWaterMarkInfo getVideoWaterMarkInfo() {
            return videoView != null ? videoView.getVideoWaterMarkInfo() : null;
        }

        @Override
        public int getVideoHeight() {
            return videoHeight;
        }

        @Override
        public int getVideoWidth() {
            return videoWidth;
        }

        @Override
        public long getCurrentTime() {
            // No null check: this relies on the outer constructor having called initVideoView.
            return videoView.getCurrentPosition();
        }

        @Override
        public void onPlayData(PlayData data) {
            if (videoView != null) {
                videoView.doPlay(data);
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The anchor is set only when the nearest lifecycle owner is a Fragment; otherwise it
            // stays null and visibility-based control is off.
            LifecycleOwner lifecycleOwner = ActivityUtils.findLifecycleOwner(this);
            if (lifecycleOwner instanceof Fragment) {
                anchorView = ((Fragment) lifecycleOwner).getView();
            }

        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            anchorView = null;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Every measure pass checks for a size change, which is what starts a play that doPlay
            // had deferred.
            checkSizeChanged();
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            // Only the anchor's own visibility counts. When hidden, the host pauses and then
            // stops, dropping focus; when shown, it resumes a paused view.
            if (changedView == anchorView) {
                if (visibility != View.VISIBLE) {
                    player.pauseHost(-1);
                    player.stopHost(-1);
                } else {
                    player.resumeHost(-1);
                }
            }
        }

        Handler getMainHandler() {
            // Handed to the outer class in its constructor, so all posted runnables share this one
            // handler.
            return PlayerHost.this.mainThreadHandler;
        }
    }

}

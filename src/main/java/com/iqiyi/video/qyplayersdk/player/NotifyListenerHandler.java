/*
 * Relays player events to registered listeners on the main thread, and can hold them back while a
 * hang-up mode is on. Senders pass Messages whose what is one of the MSG_ codes. The overridden
 * sendMessageAtTime either parks each one in a private deque while hang-up is on, or posts it to
 * the main looper, moving some to the front. handleMessage logs each delivered message, and
 * handleNotifyMessage unpacks msg.obj (or arg1) and calls the matching notify or handle method,
 * which checks its listener for null before calling it. Hang-up starts on and is switched by
 * notifyConfigChanged; switching it off replays the parked deque through sendMessageAtTime.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IBusinessLogicListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICupidAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.ILiveListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnBufferingUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnCompletionListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorInterceptor;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnInitListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartWithParamListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnPreparedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnRemoveLoadingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnTrackInfoUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnVideoSizeChangedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayDataListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerHandlerListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPreloadSuccessListener;
import com.iqiyi.video.qyplayersdk.player.listener.ISurfaceListener;
import com.iqiyi.video.qyplayersdk.player.listener.ITrialWatchingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;
import com.iqiyi.video.qyplayersdk.player.listener.InnerBussinessListener;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.function.Predicate;

import org.teldetix.video.data.PlayerError;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;

import player.config.ControlConfigObserver;
import contentbuy.ContentBuy;
import app.startup.DeviceFeatures;
import error.PlayerErrorV2;
import app.player.model.FrameState;
import app.log4.PlayerLog;
import app.core.compat.NotifyListenerNames;

/**
 * Observes control config changes so that notifyConfigChanged can switch the hang-up buffering on
 * and off.
 */
public class NotifyListenerHandler extends Handler implements ControlConfigObserver {
    /**
     * Each code selects a branch in handleNotifyMessage and fixes the type the sender must place
     * in msg.obj; codes must stay distinct, and a payload of the wrong type throws
     * ClassCastException on the main thread.
     */
    public static final int MSG_TRAIL_WATCHING = 2;
    public static final int MSG_LIVE_EPISODE_MESSAGE = 3;
    public static final int MSG_LIVE_STREAM_CALLBACK = 4;
    public static final int MSG_BUFFERING_UPDATE = 5;
    public static final int MSG_COMPLETION = 6;
    public static final int MSG_ERROR = 7;
    public static final int MSG_MOVIE_START = 8;
    public static final int MSG_PREPARED = 9;
    public static final int MSG_SEEK_BEGIN = 10;
    public static final int MSG_SEEK_COMPLETE = 11;
    public static final int MSG_VIDEO_SIZE_CHANGED = 12;
    public static final int MSG_PRELOAD_PREVIOUS_VIDEO_COMPLETION = 13;
    public static final int MSG_PRELOAD_NEXT_VIDEO_START = 14;
    public static final int MSG_TRACK_INFO_BIT_RATE_CHANGE = 15;
    public static final int MSG_TRACK_INFO_SUBTITLE_CHANGE = 16;
    public static final int MSG_TRACK_INFO_SHOW_SUBTITLE = 17;
    public static final int MSG_TRACK_INFO_AUDIO_CHANGE = 18;
    public static final int MSG_VIDEO_PROGRESS_CHANGE = 20;
    public static final int MSG_CONCURRENT_TIP = 21;
    /**
     * Code 1 is the lowest value and the first one scanned by hasNoPendingMessages, which looks at
     * codes 1 through 56 only.
     */
    public static final int MSG_AD_STATE_CHANGE = 1;
    public static final int MSG_PLAYER_CUPID_AD_STATE_CHANGE = 31;

    /**
     * Carries a Bundle with the keys eventType, data and tag; an eventType of 7 is flagged in
     * sendMessageAtTime to go ahead of other messages.
     */
    public static final int MSG_BUSINESS_EVENT = 22;
    public static final int MSG_SHOW_OR_HIDE_LOADING = 23;
    public static final int MSG_TRAIL_WATCHING_END = 24;
    public static final int MSG_SHOW_LIVE_TRAIL_WATCHING_COUNTDOWN = 25;
    public static final int MSG_STATE_PLAYING = 26;
    public static final int MSG_STATE_PAUSED = 27;

    public static final int MSG_GET_AUDIO_DATA = 30;


    public static final int MSG_GOT_COMMON_USER_DATA = 32;
    public static final int MSG_GET_NEXT_PLAY_DETAIL_SUCESS = 33;
    public static final int MSG_GET_NEXT_PLAY_DETAIL_FAIL = 34;
    public static final int MSG_GET_PLAY_DETAIL_SUCESS = 35;
    public static final int MSG_GET_PLAY_DETAIL_FAIL = 36;
    public static final int MSG_GET_PLAY_CONDITION_SUCESS = 37;
    public static final int MSG_GET_PLAY_CONDITION_FAIL = 38;
    public static final int MSG_STATE_STOPPED = 39;
    public static final int MSG_AD_MAYBE_BLOCKED = 40;
    public static final int MSG_CAPTURE_PICTURE = 41;
    public static final int MSG_SURFACE_CREATE = 42;
    public static final int MSG_SURFACE_CHANGED = 43;
    public static final int MSG_SURFACE_DESTROY = 44;
    public static final int MSG_SET_NEXT_MOVIE_INFO = 45;
    public static final int MSG_ERROR_V2 = 46;
    public static final int MSG_INIT_FINISH = 47;
    public static final int MSG_ON_SEND_PING_BACK = 48;
    public static final int MSG_PREPARE_MOVIE = 49;
    public static final int MSG_SET_NEXT_MOVIE = 50;
    public static final int MSG_TRACK_INFO_SHOW_SUBTITLE_NEW = 52;
    public static final int MSG_PLAY_INFO_CHANGE = 53;
    public static final int MSG_ON_RATE_CHANGE_FAIL = 54;
    public static final int MSG_ON_AUDIO_CHANGE_FAIL = 55;
    public static final int MSG_ON_SUBTITLE_PARSER_ERROR = 56;
    /**
     * From 57 upward, codes fall outside the range that hasNoPendingMessages scans, so a pending
     * message with one of these codes never stops a priority message from jumping to the front.
     */
    public static final int MSG_SURFACE_CREATE_QUEUE_FRONT = 57;
    public static final int MSG_REMOVE_LOADING = 58;
    public static final int MSG_SET_MUTE = 59;
    public static final int MSG_RENDER_SUCCESS = 60;
    public static final int MSG_SURFACE_LAYOUT_PARAMS_CHANGED = 61;
    public static final int MSG_MOVIE_PLAYING = 62;

    /**
     * Listener fields with package access; any of them may be null, and the dispatch method that
     * uses one checks for null before calling it.
     */
    IPreloadSuccessListener preloadSuccessListener;
    private IOnMovieStartListener movieStartListener;
    IOnMovieStartWithParamListener movieStartWithParamListener;
    IOnPreparedListener preparedListener;
    IPlayerHandlerListener playerHandlerListener;
    /**
     * Receives the play detail and play condition results; set only through
     * setFetchPlayInfoCallback and nulled by release.
     */
    private IFetchPlayInfoCallback fetchPlayInfoCallback;
    IOnBufferingUpdateListener bufferingUpdateListener;
    IOnCompletionListener completionListener;
    IOnErrorListener errorListener;
    IOnSeekListener seekListener;
    IOnVideoSizeChangedListener videoSizeChangedListener;
    ITrialWatchingListener trialWatchingListener;
    ILiveListener liveListener;
    IOnTrackInfoUpdateListener trackInfoUpdateListener;
    IAdStateListener adStateListener;
    IVideoProgressListener videoProgressListener;
    IPlayStateListener playStateListener;
    IPlayDataListener playDataListener;
    IOnInitListener initListener;
    IContentBuyListener contentBuyListener;
    ISurfaceListener surfaceListener;
    ICupidAdStateListener cupidAdStateListener;
    IBusinessLogicListener businessLogicListener;
    IPlayerInfoChangeListener playerInfoChangeListener;
    InnerBussinessListener innerBusinessListener;
    /**
     * One-shot: notifyCapturePicture clears it after each capture it handles, and release leaves
     * it unchanged.
     */
    ICapturePictureListener capturePictureListener;
    IOnErrorInterceptor errorInterceptor;
    /**
     * 播放器错误拦截
     */
    ContentBuy errorHandler;
    /**
     * Prefix for log lines, built from the id passed to the constructor so that output from
     * several handlers can be told apart.
     */
    private final String logTag;
    /**
     * Holds messages while hang-up is on, in replay order, with front-flagged messages at its
     * head. sendMessageAtTime and setHangUp both lock on this deque, so checking hangUp and
     * parking a message happen as one step with respect to the drain in setHangUp.
     */
    private LinkedBlockingDeque<Message> messageQueue = new LinkedBlockingDeque<>();
    /**
     *  在挂起阶段，所有的接口回调暂存到队列里，退出挂起时再执行。
     */
    private volatile boolean hangUp = true;
    /**
     * Receives both the remove-loading and the render-success callbacks; set through
     * setRemoveLoadingListener and not cleared by release.
     */
    private IOnRemoveLoadingListener removeLoadingListener;

    /**
     * Carries a boolean and two values of one type in msg.obj. For rate and audio changes the flag
     * becomes isSwitch, followed by the old and new values; the change-fail messages ignore the
     * flag and read the error code from arg1.
     */
    static class FlaggedPair<T> {
        final boolean flag;
        final T first;
        final T second;

        public FlaggedPair(boolean flag, T first, T second) {
            this.flag = flag;
            this.first = first;
            this.second = second;
        }
    }

    public NotifyListenerHandler(String id) {
        // Binding to the main looper means every listener callback runs on the main thread,
        // whichever thread sent the message.
        super(Looper.getMainLooper());
        logTag = "{Id:" + id + "} {NotifyListenerHandler}";
    }

    /**
     * Every delivered message passes through here: it is logged under the field name that
     * NotifyListenerNames maps to its code, then dispatched.
     */
    public static class HandleMessageHelper {
        static void logAndDispatch(NotifyListenerHandler handler, Message msg) {
            // Progress updates skip their log line when DeviceFeatures.skipProgressLog() is true;
            // every other code is logged.
            if (msg.what != MSG_VIDEO_PROGRESS_CHANGE || !DeviceFeatures.skipProgressLog()) {
                Log.i("NotifyListenerHandler", "handleMessage: "
                        + NotifyListenerNames.fieldNameById.get(msg.what) + ":" + msg.what);
            }
            handler.handleNotifyMessage(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        HandleMessageHelper.logAndDispatch(this, msg);
    }

    private void handleNotifyMessage(Message msg) {
        PlayerLog.verboseArgs("PLAY_SDK", logTag, "" + msg.what);

        // A code with no case here falls through the switch and is ignored.
        switch(msg.what) {
            case MSG_AD_STATE_CHANGE:
                handleAdState((CupidAdState) msg.obj);
                break;
            case MSG_TRAIL_WATCHING:
                notifyTrialWatchingStart((TrialWatchingData) msg.obj);
                break;
            case MSG_LIVE_EPISODE_MESSAGE:
                notifyEpisodeMessage(msg.arg1, (String) msg.obj);
                break;
            case MSG_LIVE_STREAM_CALLBACK:
                // Pair of a status code and its description for the live stream callback.
                Pair<Integer, String> liveStreamCallbackPair = (Pair<Integer, String>) msg.obj;
                notifyLiveStreamCallback(liveStreamCallbackPair.first, liveStreamCallbackPair.second);
                break;
            case MSG_BUFFERING_UPDATE:
                notifyBufferingUpdate((Boolean) msg.obj);
                break;
            case MSG_COMPLETION:
                notifyCompletion();
                break;
            case MSG_ERROR:
                notifyError((PlayerError) msg.obj);
                break;
            case MSG_MOVIE_START:
                // A missing or non-String payload becomes an empty string, so onMovieStart(String)
                // never receives null from this path.
                notifyMovieStart((msg.obj instanceof String) ? (String) msg.obj : "");
                break;
            case MSG_PREPARED:
                notifyPrepared();
                break;
            case MSG_SEEK_BEGIN:
                notifySeekBegin();
                break;
            case MSG_SEEK_COMPLETE:
                notifySeekComplete();
                break;
            case MSG_VIDEO_SIZE_CHANGED:
                // Pair of width, then height.
                Pair<Integer, Integer> dimension = (Pair<Integer, Integer>) msg.obj;
                notifyVideoSizeChanged(dimension.first, dimension.second);
                break;
            case MSG_PRELOAD_PREVIOUS_VIDEO_COMPLETION:
                notifyPreviousVideoCompletion();
                break;
            case MSG_PRELOAD_NEXT_VIDEO_START:
                notifyNextVideoPrepareStart();
                break;
            case MSG_TRACK_INFO_BIT_RATE_CHANGE:
                // The flag is passed as isSwitch, followed by the old and new rates.
                FlaggedPair<PlayerRate> flaggedRates = (FlaggedPair<PlayerRate>) msg.obj;
                notifyRateChange(flaggedRates.flag, flaggedRates.first, flaggedRates.second);
                break;
            case MSG_TRACK_INFO_SUBTITLE_CHANGE:
                notifySubtitleChanged((Subtitle) msg.obj);
                break;
            case MSG_TRACK_INFO_SHOW_SUBTITLE:
                notifyShowSubtitle((String) msg.obj);
                break;
            case MSG_TRACK_INFO_AUDIO_CHANGE:
                FlaggedPair<AudioTrack> flaggedAudioChange =(FlaggedPair<AudioTrack>) msg.obj;
                notifyAudioTrackChange(flaggedAudioChange.flag, flaggedAudioChange.first, flaggedAudioChange.second);
                break;
            case MSG_VIDEO_PROGRESS_CHANGE:
                // obj must be a non-null Long; unboxing null throws NullPointerException.
                notifyProgressChanged((Long) msg.obj);
                break;
            case MSG_CONCURRENT_TIP:
                // Pair of a jump flag and a picture string, passed on unchanged.
                Pair<Boolean, String> concurrentTip = (Pair<Boolean, String>) msg.obj;
                notifyConcurrentTip(concurrentTip.first, concurrentTip.second);
                break;
            case MSG_PLAYER_CUPID_AD_STATE_CHANGE:
                notifyCupidAdStateChange((CupidAdState) msg.obj);
                break;
            case MSG_BUSINESS_EVENT:
                // A missing eventType reads as 0 and missing strings read as null, following
                // Bundle's defaults.
                Bundle bundle = (Bundle) msg.obj;
                notifyBusinessEvent(
                        bundle.getInt("eventType"),
                        bundle.getString("data"),
                        bundle.getString("tag")
                );
                break;
            case MSG_SHOW_OR_HIDE_LOADING:
                notifyShowOrHideLoading((Boolean) msg.obj);
                break;
            case MSG_TRAIL_WATCHING_END:
                notifyTrialWatchingEnd();
                break;
            case MSG_SHOW_LIVE_TRAIL_WATCHING_COUNTDOWN:
                notifyLiveTrialWatchingCountdown();
                break;
            case MSG_STATE_PLAYING:
                notifyPlaying();
                break;
            case MSG_STATE_PAUSED:
                notifyPaused();
                break;
            case MSG_GET_AUDIO_DATA:
                // The FrameState is unpacked into separate arguments in handleAudioData.
                handleAudioData((FrameState) msg.obj);
                break;
            case MSG_GOT_COMMON_USER_DATA:
                handleCommonUserData((CommonUserData) msg.obj);
                break;
            case MSG_GET_NEXT_PLAY_DETAIL_SUCESS:
                notifyNextPlayDetailSuccess((PlayerInfo) msg.obj);
                break;
            case MSG_GET_PLAY_DETAIL_SUCESS:
                notifyPlayDetailSuccess((PlayerInfo) msg.obj);
                break;
            case MSG_GET_PLAY_DETAIL_FAIL:
                // Pair of a return code and a message from the failed play detail fetch.
                Pair<Integer, String> retTagAndmsg = (Pair<Integer, String>) msg.obj;
                notifyPlayDetailFail(retTagAndmsg.first, retTagAndmsg.second);
                break;
            case MSG_GET_PLAY_CONDITION_SUCESS:
                notifyPlayConditionSuccess((PlayerInfo) msg.obj);
                break;
            case MSG_GET_PLAY_CONDITION_FAIL:
                Pair<Integer, String> retTagAndMsg = (Pair<Integer, String>) msg.obj;
                notifyPlayConditionFail(retTagAndMsg.first, retTagAndMsg.second);
                break;
            case MSG_STATE_STOPPED:
                notifyStopped();
                break;
            case MSG_CAPTURE_PICTURE:
                notifyCapturePicture((Bitmap) msg.obj);
                break;
            case MSG_SURFACE_CREATE:
                // Pair of surface width, then height.
                Pair<Integer, Integer> sizes= (Pair<Integer, Integer>) msg.obj;
                notifySurfaceCreate(sizes.first, sizes.second);
                break;
            case MSG_SURFACE_CHANGED:
                Pair<Integer, Integer> changedSize = (Pair<Integer, Integer>) msg.obj;
                notifySurfaceChanged(changedSize.first, changedSize.second);
                break;
            case MSG_SURFACE_DESTROY:
                notifySurfaceDestroy();
                break;
            case MSG_SET_NEXT_MOVIE_INFO:
                // Calls the no-argument onSetNextMovie, unlike MSG_SET_NEXT_MOVIE, which passes a
                // video id.
                notifySetNextMovieNoArg();
                break;
            case MSG_ERROR_V2:
                handleErrorV2((PlayerErrorV2) msg.obj);
                break;
            case MSG_INIT_FINISH:
                notifyInitFinish();
                break;
            case MSG_ON_SEND_PING_BACK:
                // Pair of a ping-back type and a code.
                Pair<Integer, Integer> pingbackParm = (Pair<Integer, Integer>) msg.obj;
                notifySendPingback(pingbackParm.first, pingbackParm.second);
                break;
            case MSG_PREPARE_MOVIE:
                // obj must be a non-null Long, the id handed to onPrepareMovie.
                notifyPrepareMovie((Long) msg.obj);
                break;
            case MSG_SET_NEXT_MOVIE:
                notifySetNextMovie((Long) msg.obj);
                break;
            case MSG_TRACK_INFO_SHOW_SUBTITLE_NEW:
                // Pair of subtitle text and an integer, passed to the two-argument onShowSubtitle.
                notifyShowSubtitleWithTrack((Pair<String, Integer>) msg.obj);
                break;
            case MSG_PLAY_INFO_CHANGE:
                notifyPlayerInfoChanged((PlayerInfo) msg.obj);
                break;
            case MSG_ON_RATE_CHANGE_FAIL:
                FlaggedPair<PlayerRate> rates = (FlaggedPair<PlayerRate>) msg.obj;
                // The error code travels in arg1; the pair's flag is not read here.
                notifyRateChangeFail(msg.arg1, rates.first, rates.second);
                break;
            case MSG_ON_AUDIO_CHANGE_FAIL:
                FlaggedPair<AudioTrack> tracks = (FlaggedPair<AudioTrack>) msg.obj;
                notifyAudioTrackChangeFail(msg.arg1, tracks.first, tracks.second);
                break;
            case MSG_ON_SUBTITLE_PARSER_ERROR:
                notifySubtitleParserError();
                break;
            case MSG_SURFACE_CREATE_QUEUE_FRONT:
                Pair<Integer, Integer> sizes_queue_front = (Pair<Integer, Integer>) msg.obj;
                // Same width and height pair as MSG_SURFACE_CREATE, but routed to
                // onSurfaceCreateQueueFront.
                notifySurfaceCreateQueueFront(sizes_queue_front.first, sizes_queue_front.second);
                break;
            case MSG_REMOVE_LOADING:
                notifyRemoveLoading((String) msg.obj);
                break;
            case MSG_SET_MUTE:
                notifySetMute((Boolean) msg.obj);
                break;
            case MSG_RENDER_SUCCESS:
                notifyRenderSuccess((String) msg.obj);
                break;
            case MSG_SURFACE_LAYOUT_PARAMS_CHANGED:
                notifySurfaceLayoutParamsChanged();
                break;
            case MSG_MOVIE_PLAYING:
                // The movie-playing code reaches the play state listener as onMoviePlayingAfterAd.
                notifyMoviePlayingAfterAd();
                break;

        }
    }

    private  void handleErrorV2(PlayerErrorV2 playerError) {

        // V2 errors go out in up to three steps: onErrorV2WithoutIntercept reaches the error
        // listener whenever one is set, the ContentBuy handler may then claim the error, and
        // onErrorV2 is sent only if it did not.
        if (errorListener != null) {
            errorListener.onErrorV2WithoutIntercept(playerError);
        }

        boolean isErrorHandlerProcessed;
        if (errorHandler != null) {
            // The detail code from the error is passed as the handler's second argument; a true
            // result suppresses the ordinary onErrorV2 callback.
            isErrorHandlerProcessed = errorHandler.onErrorV2Callback(playerError, playerError.getDetailCode());
        } else {
            isErrorHandlerProcessed = false;
        }

        if (errorListener != null && !isErrorHandlerProcessed) {
            errorListener.onErrorV2(playerError);
        }
    }

    private void notifyTrialWatchingStart(TrialWatchingData watchingData) {
        if (trialWatchingListener != null) {
            trialWatchingListener.onTrialWatchingStart(watchingData);
        }
    }

    private void handleAudioData(FrameState frameState) {
        if (trackInfoUpdateListener != null) {
            // Arguments go in the order frame width, data, frame height, render effect, width,
            // height, base FOV and current FOV, which must match the listener's parameter order; a
            // null FrameState throws only when a listener is set.
            trackInfoUpdateListener.onGetAudioData(frameState.getFrameWidth(), frameState.getData(), frameState.getFrameHeight(),
                    frameState.getRenderEffect(), frameState.getWidth(), frameState.getHeight(), frameState.getFovBase(),
                    frameState.getFovCurrent());
        }
    }

    private void notifyTrialWatchingEnd() {
        if (null != trialWatchingListener) {
            trialWatchingListener.onTrialWatchingEnd();
        }
    }

    private void notifyNextPlayDetailSuccess(PlayerInfo playerInfo) {
        if (null != fetchPlayInfoCallback) {
            fetchPlayInfoCallback.fetchNextPlayDetailSuccess(playerInfo);
        }
    }

    private void notifyProgressChanged(long position) {
        if (null != videoProgressListener) {
            videoProgressListener.onProgressChanged(position);
        }
    }

    private void notifyVideoSizeChanged(int width, int height) {
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(width, height);
        }
    }

    private void notifyPlayConditionFail(Integer retCode, String msg) {
        if (null != fetchPlayInfoCallback) {
            fetchPlayInfoCallback.fetchCurrentPlayConditionFail(retCode, msg);
        }
    }

    private void notifyPlayConditionSuccess(PlayerInfo record) {
        if (null != fetchPlayInfoCallback) {
            fetchPlayInfoCallback.fetchCurrentPlayConditionSuccess(record);
        }
    }

    private void notifyRemoveLoading(String msg) {
        if (removeLoadingListener != null) {
            removeLoadingListener.onRemoveLoading(msg);
        }
    }

    private void notifyPlayDetailFail(Integer retCode, String msg) {
        if (null != fetchPlayInfoCallback) {
            fetchPlayInfoCallback.fetchCurrentPlayDetailFail(retCode, msg);
        }
    }

    private void notifyPlayDetailSuccess(PlayerInfo playerInfo) {
        if (null != fetchPlayInfoCallback) {
            fetchPlayInfoCallback.fetchCurrentPlayDetailSuccess(playerInfo);
        }
    }

    private boolean removeMessagesOfWhat(final int msgId) {
        // Removes every parked message with this code, unlike removeQueuedMessages, which removes
        // only the first. sendMessageAtTime uses it to collapse progress and buffering updates.
        return messageQueue.removeIf(new Predicate<Message>() {
            @Override
            public boolean test(Message message) {
                return message.what == msgId;
            }
        });
    }

    private void handleCommonUserData(CommonUserData userData) {
        if (playDataListener != null) {
            // The play data listener receives the whole object, and the inner business listener
            // receives its four fields, so both can see the same data.
            playDataListener.onGotCommonUserData(userData);
        }

        if (null != innerBusinessListener) {
            innerBusinessListener.onGotCommonUserData(userData.getUserDataType(),
                    userData.getData(), userData.getDataSize(), userData.getDataDescritionJson());
        }
    }

    private void notifyRenderSuccess(String message) {
        if (removeLoadingListener != null) {
            removeLoadingListener.onRenderSuccess(message);
        }
    }

    private void notifyInitFinish() {
        if (initListener != null) {
            initListener.onInitFinish();
        }
    }

    public void removeQueuedMessages(int msgId) {
        // While hung up, only the first parked message with this code is removed, so two parked
        // copies leave one behind. Otherwise removeMessages drops every pending copy from the
        // looper queue. hangUp is read here without the deque lock.
        if (hangUp) {
            Message messageToRemove = null;
            for (Message message : messageQueue) {
                if (message.what == msgId) {
                    messageToRemove = message;
                    break;
                }
            }

            if (null != messageToRemove) {
                messageQueue.remove(messageToRemove);
            }
        } else {
            removeMessages(msgId);
        }
    }

    private void notifyEpisodeMessage(int type, String message) {
        if (liveListener != null) {
            liveListener.onEpisodeMessage(type, message);
        }
    }

    private void notifyLiveStreamCallback(int status, String statusDescription) {
        if (liveListener != null) {
            liveListener.onLiveStreamCallback(status, statusDescription);
        }
    }

    private void notifyMoviePlayingAfterAd() {
        if (null != playStateListener) {
            playStateListener.onMoviePlayingAfterAd();
        }
    }

    private void notifyMovieStart(String playInfo) {
        // Both start listeners are called, the plain one first and then the one that takes the
        // play info string.
        if (null != movieStartListener) {
            movieStartListener.onMovieStart();
        }

        if (movieStartWithParamListener != null) {
            movieStartWithParamListener.onMovieStart(playInfo);
        }
    }

    private void notifyPaused() {
        if (null != playStateListener) {
            playStateListener.onPaused();
        }
    }

    /**
     * 播放器广告状态
     */
    private void notifyCupidAdStateChange(CupidAdState adState) {
        if (cupidAdStateListener != null) {
            // Unlike handleAdState, the whole CupidAdState object is passed on.
            cupidAdStateListener.onPlayerCupidAdStateChange(adState);
        }
    }

    private void notifyPlayerInfoChanged(PlayerInfo newPlayerInfo) {
        if (playerInfoChangeListener != null) {
            playerInfoChangeListener.onPlayerInfoChanged(newPlayerInfo);
        }
    }

    private void notifyPlaying() {
        if (null != playStateListener) {
            playStateListener.onPlaying();
        }
    }

    private void notifyNextVideoPrepareStart() {
        if (null != preloadSuccessListener) {
            preloadSuccessListener.onNextVideoPrepareStart();
        }
    }

    private void notifyPreviousVideoCompletion() {
        if (null != preloadSuccessListener) {
            preloadSuccessListener.onPreviousVideoCompletion();
        }
    }

    private void notifyPrepareMovie(long tvId) {
        if (null != preparedListener) {
            preparedListener.onPrepareMovie(tvId);
        }
    }

    private void notifyPrepared() {
        if (null != preparedListener) {
            preparedListener.onPrepared();
        }
    }

    private void notifyRateChangeFail(int errCode, PlayerRate currentRate, PlayerRate targetRate) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onRateChangeFail(errCode, currentRate, targetRate);
        }
    }

    private void notifySeekBegin() {
        if (null != seekListener) {
            seekListener.onSeekBegin();
        }
    }

    private void notifySeekComplete() {
        if (null != seekListener) {
            seekListener.onSeekComplete();
        }
    }

    private boolean hasNoPendingMessages() {
        // Scans the looper queue, not the parked deque, for codes 1 to 56. For example, a pending
        // MSG_COMPLETION (6) sends a priority MSG_PREPARED down the normal timed path instead of
        // to the front.
        for (int i = MSG_AD_STATE_CHANGE; i < 57; i++) {
            if (hasMessages(i)) {
                return false;
            }
        }
        return true;
    }

    private void setHangUp(boolean hangup) {
        // Setting hang-up on only sets the flag, so messages already in the looper queue are still
        // delivered. Setting it off drains the deque from its head.
        PlayerLog.debugArgs("PLAY_SDK", logTag, "hangup:", hangup);
        synchronized (messageQueue) {
        this.hangUp = hangup;
        if (!this.hangUp) {
            // Replay queued messages until the queue is empty or a message without target is met
            Message msg;
            // sendToTarget resends through sendMessageAtTime; hangUp is now false and the lock is
            // reentrant on this thread, so each replayed message is posted rather than parked
            // again. A target is present only if the message was obtained for this handler,
            // because the parking path returns before Handler assigns one. The first targetless
            // message ends the drain: poll has already removed it, so it is not replayed, and the
            // messages after it stay parked.
            while ((msg = messageQueue.poll()) != null && msg.getTarget() != null) {
                msg.sendToTarget();
            }
        }
        }
    }

    private void notifySendPingback(Integer pingbackType, Integer code) {
        if (businessLogicListener != null) {
            businessLogicListener.onSendPingback(pingbackType, code);
        }
    }

    private boolean isPriorityMessage(int what) {
        // Codes listed here go to the front of the looper queue when sendMessageAtTime finds no
        // code 1 to 56 pending; in every other case they keep their requested time.
        return what == MSG_AD_STATE_CHANGE
                || what == MSG_BUSINESS_EVENT
                || what == MSG_PLAYER_CUPID_AD_STATE_CHANGE
                || what == MSG_COMPLETION
                || what == MSG_MOVIE_START
                || what == MSG_PREPARED
                || what == MSG_VIDEO_SIZE_CHANGED
                || what == MSG_SHOW_OR_HIDE_LOADING
                || what == MSG_STATE_PLAYING
                || what == MSG_INIT_FINISH
                || what == MSG_PREPARE_MOVIE
                || what == MSG_ERROR_V2
                || what == MSG_SURFACE_CREATE
                || what == MSG_SURFACE_CHANGED
                || what == MSG_SURFACE_DESTROY;
    }

    private void notifySetMute(boolean isMute) {
        if (null != businessLogicListener) {
            businessLogicListener.onSetMute(isMute);
        }
    }

    private void notifySetNextMovie(long videoId) {
        if (preloadSuccessListener != null) {
            preloadSuccessListener.onSetNextMovie(videoId);
        }
    }

    /**
     * 播放器广告回调
     *
     */
    @SuppressLint("WrongConstant")
    private void handleAdState(CupidAdState adState) {
        // Only the state value inside CupidAdState is forwarded, and a null state is dropped
        // silently.
        if (adStateListener != null && adState != null) {
            adStateListener.onAdStateChange(adState.getAdState());
        }
    }

    private void notifySetNextMovieNoArg() {
        if (preloadSuccessListener != null) {
            preloadSuccessListener.onSetNextMovie();
        }
    }

    private void notifyAudioTrackChangeFail(int errCode, AudioTrack currentAudio, AudioTrack targetAudio) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onAudioTrackChangeFail(errCode, currentAudio, targetAudio);
        }
    }

    private void notifyLiveTrialWatchingCountdown() {
        if (trialWatchingListener != null) {
            trialWatchingListener.showLiveTrialWatchingCountdown();
        }
    }

    private void notifyAudioTrackChange(boolean isSwitch, AudioTrack oldAudioTrack, AudioTrack newAudioTrack) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onAudioTrackChange(isSwitch, oldAudioTrack, newAudioTrack);
        }
    }

    private void notifyRateChange(boolean isSwitch, PlayerRate oldPlayerRate, PlayerRate newPlayerRate) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onRateChange(isSwitch, oldPlayerRate, newPlayerRate);
        }
    }

    private void notifyShowOrHideLoading(boolean show) {
        if (businessLogicListener != null) {
            businessLogicListener.showOrHideLoading(show);
        }
    }

    private void notifyShowSubtitleWithTrack(Pair<String, Integer> subtitlePair) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onShowSubtitle(subtitlePair.first, subtitlePair.second);
        }
    }

    private void notifyShowSubtitle(String bigFile) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onShowSubtitle(bigFile);
        }
    }

    private void notifyBufferingUpdate(boolean start) {
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(start);
        }
    }

    private void notifyStopped() {
        if (null != playStateListener) {
            playStateListener.onStopped();
        }
    }

    private void notifyBusinessEvent(int eventType, String eventValue, String eventData) {
        if (businessLogicListener != null) {
            // The same event reaches the same listener twice: first through the two-argument
            // overload, then through the three-argument one, which adds the tag value from the
            // Bundle.
            businessLogicListener.onBusinessEvent(eventType, eventValue);
        }

        if (businessLogicListener != null) {
            businessLogicListener.onBusinessEvent(eventType, eventValue, eventData);
        }
    }

    private void notifySubtitleParserError() {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onSubtitleParserError();
        }
    }

    private void notifySubtitleChanged(Subtitle subtitle) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onSubtitleChanged(subtitle);
        }
    }

    private void notifyCapturePicture(Bitmap bitmap) {
        if (capturePictureListener != null) {
            capturePictureListener.onCapturePicture(bitmap);
        }
        // The listener is cleared even when none was set, so a new one must be registered before
        // each capture.
        capturePictureListener = null;
    }

    private void notifySurfaceChanged(int width, int high) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceChanged(width, high);
        }
    }

    private void notifySurfaceCreate(int width, int height) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreate(width, height);
        }
    }

    private void notifyCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    private void notifySurfaceCreateQueueFront(int width, int height) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreateQueueFront(width, height);
        }
    }

    private void notifyConcurrentTip(boolean shouldJump, String publishPic) {
        if (businessLogicListener != null) {
            businessLogicListener.onConcurrentTip(shouldJump, publishPic);
        }
    }

    private void notifySurfaceDestroy() {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceDestroy();
        }
    }

    private void notifyError(PlayerError playerError) {
        boolean isErrorHandlerProcessed;
        // Unlike handleErrorV2, there is no callback that bypasses the handler. If the ContentBuy
        // handler returns true, the error listener hears nothing; isNeedReceiveUnlockError is
        // passed as the handler's second argument.
        if (errorHandler != null) {
            isErrorHandlerProcessed = errorHandler.onErrorCallback(playerError, playerError.isNeedReceiveUnlockError());
        } else {
            isErrorHandlerProcessed = false;
        }

        if (null != errorListener && !isErrorHandlerProcessed) {
            errorListener.onError(playerError);
        }
    }

    private void notifySurfaceLayoutParamsChanged() {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceLayoutParamsChanged();
        }
    }

    public boolean enqueueFrontMessage(Message msg) {
        // While hung up, the message goes to the head of the deque and the call always returns
        // true. Otherwise sendMessageAtFrontOfQueue posts it without going through the overridden
        // sendMessageAtTime, so the progress and buffering filtering and the priority check are
        // skipped.
        if (hangUp) {
            messageQueue.offerFirst(msg);
            return true;
        } else {
            return sendMessageAtFrontOfQueue(msg);
        }
    }

    public void clearQueue() {
        // Empties only the parked deque; messages already in the looper queue are untouched.
        messageQueue.clear();
    }

    public void setFetchPlayInfoCallback(IFetchPlayInfoCallback listener) {
        fetchPlayInfoCallback = listener;
    }

    public void setMovieStartListener(IOnMovieStartListener listener) {
        movieStartListener = listener;
    }

    public void setMovieStartWithParamListener(IOnMovieStartWithParamListener listener) {
        movieStartWithParamListener = listener;
    }

    public void setRemoveLoadingListener(IOnRemoveLoadingListener listener) {
        removeLoadingListener = listener;
    }

    @Override
    public void notifyConfigChanged(QYPlayerControlConfig newConfig) {
        boolean newHangUp = newConfig.isHangUpCallback();
        boolean needIgnoreHangUp = newConfig.isIgnoreHangUp();

        // ignoreHangUp can only block entering hang-up. With ignore true and hang-up true, nothing
        // changes. With ignore true and hang-up false, hang-up is released. With ignore false, the
        // new value is applied either way.
        if (!(needIgnoreHangUp && newHangUp)){
            setHangUp(newHangUp);
        }
    }

    public void release() {
        // Listeners and the error handler are nulled, then every message and callback is removed
        // from the looper queue. The parked deque and hangUp are left as they are, so a later
        // replay reaches null listeners, apart from the capture and remove-loading listeners,
        // which release does not clear.
        preparedListener = null;
        playerHandlerListener = null;
        fetchPlayInfoCallback = null;
        bufferingUpdateListener = null;
        completionListener = null;
        errorListener = null;
        seekListener = null;
        videoSizeChangedListener = null;
        trialWatchingListener = null;
        liveListener = null;
        trackInfoUpdateListener = null;
        adStateListener = null;
        movieStartListener = null;
        movieStartWithParamListener = null;
        preloadSuccessListener = null;
        videoProgressListener = null;
        playStateListener = null;
        playDataListener = null;
        initListener = null;
        contentBuyListener = null;
        surfaceListener = null;
        cupidAdStateListener = null;
        businessLogicListener = null;
        playerInfoChangeListener = null;
        innerBusinessListener = null;
        errorInterceptor = null;
        errorHandler = null;
        removeCallbacksAndMessages(null);
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // Logs only when PlayerLog.isLogSuppressed() returns true.
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.infoArgs("PLAY_SDK", logTag, "  sendMessageAtTime "
                    + msg.what
                    +" uptimeMillis " + uptimeMillis
                    + " mHangup " + hangUp);
        }

        boolean isEnqueueFront = false;
        // Business events of type 7 are flagged to go ahead of other messages; for this code,
        // msg.obj must be a non-null Bundle.
        if (msg.what == MSG_BUSINESS_EVENT) {
            Bundle bundle = (Bundle) msg.obj;
            if (bundle.getInt("eventType") == 7) {
                isEnqueueFront = true;
            }
        }

        // Cupid ad state changes with ad type 0 are flagged the same way; for this code, obj must
        // be a non-null CupidAdState.
        if (msg.what == MSG_PLAYER_CUPID_AD_STATE_CHANGE
                && ((CupidAdState) msg.obj).getAdType() == 0) {
            isEnqueueFront = true;
        }

        // These filters run before the lock is taken. While hung up, each new progress update
        // removes any parked one first. For example, positions 1000, 2000 and 3000 sent during
        // hang-up leave only 3000 to be replayed.
        if (hangUp) {
            if (msg.what == MSG_VIDEO_PROGRESS_CHANGE) {
                removeMessagesOfWhat(msg.what);
            } else if (msg.what == MSG_BUFFERING_UPDATE) {
                // A buffering end (false) removes every parked buffering message and is itself
                // dropped while still reporting success, so a start and end pair sent during
                // hang-up cancels out; a start (true) is parked as usual.
                if (!((Boolean) msg.obj)) {
                    removeMessagesOfWhat(msg.what);
                    return true;
                }
            }
        }

        synchronized (messageQueue) {
        // hangUp is checked again under the lock, because setHangUp may have drained the deque
        // since the first check.
        if (hangUp) {
            if (isEnqueueFront) {
                // Front-flagged messages go to the head, so two of them parked in the order A, B
                // replay as B, A.
                messageQueue.offerFirst(msg);
                return true;
            } else {
                // The deque has no explicit capacity, so offer fails only once it holds
                // Integer.MAX_VALUE entries.
                return messageQueue.offer(msg);
            }
        } else {
            boolean result;
            // A priority code goes straight to the front only when no code 1 to 56 is waiting, so
            // it cannot overtake earlier player events; its requested time is then ignored.
            if (isPriorityMessage(msg.what) && hasNoPendingMessages()) {
                result = super.sendMessageAtFrontOfQueue(msg);
            } else {
                long uptimeDelay;
                if (isEnqueueFront){
                    // Time 0 places the message ahead of those waiting in the looper queue, and
                    // any delay the sender asked for is lost.
                    uptimeDelay = 0;
                } else {
                    uptimeDelay = uptimeMillis;
                }
                result = super.sendMessageAtTime(msg, uptimeDelay);
            }
            return result;
        }
        }
    }
}

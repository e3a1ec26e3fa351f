/*
 * Wraps a QYVideoView in a player view, relays its SDK callbacks to a simpler PlayerEventListener,
 * shows error text or a pay prompt, and exposes play, pause, stop and query methods. initPlayer
 * must run first: it creates the video view and registers the inner playerListener, and most other
 * methods quietly do nothing while that view is null. setPlayData and setVPlayerListener are
 * queued on workHandler, and startPlayback queues its doPlay on the same handler, so calling them
 * before startPlayback makes them take effect for that play. position and startDispatched are
 * shared between the play methods and the callbacks, so onStart is sent at most once per play. An
 * accessibility delegate turns scroll actions into calls on an AccessibilityScrollListener, or
 * passes them up to ancestor views.
 */
package com.velreren.vertical.player.baseline;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import app.error.ErrorReporter;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.speed.ShortVideoSpeedVideoMask;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.norvabex.ads.AdsClient;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.vertical.player.BaseVPlayer;
import com.velreren.vertical.player.feedback.FeedbackLog;
import com.velreren.vertical.player.preload.PreloadManager;
import com.velreren.vertical.player.preload.SVPreloadVideoData;

import app.pingback.PingbackStatistics;

import java.util.ArrayList;
import java.util.Map;

import app.playerutil.RequestParam;
import app.playerutil.ScreenRecordHelper;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import player3.StringIds;
import player3.PlayerEventListener;

import app.logging.Logger2;

import vertical.layer.LayerInteractListener;
import app.obribex.FullScreenable;
import app.cupid2.CupidAdListener;
import app.playback.FullScreenProvider;
import error.PlayerErrorV2;
import app.playerror.PlayerErrorParser;
import app.util.GsonHelper;
import ralrovex.service.RalroVexService;

public class BaselineVPlayer extends BaseVPlayer {
    /**
     * Receives the ad data-source and Cupid ad-state callbacks; may be null, in which case those
     * callbacks are only logged by the base listener.
     */
    private CupidAdListener adListener;
    /**
     * Last error reported by onError; cleared on onPrepareMovie, onPrepared and onMovieStart, so a
     * non-null value means the current play has failed and not recovered.
     */
    private PlayerError currentPlayError;
    private PlayerErrorV2 currentPlayErrorV2;
    /**
     * When true, applyVideoSize sizes the video through the full-screen checker instead of
     * videoScaleType.
     */
    private boolean enableFullScreenAdaptation;
    private FullScreenable fullScreenCheckor;
    private LayerInteractListener maskLayerEventClickListener;

    /**
     * Returned to the SDK through isNeedRequestPauseAds; set by onPauseAdsRequest for priority-5
     * requests or by its setter, and cleared by resumePlayback.
     */
    private boolean needRequestPauseAds;
    private PlayData playData;
    private ArrayList<SVPreloadVideoData> preloadFeeds;
    private PlayerEventListener vPlayerListener;
    private QYVideoView qyVideoView;
    private ShortVideoSpeedVideoMask speedManager;
    /**
     * Last size from onVideoSizeChanged; both stay 0 until the first callback arrives.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Read once into the control config by buildPlayerConfig, and again on each applyVideoSize
     * when full-screen adaptation is off.
     */
    private int videoScaleType = 0;

    /**
     * Single SDK listener that also serves as the fetch-play-info callback; each override calls
     * super first, then updates this view's state and forwards to vPlayerListener, adListener or
     * speedManager when they are set.
     */
    private PlayerDefaultListener playerListener = new PlayerDefaultListener() {
        @Override
        public void onPrepareMovie(long playId) {
            super.onPrepareMovie(playId);
            // Stores the SDK's play id in the inherited position field, which the render-success
            // business event is later matched against.
            position = playId;
            Logger2.info("BaselineVPlayerImpl", "onPrepareMovie, playId=" + playId + ", tvid=" + getTvid());
            currentPlayError = null;
            currentPlayErrorV2 = null;
        }

        @Override
        public void onStopped() {
            super.onStopped();
            // Re-arms the once-only onStart dispatch, so the next play can send onStart again.
            startDispatched = false;
            // If the current item may not be screen-recorded, the window's secure flag is switched
            // off once playback stops.
            if (!PlayerInfoUtils.canRecordScreen(BaselineVPlayer.this.getPlayerInfo())) {
                ScreenRecordHelper.setSecureFlag(getActivity().getWindow(), false);
            }
        }

        @Override
        public void onAudioTrackChangeFail(int failReason, AudioTrack srcTrack, AudioTrack dstTrack) {
            super.onAudioTrackChangeFail(failReason, srcTrack, dstTrack);
            Log.i("ShortVideoSpeedVideoMask", "onAudioTrackChangeFail: reason " + failReason);
        }

        @Override
        public void onAudioTrackChange(boolean manual, AudioTrack audioTrack, AudioTrack otherAudioTrack) {
            super.onAudioTrackChange(manual, audioTrack, otherAudioTrack);
            // Notifies the speed mask only when the only-play-audio flag actually changes between
            // tracks. The new track's flag is compared with the other track's flag, except after a
            // manual switch where the other track has no extend info. In that case the video
            // view's current track is used instead. Example: new 1, previous 0 means the mask is
            // notified; 1 and 1 means it is not. Any exception raised during the comparison is
            // swallowed.
            if (BaselineVPlayer.this.speedManager != null && qyVideoView != null) {
                int newOnlyPlayAudio = getOnlyPlayAudioState(audioTrack.getExtendInfo());
                int lastOnlyPlayAudio = getOnlyPlayAudioState(otherAudioTrack.getExtendInfo());
                try {
                    if (newOnlyPlayAudio != (manual && TextUtils.isEmpty(otherAudioTrack.getExtendInfo()) ? getOnlyPlayAudioState(qyVideoView.getCurrentAudioTrack().getExtendInfo()) : lastOnlyPlayAudio)) {
                        BaselineVPlayer.this.speedManager.onAudioTrackChange(manual, audioTrack, otherAudioTrack);
                    }
                } catch (Exception e) {
                }
            }
        }

        // Reads only_play_audio from a track's JSON extend info. A missing key or malformed JSON
        // yields 0, so {"only_play_audio":1} gives 1 and {} gives 0.
        private int getOnlyPlayAudioState(String extendInfo) {
            try {
                return new JSONObject(extendInfo).optInt("only_play_audio", 0);
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public void onCompletion() {
            super.onCompletion();
            if (vPlayerListener != null) {
                vPlayerListener.onCompletion();
            }
        }

        @Override
        public void onBusinessEvent(int type, String data) {
            super.onBusinessEvent(type, data);
            // Business event 26 carries a play_id in its JSON data, and onStart is dispatched only
            // if it equals the stored position. For example, with position 12, {"play_id":12}
            // dispatches, while {"play_id":11} or a missing id (read as -1) only logs a mismatch.
            // Unparseable JSON is reported to ErrorReporter.
            if (type == 26 && vPlayerListener != null) {
                try {
                    long playId = new JSONObject(data).optLong("play_id", -1);
                    if (playId == -1 || playId != position) {
                        Logger2.info("BaselineVPlayerImpl", "onBusinessEvent render success mismatch, playId=" + playId + ", currentPlayId=" + position + ", tvid=" + getTvid());
                        return;
                    }
                    Logger2.info("BaselineVPlayerImpl", "onBusinessEvent render success hit, playId=" + playId + ", currentPlayId=" + position + ", tvid=" + getTvid());
                    dispatchVPlayerOnStartOnce();
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
            } else if (type == 39 && vPlayerListener != null) {
                pausePlayback();
                vPlayerListener.onAdStart();
            }
        }

        @Override
        public void onError(PlayerError error) {
            super.onError(error);
            currentPlayError = error;
            handlePlayError(error);
        }

        @Override
        public void showVipTip(AbsBuyInfo buyInfo) {
            super.showVipTip(buyInfo);
            // Only a concrete BuyInfo is handled. The buy prompt is built with the current
            // playData's album id, so playData must already be set by the time the SDK calls this.
            if (vPlayerListener != null && (buyInfo instanceof BuyInfo)) {
                BuyInfo buyInfo1 = (BuyInfo) buyInfo;
                BaselineVPlayer.this.showBuyInfo(buyInfo1, BaselineVPlayer.this.playData.getAlbumId(), "", BaselineVPlayer.this.maskLayerEventClickListener);
                vPlayerListener.onBuyInfoReceived(buyInfo1);
            }
        }

        @Override
        public void onErrorV2(PlayerErrorV2 playerError) {
            super.onErrorV2(playerError);
            currentPlayErrorV2 = playerError;
            handlePlayErrorV2(playerError);
        }

        @Override
        public void onAdDataSourceReady(QYAdDataSource adDataSource) {
            super.onAdDataSourceReady(adDataSource);
            if (adListener != null) {
                adListener.onAdDataSourceReady(adDataSource);
            }
        }

        @Override
        public Activity getActivity() {
            // Prefers this view's own context when it is an Activity; otherwise defers to the base
            // listener's lookup.
            if (BaselineVPlayer.this.getContext() == null || !(BaselineVPlayer.this.getContext() instanceof Activity)) {
                return super.getActivity();
            }
            return (Activity) BaselineVPlayer.this.getContext();
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            Logger2.info("BaselineVPlayerImpl", "onMovieStart, playId=" + position + ", tvid=" + getTvid());
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().page("suike_page").block("audio_type").seat("0_1"), false);
            // Hides any error text left over from an earlier failure; the render-success event may
            // already have dispatched onStart, in which case the call below is skipped.
            infoLayout.setVisibility(GONE);
            currentPlayError = null;
            currentPlayErrorV2 = null;
            dispatchVPlayerOnStartOnce();
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            Logger2.info("BaselineVPlayerImpl", "onPrepared, playId=" + position + ", tvid=" + getTvid());
            currentPlayError = null;
            currentPlayErrorV2 = null;
            if (vPlayerListener != null) {
                vPlayerListener.onPrepared();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            super.onVideoSizeChanged(width, height);
            videoWidth = width;
            videoHeight = height;
            if (vPlayerListener != null) {
                vPlayerListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onPlayerCupidAdStateChange(CupidAdState cupidAdState) {
            super.onPlayerCupidAdStateChange(cupidAdState);
            if (adListener != null) {
                adListener.onPlayerCupidAdStateChange(cupidAdState);
            }
        }

        @Override
        public void onPaused() {
            super.onPaused();
            if (vPlayerListener != null) {
                vPlayerListener.onPaused();
            }
        }

        @Override
        public void onBufferingUpdate(boolean isFinish) {
            super.onBufferingUpdate(isFinish);
            if (vPlayerListener != null) {
                // isFinish true is forwarded as onBufferEnd; any other update is forwarded as
                // onAdEnd.
                if (isFinish) {
                    vPlayerListener.onBufferEnd();
                } else {
                    vPlayerListener.onAdEnd();
                }
            }
        }

        @Override
        public boolean isNeedRequestPauseAds() {
            return BaselineVPlayer.this.needRequestPauseAds;
        }

        @Override
        public void onProgressChanged(long progress) {
            super.onProgressChanged(progress);
            if (qyVideoView != null) {
                // Duration is read fresh from the video view on every tick, so the listener gets
                // the current progress paired with the current duration.
                long duration = qyVideoView.getDuration();
                if (vPlayerListener != null) {
                    vPlayerListener.onProgress(progress, duration);
                }
            }
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            if (vPlayerListener != null) {
                vPlayerListener.onPlaying();
            }
        }

        @Override
        public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
            super.fetchCurrentPlayDetailSuccess(playerInfo);
            // Both the detail and the condition fetch hand the resulting PlayerInfo to the speed
            // mask in the same way.
            if (speedManager != null) {
                speedManager.onFetchVPlaySuccess(playerInfo);
            }
        }

        @Override
        public void fetchCurrentPlayConditionSuccess(PlayerInfo playerInfo) {
            super.fetchCurrentPlayConditionSuccess(playerInfo);
            if (speedManager != null) {
                speedManager.onFetchVPlaySuccess(playerInfo);
            }
        }
    };
    /**
     * Set by the first applyVideoSize that has a video view; nothing here resets it, so later
     * calls do not resize.
     */
    private boolean sizeApplied = false;
    /**
     * Guards dispatchVPlayerOnStartOnce; reset by onStopped, startPlayback, stopPlayback and
     * stopPlaybackSync.
     */
    private boolean startDispatched;
    // 4096: scroll forward action, 8192: scroll backward action
    private final AccessibilityDelegateCompat accessibilityDelegate = new AccessibilityDelegateCompat() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            boolean scrollBackward = false;
            // When the listener can scroll in some direction, only the available actions are
            // added. When it cannot (or no listener is set), both actions are still added, so that
            // performAccessibilityAction receives them and can pass them to an ancestor.
            boolean scrollForward = BaselineVPlayer.this.accessibilityScrollListener != null && BaselineVPlayer.this.accessibilityScrollListener.canScrollForward();
            if (BaselineVPlayer.this.accessibilityScrollListener != null && BaselineVPlayer.this.accessibilityScrollListener.canScrollBackward()) {
                scrollBackward = true;
            }
            if (scrollForward || scrollBackward) {
                info.setScrollable(true);
                if (scrollForward) {
                    info.addAction(4096);
                }
                if (scrollBackward) {
                    info.addAction(8192);
                    return;
                }
                return;
            }
            info.setScrollable(true);
            info.addAction(4096);
            info.addAction(8192);
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            // Forward and backward actions go to the listener when it can scroll that way.
            // Otherwise they are offered to ancestor views, and the result is true only if one of
            // them handles the action. Any other action returns false.
            if (super.performAccessibilityAction(host, action, args)) {
                return true;
            }
            if (action != 4096) {
                if (action == 8192) {
                    if (BaselineVPlayer.this.accessibilityScrollListener == null || !BaselineVPlayer.this.accessibilityScrollListener.canScrollBackward()) {
                        return hasScrollableAncestor(host, action);
                    }
                    BaselineVPlayer.this.accessibilityScrollListener.scrollBackward();
                    return true;
                }
            } else if (BaselineVPlayer.this.accessibilityScrollListener == null || !BaselineVPlayer.this.accessibilityScrollListener.canScrollForward()) {
                return hasScrollableAncestor(host, action);
            } else {
                BaselineVPlayer.this.accessibilityScrollListener.scrollForward();
                return true;
            }
            return false;
        }

        // Walks up the parent chain and stops at the first View ancestor that performs the action;
        // returns false once the root is passed with no taker.
        private boolean hasScrollableAncestor(View host, int action) {
            for (ViewParent parent = host.getParent(); parent != null; parent = parent.getParent()) {
                if ((parent instanceof View) && ViewCompat.performAccessibilityAction((View) parent, action, (Bundle) null)) {
                    return true;
                }
            }
            return false;
        }
    };
    private AccessibilityScrollListener accessibilityScrollListener;

    public interface AccessibilityScrollListener {
        boolean canScrollBackward();

        boolean canScrollForward();

        void scrollBackward();

        void scrollForward();
    }

    public interface VideoPlayerEventCallback {
    }

    public BaselineVPlayer(Context context) {
        super(context);
        // Each constructor installs the accessibility delegate, so the scroll behaviour is the
        // same however the view is inflated or created.
        ViewCompat.setAccessibilityDelegate(this, this.accessibilityDelegate);
    }

    public BaselineVPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setAccessibilityDelegate(this, this.accessibilityDelegate);
    }

    public BaselineVPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewCompat.setAccessibilityDelegate(this, this.accessibilityDelegate);
    }

    /**
     * Falls back to "0" before any play data has been applied, because setPlayData assigns
     * playData later, on workHandler.
     */
    private String getTvid() {
        PlayData currentPlayData = this.playData;
        return currentPlayData != null ? currentPlayData.getTvId() : "0";
    }

    /**
     * Both onMovieStart and the render-success business event lead here, and whichever comes first
     * wins. The flag is set even when no listener is attached, so a listener added later does not
     * get onStart for that play.
     */
    private void dispatchVPlayerOnStartOnce() {
        if (this.startDispatched) {
            Logger2.info("BaselineVPlayerImpl", "dispatchVPlayerOnStartOnce skip, already dispatched, playId=" + position + ", tvid=" + getTvid());
            return;
        }
        this.startDispatched = true;
        Logger2.info("BaselineVPlayerImpl", "dispatchVPlayerOnStartOnce dispatch, playId=" + position + ", tvid=" + getTvid());
        PlayerEventListener playerEventListener = this.vPlayerListener;
        if (playerEventListener != null) {
            playerEventListener.onStart();
        }
    }

    /**
     * The listener receives a fresh PlayerError holding only the v2 code, description, error code,
     * response code and server code. Errors whose parsed v2 code is 6, or that match the listed
     * code, trigger requestPay. Every other error shows the info layout, using the errorTip string
     * for code "900400" and the SDK's description otherwise.
     */
    private void handlePlayError(PlayerError error) {
        if (this.vPlayerListener != null) {
            PlayerError tempError = new PlayerError();
            tempError.setV2ErrorCode(error.getV2ErrorCode());
            tempError.setDesc(error.getDesc());
            tempError.setErrorCode(error.getErrorCode());
            tempError.setResponseCode(error.getResponseCode());
            tempError.setServerCode(error.getServerCode());
            this.vPlayerListener.onError(tempError);
        }
        if (PlayerErrorParser.parseErrorCode(error.getV2ErrorCode()) == 6 || StringUtils2.isEqual(error.getV2ErrorCode(), "1-3-A00000-512")) {
            requestPay(this.maskLayerEventClickListener);
        } else {
            this.infoLayout.setVisibility(View.VISIBLE);
            if ("900400".equals(error.getErrorCode())) {
                this.infoText.setText(getResources().getString(StringIds.errorTip));
            } else {
                this.infoText.setText(String.format("%s", new Object[]{error.getDesc()}));
            }
        }
        FeedbackLog.debug("BaselineVPlayerImpl", "BaselinePlayer, onError, error : ", GsonHelper.getInstance().toJson(error));
    }

    /**
     * Unlike the v1 path, this always shows the info layout and never requests payment. Codes
     * containing "1-1" are given error code "900400" and the errorTip text, so the listener sees
     * the same code the v1 path treats specially. The listener is notified after the text is set.
     */
    private void handlePlayErrorV2(PlayerErrorV2 playerError) {
        PlayerError tempError = new PlayerError();
        tempError.setV2ErrorCode(playerError.getCode());
        tempError.setDesc(playerError.getDesc());
        this.infoLayout.setVisibility(View.VISIBLE);
        if (playerError.getCode().contains("1-1")) {
            tempError.setErrorCode("900400");
            this.infoText.setText(getResources().getString(StringIds.errorTip));
        } else {
            this.infoText.setText(String.format("%s", new Object[]{playerError.getDesc()}));
        }
        PlayerEventListener playerEventListener = this.vPlayerListener;
        if (playerEventListener != null) {
            playerEventListener.onError(tempError);
        }
        FeedbackLog.debug("BaselineVPlayerImpl", "BaselinePlayer, onErrorV2, error : ", GsonHelper.getInstance().toJson(playerError));
    }

    /**
     * Copies the video view's current config and overrides only the control fields shown and the
     * pause-ad setting. The scale type is captured at this moment, so a later setVideoScaleType
     * changes only what applyVideoSize passes.
     */
    private QYPlayerConfig buildPlayerConfig() {
        QYPlayerConfig.Builder playerConfigBuilder = new QYPlayerConfig.Builder().copyFrom(this.qyVideoView.getPlayerConfig());
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().copyFrom(this.qyVideoView.getPlayerConfig().getControlConfig()).surfaceType(1).screenOrientation(1).videoScaleType(this.videoScaleType).forceUseSystemCore(false).vplayPolicy(0).receiveUnlockError(true).build();
        QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder().showPause(true).build();
        playerConfigBuilder.controlConfig(controlConfig);
        playerConfigBuilder.adConfig(adConfig);
        return playerConfigBuilder.build();
    }

    private void applyVideoSize() {
        // If the view has not been laid out yet (width or height 0), the display's real metrics
        // are used. min and max force portrait order, so a 2400x1080 report becomes width 1080 and
        // height 2400.
        if (this.qyVideoView != null && !this.sizeApplied) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            if (viewWidth == 0 || viewHeight == 0) {
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
                viewWidth = Math.min(dm.widthPixels, dm.heightPixels);
                viewHeight = Math.max(dm.widthPixels, dm.heightPixels);
            }
            if (this.enableFullScreenAdaptation) {
                // A default FullScreenProvider is created lazily only when no checker was supplied
                // through setFullScreenCheckor.
                if (this.fullScreenCheckor == null) {
                    this.fullScreenCheckor = new FullScreenProvider();
                }
                this.qyVideoView.doChangeVideoSize(viewWidth, viewHeight, 1, this.fullScreenCheckor.isFullScreen() ? 3 : 200);
            } else {
                this.qyVideoView.doChangeVideoSize(viewWidth, viewHeight, 2, this.videoScaleType);
            }
            this.sizeApplied = true;
        }
    }

    /**
     * Creates and configures the video view only on the first call. Later calls just re-register
     * the listeners on the existing view, so calling it again is harmless.
     */
    public void initPlayer() {
        if (this.qyVideoView == null) {
            this.qyVideoView = new QYVideoView(this.context, PlayerStarter.buildPlayerConfig(false));
            this.qyVideoView.setParentAnchor(this);
            this.qyVideoView.setQYPlayerConfig(buildPlayerConfig());
        }
        this.qyVideoView.setPlayerListener(this.playerListener);
        this.qyVideoView.setFetchPlayInfoCallback(this.playerListener);
        AdsClient.initContext(this.context.getApplicationContext());
    }

    /**
     * True only when the video view reports audio mode 1; false when there is no view.
     */
    public boolean isOnlyPlayAudio() {
        QYVideoView videoView = this.qyVideoView;
        if (videoView == null) {
            return false;
        }
        if (videoView.getCurrentAudioMode() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        QYVideoView videoView = this.qyVideoView;
        // State type 6 counts as playing and 7 (in isPaused) as paused. pausePlayback and
        // resumePlayback rely on these checks.
        return videoView != null && 6 == videoView.getCurrentState().getStateType();
    }

    public boolean isPaused() {
        QYVideoView videoView = this.qyVideoView;
        return videoView != null && 7 == videoView.getCurrentState().getStateType();
    }

    /**
     * Does nothing until play data has been set. Otherwise it notifies the video view of
     * destruction, runs the base release, then releases the speed mask.
     */
    public void release(int playerPage) {
        if (this.playData != null) {
            QYVideoView videoView = this.qyVideoView;
            if (videoView != null) {
                videoView.onActivityDestroyed();
            }
            release();
            if (this.speedManager != null) {
                this.speedManager.release();
            }
        }
    }

    public void setAdMute(boolean isMute) {
        QYVideoView videoView = this.qyVideoView;
        if (videoView != null) {
            videoView.setAdMute(isMute, true);
        }
    }

    public void setAdParentContainer(ViewGroup container) {
        QYVideoView videoView = this.qyVideoView;
        if (videoView != null) {
            videoView.setAdParentContainer(container);
        }
    }

    public void pausePlayback() {
        if (this.qyVideoView != null && isPlaying()) {
            this.qyVideoView.pause();
        }
    }

    /**
     * Only priority-5 requests set the pause-ad flag, and they set it before pausing, so it is
     * already in place when the pause begins. Every request pauses if currently playing.
     */
    public void onPauseAdsRequest(RequestParam requestParam) {
        if (requestParam.getPriority() == 5) {
            this.needRequestPauseAds = true;
        }
        pausePlayback();
    }

    /**
     * Clears the pause-ad flag even when the player is not paused. It restarts playback only from
     * the paused state, which also requires an existing video view.
     */
    public void resumePlayback() {
        this.needRequestPauseAds = false;
        if (isPaused()) {
            FeedbackLog.debug("BaselineVPlayerImpl", "BaselinePlayer, resumePlay, tvid : ", getTvid());
            this.qyVideoView.start();
        }
    }

    /**
     * position and startDispatched are reset right away, and the play itself runs later on
     * workHandler. Play data and listener set through their queued setters earlier are therefore
     * applied before it runs.
     */
    public void startPlayback() {
        position = -1;
        this.startDispatched = false;
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (BaselineVPlayer.this.playData != null) {
                        // Stops the pending request before building the play config, then enables
                        // audio-only playback when the speed mask is showing.
                        BaselineVPlayer.this.stopRequest();
                        FeedbackLog.debug("BaselineVPlayerImpl", "BaselinePlayer, doPlay, tvid : ", BaselineVPlayer.this.getTvid());
                        FeedbackLog.recordHistory(BaselineVPlayer.this.getTvid());
                        QYPlayerConfig playerConfig = BaselineVPlayer.this.qyVideoView.getPlayerConfig();
                        QYPlayerControlConfig.Builder controlConfigBuilder = new QYPlayerControlConfig.Builder().copyFrom(playerConfig.getControlConfig()).onlyPlayAudio(BaselineVPlayer.this.speedManager != null && BaselineVPlayer.this.speedManager.isShowing() ? 1 : 0);
                        QYPlayerConfig config = new QYPlayerConfig.Builder().copyFrom(playerConfig).controlConfig(controlConfigBuilder.build()).build();
                        // If the service provides a play command it is attached to the control
                        // config. If attaching fails, the item is played with the config as it
                        // stands.
                        if (RalroVexService.getInstance().getPlayCommand(1) != null) {
                            try {
                                config.getControlConfig().setCommand2049((Map) RalroVexService.getInstance().getPlayCommand(1));
                                BaselineVPlayer.this.qyVideoView.doPlay(BaselineVPlayer.this.playData, config);
                            } catch (Exception e) {
                                BaselineVPlayer.this.qyVideoView.doPlay(BaselineVPlayer.this.playData, config);
                            }
                        } else {
                            BaselineVPlayer.this.qyVideoView.doPlay(BaselineVPlayer.this.playData, config);
                        }
                        BaselineVPlayer.this.qyVideoView.onActivityResumed(false);
                        // Resizing, preloading the next feeds and clearing ready all run after
                        // doPlay; any exception in the block is logged and the play is dropped.
                        BaselineVPlayer.this.applyVideoSize();
                        PreloadManager.getInstance().preload(BaselineVPlayer.this.preloadFeeds);
                        BaselineVPlayer.this.ready = false;
                    }
                } catch (Exception e) {
                    Logger2.error("BaselineVPlayerImpl", e);
                }
            }
        });
    }

    public void seekTo(long seekPosition) {
        QYVideoView videoView = this.qyVideoView;
        if (videoView != null) {
            videoView.seekTo(seekPosition);
        }
    }

    /**
     * Asynchronous stop: the play id and the once-only start flag are reset now, and the video
     * view is stopped later on workHandler. Contrast with stopPlaybackSync, which stops on the
     * calling thread.
     */
    public void stopPlayback(String dumpFlag) {
        position = -1;
        this.startDispatched = false;
        if (this.qyVideoView != null) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaselineVPlayer.this.qyVideoView.stopPlayback(false);
                    FeedbackLog.debug("BaselineVPlayerImpl", "BaselinePlayer, stop, tvid : ", BaselineVPlayer.this.getTvid());
                }
            });
        }
    }

    public void stopPlaybackSync(String dumpFlag) {
        position = -1;
        this.startDispatched = false;
        QYVideoView videoView = this.qyVideoView;
        if (videoView != null) {
            videoView.stopPlayback(true);
            FeedbackLog.debug("BaselineVPlayerImpl", "BaselinePlayer, stopSync, tvid : ", getTvid());
        }
    }

    public void updateStatistics2(String key, String value) {
        QYVideoView videoView = this.qyVideoView;
        if (videoView != null) {
            videoView.updateStatistics2(key, value);
        }
    }

    /**
     * Returns an empty string when there is no video view.
     */
    public String retrieveStatistics2(String key) {
        QYVideoView videoView = this.qyVideoView;
        return videoView != null ? videoView.retrieveStatistics2(key) : "";
    }

    @Override
    public void onPlayData(PlayData data) {
        QYVideoView videoView = this.qyVideoView;
        if (videoView != null) {
            videoView.doPlay(data);
        }
    }

    /**
     * 0 when either the video view or its ad facade is absent.
     */
    public int getAdCountDown() {
        QYVideoView videoView = this.qyVideoView;
        if (videoView == null || videoView.getQyAdFacade() == null) {
            return 0;
        }
        return this.qyVideoView.getQyAdFacade().getAdCountDown();
    }

    public PlayerError getCurrentPlayError() {
        return this.currentPlayError;
    }

    public PlayerErrorV2 getCurrentPlayErrorV2() {
        return this.currentPlayErrorV2;
    }

    @Override
    public long getCurrentTime() {
        return this.qyVideoView.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        QYVideoView videoView = this.qyVideoView;
        if (videoView != null) {
            return videoView.getDuration();
        }
        return 0;
    }

    @Override
    public String getMovieJSON() {
        QYVideoView videoView = this.qyVideoView;
        if (videoView != null) {
            return videoView.getMovieJson();
        }
        return "";
    }

    @Override
    public PlayData getPlayData() {
        return this.playData;
    }

    @Override
    public int getPlayDuration() {
        QYVideoView videoView = this.qyVideoView;
        if (videoView != null) {
            try {
                return Integer.parseInt(videoView.retrieveStatistics(43));
            } catch (NumberFormatException e) {
                Logger2.error("BaselineVPlayerImpl", e);
            }
        }
        return 0;
    }

    public int getPlaySpeed() {
        QYVideoView videoView = this.qyVideoView;
        if (videoView != null) {
            return videoView.getPlaySpeed();
        }
        // 100 is returned when no video view exists.
        return 100;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        QYVideoView videoView = this.qyVideoView;
        if (videoView == null) {
            return null;
        }
        return videoView.getNullablePlayerInfo();
    }

    public QYVideoView getQYVideoView() {
        return this.qyVideoView;
    }

    @Override
    public View getRenderView() {
        QYVideoView videoView = this.qyVideoView;
        if (videoView == null) {
            return null;
        }
        ViewGroup containerView = videoView.getParentView();
        if (containerView == null) {
            return null;
        }
        int childCount = containerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = containerView.getChildAt(i);
            if ((child instanceof TextureView) || (child instanceof SurfaceView)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public int getVideoHeight() {
        return this.videoHeight;
    }

    @Override
    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        QYVideoView tempPlayer = this.qyVideoView;
        if (tempPlayer == null) {
            return null;
        }
        return tempPlayer.getVideoWaterMarkInfo();
    }

    @Override
    public int getVideoWidth() {
        return this.videoWidth;
    }

    public void setAdListener(CupidAdListener listener) {
        this.adListener = listener;
    }

    public void setAccessibilityScrollListener(AccessibilityScrollListener listener) {
        this.accessibilityScrollListener = listener;
    }

    @Override
    public void setPlayData(final PlayData data) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                BaselineVPlayer.this.playData = data;
                BaselineVPlayer.this.preloadClient.setPlayData(BaselineVPlayer.this.playData);
            }
        });
    }

    public void setPlayModeAfterEnd(int playModeAfterEnd) {
    }

    public void setSpeedManager(ShortVideoSpeedVideoMask speedManager) {
        this.speedManager = speedManager;
    }

    public void setOnVideoPlayerEventCallback(VideoPlayerEventCallback callback) {
    }

    @Override
    public void setPreloadFeeds(ArrayList<SVPreloadVideoData> preloadFeeds) {
        this.preloadFeeds = preloadFeeds;
    }

    public void setVolume(int left, int right) {
        this.qyVideoView.setVolume(left, right);
    }

    @Override
    public void setVPlayerListener(final PlayerEventListener listener) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                BaselineVPlayer.this.vPlayerListener = listener;
            }
        });
    }

    @Override
    public void setVideoScaleType(int videoScaleType) {
        this.videoScaleType = videoScaleType;
    }

    public void setMaskLayerEventClickListener(LayerInteractListener listener) {
        this.maskLayerEventClickListener = listener;
    }

    public void setEnableFullScreenAdaptation(boolean enableFullScreenAdaptation) {
        this.enableFullScreenAdaptation = enableFullScreenAdaptation;
    }

    public void setFullScreenCheckor(FullScreenable checkor) {
        this.fullScreenCheckor = checkor;
    }

    public void setNeedRequestPauseAds(boolean needRequestPauseAds) {
        this.needRequestPauseAds = needRequestPauseAds;
    }
}

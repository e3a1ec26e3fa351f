/*
 * A vertical-feed player view that wraps a QYVideoView and turns its PlayerDefaultListener
 * callbacks into PlayerEventListener and CupidAdListener calls. The playerListener field receives
 * SDK events, records the play id, video size and latest PlayerError in fields, and forwards them;
 * errors also drive the info layout or a pay request. Play data and the event listener are
 * assigned through workHandler, while getters read qyVideoView directly. onPrepareMovie must run
 * before business event 26 for the start notification to fire, since it sets position.
 */
package com.velreren.vertical;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.error.ErrorReporter;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.vertical.player.BaseVPlayer;
import com.velreren.vertical.player.feedback.FeedbackLog;
import com.velreren.vertical.player.preload.SVPreloadVideoData;

import java.util.ArrayList;

import app.playerutil.ScreenRecordHelper;

import app.cupid2.CupidAdListener;

import app.obribex.FullScreenable;

import app.playerror.PlayerErrorParser;

import app.util.GsonHelper;

import app.log4.PlayerLog;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.bigcore.DLController;

import vertical.layer.LayerInteractListener;

import player3.PlayerEventListener;

import player3.StringIds;

import app.logging.Logger2;

public class HomePlayer extends BaseVPlayer {
    /**
     * Last size reported by onVideoSizeChanged, returned by getVideoWidth and getVideoHeight; both
     * stay 0 until the first callback.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int videoScaleType = 0;
    /**
     * Methods that use it check it for null first and return 0, an empty string, null or false, or
     * do nothing, while it is absent.
     */
    private QYVideoView qyVideoView;
    private PlayData playData;
    private boolean enableFullScreenAdaptation = true;
    private LayerInteractListener maskLayerEventClickListener;
    /**
     * 全屏检测器
     */
    private FullScreenable fullScreenCheckor;
    private PlayerEventListener vPlayerListener;

    /**
     * Read by the SDK through isNeedRequestPauseAds; false until setNeedRequestPauseAds is called.
     */
    private boolean needRequestPauseAds;
    private boolean pendingFlag = false;
    /**
     * Latest error from onError; onPrepareMovie, onPrepared and onMovieStart reset it to null, so
     * getCurrentPlayError reports only an error from the current attempt.
     */
    private PlayerError currentPlayError;
    private CupidAdListener adListener;
    private ArrayList<SVPreloadVideoData> preloadFeeds;
    /**
     * Most overrides call super first, log, then forward to vPlayerListener or adListener only
     * when that listener is set, so a missing listener drops the forward.
     */
    private PlayerDefaultListener playerListener = new PlayerDefaultListener() {

        @Override
        public Activity getActivity() {
            if (getContext() != null && getContext() instanceof Activity) {
                return (Activity) getContext();
            }
            return super.getActivity();
        }

        @Override
        public boolean isNeedRequestPauseAds() {
            Logger2.log("BaselineVPlayerImpl", "isNeedRequestPauseAds");
            return needRequestPauseAds;
        }

        @Override
        public void onAdDataSourceReady(QYAdDataSource qyAdDataSource) {
            super.onAdDataSourceReady(qyAdDataSource);
            Logger2.log("BaselineVPlayerImpl", "onAdDataSourceReady");
            if (null != adListener) {
                adListener.onAdDataSourceReady(qyAdDataSource);
            }
        }

        @Override
        public void onBufferingUpdate(boolean isBufferingStart) {
            super.onBufferingUpdate(isBufferingStart);
            if (null != vPlayerListener) {
                if (isBufferingStart) {
                    vPlayerListener.onBufferEnd();
                } else {
                    vPlayerListener.onAdEnd();
                }
            }
        }

        @Override
        public void onBusinessEvent(int event, String params) {
            super.onBusinessEvent(event, params);
            Logger2.log("BaselineVPlayerImpl", "onBusinessEvent eventType: " + event + "  data: " + params);
            // Event 26 carries JSON with a play_id, and onStart fires only when it equals position
            // from onPrepareMovie. E.g. after onPrepareMovie(5), {"play_id":5} fires,
            // {"play_id":4} is ignored, and a missing key yields -1 and is ignored. Malformed JSON
            // is reported, not thrown.
            if (event == 26 && null != vPlayerListener) {
                try {
                    JSONObject json = new JSONObject(params);
                    long playId = json.optLong("play_id", -1);
                    if (playId != -1 && playId == position) {
                        vPlayerListener.onStart();
                    }
                } catch (JSONException ex) {
                    ErrorReporter.report(ex);
                }
            } else if (event == 39 && null != vPlayerListener) {
                pauseIfPlaying();
                vPlayerListener.onAdStart();
            }
        }

        @Override
        public void onCompletion() {
            super.onCompletion();
            Logger2.log("BaselineVPlayerImpl", "onCompletion");
            if (null != vPlayerListener) {
                vPlayerListener.onCompletion();
            }
        }

        @Override
        public void onError(PlayerError playerError) {
            super.onError(playerError);
            Logger2.log("BaselineVPlayerImpl", "onError");
            // Stored before handling, so getCurrentPlayError already returns it while listeners
            // run.
            currentPlayError = playerError;
            handlePlayerError(playerError);
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            Logger2.log("BaselineVPlayerImpl", "onMovieStart");
            infoLayout.setVisibility(View.GONE);
            currentPlayError = null;
            // On the system core onStart is signalled here; otherwise it comes only from business
            // event 26 with a matching play id.
            if (DLController.getInstance().isSystemCore() && null != vPlayerListener) {
                vPlayerListener.onStart();
            }
            // Relies on getActivity returning an Activity with a window, and on the current player
            // info.
            ScreenRecordHelper.applyScreenRecordFlag(getActivity().getWindow(), getPlayerInfo());
        }

        @Override
        public void onPlayerCupidAdStateChange(CupidAdState cupidAdState) {
            super.onPlayerCupidAdStateChange(cupidAdState);
            Logger2.log("BaselineVPlayerImpl", "onPlayerCupidAdStateChange");
            if (null != adListener) {
                adListener.onPlayerCupidAdStateChange(cupidAdState);
            }
        }

        @Override
        public void onPrepareMovie(long playId) {
            super.onPrepareMovie(playId);
            Logger2.log("BaselineVPlayerImpl", "onPrepareMovie");
            if (vPlayerListener != null) {
                vPlayerListener.onBufferStart();
            }
            // position is the value that business event 26 compares play_id against.
            position = playId;
            currentPlayError = null;
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            Logger2.log("BaselineVPlayerImpl", "onPrepared");
            currentPlayError = null;
        }

        @Override
        public void onProgressChanged(long time) {
            super.onProgressChanged(time);
            // Duration is read from the view on every tick; ticks arriving without a video view
            // are dropped.
            if (null == qyVideoView) {
                return;
            }
            long duration = qyVideoView.getDuration();
            if (vPlayerListener != null) {
                vPlayerListener.onProgress(time, duration);
            }
        }

        @Override
        public void onStopped() {
            super.onStopped();
            Logger2.log("BaselineVPlayerImpl", "onStopped");
            // The secure flag is cleared on stop only when canRecordScreen is false for the
            // current player info.
            if (!PlayerInfoUtils.canRecordScreen(getPlayerInfo())) {
                ScreenRecordHelper.setSecureFlag(getActivity().getWindow(), false);
            }
        }

        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight) {
            super.onVideoSizeChanged(videoWidth, videoHeight);
            Logger2.log("BaselineVPlayerImpl", "onVideoSizeChanged");
            HomePlayer.this.videoWidth = videoWidth;
            HomePlayer.this.videoHeight = videoHeight;
            if (null != vPlayerListener) {
                vPlayerListener.onVideoSizeChanged(videoWidth, videoHeight);
            }
        }

        @Override
        public void showVipTip(AbsBuyInfo buyInfo) {
            super.showVipTip(buyInfo);
            Logger2.log("BaselineVPlayerImpl", "showVipTip");
            // Only BuyInfo instances are handled; the buy overlay reads playData's album id, so
            // playData must already be set through setPlayData.
            if (null != vPlayerListener && buyInfo instanceof BuyInfo) {
                showBuyInfo((BuyInfo) buyInfo, playData.getAlbumId(), "", maskLayerEventClickListener);
                vPlayerListener.onBuyInfoReceived((BuyInfo) buyInfo);
            }
        }
    };

    public HomePlayer(Context context) {
        super(context);
    }

    public HomePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Falls back to "0" while no play data has been set.
     */
    private String getTvid() {
        return (playData != null) ? playData.getTvId() : "0";
    }

    /**
     * Forwards a fresh PlayerError holding the five copied fields, so the listener gets an object
     * separate from the SDK's. Then it either requests payment, when the parsed v2 code is 6 or
     * equals the listed string, or shows the info layout with the description, using a string
     * resource instead for error code 900400.
     */
    private void handlePlayerError(PlayerError error) {
        if (null != vPlayerListener) {
            PlayerError vError = new PlayerError();
            vError.setV2ErrorCode(error.getV2ErrorCode());
            vError.setDesc(error.getDesc());
            vError.setErrorCode(error.getErrorCode());
            vError.setResponseCode(error.getResponseCode());
            vError.setServerCode(error.getServerCode());
            vPlayerListener.onError(vError);
        }
        final boolean paid = PlayerErrorParser.parseErrorCode(error.getV2ErrorCode()) == 6 || StringUtils2.isEqual(error.getV2ErrorCode(), "1-3-A00000-512");
        if (paid) {
            requestPay(maskLayerEventClickListener);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            infoText.setText("900400".equals(error.getErrorCode()) ? getResources().getString(StringIds.errorCode900400Tip) : String.format("%s", error.getDesc()));
        }
        FeedbackLog.debug("BaselineVPlayerImpl", "BaselinePlayer, onError, error : ", GsonHelper.getInstance().toJson(error));
    }

    @Override
    public void setPlayData(final PlayData playData) {
        // The assignment and the preloadClient update run inside a Runnable posted to workHandler,
        // so getPlayData can still return the previous value until it runs.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                HomePlayer.this.playData = playData;
                preloadClient.setPlayData(playData);
            }
        });
    }

    @Override
    public void onPlayData(PlayData playData) {
        if (qyVideoView != null) {
            // No-op while the video view is absent.
            qyVideoView.doPlay(playData);
        }
    }

    public int getAdCountDown() {
        // Returns 0 when either the view or its ad facade is missing.
        if (qyVideoView != null && qyVideoView.getQyAdFacade() != null) {
            return qyVideoView.getQyAdFacade().getAdCountDown();
        }
        return 0;
    }

    public PlayerError getCurrentPlayError() {
        return currentPlayError;
    }

    @Override
    public long getCurrentTime() {
        return qyVideoView != null ? qyVideoView.getCurrentPosition() : 0;
    }

    /**
     * 返回总时间
     */
    @Override
    public long getDuration() {
        return qyVideoView != null ? qyVideoView.getDuration() : 0;
    }

    @Override
    public String getMovieJSON() {
        return qyVideoView != null ? qyVideoView.getMovieJson() : "";
    }

    @Override
    public PlayData getPlayData() {
        return playData;
    }

    @Override
    public int getPlayDuration() {
        if (null != qyVideoView) {
            try {
                // Statistic 43 comes back as a string; a non-numeric value is logged and 0
                // returned, as when no view exists.
                return Integer.parseInt(qyVideoView.retrieveStatistics(43));
            } catch (NumberFormatException ex) {
                Logger2.logException("BaselineVPlayerImpl", ex);
            }
        }
        return 0;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        if (null == qyVideoView) {
            return null;
        }
        return qyVideoView.getNullablePlayerInfo();
    }

    public QYVideoView getQYVideoView() {
        return qyVideoView;
    }

    @Override
    public View getRenderView() {
        if (null == qyVideoView) {
            return null;
        }
        // Returns the first TextureView or SurfaceView among the children of the video view's
        // parent, in child order; null when there is no view, no parent or no such child.
        ViewGroup container = qyVideoView.getParentView();
        if (null == container) {
            return null;
        }
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = container.getChildAt(i);
            if ((v instanceof android.view.TextureView) || (v instanceof android.view.SurfaceView)) {
                return v;
            }
        }
        return null;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        if (null == qyVideoView) {
            return null;
        }
        return qyVideoView.getVideoWaterMarkInfo();
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isPlaying() {
        // True only when the view exists and its state type equals 6.
        return qyVideoView != null && qyVideoView.getCurrentState().getStateType() == 6;
    }

    @Override
    public void setVPlayerListener(final PlayerEventListener listener) {
        // Posted like setPlayData, so callbacks arriving before workHandler runs this still see
        // the previous listener, or none.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                vPlayerListener = listener;
            }
        });
    }

    @Override
    public void setVideoScaleType(int scaleType) {
        videoScaleType = scaleType;
    }

    public void setAdListener(CupidAdListener l) {
        adListener = l;
    }

    public void setAdMute(boolean mute) {
        if (null != qyVideoView) {
            qyVideoView.setAdMute(mute, true);
        }
    }

    public void setAdParentContainer(ViewGroup container) {
        if (null != qyVideoView) {
            qyVideoView.setAdParentContainer(container);
        }
    }

    public void setEnableFullScreenAdaptation(boolean isEnable) {
        enableFullScreenAdaptation = isEnable;
    }

    public void setFullScreenCheckor(FullScreenable checkor) {
        fullScreenCheckor = checkor;
    }

    public void setMaskLayerEventClickListener(LayerInteractListener l) {
        maskLayerEventClickListener = l;
    }

    public void setMute(boolean isMute) {
        PlayerLog.debugArgs("PLAY_SDK_API", "BaselineVPlayerImpl", " --setMute--, isMute=", isMute);
        if (null != qyVideoView) {
            qyVideoView.setMute(isMute);
        }
    }

    public void setNeedRequestPauseAds(boolean flag) {
        needRequestPauseAds = flag;
    }

    public void setOnVideoPlayerEventCallback(VideoPlayerEventCallback l) {
    }

    public void setPlayModeAfterEnd(int mode) {
    }

    @Override
    public void setPreloadFeeds(ArrayList<SVPreloadVideoData> feeds) {
        preloadFeeds = feeds;
    }

    public void pauseIfPlaying() {
        // Called for business event 39; the isPlaying check means pause is only called while the
        // view is in state 6.
        if (null != qyVideoView && isPlaying()) {
            qyVideoView.pause();
        }
    }

    public interface VideoPlayerEventCallback {
    }
}

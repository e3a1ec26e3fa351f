/*
 * Declares both sides of the video player UI contract. Presenter takes lifecycle, playback, ad,
 * audio, tip and panel requests, along with callbacks from the player. IView exposes the anchor
 * view groups, the config, the model and the listener setters. Each side holds the other only as
 * Object, through setView/getView and setPresenter/getPresenter. Presenter reaches the player core
 * through getVideoPlayerModel, and its one default method is built on that call.
 */
package com.iqiyi.videoview.player;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.videoview.viewcomponent.IPlayerAdEventListener;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.video.qys.IQYSResponse;

import error.PlayerErrorV2;

import app.tip.Tip;

import player.control.ControlPresenter;

import app.playerutil.RequestParam;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;

import masklayer.MaskLayerInterceptor;

import ipc.Callback2;

/**
 * Video player UI component contract
 */
public interface IVideoPlayerContract {

    /**
     * Extends IActivityLifeCycle, so lifecycle callbacks reach the presenter through that parent
     * interface in addition to the playback and UI methods declared here.
     */
    interface Presenter extends IActivityLifeCycle {

        /**
         * Takes two anchors, but IVideoPlayerModel.setVideoViewAnchor takes only the video anchor.
         * An implementation that delegates to the model must therefore pass the mask layer anchor
         * on some other way, for example as the parent argument of showPelraVoLayer.
         */
        void setVideoViewAnchor(RelativeLayout videoViewAnchor, RelativeLayout maskLayerAnchor);

        /**
         * The view is typed as Object, so the compiler checks nothing. The implementation must
         * cast to the view type it expects, and a mismatched object fails only at that cast.
         */
        void setView(Object view);

        Object getView();

        void setMaskLayerComponentListener(IMaskLayerComponentListener maskLayerComponentListener);

        /**
         * Set player component click event listener
         *
         * @param componentClickListener
         */
        void setPlayerComponentClickListener(IPlayerComponentClickListener componentClickListener);

        void setMaskLayerInterceptor(MaskLayerInterceptor maskLayerInterceptor);

        /**
         * start mask layer, with animation or not
         *
         * @param layerId   the id of layer
         * @param withAnim  if mask layer is with fade in animation
         */
        void showMaskLayer(int layerId, boolean withAnim);

        /**
         * hide mask layer of given layer id
         * @param layerId   layer id
         * @param withAnim  if mask layer is with fade out animation
         */
        void hideMaskLayer(boolean withAnim, int layerId);

        /**
         * hide player mask layer
         */
        void hidePelraVoLayer();

        /**
         * Initialize all properties of the video view
         *
         * @param config config of video view
         */
        void configureVideoView(VideoViewConfig config);

        /**
         * play video with the given play data
         *
         * @param playData video data
         */
        void doPlay(PlayData playData, QYPlayerConfig qyPlayerConfig);

        /**
         * @param pos play video at given position
         */
        void replay(QYPlayerConfig qyPlayerConfig, int pos);

        void startProject(int progress);

        /**
         * The speed is an int, the same type the model uses in getPlaybackSpeed and
         * changePlaybackSpeed.
         */
        void changeVideoSpeed(int speedValue);

        void start();

        /**
         * Unlike the no-argument start, this overload returns a boolean that the caller can act
         * on.
         */
        boolean start(RequestParam requestParam);

        void pause();

        /**
         * RequestParam is the same type the model stores through setPauseRequestParam and returns
         * from getPauseRequestParam.
         */
        boolean pause(RequestParam requestParam);

        boolean isPlaying();

        /**
         * stop playback
         *
         * @param shutdown whether to shut the player down
         */
        void stopPlayback(boolean shutdown);

        /**
         * This is a separate entry point from stopPlayback(true). Both must be implemented, since
         * neither has a default body.
         */
        void destroyVideoPlayer();

        void onSeekComplete();

        /**
         * PlayerError and PlayerErrorV2 arrive through separate methods, so an implementation that
         * handles only one of them never sees errors reported through the other.
         */
        void onError(PlayerError playerError);

        void onErrorV2(PlayerErrorV2 error);

        void onCompletion();

        void onInitFinish();

        void onPrepared();

        void onStartMovie();

        void onStopped();

        void setMute(boolean mute);

        void setVideoViewListener(VideoViewListener listener);

        ControlPresenter getCommonPanelPresenter();

        void fetchCurrentPlayDetailSuccess();

        void updateAlbumAndNextBtn();

        void onBufferingUpdate(boolean isBufferingStart);

        void onProgressChanged(long progress);

        void onConfigurationChanged(Configuration newConfig);

        /**
         * Overload that takes three ints instead of a platform Configuration. Both overloads are
         * abstract, so each implementation must handle both forms.
         */
        void onConfigurationChanged(int screenType, int screenMode, int hasChangedScreen);

        void onVideoViewSizeChanged(int width, int height, int hasChangedScreen);

        void onVideoSizeChanged(int width, int height);

        void onPreviousVideoCompletion();

        void performPlayPreviousClick();

        /**
         * The platform reports the picture-in-picture change here, with the new Configuration, as
         * a separate call from enterPip.
         */
        void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig);

        void onRestoreInstanceState(Bundle savedInstanceState);

        void enterPip();

        void onSpeedChanging(int speed);

        /**
         * fast forward, just work when player is playing
         */
        void fastForward();

        /**
         * rewind, just work when player is playing
         */
        void rewind();

        void closeShare(int type);

        IVideoPlayerModel getVideoPlayerModel();

        /** The player core of the model; null before the model exists. */
        default com.iqiyi.video.qyplayersdk.view.QYVideoView getQYVideoView() {
            // Reads the model once into a local, so the null check and the following call use the
            // same reference.
            IVideoPlayerModel model = getVideoPlayerModel();
            // A null model gives a null result instead of a NullPointerException. Otherwise the
            // model's getQYVideoView result is returned unchanged.
            return model == null ? null : model.getQYVideoView();
        }

        void onDoPlaying(boolean isAlreadyShow);

        void onRequestShowOrHideLoadingBeforePlay(boolean isNetWorkStatus);

        void onAdStateChange(int adState);

        /**
         * Unlike onAdStateChange, this returns a boolean, so the implementation reports back
         * whether it acted on the ad event.
         */
        boolean onAdUIEvent(int adEvent, PlayerCupidAdParams data);

        int getCurrentAudioMode();

        void updateAudioModeUI(boolean isPlayingAudio);

        void setPlayerAdEventListener(IPlayerAdEventListener listener);

        /** Starts sharing the current video; the result is reported to the callback. */
        void startShare(Callback2 callback);

        int isBottomTipsShowing();

        void onBottomTipsHide();

        void onAudioTrackChange(boolean isSuccess, AudioTrack oldAudioTrack, AudioTrack newAudioTrack);

        void onRateChange(boolean isSuccess, PlayerRate oldRate, PlayerRate newRate);

        void onLogin(boolean isVip);


        /**
         * Returns a boolean, like IView.onBackPressed, so the caller can tell whether the back key
         * was taken.
         */
        boolean onKeyBack();

        void hideAudioTips();

        void showRatePanel();

        void showEpisodePanel();

        void showSpeedPanel();

        void selectEpisode(IVPlayerContract.IVPlayerMedia media, PlayerPB2NextData nextData);

        void requestContentBuy(IPlayerRequestCallBack<AbsBuyInfo> absBuyInfoIPlayerRequestCallBack);

        int getVideoSpeed();

        boolean isOnTrialListeningEnd(int type);

        /**
         * Declares the platform RemoteException, so every caller must catch it or rethrow it.
         */
        void voiceShareCallback(IQYSResponse response) throws android.os.RemoteException;

        void onPlayerCupidAdStateChange(CupidAdState cupidAdState);

        void removeAudioView();

        void onConcurrentTip(boolean isShow, String tvId);

        boolean requestAudioFocus();

        void abandonAudioFocus();

        /**
         * The return type is written fully qualified because it is not among the imports.
         */
        com.galrivan.iv.ivbase.speed.SpeedMaskPresenter getSpeedVideoMask();

        int getPlayerProjectEvent();

        void setLostAudioFocus(boolean lostFocus);

        boolean isSupportAutoAudio();

        void setAutoAudioPlay(boolean autoAudioPlay);

        /**
         * Adds and removes come in two pairs, below the ad UI and below the parent view. Each pair
         * takes the same View on both calls.
         */
        void addViewBelowAdUI(View audioView);

        void removeViewBelowAdUI(View audioView);

        void addViewBelowQYParentView(View audioView);

        void removeViewBelowQYParentView(View audioView);

        void showOrHiddenWaterMarkView(boolean showWartermark);

        void checkNetworkStatus();

        void setWaterMarkController(IWaterMarkController iWaterMarkController);
        void showTrialListeningTip(boolean isOnTipShow);

        void updatePlayState(boolean playing);

        void showVipTip(BuyInfo buyInfo);

        void updateBottomTips(Tip tip);

        void showBottomTips(Tip tip);

        void showBottomLayout(boolean show);

        void showQiGuan();

        void requestHideRightPanel();

        void requestShowRightPanel(int viewType);

        void updateRightPanel();

        void showBottomSolveViaTips(LannoNiaInfo lannoNiaInfo);

        void updateYueyinChangeProgress(int progress);

        void updateDolbyChangeProgress(int progress);

        void showOrHideControl(boolean shouldShowControl);

        void showDanmakuSetPanel();

        void showOrHideSystemBar(boolean goneSystemBar);

        void updateOnlyYouLayout();

        void updateOnlyYouProgress();

        void switchDolbyFail();

        void initSpeedListener(Fragment fragment);

        boolean isSpeeding();

        void showOrHideLoadingMasker(boolean isShow);

        void interceptTouchEvent(View interceptView);

        boolean isAdShowing();

    }

    /**
     * The view side of the contract. It holds the anchors that mask layers and landscape controls
     * are placed into, and it forwards listeners set from outside.
     */
    interface IView {

        /**
         * Mirror of Presenter.setView: the presenter is typed as Object, so the view must cast it
         * before use.
         */
        void setPresenter(Object presenter);

        Object getPresenter();

        void setVideoViewListener(VideoViewListener listener);

        void setMute(boolean mute);

        /**
         * The flag comes first and the layer id second, the reverse of Presenter.showMaskLayer.
         * Because the types differ, swapped arguments fail to compile instead of being silently
         * misread.
         */
        void hideMaskLayer(boolean withAnim, int layerId);

        ViewGroup getAnchorMaskLayerOverlying();

        ViewGroup getAnchorLandscapeControl();

        ViewGroup getAnchorPiecemealLayerBelow();

        /**
         * Returns a model on its own. This contract does not require it to be the same instance as
         * Presenter.getVideoPlayerModel.
         */
        IVideoPlayerModel getVideoPlayerModel();

        VideoViewConfig getVideoViewConfig();

        boolean onBackPressed();

        void setMaskLayerInterceptor(MaskLayerInterceptor interceptor);

        void setMaskLayerComponentListener(IMaskLayerComponentListener listener);

        void setPlayerComponentClickListener(IPlayerComponentClickListener listener);

        View getQiyiVideoRootView();
    }
}

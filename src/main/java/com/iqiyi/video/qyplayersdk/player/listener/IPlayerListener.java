package com.iqiyi.video.qyplayersdk.player.listener;

import app.capture.ConvertListener;

import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;

/**
 * Everything the player reports to the page that hosts it, gathered from the single listeners,
 * plus the content buy requests. PlayerDefaultListener implements it with empty methods.
 */
public interface IPlayerListener extends IOnInitListener, IOnPreparedListener, IOnMovieStartListener,
        IOnMovieStartWithParamListener, IOnCompletionListener, IPlayStateListener, IOnErrorListener,
        IOnBufferingUpdateListener, IOnSeekListener, IOnVideoSizeChangedListener, IVideoProgressListener,
        IOnTrackInfoUpdateListener, ITrialWatchingListener, IPlayDataListener, IPreloadSuccessListener,
        ISurfaceListener, ILiveListener, IAdStateListener, ICupidAdStateListener, IBusinessLogicListener,
        IAdListener, IContentBuyListener, ConvertListener {

    void onConvertCompleted(String dstMediaPath);

    void onConvertError(String errorMessage);

    void onConvertProgress(float progress);

    void onSpeedChanged(int speed);
}

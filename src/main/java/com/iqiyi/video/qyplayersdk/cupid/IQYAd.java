/*
 * Declares the contract between the player and its ad controller: setup and release, reactions to
 * surface, size, picture-in-picture, VR and config changes, ad UI events and clicks, VV id
 * tracking, listener registration and raw ad callbacks. QYAdFacade reaches an implementation
 * through QYVideoView.getQYAd() and works with it only when it is an AdsController. Listener
 * setters come paired with hasValid queries, which lets a caller fill only the roles that have no
 * listener.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.listener.AdDefaultListener;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.AdListenerHolder;
import com.iqiyi.video.qyplayersdk.player.ActivityLifecycleObservable;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.PlayerStateListenerHolder;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdPortraitVideoListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;

import java.util.Map;

public interface IQYAd {

    /**
     * Takes everything the controller needs in one call: the context, the view group ads attach
     * to, player control, the player-state, lifecycle and ad listener holders, and the initial ad
     * config; onQYPlayerConfigChanged takes a newer config.
     */
    void init(Context context, ViewGroup an_frame_or_surfaceview, PlayerControl playerControlWrapper,
        PlayerStateListenerHolder playerStateListenerHolder, ActivityLifecycleObservable playerADHost, AdListenerHolder adListenerHolder, QYPlayerADConfig config);

    void onSurfaceChanged(int w, int h);


    void release();

    void onQYPlayerConfigChanged(QYPlayerADConfig config);

    ViewGroup getCustomAdContainer();

    Activity getActivity();

    @Deprecated
    void postEvent(int what, int arg1, Bundle bundle);


    void setVideoResourceMode(int videoResourceMode);

    @Deprecated
    void showOrHideAdView(int showOrHide, boolean refreshCountDown);

    @Deprecated
    void setAdMute(boolean pIsMute, boolean pRefreshControlBar);

    @Deprecated
    void notifyAdViewInvisible();
    @Deprecated
    void notifyAdViewVisible();

    void changeVideoSize(boolean pIsFullScreen, int pVideoWidth, int pVideoHeight);


    boolean adUIEvent(int what, PlayerCupidAdParams cupidAdParams);

    boolean adUIEventWithMapParams(int what, Map<String, Object> params);


    boolean onAdClicked(PlayerCupidAdParams playerCupidAdParams);

    @Deprecated
    void updateViewPointAdLocation(int duration);

    void updateAdParentContainer(ViewGroup child);

    /**
     * QYAdFacade.getAdCountDown returns this value, or 0 when it holds no controller.
     */
    int getAdCountDown();

    void onAdReqBack(int reason, String businessContent);

    int getCurrentVvId();

    void switchToPip(boolean isPip);

    /**
     * Overload that also carries the target picture-in-picture width and height.
     */
    void switchToPip(boolean isPip, int switchPipWidth, int switchPipHeight);

    void changeToVrMode(boolean status);

    void updateTopMarginPercentage(float top);

    void updateCurrentVvId(int currentVvId);

    void updateNextVvId(int nextVvId);

    void isMultiProportionVideo(boolean isMultiProportion);


    /**
     * Each listener setter takes a replace flag, and QYAdFacade always passes true; the matching
     * hasValid query is what QYAdFacade.setAdDefaultListener checks before installing its default.
     */
    void setInteractAdListener(IInteractADListener listener, boolean replace);
    boolean hasValidInteractAdListener();
    void setCupidPlayData(CupidPlayData cupidPlayData);
    CupidPlayData getCupidPlayData();


    void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams);
    void addCustomView(int whichPosition, View view, RelativeLayout.LayoutParams layoutParams);
    void clearEmbeddedView();
    SparseArray<View> getOverlayHotAreas();
    /**
     * Declared as AdCountDownProvider, which QYAdFacade implements; QYAdFacade.getAdFacade casts
     * to AdsController so that its call can return a QYAdFacade.
     */
    AdCountDownProvider getQyAdFacade();

    void onAdDataSourceReady(QYAdDataSource dataSource);

    boolean isNeedRequestPauseAds();

    void setAdBusinessListener(IAdBusinessListener listener, boolean replace);

    void onAdCallBack(int adId, String json);

    void onBusinessAdCallBack(int type, CupidAD cupidAD);

    boolean hasValidAdBusinessListener();

    void setAdClickedListener(IAdClickedListener listener, boolean replace);

    boolean hasValidAdClickedListener();

    void setAdCommonParameterFetcher(IAdCommonParameterFetcher listener, boolean replace);

    boolean hasValidAdCommonParameterFetcher();

    void setAdDefaultListener(AdDefaultListener defaultListener, boolean replace);

    void setAdPortraitVideoListener(IAdPortraitVideoListener listener, boolean replace);

    boolean hasValidAdPortraitVideoListener();

    void onNotifyConcurrentTip(boolean isClick, String text);


    void onUserAuthCookieChanged();

    /**
     * Raw SEI bytes arrive with an explicit length and a string tag; QYAdFacade has a method of
     * the same shape that forwards them to its sport-live handler.
     */
    void onSeiEventCome(int whichMode, byte[] data, int dataLen, String uuid);
}

/*
 * Declares what a roll ad view must handle on top of AdViewCallback. This covers video size and
 * surface changes, ad model and countdown updates, detail clicks and the download button, activity
 * and player pause states, IVG branch callbacks, sensor and VR updates, mute, and the switch to
 * picture-in-picture. Only the contract lives here, so changing a signature means changing every
 * implementer and caller together.
 */
package com.iqiyi.video.adview.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.roll.RollExtraView;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidViewModel;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;

import java.util.List;

import app.ad2.AdViewCallback;
import subject.AdSubject;

/**
 * Because it extends AdViewCallback, an implementer must also provide every callback that
 * interface declares, not just the methods listed below.
 */
public interface IRollAdView extends AdViewCallback {
    boolean needInterceptGravity(boolean reset);
    void release();
    void changeVideoSize(boolean isLandscape, boolean isFullOrPip, int videoWidth, int videoHeight);
    void onSurfaceChanged(int width, int height);
    void onVideoChanged();
    void addCustomView(CupidViewModel viewModel);
    void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams);
    void updateAdCountTime();
    /**
     * Takes the same CupidAD<PreAD> type that getCupidAd returns, plus a flag marking whether the
     * ad is a corner ad.
     */
    void updateAdModel(CupidAD<PreAD> ad, boolean isCornerAd);
    void handleClickDetails(String advertiserId, int type);
    void onDownloadButtonClicked();
    boolean showDownloadButtonView();
    void setAdPresent(CupidAdHost adHost);
    void isMultiProportionVideo(boolean multiProportionVideo);
    void setExtraView(RollExtraView rollExtraView);
    void setAdInvoker(PlayerControl playerControl);
    void onActivityResume();
    void onActivityPause();
    void onPause();
    void onAdCallbackShowPreAdGuide(int adShowTime);
    void onPreAdEnd();
    void onClickIVGBranch(String albumID, boolean isActiveClick);
    void onAdCallbackIVGBranchBegin(String albumID, String tvID);
    void onAdCallbackIVGBranchEnd(String albumID, String tvID);
    void onIVGShow(boolean isShowFromCache);
    void preloadIVGVideo(List<String> adInteractiveIds);
    void setVideoResourceMode(int mode);
    void setAdWebviewContainer(ViewGroup viewGroup);
    void memberStatusChange();
    CupidAD<PreAD> getCupidAd();
    /**
     * Takes two flags: the mute state and whether only the other mode should change.
     */
    void setAdMute(boolean mute, boolean isOnlyChangeOtherMode);
    void updateVr(int vr);
    /**
     * There are two postEvent overloads. This one carries an extra int next to the event code and
     * bundle, and the one below sends only the code and bundle.
     */
    void postEvent(int what, int extral1, Bundle bundle);
    void postEvent(int what, Bundle bundle);
    void unRegisterSensorListenerIfNeed();
    void registerSensorListenerIfNeed();
    void updateAdContainerData(AdContainerData containerData);
    void hideAdViews();
    void setVRSubject(AdSubject adSubject);
    void switchToPip(boolean isFloatingOrBaseline);
    String getCurrentAdTvId();
}

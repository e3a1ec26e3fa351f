package com.iqiyi.video.qyplayersdk.cupid;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidViewModel;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;

import java.util.HashMap;
import java.util.List;

/**
 * 贴片广告管理器：the pre-roll ad views of one player. The presenter creates one per player
 * (RollAdViewManager or, with the optimization switch on, RollAdViewManagerV2) and seeds it with
 * its screen state before the first ad arrives.
 */
public interface RollAdView extends CupidAdView<CupidAdHost> {

    /**
     * Shows a new roll ad.
     *
     * @param cupidAd        the ad
     * @param noAds          passed as true by the presenter for every ad it hands on
     * @param isLandingPage  true when the ad is the landing-page (lp) ad of the current roll
     */
    void updateAdModel(CupidAD<PreAD> cupidAd, boolean noAds, boolean isLandingPage);

    void addCustomView(CupidViewModel cupidViewModel);

    void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams);

    void updateAdContainerData(AdContainerData adContainerData);

    void updateAdCountDownTime();

    /**
     * tv id of the ad now showing, or null without one.
     */
    String getCurrentAdTvId();

    void isMultiProportionVideo(boolean isMultiProportionVideo);

    void memberStatusChange();

    /**
     * 是否处理重力感应事件
     */
    boolean needInterceptGravity(boolean isNeed);

    void notifyRollAdClicked();

    void onAdCallbackIVGBranchBegin(String branchId, String extendedBuyInfo);

    void onAdCallbackIVGBranchEnd(String branchId, String extendedBuyInfo);

    void onAdCallbackShowPreAdGuide(int style);

    void onClickIVGBranch(String branchId, boolean autoJump);

    void onIVGShow(boolean isShow);

    void onNotifyConcurrentTip(boolean isDownloaded, String videoTitle);

    void onPause();

    void onPreAdEnd();

    void onSurfaceChanged(int width, int height);

    void onVideoChanged();

    void preloadIVGVideo(List<String> data);

    void registerSensorListenerIfNeed();

    void unRegisterSensorListenerIfNeed();

    void setAdMute(boolean isMute, boolean fromUser);

    void setDetailTopMargin(float detailTopMargin);

    void setExtraData(HashMap<String, String> extraData);

    /**
     * 1: the common player, 2: the long-video cast (portrait) page.
     */
    void setPlayScreenMode(int playScreenMode);

    void setVideoResourceMode(int videoResourceMode);

    void showOrHideScreenConfigBtn(boolean show);

    void switchToPip(boolean isPip);

    void updateSurfaceHeightAndWidth(int surfaceHeight, int surfaceWidth);

    void updateTopMarginPercentage(float percentage, int runningStatus, int surfaceHeight);
}

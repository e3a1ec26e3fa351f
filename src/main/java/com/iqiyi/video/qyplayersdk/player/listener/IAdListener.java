/*
 * Gathers the ad facade's five page-facing interfaces into one and declares their methods again
 * without bodies. That turns the inherited empty defaults back into abstract methods, so every
 * class implementing this interface has to write each of them. Only getPixelForPercent is not
 * declared again here, so it keeps its inherited answer of 0.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

import android.app.Activity;
import android.view.View;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import java.util.HashMap;
import java.util.Map;

/**
 * What the ad side tells the page and asks of it: ad events and clicks, interactive ads, pause ad audio, and the page layout the ads fit into.
 */
public interface IAdListener extends IAdBusinessListener, IAdClickedListener, IAdCommonParameterFetcher,
        IAdPortraitVideoListener, IInteractADListener {

    void onAdsCallback(int type, String data);

    boolean onAdUIEvent(int type, PlayerCupidAdParams playerCupidAdParams);

    boolean onAdUIEventWithMapParams(int type, Map<String, Object> stringObjectMap);

    boolean onAdClicked(PlayerCupidAdParams params);

    void onAdMayBeBlocked(int errorCode);

    void onAdDataSourceReady(QYAdDataSource dataSource);

    void onAdReqBack(int showPolicy, String adStrategyType);

    void onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType pingbackType, int value);

    /**
     * Answers the position the seek used; the inherited default answered -1 for none, so
     * implementers must return -1 themselves when they do not seek.
     */
    int onIVGSeekTo(int time);

    void onIVGAdVideoChanged(String aqyId);

    void onIVGAdProgressChanged(String aqyId, long progress);

    void onIVGAdShow(String aqyId);

    void onIVGAdPlayEnd();

    void onIVGAdVisibilityChanged(boolean isVisible);

    void onPauseAdAudioPlayStart();

    void onPauseAdAudioPlayEnd(boolean isSuccess);

    void queryDownloadStatus(CupidAD<PreAD> ad);

    void getPortraitAdContainerData(AdContainerData containerData);

    View getAnchorAdTopLayer();

    View getSplitWebviewAnchor();

    boolean isAdPanelShowing();

    boolean isFoldPlayer();

    boolean isLandscapeForVertical();

    boolean isNeedRequestPauseAds();

    boolean isMaxViewAdShowing();

    Activity getActivity();

    /**
     * The inherited default answered 1, the whole screen, so a page that is never split should
     * still return 1 here.
     */
    double splitRatio();

    int getSplitType();

    int getAdShowPolicy();

    /**
     * May return null; the inherited default did so for a page with no portrait page information.
     */
    HashMap<String, String> getPageInfoFormPortraitVideoByAd();
}

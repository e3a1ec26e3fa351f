/*
 * Gives IAdListener a do-nothing implementation: each event callback has an empty body, and each
 * query returns a fixed default. Those defaults are false for every boolean, 0 for every int, null
 * for every object and 1.0 for the split ratio. None of the methods keeps or reads state, so they
 * can be called in any order, and a subclass can override just the callbacks it needs while the
 * rest stay inert.
 */
package com.iqiyi.video.qyplayersdk.cupid.listener;

import android.app.Activity;
import android.view.View;

import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.listener.IAdListener;

import java.util.HashMap;
import java.util.Map;

public class AdDefaultListener implements IAdListener {
    @Override
    public void getPortraitAdContainerData(AdContainerData cupidAdPingbackPingbackParams) {

    }

    @Override
    public int getAdShowPolicy() {
        // Zero is the fixed answer here and for getSplitType and onIVGSeekTo; neither the
        // arguments nor any player state is consulted.
        return 0;
    }

    @Override
    public boolean isAdPanelShowing() {
        return false;
    }

    @Override
    public void onAdReqBack(int cupidCallBackEvent, String adId) {

    }

    @Override
    public void onAdDataSourceReady(QYAdDataSource adDataSource) {

    }

    @Override
    public void onAdMayBeBlocked(int cupidAdEvent) {

    }

    @Override
    public void onAdsCallback(int event, String data) {

    }

    @Override
    public boolean onAdClicked(PlayerCupidAdParams cupidAd) {
        // The click, UI-event and map-based UI-event hooks all report false without looking at
        // their arguments.
        return false;
    }

    @Override
    public boolean onAdUIEvent(int event, PlayerCupidAdParams map) {
        return false;
    }

    @Override
    public boolean onAdUIEventWithMapParams(int event, Map<String, Object> map) {
        return false;
    }

    @Override
    public void onIVGAdProgressChanged(String adId, long time) {

    }

    @Override
    public void onIVGAdShow(String adId) {

    }

    @Override
    public void onIVGAdPlayEnd() {

    }

    @Override
    public void onIVGAdVideoChanged(String adId) {

    }

    @Override
    public void onIVGAdVisibilityChanged(boolean show) {

    }

    @Override
    public int onIVGSeekTo(int nextPlayingPos) {
        // Returns 0 whatever nextPlayingPos is, so a caller using this default gets 0 back rather
        // than nextPlayingPos.
        return 0;
    }

    @Override
    public void queryDownloadStatus(CupidAD<PreAD> cupidAd) {

    }

    @Override
    public boolean isLandscapeForVertical() {
        return false;
    }

    @Override
    public void onPauseAdAudioPlayStart() {

    }

    @Override
    public void onPauseAdAudioPlayEnd(boolean isFromUser) {

    }

    @Override
    public void onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType outSideAdEventType, int position) {
    }

    @Override
    public Activity getActivity() {
        // Null here, as from getPageInfoFormPortraitVideoByAd, getSplitWebviewAnchor and
        // getAnchorAdTopLayer, so code that reads these defaults has to cope with having no
        // object.
        return null;
    }

    @Override
    public int getSplitType() {
        return 0;
    }

    @Override
    public boolean isNeedRequestPauseAds() {
        return false;
    }

    @Override
    public HashMap<String, String> getPageInfoFormPortraitVideoByAd() {
        return null;
    }

    @Override
    public View getSplitWebviewAnchor() {
        return null;
    }

    @Override
    public boolean isFoldPlayer() {
        return false;
    }

    @Override
    public double splitRatio() {
        // The one non-zero numeric default: a ratio of 1.0 rather than 0.
        return 1.0;
    }

    @Override
    public boolean isMaxViewAdShowing() {
        return false;
    }

    @Override
    public View getAnchorAdTopLayer() {
        return null;
    }

}

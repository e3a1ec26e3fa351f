package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;

/**
 * A page that takes the ads' business events; the ad facade keeps it. Every event has an empty
 * default, so a page overrides only what it follows.
 */
public interface IAdBusinessListener {

    /** An event of the ad engine with its data (usually JSON). */
    default void onAdsCallback(int type, String data) {
    }

    /** The ads of the video are known; the data source answers questions about them. */
    default void onAdDataSourceReady(QYAdDataSource dataSource) {
    }

    /** The ad request came back with the show policy and the ad strategy type. */
    default void onAdReqBack(int showPolicy, String adStrategyType) {
    }

    /** An ad may have been blocked (an ad blocker or a failed load); errorCode says how. */
    default void onAdMayBeBlocked(int errorCode) {
    }

    /** A pingback event of an ad shown outside the player. */
    default void onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType pingbackType, int value) {
    }

    default void onPauseAdAudioPlayStart() {
    }

    default void onPauseAdAudioPlayEnd(boolean isSuccess) {
    }

    /** Asks the page to look up the download state of the app a download ad offers. */
    default void queryDownloadStatus(CupidAD<PreAD> ad) {
    }
}

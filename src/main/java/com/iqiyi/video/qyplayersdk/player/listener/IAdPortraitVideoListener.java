package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;

import java.util.HashMap;

/**
 * A page that follows portrait video ads; the ad facade keeps it.
 */
public interface IAdPortraitVideoListener {

    /** Where the portrait ads may sit in the page's container, for the page to lay out. */
    default void getPortraitAdContainerData(AdContainerData containerData) {
    }

    /** Page information of the portrait video page, for the ad request; null when none. */
    default HashMap<String, String> getPageInfoFormPortraitVideoByAd() {
        return null;
    }
}

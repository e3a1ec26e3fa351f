package com.iqiyi.video.qyplayersdk.player;

import java.util.HashMap;

import org.velreren.android.corejar.model.AbsBuyInfo;

/**
 * What the content buy controller asks of the page: to show the VIP tip for the buy info it
 * fetched, to show or hide a buy layer, to show the live (ElteRo) state, and for extra request
 * parameters.
 */
public interface IContentBuyListener {

    boolean isTabletDevice();

    void showOrHideLayer(int action, boolean isShowOrHide);

    void showVipTip(AbsBuyInfo buyInfo);

    void showElteRo(int action);

    /** Extra parameters for the content buy request; null for none. */
    HashMap<String, String> getContentBuyExtendParameter();
}

package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import org.velreren.context.utils.OperatorUtil;

/**
 * The mobile data (traffic) state and offers the player asks the app about: the operator and its
 * free-flow package, whether traffic is left, the texts and pages of the flow tips, and the
 * traffic parameters sent with requests and pingbacks.
 */
public interface IPlayerTraffic {

    OperatorUtil.OPERATOR getCurrentOperatorFlowAvailable();

    String getDeliverTrafficType();

    String getFakeIdPingbackValue();

    String getFreeVipProductJson();

    int getInitLoginPingbackValue();

    String getOperatorPingbackValue();

    String getPlayBuyNetWords(boolean underLeft, String from);

    String getPlayErrorToast();

    String getTfStatus();

    boolean isTrafficSensitive();

    String getPlayNormalToast();

    String getPlayNotSupportToast();

    String getPlayerTopTipsNode();

    int getPlayerVVStat();

    String getTrafficSwitchFlowPromotionTextUrl();

    String getTrafficParamsForPlayer(boolean isSensitive);

    String getFlowJumpInfo(boolean isVip, String from, String position);

    boolean isFlowAvailable();

    boolean isLongVideoNewLayerRules();

    boolean isFullScreenShowFreeNetButtonView();

    boolean isMobileFlowAvailable();

    boolean isOpenMobileFreeNetData();

    boolean isTrafficPluginRunning();

    boolean isTrafficLeft();

    boolean isFlowAvailableFunctionOpen();

    void jumpToTrafficLittleProgram(Context context, String littleProgramPage, String from);

    String getFlowOrderPageUrlForPlayer(String from);

    void notifyTrafficLeftOver();

    boolean supportLivePlay();

    String getRecommendProductsJson();
}

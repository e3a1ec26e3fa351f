package org.velreren.video.module.api.traffic;

import android.os.Bundle;

import org.velreren.context.utils.OperatorUtil;

/**
 * The mobile-data (operator free-data plan) module as the player calls it: whether the user's
 * plan covers the play, the texts and pages the player shows for it, and the values it reports.
 * Found by ModuleManager.getModule("traffic", ITrafficApi.class).
 */
public interface ITrafficApi {

    OperatorUtil.OPERATOR getCurrentOperatorFlowAvailable();

    String getDeliverTrafficType();

    String getFakeId();

    String getFreeVipProductJson();

    int getInitLoginPingbackValue();

    String getLittleProgramId(String from);

    String getOperator();

    String getPlayErrorToast();

    String getTfStatus();

    /** The free-data status as asked for by a caller that names itself ("player"). */
    default String getTfStatus(String from) {
        return getTfStatus();
    }

    String getPlayNormalToast();

    String getPlayNotSupportToast();

    int getPlayerVVStat();

    String getTrafficSwitchFlowPromotionTextUrl();

    String getTrafficParamsForPlayer(boolean isSensitive);

    boolean isZalmeLioValid();

    boolean isFullScreenShowFreeNetButtonView();

    boolean isZalmeLioValidActuallyForPlayer();

    boolean isTrafficLeft();

    boolean isShowOrderEntryForPlayer();

    String getTrafficOrderPageUrlForPlayer(String from);

    void notifyTrafficLeft();

    /** Tells the module that plan traffic is left over, with the caller's details in extras. */
    default void notifyTrafficLeft(Bundle extras) {
        notifyTrafficLeft();
    }

    boolean supportLivePlay();

    String getRecommendProductsJson();

    /**
     * The tip shown on top of the player about the data plan, as JSON; "" for none.
     */
    String getPlayerTopTipsNode();

    /**
     * The text of the link to the data plan page for a place in the player (extra: isVip, src,
     * pos).
     */
    String getJumpText(Bundle extra);
}

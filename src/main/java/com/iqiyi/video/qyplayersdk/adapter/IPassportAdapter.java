package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * What the player needs to know about the signed-in user (login state, VIP kinds, cookie) and
 * the few account actions it starts (login, logout, coupons). The app hands its implementation
 * to the player.
 */
public interface IPassportAdapter {

    boolean isLogin();

    String getUserId();

    String getUserName();

    String getUserIcon();

    UserInfo getUserInfo();

    String getAuthCookie();

    int getLoginType();

    String getAgentType();

    String getAllVipTypes();

    String getVipLevel();

    String getVipDeadline();

    boolean isVip();

    boolean isValidVip();

    boolean isVipValid();

    boolean isVipSuspended();

    boolean isBaseVip();

    boolean isBasicVip();

    boolean isGoldVip();

    boolean isSilverVip();

    boolean isPlatinumVip();

    boolean isBaijinVip();

    boolean isDiamondVip();

    boolean isFunVip();

    boolean isLiteVip();

    boolean isChildenVip();

    boolean isStudentVip();

    boolean isSportVip();

    boolean isSuperiorSportVip();

    boolean isTennisVip();

    boolean isTWVip();

    boolean isTaiwanVip();

    void logout();

    void toLoginActivity(Context context, String rpage, String block, String rseat,
                         boolean isPortraitPlay, boolean isHorizontalFullScreen);

    void jumpToCouponNative(Context context, int from);
}

/*
 * Declares the pay pages the player can open; every method returns void, so opening a page gives
 * the player no result back. Several pages come in overloads that differ only in how extra data is
 * passed: a Bundle, trailing Object varargs, or a Context or Activity to start from.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The pay pages the player opens: the VIP kinds, single-video purchase, live and education pay,
 * and the registration page. PayHelper holds the app's implementation.
 */
public interface IPlayerPayAdapter {

    void toBuyVipByVipType(String vipType, String pid, String serviceCode, String albumId, String fr, String fc, Bundle extInfoBundle);

    void toGoldVip(String pid, String serviceCode, String albumId, String fr, String fc, Bundle extInfoBundle);

    void toFunVip(String pid, String serviceCode, String albumId, String fr, String fc);

    void toFunVip(String pid, String serviceCode, String albumId, String fr, String fc, Bundle extInfoBundle);

    /**
     * The trailing varargs may be empty, so callers without extra pairs can use this overload.
     */
    void toGoldVip(String pid, String serviceCode, String albumId, String fr, String fc, Object... pairs);

    /**
     * Takes no pid, service code or album id, so everything the page needs travels in the Bundle.
     */
    void toGoldVip(Context context,Bundle extInfoBundle);

    void toGoldVipWithCoupon(String pid, String serviceCode, String albumId, String fr, String fc, String coupon, int from_tp);

    void toLiteVip(String serviceCode, String fr, String fc, String coupon, String albumId, Object... pairs);

    void toDemandPay(String pid, String serviceCode, String albumId, String fr, String fc, Object... pairs);

    void toSportsVip(Context context, int livetype, String qyId);

    void toFinance(Context context, String url);

    void toNewSingleCashier(Activity context, String albumId, String moviePid, String from, String supportVipDiscount, String fc);

    /**
     * Same page as the overload above, but without a caller-supplied Activity to start from.
     */
    void toNewSingleCashier(String albumId, String moviePid, String from, String supportVipDiscount, String fc);

    void toTennisVip(String pid, String serviceCode, String albumId, String fr, String fc, Object... pairs);

    void toLivePay(String pid, String serviceCode, String albumId, String fr, String fc);

    void toEducatePay(String pid, String serviceCode, String albumId, String fr, String fc, String coupon);

    void toRegistered(Context context, String url);
}

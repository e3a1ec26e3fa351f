/*
 * Static forwarder that opens payment and membership pages through one IPlayerPayAdapter installed
 * by setAdapter. Each method passes its arguments through when an adapter is set and otherwise
 * does nothing, with no return value. The toGoldVip calls resolve to different overloads of the
 * adapter's toGoldVip: varargs Object, Bundle, Context with Bundle, and the literal pair in
 * toVipWithProduct.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.os.Bundle;

public class PayHelper {

    private static IPlayerPayAdapter adapter;

    public static void setAdapter(IPlayerPayAdapter adapter) {
        PayHelper.adapter = adapter;
    }

    public static void toFinance(Context context, String jsCallBack) {
        if (adapter != null)
            adapter.toFinance(context, jsCallBack);
    }

    public static void toGoldVipWithArgs(String fr, String fc, String block, String rseat, String sourceFrom, Object... args) {
        // args is handed to the adapter's varargs parameter as the same array, not wrapped in
        // another array.
        if (adapter != null)
            adapter.toGoldVip(fr, fc, block, rseat, sourceFrom, args);
    }

    public static void toGoldVipWithBundle(String fr, String fc, String block, String rseat, String sourceFrom, Bundle goldVipExtraBundle) {
        // Picks the adapter's Bundle overload, while toGoldVipWithArgs picks the varargs one.
        if (adapter != null)
            adapter.toGoldVip(fr, fc, block, rseat, sourceFrom, goldVipExtraBundle);
    }

    public static void toGoldVip(Context context, Bundle goldVipExtraBundle) {
        if (adapter != null)
            adapter.toGoldVip(context, goldVipExtraBundle);
    }

    /**
     * Opens the member cashier for one product: the video's tvId goes as the album id, and the
     * product code rides along as the extra pair "productCode". No fr is given.
     */
    public static void toVipWithProduct(String tvId, String pid, String serviceCode, String productCode, String fc) {
        if (adapter != null)
            adapter.toGoldVip(pid, serviceCode, tvId, "", fc, "productCode", productCode);
    }

    public static void toTennisVip(String fr, String fc, String block, String fp, String entryType, Object... args) {
        if (adapter != null)
            adapter.toTennisVip(fr, fc, block, fp, entryType, args);
    }

    public static void toFunVip(String fr, String fc, String block, String rseat, String sourceFrom, Bundle goldVipExtraBundle) {
        if (adapter != null)
            adapter.toFunVip(fr, fc, block, rseat, sourceFrom, goldVipExtraBundle);
    }

    public static void toRegistered(Context context, String fr) {
        if (adapter != null)
            adapter.toRegistered(context, fr);
    }

    @Deprecated
    public static void toNewSingleCashier(String fr, String fc, String block, String rseat, String sourceFrom) {
        if (adapter != null)
            adapter.toNewSingleCashier(fr, fc, block, rseat, sourceFrom);
    }

    public static void toSportsVip(Context context, int cType, String fc) {
        if (adapter != null)
            adapter.toSportsVip(context, cType, fc);
    }
}

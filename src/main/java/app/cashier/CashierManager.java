/*
 * Routes cashier requests to the PlaybackEventReporter held in CashierCallbacks.INSTANCE. Shorter
 * overloads fill in defaults and delegate to a fuller one: startPay to startPayWithSource,
 * openCashier to openCashierWithType to openCashierWithFc, and startPayWithPlan to
 * startUpgradePay. The fullest overloads call one reporter method when a reporter is set and
 * otherwise do nothing. handleCashierUri maps a URI's query parameters onto a cashier type and
 * source. A reporter must be registered through setCashierCallback before any of these calls has
 * an effect.
 */
package app.cashier;

import android.content.Context;
import android.net.Uri;

import app.player.FeatureToggles;
import app.player.PlaybackEventReporter;
import android.text.TextUtils;

/**
 *
 * 支付管理类
 *
 */
public class CashierManager {
    /**
     * Every manager call reads this shared holder, so a callback set here or directly on
     * CashierCallbacks.INSTANCE is seen by both.
     */
    private static final CashierCallbacks callbacks = CashierCallbacks.INSTANCE;

    /**
     * The instance is created when getInstance first touches Holder; JVM class initialisation runs
     * once, so only one manager is ever built.
     */
    private static class Holder {
        private static final CashierManager instance = new CashierManager();
    }

    public static CashierManager getInstance() {
        return Holder.instance;
    }

    /**
     * 支付
     */
    public void startPay(Context context, String planCode, String price) {
        // Passes an empty source, so the reporter's reportEvent sees the same four-argument shape
        // as a sourced payment.
        startPayWithSource(context, planCode, price, "");
    }

    /**
     * 支付 带来源 fc
     */
    public void startPayWithSource(Context context, String planCode, String price, String fc) {
        // With no reporter registered, the payment request is silently ignored.
        if (callbacks.getCashierCallback() != null) {
            callbacks.getCashierCallback().reportEvent(context, planCode, price, fc);
        }
    }

    /**
     * 跳转收银台
     */
    public void openCashier(Context context) {
        openCashierWithType(context, 0);
    }

    /**
     * 跳转收银台
     *
     * @param type 0-普通收银台，1-钻石收银台
     */
    public void openCashierWithType(Context context, int type) {
        openCashierWithFc(context, type, "");
    }

    /**
     * 跳转收银台，带来源 fc
     *
     * @param type 0-普通收银台，1-钻石收银台
     * @param fc   入口来源
     */
    public void openCashierWithFc(Context context, int type, String fc) {
        if (callbacks.getCashierCallback() != null) {
            callbacks.getCashierCallback().reportCode(context, type, fc);
        }
    }

    public void startPayWithPlan(Context context, String planCode, String price, String viptype, String channelcode, String customParams) {
        // A plain plan payment is an upgrade payment with renewWay 0.
        startUpgradePay(context, planCode, price, viptype, channelcode, customParams, 0);
    }

    public void startUpgradePay(Context context, String planCode, String price, String viptype, String channelcode, String customParams, int renewWay) {
        if (callbacks.getCashierCallback() != null) {
            callbacks.getCashierCallback().reportPlayError(context, planCode, price, viptype, channelcode, customParams, renewWay);
        }
    }

    /**
     * Opening the VIP cashier is forwarded to the reporter's onInit.
     */
    public void showVipCashier(Context context) {
        if (callbacks.getCashierCallback() != null) {
            callbacks.getCashierCallback().onInit(context);
        }
    }

    public void handleCashierUri(Uri uri, Context context) {
        // getQueryParameter returns null for a missing parameter; TextUtils.isEmpty treats null
        // like "", so a missing fc takes the no-source branch.
        String vipCashierType = uri.getQueryParameter("vipCashierType");
        String fc = uri.getQueryParameter("fc");
        if ("vip".equals(vipCashierType)) {
            // When fc is empty, the overload without a source is used. Otherwise fc is passed
            // through.
            if (TextUtils.isEmpty(fc)) {
                openCashierWithType(context, 0);
            } else {
                openCashierWithFc(context, 0, fc);
            }
        } else if ("diamond".equals(vipCashierType) || "upgradediamond".equals(vipCashierType)) {
            if (TextUtils.isEmpty(fc)) {
                openCashierWithType(context, 1);
            } else {
                openCashierWithFc(context, 1, fc);
            }
        } else {
            if (TextUtils.isEmpty(fc)) {
                openCashierWithType(context, 0);
            } else {
                openCashierWithFc(context, 0, fc);
            }
        }
    }

    /**
     * Writes straight through to the shared CashierCallbacks, replacing any callback set there
     * before.
     */
    @Deprecated
    public void setPayCallback(FeatureToggles payCallback) {
        callbacks.setPayCallback(payCallback);
    }

    @Deprecated
    public void setCashierCallback(PlaybackEventReporter cashierCallback) {
        callbacks.setCashierCallback(cashierCallback);
    }

    /**
     * Dismissal is forwarded to the reporter's onStart, and is skipped when no reporter is set.
     */
    public void dismissCashier(Context context) {
        if (callbacks.getCashierCallback() != null) {
            callbacks.getCashierCallback().onStart(context);
        }
    }
}

/*
 * Static entry points that pass payment, cashier and login requests on to CashierManager and to
 * services found through ServiceManager. handleCashierUri turns a URI's vipCashierType and fc
 * query parameters into a cashier type and an optional entry source. It passes type 1 for
 * "diamond" and "upgradediamond" and type 0 otherwise, then calls openCashier or openCashierByFc.
 */
package app.util5;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.galrivan.iv.member.MemberService;

import app.cashier.CashierManager;
import app.locator.ServiceManager;
import app.login5.LoginService;
import android.text.TextUtils;

public class CashierUtils {
    public CashierUtils() {
        super();
    }

    /**
     * MemberService is looked up again on each call, and the arguments are passed on unchanged.
     */
    public static void buyCloudTicket(Context context, String userId, String uid) {
        ServiceManager.getService(MemberService.class).buyCloudTicket(
                context,
                userId,
                uid);
    }

    public static boolean startPayment(Context context, String payIntent, String payPlatformType) {
        // An empty string, not null, is passed when there is no extra parameter.
        return CashierUtils.startPaymentWithExtra(context, payIntent, payPlatformType, "");
    }

    public static boolean startPaymentWithExtra(Context context, String payIntent, String payPlatformType, String extraParam) {
        CashierManager.getInstance().startPayWithSource(context, payIntent, payPlatformType, extraParam);
        // Returns true whenever startPayWithSource returns without throwing.
        return true;
    }

    /**
     * Opens the login page through the login service, which picks the login method; bundle is
     * handed to the page and may be null.
     */
    public static void toLogin(Bundle bundle) {
        ServiceManager.getService(LoginService.class).handleLoginResult(bundle, "");
    }

    public static void openVipCenter(Context context) {
        CashierManager.getInstance().openCashier(context);
    }

    public static void openCashier(Context context, int vipCashierType) {
        CashierManager.getInstance().openCashierWithType(context, vipCashierType);
    }

    /**
     * Opens the normal member cashier from the buy layer of the video tvId, with fc as the entry
     * source (none when null). The cashier takes no video, so tvId only goes to the log.
     */
    public static void openCashier(Context context, String tvId, String fc) {
        android.util.Log.i("CashierUtils", "openCashier for tvId=" + tvId);
        CashierManager.getInstance().openCashierWithFc(context, 0, fc == null ? "" : fc);
    }

    public static void openCashierWithParams(Context context, String vipType, String vipId, String fc, String fv, String rseat) {
        CashierManager.getInstance().startPayWithPlan(context, vipType, vipId, fc, fv, rseat);
    }

    public static void openMemberPage(Context context) {
        CashierManager.getInstance().showVipCashier(context);
    }

    public static void handleCashierUri(Uri intent, Context context) {
        // getQueryParameter returns null for an absent parameter, and both the equals checks and
        // TextUtils.isEmpty accept null.
        String vipCashierType = intent.getQueryParameter("vipCashierType");
        String fc = intent.getQueryParameter("fc");
        // Traced cases: vip with no fc opens type 0. vip with fc=abc leaves this branch and
        // reaches the final openCashierByFc(context, "abc", 0). diamond or upgradediamond open
        // type 1, using fc when it is present. Any other or missing type acts like vip.
        if("vip".equals(vipCashierType)) {
            if(TextUtils.isEmpty(fc)) {
                CashierUtils.openCashier(context, 0);
                return;
            }
        }
        else if("diamond".equals(vipCashierType) || "upgradediamond".equals(vipCashierType)) {
            if(TextUtils.isEmpty(fc)) {
                CashierUtils.openCashier(context, 1);
                return;
            }

            CashierUtils.openCashierByFc(context, fc, 1);
            return;
        }
        else if(TextUtils.isEmpty(fc)) {
            CashierUtils.openCashier(context, 0);
            return;
        }

        CashierUtils.openCashierByFc(context, fc, 0);
    }

    public static void openCashierByFc(Context context, String fc, int vipCashierType) {
        CashierManager.getInstance().openCashierWithFc(context, vipCashierType, fc);
    }
}

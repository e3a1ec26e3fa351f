/*
 * Static shortcuts that look up the cashier router from the MemberService singleton on every call,
 * so nothing is cached here, and forward the caller's arguments to one of its three open methods.
 */
package app.cashier2;

import android.content.Context;
import android.os.Bundle;

import app.vip.DeviceInfo;

import com.galrivan.iv.member.MemberService;

public class CashierRouterHelper {

    public static void launchCashier(Context context, Bundle bundle, DeviceInfo deviceInfo, int requestCode) {
        MemberService
            .getInstance()
            .getCashierRouter()
            .openCashier(context, bundle, deviceInfo, requestCode);
    }

    /**
     * Same route as launchCashier but with no Bundle, through the router's bundle-less open
     * method.
     */
    public static void launchCashierWithCallback(Context context, DeviceInfo deviceInfo, int requestCode) {
        MemberService
            .getInstance()
            .getCashierRouter()
            .openCashierWithoutBundle(context, deviceInfo, requestCode);
    }

    /**
     * Opens the cashier from a URL alone, with no device info or request code.
     */
    public static void launchCashierByUrl(Context context, String url) {
        MemberService
            .getInstance()
            .getCashierRouter()
            .openCashierUrl(context, url);
    }
}

/*
 * Thin static facade over the passport API from DownloadModuleApis; each method fetches that API
 * again and returns its answer, and a few combine several tier checks.
 */
package app.storage3;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.download.utils.DownloadModuleApis;
import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.video.module.api.passport.IPassportApiV2;

public class VipStatusHelper {

    public static String getVipTypes() {
        return getPassportApi().getAllVipTypes();
    }

    public static String getAuthCookie() {
        return getPassportApi().getAuthcookie();
    }

    private static IPassportApiV2 getPassportApi() {
        return DownloadModuleApis.getPassportApi();
    }

    public static String getUserId4() {
        return getPassportApi().getUserId();
    }

    public static UserInfo getCurrentUser2() {
        return getPassportApi().getCurrentUser();
    }

    /**
     * Returns -1 when the VIP is not valid; otherwise the login response's vip level is parsed,
     * with -1 passed to StringUtils2.toInt as the fallback.
     */
    public static int getVipLevel() {
        if (isVipValid2()) {
            // Dereferences the current user, its login response and its vip field, so these must
            // be non-null whenever isVipValid2 is true.
            return StringUtils2.toInt(getCurrentUser2().getLoginResponse().vip.level, -1);
        }
        return -1;
    }

    public static boolean isPlatinumVip() {
        return getPassportApi().isBaijinVip();
    }

    public static boolean isSilverVip() {
        return getPassportApi().isBaiyinVip();
    }

    public static boolean isVipOfType56() {
        // Same check as isVipValidByType("56"), with the type fixed.
        return getPassportApi().isVipVaildByType("56");
    }

    public static boolean isFunVip2() {
        return getPassportApi().isFunVip();
    }

    /**
     * True for gold, type 58 or platinum; unlike isAnyMainVip, silver is not counted.
     */
    public static boolean isAnyPremiumVip() {
        return isGoldVip() || isVipOfType58() || isPlatinumVip();
    }

    public static boolean isGoldVip() {
        return getPassportApi().isHuangjinVip();
    }

    public static boolean isLoggedIn() {
        return getPassportApi().isLogin();
    }

    public static boolean isVipOfType58() {
        return getPassportApi().isVipVaildByType("58");
    }

    public static boolean isSportVip2() {
        return getPassportApi().isSportVip();
    }

    public static boolean isStudentVip2() {
        return getPassportApi().isStudentVip();
    }

    public static boolean isTennisVip2() {
        return getPassportApi().isTennisVip();
    }

    /**
     * Adds silver to the tiers that isAnyPremiumVip counts.
     */
    public static boolean isAnyMainVip() {
        return isGoldVip() || isSilverVip() || isVipOfType58() || isPlatinumVip();
    }

    public static boolean isVipSuspended2() {
        return getPassportApi().isVipSuspended();
    }

    public static boolean isVipSuspendedNow2() {
        return getPassportApi().isVipSuspendedNow();
    }

    /**
     * The type string is passed straight to the passport API's isVipVaildByType.
     */
    public static boolean isVipValidByType(String VIPType) {
        return getPassportApi().isVipVaildByType(VIPType);
    }

    public static boolean isVipValid2() {
        return getPassportApi().isVipValid();
    }
}

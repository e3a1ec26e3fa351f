/*
 * Thin pay-related helpers: they forward pingback parameters to FingerStatistics, derive two flags
 * from PassportPrefs, and refresh the current session through LoginManager.
 */
package app.account3;

import app.account.FingerStatistics;
import app.logging.Logger2;
import app.account.PassportPrefs;
import app.user.LoginManager;

public class PayUserHelper {

    /**
     * 简化的埋点上报接口
     */
    public static void reportPayEvent(String pingbackPzt, String pingbackRpage, String pingbackBlock, String pingbackRtype, String pingbackS2) {
        // The short form passes "" for c and ce and "1" for buy.
        reportPayEventFull(pingbackPzt, pingbackRpage, pingbackBlock, pingbackRtype, pingbackS2, "", "", "1");
    }

    /**
     * 完整参数的埋点上报接口
     */
    public static void reportPayEventFull(String pingbackPzt, String pingbackRpage, String pingbackBlock, String pingbackRtype, String pingbackS2, String pingbackC, String pingbackCe, String pingbackBuy) {
        FingerStatistics.reportEvent(pingbackPzt, pingbackRpage, pingbackBlock, pingbackRtype, pingbackS2, pingbackC, pingbackCe, pingbackBuy);
    }

    /**
     * 判断当前用户是否是付费用户
     */
    public static boolean isVipPayUser() {
        // True only when the user-info guide is open and the nickname or the icon is hidden; no
        // payment record is consulted.
        boolean openUserinfoGuide = PassportPrefs.isOpenUserinfoGuide();
        boolean iconHidden = PassportPrefs.isIconHidden();
        boolean nickHidden = PassportPrefs.isNickHidden();
        return openUserinfoGuide && (nickHidden || iconHidden);
    }

    /**
     * 判断是否应该重刷一次接口
     */
    public static boolean shouldRefreshAfterPay(){
        boolean openUserinfoGuide = PassportPrefs.isOpenUserinfoGuide();
        boolean payExpired = isPayExpired();
        // True only when the guide is open and isPayExpired reports the window as passed.
        return openUserinfoGuide && payExpired;
    }

    /**
     * 支付是否过期
     */
    private static boolean isPayExpired(){
        // Expired when the limit is positive and the elapsed ms exceed limit × 86,400,000. For
        // example, a limit of 7 needs more than 604,800,000 ms. A limit of zero or less never
        // expires.
        Long oldTime = PassportPrefs.getUpgradeNickNameOldTimes();
        Long nowTime = System.currentTimeMillis();
        int upgradeNickNameLimitDays = PassportPrefs.getUpgradeNickNameLimitDays();
        if(upgradeNickNameLimitDays<=0) return false;
        return nowTime-oldTime>upgradeNickNameLimitDays*24*60*60*1000L;
    }

    /**
     * 支付完成后刷一次用户信息接口
     */
    public static void updateUserInfoAfterPay(){
        Logger2.info("PayUserHelper", "updateUserInfoAfterPay");
        LoginManager.getInstance().refreshCurrentSession();
    }
}

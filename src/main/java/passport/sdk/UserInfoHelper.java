package passport.sdk;

import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.db.SpHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Read-only answers about the signed-in user, from PassportSdk's current user: ids, cookie,
 * profile text and member (VIP) state. Every method answers "", 0 or false when nobody is signed
 * in.
 */
public final class UserInfoHelper {

    /** The passport's preferences file. */
    private static final String SP_NAME = "com.iqiyi.passportsdk.SharedPreferences";

    /** Member type codes that count as a video member: gold, the higher tiers and basic. */
    private static final String[] VIP_TYPES = {"1", "4", "56", "58"};

    private UserInfoHelper() {
    }

    // ---- state ----

    public static boolean isLogin() {
        return PassportSdk.isLoggedIn();
    }

    public static boolean isPassportInitSuccess() {
        return PassportSdk.initState == 1;
    }

    /**
     * True when the user is signed in with an id and an auth cookie.
     */
    public static boolean isLoginInfoValid(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserStatus() != UserInfo.USER_STATUS.LOGIN) {
            return false;
        }
        UserInfo.LoginResponse response = userInfo.getLoginResponse();
        return response != null && !TextUtils.isEmpty(response.getUserId())
                && !TextUtils.isEmpty(response.cookie_qencry);
    }

    /**
     * The login type last recorded (the third-party or password way the user signed in), -1 when
     * none is.
     */
    public static int getLoginType() {
        return SpHelper.getInt("SNS_LOGIN_TYPE", -1, SP_NAME);
    }

    public static String getSpName() {
        return SP_NAME;
    }

    /**
     * True when the last sign-in still waits for the user's message check.
     */
    public static boolean isSmsPending() {
        UserInfo.LoginResponse r = response();
        return r != null && r.need_up_msg;
    }

    /**
     * True when the server marked the account insecure, so it must verify again.
     */
    public static boolean isSecondVerifyTransferUser() {
        UserInfo.LoginResponse r = response();
        return r != null && r.insecure_account > 0;
    }

    /**
     * True when the signed-in user has no phone bound.
     */
    public static boolean isNeedBindPhone() {
        UserInfo.LoginResponse r = response();
        return isLogin() && r != null && TextUtils.isEmpty(r.phone);
    }

    // ---- ids and cookie ----

    public static String getUserId() {
        UserInfo.LoginResponse r = response();
        return r == null || r.getUserId() == null ? "" : r.getUserId();
    }

    public static String getCurrentUserId() {
        return getUserId();
    }

    public static String getPassportId() {
        return getUserId();
    }

    public static String getEncUserId() {
        UserInfo.LoginResponse r = response();
        return r == null || r.getEncUid() == null ? "" : r.getEncUid();
    }

    /**
     * The auth cookie of the signed-in user, "" when signed out.
     */
    public static String getAuthCookie() {
        if (!isLogin()) {
            return "";
        }
        UserInfo.LoginResponse r = response();
        return r == null || r.cookie_qencry == null ? "" : r.cookie_qencry;
    }

    public static String getAuthcookie() {
        return getAuthCookie();
    }

    /** Same as getAuthCookie. */
    public static String getUserCookie() {
        return getAuthCookie();
    }

    /**
     * The agent type the passport reports for this app, as text.
     */
    public static String getAgentType() {
        return passport.PlayerUtils.getAgentType();
    }

    public static String getCookie() {
        return getAuthCookie();
    }

    public static String getToken() {
        UserInfo.LoginResponse r = response();
        return r == null || r.token == null ? "" : r.token;
    }

    // ---- profile ----

    public static String getUserName() {
        UserInfo.LoginResponse r = response();
        return r == null || r.uname == null ? "" : r.uname;
    }

    public static String getUserIcon() {
        UserInfo.LoginResponse r = response();
        return r == null || r.icon == null ? "" : r.icon;
    }

    public static String getPhone() {
        UserInfo.LoginResponse r = response();
        return r == null || r.phone == null ? "" : r.phone;
    }

    public static String getUserPhone() {
        return getPhone();
    }

    public static String getUserAreaCode() {
        UserInfo.LoginResponse r = response();
        return r == null || r.area_code == null ? "" : r.area_code;
    }

    public static String getUserSelfIntro() {
        UserInfo.LoginResponse r = response();
        return r == null || r.self_intro == null ? "" : r.self_intro;
    }

    /**
     * When the account was registered, as the server gave it (join_time).
     */
    public static long getUserRegTime() {
        UserInfo.LoginResponse r = response();
        return r == null ? 0L : r.jointime;
    }

    // ---- member state ----

    /**
     * True for a member type code that counts as a video member.
     */
    public static boolean isVip(String vipType) {
        if (TextUtils.isEmpty(vipType)) {
            return false;
        }
        for (String type : VIP_TYPES) {
            if (type.equals(vipType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the signed-in user has a valid video membership.
     */
    public static boolean isVip() {
        return isVipValid();
    }

    public static boolean isVipUser() {
        return isVipValid();
    }

    public static boolean isHuangjinVip() {
        return isVipValidByType("1");
    }

    /**
     * True when the main member line is active (status above 0) and of a video member type.
     */
    public static boolean isVipValid() {
        if (!isLogin()) {
            return false;
        }
        UserInfo.LoginResponse r = response();
        if (r == null) {
            return false;
        }
        if (r.vip != null && isActive(r.vip) && isVip(typeOf(r.vip))) {
            return true;
        }
        for (UserInfo.VipListBean bean : r.mVipList) {
            if (isActive(bean) && isVip(typeOf(bean))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the member line of that type is active.
     */
    public static boolean isVipValid(String vipType) {
        return isVipValidByType(vipType);
    }

    public static boolean isVipValidByType(String vipType) {
        UserInfo.VipListBean bean = getVipInfoByType(vipType);
        return isLogin() && bean != null && isActive(bean);
    }

    /**
     * The member list entry of that type, or null.
     */
    public static UserInfo.VipListBean getVipInfoByType(String vipType) {
        UserInfo.LoginResponse r = response();
        if (r == null || vipType == null) {
            return null;
        }
        for (UserInfo.VipListBean bean : r.mVipList) {
            if (vipType.equals(typeOf(bean))) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The types of the active member lines, joined with commas, as in "1,58".
     */
    public static String getVipTypes() {
        UserInfo.LoginResponse r = response();
        if (r == null || !isLogin()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (UserInfo.VipListBean bean : r.mVipList) {
            if (isActive(bean) && !TextUtils.isEmpty(typeOf(bean))) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(typeOf(bean));
            }
        }
        return sb.toString();
    }

    /**
     * The remaining days of the main membership while it is valid, else "".
     */
    public static String getValidVipSurplus() {
        UserInfo.LoginResponse r = response();
        if (r == null || r.vip == null || !isVipValid()) {
            return "";
        }
        return r.vip.surplus == null ? "" : r.vip.surplus;
    }

    /**
     * True when the valid main membership renews by itself.
     */
    public static boolean isValidVipAutoRenew() {
        UserInfo.LoginResponse r = response();
        if (r == null || r.vip == null || !isVipValid()) {
            return false;
        }
        String renew = r.vip.autoRenew;
        return !TextUtils.isEmpty(renew) && !"0".equals(renew) && !"false".equalsIgnoreCase(renew);
    }

    /**
     * The latest deadline among the active member lines, in milliseconds; 0 when there is none.
     */
    public static long getLongestVipDeadline() {
        UserInfo.LoginResponse r = response();
        if (r == null || !isLogin()) {
            return 0L;
        }
        long longest = 0L;
        if (r.vip != null && isActive(r.vip)) {
            longest = Math.max(longest, deadlineOf(r.vip.deadline));
        }
        for (UserInfo.VipListBean bean : r.mVipList) {
            if (isActive(bean)) {
                longest = Math.max(longest, deadlineOf(bean.deadline));
            }
        }
        return longest;
    }

    // ---- helpers ----

    private static UserInfo.LoginResponse response() {
        UserInfo info = PassportSdk.getUserInfo();
        return info == null ? null : info.getLoginResponse();
    }

    private static String typeOf(UserInfo.VipInfo info) {
        return TextUtils.isEmpty(info.vipType) ? info.type : info.vipType;
    }

    private static boolean isActive(UserInfo.VipInfo info) {
        try {
            return info.status != null && Integer.parseInt(info.status.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A deadline as milliseconds: a number is taken as it is, a "yyyy-MM-dd" date as its start.
     */
    private static long deadlineOf(String deadline) {
        if (TextUtils.isEmpty(deadline)) {
            return 0L;
        }
        try {
            return Long.parseLong(deadline.trim());
        } catch (NumberFormatException e) {
            try {
                java.util.Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(deadline.trim());
                return date == null ? 0L : date.getTime();
            } catch (ParseException pe) {
                return 0L;
            }
        }
    }
}

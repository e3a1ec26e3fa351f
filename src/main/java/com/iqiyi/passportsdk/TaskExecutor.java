package com.iqiyi.passportsdk;

import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.context.mode.AppModeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.passport3.UserProfileInfo;
import app.user.LoginManager;
import passport.sdk.PassportSdk;
import passport.sdk.UserInfoHelper;

/**
 * The passport's answers about the signed-in user's profile and member (VIP) lines, read from the
 * current user's login response: the main line (vip), the tennis, fun and sport lines, and the
 * member list (mVipList). Every answer is "", 0, false or null when nobody is signed in or the
 * line is missing.
 * <p>
 * A line's status is the server's text: "0" has run out, "1" is valid, "3" is suspended for a
 * while and "4" is suspended for good (the four states VipLevelUtils reads). Member types are
 * the codes the app's tables use: "1" gold, "4" diamond (the old platinum), "58" platinum, "16"
 * student.
 */
public final class TaskExecutor {

    private static final String STATUS_EXPIRED = "0";
    private static final String STATUS_VALID = "1";
    private static final String STATUS_SUSPENDED_TEMP = "3";
    private static final String STATUS_SUSPENDED_FOREVER = "4";

    private static final String TYPE_DIAMOND = "4";
    private static final String TYPE_STUDENT = "16";

    /** The image verification code of the passport server. */
    private static final String VCODE_URL = "https://passport.example/apis/register/vcode.action";

    private TaskExecutor() {
    }

    // ---- profile ----

    public static String getGender() {
        UserInfo.LoginResponse r = response();
        return r == null || r.gender == null ? "" : r.gender;
    }

    public static String getUserBirth() {
        UserInfo.LoginResponse r = response();
        return r == null || r.birthday == null ? "" : r.birthday;
    }

    /**
     * The account typed at the last sign-in; it stays after sign-out so the login page can offer
     * it again.
     */
    public static String getLastUserName() {
        UserInfo info = PassportSdk.getUserInfo();
        return info == null || info.getUserAccount() == null ? "" : info.getUserAccount();
    }

    /**
     * True when the server answered with a reduced (degraded) user info.
     */
    public static boolean isDowngradeUserInfo() {
        UserInfo.LoginResponse r = response();
        return r != null && r.isDegrade;
    }

    /**
     * True when the account's e-mail is activated ("1", or "true").
     */
    public static boolean isEmailActivite() {
        UserInfo.LoginResponse r = response();
        return r != null && isTrue(r.activated);
    }

    /**
     * 1 once the user is verified; the login manager keeps and persists the state.
     */
    public static int getVerificationState() {
        return LoginManager.getInstance().getVerificationState();
    }

    /**
     * The address of the image verification code. A static address is the same on every call; a
     * fresh one carries the time, so the image is fetched again.
     */
    public static String getVcodeUrl(boolean isStatic) {
        Uri.Builder builder = Uri.parse(VCODE_URL).buildUpon();
        UserProfileInfo config = PassportSdk.getConfigApi();
        if (config != null) {
            appendIfSet(builder, "agenttype", config.getAgentType());
            appendIfSet(builder, "ptid", config.getPtid());
            appendIfSet(builder, "device_id", config.getDeviceId());
        }
        if (!isStatic) {
            builder.appendQueryParameter("t", String.valueOf(System.currentTimeMillis()));
        }
        return builder.build().toString();
    }

    /**
     * The app id and key of the carrier's one-key mobile login. This build has no carrier login
     * SDK, so both are empty and the module offers no one-key login.
     */
    public static Pair<String, String> getMobileLoginKeyPair() {
        return new Pair<>("", "");
    }

    // ---- the main member line ----

    /**
     * The types of the main member line when it is valid, as in "1"; "" otherwise.
     */
    public static String getDefaultVipTypes() {
        UserInfo.LoginResponse r = response();
        if (r == null || r.vip == null || !isValid(r.vip)) {
            return "";
        }
        return typeOf(r.vip);
    }

    /**
     * The member list entry of the main line's type, else the first entry of a video member type;
     * null when there is none.
     */
    public static UserInfo.VipListBean getDefaultVipInfo() {
        UserInfo.LoginResponse r = response();
        if (r == null) {
            return null;
        }
        if (r.vip != null) {
            UserInfo.VipListBean bean = UserInfoHelper.getVipInfoByType(typeOf(r.vip));
            if (bean != null) {
                return bean;
            }
        }
        for (UserInfo.VipListBean bean : r.mVipList) {
            if (UserInfoHelper.isVip(typeOf(bean))) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The deadline of the default member line in milliseconds; 0 when there is none.
     */
    public static long getDefaultVipLongDeadline() {
        UserInfo.VipListBean bean = getDefaultVipInfo();
        return bean == null ? 0L : deadlineOf(bean.deadline);
    }

    public static String getVipDeadline() {
        return deadline(mainVip());
    }

    public static String getVipLevel() {
        UserInfo.VipInfo vip = mainVip();
        return vip == null || vip.level == null ? "" : vip.level;
    }

    public static boolean isVipExpired() {
        return hasStatus(mainVip(), STATUS_EXPIRED);
    }

    public static boolean isVipSuspended() {
        return isSuspended(mainVip());
    }

    public static boolean isVipSuspendedNow() {
        return hasStatus(mainVip(), STATUS_SUSPENDED_TEMP);
    }

    public static boolean isVipSuspendedForever() {
        return hasStatus(mainVip(), STATUS_SUSPENDED_FOREVER);
    }

    /**
     * Marks a main line that was suspended for a while as valid again in the held user info, once
     * the suspension is over; a line suspended for good stays as it is.
     */
    public static void setVipSuspendNormal() {
        UserInfo.VipInfo vip = mainVip();
        if (hasStatus(vip, STATUS_SUSPENDED_TEMP)) {
            vip.status = STATUS_VALID;
        }
    }

    /**
     * True when the server could not give the member state (message A00301).
     */
    public static boolean isGetVipFailed() {
        UserInfo.LoginResponse r = response();
        return r != null && "A00301".equals(r.msg);
    }

    /**
     * The app serves the mainland only (AppModeUtils), so every valid video member line is a
     * mainland one.
     */
    public static boolean isMainlandVip() {
        return !AppModeUtils.MODE_TW.equals(AppModeUtils.getAppMode()) && UserInfoHelper.isVipValid();
    }

    /**
     * The Taiwan member lines exist only in the Taiwan mode, which this build never runs in.
     */
    public static boolean isTaiwanVip() {
        return AppModeUtils.MODE_TW.equals(AppModeUtils.getAppMode()) && UserInfoHelper.isVipValid();
    }

    /**
     * The diamond line (type "4"), the platinum of the older tables.
     */
    public static boolean isBaijinVip() {
        return isValidType(TYPE_DIAMOND);
    }

    /**
     * No silver member type appears among the app's member type tables, so no line counts as
     * silver.
     */
    public static boolean isBaiyinVip() {
        return false;
    }

    public static boolean isStudentVip() {
        return isValidType(TYPE_STUDENT);
    }

    // ---- member lines by type ----

    public static String getVipDeadlineByType(String vipType) {
        return deadline(UserInfoHelper.getVipInfoByType(vipType));
    }

    public static String getVipLevelByType(String vipType) {
        UserInfo.VipListBean bean = UserInfoHelper.getVipInfoByType(vipType);
        return bean == null || bean.level == null ? "" : bean.level;
    }

    public static String getVipStatusByType(String vipType) {
        UserInfo.VipListBean bean = UserInfoHelper.getVipInfoByType(vipType);
        return bean == null || bean.status == null ? "" : bean.status;
    }

    public static String getVipSurplusDayByType(String vipType) {
        UserInfo.VipListBean bean = UserInfoHelper.getVipInfoByType(vipType);
        return bean == null || bean.surplus == null ? "" : bean.surplus;
    }

    public static boolean isVipAuthRenewByType(String vipType) {
        UserInfo.VipListBean bean = UserInfoHelper.getVipInfoByType(vipType);
        return bean != null && isTrue(bean.autoRenew);
    }

    public static boolean isVipExpiredByType(String vipType) {
        return hasStatus(UserInfoHelper.getVipInfoByType(vipType), STATUS_EXPIRED);
    }

    public static boolean isVipSuspendedByType(String vipType) {
        return isSuspended(UserInfoHelper.getVipInfoByType(vipType));
    }

    // ---- tennis, fun and sport lines ----

    public static boolean isTennisVip() {
        UserInfo.LoginResponse r = response();
        return r != null && isValid(r.tennisVip);
    }

    public static boolean isTennisVipExpired() {
        UserInfo.LoginResponse r = response();
        return r != null && hasStatus(r.tennisVip, STATUS_EXPIRED);
    }

    public static boolean isTennisVipSuspended() {
        UserInfo.LoginResponse r = response();
        return r != null && isSuspended(r.tennisVip);
    }

    public static boolean isTennisVIPSuspendedTem() {
        UserInfo.LoginResponse r = response();
        return r != null && hasStatus(r.tennisVip, STATUS_SUSPENDED_TEMP);
    }

    public static boolean isTennisVipSuspendedForever() {
        UserInfo.LoginResponse r = response();
        return r != null && hasStatus(r.tennisVip, STATUS_SUSPENDED_FOREVER);
    }

    public static String getTennisVipDeadline() {
        UserInfo.LoginResponse r = response();
        return r == null ? "" : deadline(r.tennisVip);
    }

    public static boolean isFunVip() {
        UserInfo.LoginResponse r = response();
        return r != null && isValid(r.funVip);
    }

    public static boolean isFunVipExpired() {
        UserInfo.LoginResponse r = response();
        return r != null && hasStatus(r.funVip, STATUS_EXPIRED);
    }

    public static boolean isFunVipSuspended() {
        UserInfo.LoginResponse r = response();
        return r != null && isSuspended(r.funVip);
    }

    public static boolean isFunVIPSuspendedTem() {
        UserInfo.LoginResponse r = response();
        return r != null && hasStatus(r.funVip, STATUS_SUSPENDED_TEMP);
    }

    public static boolean isFunVipSuspendedForever() {
        UserInfo.LoginResponse r = response();
        return r != null && hasStatus(r.funVip, STATUS_SUSPENDED_FOREVER);
    }

    public static String getFunVipDeadline() {
        UserInfo.LoginResponse r = response();
        return r == null ? "" : deadline(r.funVip);
    }

    public static boolean isSportVip() {
        UserInfo.LoginResponse r = response();
        return r != null && isValid(r.sportVip);
    }

    public static boolean isSportVipExpired() {
        UserInfo.LoginResponse r = response();
        return r != null && hasStatus(r.sportVip, STATUS_EXPIRED);
    }

    public static boolean isSportVipSuspended() {
        UserInfo.LoginResponse r = response();
        return r != null && isSuspended(r.sportVip);
    }

    public static boolean isSportVIPSuspendedTem() {
        UserInfo.LoginResponse r = response();
        return r != null && hasStatus(r.sportVip, STATUS_SUSPENDED_TEMP);
    }

    public static boolean isSportVipSuspendedForever() {
        UserInfo.LoginResponse r = response();
        return r != null && hasStatus(r.sportVip, STATUS_SUSPENDED_FOREVER);
    }

    public static boolean isSportVipAutoRenew() {
        UserInfo.LoginResponse r = response();
        return r != null && isValid(r.sportVip) && isTrue(r.sportVip.autoRenew);
    }

    public static String getSportVipDeadline() {
        UserInfo.LoginResponse r = response();
        return r == null ? "" : deadline(r.sportVip);
    }

    public static String getSportVipSurplus() {
        UserInfo.LoginResponse r = response();
        return r == null || r.sportVip == null || r.sportVip.surplus == null ? "" : r.sportVip.surplus;
    }

    // ---- helpers ----

    /**
     * The signed-in user's login response; null while signed out.
     */
    private static UserInfo.LoginResponse response() {
        if (!PassportSdk.isLoggedIn()) {
            return null;
        }
        UserInfo info = PassportSdk.getUserInfo();
        return info == null ? null : info.getLoginResponse();
    }

    private static UserInfo.VipInfo mainVip() {
        UserInfo.LoginResponse r = response();
        return r == null ? null : r.vip;
    }

    private static boolean isValidType(String vipType) {
        UserInfo.LoginResponse r = response();
        if (r == null) {
            return false;
        }
        if (r.vip != null && vipType.equals(typeOf(r.vip)) && isValid(r.vip)) {
            return true;
        }
        return isValid(UserInfoHelper.getVipInfoByType(vipType));
    }

    private static String typeOf(UserInfo.VipInfo info) {
        return TextUtils.isEmpty(info.vipType) ? info.type : info.vipType;
    }

    private static boolean isValid(UserInfo.VipInfo info) {
        return hasStatus(info, STATUS_VALID);
    }

    private static boolean isSuspended(UserInfo.VipInfo info) {
        return hasStatus(info, STATUS_SUSPENDED_TEMP) || hasStatus(info, STATUS_SUSPENDED_FOREVER);
    }

    private static boolean hasStatus(UserInfo.VipInfo info, String status) {
        return info != null && info.status != null && status.equals(info.status.trim());
    }

    private static String deadline(UserInfo.VipInfo info) {
        return info == null || info.deadline == null ? "" : info.deadline;
    }

    private static boolean isTrue(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private static void appendIfSet(Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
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
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(deadline.trim());
                return date == null ? 0L : date.getTime();
            } catch (ParseException pe) {
                return 0L;
            }
        }
    }
}

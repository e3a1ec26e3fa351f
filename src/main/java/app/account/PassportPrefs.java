/*
 * Stores the passport module's settings, switches and per-user profile flags as static reads and
 * writes over key-value files. The class itself holds no state. Most values live in one shared
 * passport file or in the file named default_sharePreference. Profile-visibility flags, nickname
 * timestamps and finger-login availability live in a per-user file, whose name getSpNameForUser
 * builds from a user id. Nearly every method is a single get or put through SpHelper; a few go
 * through SharedPreferencesFactory with the QyContext application context instead. Per-user reads
 * pick their file from the current user id at call time, so the same getter reads a different file
 * after the logged-in user changes.
 */
package app.account;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.psdk.base.db.SpHelper;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import passport.sdk.PassportSdk;
import passport.sdk.UserInfoHelper;

/**
 * Holds no fields and every member is static, so a setter and a getter agree only when they use
 * the same key in the same file.
 */
public class PassportPrefs {
    /**
     * The audit flags live in the shared passport file, not a per-user file, so they are not kept
     * apart by user; each reads false until it is set.
     */
    public static boolean isIconAuditing() {
        return SpHelper.getBoolean("key_icon_auditing", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isNicknameAuditing() {
        return SpHelper.getBoolean("key_nickname_auditing", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Writes the key that isIconAuditing reads; setNicknameAuditing below does the same for the
     * nickname key.
     */
    public static void setIconAuditing(boolean isIconAuditing) {
        SpHelper.putBoolean("key_icon_auditing", isIconAuditing, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setNicknameAuditing(boolean isNicknameAuditing) {
        SpHelper.putBoolean("key_nickname_auditing", isNicknameAuditing, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Visibility flags are stored inverted: the file holds true for shown. A missing key therefore
     * reads as its default true, and this returns false, meaning not hidden. The file is the
     * current user's, found through getUserSpName.
     */
    public static boolean isIconHidden() {
        String spName = getUserSpName();
        return !SpHelper.getBoolean("ICON", true, spName);
    }


    /**
     * Writes into the file for the given userId, which need not be the current user. isIconHidden
     * sees the value only when userId matches the id UserInfoHelper reports at read time. An empty
     * userId writes into the shared passport file.
     */
    public static void setIconHidden(boolean iconHide, String userId) {
        String spName = getSpNameForUser(userId);
        // Negated before storing, so the stored meaning stays "shown" and matches the true default
        // that every hidden-getter reads with.
        SpHelper.putBoolean("ICON", !iconHide, spName);
    }

    /**
     * Same inverted scheme as isIconHidden, on the NICK key of the current user's file.
     */
    public static boolean isNickHidden() {
        String spName = getUserSpName();
        return !SpHelper.getBoolean("NICK", true, spName);
    }


    /**
     * Pairs with isNickHidden; userId picks the file. For example, setNickHidden(true, "42")
     * stores false under NICK in the file named by the shared name followed by 42.
     */
    public static void setNickHidden(boolean nickHide, String userId) {
        String spName = getSpNameForUser(userId);
        SpHelper.putBoolean("NICK", !nickHide, spName);
    }

    /**
     * Delegates unchanged; the ForUser variant below does the per-user lookup.
     */
    public static boolean isGenderHidden() {
        return isGenderHiddenForUser();
    }

    public static boolean isGenderHiddenForUser() {
        String spName = getUserSpName();
        return !SpHelper.getBoolean("GENDER", true, spName);
    }


    /**
     * Same pattern for GENDER: stores the negation of genderHide in the file for userId.
     */
    public static void setGenderHidden(boolean genderHide, String userId) {
        String spName = getSpNameForUser(userId);
        SpHelper.putBoolean("GENDER", !genderHide, spName);
    }

    /**
     * Public entry point over the private lookup below; both read the current user's file.
     */
    public static boolean isBirthdayHidden() {
        return isBirthdayHiddenForUser();
    }

    private static boolean isBirthdayHiddenForUser() {
        String spName = getUserSpName();
        return !SpHelper.getBoolean("BIRTHDAY", true, spName);
    }


    public static void setBirthdayHidden(boolean birthdayHide, String userId) {
        String spName = getSpNameForUser(userId);
        SpHelper.putBoolean("BIRTHDAY", !birthdayHide, spName);
    }

    /**
     * PROVINCE and CITY follow the same inverted, per-user scheme on separate keys, so hiding one
     * does not hide the other.
     */
    public static boolean isProvinceHidden() {
        String spName = getUserSpName();
        return !SpHelper.getBoolean("PROVINCE", true, spName);
    }


    public static void setProvinceHidden(boolean provinceHide, String userId) {
        String spName = getSpNameForUser(userId);
        SpHelper.putBoolean("PROVINCE", !provinceHide, spName);
    }

    public static boolean isCityHidden() {
        String spName = getUserSpName();
        return !SpHelper.getBoolean("CITY", true, spName);
    }


    public static void setCityHidden(boolean cityHide, String userId) {
        String spName = getSpNameForUser(userId);
        SpHelper.putBoolean("CITY", !cityHide, spName);
    }

    /**
     * Delegates to isSelfIntroHiddenForUser; the SELF_INTRO key is separate from the keys the
     * update-limit setters write.
     */
    public static boolean isSelfIntroHidden() {
        return isSelfIntroHiddenForUser();
    }

    public static boolean isSelfIntroHiddenForUser() {
        String spName = getUserSpName();
        return !SpHelper.getBoolean("SELF_INTRO", true, spName);
    }


    /**
     * Stores the negation of selfIntroHide for userId; reading it back requires that user to be
     * current.
     */
    public static void setSelfIntroHidden(boolean selfIntroHide, String userId) {
        String spName = getSpNameForUser(userId);
        SpHelper.putBoolean("SELF_INTRO", !selfIntroHide, spName);
    }

    /**
     * Kept in the shared file, not per user; reads 0 when no limit has been stored.
     */
    public static int getUpgradeNickNameLimitDays() {
        return SpHelper.getInt("UPGRADE_NICK_NAME_LIMIT_DAYS", 0, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setUpgradeNickNameLimitDays(int upgradeNickNameLimitDays) {
        SpHelper.putInt("UPGRADE_NICK_NAME_LIMIT_DAYS", upgradeNickNameLimitDays, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Read from the current user's file with 0 as the default; unlike the day limit above, this
     * value is kept per user.
     */
    public static Long getUpgradeNickNameOldTimes(){
        String spName = getUserSpName();
        return SpHelper.getLong("UPGRADE_NICK_NAME_OLD_TIMES", 0, spName);
    }

    /**
     * The key is chosen from type: 1 stores the icon limit, 2 the sign limit, and every other
     * value (0, 3 or negative alike) falls through to the nickname key. The limit goes into the
     * shared passport file, not the per-user one.
     */
    public static void setUpdateTimesLimit(int updateTimesLimit, int type) {
        String key = "NICK_UPDATE_TIMES_LIMIT";
        if (type == 1) {//更新头像
            key = "ICON_UPDATE_TIMES_LIMIT";
        }
        else if (type == 2) {//更新签名
            key = "SIGN_UPDATE_TIMES_LIMIT";
        }
        SpHelper.putInt(key, updateTimesLimit, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Stores the flag that isOpenUserinfoGuide reads, in the shared passport file.
     */
    public static void setOpenUserinfoGuide(Context mContext, boolean show) {
        SpHelper.putBoolean("OPEN_USERINFO_GUIDE", show, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isOpenUserinfoGuide() {
        return SpHelper.getBoolean("OPEN_USERINFO_GUIDE", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setGuideEditUserinfoAfterRegister(Context mContext, boolean show) {
        SpHelper.putBoolean("GUIDE_EDIT_USERINFO_AFTER_REGISTER", show, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setGuideUserInfoLimitDays(int guideUserInfoLimitDays) {
        SpHelper.putInt("GUIDE_USER_INFO_LIMIT_DAYS", guideUserInfoLimitDays, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Unlike the other mobile-login reads, this one builds its default from the Context passed in.
     * Once setPassportMobileLoginData writes a value, the stored value replaces that default. The
     * value lives in default_sharePreference, not the passport file.
     */
    public static boolean isPassportMobileLoginData(Context mContext) {
        //默认值由当前应用包决定
        return SpHelper.getBoolean("PASSPORT_MOBILE_LOGIN__DATA", PackageUtils.isMainOrLiteApp(mContext), "default_sharePreference");
    }

    public static void setPassportMobileLoginData(boolean show) {
        SpHelper.putBoolean("PASSPORT_MOBILE_LOGIN__DATA", show, "default_sharePreference");
    }


    /**
     * The default comes from the SDK application context, and reads and writes use
     * default_sharePreference. The three carrier switches below have the same shape on their own
     * keys, so turning this one off leaves them unchanged.
     */
    public static boolean isPassportOpenMobileLogin() {
        //默认值由当前应用包决定
        return SpHelper.getBoolean("PASSPORT_OPEN_MOBILE_LOGIN", PackageUtils.isMainOrLiteApp(PassportSdk.getAppContext()), "default_sharePreference");
    }


    public static void setPassportOpenMobileLogin(boolean show) {
        SpHelper.putBoolean("PASSPORT_OPEN_MOBILE_LOGIN", show, "default_sharePreference");
    }

    public static boolean isPassportOpenMobileLoginCmcc() {
        //默认值由当前应用包决定
        return SpHelper.getBoolean("PASSPORT_OPEN_MOBILE_LOGIN_CMCC", PackageUtils.isMainOrLiteApp(PassportSdk.getAppContext()), "default_sharePreference");
    }

    public static void setPassportOpenMobileLoginCmcc(boolean show) {
        SpHelper.putBoolean("PASSPORT_OPEN_MOBILE_LOGIN_CMCC", show, "default_sharePreference");
    }


    public static boolean isPassportOpenMobileLoginCucc() {
        //默认值由当前应用包决定
        return SpHelper.getBoolean("PASSPORT_OPEN_MOBILE_LOGIN_CUCC", PackageUtils.isMainOrLiteApp(PassportSdk.getAppContext()), "default_sharePreference");
    }


    public static void setPassportOpenMobileLoginCucc(boolean show) {
        SpHelper.putBoolean("PASSPORT_OPEN_MOBILE_LOGIN_CUCC", show, "default_sharePreference");
    }

    public static boolean isPassportOpenMobileLoginCtcc() {
        //默认值由当前应用包决定
        return SpHelper.getBoolean("PASSPORT_OPEN_MOBILE_LOGIN_CTCC", PackageUtils.isMainOrLiteApp(PassportSdk.getAppContext()), "default_sharePreference");
    }


    public static void setPassportOpenMobileLoginCtcc(boolean show) {
        SpHelper.putBoolean("PASSPORT_OPEN_MOBILE_LOGIN_CTCC", show, "default_sharePreference");
    }


    /**
     * The carrier verify switches go to the passport file, while the carrier login switches above
     * go to default_sharePreference; the two sets are separate keys and are set independently.
     */
    public static void setCmccMobileVerify(boolean using) {
        SpHelper.putBoolean("PASSPORT_OPEN_CMCC_MOBILE_VERIFY", using, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The show count and show time are separate keys; setting one leaves the other unchanged, and
     * each reads 0 until written.
     */
    public static int getGuideMobileLoginShowNum() {
        return SpHelper.getInt("GUIDE_MOBILE_LOGIN_SHOW_NUM", 0, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setGuideMobileLoginShowNum(int guideMobileLoginShowNum) {
        int showNum = guideMobileLoginShowNum;
        SpHelper.putInt("GUIDE_MOBILE_LOGIN_SHOW_NUM", showNum, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static long getGuideMobileLoginShowTime() {
        return SpHelper.getLong("GUIDE_MOBILE_LOGIN_SHOW_TIME", 0, "com.iqiyi.passportsdk.SharedPreferences");
    }


    public static void setGuideMobileLoginShowTime(long guideMobileLoginShowTime) {
        long showTime = guideMobileLoginShowTime;
        SpHelper.putLong("GUIDE_MOBILE_LOGIN_SHOW_TIME", showTime, "com.iqiyi.passportsdk.SharedPreferences");
    }


    public static void setCtccMobileVerify(boolean using) {
        SpHelper.putBoolean("PASSPORT_OPEN_CTCC_MOBILE_VERIFY", using, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setCuccMobileVerify(boolean using) {
        SpHelper.putBoolean("PASSPORT_OPEN_CUCC_MOBILE_VERIFY", using, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Returns the empty string when no key has been stored.
     */
    public static String getMobileLoginKey() {
        return SpHelper.getString("mobile_login_key", "", "com.iqiyi.passportsdk.SharedPreferences");
    }


    public static void setMobileLoginKey(String mobileLoginKey) {
        SpHelper.putString("mobile_login_key", mobileLoginKey, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setVipLevelLightIconUrl(String vipLevelLightIconUrl) {
        SpHelper.putString("KEY_VIP_LEVEL_LIGHT_ICON_URL", vipLevelLightIconUrl, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setVipLevelDarkIconUrl(String vipLevelDarkIconUrl) {
        SpHelper.putString("KEY_VIP_LEVEL_DARK_ICON_URL", vipLevelDarkIconUrl, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Picks the dark or the light stored address from the current theme, and falls back to a
     * built-in address when that one is empty. Only the key for the current mode is read, so a
     * stored light address is not used in dark mode even when the dark one is empty.
     */
    public static String getVipLevelIconUrl() {
        Context context = PassportSdk.getAppContext();
        // The theme is checked on each call, so the result follows a system mode change without
        // anything being rewritten.
        boolean darkMode = PassportUtils.isDarkMode(context);
        if (darkMode) {
            String darkIconUrl = SpHelper.getString("KEY_VIP_LEVEL_DARK_ICON_URL", "", "com.iqiyi.passportsdk.SharedPreferences");
            return PassportUtils.isEmpty(darkIconUrl)?"http://images.example/common/lego/20201204/97a02bd4566c4064941f32e24c52d8e9.png":darkIconUrl;
        } else {
            String lightIconUrl = SpHelper.getString("KEY_VIP_LEVEL_LIGHT_ICON_URL", "", "com.iqiyi.passportsdk.SharedPreferences");
            return PassportUtils.isEmpty(lightIconUrl)?"http://images.example/common/lego/20201204/d00890c0d58f46c2b1bb6275978a388f.png":lightIconUrl;
        }
    }

    /**
     * Read as a string through SharedPreferencesFactory and the QyContext context, not SpHelper.
     * Only the exact text "1" counts as closed; the empty default, "0" and "true" all return
     * false.
     */
    public static boolean isCloseFidoDravaTec() {
        String closeDravaTecType = SharedPreferencesFactory.get(QyContext.getAppContext(), "close_fido_finger_login_type", "", "com.iqiyi.passportsdk.SharedPreferences");
        return TextUtils.equals(closeDravaTecType, "1");
    }

    /**
     * The opposite polarity to isCloseFidoDravaTec: the keystore is allowed unless the value is
     * exactly "1".
     */
    public static boolean isMiui14KeystoreAllowed() {
        // An unset key reads as the empty string, which is not "1", so the keystore is allowed
        // until "1" is stored.
        String closeMiui14KeystoreType = SharedPreferencesFactory.get(QyContext.getAppContext(), "close_miui_14_keystore_only", "", "com.iqiyi.passportsdk.SharedPreferences");
        return !TextUtils.equals(closeMiui14KeystoreType, "1");
    }

    /**
     * Writes FINGER_LOGIN_ENABLE, the key isDravaTecEnable reads. setDravaTecEnabled further down
     * writes the separate key PSDK_FINGER_LOGIN, so the two setters do not affect each other.
     */
    public static void setDravaTecEnable(Context mContext, boolean open) {
        SpHelper.putBoolean("FINGER_LOGIN_ENABLE", open, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * One of the three conditions that shouldShowYouthMode combines; false when never set.
     */
    public static boolean isYouthModelOpen() {
        return SpHelper.getBoolean("KEY_YOUTH_MODEL_IS_OPEN", false, "default_sharePreference");
    }

    /**
     * The account-protect, appeal, master-device, edit-password and edit-phone switches go to
     * default_sharePreference under OPEN_ keys. The similarly named setters near the end write
     * PSDK_ keys in the passport file, so the two groups are stored apart.
     */
    public static void setOpenAccountProtect(Context mContext, boolean open) {
        SpHelper.putBoolean("OPEN_ACCOUNT_PROTECT", open,"default_sharePreference");
    }

    public static void setOpenAppealSys(Context mContext, boolean open) {
        SpHelper.putBoolean("OPEN_APPEAL_SYS", open,"default_sharePreference");
    }

    public static void setOpenMasterDevice(Context mContext, boolean open) {
        SpHelper.putBoolean("OPEN_MASTER_DEVICE", open,"default_sharePreference");
    }

    public static void setOpenEditPwd(Context mContext, boolean open) {
        SpHelper.putBoolean("OPEN_EDIT_PWD", open,"default_sharePreference");
    }

    public static void setOpenEditPhone(Context mContext, boolean open) {
        SpHelper.putBoolean("OPEN_EDIT_PHONE", open,"default_sharePreference");
    }

    /**
     * Read from default_sharePreference, where the setter below writes it; 0 when unset.
     */
    public static int getPsdkIosSwitchDuration() {
        return SpHelper.getInt("PSDK_IOS_SWITCH_DURATION", 0, "default_sharePreference");
    }

    public static void setPsdkIosSwitchDuration(int psdkIosSwitchDuration) {
        SpHelper.putInt("PSDK_IOS_SWITCH_DURATION", psdkIosSwitchDuration,"default_sharePreference");
    }

    /**
     * The guide flag, its exit flag and the exit sign below are three separate booleans in the
     * passport file, each false until set.
     */
    public static boolean isGuideMobileLogin() {
        return SpHelper.getBoolean("GUIDE_MOBILE_LOGIN", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setGuideMobileLoginFlag(Context mContext, boolean show) {
        SpHelper.putBoolean("GUIDE_MOBILE_LOGIN", show, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isGuideMobileLoginExit() {
        return SpHelper.getBoolean("GUIDE_MOBILE_LOGIN_EXIT", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setGuideMobileLoginExit(Context mContext, boolean guideMobileLoginExit) {
        SpHelper.putBoolean("GUIDE_MOBILE_LOGIN_EXIT", guideMobileLoginExit, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static int getGuideMobileLoginCloseNum() {
        return SpHelper.getInt("GUIDE_MOBILE_LOGIN_CLOSE_NUM", 0, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isGuideMobileLoginExitSign() {
        return SpHelper.getBoolean("GUIDE_MOBILE_LOGIN_EXIT_SIGN", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setGuideMobileLoginExitSign(boolean guideMobileLoginExitSign) {
        SpHelper.putBoolean("GUIDE_MOBILE_LOGIN_EXIT_SIGN", guideMobileLoginExitSign, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setEditInfoDes(String css) {
        SpHelper.putString("KEY_EDITINFO_DES", css , "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The trace switch is read from default_sharePreference with false as the default.
     */
    public static boolean isPsdkTraceSwitch() {
        return SpHelper.getBoolean("psdk_trace_switch", false, "default_sharePreference");
    }

    /**
     * Writes psdk_account_manage; setAccountManageEnabled near the end writes PSDK_ACCOUNT_MANAGE,
     * a different key in the same file.
     */
    public static void setPsdkAccountManage(boolean accountManageSwitch) {
        SpHelper.putBoolean("psdk_account_manage", accountManageSwitch, "com.iqiyi.passportsdk.SharedPreferences");
    }
    public static boolean isPsdkLoginSign() {
        return SpHelper.getBoolean("KEY_PSDK_LOGIN_SIGN", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setPsdkLoginSign(boolean loginSign) {
        SpHelper.putBoolean("KEY_PSDK_LOGIN_SIGN", loginSign, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Stores the long exactly as passed; the getter returns 0 until the first write, and the same
     * holds for the last-update time below.
     */
    public static void setPsdkLastCheckAuthcookieTime(long lastCheckAuthcookieTime) {
        SpHelper.putLong("PSDK_LAST_CHECK_AUTHCOOKIE_TIME", lastCheckAuthcookieTime, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static long getPsdkLastCheckAuthcookieTime() {
        return SpHelper.getLong("PSDK_LAST_CHECK_AUTHCOOKIE_TIME", 0, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setPsdkLastUpdateTime(long lastUpdateTimeTime) {
        SpHelper.putLong("PSDK_LAST_UPDATE_TIME", lastUpdateTimeTime, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static long getPsdkLastUpdateTime() {
        return SpHelper.getLong("PSDK_LAST_UPDATE_TIME", 0, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Free-form text; getLastUserDeviceType returns the empty string when unset.
     */
    public static void setLastUserDeviceType(String type) {
        SpHelper.putString("KEY_LAST_USER_DEVICE_TYPE", type, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static String getLastUserDeviceType() {
        return SpHelper.getString("KEY_LAST_USER_DEVICE_TYPE", "" , "com.iqiyi.passportsdk.SharedPreferences");
    }


    public static String getWebViewUrlListWhite() {
        return SpHelper.getString("WEB_VIEW_URL_LIST_WHITE", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Empty input is ignored, so an existing list survives a value without one, and this method
     * cannot clear the list. setWhiteUrlList near the end writes WHITE_URL_LIST, a different key
     * from this one.
     */
    public static void setWebViewUrlListWhite(String webViewUrlListWhite) {
        if (StringUtils2.isEmpty(webViewUrlListWhite)) {
            return;
        }
        SpHelper.putString("WEB_VIEW_URL_LIST_WHITE", webViewUrlListWhite, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Read and written through SharedPreferencesFactory with the QyContext context, unlike the
     * SpHelper pairs around it; the getter and setter share that route and key.
     */
    public static String getLoginHiddenPhone() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_LOGIN_HIDDEN_PHONE", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setLoginHiddenPhone(String loginHiddenPhone) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_LOGIN_HIDDEN_PHONE", loginHiddenPhone, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Uses KEY_BIND_PHONE_TIPS; setBindPhoneTip near the end uses BIND_PHONE_TIP, a different key.
     */
    public static void setBindPhoneTips(String bindPhoneTips) {
        SpHelper.putString("KEY_BIND_PHONE_TIPS", bindPhoneTips, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setShowSecurityEnter(boolean show) {
        SpHelper.putBoolean("KEY_SHOW_SECURITY_ENTER", show, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setRecordSyncCookieResult(boolean record) {
        SpHelper.putBoolean("KEY_RECORD_SYNC_COOKIE_RESULT", record, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isRecordSyncCookieResult() {
        return SpHelper.getBoolean("KEY_RECORD_SYNC_COOKIE_RESULT", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setPsdkBaiduLoginType(String type) {
        SpHelper.putString("psdk_baidu_login_type", type, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Defaults to true, so autofill counts as closed until false is stored.
     */
    public static boolean isAutoFillClose() {
        return SpHelper.getBoolean("AUTO_FILL_CLOSE", true, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setAutoFillClose(boolean autoFillClose) {
        SpHelper.putBoolean("AUTO_FILL_CLOSE", autoFillClose, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setConfirmSaveInfoWhenLogout(String confirm) {
        SpHelper.putString("confirm_save_info_when_logout", confirm, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Input that StringUtils2.isEmpty accepts is dropped, so the previously saved uid is kept.
     */
    public static void setLogoutUidLastSave(String uid) {
        if (StringUtils2.isEmpty(uid)) {
            return;
        }
        SpHelper.putString("LOGOUT_UID_LAST_SAVE", uid, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setLatestLoginUserId(String userId) {
        SpHelper.putString("LATEST_LOGIN_USER_ID", userId, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The user id is fetched on each call, so after a logout or an account switch this names
     * another file. With no user id it falls back to the shared passport file.
     */
    public static String getUserSpName() {
        String userId = UserInfoHelper.getUserId();
        return getSpNameForUser(userId);
    }

    /**
     * Builds the per-user file name by appending the id to the shared file name with no separator;
     * for example, id "1001" gives the shared name followed by 1001. An empty id returns the
     * shared name itself, so per-user keys then land beside the global settings.
     */
    public static String getSpNameForUser(String userId) {
        if (PassportUtils.isEmpty(userId)) {
            return "com.iqiyi.passportsdk.SharedPreferences";
        }
        return "com.iqiyi.passportsdk.SharedPreferences" + userId;
    }

    /**
     * Uses the same type mapping as setUpdateTimesLimit: 1 gives the icon key, 2 the self-intro
     * key, and anything else the nickname key. The time goes to the current user's file instead of
     * the shared one.
     */
    public static void setUpdateNextTime(int type, long time) {
        String key = "NICK_UPDATE_NEXT_TIME";
        if (type == 1) {
            key = "ICON_UPDATE_NEXT_TIME";
        }
        else if (type == 2) {
            key = "SELG_INTRO_UPDATE_NEXT_TIME";
        }
        // Uses the current user rather than a passed id, so a call made with no user id stores
        // into the shared file.
        String userId = UserInfoHelper.getUserId();
        String spName = getSpNameForUser(userId);
        SpHelper.putLong(key, time, spName);
    }

    /**
     * Writes under the id from getFingerUserId: the current user when logged in, otherwise the
     * saved finger user. When that id is empty, the write goes to the shared file.
     */
    public static void setFingerAvailedWithUid(boolean fingerAvailedWithUid) {
        String userId = getFingerUserId();
        String spName = getSpNameForUser(userId);
        SpHelper.putBoolean("KEY_FINGER_IS_AVAILED_WITH_UID", fingerAvailedWithUid, spName);
    }

    public static void setFingerUserId(String fingerUserId) {
        SpHelper.putString("KEY_FINGER_USER_ID", fingerUserId, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setFingerPhoneNum(String fingerPhoneNum) {
        SpHelper.putString("KEY_FINGER_PHONE_NUM", fingerPhoneNum, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Returns false without reading when there is no finger user id. Otherwise the default is
     * true, so a user whose file has no entry counts as available; only an explicit false from
     * setFingerAvailedWithUid turns it off.
     */
    public static boolean isFingerAvailedWithUid() {
        String userId = getFingerUserId();
        if (PassportUtils.isEmpty(userId)) {
            return false;
        }
        return SpHelper.getBoolean("KEY_FINGER_IS_AVAILED_WITH_UID", true, getSpNameForUser(userId));
    }

    /**
     * Login state decides the source: the live user id while logged in, otherwise the id saved by
     * setFingerUserId, or empty when none was saved.
     */
    public static String getFingerUserId() {
        if (PassportSdk.isLoggedIn()) {
            return UserInfoHelper.getUserId();
        }
        return SpHelper.getString("KEY_FINGER_USER_ID", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setFingerGuidDuration(int fingerGuidDuration) {
        SpHelper.putInt("KEY_FINGER_GUID_DURATION", fingerGuidDuration, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Applies a floor of 30. A stored 0 or an unset value gives 30, a stored 10 gives 30, and a
     * stored 45 gives 45. Only the lower bound is fixed here, not the unit.
     */
    public static int getFingerIntervalTime() {
        return Math.max(SpHelper.getInt("KEY_CHECK_FINGER_INTERVAL_TIME", 0,"com.iqiyi.passportsdk.SharedPreferences"), 30);
    }

    public static void setCheckFingerIntervalTime(int checkFingerTime) {
        SpHelper.putInt("KEY_CHECK_FINGER_INTERVAL_TIME", checkFingerTime, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isFingerAlreadyRegistered() {
        return SpHelper.getBoolean("KEY_FINGER_ALREADY_REGISTER", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setNewRegUser(boolean newRegUser) {
        SpHelper.putBoolean("KEY_IS_NEW_REG_USER", newRegUser, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Pairs with setNewRegUser; reads false by default, so a user counts as not newly registered
     * until flagged.
     */
    public static boolean isNewRegUser() {
        return SpHelper.getBoolean("KEY_IS_NEW_REG_USER", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setCheckFingerEnabled(boolean enable) {
        SpHelper.putBoolean("check_finger_enabled", enable, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Stored as a long; getCheckFingerTime returns 0 until it is written.
     */
    public static void setCheckFingerTime(long time) {
        SpHelper.putLong("check_finger_time", time, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static long getCheckFingerTime() {
        return SpHelper.getLong("check_finger_time", 0, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Reads FINGER_LOGIN_ENABLE, which setDravaTecEnable writes; false when never set.
     */
    public static boolean isDravaTecEnable() {
        return SpHelper.getBoolean("FINGER_LOGIN_ENABLE", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setPassportGetConfigTime(long time) {
        SpHelper.putLong("passport_get_config_time", time, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static long getPassportGetConfigTime() {
        return SpHelper.getLong("passport_get_config_time", 0, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Keystore login and FIDO login are separate flags. Setting one does not clear the other, so
     * both can be true at once.
     */
    public static void setKeystoreLogin(boolean stlogin) {
        SpHelper.putBoolean("keystore_login", stlogin, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isKeystoreLogin() {
        return SpHelper.getBoolean("keystore_login", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setFidoLogin(boolean fidologin) {
        SpHelper.putBoolean("fido_login", fidologin, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isFidoLogin() {
        return SpHelper.getBoolean("fido_login", false, "com.iqiyi.passportsdk.SharedPreferences");
    }


    /**
     * This boolean is separate from the string key read by the last method of the class; setting
     * one does not change the other.
     */
    public static void setUseOwnFingerKeystore(boolean use) {
        SpHelper.putBoolean("SP_KEY_USE_IQIYI_FINGER_KEYSTORE", use, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isUseOwnFingerKeystore() {
        return SpHelper.getBoolean("SP_KEY_USE_IQIYI_FINGER_KEYSTORE", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setNewFingerDialogMaxApiLevel(int value) {
        SpHelper.putInt("SP_NEW_FINGER_DIALOG_MAX_API_LEVEL", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static String getDnsIp() {
        return SpHelper.getString("KEY_DNS_IP","", "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Parses a stored "type,expiry" pair and reports an active risk logout only when the type is 1
     * and the expiry is still in the future. For example, "1,2000" with the clock at 1000 gives
     * true, while "1,500" and "2,2000" both give false.
     */
    public static boolean isRiskLogoutActive() {
        String csv = SpHelper.getString("risk_logout_data_info", "", "com.iqiyi.passportsdk.SharedPreferences");
        if (PassportUtils.isEmpty(csv)) {
            return false;
        }
        // Any value that does not split into exactly two comma-separated parts, such as "1" or
        // "1,2,3", is treated as inactive.
        String[] parts = csv.split(",");
        if (parts.length != 2) {
            return false;
        }

        int banType = NumberUtils.parseInt(parts[0]);
        // The expiry is compared with System.currentTimeMillis below, so it is read as epoch
        // milliseconds.
        long banExpireTime = NumberUtils.parseLong(parts[1], 0);

        // Both conditions must hold; type 1 with an expiry already passed is treated as lapsed.
        if (banType == 1 && banExpireTime > System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    /**
     * Stores an empty string instead of removing the key, and isRiskLogoutActive treats empty as
     * inactive. The write goes through SharedPreferencesFactory, while the check reads through
     * SpHelper.
     */
    public static void clearRiskLogoutDataInfo() {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "risk_logout_data_info", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Writes SP_DEFAULT_LOGIN_SWITCH in default_sharePreference; setDefaultLogin near the end
     * writes PSDK_DEFAULT_LOGIN in the passport file.
     */
    public static void setDefaultLoginSwitch(Context context, int defaultLoginSwitch) {
        SpHelper.putInt("SP_DEFAULT_LOGIN_SWITCH", defaultLoginSwitch, "default_sharePreference");
    }

    public static boolean isYouthModelSwitch() {
        return SpHelper.getBoolean("SP_KEY_YOUTH_MODEL_SWITCH", false, "default_sharePreference");
    }

    /**
     * All three must hold: the account API must not disable youth mode, and both stored flags must
     * be true. Evaluation stops at the first false, so when the API disables youth mode neither
     * stored flag is read.
     */
    public static boolean shouldShowYouthMode() {
        return !PassportSdk.getAccountApi().isYouthModeDisabled() && isYouthModelSwitch() && isYouthModelOpen();
    }

    public static void setThirdLoginMsg(String thirdLoginMsg) {
        SpHelper.putString("KEY_THIRD_LOGIN_MSG", thirdLoginMsg, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setThirdPartyImportMsg(String thirdPartyImportMsg) {
        SpHelper.putString("KEY_THIRD_PARTY_IMPORT_MSG", thirdPartyImportMsg, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isFidoPaySwitch(){
        return SpHelper.getBoolean("KEY_FIDO_PAY_SWITCH",false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setFidoPaySwitch(boolean fidoPaySwitch) {
        SpHelper.putBoolean("KEY_FIDO_PAY_SWITCH", fidoPaySwitch, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setSpKeyMobileLoginQdec(Context context, boolean open) {
        SpHelper.putBoolean("SP_KEY_MOBILE_LOGIN_QDEC", open, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Maps tabType 1 and 2 to their stored strings; any other tab returns the empty string without
     * touching storage.
     */
    public static String getHasPackageKey(int tabType) {
        if (tabType == 1) {
            return SpHelper.getString("KEY_HAS_AUTHOR_PAKAGE", "", "com.iqiyi.passportsdk.SharedPreferences");
        }
        if (tabType == 2) {
            return SpHelper.getString("KEY_HAS_REQUEST_PAKAGE", "", "com.iqiyi.passportsdk.SharedPreferences");
        }
        return "";
    }

    /**
     * Writes SP_KEY_PASSPORT_RETRY in default_sharePreference, which isPassportRetry reads;
     * setRetryEnabled near the end writes a different key in the passport file.
     */
    public static void setPassportRetry(Context context, boolean retry) {
        SpHelper.putBoolean("SP_KEY_PASSPORT_RETRY", retry, "default_sharePreference");
    }

    /**
     * Defaults to true, so retry stays on until false is stored.
     */
    public static boolean isPassportRetry() {
        return SpHelper.getBoolean("SP_KEY_PASSPORT_RETRY", true, "default_sharePreference");
    }

    public static void setLastLoginIsVip(boolean vip) {
        SpHelper.putBoolean("LAST_LOGIN_IS_VIP", vip, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Same as setUpdateTimesLimit: type 0 nickname, 1 icon, 2 self intro.
     */
    public static void setUserInfoUpdateLimit(int updateTimesLimit, int type) {
        // Passes both arguments through unchanged, so setUpdateTimesLimit picks the key: 1 gives
        // the icon key, 2 the sign key, and anything else the nickname key.
        setUpdateTimesLimit(updateTimesLimit, type);
    }

    /**
     * Carrier 1 of the one-tap verification: China Mobile.
     */
    public static void setVerifyCarrierOneEnabled(boolean using) {
        // Forwards to the carrier verify setter, which writes the passport file rather than
        // default_sharePreference.
        setCmccMobileVerify(using);
    }

    /**
     * Carrier 2 of the one-tap verification: China Unicom.
     */
    public static void setVerifyCarrierTwoEnabled(boolean using) {
        setCuccMobileVerify(using);
    }

    /**
     * Carrier 3 of the one-tap verification: China Telecom.
     */
    public static void setVerifyCarrierThreeEnabled(boolean using) {
        setCtccMobileVerify(using);
    }

    /**
     * Same as setVipLevelLightIconUrl.
     */
    public static void setVipIconLight(String url) {
        setVipLevelLightIconUrl(url);
    }

    /**
     * Same as setVipLevelDarkIconUrl.
     */
    public static void setVipIconDark(String url) {
        setVipLevelDarkIconUrl(url);
    }

    /**
     * Same as setPassportOpenMobileLogin.
     */
    public static void setMobileLoginEnabled(boolean enabled) {
        // The forwarded write goes to default_sharePreference, the file isPassportOpenMobileLogin
        // reads.
        setPassportOpenMobileLogin(enabled);
    }

    /**
     * Same as setPassportMobileLoginData.
     */
    public static void setMobileDataLoginEnabled(boolean enabled) {
        setPassportMobileLoginData(enabled);
    }

    /**
     * One-tap login through carrier 1, China Mobile; same as setPassportOpenMobileLoginCmcc.
     */
    public static void setCarrierOneEnabled(boolean enabled) {
        // The forwarded carrier login setters store in default_sharePreference, apart from the
        // verify switches set above.
        setPassportOpenMobileLoginCmcc(enabled);
    }

    /**
     * One-tap login through carrier 2, China Unicom; same as setPassportOpenMobileLoginCucc.
     */
    public static void setCarrierTwoEnabled(boolean enabled) {
        setPassportOpenMobileLoginCucc(enabled);
    }

    /**
     * One-tap login through carrier 3, China Telecom; same as setPassportOpenMobileLoginCtcc.
     */
    public static void setCarrierThreeEnabled(boolean enabled) {
        setPassportOpenMobileLoginCtcc(enabled);
    }

    /**
     * Same as setGuideUserInfoLimitDays.
     */
    public static void setGuideUserInfoDayInterval(int days) {
        setGuideUserInfoLimitDays(days);
    }

    /**
     * Same as setUpgradeNickNameLimitDays.
     */
    public static void setUpgradeNicknameDayInterval(int days) {
        setUpgradeNickNameLimitDays(days);
    }

    /**
     * The tip shown when asking the user to bind a phone.
     */
    public static void setBindPhoneTip(String value) {
        SpHelper.putString("BIND_PHONE_TIP", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setMasterDeviceEnabled(Context context, boolean enabled) {
        // The PSDK_ switches from here on each write their own key in the passport file, separate
        // from the OPEN_ keys written into default_sharePreference earlier.
        SpHelper.putBoolean("PSDK_MASTER_DEVICE", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setDeviceAdminEnabled(Context context, boolean enabled) {
        SpHelper.putBoolean("PSDK_DEVICE_ADMIN", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setModifyPhoneEnabled(Context context, boolean enabled) {
        SpHelper.putBoolean("PSDK_MODIFY_PHONE", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setAppealSystemEnabled(Context context, boolean enabled) {
        SpHelper.putBoolean("PSDK_APPEAL_SYSTEM", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setModifyPasswordEnabled(Context context, boolean enabled) {
        SpHelper.putBoolean("PSDK_MODIFY_PASSWORD", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setRetryEnabled(Context context, boolean enabled) {
        SpHelper.putBoolean("PSDK_RETRY_SWITCH", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setHostDravaTecEnabled(boolean enabled) {
        SpHelper.putBoolean("PSDK_HOST_FINGER_LOGIN", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setPassportInfoGuideEnabled(Context context, boolean enabled) {
        SpHelper.putBoolean("PSDK_INFO_GUIDE", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setGuideLoginEnabled(Context context, boolean enabled) {
        SpHelper.putBoolean("PSDK_GUIDE_LOGIN", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setGuideLoginExitEnabled(Context context, boolean enabled) {
        SpHelper.putBoolean("PSDK_GUIDE_LOGIN_EXIT", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setDravaTecEnabled(Context context, boolean enabled) {
        // PSDK_FINGER_LOGIN is not the FINGER_LOGIN_ENABLE key that isDravaTecEnable reads.
        SpHelper.putBoolean("PSDK_FINGER_LOGIN", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setFingerPayEnabled(boolean enabled) {
        SpHelper.putBoolean("PSDK_FINGER_PAY", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setMobileLoginQdecEnabled(Context context, boolean enabled) {
        SpHelper.putBoolean("PSDK_MOBILE_LOGIN_QDEC", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setGuideEditUserInfoEnabled(Context context, boolean enabled) {
        SpHelper.putBoolean("PSDK_GUIDE_EDIT_USERINFO", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setH5DeleteAccountEnabled(boolean enabled) {
        SpHelper.putBoolean("PSDK_H5_DELETE_ACCOUNT", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setAutoFillEnabled(boolean enabled) {
        SpHelper.putBoolean("PSDK_AUTO_FILL", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setAccountManageEnabled(boolean enabled) {
        SpHelper.putBoolean("PSDK_ACCOUNT_MANAGE", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Server switch, as the passport config response sets it.
     */
    public static void setSecurityCenterEnabled(boolean enabled) {
        SpHelper.putBoolean("PSDK_SECURITY_CENTER", enabled, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The login way the login page opens with, as the server sets it.
     */
    public static void setDefaultLogin(Context context, int value) {
        // Writes PSDK_DEFAULT_LOGIN here; setDefaultLoginSwitch stores a separate int in
        // default_sharePreference.
        SpHelper.putInt("PSDK_DEFAULT_LOGIN", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Days between fingerprint login prompts.
     */
    public static void setFingerPrintDayInterval(int value) {
        SpHelper.putInt("FINGER_PRINT_DAY_INTERVAL", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Version of the fingerprint login API the server offers.
     */
    public static void setFingerApiVersion(int value) {
        SpHelper.putInt("FINGER_API_VERSION", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Interval between checks whether the device supports fingerprint login.
     */
    public static void setFingerSupportCheckInterval(int value) {
        SpHelper.putInt("FINGER_SUPPORT_CHECK_INTERVAL", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Whether user info is requested again when the app comes back to the front; -1 when unset.
     */
    public static void setBackToFrontRequestInfo(int value) {
        // Stores the value as given, -1 included, with no range check.
        SpHelper.putInt("BACK_TO_FRONT_REQUEST_INFO", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The third-party login entries, as the JSON text the server sends.
     */
    public static void setThirdLogin(String value) {
        SpHelper.putString("THIRD_LOGIN_INFO", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The third-party info switch text the server sends.
     */
    public static void setThirdPartyInfo(String value) {
        SpHelper.putString("THIRD_PARTY_INFO", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The China Mobile one-tap login config text.
     */
    public static void setCmccConfig(String value) {
        SpHelper.putString("CMCC_CONFIG", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The Baidu login type the server sets.
     */
    public static void setBaiduLoginType(String value) {
        SpHelper.putString("BAIDU_LOGIN_TYPE", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The message tip text the server sends.
     */
    public static void setMsgTip(String value) {
        SpHelper.putString("MSG_TIP", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The comma-separated list of URLs the passport web pages may open.
     */
    public static void setWhiteUrlList(String value) {
        // Writes even an empty value, so it can blank the list; setWebViewUrlListWhite skips empty
        // input and uses a different key.
        SpHelper.putString("WHITE_URL_LIST", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The comma-separated config list of the given number, "" when unset.
     */
    public static String getConfigList(int index) {
        // Builds the key from the number, so index 3 reads CONFIG_LIST_3 and -1 reads
        // CONFIG_LIST_-1.
        return SpHelper.getString("CONFIG_LIST_" + index, "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Whether finger login keeps its key in the app's own keystore entry rather than the FIDO
     * service. Only the exact string "1" turns it on; read like isCloseFidoDravaTec.
     */
    public static boolean isUseIqiyiFingerKeystore() {
        // Read through SharedPreferencesFactory with the QyContext context; the empty default is
        // not "1", so the result stays false until "1" is stored.
        String useKeystore = SharedPreferencesFactory.get(QyContext.getAppContext(), "use_iqiyi_finger_keystore", "", "com.iqiyi.passportsdk.SharedPreferences");
        return TextUtils.equals(useKeystore, "1");
    }
}

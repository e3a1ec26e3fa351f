/*
 * Stores the last login-way code and an intent-to-login value in shared preferences through
 * SpHelper. It also reports whether the stored login code is one of a fixed set of codes.
 * setLastLoginWay also resets a separate channel flag whenever the new code is anything but "56",
 * so writing that key any other way skips the reset.
 */
package app.account;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import com.iqiyi.psdk.base.db.SpHelper;

import passport.sdk.PassportSdk;

/**
 * 处理登录的相关类
 */
public class LoginWayStore {

    public static String getLastLoginWay() {
        return SpHelper.getString(
                "LAST_LOGIN_WAY", "", "default_sharePreference");
    }

    /**
     * 设置上次的登录方式
     *
     * @param loginWay 登录方式标识
     */
    public static void setLastLoginWay(String loginWay) {
        SpHelper.putString("LAST_LOGIN_WAY", loginWay,
                "default_sharePreference");
        // Any other code, including null, resets the channel flag, because equals on null is
        // false; storing "56" leaves the flag as it was.
        if (!"56".equals(loginWay)) {
            clearDouyinChannel();
        }
    }

    private static void clearDouyinChannel() {
        // Only a flag equal to 1 is changed, to -1. Values of 0, -1 or anything else are left
        // alone, and a missing key reads as 0, so it is untouched.
        if (SharedPreferencesFactory.get(
                PassportSdk.getAppContext(), "ug_download_douyin_channel", 0) ==
                1) {
            SharedPreferencesFactory.set(
                    PassportSdk.getAppContext(), "ug_download_douyin_channel", -1);
        }
    }

    /**
     * 设置意图登录标识
     */
    public static void setIntentToLogin(String value) {
        SpHelper.putString("PSDK_INTENT_TO_LOGIN", value, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 获取意图登录标识
     */
    public static String getIntentToLogin() {
        return SpHelper.getString("PSDK_INTENT_TO_LOGIN", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 上次登录方式是否属于指定的几种登录方式
     *
     * @return boolean
     */
    public static boolean isLastLoginSupported() {
        boolean supportAutoLogin = false;
        String lastLoginWay = getLastLoginWay();

        if (!PassportUtils.isEmpty(lastLoginWay)) {
            int loginWay = PassportUtils.getIntOrDefault(lastLoginWay, -1);

            // Eleven codes count as supported. For example, a stored "29" gives true. A stored
            // "7", or text that falls back to -1, gives false, and so does an empty stored value.
            if ((1 == loginWay)
                    || (4 == loginWay)
                    || (2 == loginWay)
                    || (29 == loginWay)
                    || (30 == loginWay)
                    || (5 == loginWay)
                    || (22 == loginWay)
                    || (28 == loginWay)
                    || (32 == loginWay)
                    || (3 == loginWay)
                    || (56 == loginWay)) {
                supportAutoLogin = true;
            }
        }

        return supportAutoLogin;
    }
}

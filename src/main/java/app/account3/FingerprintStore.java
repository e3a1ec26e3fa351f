/*
 * Stores fingerprint settings in shared preferences through SpHelper. The type and check code live
 * in per-user files, and the last-installed time lives in the shared SDK file. getFingerType reads
 * from the file named for getFingerUserId, which can be a saved user while logged out, whereas the
 * setters write to getUserSpName().
 */
package app.account3;

import app.account.PassportPrefs;

import com.iqiyi.psdk.base.db.SpHelper;

import passport.sdk.PassportSdk;
import passport.sdk.UserInfoHelper;

public class FingerprintStore extends PassportPrefs {

    // 登陆状态下获取用户指纹type
    public static int getFingerType() {
        // Returns 0 when no type has been stored for that user.
        return SpHelper.getInt("SP_KEY_USER_FINGER_TYPE", 0,
                PassportPrefs.getSpNameForUser(getFingerUserId()));
    }

    public static long getFingerLastInstalledTime() {
        // Returns 0L when never set.
        return SpHelper.getLong("PSDK_FINGER_LAST_INSTALLED_TIME", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setFingerLastInstalledTime(long time) {
        SpHelper.putLong("PSDK_FINGER_LAST_INSTALLED_TIME", time, "com.iqiyi.passportsdk.SharedPreferences");
    }


    public static void setFingerCheckCode(String fingerCheckCode) {
        SpHelper.putString("SP_KEY_USER_FINGER_CHECK_CODE", fingerCheckCode, getUserSpName());
    }

    public static void setFingerType(int type) {
        SpHelper.putInt("SP_KEY_USER_FINGER_TYPE", type, getUserSpName());
    }

    /**
     * 获取userid，优先取已登录用户，未登录时取本地保存的userid
     */
    public static String getFingerUserId() {
        // Logged in gives the current user's id; logged out gives the saved KEY_FINGER_USER_ID, or
        // "" when none was saved.
        if (PassportSdk.isLoggedIn()) {
            return UserInfoHelper.getCurrentUserId();
        } else {
            return SpHelper.getString("KEY_FINGER_USER_ID", "", "com.iqiyi.passportsdk.SharedPreferences");
        }
    }
}

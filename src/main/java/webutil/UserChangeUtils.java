package webutil;

import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Tells whether a user change event really changed who is signed in, so web pages reload only
 * then.
 */
public class UserChangeUtils {

    /**
     * True when the sign-in state differs, or both are signed in with different user ids. Two
     * null infos are the same user; one null and one signed in differ.
     */
    public static boolean isUserChanged(UserInfo oldInfo, UserInfo newInfo) {
        boolean oldLogin = isLogin(oldInfo);
        boolean newLogin = isLogin(newInfo);
        if (oldLogin != newLogin) {
            return true;
        }
        if (!newLogin) {
            return false;
        }
        return !TextUtils.equals(userId(oldInfo), userId(newInfo));
    }

    private static boolean isLogin(UserInfo info) {
        return info != null && info.getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    private static String userId(UserInfo info) {
        UserInfo.LoginResponse response = info == null ? null : info.getLoginResponse();
        return response == null ? null : response.getUserId();
    }
}

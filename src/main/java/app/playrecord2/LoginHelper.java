/*
 * Answers login and custom-service questions for the play-record code. The cookie and login state
 * come from the passport module. The custom-service flags come from shared preferences in the app
 * context.
 */
package app.playrecord2;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import app.elder.ElderModeChecker;
import org.velreren.basecard.common.utils.StringUtils2;

public class LoginHelper {

    /**
     * Returns either a non-empty cookie_qencry or "", never null. A missing user, a missing login
     * response or an empty cookie all fall through to the initial empty string.
     */
    public static String getLoginCookie() {
        String cookie_qencry = "";
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        if (userInfo != null
                && userInfo.getLoginResponse() != null
                && !StringUtils2.isEmpty(userInfo.getLoginResponse().cookie_qencry)) {
            cookie_qencry = userInfo.getLoginResponse().cookie_qencry;
        }
        return cookie_qencry;
    }

    public static boolean isPassportEnabled() {
        // The result is exactly the elder-mode check; no passport state is read here.
        return ElderModeChecker.isElderModeEnabled();
    }

    public static boolean isLoggedIn() {
        return ModuleApis.getPassportApi().isLogin();
    }

    /**
     * The signed-in user's id; "" when signed out.
     */
    public static String getUserId() {
        return passport.sdk.UserInfoHelper.getUserId();
    }

    public static boolean isCustomServiceSetting() {
        // True only when the stored string is exactly "1". An absent key yields the default "-1"
        // and so false.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_SETTING_CUSTOM_SERVICE", "-1")
                .equals("1");
    }

    public static boolean isCustomServiceEnabled() {
        // Both must hold: the string setting above and the boolean preference under key "1016",
        // which defaults to false. When the first is false, the second is never read.
        return isCustomServiceSetting() && SharedPreferencesFactory.get(QyContext.getAppContext(), "1016", false);
    }
}

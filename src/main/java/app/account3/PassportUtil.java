/*
 * Account helpers built on PassportUtils. They cover a root check that looks for an su binary in
 * fixed directories, an editor for the passport SDK's user info, a string fallback helper, and a
 * mapping from platform ids to short platform tags.
 */
package app.account3;

import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;

import java.io.File;

import app.account.PassportUtils;
import passport.sdk.PassportSdk;

public class PassportUtil extends PassportUtils {
    public PassportUtil() {
    }

    public static boolean isRooted() {
        boolean isRooted = false;
        String[] paths = new String[]{"/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/"};
        String[] candidates = paths;
        int count = paths.length;

        for(int index = 0; index < count; ++index) {
            String path = candidates[index];
            // Each directory already ends in a slash, so appending "su" gives paths such as
            // /system/xbin/su. The loop stops at the first one that exists.
            File file = new File(path + "su");
            if (file.exists()) {
                isRooted = true;
                break;
            }
        }

        return isRooted;
    }

    public static void updateUserProfile(String uname, String gender, String birthday, String province, String city, String self_intro) {
        // Only non-empty arguments overwrite fields of the login response, so passing null or ""
        // leaves that field as it was. The edited object is then handed to PassportSdk.logout.
        UserInfo userInfo = PassportSdk.getUserInfoCopy();
        if (!TextUtils.isEmpty(uname)) {
            userInfo.getLoginResponse().uname = uname;
        }

        if (!TextUtils.isEmpty(gender)) {
            userInfo.getLoginResponse().gender = gender;
        }

        if (!TextUtils.isEmpty(birthday)) {
            userInfo.getLoginResponse().birthday = birthday;
        }

        if (!TextUtils.isEmpty(province)) {
            userInfo.getLoginResponse().province = province;
        }

        if (!TextUtils.isEmpty(city)) {
            userInfo.getLoginResponse().city = city;
        }

        if (!TextUtils.isEmpty(self_intro)) {
            userInfo.getLoginResponse().self_intro = self_intro;
        }

        PassportSdk.logout(userInfo);
    }

    public static String stringOrDefault(Object object, String defaultValue) {
        // String.valueOf(null) yields "null", so a null object returns "null" rather than
        // defaultValue. Only an object whose text is empty gets the default.
        return TextUtils.isEmpty(String.valueOf(object)) ? defaultValue : String.valueOf(object);
    }

    public static String getPlatformName(int platformId) {
        String platformName = "";
        // Ids without a case, for example 3, leave the empty string. The last case needs no break
        // because nothing follows it.
        switch(platformId) {
            case 1:
                platformName = "pbaidu";
                break;
            case 2:
                platformName = "psina";
                break;
            case 4:
                platformName = "pqq";
                break;
            case 28:
                platformName = "pfacebook";
                break;
            case 29:
                platformName = "pwechat";
                break;
            case 32:
                platformName = "pgoogle";
                break;
            case 56:
                platformName = "pdouyin";
                break;
            case 63:
                platformName = "pidentity";
        }

        return platformName;
    }
}

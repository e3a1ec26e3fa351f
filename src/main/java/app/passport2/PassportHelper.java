/*
 * Static facade over the passport module for login state, user identity, profile fields and VIP
 * status. Most getters send PassportExBean.obtain with a numeric action code to the passport
 * module of the ModuleManager singleton and cast the returned Object to the expected type.
 * getUserType asks the host-process side instead, and getVipLevel goes through the v2
 * ModuleManager. Several methods are aliases that delegate to isLoggedIn, getUserUid or isVip.
 * initPassportModule registers the passport modules with both module managers.
 */
package app.passport2;

import android.content.Context;

import com.iqiyi.passportsdk.extra.PassportExtraModule;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import org.velreren.basecard.common.utils.StringUtils2;

import app.module.bridge.PassportModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.ModuleManager;

public class PassportHelper {
    /**
     * The cast unboxes the module's reply, so the module must return a non-null Boolean for this
     * code.
     */
    public static boolean isLoggedIn() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean
                        .obtain(100));
    }

    public static String getUserUid() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean
                        .obtain(103));
    }

    /**
     * Maps the login response's vip.g code to a tier label. For example "16" gives "student", "4"
     * gives "diamond" and "1" gives "gold"; any code not listed, such as "5", leaves the result
     * empty.
     */
    public static String getVipTypeName() {
        String vipTypeName = "";

        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean
                        .obtain(101));
        // Returns "" when there is no user info, no login response or no vip block, so this method
        // never returns null.
        if (userInfo == null || userInfo.getLoginResponse() == null
                || (userInfo.getLoginResponse().vip == null)) {

            return vipTypeName;
        }

        String vipType = userInfo.getLoginResponse().vip.g;
        // An empty or null code skips the switch, which would throw if it were given a null
        // string.
        if (!StringUtils2.isEmpty(vipType)) {
            switch (vipType) {
                case "4":
                case "20":
                case "21":
                case "23":
                case "25":
                case "27":
                case "29":
                case "31":
                case "33":
                case "35":
                case "37":
                case "39":
                case "41":
                case "43":
                    vipTypeName = "diamond";
                    break;
                case "16":
                    vipTypeName = "student";
                    break;
                case "1":
                case "6":
                case "19":
                case "22":
                case "24":
                case "26":
                case "28":
                case "30":
                case "32":
                case "34":
                case "36":
                case "38":
                case "40":
                case "42":
                case "44":
                    vipTypeName = "gold";
                    break;
            }
        }
        return vipTypeName;
    }

    /**
     * Whether a page may offer the login dialog on its own: only while nobody is signed in.
     */
    /**
     * Same as isLoggedIn.
     */
    public static boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * Same as getUserUid.
     */
    public static String getUserId() {
        return getUserUid();
    }

    /**
     * Same as getUserUid; the passport user id that feed requests send as "pu".
     */
    public static String getPassportUserId() {
        return getUserUid();
    }

    /**
     * Whether the user is a VIP, boxed for log text.
     */
    public static Boolean getVipState() {
        return isVip();
    }

    public static boolean canShowLoginDialog() {
        return !isLoggedIn();
    }

    public static boolean isVip() {
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean
                        .obtain(107));
    }

    public static UserInfo getUserInfo() {
        return (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean
                        .obtain(101));
    }

    public static String getUserName() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(104));
    }

    public static String getUserIcon() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(106));
    }

    public static String getUserEmail() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(119));
    }

    public static String getAuthCookie() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(102));
    }

    /**
     * Unlike the other getters, this one asks the host-process side of the passport module; the
     * int cast needs a non-null Integer reply.
     */
    public static int getUserType() {
        return (int) ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(
                PassportExBean.obtain(122));
    }

    /**
     * Falls back to "" when the v2 passport module is not registered or reports no level;
     * getVipLevel is called twice, once to test and once to return.
     */
    public static String getVipLevel() {
        IPassportApiV2 api = org.velreren.video.module.v2.ModuleManager.getModule("passport", IPassportApiV2.class);
        if (api != null) {
            if (api.getVipLevel() != null) {
                return api.getVipLevel();
            }
        }

        return "";
    }



    /**
     * Registers the passport module with the v2 module center and the older ModuleManager, then
     * initializes the v2 manager for this app's process.
     */
    public static void  initPassportModule(Context context){
        // One-element process list naming the app's package, which is also the default main
        // process name; Arrays.asList keeps the list backed by this array.
        String[] processArr = new String[1];

        processArr[0] = context.getPackageName();
        List<String> plist = Arrays.asList(processArr);

        org.velreren.video.module.v2.internal.ModuleCenter.getInstance().initModuleProcessMap("passport", plist);
        // The v2 registration happens only in the process whose name is in that list, so other
        // processes skip it, while the older registry below is filled in every process.
        if (plist.contains(org.velreren.video.module.v2.ModuleManager.getCurrentProcessName()))
            org.velreren.video.module.v2.ModuleManager.registerModule("passport", PassportModule.getInstance());

        ModuleManager.getInstance().registerModule("passport", PassportModule.getInstance());
        // PassportModuleV2 forwards its extra account calls to this module by name.
        ModuleManager.getInstance().registerModule("passport_extra", PassportExtraModule.getInstance());

        // Initialization comes last, once the process map and both registries hold the module.
        org.velreren.video.module.v2.ModuleManager.init(context, processArr[0]);

    }


}

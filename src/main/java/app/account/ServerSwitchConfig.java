/*
 * Takes a server JSON config object and copies its switches into local preferences through
 * PassportPrefs and SpHelper. applyConfig is the only public entry point: it runs applySwitches,
 * then the auth whitelist, the auth app list and the third-login entry, then applyExtraSettings.
 * Nested values arrive as JSON strings that helper methods parse; a parse failure is logged
 * through ErrorLogger and skips only that setting, leaving its earlier stored value. Some keys are
 * written on every call and fall back to defaults when absent, while others are written only when
 * present, so a missing key can either reset or preserve a stored value.
 */
package app.account;

import app.logging.Logger2;
import android.content.Context;

import app.login.ThirdLoginManager;
import com.iqiyi.psdk.base.db.SpHelper;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account3.JsonUtil;

/**
 * 开关配置工具
 *
 */
public class ServerSwitchConfig {

    /**
     * Returns without writing anything when the object is null or has no keys, so an empty
     * response never resets stored switches. With a null context, applySwitches and the three list
     * helpers return early, but applyExtraSettings takes no context and still stores its values.
     */
    public static void applyConfig(Context context, JSONObject objData) {
        if (objData == null || objData.length() == 0) {
            return;
        }
        // applySwitches runs first and itself calls the carrier, security-center, theme and
        // user-info helpers, so all plain switches are stored before the auth lists and
        // third-login entries are handled.
        applySwitches(context, objData);
        applyAuthWhiteList(context, JsonUtil.optString(objData, "auth_white_list"));
        applyAuthAppList(context, JsonUtil.optString(objData, "auth_login_app_list"));
        applyThirdLoginEntry(context, JsonUtil.optString(objData, "third_login_entry"));
        applyExtraSettings(objData);
    }

    /**
     * The value must be a JSON array in string form. An empty value returns early and malformed
     * text is logged; in both cases the stored app list stays unchanged.
     */
    private static void applyAuthAppList(Context context, String authAppList) {
        if (context == null || PassportUtils.isEmpty(authAppList)) {
            return;
        }
        Logger2.log("PBSwitchUtil--->", "Auth app list is : " + authAppList);

        try {
            JSONArray jsonArray = new JSONArray(authAppList);
            AuthListStore.setAuthAppList(jsonArray);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Expects a JSON object string and forwards only its "thirdlogin" member to ThirdLoginManager;
     * any other members are ignored, and malformed text is logged without calling it.
     */
    private static void applyThirdLoginEntry(Context context, String thirdLoginInfo) {
        if (context == null || PassportUtils.isEmpty(thirdLoginInfo)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(thirdLoginInfo);
            ThirdLoginManager.setThirdLoginEntries(JsonUtil.optJsonValue(jsonObject, "thirdlogin"));
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * Flags are cleared first so that a carrier missing from the new comma-separated list ends up
     * disabled, and an empty list disables all three. Entries must equal "1", "2" or "3" exactly,
     * with no trimming: "1,3" enables carriers one and three, while "1, 2" enables only one,
     * because " 2" reaches the default branch. Duplicate entries just set the same flag again.
     */
    private static void applyVerifyCarrier(String verifyCarriers) {
        resetCarrierFlags();
        if (PassportUtils.isEmpty(verifyCarriers)) {
            return;
        }

        String[] carrierArray = verifyCarriers.split(",");

        for (String carrierItem : carrierArray) {
            switch (carrierItem) {
                case "1":
                    PassportPrefs.setVerifyCarrierOneEnabled(true);
                break;
                case "2":
                    PassportPrefs.setVerifyCarrierTwoEnabled(true);
                break;
                case "3":
                    PassportPrefs.setVerifyCarrierThreeEnabled(true);
                break;
                default:
            }
        }
    }

    private static void resetCarrierFlags() {
        PassportPrefs.setVerifyCarrierOneEnabled(false);
        PassportPrefs.setVerifyCarrierTwoEnabled(false);
        PassportPrefs.setVerifyCarrierThreeEnabled(false);
    }

    /**
     * Both icons are written from one parsed object. If theme is not JSON object text, including
     * an empty string, the constructor throws, the error is logged and neither icon is changed.
     */
    private static void applyThemeConfig(String theme) {
        try {
            JSONObject jsonObject = new JSONObject(theme);
            String lightTheme = JsonUtil.optString(jsonObject, "light");
            String darkTheme = JsonUtil.optString(jsonObject, "dark");
            PassportPrefs.setVipIconLight(lightTheme);
            PassportPrefs.setVipIconDark(darkTheme);

        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }


    private static void applySwitches(Context context, JSONObject objData) {
        if (context == null || objData == null) {
            return;
        }

        // optInt and optString return 0 and an empty string for absent keys, so a missing switch
        // in this block is stored as disabled rather than keeping its old value.
        int mobileCarriers = objData.optInt("mobile_carrier");
        String mobileBtnSwitch = objData.optString("mobile_login");
        int mobileNumLogin = objData.optInt("mobile_data");
        applyVerifyCarrier(objData.optString("moible_verify_carrrier"));

        PassportPrefs.setMobileLoginEnabled("1".equals(mobileBtnSwitch));
        // mobile_carrier packs three carrier flags into one code. The values 1, 2 and 3 each
        // enable a single carrier; 4 enables one and three, 5 enables one and two, 6 enables two
        // and three, and 7 enables all three. 0 or any other value disables all three. For
        // example, 6 matches only the second and third checks.
        PassportPrefs.setCarrierOneEnabled(
                mobileCarriers == 1 ||
                        mobileCarriers == 4 ||
                        mobileCarriers == 5 ||
                        mobileCarriers == 7);
        PassportPrefs.setCarrierTwoEnabled(mobileCarriers == 2 ||
                mobileCarriers == 5 ||
                mobileCarriers == 6 ||
                mobileCarriers == 7);
        PassportPrefs.setCarrierThreeEnabled(mobileCarriers == 3 ||
                mobileCarriers == 4 ||
                mobileCarriers == 6 ||
                mobileCarriers == 7);
        PassportPrefs.setMobileDataLoginEnabled(mobileNumLogin == 1);
        PassportPrefs.setBindPhoneTip(objData.optString("bind_phone_tip"));

        String retrySwitch = objData.optString("retry_switch");
        String masterDev = objData.optString("master_dev");
        String appealSys = objData.optString("appeal_sys");
        String modPwd = objData.optString("mod_pwd");
        String modPhoneNum = objData.optString("mod_phone_num");
        String devAdmin = objData.optString("dev_admin");
        // Settings that take a context are written through it and the rest without one; in both
        // cases a flag is true only for the exact string "1".
        PassportPrefs.setMasterDeviceEnabled(context, "1".equals(masterDev));
        PassportPrefs.setDeviceAdminEnabled(context, "1".equals(devAdmin));
        PassportPrefs.setModifyPhoneEnabled(context, "1".equals(modPhoneNum));
        PassportPrefs.setAppealSystemEnabled(context, "1".equals(appealSys));
        PassportPrefs.setModifyPasswordEnabled(context, "1".equals(modPwd));
        PassportPrefs.setRetryEnabled(context, "1".equals(retrySwitch));
        String passportInfoGuide = objData.optString("passport_info_guide");
        String guideLoginExit = objData.optString("guide_login_exit");
        String guideLogin = objData.optString("guide_login");
        String guideEditUserInfo = objData.optString("guide_edit_userInfo");
        int defaultLogin = objData.optInt("default_login");
        String dravaTecEnable = objData.optString("finger_login_enable");
        String fingerPayEnable = objData.optString("finger_pay_enable");
        String mobileLoginQdec = objData.optString("mobile_login_qdec");
        String h5DeleteAccountEnable = objData.optString("h5_delete_account_enable");

        PassportPrefs.setHostDravaTecEnabled("1".equals(objData.optString("iqiyi_finger_login")));
        PassportPrefs.setPassportInfoGuideEnabled(context, "1".equals(passportInfoGuide));
        PassportPrefs.setGuideLoginEnabled(context, "1".equals(guideLogin));
        PassportPrefs.setGuideLoginExitEnabled(context, "1".equals(guideLoginExit));
        PassportPrefs.setDefaultLogin(context, defaultLogin);
        PassportPrefs.setDravaTecEnabled(context, "1".equals(dravaTecEnable));
        PassportPrefs.setFingerPayEnabled("1".equals(fingerPayEnable));
        PassportPrefs.setMobileLoginQdecEnabled(context, "1".equals(mobileLoginQdec));
        PassportPrefs.setGuideEditUserInfoEnabled(context, "1".equals(guideEditUserInfo));
        PassportPrefs.setH5DeleteAccountEnabled("1".equals(h5DeleteAccountEnable));
        PassportPrefs.setFingerPrintDayInterval(JsonUtil.optInt(objData, "finger_print_day_interval"));

        PassportPrefs.setFingerApiVersion(JsonUtil.optInt(objData, "finger_api_version"));

        String secCenterEntry = JsonUtil.optString(objData, "secCenterEntry");
        // The nested objects here are passed to helpers as raw strings and parsed there. A
        // malformed one is logged without stopping the remaining switches in this method.
        applySecCenterEntry(secCenterEntry);

        String thirdLoginInfo = JsonUtil.optString(objData, "third_login");
        // third_login is stored as raw text. It is separate from the third_login_entry object that
        // applyConfig hands to ThirdLoginManager.
        PassportPrefs.setThirdLogin(thirdLoginInfo);

        String thirdPartyInfo = JsonUtil.optString(objData, "get_third_party_info");
        PassportPrefs.setThirdPartyInfo(thirdPartyInfo);

        PassportPrefs.setFingerSupportCheckInterval(JsonUtil.optInt(objData, "finger_support_check_interval"));

        String theme = JsonUtil.optString(objData, "vip_icon");
        applyThemeConfig(theme);

        String userInfoLimit = JsonUtil.optString(objData, "userinfo_update_limit");
        applyUserInfoLimit(userInfoLimit);

        PassportPrefs.setGuideUserInfoDayInterval(JsonUtil.optInt(objData, "guide_userinfo_day_interval"));
        PassportPrefs.setUpgradeNicknameDayInterval(JsonUtil.optInt(objData, "upgrade_nickname_day_interval"));

        // Auto fill stays enabled unless auto_fill_close is exactly "0". A missing key yields an
        // empty string from optString and therefore also leaves auto fill enabled.
        PassportPrefs.setAutoFillEnabled(!"0".equals(objData.optString("auto_fill_close")));

        PassportPrefs.setConfirmSaveInfoWhenLogout(JsonUtil.optStringOrDefault(objData, "confirm_save_info_when_logout", "0"));

        //sim卡初始化广播接收
        SpHelper.putBoolean("open_mobile_sim_init_receive", JsonUtil.optInt(objData, "open_mobile_sim_init_receive") == 1, "com.iqiyi.passportsdk.SharedPreferences");

        //回到前台请求信息，仅保存非负值
        int backToServerState = JsonUtil.optIntOrDefault(objData, "back_to_front_request_info", -1);
        // Because -1 is passed as the fallback, an absent key writes nothing here and the
        // previously stored value survives.
        if (backToServerState >= 0) {
            PassportPrefs.setBackToFrontRequestInfo(backToServerState);
        }
        //错误码反馈弹窗开关
        SpHelper.putBoolean("qiyi_show_error_dialog_feedback", JsonUtil.optInt(objData, "showFeedback") == 1, "com.iqiyi.passportsdk.SharedPreferences");

        //取消反馈弹窗开关
        String openCancelFeedbackDialog = JsonUtil.optStringOrDefault(objData, "open_cancel_feedback_dialog", "0");
        // Only "1" is ever written under this key. Any other value leaves the key as it was, so
        // this method never turns the dialog back off.
        if ("1".equals(openCancelFeedbackDialog)) {
            SpHelper.putString("open_cancel_feedback_dialog", "1", "com.iqiyi.passportsdk.SharedPreferences");
        }

        //登录后承接来源
        String underTakeSrc = JsonUtil.optStringOrDefault(objData, "under_take_after_login_src", "");
        // This block and the three below write only non-empty values, so a blank or missing key
        // keeps whatever was stored before instead of clearing it.
        if (!PassportUtils.isEmpty(underTakeSrc)) {
            SpHelper.putString("under_take_after_login_src", underTakeSrc, "com.iqiyi.passportsdk.SharedPreferences");
        }

        //默认登录顺序流
        String defaultLoginOrderFlow = JsonUtil.optStringOrDefault(objData, "default_login_order", "");
        if (!PassportUtils.isEmpty(defaultLoginOrderFlow)) {
            SpHelper.putString("default_login_order", defaultLoginOrderFlow, "com.iqiyi.passportsdk.SharedPreferences");
        }

        //换绑手机号码操作限制弹窗
        String changePhoneLimitInfo = JsonUtil.optStringOrDefault(objData, "change_phone_number_limit_info", "");
        if (!PassportUtils.isEmpty(changePhoneLimitInfo)) {
            SpHelper.putString("change_phone_number_limit_info", changePhoneLimitInfo, "com.iqiyi.passportsdk.SharedPreferences");
        }

        //端上二次短验弹窗不再提醒开关
        String doNotSecondVerifyDialogGuideSrc = JsonUtil.optStringOrDefault(objData, "do_not_second_verify_dialog_guide_src", "");
        if (!PassportUtils.isEmpty(doNotSecondVerifyDialogGuideSrc)) {
            SpHelper.putString("do_not_second_verify_dialog_guide_src", doNotSecondVerifyDialogGuideSrc, "com.iqiyi.passportsdk.SharedPreferences");
        }

    }

    /**
     * Unlike the guarded blocks in applySwitches, every key here is written on each call. An
     * absent key therefore overwrites the stored value with whatever the lookup returns, such as
     * the "0" or empty fallbacks passed below.
     */
    private static void applyExtraSettings(JSONObject objData) {
        String cmccConfig = JsonUtil.optString(objData, "CmccConfig");
        PassportPrefs.setCmccConfig(cmccConfig);

        String baiduLoginType = JsonUtil.optString(objData, "baiduLoginType");
        PassportPrefs.setBaiduLoginType(baiduLoginType);

        int accountManage = JsonUtil.optInt(objData, "AccountManage");
        // Only the exact value 1 enables account management; any other number disables it.
        PassportPrefs.setAccountManageEnabled(accountManage == 1);

        String fallbackIp = JsonUtil.optString(objData, "fallback_ip");
        // The value is stored under KEY_DNS_IP, a key name different from the fallback_ip field it
        // is read from.
        SpHelper.putString("KEY_DNS_IP", fallbackIp, "com.iqiyi.passportsdk.SharedPreferences");

        String msgTip = JsonUtil.optString(objData, "msg_tip");
        PassportPrefs.setMsgTip(msgTip);

        String whiteurllists = JsonUtil.optString(objData, "white_url_list_s");
        PassportPrefs.setWhiteUrlList(whiteurllists);

        int noVerifyLogin = JsonUtil.optInt(objData, "no_verify_login");
        // no_verify_login is kept as an int, while most of the other flags in this method are
        // stored as strings.
        SpHelper.putInt("no_verify_login", noVerifyLogin, "com.iqiyi.passportsdk.SharedPreferences");

        String enableTaodou = JsonUtil.optStringOrDefault(objData, "enable_taodou", "0");
        SpHelper.putString("enable_taodou", enableTaodou, "com.iqiyi.passportsdk.SharedPreferences");

        // 关闭短信收不到
        String closeMsgNotReceive = JsonUtil.optStringOrDefault(objData, "close_sms_not_receive_feedback", "0");
        SpHelper.putString("close_sms_not_receive_feedback", closeMsgNotReceive, "com.iqiyi.passportsdk.SharedPreferences");

        // 是否使用全量图片格式内容
        String useAllImageTypeConent = JsonUtil.optStringOrDefault(objData, "use_all_image_type_content", "0");
        SpHelper.putString("use_all_image_type_content", useAllImageTypeConent, "com.iqiyi.passportsdk.SharedPreferences");

        String enableSmsToken = JsonUtil.optStringOrDefault(objData, "enable_android_sms_token", "0");
        SpHelper.putString("enable_android_sms_token", enableSmsToken, "com.iqiyi.passportsdk.SharedPreferences");

        int removeUsernameFromSlideVerifyCenterParams = JsonUtil.optIntOrDefault(objData,
                "remove_slide_verify_center_username_params", 0);
        SpHelper.putInt("remove_slide_verify_center_username_params", removeUsernameFromSlideVerifyCenterParams, "com.iqiyi.passportsdk.SharedPreferences");

        //使用新版账号管理界面
        String isUseNewPage = JsonUtil.optStringOrDefault(objData, "use_new_manage_page", "");
        // These codes are stored as raw strings with an empty fallback, so how they are
        // interpreted is left to the code that reads these keys.
        SpHelper.putString("use_new_manage_page", isUseNewPage, "com.iqiyi.passportsdk.SharedPreferences");

        //二次check检测使用rsa加密开关
        String rsa = JsonUtil.optStringOrDefault(objData, "pas_check_account_use_rsa", "");
        SpHelper.putString("pas_check_account_use_rsa", rsa, "com.iqiyi.passportsdk.SharedPreferences");

        String otherAppUseH5OnlinePageABCode = JsonUtil.optStringOrDefault(objData, "other_app_use_h5_online_page", "");
        SpHelper.putString("other_app_use_h5_online_page", otherAppUseH5OnlinePageABCode, "com.iqiyi.passportsdk.SharedPreferences");

        String removeOtherAppAgentTypeABCode = JsonUtil.optStringOrDefault(objData, "psdk_remove_other_app_agent_type", "");
        SpHelper.putString("psdk_remove_other_app_agent_type", removeOtherAppAgentTypeABCode, "com.iqiyi.passportsdk.SharedPreferences");


        //设备检测限次
        String deviceCheckLimitTimesABCode = JsonUtil.optStringOrDefault(objData, "psdk_device_check_limit_times", "");
        SpHelper.putString("psdk_device_check_limit_times", deviceCheckLimitTimesABCode, "com.iqiyi.passportsdk.SharedPreferences");

        // 三方二次验证变更弹窗开关
        String openMobileLoginThirdPartyVerifySaveDialog = JsonUtil.optStringOrDefault(objData, "open_verify_third_change_dialog", "");
        SpHelper.putString("open_verify_third_change_dialog", openMobileLoginThirdPartyVerifySaveDialog, "com.iqiyi.passportsdk.SharedPreferences");

        String loginVerifyCustomStyle = JsonUtil.optStringOrDefault(objData, "login_verify_qty", "");
        SpHelper.putString("login_verify_qty", loginVerifyCustomStyle, "com.iqiyi.passportsdk.SharedPreferences");

        //关闭新版联通预取号方式
        String closeSecCuccPreVerify = JsonUtil.optStringOrDefault(objData, "close_sec_cucc_pre_verify", "");
        SpHelper.putString("close_sec_cucc_pre_verify", closeSecCuccPreVerify, "com.iqiyi.passportsdk.SharedPreferences");

        // 关闭FIDO指纹登录方式
        String closeFidoDravaTecType = JsonUtil.optStringOrDefault(objData, "close_fido_finger_login_type", "");
        SpHelper.putString("close_fido_finger_login_type", closeFidoDravaTecType, "com.iqiyi.passportsdk.SharedPreferences");

        // 关闭miui14以上，只能使用keystore模式开关
        String closeMiuiKeystoreOnlyType = JsonUtil.optStringOrDefault(objData, "close_miui_14_keystore_only", "");
        SpHelper.putString("close_miui_14_keystore_only", closeMiuiKeystoreOnlyType, "com.iqiyi.passportsdk.SharedPreferences");

        // 关闭APP启动本机号开关
        String closeAppStartLocalNumber = JsonUtil.optStringOrDefault(objData, "close_app_start_local_number", "");
        SpHelper.putString("close_app_start_local_number", closeAppStartLocalNumber, "com.iqiyi.passportsdk.SharedPreferences");

        // 重试是否启用多域名开关
        String enableRetryHost = JsonUtil.optStringOrDefault(objData, "enable_retry_host", "");
        SpHelper.putString("enable_retry_host", enableRetryHost, "com.iqiyi.passportsdk.SharedPreferences");
        // 重试业务码
        String retryBizCode = JsonUtil.optStringOrDefault(objData, "retry_biz_code", "");
        SpHelper.putString("retry_biz_code", retryBizCode, "com.iqiyi.passportsdk.SharedPreferences");

        String closeappcuccref = JsonUtil.optStringOrDefault(objData, "close_app_cucc_online_save_direct", "");
        SpHelper.putString("close_app_cucc_online_save_direct", closeappcuccref, "com.iqiyi.passportsdk.SharedPreferences");

        String closeKeystoreRegisterCompat = JsonUtil.optStringOrDefault(objData, "close_charge_fit_keystore_register", "");
        SpHelper.putString("close_charge_fit_keystore_register", closeKeystoreRegisterCompat, "com.iqiyi.passportsdk.SharedPreferences");

        // 关闭 cmcc pre token
        String cmccPreToken = JsonUtil.optStringOrDefault(objData, "psdk_close_cmcc_pre_token", "");
        SpHelper.putString("psdk_close_cmcc_pre_token", cmccPreToken, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Each limit falls back to its own default when its key is missing: 2 for nickname, and 3 each
     * for icon and self-intro. The three limits are stored in slots 0, 1 and 2 in that order, so
     * {"ICON":5} stores 2, 5 and 3. An empty string skips parsing and keeps the stored limits.
     */
    private static void applyUserInfoLimit(String userInfoLimit) {
        if (PassportUtils.isEmpty(userInfoLimit)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(userInfoLimit);
            int nicknameLimit = JsonUtil.optIntOrDefault(jsonObject, "NICKNAME", 2);
            int iconLimit = JsonUtil.optIntOrDefault(jsonObject, "ICON", 3);
            int selfintroLimit = JsonUtil.optIntOrDefault(jsonObject, "SELF_INTRO", 3);
            PassportPrefs.setUserInfoUpdateLimit(nicknameLimit, 0);
            PassportPrefs.setUserInfoUpdateLimit(iconLimit, 1);
            PassportPrefs.setUserInfoUpdateLimit(selfintroLimit, 2);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Only the "switch" member is read. Exactly "1" enables the security center and any other
     * value disables it, while an empty or unparsable entry changes nothing.
     */
    private static void applySecCenterEntry(String entryInfo) {
        if (PassportUtils.isEmpty(entryInfo)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(entryInfo);
            String securityCenterSwitch = JsonUtil.optString(jsonObject, "switch");
            PassportPrefs.setSecurityCenterEnabled("1".equals(securityCenterSwitch));
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * The context is needed both for the null guard and for the package check below. Malformed
     * array text is logged and leaves the stored whitelist in place.
     */
    private static void applyAuthWhiteList(Context context, String authWhiteList) {
        if (context == null || PassportUtils.isEmpty(authWhiteList)) {
            return;
        }
        // The whitelist is stored only when PackageUtils.isQiyiApp is true. In other packages the
        // previously stored list stays in place.
        if (!PackageUtils.isQiyiApp(context)) {
            Logger2.log("PBSwitchUtil--->", "current package is not examplevideo ,so return");
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(authWhiteList);
            AuthListStore.setAuthWhiteList(jsonArray);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}

/*
 * Declares passport HTTP calls as annotated interface methods with no bodies. @ApiUrl fixes each
 * endpoint, @Param gives the field name sent for each argument, and @RequestLevel (plus @Flag on
 * two calls) carries per-call settings. Each method returns an HttpRequestConfig typed by the
 * expected response: mostly raw JSONObject, while getAreaCode and info declare model types. Field
 * names sent come from the @Param strings, not the Java names, and these differ in places; for
 * example, smsLoginOrRegister sends verifyToken as hiddenPhone and iqiyiid as uid_enc.
 */
package com.iqiyi.psdk.base.iface;

import androidx.annotation.Keep;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.model.UserInfo;

import app.callback.HttpRequestConfig;

import httpapi.RequestLevel;
import httpapi.ApiUrl;
import httpapi.Param;
import httpapi.Flag;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Keep
public interface BaseHttpApi {
    /**
     * All four values are Strings sent under the names shown. o_qyid and iqid are separate fields.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/renew_authcookie.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> renewAuthcookie(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo, @Param("o_qyid") String o_qyid, @Param("iqid") String iqid);

    /**
     * Sends the current authcookie together with tauthcookie in one request.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/upgrade_authcookie.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> upgradeAuthcookie(@Param("authcookie") String authcookie, @Param("tauthcookie") String tauthcookie);

    /**
     * status is an int, while target is a free-form String.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/sso/update_otp_app.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> updateAppAuthStatus(@Param("authcookie") String authcookie, @Param("target") String target, @Param("status") int status);

    /**
     * with_login_cookie is the only boolean parameter in this interface. to_agenttype and to_qyid
     * are Strings.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/user/sso/gen_auth.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> requestAuthcookie2ForOther(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo,
                                                             @Param("to_agenttype") String to_agenttype, @Param("to_qyid") String to_qyid,
                                                             @Param("with_login_cookie") boolean with_login_cookie);

    /**
     * Uses the same endpoint as info below, but sends only authcookie and fields and leaves the
     * result as a raw JSONObject. Changing that endpoint affects both methods.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/profile/info.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> authTask(@Param("authcookie") String authcookie,
                                           @Param("fields") String fields);

    /**
     * Takes only the authcookie.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/user/verify_status.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> queryVerificationState(@Param("authcookie") String authcookie);

    /**
     * Takes only the authcookie and returns the raw JSON reply.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/sso/x_auth.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> exchangeSportXauthCookie(@Param("authcookie") String authcookie);

    /**
     * Mixes int fields (loginType, serviceId, requestType) with String fields
     * (merge_confirm_token, authCode, cellphoneNumber, area_code).
     */
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/sports_token_login.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> sportMergeLogin(@Param("merge_confirm_token") String merge_confirm_token, @Param("loginType") int loginType, @Param("serviceId") int serviceId, @Param("requestType") int requestType, @Param("authCode") String authCode, @Param("cellphoneNumber") String cellphoneNumber, @Param("area_code") String area_code);

    /**
     * Java names differ from the names sent: isRegConfim goes out as is_reg_confirm, isSportsMerge
     * as sports_account_merge and needPwd as isRsa.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/user/check_account.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> checkAccount(@Param("area_code") String area_code, @Param("account") String account, @Param("is_reg_confirm") String isRegConfim, @Param("sports_account_merge") int isSportsMerge, @Param("isRsa") int needPwd);

    /**
     * Runs at level 0, like getAreaCode and verifySmsCode. It sends no authcookie, only
     * sdk_agenttype.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/toggle/list/PassSDK")
    @RequestLevel(0)
    HttpRequestConfig<JSONObject> getMobileLoginAppKey(@Param("sdk_agenttype") String sdk_agenttype);


    /**
     * <p>
     * 获取归属地区域码
     * </p>
     */
    @ApiUrl("https://passport.iqiyi.com/apis/phone/get_support_areacode.action")
    @RequestLevel(0)
    HttpRequestConfig<Map<String, List<Region>>> getAreaCode(@Param("smart") int smart, @Param("local") int local, @Param("use_case") int use_case);

    /**
     * phoneNum goes out as cellphoneNumber, cookie as authcookie and smsToken as sms_token.
     * serviceId is a String here, but an int in smsLoginOrRegister.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/phone/secure_send_cellphone_authcode.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> getSmsCodeWithVcode(@Param("requestType") int requestType, @Param("cellphoneNumber") String phoneNum,
                                                      @Param("area_code") String area_code, @Param("serviceId") String serviceId,
                                                      @Param("authcookie") String cookie, @Param("env_token") String env_token,
                                                      @Param("token") String token, @Param("sms_token") String smsToken);

    /**
     * Similar to getSmsCodeWithVcode, but sends no phone number or sms_token and adds a verify
     * field.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/phone/send_by_auth.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> getSmsCodeNoPhone(@Param("requestType") int requestType, @Param("area_code") String area_code,
                                                    @Param("serviceId") String serviceId, @Param("authcookie") String cookie,
                                                    @Param("env_token") String env_token, @Param("token") String token,
                                                    @Param("verify") String verify);

    /**
     * requestType is a String here, while the other SMS calls take an int. authcode goes out as
     * authCode.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/phone/new_verify_cellphone_authcode.action")
    @RequestLevel(0)
    HttpRequestConfig<JSONObject> verifySmsCode(@Param("area_code") String area_code, @Param("authCode") String authcode,
                                                @Param("cellphoneNumber") String phoneNum, @Param("requestType") String requestType,
                                                @Param("authcookie") String cookie, @Param("serviceId") String serviceId,
                                                @Param("token") String token);

    /**
     * All six fields are Strings. areaCode goes out as area_code.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/phone/account_status.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> checkAccSecConStatus(@Param("area_code") String areaCode,
                                                       @Param("cellphoneNumber") String cellphoneNumber,
                                                       @Param("textKey") String textKey, @Param("serviceId") String serviceId,
                                                       @Param("qyid") String qyid,
                                                       @Param("hiddenPhone") String hiddenPhone
    );

    /**
     * 注册/登录接口
     */
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/cellphone_authcode_login.action")
    @RequestLevel(1)
    @Flag(1)
    HttpRequestConfig<JSONObject> smsLoginOrRegister(@Param("area_code") String areaCode, @Param("cellphoneNumber") String phoneNum,
                                                     @Param("authCode") String smsCode, @Param("requestType") int requestType,
                                                     @Param("serviceId") int serviceId, @Param("envinfo") String deviceInfo,
                                                     @Param("uid_enc") String iqiyiid, @Param("hiddenPhone") String verifyToken);


    /**
     * opt_type is a String and logout_type is an int, both sent beside the authcookie.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/user/logout.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> logout(@Param("authcookie") String cookie,
                                         @Param("opt_type") String opt_type, @Param("logout_type") int logoutType);

    /**
     * level is passed as a String.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/user/uid.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> checkAuthStatus(@Param("authcookie") String cookie,
                                                  @Param("level") String level);

    /**
     * The only call on a host other than the one every other method uses. ts and paid are sent as
     * Strings, and tvId goes out as tv_id.
     */
    @ApiUrl("https://cmonitor.iqiyi.com/apis/user/devices.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> getConcurrentDevices(@Param("authcookie") String cookie,
                                                       @Param("qyid") String qyid, @Param("from") String from,
                                                       @Param("ts") String ts, @Param("paid") String paid,
                                                       @Param("tv_id") String tvId);

    /**
     * token is sent under the name snatchToken.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/phone/snatch_phone.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> snatchBindPhone(@Param("authcookie") String cookie,
                                                  @Param("snatchToken") String token);

    /**
     * Five String fields. trace_id and thirdRegToken keep their Java spelling in the names sent.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/auth_token_login.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> authTokenLogin(@Param("auth_token") String auth_token, @Param("trace_id") String trace_id, @Param("authType") String authType, @Param("thirdRegToken") String thirdRegToken, @Param("verifyPhone") String verifyPhone);

    /**
     * Sends a single token field.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/qrcode/token_info.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> chargeScanTokenType(@Param("token") String token);

    /**
     * The only call whose response is typed as UserInfo.LoginResponse. filelds goes out as fields,
     * app_version as appVersion and api_version as v.
     */
    @ApiUrl("https://passport.iqiyi.com/apis/profile/info.action")
    @RequestLevel(1)
    HttpRequestConfig<UserInfo.LoginResponse> info(@Param("authcookie") String authcookie, @Param("business") int business,
                                                   @Param("verifyPhone") int verifyPhone, @Param("fields") String filelds,
                                                   @Param("appVersion") String app_version, @Param("v") String api_version,
                                                   @Param("vinfo_version") String vinfo_version);

    @ApiUrl("https://passport.iqiyi.com/apis/user/update_info.action")
    @RequestLevel(1)
    @Flag(1)
    HttpRequestConfig<JSONObject> updateInfoUserReach(@Param("authcookie") String authcookie, @Param("user_reachable") int user_reachable);
}

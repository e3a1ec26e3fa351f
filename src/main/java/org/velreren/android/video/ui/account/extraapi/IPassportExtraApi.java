/*
 * Declares the passport requests as annotated methods: @ApiUrl gives each one its endpoint, every
 * one carries @RequestLevel(1), and each argument is bound to the request parameter named in its
 * @Param. Each call returns an HttpRequestConfig whose type says how the reply is read. Sixteen
 * read a JSONObject, qrTokenLogin reads an AgentInfoParser.AgentInfo, and updateInfo and
 * updateAvatarIcon keep the raw String. The interface holds no state, so callers pass every value,
 * including ids and versions, on each call.
 */
package org.velreren.android.video.ui.account.extraapi;

import androidx.annotation.Keep;

import org.json.JSONObject;

import app.callback.HttpRequestConfig;
import httpapi.ApiUrl;
import httpapi.Param;
import httpapi.RequestLevel;
import passport.AgentInfoParser;

/**
 * The passport requests behind PassportExtraApi: H5 authorization, TV token binding, QR token
 * sign-in, avatar pendants, scan sessions, third-party account binding, and profile updates
 * (name, gender, birthday, location, intro, avatar). Built through PassportSdk.getApi; the
 * passport server itself is not part of this build. REVIEW: the paths and parameter names follow
 * the callers' argument names; the server's own are not known.
 */
@Keep
public interface IPassportExtraApi {

    /**
     * The app key and secret go out as client_id and client_secret, alongside the passport id and
     * uid.
     */
    @ApiUrl("https://passport.example/apis/oauth/authorize_h5.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> authForLotteryH5Page(@Param("client_id") String appKey,
            @Param("client_secret") String appSecret, @Param("passport_id") String passportId,
            @Param("uid") String userId);

    /**
     * The caller supplies grant_type; no value is fixed here. It uses the same client_id and
     * client_secret pair as authForLotteryH5Page.
     */
    @ApiUrl("https://passport.example/apis/oauth/refresh_token.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> refreshTokenForLotteryH5Page(@Param("client_id") String appKey,
            @Param("client_secret") String appSecret, @Param("grant_type") String grantType,
            @Param("refresh_token") String refreshToken);

    /**
     * Takes the same four parameters as qrTokenLogin below, but the reply stays a plain
     * JSONObject.
     */
    @ApiUrl("https://passport.example/apis/ott/token_bind.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> ott_token_bind(@Param("token") String token, @Param("uid") String userId,
            @Param("app_version") String appVersion, @Param("device_id") String deviceId);

    /**
     * The only request whose reply is read into AgentInfoParser.AgentInfo rather than JSON or a
     * String.
     */
    @ApiUrl("https://passport.example/apis/qrcode/token_login.action")
    @RequestLevel(1)
    HttpRequestConfig<AgentInfoParser.AgentInfo> qrTokenLogin(@Param("token") String token,
            @Param("uid") String userId, @Param("app_version") String appVersion,
            @Param("device_id") String deviceId);

    /**
     * Sends only the uid; the parameters come back unparsed as a JSONObject.
     */
    @ApiUrl("https://passport.example/apis/pendant/query_params.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> queryPendantParams(@Param("uid") String userId);

    /**
     * Declares no parameters at all, so nothing identifies the user in the arguments.
     */
    @ApiUrl("https://passport.example/apis/pendant/list.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> queryPendantList();

    /**
     * vip_time and vip_type are passed as Strings, so any number formatting is the caller's job.
     */
    @ApiUrl("https://passport.example/apis/qrcode/scan_reg.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> queryScanReg(@Param("app_version") String appVersion,
            @Param("agenttype") String clientType, @Param("flag") String flag,
            @Param("vip_time") String vipTime, @Param("vip_type") String vipType);

    /**
     * validity is a String, and agenttype carries the client type, as it does in queryScanReg and
     * thirdExtInfo.
     */
    @ApiUrl("https://passport.example/apis/sns/bind.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> snsBind(@Param("uid") String userId, @Param("sns_type") String snsType,
            @Param("access_token") String accessToken, @Param("validity") String snsValidity,
            @Param("sns_uid") String snsUserId, @Param("sns_name") String snsUserName,
            @Param("agenttype") String clientType);

    /**
     * Needs only the uid and sns_type. The token fields that snsBind sends are not part of this
     * call.
     */
    @ApiUrl("https://passport.example/apis/sns/unbind.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> snsUnBind(@Param("uid") String userId, @Param("sns_type") String snsType);

    /**
     * Compared with snsBind, this call drops sns_name and adds isapp.
     */
    @ApiUrl("https://passport.example/apis/sns/ext_info.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> thirdExtInfo(@Param("uid") String userId, @Param("sns_type") String snsType,
            @Param("isapp") String isApp, @Param("access_token") String accessToken,
            @Param("validity") String snsValidity, @Param("sns_uid") String snsUserId,
            @Param("agenttype") String clientType);

    /**
     * Returns the binding information for one uid as a JSONObject.
     */
    @ApiUrl("https://passport.example/apis/sns/bind_info.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> getSnsBindInfo(@Param("uid") String userId);

    /**
     * Has the same seven parameters as updateInfoPaopao but a different endpoint, and the reply is
     * kept as a String.
     */
    @ApiUrl("https://passport.example/apis/profile/update_info.action")
    @RequestLevel(1)
    HttpRequestConfig<String> updateInfo(@Param("uid") String userId, @Param("nickname") String nickname,
            @Param("gender") String gender, @Param("birthday") String birthday,
            @Param("province") String province, @Param("city") String city,
            @Param("self_intro") String intro);

    /**
     * Keyed by uid only.
     */
    @ApiUrl("https://passport.example/apis/profile/city_list.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> getCityList(@Param("uid") String userId);

    /**
     * Sends the nickname the user typed together with the uid.
     */
    @ApiUrl("https://passport.example/apis/profile/nick_recommend.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> nickRec(@Param("uid") String userId, @Param("nickname") String nickname);

    /**
     * user_type is the only int parameter in the interface; every other value is a String.
     */
    @ApiUrl("https://passport.example/apis/profile/modify_icon.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> modify_icon(@Param("uid") String userId, @Param("icon_2d") String icon2d,
            @Param("icon_3d") String icon3d, @Param("user_type") int userType,
            @Param("location") String location);

    /**
     * icons and type_params are single Strings, so any list encoding must already be done by the
     * caller. The reply is a raw String.
     */
    @ApiUrl("https://passport.example/apis/profile/update_avatar.action")
    @RequestLevel(1)
    HttpRequestConfig<String> updateAvatarIcon(@Param("uid") String userId, @Param("icons") String icons,
            @Param("type_params") String typeParams);

    /**
     * Takes the same arguments as updateInfo, but its reply is read as a JSONObject.
     */
    @ApiUrl("https://passport.example/apis/profile/update_info_v2.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> updateInfoPaopao(@Param("uid") String userId, @Param("nickname") String nickname,
            @Param("gender") String gender, @Param("birthday") String birthday,
            @Param("province") String province, @Param("city") String city,
            @Param("self_intro") String intro);

    /**
     * Sends the uid and a token, the same parameter pair as the token login calls minus version
     * and device.
     */
    @ApiUrl("https://passport.example/apis/contacts/import.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> importContacts(@Param("uid") String userId, @Param("token") String token);

    /**
     * new_pwd takes the caller's encryptedPassword as given; this interface applies no encryption
     * itself.
     */
    @ApiUrl("https://passport.example/apis/sns/verify_and_bind.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> verifyAndBind(@Param("uid") String userId, @Param("sns_type") String snsType,
            @Param("new_pwd") String encryptedPassword, @Param("reset_pwd") String resetPwd,
            @Param("isapp") String isApp, @Param("reset_verification_no") String resetVerificationNo,
            @Param("verify_third_no") String verifyThirdNo, @Param("verified_phone") String verifiedPhone);
}

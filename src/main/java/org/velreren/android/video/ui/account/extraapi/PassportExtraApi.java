/*
 * Builds passport account requests through the extra API interface and sends them through the SDK
 * network manager, mostly with a response handler that turns the server's JSON into calls on the
 * caller's callback. Most handlers treat the "code" field "A00000" as success and any other code
 * as failure, and they check the caller's callback for null before using it. The token methods
 * store an access token, refresh token, expiry and save time in shared preferences, and the sns
 * bind and unbind methods store a server token in static SnsBindInfo fields. Several profile
 * methods return the request URL right after queuing.
 */
package org.velreren.android.video.ui.account.extraapi;

import com.iqiyi.passportsdk.iface.IPassportApi;
import com.iqiyi.psdk.base.db.SpHelper;

import app.callback.HttpRequestConfig;
import app.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import passport.sdk.PassportSdk;
import passport.sdk.UserInfoHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

import utils.ClientInfo;
import app.logging.Logger2;
import app.account.PackageUtils;
import app.account.PassportUtils;
import model.CityCache;
import model.ProvinceCache;
import model.SnsBindInfo;
import app.passport.PassportCallback;
import passport.AgentInfoParser;
import passport.parser.NicknameParser;
import passport.parser.ResultMessageParser;
import passport.parser.StringParser;

import app.listener.LoginCallback;
import app.common.ResultCallback;

import app.account3.JsonUtil;
import app.account3.PassportUtil;

import app.security.CryptoUtils;

/**
 * Holds only static request helpers. No instance state exists, so all state these methods leave
 * behind is in shared preferences, static caches or SnsBindInfo fields.
 */
public class PassportExtraApi {
    /**
     * Log tag used by the debug line in ott_token_bind.
     */
    private static final String TAG = "PassportExtraApi";
    /**
     * Client key sent together with createSecret() as the first two arguments of both token
     * requests.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Private so the class is reached only through its static methods.
     */
    private PassportExtraApi(){}

    /**
     * 第三方授权，成功后保存 token 信息
     */
    public static void authForLotteryH5Page(final ResultCallback<String> callback){
        // The user id and passport id are read when the call is made, so the request carries
        // whichever account is current at that moment.
        String uid = UserInfoHelper.getUserId();
        String passportID = UserInfoHelper.getPassportId();
        // Builds the token request from key, secret, passport id and user id. The handler below is
        // attached before the request is queued.
        HttpRequestConfig<JSONObject> mHttpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).authForLotteryH5Page(APP_KEY, createSecret(), passportID, uid);
        mHttpRequestConfig.setCallback(new ResponseCallback<JSONObject>(){

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                jsonObject.optString("msg");
                // Only "A00000" with a non-null "data" object writes anything. Any other code, or
                // a missing data object, leaves the stored tokens unchanged.
                if("A00000".equals(code)){
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        String token = dataObject.optString("access_token");
                        // optLong yields 0 when "expires_in" is missing or not a number, so a 0
                        // expiry is stored in that case.
                        long expiresIn = dataObject.optLong("expires_in");
                        String refresh_token = dataObject.optString("refresh_token");
                        // The four values go to the same preferences file under fixed keys.
                        // refreshAuthForLotteryH5Page writes the same keys, so whichever response
                        // arrives last wins.
                        SpHelper.putLong("passport_expires_in", expiresIn, "com.iqiyi.passportsdk.SharedPreferences");
                        SpHelper.putString("passport_refresh_token", refresh_token, "com.iqiyi.passportsdk.SharedPreferences");
                        SpHelper.putString("passport_access_token", token, "com.iqiyi.passportsdk.SharedPreferences");
                        // The wall-clock save time is kept next to expires_in so a reader can
                        // relate the expiry to the moment the token was stored.
                        SpHelper.putLong("passport_save_time", System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                    }
                }
            }

            @Override
            public void onFailed(Object o) {

            }
        });
        // Queues the request. The response arrives later through the handler set above, so the
        // method returns before any token is saved.
        PassportSdk.getNetworkManager().request(mHttpRequestConfig);
    }

    /**
     * Supplies the secret passed next to APP_KEY in both token requests.
     */
    private static  String createSecret(){
        return "YOUR_APP_SECRET";
    }

    public static void refreshAuthForLotteryH5Page(String refreshToken, final ResultCallback<String> callback){
        // Sends the literal "refresh_token" as the grant argument together with the caller's
        // refresh token, using the same key and secret as the first authorisation.
        HttpRequestConfig<JSONObject> mHttpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).refreshTokenForLotteryH5Page(APP_KEY, createSecret(), "refresh_token", refreshToken);
        mHttpRequestConfig.setCallback(new ResponseCallback<JSONObject>(){

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                jsonObject.optString("msg");
                // On "A00000" with a data object, the same four preference keys are overwritten,
                // replacing the tokens saved by authForLotteryH5Page.
                if("A00000".equals(code)){
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        String token = dataObject.optString("access_token");
                        long expiresIn = dataObject.optLong("expiresIn");
                        String refresh_token = dataObject.optString("refresh_token");
                        SpHelper.putLong("passport_expires_in", expiresIn, "com.iqiyi.passportsdk.SharedPreferences");
                        SpHelper.putString("passport_refresh_token", refresh_token, "com.iqiyi.passportsdk.SharedPreferences");
                        SpHelper.putString("passport_access_token", token, "com.iqiyi.passportsdk.SharedPreferences");
                        SpHelper.putLong("passport_save_time", System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                    }
                }
            }

            @Override
            public void onFailed(Object o) {

            }
        });
        PassportSdk.getNetworkManager().request(mHttpRequestConfig);
    }

    /**
     * ott token 绑定
     */
    public static void ott_token_bind(String token, final LoginCallback requestCallback) {

        // Sends the token with the current user id, the app version name from the package and the
        // device id.
        HttpRequestConfig<JSONObject> httpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).ott_token_bind(token, UserInfoHelper.getUserId(), PackageUtils.getVersionName(PassportSdk.getAppContext()), ClientInfo.getDeviceId());
        httpRequestConfig.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Logger2.debug(TAG, "ott_token_bind result is : " + result);
                // JsonUtil reads code and msg from the response. Both are passed unchanged to
                // onFailure when the code is not "A00000".
                String code = JsonUtil.getString(result, "code");
                String msg = JsonUtil.getString(result, "msg");
                // The caller sees three different outcomes: onSuccess() for "A00000",
                // onFailure(code, msg) for any other server code, and onError() with no details
                // when the request itself fails.
                if ("A00000".equals(code)) {
                    if (requestCallback != null) {
                        requestCallback.onSuccess();
                    }
                } else {
                    if (requestCallback != null) {
                        requestCallback.onFailure(code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object o) {
                if (requestCallback != null) {
                    requestCallback.onError();
                }
            }
        });
        PassportSdk.getNetworkManager().request(httpRequestConfig);
    }

    /**
     * 二维码 token 登录
     */
    public static void qrTokenLogin(String webview , final ResponseCallback<AgentInfoParser.AgentInfo> callback){
        // Sends the webview value as the first argument, followed by user id, version name and
        // device id.
        HttpRequestConfig<AgentInfoParser.AgentInfo> httpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).qrTokenLogin(webview, UserInfoHelper.getUserId(), PackageUtils.getVersionName(PassportSdk.getAppContext()), ClientInfo.getDeviceId());
        httpRequestConfig.setPriority(2000);
        // The response is parsed by AgentInfoParser and handed straight to the caller's callback.
        // No code check is done here, so success and failure follow the parser and callback.
        httpRequestConfig.setParser(new AgentInfoParser()).setCallback(callback);
        PassportSdk.getNetworkManager().request(httpRequestConfig);
    }

    /**
     * 查询头像挂件配置，结果不回调
     */
    public static void queryIconPendantConf(final ResultCallback<JSONObject> callback){
        HttpRequestConfig httpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).queryPendantParams(UserInfoHelper.getUserId());
        // Sent with sendToModule instead of the network manager used by most other methods in this
        // class.
        httpRequestConfig.sendToModule(new ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        jsonObject.optString("code");
                        jsonObject.optString("msg");
                        jsonObject.optJSONObject("data");
                    }
                    @Override
                    public void onFailed(Object o) {
                  }
                });

    }

    /**
     * 查询挂件列表，结果不回调
     */
    public static void queryPendantList(final ResultCallback<JSONArray> callback){
        HttpRequestConfig httpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).queryPendantList();
        // Sent with sendToModule like queryIconPendantConf, and no request is queued through the
        // network manager.
        httpRequestConfig.sendToModule(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                jsonObject.optString("msg");
                if ("A00000".equals(code)) {
                    jsonObject.optJSONArray("data");
                }
            }
            @Override
            public void onFailed(Object o) {
            }
         });
    }

    /**
     * 已登录时查询扫码会话数据
     */
    public static void queryScanReg(String flag, final Callback<String> callback){
        // VIP time is read first because it is also part of the guard below.
        String vipTime = PassportUtils.getVipTime();
        // When logged out, or when flag or VIP time is empty, the method returns without sending
        // anything and without calling the callback.
        if (!PassportSdk.isLoggedIn() || PassportUtils.isEmpty(flag) || PassportUtils.isEmpty(vipTime)) {
            return;
        }
        String version = PackageUtils.getVersionName(PassportSdk.getAppContext());
        String vipType = PassportUtils.getVipType();
        String clientType =  PackageUtils.getClientType();
        // Sends app version, client type, flag, VIP time and VIP type.
        HttpRequestConfig<JSONObject> mHttpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).queryScanReg(version, clientType, flag, vipTime, vipType);
        mHttpRequestConfig.setCallback(new ResponseCallback<JSONObject>(){

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null callback skips parsing, because nothing would receive the result.
                if (callback == null) {
                    return;
                }
                String code = JsonUtil.getString(jsonObject, "code");
                // This endpoint reports success as code "0", not "A00000" as elsewhere in this
                // class.
                if ("0".equals(code)) {
                    JSONObject dataObject = JsonUtil.getJsonObject(jsonObject, "data");
                    String bizData = JsonUtil.getString(dataObject, "bizData");
                    // Success requires both code "0" and a non-empty bizData string. For example,
                    // code "0" with an empty bizData falls through to onFail(null).
                    if (!PassportUtils.isEmpty(bizData)) {
                        callback.onSuccess(bizData);
                        return;
                    }
                }
                // A server error and an empty payload both reach the caller as onFail(null), while
                // a transport failure passes the error object through.
                callback.onFail(null);
            }

            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onFail(o);
                }
            }
        });
        PassportSdk.getNetworkManager().request(mHttpRequestConfig);
    }

    /**
     * 绑定第三方账号
     */
    public static void snsBind(int snsType, String accessToken, String snsValidity, String snsUserId,
                                    String snsUserName, final ResponseCallback<Boolean> callback) {
        // snsType is turned into text by concatenation, for example 29 becomes "29". The client
        // type comes from the SDK config API.
        HttpRequestConfig<JSONObject> httpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).snsBind(UserInfoHelper.getUserId(), snsType + "", accessToken, snsValidity, snsUserId, snsUserName, PassportSdk.getConfigApi().getClientType());
        httpRequestConfig.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                String msg = result.optString("msg");
                // "A00000" means the account was bound and reports true. "P00704" reports false
                // after saving a token, and any other code passes msg to onFailed.
                if ("A00000".equals(code)) {
                    if (callback == null) {
                        return;
                    }
                    callback.onSuccess(true);
                } else if ("P00704".equals(code)) {
                    // The token is saved into SnsBindInfo.bindToken before the callback check, so
                    // it is kept even when no callback was given.
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        SnsBindInfo.bindToken = data.optString("token");
                    }
                    if (callback == null) {
                        return;
                    }
                    callback.onSuccess(false);
                } else {
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                // Transport errors are reported as onFailed(null), so the caller gets no error
                // object.
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });
        PassportSdk.getNetworkManager().request(httpRequestConfig);

    }

    public static void snsUnBind(int snsType, final ResponseCallback<Boolean> callback){
        // Sends only the user id and snsType as text.
        HttpRequestConfig<JSONObject> httpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).snsUnBind(UserInfoHelper.getUserId(), snsType + "");
        httpRequestConfig.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                String msg = result.optString("msg");
                // Same three-way split as snsBind, but the server code "P00703" leads to
                // onSuccess(false) and fills SnsBindInfo.unbindToken.
                if ("A00000".equals(code)) {
                    if (callback == null) {
                        return;
                    }
                    callback.onSuccess(true);
                } else if ("P00703".equals(code)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        // Stored before the callback null check, so the token is kept even without
                        // a callback.
                        SnsBindInfo.unbindToken = data.optString("token");
                    }
                    if (callback == null) {
                        return;
                    }
                    callback.onSuccess(false);
                } else {
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null){
                    callback.onFailed(null);
                }
            }
        });
        PassportSdk.getNetworkManager().request(httpRequestConfig);
    }

    public static void thirdExtInfo(int snsType, String accessToken, String snsValidity, String snsUserId, final ResponseCallback<JSONObject> callback) {
        // 微信（类型 29）有 code 时走微信 sdk code 查询
        if (snsType == 29 && !PassportUtils.isEmpty(snsUserId)) {
            // In this branch snsUserId is passed on as the code for getWeiXinUserInfo. The same
            // callback receives that method's result, and accessToken and snsValidity are not
            // used.
            getWeiXinUserInfo(snsUserId, callback);
            return;
        }
        // The remaining types send user id, type text, the literal "1", the caller's token values
        // and the client type.
        HttpRequestConfig<JSONObject> httpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).thirdExtInfo(UserInfoHelper.getUserId(), snsType + "", "1", accessToken,
                snsValidity, snsUserId, PassportSdk.getConfigApi().getClientType());
        httpRequestConfig.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = JsonUtil.getString(result, "code");
                String msg = JsonUtil.getString(result, "msg");
                // On "A00000" the "data" object is forwarded as the success value. Any other code
                // forwards msg to onFailed.
                if ("A00000".equals(code)) {
                    JSONObject jsonObject = JsonUtil.getJsonObject(result, "data");
                    if (callback != null) {
                        callback.onSuccess(jsonObject);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }

            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });

        PassportSdk.getNetworkManager().request(httpRequestConfig);
    }

    public static void getSnsBindInfo(final ResponseCallback<List<SnsBindInfo>> callback){
        HttpRequestConfig<JSONObject> httpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).getSnsBindInfo(UserInfoHelper.getUserId());
        httpRequestConfig.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                String msg = result.optString("msg");
                if ("A00000".equals(code)) {
                    // A successful code still needs a "data" array. Without one, the code falls
                    // through to onFailed(msg).
                    JSONArray jsonArray = result.optJSONArray("data");
                    if (jsonArray != null) {
                        List<SnsBindInfo> snsBindInfoList = new ArrayList<>();
                        // An empty array gives an empty list on success, not a failure.
                        for(int i = 0 ; i < jsonArray.length(); i++) {
                            // Each element becomes one SnsBindInfo. Missing fields fall back to
                            // the opt defaults: type 0, isBind false and nickname "".
                            JSONObject jsonObject = JsonUtil.getJsonObjectAt(jsonArray, i);
                            SnsBindInfo snsBindInfo = new SnsBindInfo();
                            snsBindInfo.type = jsonObject.optInt("type");
                            snsBindInfo.isBind = jsonObject.optBoolean("isBind");
                            snsBindInfo.nickname = jsonObject.optString("nickname");
                            snsBindInfoList.add(snsBindInfo);
                        }
                        // Without a callback the list is built and then dropped. The return still
                        // stops the failure path below.
                        if (callback != null)
                            callback.onSuccess(snsBindInfoList);
                        return;
                    }
                }

                if (callback != null) {
                    callback.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });

        PassportSdk.getNetworkManager().request(httpRequestConfig);

    }

    /**
     * Queues the update and returns its URL at once. The result arrives later through
     * ResultMessageParser and the callback.
     */
    public static String updatePersonalInfo(String nickname, String gender, String birthday, String locationProvince, String locationCity, String intro, final ResponseCallback<String> callback){
        HttpRequestConfig<String> httpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).updateInfo(UserInfoHelper.getUserId(), nickname, gender, birthday, locationProvince, locationCity, intro);
        httpRequestConfig.setParser(new ResultMessageParser()).setCallback(callback);
        PassportSdk.getNetworkManager().request(httpRequestConfig);
        return httpRequestConfig.getUrl();
    }

    /**
     * Same request as updatePersonalInfo, but NicknameParser shapes the string the callback
     * receives.
     */
    public static String updatePersonalInfoNew(String nickname, String gender, String birthday, String locationProvince, String locationCity, String intro, final ResponseCallback<String> callback){
        HttpRequestConfig<String> httpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).updateInfo(UserInfoHelper.getUserId(), nickname, gender, birthday, locationProvince, locationCity, intro);
        httpRequestConfig.setParser(new NicknameParser()).setCallback(callback);
        PassportSdk.getNetworkManager().request(httpRequestConfig);
        return httpRequestConfig.getUrl();
    }

    /**
     * 获取城市列表
     */
    public static void getCityList(final ResponseCallback<JSONObject> callback) {
        // When both city and province caches are already filled, the callback gets null with no
        // network call. If only one cache is filled, the request is still sent.
        if(!CityCache.items.isEmpty() && !ProvinceCache.items.isEmpty()){
            callback.onSuccess(null);
            return;
        }
        HttpRequestConfig<JSONObject> getCityConfig = PassportSdk.getApi(IPassportExtraApi.class).getCityList(UserInfoHelper.getUserId());
        getCityConfig.setCallback(new ResponseCallback<JSONObject>(){

            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                String msg = result.optString("msg");
                // On "A00000" the "data" object goes to the callback as is. This method does not
                // write the caches itself.
                if ("A00000".equals(code)) {
                    JSONObject cityObject = result.optJSONObject("data");
                    if (callback != null) {
                        callback.onSuccess(cityObject);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });
        PassportSdk.getNetworkManager().request(getCityConfig);
    }

    /**
    * 获取昵称推荐
    */
    public static void getNickRecommend(String nickname, final ResponseCallback<JSONObject> callback) {
        // The raw JSON response goes straight to the caller's callback with no code check.
        HttpRequestConfig<JSONObject> getCityConfig = PassportSdk.getApi(IPassportExtraApi.class).nickRec(UserInfoHelper.getUserId(), nickname);
        getCityConfig.setCallback(callback);
        PassportSdk.getNetworkManager().request(getCityConfig);
    }

    public static String updateNicknameOrIntro(String nickname, String intro, final ResponseCallback<String> callback){
        // Only nickname and intro carry values. Gender, birthday, province and city are sent as
        // empty strings, and StringParser shapes the result.
        HttpRequestConfig<String> httpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).updateInfo(UserInfoHelper.getUserId(),
                nickname, "", "", "", "", intro);
        httpRequestConfig.setParser(new StringParser()).setCallback(callback);
        PassportSdk.getNetworkManager().request(httpRequestConfig);
        return httpRequestConfig.getUrl();
    }

    public static String modifyUserIcon(String icon2d, String icon3d, String location, int userType,
                                        final ResponseCallback<Void> callback) {
        // Sends both icons, the user type and the location. The response goes through a
        // PassportCallback wrapper around the caller's callback using sendToModule, and the URL is
        // returned at once.
        HttpRequestConfig<JSONObject> httpRequestConfig =PassportSdk.getApi(IPassportExtraApi.class)
                .modify_icon(UserInfoHelper.getUserId(), icon2d, icon3d, userType, location);
        httpRequestConfig.sendToModule(new PassportCallback(callback));
        return httpRequestConfig.getUrl();
    }

    public static String modify_icon(String icon2d, final ResponseCallback<Void> callback) {
        // Shorthand for a 2d-only icon: empty 3d icon and location, and user type 0.
        return modifyUserIcon(icon2d, "", "", 0, callback);
    }

    public static String updateAvatarIcon(String icon2d, String icon3d, int userType, final ResponseCallback<String> callback) {
        JSONObject icons = new JSONObject();
        JsonUtil.putSafely(icons, "2d", icon2d);
        JsonUtil.putSafely(icons, "3d", icon3d);
        // The userType argument becomes the "location" string, for example 2 becomes
        // "location":"2".
        JsonUtil.putSafely(icons, "location", userType + "");

        JSONObject typeParams = new JSONObject();
        // The separate type parameter object always carries userType 1, whatever argument was
        // passed.
        JsonUtil.putSafely(typeParams, "userType", 1);

        HttpRequestConfig<String> httpRequestConfig =PassportSdk.getApi(IPassportExtraApi.class)
                .updateAvatarIcon(UserInfoHelper.getUserId(), icons.toString(), typeParams.toString());
        httpRequestConfig.setParser(new ResultMessageParser()).setCallback(callback);
        PassportSdk.getNetworkManager().request(httpRequestConfig);
        return httpRequestConfig.getUrl();
    }

    public static void updateUserDataNew(String nickname, String gender, String birthday, String locationProvince, String locationCity, String intro, final ResponseCallback<String> callback) {
        HttpRequestConfig<JSONObject> httpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).updateInfoPaopao(UserInfoHelper.getUserId(),
                nickname, gender, birthday, locationProvince,locationCity, intro);
        httpRequestConfig.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A null response is still reported as onSuccess(null).
                if (result == null) {
                    callback.onSuccess(null);
                    return;
                }
                // The local profile is updated only on "A00000". The full JSON text is passed to
                // onSuccess for every non-null response, so the caller has to read the code
                // itself.
                if ("A00000".equals(JsonUtil.getString(result, "code"))) {
                    PassportUtil.updateUserProfile(nickname, gender, birthday, locationProvince, locationCity, intro);
                }
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(Object o) {
                // A transport failure is also delivered through onSuccess, as the string "fail".
                callback.onSuccess("fail");
            }
        });
        PassportSdk.getNetworkManager().request(httpRequestConfig);
    };

    public static void updatePersonalInfoPaopao(String nickname, String gender, String birthday, String locationProvince, String locationCity, String intro, final ResponseCallback<String> iCallback){
        HttpRequestConfig<JSONObject> httpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).updateInfoPaopao(UserInfoHelper.getUserId(),
                nickname, gender, birthday, locationProvince,locationCity, intro);
        httpRequestConfig.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = JsonUtil.getString(result, "code");
                // "A00000" reports "success" and then copies the submitted values into the local
                // profile. The caller is notified before that copy happens.
                switch (code) {
                    case "A00000":
                        iCallback.onSuccess("success");
                        PassportUtil.updateUserProfile(nickname, gender, birthday, locationProvince, locationCity, intro);
                        break;
                    // "A00006" maps to a fixed message saying the nickname or signature is not
                    // allowed.
                    case "A00006":
                        iCallback.onFailed("输入的昵称或个性签名不合法");
                        break;
                    default:
                        // Other codes pass the server's msg when the field exists, otherwise null.
                        if (result.has("msg")) {
                            iCallback.onFailed(JsonUtil.getString(result, "msg"));
                        } else {
                            iCallback.onFailed(null);
                        }
                        break;
                };
            }

            @Override
            public void onFailed(Object o) {
                iCallback.onFailed(o);
            }
        });
        PassportSdk.getNetworkManager().request(httpRequestConfig);
    }

    public static void getWeiXinUserInfo(String code , final ResponseCallback<JSONObject> callback){
        // Built on the SDK's IPassportApi rather than IPassportExtraApi. It sends user id, the
        // literal "1", client type and the code.
        HttpRequestConfig<JSONObject> mHttpRequestConfig = PassportSdk.getApi(IPassportApi.class).getWxInfoBySdkCode(UserInfoHelper.getUserId(),
                "1",PassportSdk.getConfigApi().getClientType(), code);
        mHttpRequestConfig.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // This local code is the response code. It hides the parameter of the same name,
                // which was already used when the request was built.
                String code = JsonUtil.getString(result, "code");
                String msg = JsonUtil.getString(result, "msg");
                if("A00000".equals(code)){
                    if (callback != null) {
                        JSONObject jsonObject =   JsonUtil.getJsonObject(result,"data");
                        callback.onSuccess(jsonObject);
                    }
                }else{
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            }

            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });

        PassportSdk.getNetworkManager().request(mHttpRequestConfig);
    }

    public static String importContacts(String token, final ResponseCallback<String> iCallback){
        HttpRequestConfig<JSONObject> httpRequestConfig = PassportSdk.getApi(IPassportExtraApi.class).importContacts(UserInfoHelper.getUserId(),
                token);
        httpRequestConfig.setCallback(new ResponseCallback<JSONObject>(){

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null response is sent through this handler's own onFailed, so the caller sees
                // onFailed(null). Otherwise the caller gets the JSON as text.
                if (jsonObject != null) {
                    iCallback.onSuccess(jsonObject.toString());
                } else {
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(Object o) {
              iCallback.onFailed(o);
            }
        });

        PassportSdk.getNetworkManager().request(httpRequestConfig);
        // Returns the request URL right after queuing, before any response arrives.
        return httpRequestConfig.getUrl();
    }

    public static void updateUserName(String name, final ResponseCallback<String> callback) {
        // Changes only the nickname by passing empty strings for every other field. The URL
        // returned by updatePersonalInfo is dropped.
        updatePersonalInfo(name, "", "", "", "", "", callback);
    }

    /**
     * 验证并绑定第三方账号，newPwd 加密后提交
     */
    public static void verifyAndBind(int snsType, int resetPwd, String verifiedPhone, String verifyThirdNo,
                                          String resetVerificationNo, String newPwd,
                                          final ResponseCallback<Void> callback) {
        // newPwd is encrypted with CryptoUtils before sending. snsType and resetPwd are sent as
        // text, along with the literal "1" and the verification values.
        HttpRequestConfig<JSONObject> verifyAndBindRequest = PassportSdk.getApi(IPassportExtraApi.class)
                .verifyAndBind(UserInfoHelper.getUserId(), snsType + "", CryptoUtils.encrypt(newPwd), resetPwd + "",
                        "1", resetVerificationNo, verifyThirdNo, verifiedPhone);
        verifyAndBindRequest.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                String msg = result.optString("msg");
                if ("A00000".equals(code)) {
                    if (callback != null) {
                        // Runs only when a callback was given, because it sits inside the null
                        // check. The second flag is true only when resetPwd equals 50.
                        SnsBindInfo.setVerified(snsType, resetPwd == 50);
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null){
                        callback.onFailed(msg);
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null){
                    // A transport failure gives onFailed(null) with no error details.
                    callback.onFailed(null);
                }
            }
        });
        PassportSdk.getNetworkManager().request(verifyAndBindRequest);

    }



}

/*
 * Static wrappers for passport server calls. Each method builds a HttpRequestConfig from the SDK's
 * HTTP api, attaches an anonymous ResponseCallback and queues it with
 * PassportSdk.getDataApi().request. Results therefore arrive asynchronously, through the caller's
 * callback where one is passed. The handlers read code, msg and data from the JSON reply and map
 * them to onSuccess, onFailed/onFail or onError. Transport failures go to a failure or
 * network-error path. Several methods check PassportSdk.isLoggedIn first and answer at once
 * without sending anything. Side effects include login statistics, tracking events, writes into a
 * passed LoginResponse and stored server config.
 */
package app.auth.api;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.db.SpHelper;
import com.iqiyi.psdk.base.iface.BaseHttpApi;

import app.error.ErrorReporter;
import app.account.PBLog;
import app.account.PassportPrefs;
import app.account.PassportUtils;
import app.account.ServerSwitchConfig;
import app.account3.JsonUtil;
import app.account3.SportMergeHelper;
import app.callback.HttpRequestConfig;
import app.callback.ResponseCallback;
import app.security.CryptoUtils;
import app.login.LoginCallback;
import app.tracking.LoginStatistics;
import app.tracking.RequestTracker;
import app.tracking.StatisticsTracker;

import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

import passport.sdk.PassportSdk;
import passport.sdk.UserInfoHelper;

/**
 * Holds no state of its own: every method is static and returns before the server replies.
 */
public class AuthApiService {

    /**
     * Exchanges an auth token for an authcookie string, which is delivered to callback.onSuccess;
     * callingAppId is sent as its decimal string. The failure payload depends on the case: a
     * transport failure gives the empty string, a listed server code with a non-empty msg gives
     * the whole reply JSONObject, and anything else gives msg.
     */
    public static void authTokenLogin2(String appId, String token,final ResponseCallback<String> callback, int callingAppId, String extra) {
        HttpRequestConfig<JSONObject> request = PassportSdk.getHttpApi().authTokenLogin(appId, token, callingAppId + "", extra, "1");
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = JsonUtil.getString(object, "code");

                JSONObject jsonData = JsonUtil.getJsonObject(object, "data");
                String msg = JsonUtil.getString(object, "msg");

                // Every reply is recorded with its code and msg before any branching, so the
                // statistics include failures as well as successes.
                LoginStatistics.getInstance().recordResult(code, msg, "auth_token_login.action");
                String authCookie = JsonUtil.getString(jsonData, "authcookie");


                // Success needs both code A00000 and a non-empty authcookie; A00000 with an empty
                // cookie falls through and ends in onFailed(msg).
                if ("A00000".equals(code)) {
                    if (!PassportUtils.isEmpty(authCookie)) {
                        if (callback != null) {
                            callback.onSuccess(authCookie);
                            return;
                        }
                    }
                }

                // For these codes the caller receives the full reply object rather than just msg.
                // For example, P00801 with a msg gives onFailed(object), while P00801 with an
                // empty msg drops to onFailed(msg) below and so passes the empty string.
                if ("P00951".equals(code) ||
                        "P00801".equals(code) ||
                        "P00807".equals(code) ||
                        "P00182".equals(code) ||
                        "P00223".equals(code) ||
                        "P01120".equals(code) ||
                        "P00180".equals(code)) {

                    if (!PassportUtils.isEmpty(msg)) {
                        if (callback != null) {
                            callback.onFailed(object);
                            return;
                        }
                    }
                }

                if (callback != null) {
                    callback.onFailed(msg);
                    return;
                }

            }

            @Override
            public void onFailed(Object object) {
                // The transport error object is discarded and an empty string is reported instead.
                if (callback != null) {
                        callback.onFailed("");
                }
            }
        });
        PassportSdk.getDataApi().request(request);
    }

    /**
     * Requests scan token info for deviceId and passes the reply's data object to
     * callback.onSuccess. With a null callback nothing happens, not even the request. An empty
     * deviceId or a logged-out state fails at once with onFail(null).
     */
    public static void chargeScanToken(Callback<JSONObject> callback, String deviceId) {
        if (callback == null) {
            return;
        }

        if (PassportUtils.isEmpty(deviceId)||!PassportSdk.isLoggedIn()) {
            callback.onFail(null);
            return;
        }
        HttpRequestConfig<JSONObject> request = PassportSdk.getHttpApi().chargeScanTokenType(deviceId);
        // This is the only method here that sets an explicit timeout on its request.
        request.setTimeout(2000);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object != null) {
                    String code = JsonUtil.getString(object, "code");
                    JSONObject data = JsonUtil.getJsonObject(object, "data");

                    // Success needs code A00000 and a data object; any other reply, including one
                    // without data, gives onFail(null).
                    if ("A00000".equals(code)&&data!=null) {
                        callback.onSuccess(data);
                        // The scan_image_stop event is tracked after the caller's callback has
                        // run, and only when data.camera equals 1.
                        if (JsonUtil.getInt(data, "camera") == 1) {
                            StatisticsTracker.trackEvent("scan_image_stop", data.toString());
                        }
                    }
                    else{
                        callback.onFail(null);
                    }
                }
            }

            @Override
            public void onFailed(Object obj) {
                callback.onFail(obj);
            }
        });
        PassportSdk.getDataApi().request(request);
    }

    /**
     * Checks a mobile number and password with the server and reports a Boolean read from the
     * reply's data. The RequestTracker started here is finished in onSuccess with the reply's code
     * and msg.
     */
    public static void checkAccount2(String mobile, String password, final ResponseCallback<Boolean> callback) {

        final RequestTracker tracker = RequestTracker.getInstance();
        tracker.start("psms", "check_account.action");

        StatisticsTracker.trackCheck("");

        //check account是否使用RSA加密
        boolean useRsaEncrypt= "1".equals(SpHelper.getString("pas_check_account_use_rsa","","com.iqiyi.passportsdk.SharedPreferences"));

        // When the stored flag pas_check_account_use_rsa is "1", the password goes through
        // CryptoUtils.encrypt and the last argument is 1. Otherwise the plain password is sent
        // with 0, so the flag and the argument always agree.
        HttpRequestConfig<JSONObject> request = PassportSdk.getApi(BaseHttpApi.class).checkAccount(mobile,
                useRsaEncrypt ? CryptoUtils.encrypt(password) : password, "1", 1, useRsaEncrypt ? 1 : 0);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {

                String code = JsonUtil.getString(object, "code");
                String msg = JsonUtil.getString(object, "msg");
                tracker.finish(code, msg);
                LoginStatistics.getInstance().recordResult(code, msg, "check_account.action");
                if ("A00000".equals(code)) {
                    StatisticsTracker.trackCheckSuccess("");
                    // data is read as a boolean that defaults to true when absent, and a msg of
                    // A00302 forces true. For example, data false with msg A00302 still reports
                    // true.
                    boolean isHasWebPwd = JsonUtil.getBoolean(object, "data", true);
                    if ("A00302".equals(msg)) {
                        isHasWebPwd = true;
                    }

                    if (callback != null) {
                        callback.onSuccess(isHasWebPwd);
                    }
                } else if (callback != null) {
                    // P00159 and P02040 pass their code string to onFailed and are tracked as
                    // check successes; every other code passes msg and is tracked as a failure.
                    if ("P00159".equals(code)) {
                        callback.onFailed("P00159");
                        StatisticsTracker.trackCheckSuccess("");
                    } else if ("P02040".equals(code)) {
                        // The merge bean is built from data, password and mobile before onFailed,
                        // so it is done by the time the callback runs.
                        SportMergeHelper.buildMergeBean(JsonUtil.getJsonObject(object, "data"), password, mobile);
                        callback.onFailed(code);
                        StatisticsTracker.trackCheckSuccess("");
                    } else {
                        callback.onFailed(msg);
                        StatisticsTracker.trackFailure("", code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                // Transport failures are reported together with the action name, and the raw error
                // object is forwarded unchanged.
                ErrorReporter.report("", object, "check_account.action");
                if (callback != null) {
                    callback.onFailed(object);
                }
            }
        });
        PassportSdk.getDataApi().request(request);
    }

    //检测账户是否可达
    public static void checkUserReachable(final LoginCallback callback) {
        // callback is called without null checks on every path, so it must not be null. When
        // logged out the method answers onNetworkError without sending a request.
        if (!PassportSdk.isLoggedIn()) {
            callback.onNetworkError();
            return;
        }

        // The request carries the current user id and the task name show_user_reach.
        HttpRequestConfig<JSONObject> request = PassportSdk.getHttpApi().authTask(UserInfoHelper.getUserId(), "show_user_reach");
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object == null) {
                    callback.onNetworkError();
                    return;
                }
                String code = object.optString("code");
                if ("A00000".equals(code)) {

                    JSONObject dataObj = object.optJSONObject("data");
                    if (dataObj != null) {
                        JSONObject userInfoObj = dataObj.optJSONObject("userinfo");
                        // userReachable 1 gives onSuccess, and 0 gives onError(code, "0"). Both
                        // checks use optInt, so a missing userReachable field reads as 0 and also
                        // gives onError(code, "0").
                        if (userInfoObj != null && userInfoObj.optInt("userReachable") == 1) {
                            callback.onSuccess();
                        } else if (userInfoObj != null && userInfoObj.optInt("userReachable") == 0) {
                            callback.onError(code, "0");
                        }
                        return;
                    }
                }

                // Reached when the code is not A00000, or when it is but data is missing; the
                // server's msg goes to onError.
                callback.onError(code, object.optString("msg"));
            }

            @Override
            public void onFailed(Object object) {
                callback.onNetworkError();
            }
        });
        PassportSdk.getDataApi().request(request);
    }

    /**
     * Trades a raw sport auth cookie for a new one and writes the result into loginResponse, an
     * object shared with the caller. An empty sportAuthCookieRaw falls back to
     * loginResponse.cookie_qencry, so loginResponse must not be null.
     */
    public static void exchangeSportCookie(final UserInfo.LoginResponse loginResponse, String sportAuthCookieRaw, final LoginCallback callback) {
        if (PassportUtils.isEmpty(sportAuthCookieRaw)) {
            sportAuthCookieRaw = loginResponse.cookie_qencry;
        }
        HttpRequestConfig<JSONObject> request = PassportSdk.getHttpApi().exchangeSportXauthCookie(sportAuthCookieRaw);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                PBLog.log("PBAPI--->", "exchangeSportXAuthCookie is : " + object);
                String code = JsonUtil.getString(object, "code");
                String msg = JsonUtil.getString(object, "msg");
                String sportAuthCookie = JsonUtil.getString(object, "data");

                // A non-empty data value is stored in both sportAuthCookie and the XAuth cookie
                // before the code is checked, so a reply with a code other than A00000 can still
                // change loginResponse.
                if (!PassportUtils.isEmpty(sportAuthCookie)) {
                    loginResponse.sportAuthCookie = sportAuthCookie;
                    loginResponse.setXAuthCookie(sportAuthCookie);
                }
                if ("A00000".equals(code)) {
                    if (callback != null) {
                        callback.onSuccess();
                        return;
                    }
                }

                // Any code other than A00000 reaches onError with the reply's code and msg.
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onFailed(Object object) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });

        PassportSdk.getDataApi().request(request);
    }

    /**
     * Fetches the concurrent device list and hands the whole reply over as a JSON string, without
     * checking its code. With a null callback nothing happens; when logged out the method answers
     * onFail("logout").
     */
    public static void getConcurrentDevices2(final Callback<String> callback, String version) {

        if (callback == null) {
            return;
        }

        if (!PassportSdk.isLoggedIn()) {
            callback.onFail("logout");
            return;
        }

        // The current time in milliseconds is sent as a decimal string, together with the user id,
        // the device id from the app context and version; the last two arguments are empty.
        HttpRequestConfig<JSONObject> request = PassportSdk.getHttpApi().getConcurrentDevices(UserInfoHelper.getUserId(), QyContext.getQiyiId(QyContext.getAppContext()), version, System.currentTimeMillis() + "", "", "");
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object != null) {
                    callback.onSuccess(object.toString());
                } else {
                    callback.onFail(null);
                }
            }

            @Override
            public void onFailed(Object obj) {
                callback.onFail(obj);
            }
        });
        PassportSdk.getDataApi().request(request);
    }


    /**
     * Fetches switch config for this platform's code and applies it. There is no caller callback,
     * and failures are only logged.
     */
    public static void requestMobileAppKey() {
        HttpRequestConfig<JSONObject> request = PassportSdk.getHttpApi().getMobileLoginAppKey(PassportUtils.getPlatformCode());
        // This is the only request in this class that calls enableAsync.
        request.enableAsync();
        request.setCallback(new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject object) {
                PBLog.log("PBAPI--->", "requestMobileAppKey result is : " + object);

                String code = JsonUtil.getString(object, "code");


                if ("A00000".equals(code)) {

                    JSONObject dataObj = JsonUtil.getJsonObject(object, "data");
                    if (dataObj != null) {
                        // The fetch time is stored before the config is applied, and both happen
                        // only when the code is A00000 and data is present.
                        PassportPrefs.setPassportGetConfigTime(System.currentTimeMillis());
                        ServerSwitchConfig.applyConfig(PassportSdk.getAppContext(), dataObj);
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                PBLog.log("PBAPI--->", "requestMobileAppKey result onFailed");
            }
        });

        PassportSdk.getDataApi().request(request);
    }

    /**
     * Asks for the logged-in user's auth status and, on code A00001, reports the reason and scene.
     * It does nothing when logged out and ignores every other reply and any failure.
     */
    public static void checkAuthStatus2(final String token, final String extra) {
        if (!PassportSdk.isLoggedIn()) {
            return;
        }
        // The user id is read once before sending, so tracking uses the id that was current at
        // request time even if the login changes before the reply arrives.
        final String userId = UserInfoHelper.getUserId();

        HttpRequestConfig<JSONObject> request = PassportSdk.getHttpApi().checkAuthStatus(userId, "3");
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if ("A00001".equals(object.optString("code"))) {
                    JSONObject json = JsonUtil.getJsonObject(object, "data");
                    String reason = JsonUtil.getString(json, "reason");
                    int scene = JsonUtil.getInt(json, "scene");
                    // Both tracking calls need a non-empty reason; PBLog.reportAuth runs on every
                    // A00001 reply, including one with an empty reason.
                    if (!PassportUtils.isEmpty(reason)) {
                        StatisticsTracker.trackAuthStatus(reason, token, extra, userId, scene);
                        StatisticsTracker.trackAuthResult(false, reason, token, extra, 0L, scene);
                    }
                    PBLog.reportAuth(false, false, reason, scene, token);
                }
            }

            @Override
            public void onFailed(Object object) {

            }
        });
        PassportSdk.getDataApi().request(request);
    }
}

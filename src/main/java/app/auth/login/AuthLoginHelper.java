/*
 * Runs an opt-key login flow against HttpAuthApi. generateOptKey asks the server for an opt_key.
 * The login entry points send a key back and hand the returned cookie, together with the caller's
 * callback, to LoginManager.loginByCookie. optLogin, loginLastByAuth and optLoginRequest all end
 * in requestOptLogin and differ only in the loginFlag and appId they pass.
 */
package app.auth.login;

import android.text.TextUtils;

import com.iqiyi.passportsdk.interflow.api.HttpAuthApi;
import com.iqiyi.passportsdk.model.UserInfo;

import app.account.LoginWayStore;
import app.account.PBLog;
import app.account.PackageUtils;
import app.account.PassportUtils;
import app.callback.HttpRequestConfig;
import app.callback.ResponseCallback;
import app.callback2.StringCallback;
import app.login.LoginCallback;
import app.tracking.LoginStatistics;
import app.user.LoginManager;

import org.json.JSONObject;

import passport.parser.LoginResponseParser;
import passport.sdk.PassportSdk;
import passport.sdk.UserInfoHelper;

public class AuthLoginHelper {

    /**
     * 生成OPT KEY
     */
    public static void generateOptKey(int optType, final StringCallback callback) {
        // A logged-out user still sends the request, with an empty user id.
        String userId = "";
        if (PassportSdk.isLoggedIn()) {
            userId = UserInfoHelper.getUserId();
        }
        HttpRequestConfig<JSONObject> request = PassportSdk.getApi(HttpAuthApi.class)
                .generate_opt(userId, optType);
        request.setCallback(new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data) {
                PBLog.log("HttpAuthRequest", "generate_opt result is : " + data);

                // onSuccess needs code A00000, a data object and a non-empty opt_key. Any other
                // reply, and any transport failure, ends in onFail with no detail.
                if ("A00000".equals(data.optString("code"))) {

                    JSONObject jsonObj = data.optJSONObject("data");
                    if (jsonObj != null) {
                        String optKey = jsonObj.optString("opt_key");
                        if (!TextUtils.isEmpty(optKey)) {
                            callback.onSuccess(optKey);
                            return;
                        }
                    }
                }

                callback.onFail();
            }

            @Override
            public void onFailed(Object object) {
                callback.onFail();
            }
        });

        PassportSdk.getDataApi().request(request);
    }

    /**
     * 使用默认类型生成OPT KEY
     */
    public static void generateOptKeyDefault(final StringCallback callback) {
        // Same as generateOptKey with optType 0.
        generateOptKey(0, callback);
    }


    public static void optLogin(String key, String appId, final LoginCallback callback) {
        // Always sends loginFlag false.
        requestOptLogin(false, key, appId, callback);
    }

    public static void loginLastByAuth(String key, final LoginCallback callback) {
        // The fixed string login_last_by_auth is passed as appId, so it is also the value recorded
        // as the last login way.
        optLogin(key, "login_last_by_auth", callback);
    }

    /**
     * The same as requestOptLogin, under the name the account web page uses.
     */
    public static void optLoginRequest(boolean loginFlag, String key, String appId, final LoginCallback callback) {
        requestOptLogin(loginFlag, key, appId, callback);
    }

    public static void requestOptLogin(final boolean loginFlag, String key, String appId, final LoginCallback callback) {
        // The appId is stored as the last login way before the request is sent, so it is kept even
        // when the login fails.
        LoginWayStore.setLastLoginWay(appId);
        // An empty app info is sent as "".
        String appInfo = PackageUtils.getAppInfo(PassportSdk.getAppContext());
        HttpRequestConfig<UserInfo.LoginResponse> request = PassportSdk.getApi(HttpAuthApi.class)
                .opt_login(key, "userinfo", PassportUtils.isEmpty(appInfo) ? "" : appInfo, "1");
        // LoginResponseParser turns the reply into a UserInfo.LoginResponse before the callback
        // sees it.
        request.parser(new LoginResponseParser(3)).setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse response) {
                if (response != null) {
                    LoginStatistics.getInstance().recordResult(response.code, response.msg, "opt_login.action");
                    if ("A00000".equals(response.code)) {
                        // On A00000 the caller's callback is passed to loginByCookie along with
                        // cookie_qencry, so the final outcome is reported by that call and not
                        // here.
                        LoginManager.getInstance().loginByCookie(loginFlag, response.cookie_qencry, false, "", callback);
                        return;
                    }
                    if (callback != null) {
                        callback.onError(response.code, response.msg);
                    }
                } else {
                    if (callback != null) {
                        // A null parsed response is reported as onError(null, null).
                        callback.onError(null, null);
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                PBLog.log("HttpAuthRequest", "optLogin onFailed");
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportSdk.getDataApi().request(request);
    }
}

/*
 * Turns a third-party login result code into a call on a ThirdPartyLoginCallback, and finishes
 * successful logins by exchanging the stored cookie_qencry through PassportSdk. handleLoginResult
 * is the entry point. "A00000" goes straight to loginByCookie. "P00960" first asks VerifyManager
 * and app.user.LoginManager to verify an auth token, and then continues to loginByCookie, reports
 * onLoginRequired or fails. Other codes map to single callback methods, some after updating the
 * passport.LoginManager singleton. That singleton's login response is the shared state: it
 * supplies the cookie and the extra fields copied into PassportSdk's user info.
 * sendRequestAndGetId stands apart and issues a PaByAuthCookieParser request.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.text.TextUtils;

import app.account3.PassportUtil;
import com.iqiyi.passportsdk.model.UserInfo;
import app.callback.HttpRequestConfig;
import app.callback.ResponseCallback;
import app.listener.LoginCallback;
import org.json.JSONObject;
import passport2.PaByAuthCookieParser;
import passport.LoginManager;
import passport.sdk.PassportSdk;
import app.tracking.StatisticsTracker;
import app.account.PassportUtils;
import verify.VerifyInfo;
import verify.VerifyManager;

public class ThirdPartyLogin {
    // 登录成功打通了
    private static void loginByCookie(String channel, final ThirdPartyLoginCallback callback) {
        PassportSdk.sendRequestWithTag(LoginManager.getInstance().getLoginResponse().cookie_qencry, true,
                channel, new LoginCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        callback.onFailure(code, msg);
                    }

                    @Override
                    public void onError() {
                        callback.onFailure("", "");
                    }

                    @Override
                    public void onSuccess() {
                        UserInfo.LoginResponse userInfo1 = PassportSdk.getUserInfo().getLoginResponse();


                        // Copies choose_content, privilege_content, accept_notice and bind_type
                        // from passport.LoginManager's response into PassportSdk's user info, each
                        // only when non-empty, so an empty value there never erases what the user
                        // info already holds. onSuccess runs after the copy, so the callback sees
                        // the merged fields.
                        if (!TextUtils.isEmpty(LoginManager.getInstance().getLoginResponse().choose_content)) {
                            userInfo1.choose_content = LoginManager.getInstance().getLoginResponse().choose_content;
                        }
                        if (!TextUtils.isEmpty(LoginManager.getInstance().getLoginResponse().privilege_content)) {
                            userInfo1.privilege_content = LoginManager.getInstance().getLoginResponse().privilege_content;
                        }
                        if (!TextUtils.isEmpty(LoginManager.getInstance().getLoginResponse().accept_notice)) {
                            userInfo1.accept_notice = LoginManager.getInstance().getLoginResponse().accept_notice;
                        }
                        if (!TextUtils.isEmpty(LoginManager.getInstance().getLoginResponse().bind_type)) {
                            userInfo1.bind_type = LoginManager.getInstance().getLoginResponse().bind_type;
                        }
                        callback.onSuccess();
                    }
                });
    }

    /**
     * Builds the URL from a fresh PaByAuthCookieParser and sends a JSON request to it with that
     * same parser, timeout 1 and cache skipping. It returns that same URL. The parsed result
     * arrives through responseCallback, not through the return value.
     */
    public static String sendRequestAndGetId(ResponseCallback<JSONObject> responseCallback) {
        PaByAuthCookieParser paByAuthCookieParser1 = new PaByAuthCookieParser();
        String urlName1 = paByAuthCookieParser1.buildUrl();

        HttpRequestConfig requestConfig1 = HttpRequestConfig.create(JSONObject.class)
                .setUrl(urlName1).setParser(paByAuthCookieParser1).setTimeout(1).enableSkipCache()
                .setCallback(responseCallback);
        PassportSdk.getDataApi().request(requestConfig1);
        return urlName1;
    }

    /**
     * The platform name is derived from loginType before the switch. code must not be null,
     * because a switch on a null String throws NullPointerException. Any unlisted code, including
     * an empty one, ends in onFailure.
     */
    public static void handleLoginResult(int loginType, String code, String message, ThirdPartyLoginCallback callback) {
        String channel = PassportUtil.getPlatformName(loginType);
        switch (code) {
            case "A00000":
                loginByCookie(channel, callback);
                break;
            case "P00807":
                callback.onLoginRequired();
                break;
            case "P00908":
                callback.onTokenExpired(message);
                break;
            case "P00180":
            case "P00182":
                StatisticsTracker.track("ThirdPartyLogin");
                callback.onLoginRedirect(code, message);
                break;
            case "P00801":
                // The message is stored as the user name before onPhoneBound runs, so the callback
                // can read it back from passport.LoginManager.
                LoginManager.getInstance().setUserName(message);
                callback.onPhoneBound();
                break;
            case "P01118":
                callback.onNotice(code, message);
                break;
            case "P00803":
                callback.onVerifyRequired();
                break;
            case "P00960":
                VerifyManager verifyManager = VerifyManager.INSTANCE;
                // Verification starts only when VerifyManager has an auth token for this code and
                // also returns a non-null VerifyInfo. The break inside the inner block skips the
                // fallback onFailure below; every other outcome reaches it.
                if (verifyManager.hasAuthToken(code)) {
                    VerifyInfo verifyInfo = verifyManager.getVerifyInfo();
                    if (verifyInfo != null) {
                        app.user.LoginManager.getInstance().verifyAuthToken(verifyInfo, new VerifyInfo.Callback() {
                            @Override
                            public void onSuccess(String token) {
                                UserInfo.LoginResponse response2 = LoginManager.getInstance().getLoginResponse();
                                if (response2 != null) {
                                    // The token must be written into cookie_qencry before
                                    // loginByCookie runs, because loginByCookie reads that field
                                    // to send its request. A missing login response ends in
                                    // onFailure with the original code and message.
                                    response2.code = "A00000";
                                    response2.cookie_qencry = token;
                                    loginByCookie(channel, callback);
                                } else {
                                    callback.onFailure(code, message);
                                }
                            }

                            @Override
                            public void onNeedLogin(String token) {
                                UserInfo.LoginResponse response1 = LoginManager.getInstance().getLoginResponse();
                                if (response1 != null) {
                                    // The response is marked "P00807", the same code that
                                    // handleLoginResult itself routes to onLoginRequired. The
                                    // token also becomes the session id, and that happens even
                                    // when the response is null.
                                    response1.token = token;
                                    response1.code = "P00807";
                                }
                                LoginManager.getInstance().setSessionId(token);
                                callback.onLoginRequired();
                            }

                            @Override
                            public void onFail(String code2, String errMsg) {
                                // The code from verification is kept. An empty error message from
                                // verification falls back to the message that was given to
                                // handleLoginResult.
                                callback.onFailure(code2, PassportUtils.isEmpty(errMsg) ? message : errMsg);
                            }
                        });
                        break;
                    }
                }
                // 如果verifyInfo有问题,就报错
                callback.onFailure(code, message);
                break;
            case "P00950":
            case "P00951":
                // For both codes the token is cleared to an empty string before onRetryCode runs.
                LoginManager.getInstance().setToken("");
                callback.onRetryCode(code, message);
                break;
            default:
                callback.onFailure(code, message);
                break;
        }
    }
}

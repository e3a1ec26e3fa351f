package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.interflow.api.HttpAuthApi;
import com.iqiyi.passportsdk.model.UserInfo;

import app.account.PackageUtils;
import app.account.PassportUtils;
import app.callback.HttpRequestConfig;
import app.callback.ResponseCallback;
import passport.callback.LoginListener;
import passport.parser.LoginResponseParser;
import passport.sdk.PassportSdk;

/**
 * Passport sign-in calls of the account pages that sign in again with a stored account.
 */
public final class PassportLoginApi {

    private PassportLoginApi() {
    }

    /**
     * Signs in with the one-time key saved for a stored account (opt_login.action). On code
     * A00000 the listener gets the new auth cookie, which the caller then uses to fetch the user
     * info; any other code goes to onFailure with the server's code and message, and a failed
     * request goes to onError.
     */
    public static void loginByToken(String optKey, final LoginListener<String> listener) {
        String appInfo = PackageUtils.getAppInfo(PassportSdk.getAppContext());
        HttpRequestConfig<UserInfo.LoginResponse> request = PassportSdk.getApi(HttpAuthApi.class)
                .opt_login(optKey, "userinfo", PassportUtils.isEmpty(appInfo) ? "" : appInfo, "1");
        request.parser(new LoginResponseParser(3)).setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse response) {
                if (response == null) {
                    listener.onFailure(null, null);
                } else if ("A00000".equals(response.code)) {
                    listener.onSuccess(response.cookie_qencry);
                } else {
                    listener.onFailure(response.code, response.msg);
                }
            }

            @Override
            public void onFailed(Object object) {
                listener.onError(object instanceof Throwable ? (Throwable) object : null);
            }
        });
        PassportSdk.getDataApi().request(request);
    }
}

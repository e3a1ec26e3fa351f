package com.iqiyi.passportsdk.interflow.api;

import androidx.annotation.Keep;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

import app.callback.HttpRequestConfig;
import httpapi.ApiUrl;
import httpapi.Param;
import httpapi.RequestLevel;

/**
 * Passport requests of the one-time-password sign-in between apps: one app asks for a one-time
 * key for its signed-in user, the other signs in with that key. Built through
 * PassportSdk.getApi; the passport server itself is not part of this build.
 */
@Keep
public interface HttpAuthApi {

    /**
     * Asks for a one-time key for the user.
     */
    @ApiUrl("https://passport.example/apis/sso/generate_opt.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> generate_opt(@Param("uid") String userId, @Param("opt_type") int optType);

    /**
     * Signs in with a one-time key; fields names what the reply includes ("userinfo").
     */
    @ApiUrl("https://passport.example/apis/sso/opt_login.action")
    @RequestLevel(1)
    HttpRequestConfig<UserInfo.LoginResponse> opt_login(@Param("opt_key") String key, @Param("fields") String fields,
            @Param("app_info") String appInfo, @Param("need_vip") String needVip);
}

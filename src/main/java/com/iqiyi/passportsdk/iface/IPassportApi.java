package com.iqiyi.passportsdk.iface;

import androidx.annotation.Keep;

import org.json.JSONObject;

import app.callback.HttpRequestConfig;
import httpapi.ApiUrl;
import httpapi.Param;
import httpapi.RequestLevel;

/**
 * Passport requests about the user's third-party accounts. Built through PassportSdk.getApi; the
 * passport server itself is not part of this build.
 */
@Keep
public interface IPassportApi {

    /**
     * The WeChat profile (nickname, avatar, ...) for the code the WeChat SDK answered.
     */
    @ApiUrl("https://passport.example/apis/thirdparty/wx_info_by_sdk_code.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> getWxInfoBySdkCode(@Param("uid") String userId, @Param("isapp") String isApp,
            @Param("agenttype") String clientType, @Param("code") String code);
}

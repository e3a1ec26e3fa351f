package com.iqiyi.passportsdk;

import androidx.annotation.Keep;

import org.json.JSONObject;

import app.callback.HttpRequestConfig;
import httpapi.ApiUrl;
import httpapi.Param;
import httpapi.RequestLevel;
import passport.sdk.PassportSdk;

/**
 * Passport requests of the QR login shown on this screen. Built through PassportSdk.getApi; the
 * passport server itself is not part of this build.
 */
@Keep
public interface PassportApis {

    /**
     * Whether the QR token was scanned and confirmed on the phone; on A00000 the reply's data
     * carries the authcookie of the signed-in user.
     */
    @ApiUrl("https://passport.example/apis/qrcode/is_token_login.action")
    @RequestLevel(1)
    HttpRequestConfig<JSONObject> qrIsTokenLogin(@Param("token") String token);

    static PassportApis getApi() {
        return PassportSdk.getApi(PassportApis.class);
    }
}

package com.iqiyi.passportsdk;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

import java.util.Iterator;

import app.account3.AuthChecker;
import app.account3.LogBuffer;
import passport.sdk.PassportSdk;

/**
 * The passport's user-profile extras the module serves: the avatar pendant kept in the login
 * response, the profile items still to fill in, third-party account binding and the QQ/WeChat
 * authorization, and the check of a hot login's response code.
 */
public final class DrmManager {

    private static final String TAG = "DrmManager-->";

    private DrmManager() {
    }

    /**
     * Binding a QQ, WeChat or other third-party account goes through that party's SDK, which
     * this app does not carry, so the callback hears onFail("not support").
     */
    public static void bindThirdParty(Context context, int type, Callback<String> callback) {
        LogBuffer.logInfo(TAG, "bindThirdParty type : " + type + " not supported");
        if (callback != null) {
            callback.onFail("not support");
        }
    }

    /**
     * How many profile items the signed-in user still has to fill in. The login response holds
     * no such count, so 0.
     */
    public static int getNeedPerfectItemCount() {
        return 0;
    }

    /**
     * The avatar pendant of the signed-in user as the JSON text the login response kept ("" when
     * there is none or no one is signed in).
     */
    public static String getUserPendantInfo() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        UserInfo.LoginResponse response = userInfo == null ? null : userInfo.getLoginResponse();
        if (response == null || response.pendantInfo == null) {
            return "";
        }
        return response.pendantInfo;
    }

    /**
     * The pendant as a JSON object; null when there is none or its text is not JSON.
     */
    public static JSONObject getUserPendantCore() {
        String info = getUserPendantInfo();
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        try {
            return new JSONObject(info);
        } catch (JSONException e) {
            LogBuffer.logInfo(TAG, "pendant info is not json");
            return null;
        }
    }

    /**
     * The pendant's image: the first of its values that is a web address ("" when none).
     */
    public static String getUserPendantIconUrl() {
        JSONObject pendant = getUserPendantCore();
        if (pendant == null) {
            return "";
        }
        Iterator<String> keys = pendant.keys();
        while (keys.hasNext()) {
            String value = pendant.optString(keys.next());
            if (value.startsWith("http://") || value.startsWith("https://")) {
                return value;
            }
        }
        return "";
    }

    /**
     * A hot login answered with an unauthorized code means the stored session is gone: the user
     * is logged out as the cookie check does. Every code is written to the passport log.
     */
    public static void judgeLoginResponseCode(String code, String msg) {
        LogBuffer.logInfo(TAG, "hot login response code : " + code + " msg : " + msg);
        if (AuthChecker.isUnauthorizedCode(code) && PassportSdk.isLoggedIn()) {
            PassportSdk.logoutDefault(1);
        }
    }

    /**
     * QQ authorization needs the QQ SDK, which this app does not carry.
     */
    public static void obtainQqAuth(Callback<String> callback) {
        if (callback != null) {
            callback.onFail("not support");
        }
    }

    /**
     * WeChat authorization needs an app registered with WeChat, which this app is not.
     */
    public static void obtainWxAuth(Callback<String> callback) {
        if (callback != null) {
            callback.onFail("not support");
        }
    }
}

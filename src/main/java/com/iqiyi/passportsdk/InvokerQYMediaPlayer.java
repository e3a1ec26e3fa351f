package com.iqiyi.passportsdk;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

import app.account.LoginWayStore;
import app.account.PassportUtils;
import app.account3.JsonUtil;
import app.account3.LogBuffer;

/**
 * Answers the module's questions about the way the user signs in, from the last login way the
 * passport keeps, and opens the login page for the login dialogs.
 */
public final class InvokerQYMediaPlayer {

    private static final String TAG = "InvokerQYMediaPlayer-->";
    private static final InvokerQYMediaPlayer INSTANCE = new InvokerQYMediaPlayer();

    private InvokerQYMediaPlayer() {
    }

    public static InvokerQYMediaPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * The way of the last login, as stored; onFail(null) when none is stored.
     */
    public void getCurrentLoginWay(Context context, Callback callback) {
        if (callback == null) {
            return;
        }
        String loginWay = LoginWayStore.getLastLoginWay();
        if (PassportUtils.isEmpty(loginWay)) {
            callback.onFail(null);
            return;
        }
        callback.onSuccess(loginWay);
    }

    /**
     * The last login way as its number; -1 when none is stored or it is not a number.
     */
    public int getLastLoginTypeInt(Context context) {
        return PassportUtils.getIntOrDefault(LoginWayStore.getLastLoginWay(), -1);
    }

    /**
     * The masked number and carrier of one-key mobile login. That login needs the carrier SDK,
     * which the app does not carry, so the callback hears onFail(null).
     */
    public void getMobileLoginInfo(Context context, Callback callback) {
        LogBuffer.logInfo(TAG, "one key login supported : " + MobileLoginHelper.isOneKeyLoginSupported(context, "outer"));
        if (callback != null) {
            callback.onFail(null);
        }
    }

    /**
     * The last login way for the welcome page: {"lastLoginWay": number, "supported": whether
     * that way can log in again by itself}. onFail(null) when no way is stored.
     */
    public void judgeLastLoginType(Context context, Callback<JSONObject> callback) {
        if (callback == null) {
            return;
        }
        int loginType = getLastLoginTypeInt(context);
        if (loginType < 0) {
            callback.onFail(null);
            return;
        }
        JSONObject result = new JSONObject();
        JsonUtil.putSafely(result, "lastLoginWay", loginType);
        JsonUtil.putSafely(result, "supported", LoginWayStore.isLastLoginSupported());
        callback.onSuccess(result);
    }

    /**
     * The login page, where the phone number is one of the ways offered.
     */
    public void showMobileLoginDialog(Context context) {
        ShapeHelper.startLoginFlow(context, 1);
    }

    /**
     * The login page with its other ways.
     */
    public void showOtherLoginDialog(Context context) {
        ShapeHelper.startLoginFlow(context, 1);
    }
}

// Stand-in for the youth-mode password requests of the sign-in server (is a password set, set,
// change and verify it, the state of an appeal). That server is not rebuilt here, so every
// request ends in onError and no password is ever accepted.
package app.youth;

import org.json.JSONObject;

import app.login.ResultCallback;

/**
 * The youth-mode password as the sign-in server keeps it per account.
 */
public final class YouthPwdApi {

    /** What onError carries. */
    public static final String NOT_AVAILABLE = "youth password service not available";

    private YouthPwdApi() {
    }

    public static void checkSetYouthPwd(ResultCallback<Boolean> callback) {
        fail(callback);
    }

    public static void setYouthPwd(String pwd, ResultCallback<String> callback) {
        fail(callback);
    }

    public static void modifyYouthPwd(String oldPwd, String newPwd, ResultCallback<String> callback) {
        fail(callback);
    }

    public static void verifyYouthPwd(String pwd, ResultCallback<JSONObject> callback) {
        fail(callback);
    }

    public static void queryAppealStatus(ResultCallback<JSONObject> callback) {
        fail(callback);
    }

    private static void fail(ResultCallback<?> callback) {
        if (callback != null) {
            callback.onError(NOT_AVAILABLE);
        }
    }
}

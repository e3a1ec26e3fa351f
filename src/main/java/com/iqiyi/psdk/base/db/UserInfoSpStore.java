/*
 * Keeps the current user's JSON snapshot in two preference locations and reads it back with a
 * fallback. saveUserInfo writes one string to the SpHelper default store under key_user_info and
 * to a named file under key_user_info_new. getCacheUserInfo prefers the named-file copy, but only
 * when it parses and carries a non-empty uid.
 */
package com.iqiyi.psdk.base.db;

import com.velreren.baselib.utils.StringHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.account.ErrorLogger;
import app.logging.Logger2;
import app.account.PassportUtils;

import app.account3.JsonUtil;

public class UserInfoSpStore {
    private static final String TAG = "PBUserSpStore--->";

    /**
     * Returns null when both copies are empty or when the chosen string fails to parse. For
     * example, a new copy of "{}" has no uid, so the key_user_info copy is used instead, and that
     * copy is not checked for a uid.
     */
    public static JSONObject getCacheUserInfo() {
        String userInfo = SharedPreferencesFactory.get(QyContext.getAppContext(), "key_user_info_new", "", "com.iqiyi.userinfo.sharepreference");
        if (!hasUid(userInfo)) {
            userInfo = SpHelper.getString("key_user_info", "");
        }
        Logger2.log(TAG, "getCacheUserInfo length is : " + (userInfo == null ? 0 : userInfo.length()));
        if (!PassportUtils.isEmpty(userInfo)) {
            try {
                return new JSONObject(userInfo);
            } catch (JSONException e) {
                Logger2.log(TAG, "getCacheUserInfo failed");
                ErrorLogger.log(e);
            }
        }
        return null;
    }

    /**
     * Any failure, such as a string that is not JSON, counts as having no uid.
     */
    private static boolean hasUid(String userInfoJson) {
        if (StringHelper.isEmpty(userInfoJson)) {
            return false;
        }
        try {
            JSONObject userInfoJsonObj = new JSONObject(userInfoJson);
            String uid = JsonUtil.getString(userInfoJsonObj, "uid");
            return !StringHelper.isEmpty(uid);
        } catch (Exception e) {
            return false;
        }
    }

    public static void saveUserInfo(HashMap<String, String> map) {
        String userInfoJsonStr;
        // Only null is rejected. An empty map still gets past this check and is saved as "{}".
        if (null == map) {
            Logger2.log(TAG, "userInfoJson is null or size is 0, so return");
            return;
        }

        JSONObject userInfoJson = new JSONObject(map);
        userInfoJsonStr = String.valueOf(userInfoJson);
        Logger2.log(TAG, "saveUserInfo length is : " + userInfoJsonStr.length());
        // Writes the default store first and then the named file with the flag true, so both
        // copies hold the identical string.
        SpHelper.putString("key_user_info", userInfoJsonStr);
        SharedPreferencesFactory.set(QyContext.getAppContext(), "key_user_info_new", userInfoJsonStr, "com.iqiyi.userinfo.sharepreference", true);
    }
}

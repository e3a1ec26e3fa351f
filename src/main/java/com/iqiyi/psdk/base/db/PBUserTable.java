package com.iqiyi.psdk.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import app.logging.Logger2;
import passport.sdk.PassportSdk;

/**
 * The passport's table of users on this device: one row per user id with the user's snapshot
 * (as a JSON map), whether they are signed in, and when the row was written. The latest row
 * written is the current user. saveFlag picks the table: false the working table, true the kept
 * copy that survives a reset of the working one.
 */
public class PBUserTable {

    private static final String TAG = "PBUserTable";
    private static final String DB_NAME = "passport_user.db";
    private static final int DB_VERSION = 1;
    static final String TABLE = "passport_user";
    static final String TABLE_SAVED = "passport_user_saved";

    static final String COL_UID = "uid";
    static final String COL_DATA = "data";
    static final String COL_STATUS = "status";
    static final String COL_TIME = "save_time";

    // keys of the snapshot map
    static final String K_STATUS = "user_status";
    static final String K_ACCOUNT = "user_account";
    static final String K_PHONE = "user_phone";
    static final String K_AREA = "area_code";
    static final String K_EMAIL = "user_email";
    static final String K_LAST_ICON = "last_icon";
    static final String K_UID = "uid";
    static final String K_NAME = "uname";
    static final String K_ICON = "icon";
    static final String K_COOKIE = "cookie_qencry";
    static final String K_RESP_PHONE = "phone";
    static final String K_RESP_AREA = "resp_area_code";
    static final String K_RESP_EMAIL = "email";
    static final String K_ACCOUNT_TYPE = "accountType";
    static final String K_GENDER = "gender";
    static final String K_BIRTHDAY = "birthday";
    static final String K_PROVINCE = "province";
    static final String K_CITY = "city";
    static final String K_SELF_INTRO = "self_intro";
    static final String K_JOIN_TIME = "jointime";
    static final String K_PTID = "ptid";
    static final String K_AGENTTYPE = "agenttype";
    static final String K_VIP_LEVEL = "vip_level";
    static final String K_VIP_STATUS = "vip_status";
    static final String K_VIP_TYPE = "vip_type";
    static final String K_VIP_DEADLINE = "vip_deadline";
    static final String K_VIP_SURPLUS = "vip_surplus";
    static final String K_VIP_AUTO_RENEW = "vip_auto_renew";

    private static volatile Helper sHelper;

    /**
     * Opens the database, creating the tables when they are missing.
     */
    public PBUserTable(Context context) {
        helper(context).getWritableDatabase();
    }

    private static Helper helper(Context context) {
        Helper h = sHelper;
        if (h == null) {
            synchronized (PBUserTable.class) {
                if (sHelper == null) {
                    Context app = context != null ? context.getApplicationContext() : PassportSdk.getAppContext();
                    sHelper = new Helper(app);
                }
                h = sHelper;
            }
        }
        return h;
    }

    private static String table(boolean saveFlag) {
        return saveFlag ? TABLE_SAVED : TABLE;
    }

    /**
     * Writes the user's row (replacing an earlier one with the same id) stamped with saveTime.
     * A user without an id is stored under "".
     */
    public static void saveOrUpdate(UserInfo userInfo, boolean saveFlag, long saveTime) {
        if (userInfo == null) {
            return;
        }
        HashMap<String, String> map = userInfoToMap(userInfo);
        ContentValues values = new ContentValues();
        values.put(COL_UID, nonNull(map.get(K_UID)));
        values.put(COL_DATA, new JSONObject(map).toString());
        values.put(COL_STATUS, userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN ? 1 : 0);
        values.put(COL_TIME, saveTime);
        try {
            SQLiteDatabase db = helper(null).getWritableDatabase();
            db.insertWithOnConflict(table(saveFlag), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (RuntimeException e) {
            Logger2.logError(e);
        }
    }

    /**
     * The user written last; an empty signed-out user when the table is empty or unreadable.
     */
    public static UserInfo getLatestActiveUser(boolean saveFlag) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper(null).getReadableDatabase();
            cursor = db.query(table(saveFlag), new String[]{COL_DATA}, null, null, null, null,
                    COL_TIME + " DESC", "1");
            if (cursor.moveToFirst()) {
                return cursor2UserFromJson(new JSONObject(cursor.getString(0)));
            }
        } catch (RuntimeException | JSONException e) {
            Logger2.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        UserInfo empty = new UserInfo();
        empty.setLoginResponse(new UserInfo.LoginResponse());
        return empty;
    }

    /**
     * The user's snapshot as text values, the form the table and the preference copy keep.
     */
    public static HashMap<String, String> userInfoToMap(UserInfo userInfo) {
        HashMap<String, String> map = new HashMap<>();
        if (userInfo == null) {
            return map;
        }
        map.put(K_STATUS, userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN ? "1" : "0");
        map.put(K_ACCOUNT, nonNull(userInfo.getUserAccount()));
        map.put(K_PHONE, nonNull(userInfo.getUserPhoneNum()));
        map.put(K_AREA, nonNull(userInfo.getAreaCode()));
        map.put(K_EMAIL, nonNull(userInfo.getUserEmail()));
        map.put(K_LAST_ICON, nonNull(userInfo.getLastIcon()));
        UserInfo.LoginResponse r = userInfo.getLoginResponse();
        if (r != null) {
            map.put(K_UID, nonNull(r.getUserId()));
            map.put(K_NAME, nonNull(r.uname));
            map.put(K_ICON, nonNull(r.icon));
            map.put(K_COOKIE, nonNull(r.cookie_qencry));
            map.put(K_RESP_PHONE, nonNull(r.phone));
            map.put(K_RESP_AREA, nonNull(r.area_code));
            map.put(K_RESP_EMAIL, nonNull(r.email));
            map.put(K_ACCOUNT_TYPE, nonNull(r.accountType));
            map.put(K_GENDER, nonNull(r.gender));
            map.put(K_BIRTHDAY, nonNull(r.birthday));
            map.put(K_PROVINCE, nonNull(r.province));
            map.put(K_CITY, nonNull(r.city));
            map.put(K_SELF_INTRO, nonNull(r.self_intro));
            map.put(K_JOIN_TIME, String.valueOf(r.jointime));
            map.put(K_PTID, nonNull(r.ptid));
            map.put(K_AGENTTYPE, nonNull(r.agenttype));
            if (r.vip != null) {
                map.put(K_VIP_LEVEL, nonNull(r.vip.level));
                map.put(K_VIP_STATUS, nonNull(r.vip.status));
                map.put(K_VIP_TYPE, nonNull(r.vip.type));
                map.put(K_VIP_DEADLINE, nonNull(r.vip.deadline));
                map.put(K_VIP_SURPLUS, nonNull(r.vip.surplus));
                map.put(K_VIP_AUTO_RENEW, nonNull(r.vip.autoRenew));
            }
        }
        return map;
    }

    /**
     * A user rebuilt from a snapshot map in JSON form; missing keys stay empty.
     */
    public static UserInfo cursor2UserFromJson(JSONObject json) {
        UserInfo userInfo = new UserInfo();
        if (json == null) {
            userInfo.setLoginResponse(new UserInfo.LoginResponse());
            return userInfo;
        }
        userInfo.setUserStatus("1".equals(json.optString(K_STATUS))
                ? UserInfo.USER_STATUS.LOGIN : UserInfo.USER_STATUS.LOGOUT);
        userInfo.setUserAccount(json.optString(K_ACCOUNT));
        userInfo.setUserPhoneNum(json.optString(K_PHONE));
        userInfo.setAreaCode(json.optString(K_AREA));
        userInfo.setUserEmail(json.optString(K_EMAIL));
        userInfo.setLastIcon(json.optString(K_LAST_ICON));
        UserInfo.LoginResponse r = new UserInfo.LoginResponse();
        r.setUserId(json.optString(K_UID));
        r.uname = json.optString(K_NAME);
        r.icon = json.optString(K_ICON);
        r.cookie_qencry = json.optString(K_COOKIE);
        r.phone = json.optString(K_RESP_PHONE);
        r.area_code = json.optString(K_RESP_AREA);
        r.email = json.optString(K_RESP_EMAIL);
        r.accountType = json.optString(K_ACCOUNT_TYPE);
        r.gender = json.optString(K_GENDER);
        r.birthday = json.optString(K_BIRTHDAY);
        r.province = json.optString(K_PROVINCE);
        r.city = json.optString(K_CITY);
        r.self_intro = json.optString(K_SELF_INTRO);
        r.jointime = json.optLong(K_JOIN_TIME, 0L);
        r.ptid = json.optString(K_PTID);
        r.agenttype = json.optString(K_AGENTTYPE);
        UserInfo.Vip vip = new UserInfo.Vip();
        vip.level = json.optString(K_VIP_LEVEL);
        vip.status = json.optString(K_VIP_STATUS);
        vip.type = json.optString(K_VIP_TYPE);
        vip.vipType = vip.type;
        vip.deadline = json.optString(K_VIP_DEADLINE);
        vip.surplus = json.optString(K_VIP_SURPLUS);
        vip.autoRenew = json.optString(K_VIP_AUTO_RENEW);
        r.vip = vip;
        userInfo.setLoginResponse(r);
        if (userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN) {
            userInfo.setAuth(r.cookie_qencry);
        }
        return userInfo;
    }

    /**
     * The snapshot map of a JSON object, every value as text.
     */
    static HashMap<String, String> jsonToMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static final class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : new String[]{TABLE, TABLE_SAVED}) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ("
                        + COL_UID + " TEXT PRIMARY KEY, "
                        + COL_DATA + " TEXT, "
                        + COL_STATUS + " INTEGER DEFAULT 0, "
                        + COL_TIME + " INTEGER DEFAULT 0)");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}

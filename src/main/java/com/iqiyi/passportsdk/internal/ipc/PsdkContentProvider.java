package com.iqiyi.passportsdk.internal.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.model.UserInfoHolder;
import com.iqiyi.psdk.base.db.PBUserTable;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;
import passport.sdk.PassportSdk;
import service.UserService;

/**
 * Lets the app's other processes read the signed-in user, which only the main process keeps.
 * It runs in the main process; a query answers one row whose "data" column is the user's
 * snapshot as JSON. Other processes call queryUserInfo.
 */
public class PsdkContentProvider extends ContentProvider {

    private static final String TAG = "PsdkContentProvider";
    static final String COLUMN_DATA = "data";

    /**
     * The provider's authority for the package, as the manifest declares it.
     */
    public static String authority(Context context) {
        return context.getPackageName() + ".psdk.userinfo";
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null && UserInfoHolder.context == null) {
            UserInfoHolder.context = context.getApplicationContext();
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_DATA});
        UserInfo user = UserService.getInstance().getCurrentUser();
        cursor.addRow(new Object[]{new JSONObject(PBUserTable.userInfoToMap(user)).toString()});
        return cursor;
    }

    /**
     * The signed-in user as the main process has it; a signed-out user when it cannot be read.
     */
    public static UserInfo queryUserInfo() {
        Context context = PassportSdk.getAppContext();
        Cursor cursor = null;
        try {
            if (context != null) {
                Uri uri = Uri.parse("content://" + authority(context) + "/user");
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return PBUserTable.cursor2UserFromJson(new JSONObject(cursor.getString(0)));
                }
            }
        } catch (RuntimeException | JSONException e) {
            Logger2.log(TAG, "queryUserInfo failed: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        UserInfo empty = new UserInfo();
        empty.setLoginResponse(new UserInfo.LoginResponse());
        return empty;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

package account;

import android.util.Log;

import androidx.annotation.Keep;

import com.velreren.video.iv.qys.pub.QysServiceBase;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import org.json.JSONException;
import org.json.JSONObject;

import app.passport2.PassportHelper;
import app.startup.IvPrefs;

/**
 * Executor of the "account" route: the login state, the VIP state and the basic user info (name,
 * icon, VIP level) for the car's own screens. Nothing is answered before the user has accepted
 * the service permission in the app; the answer is then -200501, as for the app route.
 */
@Keep
public class AccountExecutor extends QysServiceBase {

    private static final String TAG = "AccountExecutor";

    /**
     * Answered while the user has not accepted the privacy agreement.
     */
    private static final int STATUS_PERMISSION_MISSING = -200501;

    public IQYSResponse IS_LOGIN() {
        if (isPermissionMissing()) {
            return permissionMissing();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("isLogin", PassportHelper.isLoggedIn());
        } catch (JSONException e) {
            Log.e(TAG, "IS_LOGIN: ", e);
        }
        return success(object.toString());
    }

    public IQYSResponse IS_VIP() {
        if (isPermissionMissing()) {
            return permissionMissing();
        }
        JSONObject object = new JSONObject();
        try {
            boolean login = PassportHelper.isLoggedIn();
            object.put("isLogin", login);
            object.put("isVip", login && PassportHelper.isVip());
        } catch (JSONException e) {
            Log.e(TAG, "IS_VIP: ", e);
        }
        return success(object.toString());
    }

    /**
     * The logged-in user's name, icon and VIP state; only isLogin=false when nobody is logged in.
     */
    public IQYSResponse GET_USER_INFO() {
        if (isPermissionMissing()) {
            return permissionMissing();
        }
        JSONObject object = new JSONObject();
        try {
            boolean login = PassportHelper.isLoggedIn();
            object.put("isLogin", login);
            if (login) {
                object.put("name", nonNull(PassportHelper.getUserName()));
                object.put("icon", nonNull(PassportHelper.getUserIcon()));
                object.put("isVip", PassportHelper.isVip());
                object.put("vipLevel", nonNull(PassportHelper.getVipLevel()));
                object.put("vipTypeName", nonNull(PassportHelper.getVipTypeName()));
            }
        } catch (JSONException e) {
            Log.e(TAG, "GET_USER_INFO: ", e);
        }
        return success(object.toString());
    }

    private static boolean isPermissionMissing() {
        return !IvPrefs.getInstance().getBoolean("iv.service.permission.gain", false);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static IQYSResponse permissionMissing() {
        IQYSResponse response = new IQYSResponse();
        response.status = STATUS_PERMISSION_MISSING;
        response.message = new IQYSString("permission disallow");
        return response;
    }

    private static IQYSResponse success(String displayId) {
        IQYSResponse response = new IQYSResponse();
        response.status = 200;
        response.message = new IQYSString("success");
        response.displayId = new IQYSString(displayId);
        return response;
    }
}

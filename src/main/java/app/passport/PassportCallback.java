/*
 * Turns a passport JSON reply into success or failure on a wrapped callback, which may be null.
 * Code A00000 reports success with null. Code P00181 reports failure with the message prefixed by
 * the code. Every other code forwards msg as the failure, and P00141 also stores nextTime for the
 * restricted field through PassportPrefs.
 */
package app.passport;

import app.account.PassportPrefs;
import app.account.PassportUtils;
import app.account3.JsonUtil;
import app.account3.LogBuffer;
import app.callback.ResponseCallback;

import org.json.JSONObject;

public class PassportCallback implements ResponseCallback<JSONObject> {
    private final ResponseCallback<Void> callback;

    public PassportCallback(ResponseCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // optString yields an empty string for a missing key, so a reply with no code falls into
        // the generic failure branch.
        String code = json.optString("code");
        String msg = json.optString("msg");

        if ("A00000".equals(code)) {
            if (callback != null)
                callback.onSuccess(null);
        } else if ("P00181".equals(code)) {
            if (callback != null)
                callback.onFailed("P00181#" + msg);
        } else {
            if (callback != null)
                callback.onFailed(msg);
            if ("P00141".equals(code)) {
                JSONObject data = JsonUtil.getJsonObject(json, "data");
                long nextTime = PassportUtils.parseLongSafe(JsonUtil.getString(data, "nextTime"));
                String restrictField = JsonUtil.getString(data, "restrictField");
                LogBuffer.logInfo("PCallback", "passport limit time : " + restrictField + " , " + nextTime);
                // Maps restrictField to a type: NICKNAME is 0, ICON is 1, SELF_INTRO is 2. Any
                // other field, or a nextTime of 0 or less, stores nothing.
                int type;
                if ("ICON".equals(restrictField) && nextTime > 0) {
                    type = 1;
                } else if ("NICKNAME".equals(restrictField) && nextTime > 0) {
                    type = 0;
                } else if ("SELF_INTRO".equals(restrictField) && nextTime > 0) {
                    type = 2;
                } else {
                    return;
                }
                PassportPrefs.setUpdateNextTime(type, nextTime);
            }
        }
    }

    @Override
    public void onFailed(Object obj) {
        if (callback != null)
            callback.onFailed(obj);
    }
}

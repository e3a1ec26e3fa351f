package qyid;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import app.device.DeviceIdUtils;
import common.IdPreferences;

/**
 * Makes the qyid, the app's device id. Before the user accepts the licence no device identifier
 * may be read, so a fake qyid made from a random UUID stands in; it is kept in the id preferences
 * so it stays the same. After acceptance the qyid is the md5 of the device ids (DeviceIdUtils).
 */
public class QyIdGenerator {
    private static final String KEY_FAKE = "fake_qyid";
    private static final String KEY_REFRESH = "qyid_refresh";

    private static volatile String fakeQyId;

    private QyIdGenerator() {
    }

    /**
     * The stand-in qyid used while device ids may not be read: 32 hex digits, made once.
     */
    public static synchronized String getFakeQyId(Context context) {
        if (!TextUtils.isEmpty(fakeQyId)) {
            return fakeQyId;
        }
        String id = IdPreferences.getString(context, KEY_FAKE);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            IdPreferences.putString(context, KEY_FAKE, id);
        }
        fakeQyId = id;
        return id;
    }

    /**
     * Whether the stored qyid is to be replaced by a new one: set when the "qyid_refresh" id
     * preference is "1".
     */
    public static boolean shouldRefresh(Context context) {
        return "1".equals(IdPreferences.getString(context, KEY_REFRESH));
    }

    /**
     * A new qyid: the md5 qyid of the device ids, or a random one when they give none.
     */
    public static String generateQyId(Context context) {
        String id = DeviceIdUtils.getQyIdV2(context);
        if (TextUtils.isEmpty(id) || "0".equals(id)) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        }
        return id;
    }
}

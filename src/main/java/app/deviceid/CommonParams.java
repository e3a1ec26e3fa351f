/*
 * Static helpers that return app and device identifiers and build the common parameter map that
 * requests use. getCommonParams gathers the app key, client and SDK versions, OS release, encoded
 * user agent and device ID into one ordered map, pulling the ID through getDeviceId and
 * DeviceIdProvider.
 */
package app.deviceid;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import app.config.SdkInfo;
import appstate.AppStateUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import identity.DeviceIdProvider;
import org.velreren.context.QyContext;
import org.velreren.video.util.oaid.OaidUtils;

public class CommonParams {

    public static String getAppKey() {
        return "YOUR_APP_KEY";
    }

    public static String getDeviceTag(Context context) {
        String result = "";
        if (TextUtils.isEmpty(result)) {
            result = AppStateUtils.obtainUniqueId(context);
        }
        return result;
    }

    public static String getDeviceId(Context context) {
        return DeviceIdProvider.getDeviceId(context);
    }

    /**
     * Same as getDeviceId (the certificate request's name for it).
     */
    public static String getQyid(Context context) {
        return getDeviceId(context);
    }

    /**
     * Returns the OAID from OaidUtils, not a composite device description.
     */
    public static String getDeviceInfo(Context context) {
        return OaidUtils.getOaid(context);
    }

    public static Map<String, String> getCommonParams(Context context) {
        // LinkedHashMap keeps insertion order, so entries come out as app_k, app_v, sdk_v, dev_os,
        // dev_ua, qyid.
        Map<String, String> param = new LinkedHashMap<>();
        param.put("app_k", getAppKey());
        param.put("app_v", QyContext.getClientVersion(context));
        String key = "sdk_v";
        param.put(key, SdkInfo.getSdkVersion());
        param.put("dev_os", Build.VERSION.RELEASE);
        // Uri.encode percent-encodes the user agent, so spaces and reserved characters in it
        // cannot break a query string built from this map.
        param.put("dev_ua", Uri.encode(DeviceUtil.getUserAgent()));
        String deviceId = param.get("qyid");
        if (TextUtils.isEmpty(deviceId)) {
            param.put("qyid", getDeviceId(context));
        }
        return param;
    }

}

package app.pingback2;

import app.hash.FileHashUtil;
import app.network2.NetworkUtils2;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import android.content.Context;
import android.os.Build;

import appstate.AppStateUtils;

import java.util.HashMap;
import java.util.Random;

import org.velreren.context.QyContext;

/**
 * 通用的pingback控制类
 */
public class DeviceParams {
    public static void addDeviceParams(HashMap<String, String> paramsMap) {
        // A null or empty map is left unchanged; params are added only to a map that already has
        // entries.
        if (CollectionUtils.isEmpty(paramsMap)) {
            return;
        }

        // 设备id
        String iqid = QyContext.getQiyiId(QyContext.getAppContext());
        String time = String.valueOf(System.currentTimeMillis());
        String random = String.valueOf(new Random().nextInt());
        // The hash mixes the device id, the current time and a random int, so "ce" differs on
        // every call.
        String base = FileHashUtil.hash(iqid + time + random);

        paramsMap.put("ce", base);
        //网络类型 isdcdu
        paramsMap.put("isdcdu", NetworkUtils2.getNetworkType(QyContext.getAppContext()));
    }

    public static String replaceOaid(String url) {
        if (StringUtils2.isEmpty(url)) {
            return url;
        }
        String oaid = QyContext.getOAID(QyContext.getAppContext());
        // Both literal placeholders are replaced; the second receives the hash of the OAID.
        url = url.replace("__OAID__", oaid)
                .replace("__OAID1__", FileHashUtil.hash(oaid));
        return url;
    }

    /**
     * When this process started its pingback session; the session id is derived from it.
     */
    private static final long SESSION_START = System.currentTimeMillis();

    /** The device model as the user agent reports it. */
    public static String getUaModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** The screen size in pixels, "width*height". */
    public static String getResolution() {
        return QyContext.getResolution(QyContext.getAppContext());
    }

    /** "1" while the app runs in mini mode, else "0". */
    public static String getMiniMode(Context context) {
        return AppStateUtils.isMiniMode(context) ? "1" : "0";
    }

    /**
     * The session id of this process: a hash of the qiyi id and the session start, the same for
     * every pingback the process sends.
     */
    public static String getSid(String qyid) {
        return FileHashUtil.hash((qyid == null ? "" : qyid) + SESSION_START);
    }

    public static String getIqid(Context context) {
        return QyContext.getIQID(context);
    }

    public static String getBiqid(Context context) {
        return QyContext.getBaseIQID(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /**
     * When the app was first installed, in ms since the epoch; 0 when it cannot be read.
     */
    public static long getCiTime() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return 0L;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }
}

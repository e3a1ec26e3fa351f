package app.pingback2;

import app.hash.FileHashUtil;
import app.network2.NetworkUtils2;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;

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
}

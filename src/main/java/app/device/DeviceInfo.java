/*
 * Gathers hardware details into JSON objects and returns them encoded by StringUtils2.encode, or
 * "" on a JSON error. getCpuMaxFreq parses the CPU's maximum frequency once and caches it in a
 * static field for getDeviceInfoJson. getFullDeviceInfo adds screen size, core count, memory info
 * and SDK level, and reads the CPU value fresh each time.
 */
package app.device;

import android.content.Context;
import android.os.Build;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.device.HardwareUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.screen.ScreenUtils2;

public class DeviceInfo {
    private static long cpuMaxFreq;

    /**
     * 查找CPU的最大频率
     */
    public static long getCpuMaxFreq() {
        // Only a positive value counts as cached. A parse failure leaves 0, so the next call tries
        // again.
        if (cpuMaxFreq > 0) {
            return cpuMaxFreq;
        }

        try {
            String cpuMaxFreqString = HardwareUtils.getCpuMaxFreq();
            cpuMaxFreq = Long.valueOf(cpuMaxFreqString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return cpuMaxFreq;
    }

    public static String getDeviceInfoJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("cpu", getCpuMaxFreq());
            object.put("gpu", HardwareUtils.getGpuInfo());
            // 1048576 is 1024 × 1024; for example, 2147483648 becomes 2048 before formatDecimal
            // and the "MB" suffix.
            object.put("mem", StringUtils2.formatDecimal(DeviceUtil
                    .getTotalMemory() * 1.0F / 1048576.0F) + "MB");
            return StringUtils2.encode(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFullDeviceInfo(Context context) {
        if (context == null) {
            return "";
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("scrn_size", ScreenUtils2.getScreenResolution(context));
                // Here the raw string from HardwareUtils is stored, not the parsed long cached by
                // getCpuMaxFreq.
                object.put("cpu", HardwareUtils.getCpuMaxFreq());
                object.put("cpu_core", HardwareUtils.getCpuCoreCount());
                object.put("mem", HardwareUtils.getMemoryInfo());
                object.put("gpu", HardwareUtils.getGpuInfo());
                // This key is always sent with an empty value.
                object.put("display_mem", "");
                object.put("platform_ver", Build.VERSION.SDK_INT);
                return StringUtils2.encode(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

}

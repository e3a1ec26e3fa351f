package deviceinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.TimeZone;

import org.velreren.context.QyContext;

/**
 * The hardware facts the device-identity request reports, each as text; "" when it cannot be
 * read.
 */
public final class DeviceHardwareInfo {

    private DeviceHardwareInfo() {
    }

    /**
     * Total RAM in bytes.
     */
    public static String getTotalMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return "";
            }
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return String.valueOf(info.totalMem);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The processor's name from /proc/cpuinfo ("Hardware" or "model name" line), else Build.HARDWARE.
     */
    public static String getCpuInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    int idx = line.indexOf(':');
                    if (idx >= 0) {
                        return line.substring(idx + 1).trim();
                    }
                }
            }
        } catch (Exception e) {
            // fall through to the build's hardware name
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                    // nothing to do
                }
            }
        }
        return getHardware();
    }

    /**
     * The screen as QyContext reports it.
     */
    public static String getResolution(Context context) {
        String resolution = QyContext.getResolution(context);
        return resolution == null ? "" : resolution;
    }

    public static String getHardware() {
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    /**
     * Size of the external storage in bytes.
     */
    public static String getTotalSdCard(Context context) {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return String.valueOf(stat.getBlockCountLong() * stat.getBlockSizeLong());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first supported ABI, e.g. "arm64-v8a".
     */
    public static String getCpuAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null ? abis[0] : "";
    }

    /**
     * The SIM's subscriber id; "" until the user has accepted the licence, without the
     * phone-state permission, without a SIM, or where the system keeps it from ordinary apps
     * (Android 10 and later).
     */
    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        if (!appstate.AppStateUtils.isDeviceIdAllowed()) {
            return "";
        }
        try {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_PHONE_STATE)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            android.telephony.TelephonyManager tm =
                    (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The default time zone's id, e.g. "Asia/Shanghai".
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}

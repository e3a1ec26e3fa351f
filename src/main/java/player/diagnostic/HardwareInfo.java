/*
 * Reads CPU, memory and storage figures from Linux sysfs and procfs files, ActivityManager and the
 * StorageManager list, and returns each group as a JSON string. Numeric values go through
 * formatScaled, which divides by a scale and prints two decimals. A missing, unreadable or
 * non-positive value becomes the text "null". I/O and JSON failures are passed to ErrorReporter
 * instead of being thrown, so a failed put only leaves keys out of the result.
 */
package player.diagnostic;

import android.app.ActivityManager;
import android.content.Context;

import org.velreren.basecard.common.utils.StringUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.error.ErrorReporter;
import org.velreren.basecore.storage.StorageInfo;
import org.velreren.basecore.storage.StorageManager;

public class HardwareInfo {
    /**
     * This placeholder is returned for any unknown value. It is the four-letter string, not a null
     * reference, so it appears as "null" inside the JSON.
     */
    private static String unknownValue = "null";
    private static int defaultValue = 0;

    /**
     * All three frequency readings come from cpu0 only; each key holds the formatted string from
     * readFrequency or "null".
     */
    public static String getCpuInfoJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("CPU cores", getCpuCoreCount());
            json.put("CPU name", getCpuName());
            json.put("max frequency", readFrequency("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            json.put("min frequency", readFrequency("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"));
            json.put("cur frequency", readFrequency("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return json.toString();
    }

    /**
     * 获取cpu核心数
     * @return 核心数
     */
    private static int getCpuCoreCount(){
        int count;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Counts only entries named "cpu" plus exactly one digit, cpu0 to cpu9; names
                    // such as cpufreq or cpuidle do not match.
                    return Pattern.matches("cpu[0-9]", pathname.getName());
                }
            });
            // listFiles returns null when the directory cannot be listed, which gives a count of 0
            // instead of a crash.
            count = files != null ? files.length : defaultValue;
        } catch (SecurityException|PatternSyntaxException e) {
            count = defaultValue;
        }
        return count;
    }

    /**
     * 通过读取CPU文件获取频率
     * @param target 目标CPU文件
     * @return 频率
     */
    private static String readFrequency(String target) {
        FileReader reader = null;
        BufferedReader br = null;
        try {
            reader = new FileReader(target);
            br = new BufferedReader(reader);
            // Only the first line is used, as the frequency files are expected to hold a single
            // integer.
            String line = br.readLine();
            if (StringUtils2.isEmpty(line)) {
                return unknownValue;
            }
            // A line that fails to parse falls back to 0, which formatScaled turns into "null".
            // For example, "1800000" becomes 1800000 / 1000000 = "1.80".
            return formatScaled(StringUtils2.parseInt(line.trim(), defaultValue), 1000000D);
        } catch (FileNotFoundException e) {
            ErrorReporter.report(e);
        } catch (IOException e) {
            ErrorReporter.report(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        return unknownValue;
    }

    /*
        通过读取CPUInfo文件获取CPUName
     */
    private static String getCpuName() {
        FileReader reader = null;
        BufferedReader br = null;
        try {
            reader = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(reader);
            String line;
            String[] parts;
            while ((line = br.readLine()) != null) {
                // Returns at the first line containing "Hardware"; a file with no such line falls
                // through to "null".
                if (line.contains("Hardware")) {
                    parts = line.split(":");
                    if (parts.length > 0) {
                        // Keeps the text after the last colon without trimming, so "Hardware : X"
                        // splits into "Hardware " and " X" and yields " X" with its leading space.
                        return parts[parts.length - 1];
                    }
                    return unknownValue;
                }
            }
        } catch (FileNotFoundException e) {
            ErrorReporter.report(e);
            return unknownValue;
        } catch (IOException e) {
            ErrorReporter.report(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        return unknownValue;
    }

    public static String getMemoryInfoJson(Context context){
        JSONObject json = new JSONObject();
        try {
            json.put("total memory", getTotalMemory(context));
            json.put("available memory", getAvailableMemory(context));
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return json.toString();
    }

    /**
     * 格式化指定的值，保留两位小数点
     * @param value 目标值
     * @return 结果
     */
    private static String formatValue(double value) {
        return formatScaled(value, 1);
    }

    private static String getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(mi);
            // availMem is in bytes, so dividing by 1024^3 gives gibibytes; for example, 3221225472
            // bytes prints as "3.00".
            return formatScaled(mi.availMem, 1024 * 1024 * 1024);
        }
        return unknownValue;
    }

    /**
     * 将目标值进行缩放计算，变换单位
     * example：以1Gb为单位 总内存1GB => value = 1024 * 1024 * 1024, scale = 1024 * 1024 * 1024, 结果为1.00
     * @param value 目标值
     * @param scale 缩放基准
     * @return 结果
     */
    private static String formatScaled(double value, double scale) {
        // A zero or negative value, or a non-positive scale, gives "null"; this is how failed
        // parses and empty totals show up.
        if (value <= 0 || scale <= 0) {
            return unknownValue;
        }
        // Builds the pattern "0.00": at least one integer digit and exactly two decimals, so 0.5
        // prints as "0.50".
        StringBuilder pattern = new StringBuilder("0");
        pattern.append(".");
        for (int i = 0; i < 2; i++) {
            pattern.append("0");
        }
        DecimalFormat df = new DecimalFormat(pattern.toString());
        return df.format(value / scale);
    }

    private static String getTotalMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(mi);
            return formatScaled(mi.totalMem, 1024 * 1024 * 1024);
        }
        return unknownValue;
    }

    public static String getSdCardInfoJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            // Iterates over a new list copied from the static storage list rather than over that
            // list itself.
            List<StorageInfo> storages = new ArrayList<>(StorageManager.storageItems);
            JSONArray ja = new JSONArray();
            float total = 0;
            float available = 0;
            for (int i = 0; i < storages.size(); i++) {
                float[] data = getStorageSizes(context, storages.get(i));
                // The sums add up the per-storage figures as already rounded by getStorageSizes,
                // not the raw sizes.
                total += data[0];
                available += data[1];
                JSONObject jo = new JSONObject();
                jo.put("total", formatValue(data[0]));
                jo.put(" available", formatValue(data[1]));
                ja.put(jo);
            }
            // With no storages the count is 0 and both totals stay 0, which formatValue prints as
            // "null".
            json.put("sd num", storages.size());
            json.put("total rom size", formatValue(total));
            json.put("available rom size", formatValue(available));
            // The per-storage array is stored as its toString, so "sd cards" holds a JSON string,
            // not a nested array.
            json.put("sd cards", ja.toString());
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return json.toString();
    }

    private static float[] getStorageSizes(Context context, StorageInfo storage) {
        if (null != storage) {
            float total = storage.getTotalSize();
            float available = storage.getAvailableSize();
            // Sizes are divided by 1024^3, formatted with StringUtils2.formatFloat and parsed
            // back, falling back to 0.0 when the text does not parse. Index 0 is the total and
            // index 1 is the available size.
            String tp = StringUtils2.formatFloat((1.0f * total) / (1024 * 1024 * 1024));
            String ap = StringUtils2.formatFloat((1.0f * available) / (1024 * 1024 * 1024));
            float tf = StringUtils2.parseFloat(tp, 0.0f);
            float af = StringUtils2.parseFloat(ap, 0.0f);
            return new float[]{tf, af};
        }
        // A null entry contributes zeros to both sums.
        return new float[]{0.0f, 0.0f};
    }
}

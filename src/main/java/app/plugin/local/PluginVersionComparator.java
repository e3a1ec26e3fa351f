/*
 * Orders dot-separated version strings part by part and, for plugin instances, breaks ties with
 * the gray version. compareInstances passes both fields of each OnLineInstance to compareWithGray.
 * That method uses compareVersionNames first and looks at gray versions only when the names are
 * equal.
 */
package app.plugin.local;

import android.text.TextUtils;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginVersionComparator {

    public static int compareInstances(OnLineInstance instance1, OnLineInstance instance2) {
        return compareWithGray(instance1.plugin_ver, instance1.plugin_gray_ver, instance2.plugin_ver, instance2.plugin_gray_ver);
    }

    /**
     * Only the sign of the result is meaningful; its size is a part difference or a length
     * difference. Equal strings, including two nulls, give 0, and an empty version sorts below any
     * non-empty one.
     */
    public static int compareVersionNames(String v1, String v2) {
        if (TextUtils.equals(v1, v2)) {
            return 0;
        }
        if (TextUtils.isEmpty(v1)) {
            return -1;
        }
        if (TextUtils.isEmpty(v2)) {
            return 1;
        }
        String[] v1Arr = v1.split("\\.");
        String[] v2Arr = v2.split("\\.");
        int minLen = Math.min(v1Arr.length, v2Arr.length);
        int diff = 0;
        for (int i = 0; i < minLen; i++) {
            try {
                // Numeric parts compare by value: "1.10" vs "1.9" gives 10 - 9 = 1. A part that
                // does not parse, as in "1.2a" vs "1.10", falls back to string order, where '2'
                // against '1' gives a positive result.
                diff = Integer.parseInt(v1Arr[i]) - Integer.parseInt(v2Arr[i]);
            } catch (NumberFormatException e) {
                // 出现非数字的时候, 采用字符串的对比方式
                diff = v1Arr[i].compareTo(v2Arr[i]);
            }
            if (diff != 0) {
                return diff;
            }
        }
        // When all shared parts are equal, the longer string ranks higher: "1.2" vs "1.2.0" gives
        // 2 - 3 = -1.
        return v1Arr.length - v2Arr.length;
    }


    private static int compareWithGray(String firstVersion, String fisrtGrayVersion, String secondVersion, String secondGrayVersion) {
        int result = compareVersionNames(firstVersion, secondVersion);
        if (result != 0) {
            return result;
        } else {
            // A version without a gray part ranks above the same version with one.
            if (TextUtils.isEmpty(fisrtGrayVersion) && !TextUtils.isEmpty(secondGrayVersion)) {
                return 1;
            } else if (!TextUtils.isEmpty(fisrtGrayVersion) && TextUtils.isEmpty(secondGrayVersion)) {
                return -1;
            }
            return 0;
        }
    }
}

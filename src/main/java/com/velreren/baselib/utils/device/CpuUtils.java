/*
 * Reports CPU facts read from kernel files under /proc and /sys, caching each answer in static
 * fields so later calls usually skip the files. getHardware scans /proc/cpuinfo for a Hardware
 * line and falls back to the ro.hardware system property, and isMtkChip classifies that string.
 * getCpuCount counts per-core entries under /sys/devices/system/cpu. The caches are plain static
 * fields with no locking.
 */
package com.velreren.baselib.utils.device;

import android.text.TextUtils;
import android.util.SparseArray;

import app.error.ErrorReporter;
import app.logging.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 获取cpu信息
 */
public class CpuUtils {
    private static String TAG = "CpuUtils";

    private static SparseArray<Integer> coreCache = new SparseArray<>();
    private static int cachedCpuCount = -1;
    private static int cachedFirstValue = -1;
    private static int cachedSecondValue = -1;
    private static String cpuModel = null;
    private static String hardware = null;

    /**
     * True on MediaTek chips: the hardware name starts with "mt" (e.g. "mt6765") or names
     * MediaTek.
     */
    public static boolean isMtkChip() {
        String hw = getHardware();
        if (hw == null) {
            return false;
        }
        // Locale.ROOT keeps the lowercasing independent of the device language, so the prefix and
        // substring checks see the same letters on every device.
        String lower = hw.toLowerCase(java.util.Locale.ROOT);
        return lower.startsWith("mt") || lower.contains("mediatek");
    }

    /**
     * Every return path stores a non-null string in hardware, so the first result is kept for the
     * rest of the process. The first line containing Hardware wins, and its text after the last
     * colon is trimmed: "Hardware : abc" yields "abc". A missing file, a scan with no such line,
     * or a read error all fall back to ro.hardware, and then to "unknown" if that is empty.
     */
    public static String getHardware() {
        if (hardware != null) {
            return hardware;
        }
        String value;
        FileReader fr;
        try {
            fr = new FileReader("/proc/cpuinfo");
        } catch (FileNotFoundException e) {
            ErrorReporter.report(e);
            value = SystemPropertyUtil.getSystemProperty("ro.hardware", "");
            if (TextUtils.isEmpty(value)) {
                value = "unknown";
            }
            hardware = value.trim();
            return hardware;
        }
        BufferedReader reader = new BufferedReader(fr);
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("Hardware")) {
                    String[] parts = line.split(":");
                    if (parts.length > 0) {
                        value = parts[parts.length - 1];
                        if (!TextUtils.isEmpty(value)) {
                            value = value.trim();
                        }
                        hardware = value;
                        return value;
                    }
                    value = SystemPropertyUtil.getSystemProperty("ro.hardware", "");
                    if (TextUtils.isEmpty(value)) {
                        value = "unknown";
                    }
                    hardware = value.trim();
                    return hardware;
                }
            }
        } catch (IOException e) {
            // A read error ends the scan; the reader is closed and control drops to the property
            // fallback below.
            ErrorReporter.report(e);
        } finally {
            try {
                reader.close();
            } catch (IOException closeException) {
                ErrorReporter.report(closeException);
            }
        }

        value = SystemPropertyUtil.getSystemProperty("ro.hardware", "");
        if (TextUtils.isEmpty(value)) {
            value = "unknown";
        }
        hardware = value.trim();
        return hardware;
    }

    private static class CpuCoreFileFilter implements FileFilter {
        @Override
        public boolean accept(File pFile) {
            // Pattern.matches needs the whole name to match, so only cpu0 through cpu9 are
            // accepted, and siblings such as cpufreq or cpuidle are not.
            if (Pattern.matches("cpu[0-9]", pFile.getName())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Only positive counts are served from the cache. A SecurityException returns 1 without
     * caching it. A null listing caches and returns 1. Zero matching entries returns 0, and the
     * directory is listed again on the next call.
     */
    public static int getCpuCount() {
        if (cachedCpuCount > 0) {
            return cachedCpuCount;
        }
        //Get directory containing CPU info
        File dir = new File("/sys/devices/system/cpu/");
        File[] files;
        try {
            files = dir.listFiles(new CpuCoreFileFilter());
        } catch (SecurityException e) {
            Logger2.logError(TAG, e.getMessage());
            return 1;
        }

        int nCpu;
        if (files != null) {
            nCpu = files.length;
        } else {
            nCpu = 1;
        }
        cachedCpuCount = nCpu;
        return nCpu;
    }
}

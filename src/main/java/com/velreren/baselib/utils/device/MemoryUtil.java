package com.velreren.baselib.utils.device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory figures of the device.
 */
public final class MemoryUtil {

    private static final String MEMINFO = "/proc/meminfo";

    private static long sTotalRamKb = -1L;

    private MemoryUtil() {
    }

    /**
     * Total RAM in kilobytes, read once from the MemTotal line of /proc/meminfo; when that file
     * cannot be read, the activity manager's total memory is used instead. 0 when unknown.
     */
    public static synchronized long getTotalRam() {
        if (sTotalRamKb >= 0) {
            return sTotalRamKb;
        }
        long total = readMemTotalKb();
        if (total <= 0) {
            total = DeviceUtil.getTotalMemory() / 1024L;
        }
        sTotalRamKb = Math.max(total, 0L);
        return sTotalRamKb;
    }

    private static long readMemTotalKb() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(MEMINFO));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    String digits = line.substring("MemTotal:".length()).replaceAll("[^0-9]", "");
                    return digits.length() == 0 ? 0L : Long.parseLong(digits);
                }
            }
        } catch (IOException | NumberFormatException e) {
            return 0L;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return 0L;
    }
}

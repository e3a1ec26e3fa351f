package com.velreren.baselib.utils.device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Hardware facts sent with device reports: the highest CPU clock, the number of cores, the total
 * memory and the GPU. Each read goes to the kernel's files again; a value that cannot be read is
 * an empty string.
 */
public final class HardwareUtils {

    private static final String CPU_MAX_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    private static final String MEM_INFO = "/proc/meminfo";

    private HardwareUtils() {
    }

    /** The highest clock of the first CPU core in kHz, as the kernel reports it; "" when unknown. */
    public static String getCpuMaxFreq() {
        String line = readFirstLine(CPU_MAX_FREQ);
        return line == null ? "" : line.trim();
    }

    /** The number of CPU cores. */
    public static int getCpuCoreCount() {
        return CpuUtils.getCpuCount();
    }

    /** The total memory line of /proc/meminfo without its label, e.g. "3882140 kB"; "" when unknown. */
    public static String getMemoryInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader(MEM_INFO))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return line.substring("MemTotal:".length()).trim();
                }
            }
        } catch (IOException | RuntimeException e) {
            return "";
        }
        return "";
    }

    /**
     * The GPU, as the kernel names the board's hardware; the renderer string itself needs a GL
     * context, which is not created for a report. "" when unknown.
     */
    public static String getGpuInfo() {
        String hardware = CpuUtils.getHardware();
        return hardware == null ? "" : hardware;
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}

// Stand-in for the CPU facts of the native player core (the Mcto/Puma core's JNI class), which
// no registry serves. Answers from what Android itself tells: the board platform, the first
// core's highest clock, the core count and the total memory.
package com.norvabex.player.nativemediaplayer;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU and memory facts sent with the codec capability request.
 */
public final class CpuInfos {

    private CpuInfos() {
    }

    /** The board platform (e.g. the SoC name); "" when Android does not tell it. */
    public static String GetPlatform() {
        String hardware = Build.HARDWARE;
        return hardware == null ? "" : hardware;
    }

    /** The highest clock of the first core in kHz; 0 when it cannot be read. */
    public static long GetCpuFreq() {
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            return line == null ? 0L : Long.parseLong(line.trim());
        } catch (IOException | RuntimeException e) {
            return 0L;
        }
    }

    /** The number of cores the runtime sees. */
    public static int GetCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The total memory in kB from /proc/meminfo; 0 when it cannot be read. */
    public static long GetRamSize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    String value = line.substring("MemTotal:".length()).trim();
                    int space = value.indexOf(' ');
                    return Long.parseLong(space > 0 ? value.substring(0, space) : value);
                }
            }
        } catch (IOException | RuntimeException e) {
            return 0L;
        }
        return 0L;
    }
}

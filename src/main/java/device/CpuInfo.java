/*
 * Reads processor facts: the preferred ABI from the build constants, the hardware name from the
 * first /proc/cpuinfo line holding "Hardware", the core count from the runtime, and cpu0's top
 * frequency by running cat on its cpufreq file. Each method stands alone and shares no state. The
 * file-reading methods return "unknown" or 0 when reading fails rather than throwing.
 */
package device;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public final class CpuInfo {

    public static String getAbi() {
        return Build.SUPPORTED_ABIS[0];
    }

    public static String getHardwareName() {
        FileReader file;
        try {
            file = new FileReader("/proc/cpuinfo");
        } catch (FileNotFoundException e) {
            // Query could not be made - return a default value.
            return "unknown";
        }

        BufferedReader reader = new BufferedReader(file);
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("Hardware")) {
                    final String[] parts = line.split(":");
                    if (parts.length > 0) {
                        // Takes the text after the last colon, trimmed, so "Hardware : abc" yields
                        // "abc"; the first matching line ends the search.
                        return parts[parts.length - 1].trim();
                    } else {
                        return "unknown";
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This close runs on every exit, including the early returns inside the loop.
            try {
                reader.close();
            } catch (IOException e) {
                // Ignore
            }
        }

        return "unknown";
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    // Returns in MHz.
    public static int getMaxCpuFreqMhz() {
        InputStream cpuStream = null;
        try {
            final Process process = new ProcessBuilder(
                    "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").start();
            cpuStream = process.getInputStream();
            byte[] buffer = new byte[24];
            String result = "";
            while (cpuStream.read(buffer) != -1) {
                result += new String(buffer);
            }
            // The file holds kHz, so 1800000 becomes 1800. Trim drops the newline and the zero
            // bytes left from the fixed 24-byte buffer.
            return Integer.parseInt(result.trim()) / 1000;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            if (cpuStream != null) {
                try {
                    cpuStream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        return 0;
    }
}

package com.velreren.baselib.utils.device;

import android.os.Build;
import android.os.Process;

/**
 * The ABI the app's process runs with.
 */
public final class DeviceAbi {

    private DeviceAbi() {
    }

    /** Whether this process runs 64-bit code (and so loads 64-bit native libraries). */
    public static boolean is64BitAbi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Process.is64Bit();
        }
        String arch = System.getProperty("os.arch", "");
        return arch != null && arch.contains("64");
    }
}

package com.norvabex.sspsdk.remote;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import java.io.File;
import java.util.Locale;

/**
 * Answers SimulatorDetector's one question in a process of its own (the ssp init skips every
 * process whose name ends in "qysdk_simd"): whether the device looks like an emulator, from the
 * build properties, the emulator's device files and the missing light sensor.
 */
public class SimulatorDetectService extends Service {

    private final ISimulatorDetect.Stub binder = new ISimulatorDetect.Stub() {
        @Override
        public boolean isSimulator() {
            return detect();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Two or more signs make an emulator, so one odd build property alone does not.
     */
    boolean detect() {
        int signs = 0;
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        String manufacturer = lower(Build.MANUFACTURER);
        if (fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || fingerprint.contains("test-keys") && fingerprint.contains("sdk")) {
            signs++;
        }
        if (model.contains("emulator") || model.contains("android sdk built for")
                || model.contains("google_sdk")) {
            signs++;
        }
        if (product.contains("sdk") || product.contains("emulator") || product.contains("simulator")) {
            signs++;
        }
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")) {
            signs++;
        }
        if (manufacturer.contains("genymotion")) {
            signs++;
        }
        if (new File("/dev/qemu_pipe").exists() || new File("/dev/socket/qemud").exists()
                || new File("/system/lib/libc_malloc_debug_qemu.so").exists()) {
            signs++;
        }
        try {
            SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
            if (sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
                signs++;
            }
        } catch (Exception e) {
            // no sensor service: not counted
        }
        return signs >= 2;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.US);
    }
}

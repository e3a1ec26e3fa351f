/*
 * Answers device-class questions for the app. Low end is decided by a library. Foldable is ruled
 * out first by a special-device flag, then by a multi-display flag from DeviceConfig, and only
 * then is FoldDeviceDetector asked. The special-device flag is read from DeviceConfig once and
 * kept in static fields.
 */
package app.devicecheck;

import android.content.Context;

public class DeviceChecks {
    private static boolean initialized;
    private static boolean cachedSpecial;

    /**
     * Whether the device counts as low end (little memory or few cores).
     */
    public static boolean isLowEndDevice(Context context) {
        return com.velreren.baselib.utils.device.DeviceUtil.isLowEndDevice(context);
    }

    public static boolean isFoldableDevice(Context context) {
        if (isSpecialDeviceCached()) {
            return false;
        }
        DeviceConfig manager = DeviceConfig.getInstance();
        if (manager.isMultiDisplay()) {
            return false;
        }

        return FoldDeviceDetector.isFoldable(context);
    }

    /**
     * The first call reads the flag, and later calls return the stored value, so later changes in
     * DeviceConfig are not seen.
     */
    public static boolean isSpecialDeviceCached() {
        if (!initialized) {
            cachedSpecial = DeviceConfig.getInstance().isSpecialDevice();
            initialized = true;
        }
        return cachedSpecial;
    }

    public static boolean isSpecialDeviceWithContext(Context context) {
        return isSpecialDeviceCached();
    }
}

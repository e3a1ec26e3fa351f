/*
 * Decides whether the multi-bit and high-fps features are on. Each check reads a stored int
 * switch, then a low-end device check, then the feature gate's force, support and exclusion flags,
 * in that order; both methods apply the same logic to different keys.
 */
package app.modules;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.screen.DeviceCapability;
import app.screen.PopWrapLauncher;
import device.grading.GradingCenter;
import feature.FeatureGate;

/**
 *   <p>feature switches</p>
 */

public class FeatureSwitches {

    public static boolean isMultiBitEnabled() {
        // Defaults to -1 when never stored; 0 turns the feature off outright, 1 skips only the
        // low-end check, and any other value keeps every check.
        int turnOnMultiBit = SharedPreferencesFactory.get(QyContext.getAppContext(), "turn_on_feature_multi_bit", -1);
        if (turnOnMultiBit == 0) {
            return false;
        }
        if (turnOnMultiBit != 1 && isLowEndDevice()) {
            return false;
        }
        // Force enabling outranks support and exclusion, but not a stored 0, nor a low-end device
        // unless the switch is 1.
        if (FeatureGate.isForceEnabled()) {
            return true;
        }
        return FeatureGate.isSupported() && !FeatureGate.isExcluded();
    }

    public static boolean isHighFpsEnabled() {
        int turnOnHighFps = SharedPreferencesFactory.get(QyContext.getAppContext(), "turn_on_feature_highfps", -1);
        if (turnOnHighFps == 0) {
            return false;
        }
        if (turnOnHighFps != 1 && isLowEndDevice()) {
            return false;
        }
        if (FeatureGate.isForceEnabled()) {
            return true;
        }
        return FeatureGate.isSupported() && !FeatureGate.isExcluded();
    }

    /**
     * Low-end when the grading config's low-device flag is set, or when the HD package runs on a
     * low-memory device.
     */
    private static boolean isLowEndDevice() {
        return GradingCenter.getDefaultConfig().valueBool("low-device") ||
                (PopWrapLauncher.isHdPackage() && DeviceCapability.isLowMemoryDevice());
    }
}

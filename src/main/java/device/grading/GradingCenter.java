/*
 * Hands out a grading configuration for a type name. While the initialized flag is false, it logs
 * a warning and returns DefaultGradingConfig's default regardless of the type.
 */
package device.grading;

import w6.DefaultGradingConfig;
import w6.GradingConfig;
import app.logging.Logger2;

public class GradingCenter {

    private static volatile boolean initialized = false;

    public static GradingConfig getConfig(String type) {
        if (initialized) {
            throw null;
        }
        Logger2.warn("DeviceGrading", "GradingCenter#config GC has not been initialized!");
        return DefaultGradingConfig.getDefault();
    }

    public static GradingConfig getDefaultConfig() {
        // "fluency" is the type passed for the default lookup.
        return getConfig("fluency");
    }
}

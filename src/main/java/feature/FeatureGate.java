package feature;

/**
 * The device gate of the player's optional features (high frame rate, multi bitrate): a forced
 * switch for tests, whether the device supports them, and whether it is on the exclusion list.
 * The values come from whoever knows them (the device config or a debug page); until then the
 * gate is closed: not forced, not supported, not excluded.
 */
public final class FeatureGate {

    private static volatile boolean forceEnabled;
    private static volatile boolean supported;
    private static volatile boolean excluded;

    private FeatureGate() {
    }

    public static boolean isForceEnabled() {
        return forceEnabled;
    }

    public static void setForceEnabled(boolean force) {
        forceEnabled = force;
    }

    public static boolean isSupported() {
        return supported;
    }

    public static void setSupported(boolean isSupported) {
        supported = isSupported;
    }

    public static boolean isExcluded() {
        return excluded;
    }

    public static void setExcluded(boolean isExcluded) {
        excluded = isExcluded;
    }
}

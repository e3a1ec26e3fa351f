package app.player;

/**
 * Defaults are enabled and not legacy, unless an implementer overrides either method.
 */
public interface FeatureToggles {

    default boolean isEnabled() {
        return true;
    }

    default boolean isLegacyMode() {
        return false;
    }

    /**
     * Whether the download module is registered with the module manager; follows isEnabled.
     */
    default boolean isDownloadEnabled() {
        return isEnabled();
    }

    /**
     * Whether the download module is registered with the v2 module manager as well; follows
     * isEnabled.
     */
    default boolean isV2DownloadEnabled() {
        return isEnabled();
    }
}

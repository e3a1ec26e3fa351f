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
}

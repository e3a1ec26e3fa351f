/*
 * Reports a static switch that starts false and has no setter.
 */
package app.device;

public final class FeatureFlags {
	private static boolean enabled = false;

	public static boolean isEnabled() {
		return enabled;
	}
}

/*
 * Stand-in for the car service's settings listener, registered through CarApi.onSettingsChanged.
 * The car service is not part of this build, so no settings change arrives.
 */
package player.arclog;

public interface SettingsListener {
}

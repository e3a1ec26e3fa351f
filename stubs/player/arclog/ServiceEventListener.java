/*
 * Stand-in for the car service's event listener (display changes), registered through
 * CarApi.onDisplayChanged. The car service is not part of this build, so no event arrives.
 */
package player.arclog;

public interface ServiceEventListener {
}

/*
 * Stand-in for the car service's base callback, handed to CarApi.onDisplayChanged with a listener.
 * The car service is not part of this build; the app calls no method on it.
 */
package player.arclog;

public interface BaseServiceCallback {
}

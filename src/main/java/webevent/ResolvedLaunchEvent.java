package webevent;

/**
 * A page asked to open another app, and the app's link was resolved (or not) on this device.
 */
public interface ResolvedLaunchEvent {
}

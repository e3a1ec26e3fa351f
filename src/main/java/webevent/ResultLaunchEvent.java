package webevent;

/**
 * A page asked to open another app, and the launch succeeded or failed.
 */
public interface ResultLaunchEvent {
}

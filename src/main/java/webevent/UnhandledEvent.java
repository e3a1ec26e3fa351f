package webevent;

/**
 * A web view event no listener took; handed to the dispatcher for logging.
 */
public interface UnhandledEvent {
}

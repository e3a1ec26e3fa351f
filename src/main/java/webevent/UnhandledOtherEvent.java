package webevent;

/**
 * A web view event of a kind the dispatcher does not know.
 */
public interface UnhandledOtherEvent {
}

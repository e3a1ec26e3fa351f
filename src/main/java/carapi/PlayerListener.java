package carapi;

/**
 * A player registered with the car under a tag, so the car's services can tell which players are
 * open. The car side calls back on the concrete types it knows; the interface itself asks for
 * nothing.
 */
public interface PlayerListener {
}

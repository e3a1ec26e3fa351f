package app.net.request;

/**
 * Maps a host name to another string.
 */
public interface HostMapper {
    /**
     * Implementations may return null. BaseHostResolver does so for every host.
     */
    String mapHost(String host);
}

package app.net.hosts;

/**
 * Host names of the API servers.
 */
public class HostConfig {

    /**
     * Both hosts are fixed strings and are never read from configuration at runtime.
     */
    public static String getIfaceHost() {
        return "iface.video.example";
    }

    public static String getIface2Host() {
        return "iface2.video.example";
    }
}

package app.net.request;

import java.net.InetAddress;
import java.util.List;

/**
 * Base resolver: maps no host by default and leaves address lookup to subclasses.
 */
public abstract class BaseHostResolver implements HostMapper {

    /**
     * Null means no mapping. Subclasses override this to map particular hosts.
     */
    @Override
    public String mapHost(String host) {

        return null;
    }

    public abstract List<InetAddress> resolveAddresses(String host);
}

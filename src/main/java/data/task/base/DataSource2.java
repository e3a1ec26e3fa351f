package data.task.base;

import dnslookup.DnsResult;

/**
 * A cache of lookup results, kept per network (the key from Repository.getNetworkId) and host.
 */
public interface DataSource2 {

    void put(String networkId, String host, DnsResult result);

    /** Null when nothing is stored for the pair. */
    DnsResult get(String networkId, String host);
}

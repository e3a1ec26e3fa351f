package dnslookup;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The addresses one lookup found for a host, and how they were found (4: a public DNS server
 * asked directly, as PublicDnsResolver does; 1: the system resolver).
 */
public class DnsResult {

    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_PUBLIC = 4;

    private final List<InetAddress> addresses;
    private final int type;
    private final long time;

    /**
     * A null list is kept as an empty one.
     */
    public DnsResult(List<InetAddress> addresses, int type) {
        this.addresses = addresses == null ? Collections.<InetAddress>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(addresses));
        this.type = type;
        this.time = System.currentTimeMillis();
    }

    public List<InetAddress> getAddresses() {
        return addresses;
    }

    public int getType() {
        return type;
    }

    /** When the lookup finished, in wall-clock milliseconds. */
    public long getTime() {
        return time;
    }

    public boolean isEmpty() {
        return addresses.isEmpty();
    }

    @Override
    public String toString() {
        return "DnsResult{type=" + type + ", addresses=" + addresses + "}";
    }
}

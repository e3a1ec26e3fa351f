/*
 * Immutable answer entry holding host text, record type and TTL; the resolver filters these by
 * type.
 */
package app.dns2;

public class DnsRecord {
    public final String host;
    public final int type;
    public final long ttl;

    public DnsRecord(String host, int type, int hostType, long ttl) {
        this.host = host;
        this.type = type;
        this.ttl = ttl;
    }
}

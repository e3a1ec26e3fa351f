package dnslookup;

import java.net.UnknownHostException;

import okhttp3.Dns;

/**
 * A DNS resolver: an OkHttp Dns that also answers with a DnsResult (the addresses and how they
 * were found). Implementations override qyLookup; resolveHost is the same lookup under the name
 * the timeout wrapper uses.
 */
public interface BaseCallback extends Dns {

    DnsResult qyLookup(String host) throws UnknownHostException;

    default DnsResult resolveHost(String host) throws UnknownHostException {
        return qyLookup(host);
    }
}

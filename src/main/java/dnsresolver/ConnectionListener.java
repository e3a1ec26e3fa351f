/*
 * Callbacks through which DnsMonitor hears, per host, how connections to resolved addresses went:
 * start, success and failure, and IPv6 addresses that fell back to IPv4 at connect or during a
 * transfer.
 */
package dnsresolver;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * What DnsMonitor hears of connections to the addresses it handed out.
 */
public interface ConnectionListener {

    void connectStart(String host, InetSocketAddress address, Proxy proxy);

    void connectEnd(String host, InetSocketAddress address, Proxy proxy, String result);

    void connectFailed(String host, InetSocketAddress address, Proxy proxy, String result, IOException exception);

    void connectV6FallbackV4(String host, Inet6Address v6, Inet4Address v4, Exception exception);

    void transferV6FallbackV4(String host, Inet6Address v6, Inet4Address v4, Exception exception);
}

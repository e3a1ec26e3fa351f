package dnsevent;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Host-level connection events, keyed by host name rather than by call: the DNS layer uses them
 * to learn which resolved addresses work.
 */
public interface ConnectionEventCallback {

    void onConnectStart(String host, InetSocketAddress address, Proxy proxy);

    void onConnectEnd(String host, InetSocketAddress address, Proxy proxy, String result);

    void onConnectFailed(String host, InetSocketAddress address, Proxy proxy, String result, IOException exception);

    /** Connecting to the IPv6 address failed and an IPv4 address was tried instead. */
    void onConnectV6FallbackV4(String host, Inet6Address v6, Inet4Address v4, Exception exception);

    /** A transfer over IPv6 failed and was retried over IPv4. */
    void onTransferV6FallbackV4(String host, Inet6Address v6, Inet4Address v4, Exception exception);
}

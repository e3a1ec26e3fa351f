package dnsbase;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Resolves a host name with the resolver of the device.
 */
public interface LocalDnsSource {

    List<InetAddress> lookup(String host) throws UnknownHostException;
}

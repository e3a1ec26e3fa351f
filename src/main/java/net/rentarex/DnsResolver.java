/*
 * Contract that maps a name string to a list of InetAddress results.
 */
package net.rentarex;

import java.net.InetAddress;
import java.util.List;

public interface DnsResolver {

	List<InetAddress> resolve(String base) ;
}

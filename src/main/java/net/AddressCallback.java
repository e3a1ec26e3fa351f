/*
 * Single-method callback delivering a list of InetAddress values plus one string.
 */
package net;

import java.net.InetAddress;
import java.util.List;

public interface AddressCallback {
    void onAddressesResolved(List<InetAddress> addr, String s);
}

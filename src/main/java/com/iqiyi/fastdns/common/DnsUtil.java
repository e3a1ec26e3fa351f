/*
 * Reads the DNS server addresses of the device's active network from the ConnectivityManager link
 * properties and returns them as IP strings, in the order the platform reports them and without
 * duplicates. getDnsServerArray wraps the same list as an array, or null when it is empty. Each
 * failure path logs and returns the addresses gathered so far instead of throwing.
 */
package com.iqiyi.fastdns.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class DnsUtil {
    /**
     * Never returns null: a null context, a missing service, network or link properties, or any
     * exception all yield an empty or partial list. When two addresses give the same host text,
     * only the first is kept.
     */
    public static List<String> getDnsServers(Context context) {
        List<String> dnsServers = new ArrayList<>();
        if (context == null) {
            return dnsServers;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) 
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                Log.w("DnsUtil", "ConnectivityManager is null");
                return dnsServers;
            }
            
            Network activeNetwork = cm.getActiveNetwork();
            if (activeNetwork == null) {
                Log.w("DnsUtil", "No active network");
                return dnsServers;
            }
            
            LinkProperties linkProperties = cm.getLinkProperties(activeNetwork);
            if (linkProperties == null) {
                Log.w("DnsUtil", "LinkProperties is null");
                return dnsServers;
            }
            
            List<InetAddress> dns = linkProperties.getDnsServers();
            if (dns == null) {
                Log.w("DnsUtil", "dnsServers is null");
                return dnsServers;
            }
            
            for (InetAddress address : dns) {
                String ipAddress = address.getHostAddress();
                if (ipAddress != null && !ipAddress.isEmpty()) {
                    if (!dnsServers.contains(ipAddress)) {
                        dnsServers.add(ipAddress);
                    }
                }
            }
        } catch (SecurityException e) {
            Log.e("DnsUtil", "Missing ACCESS_NETWORK_STATE permission", e);
        } catch (Exception e) {
            Log.e("DnsUtil", "Unexpected error while getting DNS", e);
        }
        
        return dnsServers;
    }

    public static String[] getDnsServerArray(Context context) {
        List<String> dnsServers = getDnsServers(context);
        // An empty result becomes null, so callers must check for null rather than for a
        // zero-length array.
        if (dnsServers.isEmpty()) {
            return null;
        }
        return dnsServers.toArray(new String[0]);
    }
}

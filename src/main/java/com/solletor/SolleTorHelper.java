/*
 * Gathers facts about the device's network and returns them as strings. It produces the DNS
 * servers of a usable network joined by "|", proxy details as JSON, "1" or "0" for whether a tun
 * or ppp interface is up, and every network interface as JSON. getLocalDNS and getProxyInfo both
 * go through getAvailableNetWorkInfo, which prefers the active network when it is connected and
 * otherwise takes the first network with internet capability. Each public-facing method catches
 * exceptions, logs them, and returns a fallback of "" or "0".
 */
package com.solletor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.util.Log;

import androidx.annotation.Keep;

import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

@Keep
public class SolleTorHelper {
    /**
     * Bundles the ConnectivityManager with the chosen Network and its NetworkInfo, so callers can
     * query link properties or the proxy without repeating the lookup.
     */
    private static class NetworkSnapshot {
        ConnectivityManager connectivityManager;
        NetworkInfo networkInfo;
        Network network;

        NetworkSnapshot(ConnectivityManager cm) {
            connectivityManager = cm;
        }
    }
    
    private static final String LOG_TAG = "NDJavaHelper";

    private Context ctx;

    public SolleTorHelper(Context c) {
        // Stores the application context; a null c throws here.
        ctx = c.getApplicationContext();
    }

    private NetworkSnapshot getAvailableNetWorkInfo() {
        if (null == ctx) {
            return null;
        }

        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm) {
            return null;
        }

        NetworkSnapshot networkSnapshot = new NetworkSnapshot(cm);

        networkSnapshot.network = cm.getActiveNetwork();
        if (networkSnapshot.network != null) {
            networkSnapshot.networkInfo = cm.getNetworkInfo(networkSnapshot.network);
        }

        // A connected active network is returned directly. Otherwise a fresh snapshot is built, so
        // a disconnected active network is never handed out.
        if (networkSnapshot.networkInfo != null
                && networkSnapshot.networkInfo.isConnected()) {
            // if default network is connected
            return networkSnapshot;
        }

        // 遍历当前在激活状态的网络，找到第一个符合要求的网络
        // It's considered valid when it has the internet capability
        networkSnapshot = new NetworkSnapshot(cm);
        // Networks lacking capabilities or info are skipped. The first one with
        // NET_CAPABILITY_INTERNET, in the order getAllNetworks returns, wins.
        for (Network n : cm.getAllNetworks()) {
            if (n == null) {
                continue;
            }
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(n);
            if (networkCapabilities == null) {
                continue;
            }

            NetworkInfo networkInfo = cm.getNetworkInfo(n);
            if (networkInfo == null) {
                continue;
            }

            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                networkSnapshot.network = n;
                networkSnapshot.networkInfo = networkInfo;
                break;
            }
        }

        // 若当前无激活网络或者激活网络中无可用网络，返回null
        if (networkSnapshot.network == null) {
            // Null tells callers that no network qualified; both callers then fall back to their
            // empty defaults.
            return null;
        }

        return networkSnapshot;
    }

    @Keep
    private String getLocalDNS() {
        List<String> dnsList = new ArrayList<>();
        try {
            // An exception partway through keeps the entries already added, and they are still
            // joined below.
            NetworkSnapshot s = getAvailableNetWorkInfo();
            if (null != s) {
                LinkProperties linkProperties = s.connectivityManager.getLinkProperties(s.network);
                for (InetAddress inetAddr : linkProperties.getDnsServers()) {
                    dnsList.add(inetAddr.getHostAddress());
                }
            }
        } catch (Exception e) {
			Log.e(LOG_TAG, "getLocalDNS failed!");
			e.printStackTrace();
        }

        String ret = "";
        for (String dns : dnsList) {
            if (!ret.isEmpty()) {
                ret += "|";
            }
            ret += dns;
        }
        return ret;
    }

    @Keep
    private String getProxyInfo() {
        try {
            String purl = null;
            NetworkSnapshot s = getAvailableNetWorkInfo();
            if (null != s) {
                // Only the PAC file URL is read from the default proxy; psvr below is always
                // written empty.
                ProxyInfo pi = s.connectivityManager.getDefaultProxy();
                if (pi != null) {
                    purl = pi.getPacFileUrl().toString();
                }
            }

            String ptype = "";
            if (!TextUtils.isEmpty(purl)) {
                // ptype is "5" when a non-empty PAC URL was found, and "" otherwise.
                ptype = "5";
            }

            purl = (purl == null ? "" : purl);
            String psvr = "";

            // With no proxy the result is {"ptype":"","psvr":"","purl":""}.
            StringWriter w = new StringWriter();
            JsonWriter j = new JsonWriter(w);
            j.beginObject();
            j.name("ptype").value(ptype);
            j.name("psvr").value(psvr);
            j.name("purl").value(purl);
            j.endObject();

            j.flush();
            j.close();
            return w.toString();
        } catch (Exception e) {
			Log.e(LOG_TAG, "getProxyInfo failed!");
			e.printStackTrace();
        }

        // Reached only when an exception was thrown above.
        return "";
    }

    @Keep
    private String isVpnConnected() {
        boolean isVpnUsed = false;
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    // Interfaces that are down or have no addresses are skipped.
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    // The name check is a substring match, so names such as "tun0" or "ppp0"
                    // count.
                    if (intf.getName().contains("tun") || intf.getName().contains("ppp")) {
                        isVpnUsed = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
			Log.e(LOG_TAG, "isVpnConnected failed!");
			e.printStackTrace();
        }

        // The result is returned as the string "1" or "0", and stays "0" after an exception.
        return Integer.toString(isVpnUsed ? 1 : 0);
    }

    @Keep
    String getAllNetworkInterfaceInfo() {
        try {
            StringWriter sw = new StringWriter();
            JsonWriter jw = new JsonWriter(sw);
            List<NetworkInterface> NIs;
            NIs =Collections.list(NetworkInterface.getNetworkInterfaces());
            // Builds JSON of the form
            // {"net_interface":[{"name":…,"is_loopback":…,"ip":[…],"index":"3"}]}.
            jw.beginObject().name("net_interface").beginArray();
            for (NetworkInterface ni : NIs) {
                jw.beginObject().name("name").value(ni.getName());
                jw.name("is_loopback").value(ni.isLoopback());
                jw.name("ip").beginArray();
                for (InetAddress ip : Collections.list(ni.getInetAddresses())) {
                    jw.value(ip.getHostAddress());
                }
                jw.endArray();

                int niindex = ni.getIndex();
                // A negative index, meaning unknown, omits the key. A valid index is written as a
                // string, such as "3", not as a number.
                if (niindex >= 0) {
                    jw.name("index").value(String.valueOf(niindex));
                }
                jw.endObject();
            }
            jw.endArray().endObject();

            jw.flush();
            jw.close();
            return sw.toString();
        } catch (Exception e) {
			Log.e(LOG_TAG, "getAllNetworkInterfaceInfo failed!");
			e.printStackTrace();
        }

        // Returns "" when enumerating interfaces or writing the JSON throws.
        return "";
    }
}

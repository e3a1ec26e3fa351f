package com.landerel.gala.util;

import android.content.Context;
import android.text.TextUtils;

import com.landerel.gala.PSConfigInfo;

import org.velreren.video.module.utils.LogUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Finds the network interface the receiver announces itself on. Each lookup answers a pair
 * {interface name, IPv4 address}; both are "" when no usable interface is found.
 */
public class NetProfileUtil {
    private static final String TAG = "NetProfileUtil";

    private NetProfileUtil() {
    }

    /**
     * The first interface that is up, not loopback and has an IPv4 address. Wi-Fi (wlan*) comes
     * before ethernet (eth*), and those before any other interface.
     */
    public static String[] getIp(Context context) {
        String[] result = find("wlan");
        if (TextUtils.isEmpty(result[0])) {
            result = find("eth");
        }
        if (TextUtils.isEmpty(result[0])) {
            result = find(null);
        }
        return result;
    }

    /**
     * The IPv4 address of the named interface. When it has none, the config gets the error code
     * of that interface kind (wlan, eth, p2p or other) and the name is "".
     */
    public static String[] getIp(Context context, String targetInterface, PSConfigInfo configInfo) {
        String[] result = {"", ""};
        try {
            NetworkInterface ni = NetworkInterface.getByName(targetInterface);
            String ip = ni == null ? null : ipv4Of(ni);
            if (ip != null) {
                result[0] = ni.getName();
                result[1] = ip;
                return result;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getIp ", targetInterface, " failed ", e);
        }
        if (configInfo != null) {
            if (targetInterface.startsWith("wlan")) {
                configInfo.errcode = PSConfigInfo.GET_WLAN_ERROR;
            } else if (targetInterface.startsWith("eth")) {
                configInfo.errcode = PSConfigInfo.GET_ETH_ERROR;
            } else if (targetInterface.startsWith("p2p")) {
                configInfo.errcode = PSConfigInfo.GET_P2P_ERROR;
            } else {
                configInfo.errcode = PSConfigInfo.GET_OTHER_IP_ERROR;
            }
        }
        return result;
    }

    /**
     * A null prefix takes any interface.
     */
    private static String[] find(String prefix) {
        String[] result = {"", ""};
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return result;
            }
            for (NetworkInterface ni : Collections.list(interfaces)) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                if (prefix != null && !ni.getName().startsWith(prefix)) {
                    continue;
                }
                String ip = ipv4Of(ni);
                if (ip != null) {
                    result[0] = ni.getName();
                    result[1] = ip;
                    return result;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "find interface failed ", e);
        }
        return result;
    }

    private static String ipv4Of(NetworkInterface ni) {
        for (InetAddress address : Collections.list(ni.getInetAddresses())) {
            if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                return address.getHostAddress();
            }
        }
        return null;
    }
}

/*
 * Serves a "Network" bridge whose getStatus answers a page call with two values: a numeric SIM
 * operator code and a connection label. The static getNetworkType reads the available network info
 * through NetWorkTypeUtils and maps it to "WIFI", a cellular generation or "disconnect".
 * getProvider matches the SIM operator string against fixed codes. Neither helper keeps state, so
 * the plugin can be called any number of times.
 */
package com.iqiyi.webview.plugins;

import android.app.Activity;
import android.content.Context;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.net.NetWorkTypeUtils;

@WebViewPlugin(name = "Network")
public class NetworkPlugin extends Plugin {

    /**
     * Returns "disconnect" for a null context or when no connected network is reported. Otherwise
     * the label comes from the network type and, for cellular, from the subtype.
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "disconnect";
        }

        NetworkInfo netinfo =  NetWorkTypeUtils.getAvailableNetWorkInfo(context);

        boolean available = false;
        if (netinfo != null && netinfo.isConnected()) {
            available = true;
        }

        String netType = "disconnect";
        if (available) {
            // Types 1 and 0 are compared as raw ints for Wi-Fi and mobile. Any other connected
            // type leaves the label at "disconnect".
            int type = netinfo.getType();
            int subtype = netinfo.getSubtype();
            String subtypeName = netinfo.getSubtypeName();
            if (type == 1) {
                netType = "WIFI";
            } else if (type == 0) {
                switch (subtype) {
                    case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                        netType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_NR://5G
                        netType = "5G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        netType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = "2G";
                        break;
                    // Subtypes not listed above fall back to the platform's subtype name, so the
                    // label is not limited to the fixed set of generations.
                    default:
                        netType = subtypeName;
                        break;
                }
            }
        }
        return netType;
    }

    /**
     * Returns 0 for a null activity or an unmatched operator string, and 1, 2 or 3 for the listed
     * codes. For example, "46002" yields 1 and "46005" yields 0.
     */
    private int getProvider(Activity activity) {
        int provider = 0;
        if (activity == null) {
            return provider;
        }

        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // MCC + MNC of the SIM operator
        String IMSI = manager.getSimOperator();

        // equals is called on the literals, so a null operator string matches nothing and falls
        // through to 0.
        if ("46000".equals(IMSI) || "46002".equals(IMSI) || "46007".equals(IMSI)) {
            // 中国移动
            return 1;
        } else if ("46001".equals(IMSI)) {
            // 中国联通
            return 2;
        } else if ("46003".equals(IMSI)) {
            // 中国电信
            return 3;
        }

        return 0;
    }

    @PluginMethod
    public void getStatus(PluginCall pluginCall) {
        JSObject ret = new JSObject();
        // Both helpers receive the current activity. With a null activity, getProvider gives 0 and
        // getNetworkType gives "disconnect".
        ret.put("provider", getProvider(getActivity()));
        ret.put("networkStatus", getNetworkType(getActivity()));
        pluginCall.resolve(ret);
    }
}

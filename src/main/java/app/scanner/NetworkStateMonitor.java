/*
 * Keeps one process-wide network type code that DeviceInfo reads, refreshed from
 * ConnectivityManager. The first getNetworkType call computes the code if it still holds the
 * "-100" sentinel, and tries once to register the connectivity receiver. Later updates flow
 * onReceive → onConnectivityChanged → updateNetworkType. A refresh that finds Wi-Fi also clears
 * DeviceInfo's cached SSID.
 */
package app.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import app.context.AppContext;
import app.logging.Logger2;

class NetworkStateMonitor {
    /**
     * updateNetworkType always overwrites this in its finally block, so "-100" is seen only before
     * the first refresh.
     */
    private static String networkType = "-100"; // default network type

    /**
     * getAndSet lets only the first caller across threads attempt registration. A failed attempt
     * is logged and not repeated.
     */
    private static AtomicBoolean receiverRegistered = new AtomicBoolean(false);

    /**
     * Ignores null intents and any action other than the connectivity change.
     */
    public static BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null &&
                    intent.getAction() != null && TextUtils.equals(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE")) {
                Logger2.debug("NetworkStateReceiver onReceive()");
                NetworkStateMonitor.onConnectivityChanged();
            }
        }
    };

    static void onConnectivityChanged() {
        updateNetworkType();
    }

    public static String getNetworkType() {
        if (TextUtils.equals(networkType, "-100")) {
            updateNetworkType();
        }

        // start auto observe
        if (!receiverRegistered.getAndSet(true)) {
            try {
                Context context = AppContext.getContext();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // From TIRAMISU, the overload that takes an export flag is used, and the receiver
                // is registered as exported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(networkStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(networkStateReceiver, intentFilter);
                }
            } catch (Exception e) {
                Logger2.error("ssp_sdk", "NetworkStatus registerNetworkCallback:", e);
            }
        }
        return networkType;

    }

    /**
     * Starts at "0", so a missing ConnectivityManager, no active network or an exception all yield
     * "0". Wi-Fi maps to "1", Bluetooth to "25", VPN to "26", other transports to "0", and mobile
     * to a code chosen from the telephony subtype.
     */
    private static void updateNetworkType() {
        String type = "0";
        Context context = AppContext.getContext();
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                if (networkInfo != null) {
                    int netType = networkInfo.getType();
                    if (netType == ConnectivityManager.TYPE_WIFI) {
                        type = "1";
                        // Dropping the cached SSID makes the next getWifiSsid read the network now
                        // in use.
                        DeviceInfo.getInstance().clearWifiSsid();
                    } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                        // mobile subtypes without a case below keep this value
                        type = "14";
                        // The subtype comes from TelephonyManager, not from NetworkInfo. For
                        // example, NETWORK_TYPE_LTE has no case and keeps "14", and without a
                        // TelephonyManager the code also stays "14".
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (telephonyManager != null) {
                            int subNetType = telephonyManager.getNetworkType();
                            switch (subNetType) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                    type = "2";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                    type = "3";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                    type = "4"; // 3G
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    type = "5";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    type = "6";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                    type = "7";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                    type = "8";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    type = "9";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    type = "10";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    type = "11";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    type = "12"; //3.5G
                                    break;
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    type = "16";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    type = "15";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    type = "13";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_GSM:
                                    type = "17";
                                    break;
                                // Both this case and NETWORK_TYPE_NR produce "20".
                                case 18:
                                    type = "20";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_NR:
                                    type = "20";   // 5g
                                    break;
                                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                    type = "18";
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (netType == ConnectivityManager.TYPE_BLUETOOTH) {
                        type = "25";
                    } else if (netType == ConnectivityManager.TYPE_VPN) {
                        type = "26";
                    } else {
                        type = "0"; // unknown;
                    }
                    Logger2.debug("get network type success: " + type);
                }
            }
        } catch (Exception e) {
            Logger2.error("ssp_sdk", "get APN Type error. ", e);
        } finally {
            // Runs even after an exception, publishing the type reached so far.
            networkType = type;
        }
    }
}

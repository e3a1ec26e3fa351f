/*
 * Answers network questions from Android's ConnectivityManager: it finds a connected network,
 * first the active one and then any non-VPN network, and turns its type into a string code. The
 * manager is looked up once from the application context and cached in a static field shared by
 * all instances. isAvailable and getName both go through the same lookup, so a SecurityException
 * from the manager is logged and treated as no network, making isAvailable answer false and
 * getName "-1".
 */
package pingback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import logging.LogCore;

import app.probe3.ContextProbe;

import appstate.AppStateUtils;

@SuppressLint("MissingPermission")
class NetworkUtils2 implements ContextProbe {
    /**
     * volatile so a thread that sees the field non-null outside the lock also sees the fully
     * stored reference.
     */
    private static volatile ConnectivityManager connectivityManager;

    /**
     * Returns the active network when it is connected, otherwise the first connected non-VPN
     * network, or null for a null context or a SecurityException; the catch also covers the
     * fallback scan, since it runs inside the try.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        } else {
            try {
                initConnectivityManager(context);
                NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                return activeInfo != null && activeInfo.isConnected() ? activeInfo : findConnectedNetworkInfo();
            } catch (SecurityException e) {
                LogCore.handleException("PingbackNetworkUtils", e);
                return null;
            }
        }
    }

    private static NetworkInfo findConnectedNetworkInfo() {
        ConnectivityManager manager = connectivityManager;
        // Each network is checked in the order getAllNetworks returns them, and the first
        // connected one wins.
        Network[] allNetworks = manager.getAllNetworks();
        if (allNetworks != null && allNetworks.length > 0) {
            Network[] networks = allNetworks;
            int count = allNetworks.length;

            for(int i = 0; i < count; ++i) {
                Network network = networks[i];
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                // skip VPN networks
                boolean isVpn = capabilities != null && capabilities.hasTransport(4);
                // A null capabilities object counts as not VPN, so such a network is still
                // considered.
                if (!isVpn) {
                    // A NullPointerException from getNetworkInfo only skips this network; the scan
                    // goes on with the next one.
                    try {
                        NetworkInfo networkInfo = manager.getNetworkInfo(network);
                        if (networkInfo != null && networkInfo.isConnected()) {
                            return networkInfo;
                        }
                    } catch (NullPointerException ignored) {
                    }
                }
            }
        }

        return null;
    }

    /**
     * Double-checked locking creates the manager once; using the application context keeps a
     * short-lived Context such as an Activity from being held by the static field.
     */
    private static void initConnectivityManager(Context context) {
        if (connectivityManager == null) {
            synchronized(NetworkUtils2.class) {
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                }
            }
        }

    }

    @Override
    public boolean isAvailable(Context context) {
        // True only when the lookup finds a connected network.
        return getActiveNetworkInfo(context) != null;
    }

    @Override
    public String getName(Context context) {
        // Sentinel codes: "-999" for a null context, "-1" when no connected network is found,
        // "-1000" for a network type the outer switch does not list.
        if (context == null) {
            return "-999";
        } else {
            NetworkInfo networkInfo = getActiveNetworkInfo(context);
            if (networkInfo == null) {
                return "-1";
            } else {
                String result;
                switch(networkInfo.getType()) {
                    case 0:
                        // Type 0 is refined by the mobile type from AppStateUtils through a fixed
                        // table, for example 8 gives "5" and 15 gives "12"; 0, 19 and any unlisted
                        // value give "-1".
                        switch(AppStateUtils.getMobileNetworkType(context)) {
                            case 0:
                                result = "-1";
                                break;
                            case 1:
                                result = "2";
                                break;
                            case 2:
                                result = "3";
                                break;
                            case 3:
                                result = "4";
                                break;
                            case 4:
                                result = "8";
                                break;
                            case 5:
                                result = "9";
                                break;
                            case 6:
                                result = "10";
                                break;
                            case 7:
                                result = "11";
                                break;
                            case 8:
                                result = "5";
                                break;
                            case 9:
                                result = "6";
                                break;
                            case 10:
                                result = "7";
                                break;
                            case 11:
                                result = "16";
                                break;
                            case 12:
                                result = "13";
                                break;
                            case 13:
                                result = "14";
                                break;
                            case 14:
                                result = "15";
                                break;
                            case 15:
                                result = "12";
                                break;
                            case 16:
                                result = "17";
                                break;
                            case 17:
                                result = "18";
                                break;
                            case 18:
                                result = "19";
                                break;
                            // Case 19 falls through to the default, so it yields "-1" like unknown
                            // values.
                            case 19:
                            default:
                                result = "-1";
                                break;
                            case 20:
                                result = "20";
                        }
                        break;
                    case 1:
                        result = "1";
                        break;
                    case 7:
                        result = "25";
                        break;
                    case 17:
                        result = "26";
                        break;
                    default:
                        result = "-1000";
                }

                return result;
            }
        }
    }
}

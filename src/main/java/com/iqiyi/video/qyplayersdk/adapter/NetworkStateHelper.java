package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.velreren.context.QyContext;

/**
 * The mobile network facts the player asks about: whether the user's traffic is free (a free
 * flow package from the operator) and whether the network is 5G. The traffic answers come from
 * the app's traffic adapter and are read again on refreshState.
 */
public final class NetworkStateHelper {

    private static volatile IPlayerTraffic sTraffic;
    private static volatile boolean sTrafficFree;

    private NetworkStateHelper() {
    }

    public static void setTraffic(IPlayerTraffic traffic) {
        sTraffic = traffic;
        refreshState();
    }

    /** Reads the traffic state from the adapter again. */
    public static void refreshState() {
        IPlayerTraffic traffic = sTraffic;
        boolean free = false;
        if (traffic != null) {
            try {
                free = traffic.isFlowAvailable();
            } catch (RuntimeException e) {
                free = false;
            }
        }
        sTrafficFree = free;
    }

    /** True while the user's mobile traffic is free, as last read by refreshState. */
    public static boolean isTrafficFree() {
        return sTrafficFree;
    }

    /**
     * The "isdcdu" pingback flag: 1 while the traffic is free (the operator's free flow, whose
     * requests go to its own host), else 0.
     */
    public static int getDirectHostFlag() {
        return sTrafficFree ? 1 : 0;
    }

    /**
     * True when the mobile data network is 5G (NR). Without the right to read the phone state
     * the answer is false.
     */
    public static boolean is5G() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return false;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager != null && manager.getDataNetworkType() == TelephonyManager.NETWORK_TYPE_NR;
        } catch (SecurityException e) {
            return false;
        }
    }
}

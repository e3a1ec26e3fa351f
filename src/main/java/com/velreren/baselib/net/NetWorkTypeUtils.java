package com.velreren.baselib.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

/**
 * Reads the current connection from ConnectivityManager and names it: as a NetworkStatus, as the
 * numeric code that requests and pingbacks carry ("-1" off, "1" Wi-Fi, "2"/"3"/"4"/"5" for the
 * mobile generations, "0" other) and as a readable name. The "WithCache" variants answer from the
 * NetworkInfo that NetworkChangeReceiver last stored, and read it afresh only when none is stored.
 */
public final class NetWorkTypeUtils {

    private static volatile NetworkInfo sNetworkInfo;
    private static volatile boolean sHasNetworkInfo;

    private NetWorkTypeUtils() {
    }

    // ---- NetworkInfo ----

    /**
     * The active network when it is connected, else null.
     */
    @Nullable
    @SuppressLint("MissingPermission")
    public static NetworkInfo getAvailableNetWorkInfo(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info : null;
        } catch (Exception e) {
            // No permission or a system service failure: report no network.
            return null;
        }
    }

    /**
     * As getAvailableNetWorkInfo; with fresh false the stored NetworkInfo answers when there is one.
     */
    @Nullable
    public static NetworkInfo getAvailableNetWorkInfo(@Nullable Context context, boolean fresh) {
        if (!fresh && sHasNetworkInfo) {
            return sNetworkInfo;
        }
        return getAvailableNetWorkInfo(context);
    }

    @Nullable
    public static NetworkInfo getAvailableNetWorkInfoWithCache(@Nullable Context context) {
        return getAvailableNetWorkInfo(context, false);
    }

    /**
     * Stores the NetworkInfo that the WithCache variants answer from; NetworkChangeReceiver calls
     * this on every connectivity broadcast.
     */
    public static void setNetworkInfo(@Nullable NetworkInfo info) {
        sNetworkInfo = info;
        sHasNetworkInfo = true;
    }

    /**
     * Reads the connection afresh and stores it, for when the system reports a change.
     */
    public static void updateNetworkInfoRealtime(@Nullable Context context) {
        setNetworkInfo(getAvailableNetWorkInfo(context));
    }

    // ---- status ----

    public static NetworkStatus getNetworkStatus(@Nullable Context context) {
        return statusOf(getAvailableNetWorkInfo(context));
    }

    /**
     * The same as getNetworkStatus; the mobile generation includes 4G and 5G.
     */
    public static NetworkStatus getNetworkStatusFor4G(@Nullable Context context) {
        return statusOf(getAvailableNetWorkInfo(context));
    }

    public static NetworkStatus getNetworkStatusFor4GWithCache(@Nullable Context context) {
        return statusOf(getAvailableNetWorkInfoWithCache(context));
    }

    public static boolean isNetAvailable(@Nullable Context context) {
        return getAvailableNetWorkInfo(context) != null;
    }

    public static boolean isOfflineNetwork(@Nullable Context context) {
        return getAvailableNetWorkInfo(context) == null;
    }

    public static boolean isWifiNetwork(@Nullable Context context) {
        return getNetworkStatus(context) == NetworkStatus.WIFI;
    }

    public static boolean isMobileNetwork(@Nullable Context context) {
        return getNetworkStatus(context).isMobile();
    }

    /**
     * Whether an already read status is a mobile generation; null is not.
     */
    public static boolean isMobileNetwork(@Nullable NetworkStatus status) {
        return status != null && status.isMobile();
    }

    // ---- names ----

    /**
     * The numeric code of the connection: "-1" off, "1" Wi-Fi, "2" to "5" the mobile
     * generation, "0" other.
     */
    public static String getNetWorkType(@Nullable Context context) {
        return codeOf(getNetworkStatus(context));
    }

    public static String getNetWorkTypeWithCache(@Nullable Context context) {
        return codeOf(getNetworkStatusFor4GWithCache(context));
    }

    /**
     * The readable name of the connection: "OFF", "WIFI", "2G" to "5G" or "OTHER".
     */
    public static String getNetworkType(@Nullable Context context) {
        switch (getNetworkStatus(context)) {
            case WIFI:
                return "WIFI";
            case MOBILE_2G:
                return "2G";
            case MOBILE_3G:
                return "3G";
            case MOBILE_4G:
                return "4G";
            case MOBILE_5G:
                return "5G";
            case OFF:
                return "OFF";
            default:
                return "OTHER";
        }
    }

    /**
     * "wifi" on Wi-Fi, the access point name (lower case) on mobile, "" without a network.
     */
    public static String getNetWorkApnType(@Nullable Context context) {
        NetworkInfo info = getAvailableNetWorkInfo(context);
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String extra = info.getExtraInfo();
        return extra == null ? "" : extra.toLowerCase(java.util.Locale.ROOT);
    }

    // ---- helpers ----

    static String codeOf(NetworkStatus status) {
        switch (status) {
            case OFF:
                return "-1";
            case WIFI:
                return "1";
            case MOBILE_2G:
                return "2";
            case MOBILE_3G:
                return "3";
            case MOBILE_4G:
                return "4";
            case MOBILE_5G:
                return "5";
            default:
                return "0";
        }
    }

    static NetworkStatus statusOf(@Nullable NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return NetworkStatus.OFF;
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return NetworkStatus.WIFI;
        }
        if (type != ConnectivityManager.TYPE_MOBILE) {
            return NetworkStatus.OTHER;
        }
        return mobileStatusOf(info.getSubtype());
    }

    static NetworkStatus mobileStatusOf(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkStatus.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkStatus.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkStatus.MOBILE_4G;
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && subtype == TelephonyManager.NETWORK_TYPE_NR) {
                    return NetworkStatus.MOBILE_5G;
                }
                // An unknown generation on a mobile link is most likely a current one.
                return NetworkStatus.MOBILE_4G;
        }
    }
}

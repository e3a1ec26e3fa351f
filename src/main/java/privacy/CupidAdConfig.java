package privacy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appstate.AppStateUtils;

/**
 * The privacy-guarded reads of device data (clipboard, installed packages, identifiers, network
 * and location) that QiyiApiProvider serves to other processes. Nothing is read before the user
 * has accepted the licence (AppStateUtils.isDeviceIdAllowed); then each value is read through the
 * platform, and only where the app holds the permission it needs. Identifiers the platform closes
 * to apps (IMEI, MEID, SIM serial, subscriber id, voice mail number) are always "".
 */
public final class CupidAdConfig {

    /** Network type answered by getPhNetType when there is no connection or it may not be read. */
    public static final int NET_TYPE_NONE = -1;

    private CupidAdConfig() {
    }

    private static boolean allowed(Context context) {
        return context != null && AppStateUtils.isDeviceIdAllowed();
    }

    private static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The primary clip of the clipboard, or null. */
    public static ClipData getPhPmClip(Context context) {
        if (!allowed(context)) {
            return null;
        }
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            return cm == null ? null : cm.getPrimaryClip();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The description of the primary clip, or null. */
    public static ClipDescription getPhPmDes(Context context) {
        if (!allowed(context)) {
            return null;
        }
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            return cm == null ? null : cm.getPrimaryClipDescription();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The installed packages for these PackageManager flags; an empty list when not allowed. */
    public static List<PackageInfo> getPhInsPkg(Context context, int flags) {
        if (!allowed(context)) {
            return new ArrayList<>();
        }
        try {
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(flags);
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /** The installed applications for these PackageManager flags; an empty list when not allowed. */
    public static List<ApplicationInfo> getPhInsAli(Context context, int flags) {
        if (!allowed(context)) {
            return new ArrayList<>();
        }
        try {
            List<ApplicationInfo> list = context.getPackageManager().getInstalledApplications(flags);
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /** One package's info, or null when it is not installed or may not be read. */
    public static PackageInfo getPhPkgInfo(Context context, String packageName, int flags) {
        if (context == null) {
            return null;
        }
        if (!context.getPackageName().equals(packageName) && !allowed(context)) {
            return null;
        }
        return AppStateUtils.getPackageInfo(context, packageName, flags);
    }

    /** The device id (the Android id), "" while not allowed. */
    public static String getPhDevId(Context context) {
        return AppStateUtils.getDeviceId(context);
    }

    /** The device id of one slot; slots share the Android id. */
    public static String getDeviceIdByIndex(Context context, int index) {
        return getPhDevId(context);
    }

    /** The device software version: closed to apps, always "". */
    public static String getPhDevSoftwareVersion(Context context) {
        return "";
    }

    /** The IMEI: closed to apps, always "". */
    public static String getPhIme(Context context) {
        return "";
    }

    /** The IMEI of one slot: closed to apps, always "". */
    public static String getPhImeByIndex(Context context, int index) {
        return "";
    }

    /** The MEID: closed to apps, always "". */
    public static String getPhMei(Context context) {
        return "";
    }

    /** The MEID of one slot: closed to apps, always "". */
    public static String getPhMeiByIndex(Context context, int index) {
        return "";
    }

    /** The SIM serial number: closed to apps, always "". */
    public static String getPhSimSerialNum(Context context) {
        return "";
    }

    /** The subscriber id: closed to apps, always "". */
    public static String getPhSubId(Context context) {
        return "";
    }

    /** The subscriber id of one slot: closed to apps, always "". */
    public static String getPhSubIdByIndex(Context context, int index) {
        return "";
    }

    /** The voice mail number: closed to apps, always "". */
    public static String getPhVoiceMailNum(Context context) {
        return "";
    }

    /** The Wi-Fi MAC address (see MacAddressUtils), "" while not allowed or hidden. */
    public static String getPhWifiMac(Context context) {
        return MacAddressUtils.getMacAddress(context);
    }

    /** The Android id, "" while not allowed. */
    public static String getPhAndId(Context context) {
        return AppStateUtils.getAndroidId(context);
    }

    /**
     * The hardware address of a network interface as "aa:bb:cc:dd:ee:ff". Without a context the
     * licence state cannot be told apart, so this answers "" unless identifiers are allowed.
     */
    public static String getPhMac(String interfaceName) {
        if (!AppStateUtils.isDeviceIdAllowed() || interfaceName == null) {
            return "";
        }
        try {
            return readMac(interfaceName);
        } catch (SocketException e) {
            return "";
        }
    }

    /** As getPhMac, for a caller that holds a context; "" where the system hides the address. */
    public static String getPhWhiteMac(Context context, String interfaceName) throws SocketException {
        if (context == null || interfaceName == null || AppStateUtils.isMacAddressRestricted(context)) {
            return "";
        }
        return readMac(interfaceName);
    }

    private static String readMac(String interfaceName) throws SocketException {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!interfaceName.equalsIgnoreCase(ni.getName())) {
                continue;
            }
            byte[] mac = ni.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        }
        return "";
    }

    /** The active network's type (ConnectivityManager.TYPE_*), or NET_TYPE_NONE. */
    @SuppressWarnings("deprecation")
    public static int getPhNetType(Context context) {
        if (context == null || !hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return NET_TYPE_NONE;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null || !info.isConnected() ? NET_TYPE_NONE : info.getType();
        } catch (RuntimeException e) {
            return NET_TYPE_NONE;
        }
    }

    /** The last known location as "latitude,longitude", or "" without licence or permission. */
    @SuppressLint("MissingPermission")
    public static String getPhGps(Context context) {
        if (!allowed(context)
                || (!hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            return "";
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return "";
            }
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best == null ? "" : best.getLatitude() + "," + best.getLongitude();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The location in the map provider's coordinates; the platform's own location is used. */
    public static String getPhBdGps(Context context) {
        return getPhGps(context);
    }

    /** The SSID of the connected Wi-Fi, or "". */
    @SuppressWarnings("deprecation")
    public static String getSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        return ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid) ? "" : ssid;
    }

    /** The BSSID of the connected Wi-Fi, or "". */
    @SuppressWarnings("deprecation")
    public static String getBSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    @SuppressWarnings("deprecation")
    private static WifiInfo wifiInfo(Context context) {
        if (!allowed(context) || !hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)
                || !hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Whether the permission behind a scene is granted: "1" granted, "0" not. The scene names the
     * data it reads ("location", "wifi", "network", "clipboard"); other scenes need only the
     * accepted licence.
     */
    public static String getSceneState(Context context, String scene) {
        if (!allowed(context)) {
            return "0";
        }
        boolean granted;
        if ("location".equals(scene)) {
            granted = hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else if ("wifi".equals(scene)) {
            granted = hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
        } else if ("network".equals(scene)) {
            granted = hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        } else {
            granted = true;
        }
        return granted ? "1" : "0";
    }
}

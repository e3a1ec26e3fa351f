package privacy;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import appstate.AppStateUtils;

/**
 * Reads the Wi-Fi MAC address from the network interfaces, unless AppStateUtils says it may not
 * be read (licence not accepted, or a system that hides it).
 */
public class MacAddressUtils {
    private MacAddressUtils() {
    }

    /**
     * The wlan0 address as "aa:bb:cc:dd:ee:ff", or "" when it may not or cannot be read.
     */
    public static String getMacAddress(Context context) {
        if (AppStateUtils.isMacAddressRestricted(context)) {
            return "";
        }
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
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
        } catch (Exception ignored) {
        }
        return "";
    }
}

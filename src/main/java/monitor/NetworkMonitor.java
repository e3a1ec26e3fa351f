/*
 * Keeps two process-wide flags, connected and mobile, for the default network. start reads the
 * current state once and then registers a callback that rewrites both flags on each change. The
 * getters only return the last values written and never ask the system themselves.
 */
package monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

/**
 * Follows the device's default network for the pingback library: whether one is connected and
 * whether it is a mobile (cellular) one. start registers once per process.
 */
@SuppressLint("MissingPermission")
public final class NetworkMonitor {

    private static volatile boolean started;
    /**
     * Starts as true so callers see a connected network before start runs, or when registration
     * throws.
     */
    private static volatile boolean connected = true;
    private static volatile boolean mobile;

    private NetworkMonitor() {
    }

    public static void start(Context context) {
        // The unsynchronized check is a fast path; the check inside the lock keeps two racing
        // callers from both registering.
        if (started || context == null) {
            return;
        }
        synchronized (NetworkMonitor.class) {
            if (started) {
                return;
            }
            started = true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return;
            }
            // Reading the state before registering makes the flags right before the first callback
            // arrives.
            update(cm.getNetworkCapabilities(cm.getActiveNetwork()));
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                    update(capabilities);
                }

                @Override
                public void onLost(Network network) {
                    // onLost carries no capabilities, so the active network is asked again; update
                    // treats null capabilities as neither connected nor mobile.
                    update(cm.getNetworkCapabilities(cm.getActiveNetwork()));
                }
            });
        } catch (RuntimeException e) {
            // Without the permission the state stays "connected, not mobile".
        }
    }

    private static void update(NetworkCapabilities capabilities) {
        // A network only counts as connected when it offers the internet capability. For example,
        // Wi-Fi with internet gives connected true and mobile false.
        connected = capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        mobile = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public static boolean isConnected() {
        return connected;
    }

    public static boolean isMobileNetwork() {
        return mobile;
    }
}

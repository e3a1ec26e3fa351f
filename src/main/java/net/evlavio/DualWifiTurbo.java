/*
 * Searches the device's networks for a connected Wi-Fi network to use as a second link, and keeps
 * the result in a volatile field until disconnect or the next search. findDualWifi needs at least
 * two networks and returns null otherwise. init only sets a flag, and findDualWifi does not check
 * that flag.
 */
package net.evlavio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import app.connection.IdleConnectionManager;
import app.net3.TurboNetwork;
import turbo.LogUtils2;

public class DualWifiTurbo implements TurboController {
    private static final String tag = IdleConnectionManager.tag;
    private Context context;
    // 双wifi探测成功才会有该指针指向一个有效网络
    private volatile TurboNetwork dualNetwork;
    /**
     * Set once by init and never reset, not even by disconnect, so a second init only logs.
     */
    private boolean initialized;

    public DualWifiTurbo(Context context) {
        this.context = context;
    }

    /**
     * True only when the network reports Wi-Fi transport and its NetworkInfo says it is connected;
     * any RuntimeException from ConnectivityManager counts as false.
     */
    private boolean isWifiNetwork(ConnectivityManager connectivityManager, Network network) {
        if (network == null) {
            return false;
        }

        try {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (networkCapabilities == null) {
                return false;
            }

            if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return false;
            }

            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        } catch (RuntimeException e) {

        }

        return false;
    }

    private void setDualNetwork(TurboNetwork network) {
        dualNetwork = network;
    }

    @Override
    public void init() {
        if (initialized) {
            LogUtils2.logInfo(tag, "daul wifi turbo already inited");
            return;
        }

        initialized = true;
    }

    @Override
    public TurboNetwork findDualWifi() {
        if (context == null) {
            return null;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        Network[] networks = cm.getAllNetworks();
        // Example with two networks [wifi, cellular]: index 0 sets a candidate, then index 1 is
        // not Wi-Fi, so the break clears the candidate and null is returned. With [wifi A,
        // cellular, wifi B], the cellular entry is skipped and B is returned.
        if (networks.length > 1) {
            TurboNetwork turboNetwork = null;
            // the last connected wifi network found is the one kept
            for (int i = 0; i < networks.length; i++) {
                if (!isWifiNetwork(cm, networks[i])) {
                    LogUtils2.logInfo(tag, "skip not wifi network:" + i);
                    if (networks.length == 2) {
                        LogUtils2.logInfo(tag, "2 networks,one is not wifi,there must be no dual wifi");
                        turboNetwork = null;
                        break;
                    }
                    continue;
                }
                LogUtils2.logInfo(tag, "find wifi network:" + i + " network:" + networks[i].toString());
                turboNetwork = new TurboNetwork();
                turboNetwork.setNetType(2);
                turboNetwork.setNetwork(networks[i]);
            }

            // Stored even when null, so a failed search also drops a network found earlier.
            setDualNetwork(turboNetwork);
            return turboNetwork;
        }

        LogUtils2.logInfo(tag, "less than 2 network,request dual wifi failed");

        return null;
    }

    @Override
    public void disconnect() {
        // Only clears the stored network; the initialized flag stays set.
        dualNetwork = null;
        LogUtils2.logInfo(tag, "dual wifi turbo disconnect");
    }
}

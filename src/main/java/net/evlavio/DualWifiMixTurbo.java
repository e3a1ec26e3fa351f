/*
 * Selects a network like the cellular-first selector, with the preference reversed. selectNetwork
 * reuses the cached currentNetwork; otherwise it tries the dual-wifi controller, then cellular,
 * and caches whatever it finds. Only cellular changes are heard, through a listener added in init,
 * and they update the cache unless it already holds dual wifi. disconnect clears the cache and the
 * cellular connection and leaves dual wifi untouched.
 */
package net.evlavio;

import android.content.Context;

import app.net3.TurboNetwork;
import turbo.LogUtils2;

public class DualWifiMixTurbo extends BaseTurbo {

    public DualWifiMixTurbo(Context context) {
        super(context);
        LogUtils2.logInfo(TAG, "daul wifi mix turbo");
    }

    private void listenNetworkChanges() {
        cellularTurbo.addListener(new CellularTurbo.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(TurboNetwork network) {
                // Example: a cached dual wifi (type 2) is kept whatever cellular reports. A cached
                // cellular network (type 1) takes the update, and a null update empties the cache.
                // An empty cache takes the update.
                if (currentNetwork != null) {

                    // net type 2: turbo wifi, 1: cellular
                    if (currentNetwork.getNetType() == 2) {
                        LogUtils2.logInfo(TAG, "daul wifi mix turbo,ignore celluar network change on turbo wifi");
                    } else if (currentNetwork.getNetType() == 1) {
                        currentNetwork = network;
                        LogUtils2.logInfo(TAG, "daul wifi mix turbo,replace cur network to " + (currentNetwork == null ? "null" : currentNetwork.toString()));
                    }
                } else {
                    currentNetwork = network;
                    LogUtils2.logInfo(TAG, "daul wifi mix turbo,change cur network to " + (currentNetwork == null ? "null" : currentNetwork.toString()));
                }
            }
        });
    }

    private TurboNetwork findDualWifiNetwork() {
        if (currentNetwork != null) {
            LogUtils2.logError(TAG, "dualwifi mix turbo,reuse network:" + currentNetwork.toString());
            return currentNetwork;
        }

        // A null from both controllers leaves currentNetwork null and returns it, so the next call
        // tries both again.
        TurboNetwork dualNetwork = dualWifiTurbo.findDualWifi();
        if (dualNetwork == null) {
            LogUtils2.logInfo(TAG, "dualwifi mix turbo,dual wifi network is empty");
            TurboNetwork cellularNetwork = cellularTurbo.findDualWifi();
            if (cellularNetwork == null) {
                LogUtils2.logInfo(TAG, "dualwifi mix turbo,celluar network is empty");
            } else {
                currentNetwork = cellularNetwork;
                LogUtils2.logInfo(TAG, "dualwifi mix turbo,find celluar network:" + cellularNetwork.toString());
            }
        } else {
            currentNetwork = dualNetwork;
            LogUtils2.logInfo(TAG, "dualwifi mix turbo,find dual wifi network:" + dualNetwork.toString());
        }

        return currentNetwork;
    }

    @Override
    protected TurboNetwork selectNetwork() {
        return findDualWifiNetwork();
    }

    @Override
    public void init() {
        if (inited) {
            LogUtils2.logInfo(TAG, "daul wifi mix turbo already inited");
            return;
        }
        // Setting the flag first makes repeat calls no-ops. init2 must precede
        // listenNetworkChanges, because the listener is added to the controller that init2
        // creates.
        inited = true;
        LogUtils2.logInfo(TAG, "daul wifi mix turbo init async");
        super.init2();
        listenNetworkChanges();
    }

    @Override
    public void disconnect() {
        currentNetwork = null;
        cellularTurbo.disconnect();
        LogUtils2.logInfo(TAG, "dual wifi priority turbo disconnect");
    }
}

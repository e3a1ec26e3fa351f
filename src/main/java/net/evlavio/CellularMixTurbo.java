/*
 * Picks a network, preferring cellular over dual wifi, and caches the pick in currentNetwork.
 * selectNetwork reuses the cached network when one is set; otherwise it asks the cellular
 * controller, then the dual-wifi one. A cellular-change listener registered in init keeps the
 * cache in step, and disconnect clears it. init must come before selectNetwork or disconnect,
 * since both use controllers that init creates.
 */
package net.evlavio;

import android.content.Context;

import app.net3.TurboNetwork;
import turbo.LogUtils2;

public class CellularMixTurbo extends BaseTurbo {

    public CellularMixTurbo(Context context) {
        super(context);
        LogUtils2.logInfo(TAG, "celluar mix turbo");
    }

    private void listenNetworkChanges() {
        cellularTurbo.addListener(new CellularTurbo.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(TurboNetwork network) {
                // Example: a cached dual wifi (type 2) is replaced by any cellular update, even
                // null. A cached cellular network ignores a type-2 update and takes anything else,
                // null included. Other cached types keep their value.
                if (currentNetwork != null) {
                    // net type 2: turbo wifi, 1: cellular
                    if (currentNetwork.getNetType() == 2) {
                        currentNetwork = network;
                    } else if (currentNetwork.getNetType() == 1) {
                        if (network != null && network.getNetType() == 2) {
                            LogUtils2.logInfo(TAG, "celluar mix turbo,ignore wifi network change");
                        } else {
                            currentNetwork = network;
                        }
                        LogUtils2.logInfo(TAG, "celluar mix turbo,replace cur network to " + (currentNetwork == null ? "null" : currentNetwork.toString()));
                    }
                } else {
                    currentNetwork = network;
                    LogUtils2.logInfo(TAG, "celluar mix turbo,change cur network to " + (currentNetwork == null ? "null" : currentNetwork.toString()));
                }
            }
        });
    }

    private TurboNetwork findCellularNetwork() {
        if (currentNetwork != null) {
            LogUtils2.logError(TAG, "celluar mix turbo,reuse network:" + currentNetwork.toString());
            return currentNetwork;
        }

        // Reached only when nothing is cached; the result, possibly null, becomes the cache, so a
        // null result means the next call searches again.
        TurboNetwork cellularNetwork = cellularTurbo.findDualWifi();
        if (cellularNetwork == null) {
            LogUtils2.logInfo(TAG, "celluar mix turbo,celluar network is empty");
            TurboNetwork dualNetwork = dualWifiTurbo.findDualWifi();
            if (dualNetwork == null) {
                LogUtils2.logInfo(TAG, "celluar mix turbo,dual wifi network is empty");
            } else {
                currentNetwork = dualNetwork;
                LogUtils2.logInfo(TAG, "celluar mix turbo,find celluar network:" + dualNetwork.toString());
            }
        } else {
            currentNetwork = cellularNetwork;
            LogUtils2.logInfo(TAG, "celluar mix turbo,find celluar network:" + cellularNetwork.toString());
        }

        return currentNetwork;
    }

    @Override
    protected TurboNetwork selectNetwork() {
        return findCellularNetwork();
    }

    @Override
    public void init() {
        if (inited) {
            LogUtils2.logInfo(TAG, "celluar mix turbo already inited");
            return;
        }
        // The flag is set before setup, so a second call returns early without creating second
        // controllers or adding a second listener.
        inited = true;
        super.init2();
        listenNetworkChanges();
        LogUtils2.logInfo(TAG, "celluar mix turbo init async");
    }

    @Override
    public void disconnect() {
        currentNetwork = null;
        cellularTurbo.disconnect();
        LogUtils2.logInfo(TAG, "celluar priority disconnect");
    }
}

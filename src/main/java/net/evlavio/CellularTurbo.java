/*
 * Obtains a cellular data network from ConnectivityManager on demand and shares it with listeners.
 * findDualWifi returns the cached network or, for the first caller since the last disconnect,
 * requests one and blocks up to a second on lock until a callback stores it. updateNetwork stores
 * each result and tells every NetworkChangeListener. disconnect resets the request flag, drops the
 * network and unregisters the system callback. The requested flag, the volatile network field and
 * lock tie these paths together across threads.
 */
package net.evlavio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import app.connection.IdleConnectionManager;
import app.net3.TurboNetwork;
import network.callback.NetworkCallback;
import turbo.LogUtils2;
import turbo.TurboExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CellularTurbo implements TurboController {

    private static final String TAG = IdleConnectionManager.tag;
    private Context context;
    /**
     * Null until a callback delivers a cellular model (net type 1); it is cleared by disconnect
     * and by callbacks that pass null.
     */
    private volatile TurboNetwork network;
    private boolean inited;
    private final Object lock = new Object();
    /**
     * True from the first request until disconnect, so only one system request is made between
     * disconnects; later callers read network without waiting.
     */
    private AtomicBoolean requested = new AtomicBoolean();
    private List<NetworkChangeListener> listeners = new ArrayList<NetworkChangeListener>();
    /**
     * Kept so disconnect can unregister it; each requestNetwork call replaces it.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    public CellularTurbo(Context context) {
        this.context = context;
    }

    private ConnectivityManager.NetworkCallback createNetworkCallback(final NetworkCallback callback) {
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                if (callback != null) {
                    callback.onLost(network);
                }
            }

            @Override
            public void onLost(Network network) {
                if (callback != null) {
                    callback.onAvailable(network);
                }
            }
        };
    }

    private void notifyListeners(TurboNetwork network) {
        if (listeners.isEmpty()) {
            return;
        }
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(network);
        }
    }

    /**
     * requestNetwork asks the system for a network with internet capability on cellular transport,
     * which it can bring up even while another network is the default.
     */
    private void requestNetwork(ConnectivityManager connManager, NetworkCallback callback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        networkCallback = createNetworkCallback(callback);
        connManager.requestNetwork(request, networkCallback);
    }

    private void requestCellularNetworkAsync() {
        requestCellularNetwork(context, new NetworkCallback() {

            @Override
            public void onError(String e) {
                LogUtils2.logInfo(TAG, "request celluar network callback exception:" + e);
                updateNetwork(null);
            }

            @Override
            public void onAvailable(Network network) {
                LogUtils2.logInfo(TAG, "request celluar network callback onLost");
                updateNetwork(null);
            }

            @Override
            public void onLost(Network nt) {
                if (nt != null) {
                    LogUtils2.logError(TAG, "request celluar network callback onAvailable:" + nt.toString());
                }

                TurboNetwork netModel = new TurboNetwork();
                // 1: cellular
                netModel.setNetType(1);
                netModel.setNetwork(nt);
                updateNetwork(netModel);

                try {
                    LogUtils2.logInfo(TAG, "mObject notify all...");
                    // Wakes the thread waiting in findDualWifi after network is already set, so
                    // that thread returns the new model instead of waiting out the timeout.
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                } catch (IllegalArgumentException e) {
                    LogUtils2.logInfo(TAG, "mObject exception: " + e);
                }
            }
        });
    }

    private void requestCellularNetwork(Context context, NetworkCallback callback) {
        // With no context or no ConnectivityManager, the request fails through onError, which
        // stores null; nothing calls notifyAll, so the waiting caller gets null after its full
        // timeout.
        if (context == null) {

            if (callback != null) {
                callback.onError("context is empty");
            }
            return;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            if (callback != null) {
                callback.onError("connManager is empty");
            }
            return;
        }
        requestNetwork(connManager, callback);
    }

    private void scheduleRealtimeRequest() {
        TurboExecutor.post(new Runnable() {
            @Override
            public void run() {
                findDualWifi();
            }
        });
    }

    /**
     * getCurrentNetwork runs before the listeners are notified, so a null update also posts a
     * background findDualWifi. While requested stays true, that call returns the current value
     * without a new request; a new request happens only after disconnect.
     */
    private void updateNetwork(TurboNetwork network) {
        this.network = network;
        TurboNetwork turboNetwork = getCurrentNetwork();
        notifyListeners(turboNetwork);
    }

    private synchronized void unregisterCallback(Context context) {
        if (context == null) {
            return;
        }
        if (networkCallback == null) {
            return;
        }
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            return;
        }
        try {
            // networkCallback is not cleared here, so a repeat disconnect unregisters it again;
            // ConnectivityManager then throws IllegalArgumentException, which is logged.
            mgr.unregisterNetworkCallback(networkCallback);
        } catch (IllegalArgumentException e) {
            LogUtils2.logInfo(TAG, "unregister network exception:" + e.getMessage());
        }
        LogUtils2.logInfo(TAG, "unregister network callback");
    }

    @Override
    public void init() {
        if (inited) {
            LogUtils2.logInfo(TAG, "celluar turbo already inited");
            return;
        }
        inited = true;
        LogUtils2.logInfo(TAG, "celluar turbo init async");
    }

    @Override
    public TurboNetwork findDualWifi() {
        TurboNetwork currNetwork;
        if (network != null) {
            currNetwork = network;
            LogUtils2.logInfo(TAG, "request celluar network already exist,reuse it");
        } else {
            if (requested.compareAndSet(false, true)) {
                LogUtils2.logInfo(TAG, "request celluar network realtime");
                // lock is held from the request until wait, and wait releases it, so the
                // callback's notifyAll cannot happen before the wait starts. After 1000 ms without
                // it, the method returns whatever network holds, possibly null.
                synchronized (lock) {
                    try {
                        requestCellularNetworkAsync();
                        LogUtils2.logInfo(TAG, "mObject wait 500ms if request network blocked");
                        lock.wait(1000);
                        LogUtils2.logInfo(TAG, "mObject unlocked");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    currNetwork = network;
                }
            } else {
                // Another caller already made the request, so this one returns the current value
                // at once, null if the callback has not arrived yet.
                LogUtils2.logInfo(TAG, "request celluar network,already requested,reuse it");
                requested.set(true);
                currNetwork = network;
            }
        }
        return currNetwork;
    }

    @Override
    public void disconnect() {
        requested.set(false);
        network = null;
        unregisterCallback(context);
        LogUtils2.logInfo(TAG, "celluar turbo disconnect");
    }

    public TurboNetwork getCurrentNetwork() {
        if (network != null) {
            LogUtils2.logInfo(TAG, "get celluar network:" + network.toString());
        } else {
            LogUtils2.logInfo(TAG, "get celluar network:empty");
            scheduleRealtimeRequest();
        }
        return network;
    }

    public void addListener(NetworkChangeListener listener) {
        // Null listeners and ones already in the list (by equals) are ignored, so each listener is
        // notified once per update.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    protected interface NetworkChangeListener {
        void onNetworkChanged(TurboNetwork network);
    }
}

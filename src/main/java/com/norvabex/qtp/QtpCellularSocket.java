/*
 * Opens a socket bound to the cellular network on Android, leaving the actual socket work to a
 * subclass through openCellularSocket and closeCellularSocket, whose result is read from
 * parcel_file_descriptor. setConnectivityManager and setTelephonyManager fill shared static state
 * under cellular_lock, and the next constructor then registers one shared request whose callback
 * caches the current cellular Network. createSocket checks API level, VPN and SIM state, then
 * tries the cached network. If that fails, it makes a per-instance network request and blocks on
 * wait_lock until that request's callback signals. destorySocket closes the socket, drops the
 * descriptor wrapper and unregisters the per-instance callback, returning bit flags for each step
 * that failed.
 */
package com.norvabex.qtp;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;

/**
 * Base class for creating and opening sockets on the cellular network.
 */
public abstract class QtpCellularSocket {
    /**
     * Per-instance callback used by openSocketInNetworkCallback; as a non-static inner class it
     * writes this socket's socket_fd and callback_done. Both outcomes set callback_done and notify
     * under wait_lock, and the flag is set as well as notified so a signal that arrives before the
     * waiter reaches wait() is not lost.
     */
    private class QTPCellularNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            Log.d(LOGTAG, String.format("[%s-%d]: onAvailable for QTPCellularNetworkCallback", class_name, index));
            try {
                // Opens the subclass socket on the network the request produced; if this throws,
                // socket_fd keeps its earlier value, which the waiter then returns.
                openCellularSocket(network);
                socket_fd = parcel_file_descriptor.getFd();
                Log.d(LOGTAG, String.format("[%s-%d]: openSocket %d in onAvailable network %d", class_name, index, socket_fd, network.hashCode()));
            } catch (Exception e) {
                Log.e(LOGTAG, String.format("[%s-%d]: openSocket error in onAvailable, %s", class_name, index, e.toString()));
            } finally {
                // Runs in finally so the waiting thread is released even when opening fails; on
                // API 26 and later that thread waits with no time limit and would otherwise not
                // wake.
                synchronized (wait_lock) {
                    callback_done = true;
                    wait_lock.notify();
                }
                Log.d(LOGTAG, String.format("[%s-%d]: lock.notify() end", class_name, index));
            }
        }

        /**
         * Called when the request cannot be met, including when the timeout given to
         * requestNetwork on API 26+ runs out; socket_fd is untouched, so the waiter returns -1
         * unless a socket had been opened before.
         */
        @Override
        public void onUnavailable() {
            Log.e(LOGTAG, String.format("[%s-%d]: onUnavailable for QTPCellularNetworkCallback", class_name, index));
            synchronized (wait_lock) {
                callback_done = true;
                wait_lock.notify();
            }
            Log.d(LOGTAG, String.format("[%s-%d]: lock.notify() end", class_name, index));
        }
    }

    /**
     * Process-wide callback registered by registerStaticCallback; it keeps cellular_network
     * pointing at the most recently available cellular network so openSocket can reuse it without
     * a new request.
     */
    private static class QTPCellularNetworkStaticCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            Log.d(LOGTAG, "[QtpCellularSocket]: onAvailable for QTPCellularNetworkCallback");
            synchronized (cellular_lock) {
                cellular_network = network;
                Log.w(LOGTAG, String.format("[QtpCellularSocket]: save cellular_network %d", cellular_network.hashCode()));
            }
        }

        @Override
        public void onLost(Network network) {
            Log.d(LOGTAG, "[QtpCellularSocket]: onLost for QTPCellularNetworkCallback");
            synchronized (cellular_lock) {
                // Clears the cache only when the lost network is the cached one, so losing an
                // older, already replaced network leaves the newer one in place.
                if (network.equals(cellular_network)) {
                    Log.w(LOGTAG, String.format("[QtpCellularSocket]: lost cellular_network %d", cellular_network.hashCode()));
                    cellular_network = null;
                }
            }
        }
    }

    /**
     * Require minimum api level.
     */
    protected int sdk_version_limit = 21;

    /**
     * Monitor that pairs the waiting thread in openSocketInNetworkCallback with the notify from
     * QTPCellularNetworkCallback.
     */
    private final Object wait_lock = new Object();

    /**
     * Checked in a loop by the waiter so that spurious wakeups do not end the wait early.
     */
    private boolean callback_done = false;

    /**
     * Timeout in milliseconds for requesting the cellular network.
     */
    private int wait_timeout = 1500;

    /**
     * Last descriptor number opened by this instance: -1 until one opens and again after
     * closeSocket succeeds; openSocketInNetworkCallback returns whatever it holds once the wait
     * ends.
     */
    private int socket_fd = -1;

    /**
     * Filled by openCellularSocket in the subclass; its getFd() is the value handed back by
     * createSocket.
     */
    protected ParcelFileDescriptor parcel_file_descriptor = null;

    /**
     * Per-instance request callback, kept so destorySocket can unregister it; null when none is
     * registered.
     */
    private ConnectivityManager.NetworkCallback callback = null;

    /**
     * For log filter.
     */
    private static int count = 0;
    /**
     * Runtime subclass name, used together with index as the log prefix.
     */
    protected final String class_name;
    /**
     * Unique per instance within the process, because count is incremented under cellular_lock.
     */
    protected final int index;

    /**
     * Guards the static fields below and the count increment.
     */
    private static final Object cellular_lock = new Object();
    private static ConnectivityManager connectivity_manager = null;
    private static TelephonyManager telephony_manager = null;
    /**
     * Cached by the static callback; null until a cellular network has been reported, and again
     * after it is lost.
     */
    private static Network cellular_network = null;
    private static ConnectivityManager.NetworkCallback cellular_network_callback = null;
    private static NetworkRequest cellular_request = null;
    /**
     * Set by setConnectivityManager and cleared by the constructor once registration succeeds, so
     * a failed registration is retried by the next instance.
     */
    private static boolean need_register_callback = false;

    // createSocket results
    private static final int CREATE_SOCKET_ERROR_INVALID = -1;
    private static final int CREATE_SOCKET_ERROR_LOW_API = -2;
    private static final int CREATE_SOCKET_ERROR_TRANSPORT_VPN = -3;
    private static final int CREATE_SOCKET_ERROR_INVALID_SIM = -4;
    private static final int CREATE_SOCKET_ERROR_INVALID_NETWORK = -5;
    private static final int CREATE_SOCKET_ERROR_EXCEPTION = -6;
    private static final int CREATE_SOCKET_ERROR_INVALID_MANAGER = -7;
    private static final int CREATE_SOCKET_ERROR_REQUEST_NETWORK = -8;

    // destorySocket result flags
    private static final int CLOSE_SOCKET_ERROR_LOW_API = 1;
    /**
     * Bit values that destorySocket adds up; for example a failed close plus an already null
     * descriptor wrapper gives 2 + 4 = 6.
     */
    private static final int CLOSE_SOCKET_ERROR_CLOSE_SOCKET = 2;
    private static final int CLOSE_SOCKET_ERROR_CLOSE_FD = 4;
    private static final int CLOSE_SOCKET_ERROR_UNREGISTER_CALLBACK = 8;

    protected static final String LOGTAG = "QTPJAVA";

    /**
     * Returns false when no ConnectivityManager is set, so the VPN check does not block
     * createSocket then. Below API 23 it reads the legacy active NetworkInfo type; from API 23 it
     * asks whether the active network's capabilities include the VPN transport.
     */
    private static boolean checkVpnActive() {
        if (connectivity_manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            android.net.NetworkInfo info = connectivity_manager.getActiveNetworkInfo();
            return (info != null && info.getType() == ConnectivityManager.TYPE_VPN);
        }
        Network network = connectivity_manager.getActiveNetwork();
        NetworkCapabilities capabilities = connectivity_manager.getNetworkCapabilities(network);
        return (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
    }


    /**
     * Check that the SIM card is ready.
     */
    private static boolean checkSimValid() {
        // With no TelephonyManager set the SIM counts as invalid, so createSocket returns
        // CREATE_SOCKET_ERROR_INVALID_SIM (-4) until setTelephonyManager is called.
        if (telephony_manager == null) {
            return false;
        }
        return telephony_manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Fast path that opens on the cached cellular network while holding cellular_lock, so onLost
     * cannot clear the cache mid-open. Any negative result, whether from no cached network or from
     * an exception, falls through to a fresh network request.
     */
    private int openSocket() {
        int result = CREATE_SOCKET_ERROR_INVALID_NETWORK;
        synchronized (cellular_lock) {
            if (cellular_network != null) {
                try {
                    openCellularSocket(cellular_network);
                    // A null parcel_file_descriptor left by the subclass throws here and is
                    // reported as CREATE_SOCKET_ERROR_EXCEPTION (-6).
                    result = parcel_file_descriptor.getFd();
                    socket_fd = result;
                    Log.d(LOGTAG, String.format("[%s-%d]: openSocket %d from cellular_network %d", class_name, index, socket_fd, cellular_network.hashCode()));
                } catch (Exception e) {
                    result = CREATE_SOCKET_ERROR_EXCEPTION;
                    Log.e(LOGTAG, String.format("[%s-%d]: openSocket error, %s", class_name, index, e.toString()));
                }
            } else {
                result = CREATE_SOCKET_ERROR_INVALID_NETWORK;
                Log.w(LOGTAG, String.format("[%s-%d]: openSocket with invalid cellular_network", class_name, index));
            }
        }

        // cellular_lock is already released here, since the fallback blocks waiting for a callback
        // and the static callback needs that lock to update the cache in the meantime.
        if (result < 0) {
            Log.d(LOGTAG, String.format("[%s-%d]: openSocket failed from cellular_network with %d, retry openSocketInNetworkCallback", class_name, index, result));
            return openSocketInNetworkCallback();
        }
        return result;
    }

    /**
     * Asks the system for a cellular network with internet capability and blocks until
     * QTPCellularNetworkCallback reports back, returning socket_fd or a negative error.
     */
    private int openSocketInNetworkCallback() {
        if (connectivity_manager == null) {
            Log.e(LOGTAG, String.format("[%s-%d]: openSocketInNetworkCallback with empty connectivity_manager", class_name, index));
            return CREATE_SOCKET_ERROR_INVALID_MANAGER;
        }

        Log.d(LOGTAG, String.format("[%s-%d]: openSocketInNetworkCallback", class_name, index));
        try {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            NetworkRequest request = builder.build();

            // Reset before registering so that a flag left by an earlier call does not end this
            // wait immediately.
            callback_done = false;
            callback = new QTPCellularNetworkCallback();
            Log.d(LOGTAG, String.format("[%s-%d]: openSocketInNetworkCallback with timeout %d", class_name, index, wait_timeout));
            // The timed requestNetwork overload exists from API 26; it triggers onUnavailable once
            // wait_timeout (1500 ms by default) passes without a network.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                connectivity_manager.requestNetwork(request, callback, wait_timeout);
            } else {
                connectivity_manager.requestNetwork(request, callback);
            }
        } catch (Exception e) {
            Log.e(LOGTAG, String.format("[%s-%d]: openSocketInNetworkCallback error, %s", class_name, index, e.toString()));
            return CREATE_SOCKET_ERROR_REQUEST_NETWORK;
        }

        // Wait until the callback reports the network as available or unavailable
        int result = socket_fd;
        synchronized (wait_lock) {
            try {
                Log.d(LOGTAG, String.format("[%s-%d]: lock.wait() begin", class_name, index));
                // Woken by the notify in QTPCellularNetworkCallback, which fires on both
                // outcomes. Before API 26 no onUnavailable comes, so the wait is bounded by
                // wait_timeout.
                long deadline = System.currentTimeMillis() + wait_timeout;
                while (!callback_done) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        wait_lock.wait();
                    } else {
                        // Example: with wait_timeout 1500 and a spurious wakeup after 600 ms,
                        // remaining is about 900 and the wait resumes for that long; at or past
                        // the deadline the loop exits and socket_fd is returned, -1 if nothing
                        // opened.
                        long remaining = deadline - System.currentTimeMillis();
                        if (remaining <= 0) {
                            break;
                        }
                        wait_lock.wait(remaining);
                    }
                }
                result = socket_fd;
            } catch (Exception e) {
                // An InterruptedException from wait() lands here and yields
                // CREATE_SOCKET_ERROR_EXCEPTION (-6).
                result = CREATE_SOCKET_ERROR_EXCEPTION;
                Log.e(LOGTAG, String.format("[%s-%d]: lock.wait() error, %s", class_name, index, e.toString()));
            }
        }
        return result;
    }

    /**
     * Returns false when no wrapper exists, which destorySocket counts as flag 4, so a second
     * destorySocket reports at least 4.
     */
    private boolean closeParcelFileDescriptor() {
        if (parcel_file_descriptor == null) {
            Log.d(LOGTAG, String.format("[%s-%d]: closeParcelFileDescriptor with empty object", class_name, index));
            return false;
        }

        try {
            // detachFd takes the descriptor out of the wrapper's ownership, so the close() that
            // follows releases only the wrapper and does not close the descriptor number returned
            // by createSocket.
            parcel_file_descriptor.detachFd();
            parcel_file_descriptor.close();
            parcel_file_descriptor = null;
            Log.d(LOGTAG, String.format("[%s-%d]: closeParcelFileDescriptor success", class_name, index));
            return true;
        } catch (IOException e) {
            Log.e(LOGTAG, String.format("[%s-%d]: closeParcelFileDescriptor error, %s", class_name, index, e.toString()));
        }
        return false;
    }

    /**
     * socket_fd is reset to -1 only when the subclass reports success; a false result or an
     * exception leaves it unchanged.
     */
    private boolean closeSocket() {
        boolean result = false;
        try {
            if (closeCellularSocket()) {
                result = true;
                socket_fd = -1;
                Log.d(LOGTAG, String.format("[%s-%d]: closeSocket success", class_name, index));
            }
        } catch (Exception e) {
            result = false;
            Log.e(LOGTAG, String.format("[%s-%d]: closeSocket error, %s", class_name, index, e.toString()));
        }
        return result;
    }

    /**
     * Unregister the QTPCellularNetworkCallback of this socket.
     */
    private boolean unregisterCallback() {
        if (connectivity_manager == null) {
            Log.w(LOGTAG, String.format("[%s-%d]: unregisterCallback with empty connectivity_manager", class_name, index));
            return false;
        }

        // No callback means there is nothing to undo, and this counts as success; this is the case
        // when createSocket used the cached network.
        if (callback == null) {
            Log.d(LOGTAG, String.format("[%s-%d]: unregisterCallback with empty callback", class_name, index));
            return true;
        }

        try {
            connectivity_manager.unregisterNetworkCallback(callback);
            callback = null;

            Log.d(LOGTAG, String.format("[%s-%d]: unregisterCallback success", class_name, index));
            return true;
        } catch (Exception e) {
            Log.e(LOGTAG, String.format("[%s-%d]: unregisterCallback error, %s", class_name, index, e.toString()));
        }
        return false;
    }

    /**
     * Unregister the shared QTPCellularNetworkStaticCallback.
     */
    private static boolean unregisterStaticCallback() {
        synchronized (cellular_lock) {
            if (connectivity_manager == null || cellular_network_callback == null) {
                Log.d(LOGTAG, "[QtpCellularSocket]: unregisterStaticCallback with empty object");
                return false;
            }

            try {
                connectivity_manager.unregisterNetworkCallback(cellular_network_callback);
                // NOTE: reset cellular_network_callback and cellular_request
                cellular_network_callback = null;
                // Clearing the request too makes registerStaticCallback build a fresh one next
                // time.
                cellular_request = null;

                Log.d(LOGTAG, "[QtpCellularSocket]: unregisterStaticCallback success");
                return true;
            } catch (Exception e) {
                Log.e(LOGTAG, String.format("[QtpCellularSocket]: unregisterStaticCallback error, %s", e.toString()));
            }
        }
        return false;
    }

    /**
     * Register QTPCellularNetworkStaticCallback, replacing an existing one.
     *
     * NOTE: MUST set ConnectivityManager before create QtpCellularSocket.
     */
    private static boolean registerStaticCallback() {
        // Runs under cellular_lock; the nested unregisterStaticCallback takes the same lock again,
        // which Java monitors allow.
        synchronized (cellular_lock) {
            if (connectivity_manager == null) {
                Log.d(LOGTAG, "[QtpCellularSocket]: registerStaticCallback with empty object");
                return false;
            }

            // An existing registration is removed first; if that removal fails, the old
            // registration stays and nothing new is registered.
            if (cellular_network_callback != null && !unregisterStaticCallback()) {
                Log.e(LOGTAG, "[QtpCellularSocket]: registerStaticCallback failed when unregisterStaticCallback");
                return false;
            }

            Log.d(LOGTAG, "[QtpCellularSocket]: create cellular_network_callback");
            cellular_network_callback = new QTPCellularNetworkStaticCallback();
            try {
                if (cellular_request == null) {
                    Log.d(LOGTAG, "[QtpCellularSocket]: create cellular_request");
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                    builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    cellular_request = builder.build();
                }

                // The request stays registered until unregisterStaticCallback, so onAvailable and
                // onLost keep cellular_network current for all instances.
                connectivity_manager.requestNetwork(cellular_request, cellular_network_callback);

                Log.d(LOGTAG, "[QtpCellularSocket]: registerStaticCallback success");
                return true;
            } catch (Exception e) {
                Log.e(LOGTAG, String.format("[QtpCellularSocket]: registerStaticCallback error, %s", e.toString()));
                // Both are reset on failure so that a later attempt starts from scratch.
                cellular_network_callback = null;
                cellular_request = null;
            }
        }
        return false;
    }

    /**
     * Registers the shared network callback if a ConnectivityManager has been set.
     */
    public QtpCellularSocket() {
        // Index assignment and registration share cellular_lock, so two racing constructors cannot
        // both register.
        synchronized (cellular_lock) {
            index = count++;
            if (need_register_callback) {
                Log.d(LOGTAG, "[QtpCellularSocket]: register callback now");
                if (registerStaticCallback()) {
                    need_register_callback = false;
                }
            }
        }
        class_name = getClass().getSimpleName();
        Log.d(LOGTAG, String.format("[%s-%d]: create", class_name, index));
    }

    /**
     * Open a "socket" at cellular network.
     * @param network
     */
    protected abstract void openCellularSocket(Network network) throws IOException;

    /**
     * Close a "socket" at cellular network.
     * @return boolean
     */
    protected abstract boolean closeCellularSocket() throws IOException;

    /**
     * Names     : createSocket
     * @return   : Non-negative socket fd for success, otherwise a CREATE_SOCKET_ERROR code.
     */
    public int createSocket() {
        // sdk_version_limit is an instance field defaulting to 21, so a subclass can raise it.
        if (Build.VERSION.SDK_INT < sdk_version_limit) {
            Log.e(LOGTAG, String.format("[%s-%d]: unsupport api %d for createSocket", class_name, index, Build.VERSION.SDK_INT));
            return CREATE_SOCKET_ERROR_LOW_API;
        }

        if (checkVpnActive()) {
            Log.e(LOGTAG, String.format("[%s-%d]: createSocket in vpn network", class_name, index));
            return CREATE_SOCKET_ERROR_TRANSPORT_VPN;
        }

        if (!checkSimValid()) {
            Log.e(LOGTAG, String.format("[%s-%d]: createSocket with invalid sim card", class_name, index));
            return CREATE_SOCKET_ERROR_INVALID_SIM;
        }

        return openSocket();
    }

    /**
     * Names     : destorySocket
     * @return   : 0 for success, otherwise a sum of CLOSE_SOCKET_ERROR flags.
     */
    public int destorySocket() {
        // Each failing step adds its flag and later steps still run; for example, closeSocket
        // failing while the other two succeed returns 2.
        int result = 0;
        if (Build.VERSION.SDK_INT < sdk_version_limit) {
            Log.e(LOGTAG, String.format("[%s-%d]: unsupport api %d for destorySocket", class_name, index, Build.VERSION.SDK_INT));
            // These literals match the CLOSE_SOCKET_ERROR_* constants.
            result += 1;
        } else {
            if (!closeSocket()) {
                result += 2;
            }

            if (!closeParcelFileDescriptor()) {
                result += 4;
            }

            if (!unregisterCallback()) {
                result += 8;
            }
        }

        return result;
    }

    /**
     * Runs on garbage collection as a last release; the flags returned by destorySocket are
     * ignored here.
     */
    @Override
    protected void finalize() {
        Log.d(LOGTAG, String.format("[%s-%d]: destory", class_name, index));
        destorySocket();
    }

    /**
     * Replaces the shared manager and marks the static callback for registration, which happens in
     * the next constructor rather than here.
     */
    public static void setConnectivityManager(ConnectivityManager manager) {
        Log.d(LOGTAG, "[QtpCellularSocket]: set connectivity_manager");
        synchronized (cellular_lock) {
            connectivity_manager = manager;
            need_register_callback = true;
        }
    }

    /**
     * Read only by checkSimValid.
     */
    public static void setTelephonyManager(TelephonyManager manager) {
        Log.d(LOGTAG, "[QtpCellularSocket]: set telephony_manager");
        synchronized (cellular_lock) {
            telephony_manager = manager;
        }
    }
}

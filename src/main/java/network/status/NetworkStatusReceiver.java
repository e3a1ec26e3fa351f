/*
 * Waits until a network status change has held for a short time before telling a single listener.
 * Default-network callbacks and scheduleSync post runnables to a main-looper Handler. These
 * runnables read the status with NetworkUtils2.getNetworkStatus4G and pass it to onStatusObserved,
 * which records the latest value and when it changed, then posts the commit runnable. The commit
 * runnable notifies only when the latest status differs from the last committed one and has lasted
 * long enough; otherwise it re-posts itself for the remaining time. start must come before stop to
 * register anything, and dispose only detaches the listener.
 */
package network.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velreren.baselib.net.NetworkStatus;

import org.velreren.context.QyContext;

import app.logging.Logger2;
import app.network2.NetworkUtils2;

public class NetworkStatusReceiver {

    /**
     * Every runnable is posted here, so status reads and commits run on the main thread; the
     * network callbacks only post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NetworkChangeListener listener;
    private BroadcastReceiver receiver;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    private boolean registered;
    /**
     * stableStatus is the last committed value, currentStatus the latest observed one, and
     * lastChangeTime the wall-clock ms when currentStatus last took a new value.
     */
    private NetworkStatus stableStatus;
    private NetworkStatus currentStatus;
    private long lastChangeTime;

    /**
     * The status is re-read through NetworkUtils2 instead of using the Network passed to the
     * callback.
     */
    private final Runnable probeRunnable = new Runnable() {
        @Override
        public void run() {
            NetworkStatus status = NetworkUtils2.getNetworkStatus4G(QyContext.getAppContext());
            onStatusObserved(status, "callback");
        }
    };

    private final Runnable commitRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            // If the status has gone back to the committed value before this runs, nothing is
            // reported.
            if (currentStatus == stableStatus) {
                return;
            }
            long requiredStableMs = requiredStableMs(stableStatus, currentStatus);
            long elapsedMs = System.currentTimeMillis() - lastChangeTime;
            // Example: stable OFF, a non-OFF value observed at t=0, commit runs at t=50: required
            // 200, elapsed 50, so it re-posts itself with a 150 ms delay and commits at t=200 if
            // the value still holds.
            if (elapsedMs < requiredStableMs) {
                long delayMs = requiredStableMs - elapsedMs;
                handler.postDelayed(this, delayMs);
                return;
            }
            if (Logger2.isDebugEnabled()) {
                Log.i("NetworkStatusReceiver", "stable from:" + String.valueOf(stableStatus) + " to:" + String.valueOf(currentStatus) + " (requiredStableMs=" + requiredStableMs + ", elapsedMs=" + elapsedMs + ")");
            }
            // The stable value is updated before the listener runs, so anything the listener
            // triggers compares against the new value.
            stableStatus = currentStatus;
            listener.onNetworkChanged();
        }
    };

    private final Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            NetworkStatus status = NetworkUtils2.getNetworkStatus4G(QyContext.getAppContext());
            onStatusObserved(status, "syncWithSystem");
        }
    };

    public NetworkStatusReceiver(NetworkChangeListener listener) {
        super();
        // The status read at construction counts as already committed, so the starting state is
        // never reported.
        stableStatus = NetworkUtils2.getNetworkStatus4G(QyContext.getAppContext());
        currentStatus = stableStatus;
        lastChangeTime = System.currentTimeMillis();
        this.listener = listener;
    }

    private void scheduleProbe() {
        // Removing before posting collapses a burst of callbacks into one pending status read.
        handler.removeCallbacks(probeRunnable);
        handler.post(probeRunnable);
    }

    // How long a new status must persist before listeners are notified:
    // going offline waits 1s, coming back online waits 200ms.
    private long requiredStableMs(NetworkStatus from, NetworkStatus to) {
        // A change between two non-OFF values gets 0, so it commits on the next commit run.
        if (to == NetworkStatus.OFF && from != NetworkStatus.OFF) {
            return 1000L;
        }
        if (from == NetworkStatus.OFF && to != NetworkStatus.OFF) {
            return 200L;
        }
        return 0L;
    }

    private void onStatusObserved(NetworkStatus status, String source) {
        // A repeated value keeps lastChangeTime, so the wait stays measured from the first time it
        // was seen; the commit is re-run only while that value is still uncommitted.
        if (status == currentStatus) {
            if (status != stableStatus) {
                handler.removeCallbacks(commitRunnable);
                handler.post(commitRunnable);
            }
            return;
        }
        if (Logger2.isDebugEnabled()) {
            Log.i("NetworkStatusReceiver", "observed(" + source + ") from:" + currentStatus + " to:" + status);
        }
        currentStatus = status;
        // A new value restarts the wait: OFF seen at t=0, then a different value at t=500,
        // measures from t=500.
        lastChangeTime = System.currentTimeMillis();
        handler.removeCallbacks(commitRunnable);
        handler.post(commitRunnable);
    }

    /**
     * The network callback stays registered here; stop is what unregisters it.
     */
    public void dispose() {
        handler.removeCallbacks(probeRunnable);
        handler.removeCallbacks(commitRunnable);
        handler.removeCallbacks(syncRunnable);
        // With no listener, the commit runnable and scheduleSync return early.
        listener = null;
    }

    public void start(Context context) {
        // A second start without a stop in between is ignored.
        if (registered || context == null) {
            return;
        }
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                scheduleProbe();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                scheduleProbe();
            }

            @Override
            public void onLost(Network network) {
                scheduleProbe();
            }
        };

        try {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
            registered = true;
        } catch (Exception e) {
            // On failure registered stays false, so stop does nothing and start can be called
            // again.
            Logger2.log("NetworkStatusReceiver", "registerDefaultNetworkCallback failed: " + e);
            networkCallback = null;
            connectivityManager = null;
        }
    }

    public void scheduleSync() {
        if (listener == null) {
            return;
        }
        handler.removeCallbacks(syncRunnable);
        handler.post(syncRunnable);
    }

    public void stop(Context context) {
        if (!registered) {
            return;
        }
        Context appContext = context != null ? context.getApplicationContext() : QyContext.getAppContext();
        // Unregister errors are only logged, and the fields are cleared either way, so a later
        // start registers a fresh callback.
        if (networkCallback != null && connectivityManager != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (RuntimeException e) {
                Logger2.log("NetworkStatusReceiver", "unregisterNetworkCallback: " + e);
            }
            networkCallback = null;
            connectivityManager = null;
        } else if (receiver != null) {
            if (appContext != null) {
                try {
                    appContext.unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    Logger2.log("NetworkStatusReceiver", "unregisterReceiver: " + e);
                }
            }
            receiver = null;
        }
        // Pending runnables are dropped so nothing fires after stop; the listener is kept, so a
        // later start resumes reporting.
        registered = false;
        handler.removeCallbacks(probeRunnable);
        handler.removeCallbacks(commitRunnable);
        handler.removeCallbacks(syncRunnable);
    }

    /**
     * No status is passed; the listener has to read the current status itself.
     */
    public interface NetworkChangeListener {
        void onNetworkChanged();
    }
}

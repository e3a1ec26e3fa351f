package org.velreren.android.pingback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered once per process by PingbackInitializer for connectivity changes: when a network is
 * connected again, the guaranteed pingbacks that waited for it are sent.
 */
class PingbackNetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            return;
        }
        ConnectivityManager cm = context != null
                ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        NetworkInfo info = null;
        try {
            info = cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (SecurityException e) {
            // without the permission, assume the broadcast means connected
        }
        if (cm == null || (info != null && info.isConnected())) {
            PingbackInstanceRegistry.onNetworkAvailable();
        }
    }
}

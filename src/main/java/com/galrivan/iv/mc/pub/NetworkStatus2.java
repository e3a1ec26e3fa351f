package com.galrivan.iv.mc.pub;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import iv.appcontext.AppContextWrapper;

/**
 * Answers whether the device has a working network right now, from the system connectivity
 * service. Registered with the locator under "iv/core/network/status".
 */
@ServiceRegistration("iv/core/network/status")
public class NetworkStatus2 {

    /**
     * True when an active network is connected. False when none is, or when the system service
     * cannot be reached (no context yet, or the permission is missing).
     */
    public boolean isConnected() {
        try {
            ConnectivityManager manager = (ConnectivityManager) AppContextWrapper.INSTANCE
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            return false;
        }
    }
}

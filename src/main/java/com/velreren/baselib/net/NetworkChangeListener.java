package com.velreren.baselib.net;

/**
 * Told by NetworkChangeReceiver, on the main thread, when the connection changes.
 */
public interface NetworkChangeListener {

    /**
     * @param connected true for every status except NetworkStatus.OFF
     */
    void onNetworkChange(boolean connected);
}

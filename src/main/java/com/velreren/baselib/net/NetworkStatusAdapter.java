package com.velreren.baselib.net;

/**
 * Listener with no-op callbacks, so subclasses override only what they need. The receiver calls
 * these on the main thread.
 */
public abstract class NetworkStatusAdapter implements NetworkChangeListener {
    /**
     * Overwritten by putListener on each registration. Sticky adapters keep the receiver's
     * 60-second 4G poll running.
     */
    public boolean sticky = false;

    @Override
    public void onNetworkChange(boolean diff) {

    }

    public void onNetworkStatus(NetworkStatus status) {

    }

    /**
     * @param status NetWorkStatus Enum
     * @see #onNetworkStatus(NetworkStatus)
     */
    public void onWifiConnected(NetworkStatus status) {
    }

    public void onNetworkDisconnected(NetworkStatus status) {
    }

    public void onNetworkSwitched(NetworkStatus status) {
    }

    public void onMobile5G(NetworkStatus status) {
    }

    public void onMobile4G(NetworkStatus status) {
    }

    public void onMobile3G(NetworkStatus status) {
    }

    public void onMobile2G(NetworkStatus status) {
    }

    public void onMobileConnected(NetworkStatus status) {
    }

    /**
     * wifi/mobile status changed from unavailable to available
     * <p>
     * more detail type use {@link #onWifiConnected(NetworkStatus)} or {@link #onMobileConnected(NetworkStatus)}
     *
     * @see #onWifiConnected(NetworkStatus)
     * @see #onMobileConnected(NetworkStatus)
     */
    public void onNetworkConnected(NetworkStatus status) {
    }
}

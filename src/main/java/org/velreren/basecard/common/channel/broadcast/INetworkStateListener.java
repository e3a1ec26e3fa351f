package org.velreren.basecard.common.channel.broadcast;

import com.velreren.baselib.net.NetworkStatus;

/**
 * Told by {@link org.velreren.basecard.common.statics.NetworkWatcher} when the network state
 * changes. The watcher holds listeners weakly.
 */
public interface INetworkStateListener {

    void onNetworkStateChanged(NetworkStatus networkStatus);
}

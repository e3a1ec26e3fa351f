/*
 * Registers one network-status listener with a NetworkChangeReceiver and later removes it. The
 * listener is keyed by TAG plus an id, so unRegister must get the id used in register.
 */
package com.video.qiyi.sdk.v2.player;

import android.content.Context;

import com.velreren.baselib.net.NetworkChangeReceiver;
import com.velreren.baselib.net.NetworkStatusAdapter;

public class SimpleNetWorkListener {
    private static final String TAG = "SimpleNetWorkListener";
    private NetworkChangeReceiver mNetworkChangeReceiver;

    public void register(Context context, int id, NetworkStatusAdapter listener) {
        // Only the first call takes effect; later calls, even with another id or listener, are
        // ignored until unRegister clears the field.
        if (mNetworkChangeReceiver == null) {
            mNetworkChangeReceiver = NetworkChangeReceiver.getInstance(context);
            // For example, id 3 gives the key "SimpleNetWorkListener3".
            mNetworkChangeReceiver.registerListener(TAG + id, listener);
        }
    }

    public void unRegister(int id){
        if (mNetworkChangeReceiver != null) {
            mNetworkChangeReceiver.unregisterListener(TAG + id);
        }
        // Cleared even when already null, so the next register call registers again.
        mNetworkChangeReceiver = null;
    }
}

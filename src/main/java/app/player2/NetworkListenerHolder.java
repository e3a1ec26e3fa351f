/*
 * Holds at most one registration of a listener with the shared NetworkChangeReceiver, keyed by
 * "SimpleNetWorkListener" plus a caller-supplied hash; unregister must be given the same hash to
 * remove it.
 */
package app.player2;

import android.content.Context;

import com.velreren.baselib.net.NetworkChangeReceiver;
import com.velreren.baselib.net.NetworkStatusAdapter;

public class NetworkListenerHolder {

    private NetworkChangeReceiver receiver;

    public void register(Context context, int hash, NetworkStatusAdapter listener) {
        // While a registration is held, further register calls are ignored, even with another
        // listener or hash.
        if (receiver == null) {
            receiver = NetworkChangeReceiver.getInstance(context);
            receiver.registerListener("SimpleNetWorkListener" + hash, listener, true);
        }
    }

    public void unregister(int hash) {
        if (receiver != null) {
            receiver.unregisterListener("SimpleNetWorkListener" + hash);
        }

        receiver = null;
    }
}

/*
 * Receives network available, lost and error-message events.
 */
package network.callback;

import android.net.Network;

public interface NetworkCallback {

    void onAvailable(final Network network);

    void onLost(final Network network);

    void onError(final String error);
}

package org.velreren.basecard.common.channel.broadcast;

import android.content.Intent;

/**
 * Receives the card broadcasts whose filters it was registered with. Calls come on the UI
 * thread; the receiver is held weakly.
 */
public interface ICardBroadcastReceiver {

    void onReceive(String action, Intent intent);
}

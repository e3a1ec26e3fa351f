package org.velreren.basecard.common.channel.broadcast;

import android.content.IntentFilter;

/**
 * Takes card broadcast receivers together with the filter of the intents they want.
 */
public interface IReceiverRegister {

    void registerReceiver(ICardBroadcastReceiver receiver, IntentFilter filter);
}

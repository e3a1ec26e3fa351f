package org.velreren.basecard.common.channel.broadcast;

import android.content.IntentFilter;

import java.lang.ref.WeakReference;

/**
 * A receiver registered with a ReceiverProxy and the filter it registered with. The receiver is
 * held weakly, so a page that goes away drops out of the proxy by itself.
 */
class ReceiveRecord {

    final IntentFilter filter;
    final WeakReference<ICardBroadcastReceiver> receiver;

    ReceiveRecord(IntentFilter filter, ICardBroadcastReceiver receiver) {
        this.filter = filter;
        this.receiver = new WeakReference<>(receiver);
    }

    /**
     * False once the receiver has been collected.
     */
    boolean alive() {
        return receiver.get() != null;
    }
}

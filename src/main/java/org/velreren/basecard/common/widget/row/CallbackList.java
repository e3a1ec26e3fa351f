/*
 * Holds RowCallbacks in registration order, skipping any callback already present by equals, and
 * creates the list only on the first register; notifyCallbacks runs each onTrigger in that order.
 */
package org.velreren.basecard.common.widget.row;

import java.util.ArrayList;

class CallbackList {

    private ArrayList<RowCallback> callbacks;

    public void register(RowCallback c) {
        if (callbacks == null) {
            callbacks = new ArrayList<>(2);
        }
        if (!callbacks.contains(c)) {
            callbacks.add(c);
        }
    }

    void notifyCallbacks() {
        if (callbacks != null) {
            // The size is read once before the loop, so callbacks must not register or unregister
            // while they are being notified.
            int size = callbacks.size();
            for (int i = 0; i < size; i++) {
                callbacks.get(i).onTrigger();
            }
        }
    }

    public void unregister(RowCallback c) {
        if (callbacks != null) {
            callbacks.remove(c);
        }
    }
}

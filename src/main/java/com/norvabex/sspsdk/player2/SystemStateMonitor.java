/*
 * Keeps one broadcast receiver registered for exactly the set of actions asked for, and registers
 * it again whenever that set changes. Each broadcast it gets goes to the listener.
 */
package com.norvabex.sspsdk.player2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.LinkedHashSet;
import java.util.Set;

import app.context.AppContext;
import receiver.ReceiverRegistrar;

/**
 * The system broadcasts a video ad view follows (connectivity, volume): each action is registered
 * while the view asks for it, and every broadcast goes to the listener.
 */
class SystemStateMonitor {

    /** Told of each broadcast of a registered action. */
    interface Listener {

        void onStateChanged(Context context, Intent intent);
    }

    /**
     * Ordered and free of duplicates; asking for an action twice changes nothing and does not
     * re-register.
     */
    private final Set<String> actions = new LinkedHashSet<>();
    private Listener listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Listener l = listener;
            // Broadcasts that arrive with no listener or no intent are dropped.
            if (l != null && intent != null) {
                l.onStateChanged(context, intent);
            }
        }
    };

    void setListener(Listener listener) {
        this.listener = listener;
    }

    synchronized void registerAction(String action) {
        if (action != null && actions.add(action)) {
            reregister();
        }
    }

    synchronized void unregisterAction(String action) {
        if (action != null && actions.remove(action)) {
            reregister();
        }
    }

    private void reregister() {
        Context context = AppContext.getContext();
        if (context == null) {
            // With no app context nothing is registered, though the action set has already
            // changed, so the next change tries again with the whole set.
            return;
        }
        // Unregistering first means the receiver stops hearing actions that were removed.
        if (registered) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // Not registered any more.
            }
            registered = false;
        }
        // Once the last action is removed, the receiver stays unregistered.
        if (!actions.isEmpty()) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            ReceiverRegistrar.register(context, receiver, filter);
            registered = true;
        }
    }
}

/*
 * A lazily created, process-wide singleton that wraps one greenrobot EventBus, built with
 * CardSubscriberIndex and with no-subscriber logging switched off. Posting, sticky handling,
 * register and unregister all go to that bus, and most of them log exceptions through CardLogger
 * instead of throwing. The first getInstance call also creates an inner listener that registers
 * with NetworkWatcher. After that, each network state change is posted through this manager as a
 * CardVideoMessageEvent. register and unregister are protected, so subscribers reach the bus
 * through a registrar in this package such as CardEventBusRegister.
 */
package org.velreren.basecard.v3.eventbus;

import com.velreren.baselib.net.NetworkStatus;

import app.eventbus.index.CardSubscriberIndex;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.velreren.basecard.common.channel.broadcast.INetworkStateListener;
import org.velreren.basecard.common.statics.NetworkWatcher;
import org.velreren.basecard.common.utils.CardLogger;

public class CardEventBusManager {

    private static String TAG = CardEventBusManager.class.getName();
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads only a fully
     * constructed manager.
     */
    private static volatile CardEventBusManager INSTANCE;
    /**
     * Holds the class names of indexes accepted by addIndex, for hasIndex to match by exact
     * string; adding the same index twice stores its name twice.
     */
    private List<String> indexName = new ArrayList<>();

    private EventBusBuilder mBuilder;

    private EventBus mEventBus;

    private NetworkStateListener mNetworkListener;

    /**
     * The unlocked first check avoids synchronizing once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating a manager.
     */
    public static CardEventBusManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CardEventBusManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CardEventBusManager();
                }
            }
        }
        return INSTANCE;
    }

    private CardEventBusManager() {
        mBuilder = EventBus.builder().logNoSubscriberMessages(false).addIndex(new CardSubscriberIndex());
        if (mBuilder != null) {
            // mEventBus is built right here, so the bus exists before any post or register call
            // can reach it.
            mEventBus = mBuilder.build();
        }
        // Creating the listener registers it with NetworkWatcher, so network notifications start
        // as part of the first getInstance call.
        mNetworkListener = new NetworkStateListener(this);
    }

    /**
     * A null index is ignored; otherwise the index goes to the kept builder and its class name is
     * recorded for hasIndex.
     */
    public void addIndex(SubscriberInfoIndex index) {
        if (mBuilder != null && index != null) {
            mBuilder.addIndex(index);
            indexName.add(index.getClass().getName());
        }
    }

    public boolean hasIndex(String className) {
        return indexName.contains(className);
    }

    /**
     * Any Exception raised while posting is logged and not rethrown, so the caller carries on.
     */
    public void post(Object event) {
        try {
            mEventBus.post(event);
        } catch (Exception e) {
            CardLogger.logError(TAG, e);
        }
    }

    /**
     * The bus keeps this as the latest sticky event of its class, so subscribers that register
     * later with sticky methods also receive it.
     */
    public void postSticky(Object event) {
        try {
            mEventBus.postSticky(event);
        } catch (Exception e) {
            CardLogger.logError(TAG, e);
        }
    }

    protected void register(Object subscriber) {
        // Skipping an already registered subscriber avoids EventBus's exception on double
        // registration. The debug log below runs whether or not registration happened.
        if (!mEventBus.isRegistered(subscriber)) {
            try {
                mEventBus.register(subscriber);
            } catch (Exception e) {
                CardLogger.logError(TAG, e);
            }
        }
        if (CardLogger.isDebug()) {
            CardLogger.logInfo(TAG, "register subscriber: ", subscriber);
        }
    }

    /**
     * Clears every sticky event held by the shared bus, including those posted by other callers;
     * no exception is caught here.
     */
    public void removeAllStickyEvents() {
        mEventBus.removeAllStickyEvents();
    }

    private class NetworkStateListener implements INetworkStateListener {

        /**
         * Despite its name, this holds the manager rather than the EventBus, and posts go through
         * the manager's error-logging post.
         */
        private CardEventBusManager mEventBus;

        public NetworkStateListener(CardEventBusManager eventBus) {
            mEventBus = eventBus;
            if (mEventBus != null) {
                NetworkWatcher.getInstance().addListener(this);
            }
        }

        @Override
        public void onNetworkStateChanged(NetworkStatus networkStatus) {
            if (mEventBus != null) {
                // A new event is built for each change, and the NetworkStatus argument is not
                // passed on, so subscribers learn only that a change happened.
                mEventBus.post(new CardVideoMessageEvent().setAction("VIDEO_ACTION_NETWORK_CHANGED"));
            }
        }
    }

    /**
     * Removes and returns the sticky event stored for exactly this class, or null when there is
     * none. A ClassCastException or EventBusException is logged and also yields null.
     */
    public <T> T removeStickyEvent(Class<T> eventType) {
        try {
            return mEventBus.removeStickyEvent(eventType);
        } catch (ClassCastException | EventBusException e) {
            CardLogger.logError(TAG, e);
        }
        return null;
    }

    /**
     * Removes the stored sticky event of this event's class only when it equals the given event.
     * An IllegalStateException is logged and reported as false.
     */
    public boolean removeStickyEvent(Object event) {
        try {
            return mEventBus.removeStickyEvent(event);
        } catch (IllegalStateException e) {
            CardLogger.logError(TAG, e);
            return false;
        }
    }

    /**
     * Unlike register, this does not check isRegistered first; an exception from unregistering an
     * unknown subscriber is logged.
     */
    protected void unregister(Object subscriber) {
        try {
            mEventBus.unregister(subscriber);
        } catch (Exception e) {
            CardLogger.logError(TAG, e);
        }
        if (CardLogger.isDebug()) {
            CardLogger.logInfo(TAG, "unregister subscriber: ", subscriber);
        }
    }
}

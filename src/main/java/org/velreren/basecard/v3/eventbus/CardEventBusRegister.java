/*
 * A per-owner registrar that remembers which subscribers it placed on the shared
 * CardEventBusManager, in two sets: long-lived ones and young-generation ones that
 * unregisterAllYoungGen can drop as a group. Register calls add the object to a set first, then
 * register it with the manager; unRegister touches the bus only for objects found in one of the
 * sets. When the registrar is observing a lifecycle, ON_DESTROY detaches it and runs
 * unregisterAll. The copy-on-write sets let the unregister loops iterate over a snapshot while
 * other calls add or remove entries.
 */
package org.velreren.basecard.v3.eventbus;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.velreren.basecard.common.utils.CardLogger;

public class CardEventBusRegister implements ICardEventBusRegister, GenericLifecycleObserver {

    private static final String TAG = "CardEventBusRegister";
    // 代表整个生命周期扮会存在的subscribers
    private Set<Object> subscribers = new CopyOnWriteArraySet<>();
    // 代表相对于activity，是可回收的subscribers
    private Set<Object> youngGenSubscribers = new CopyOnWriteArraySet<>();

    /**
     * Observes no lifecycle, so the owner has to call unregisterAll itself to release the
     * subscribers.
     */
    public CardEventBusRegister() {}

    @Deprecated
    public CardEventBusRegister(Activity fragmentActivity) {
        // Only a FragmentActivity gives a Lifecycle here; with any other Activity, ON_DESTROY
        // cleanup never runs.
        if (fragmentActivity instanceof FragmentActivity) {
            ((FragmentActivity) fragmentActivity).getLifecycle().addObserver(this);
        }
    }

    @Deprecated
    public CardEventBusRegister(String topicInstance, Activity fragmentActivity) {
        // topicInstance is not used; this behaves like the single-argument constructor.
        this(fragmentActivity);
    }

    private void realRegister(Object subscriber, Set<Object> subscribers) {
        try {
            // Only the target set is checked, so a second call with the same subscriber does
            // nothing. An object already in the other set still goes on, and the manager then
            // skips it because the bus reports it registered.
            if (!subscribers.contains(subscriber)) {
                subscribers.add(subscriber);
                getEventBus().register(subscriber);
            }
        } catch (Exception e) {
            CardLogger.logError(TAG, e);
        }
    }

    @Override
    public CardEventBusManager getEventBus() {
        return CardEventBusManager.getInstance();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // The observer is removed before unregistering, so this registrar gets no further
        // lifecycle callbacks from the destroyed owner.
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            unregisterAll();
        }
    }

    @Override
    public void register(Object subscriber) {
        realRegister(subscriber, subscribers);
    }

    @Override
    public void registerYoungGen(Object subscriber) {
        realRegister(subscriber, youngGenSubscribers);
    }

    /**
     * 仅当subscriber由本注册器注册过时，才从CardEventBusManager解绑
     */
    @Override
    public void unRegister(Object subscriber) {
        try {
            // The || short-circuits, so an object found in the long-lived set is not also removed
            // from the young-generation set. Objects this registrar never added are left on the
            // bus.
            if (subscribers.remove(subscriber) || youngGenSubscribers.remove(subscriber)) {
                getEventBus().unregister(subscriber);
            }
        } catch (Exception e) {
            CardLogger.logError(TAG, e);
        }
    }

    @Override
    public void unregisterAll() {
        try {
            // Each set is unregistered and then cleared, long-lived first; the iterators walk
            // snapshots taken when they were created.
            Iterator<Object> iterator = subscribers.iterator();
            while (iterator.hasNext()) {
                getEventBus().unregister(iterator.next());
            }
            subscribers.clear();
            Iterator<Object> youngGenIterator = youngGenSubscribers.iterator();
            while (youngGenIterator.hasNext()) {
                getEventBus().unregister(youngGenIterator.next());
            }
            youngGenSubscribers.clear();
        } catch (Exception e) {
            CardLogger.logError(TAG, e);
        }
    }

    @Override
    public void unregisterAllYoungGen() {
        // Only young-generation subscribers are released; objects added through register stay
        // subscribed, and no exception is caught here.
        Iterator<Object> youngGenIterator = youngGenSubscribers.iterator();
        while (youngGenIterator.hasNext()) {
            getEventBus().unregister(youngGenIterator.next());
        }
        youngGenSubscribers.clear();
    }
}

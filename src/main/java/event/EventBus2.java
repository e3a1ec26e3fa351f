package event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * The app-wide event bus: one instance over the default EventBus, so a page posts a message
 * (for example a configuration change of a wrapped activity) and every registered subscriber
 * gets it on the thread its @Subscribe method asks for.
 */
public final class EventBus2 {

    private static final EventBus2 INSTANCE = new EventBus2();

    private final EventBus bus = EventBus.getDefault();

    private EventBus2() {
    }

    public static EventBus2 getInstance() {
        return INSTANCE;
    }

    /** Same as getInstance. */
    public static EventBus2 getDefault() {
        return INSTANCE;
    }

    /** Posts the event to every subscriber of its type; a null event is dropped. */
    public void post(Object event) {
        if (event != null) {
            bus.post(event);
        }
    }

    /**
     * Registers the subscriber once; a second call, or a subscriber without @Subscribe methods,
     * changes nothing.
     */
    public void register(Object subscriber) {
        if (subscriber == null || bus.isRegistered(subscriber)) {
            return;
        }
        try {
            bus.register(subscriber);
        } catch (EventBusException e) {
            // no @Subscribe method: nothing to deliver to
        }
    }

    /** Unregisters the subscriber if it is registered. */
    public void unregister(Object subscriber) {
        if (subscriber != null && bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public boolean isRegistered(Object subscriber) {
        return subscriber != null && bus.isRegistered(subscriber);
    }

    /**
     * A list item (view holder) with @Subscribe methods came on screen: it hears events while it
     * is attached.
     */
    public void onHolderAttached(Object holder) {
        register(holder);
    }

    /** The list item left the screen: it stops hearing events. */
    public void onHolderDetached(Object holder) {
        unregister(holder);
    }
}

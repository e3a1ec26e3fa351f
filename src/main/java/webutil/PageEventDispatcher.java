/*
 * The shared instance keeps its listeners in a copy-on-write list. addListener ignores null and
 * any listener already present, and dispatch calls each listener on the caller's own thread.
 */
package webutil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands page events to the listeners registered at the time, in order of registration.
 */
public class PageEventDispatcher {

    public interface Listener {
        void onPageEvent(PageEvent event);
    }

    private static final PageEventDispatcher INSTANCE = new PageEventDispatcher();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static PageEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * The loop runs over a snapshot, so adding or removing a listener during dispatch does not
     * affect this round. An exception thrown by one listener stops the listeners after it from
     * being called.
     */
    public void dispatch(PageEvent event) {
        for (Listener listener : listeners) {
            listener.onPageEvent(event);
        }
    }
}

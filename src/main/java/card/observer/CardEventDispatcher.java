/*
 * Keeps listeners by string tag and sends lifecycle events and item selections to each of them,
 * next to a weakly held container view. The map is created by the first addListener, so every
 * read, dispatch and removal first checks for null and returns null, false or does nothing before
 * that. Tags are unique keys, so adding under an existing tag replaces the earlier listener.
 * Dispatch order follows HashMap iteration, which has no defined order.
 */
package card.observer;

import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.velreren.basecard.common.viewmodel.LifecycleEvent;

public class CardEventDispatcher {
    private HashMap<String, LifecycleListener> listeners;
    /**
     * Held weakly, so getContainer can return null after setContainer once the view has been
     * collected.
     */
    private WeakReference<ViewGroup> container;

    public LifecycleListener getListener(String tag) {
        if (listeners != null) {
            return listeners.get(tag);
        }
        return null;
    }

    public ViewGroup getContainer() {
        if (container != null) {
            return container.get();
        }
        return null;
    }

    public boolean hasListener(String tag) {
        boolean has = false;
        if (listeners != null) {
            has = listeners.containsKey(tag);
        }
        return has;
    }

    /**
     * Listeners must not add or remove tags from inside onEvent, because changing the HashMap
     * while its iterator runs makes the next step throw ConcurrentModificationException.
     */
    public void dispatchEvent(LifecycleEvent event) {
        if (listeners != null) {
            Iterator iterator = listeners.entrySet().iterator();
            while (iterator.hasNext()) {
                ((Map.Entry<String, LifecycleListener>) iterator.next()).getValue().onEvent(event);
            }
        }
    }

    public void dispatchItemSelected(int cardPostion, int rowPosition) {
        if (listeners != null) {
            Iterator iterator = listeners.entrySet().iterator();
            while (iterator.hasNext()) {
                ((Map.Entry<String, LifecycleListener>) iterator.next()).getValue().onItemSelected(cardPostion, rowPosition);
            }
        }
    }

    public void addListener(String tag, LifecycleListener listener) {
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        listeners.put(tag, listener);
    }

    public void setContainer(ViewGroup container) {
        // A null view still gets a wrapper, and getContainer then returns null through it.
        this.container = new WeakReference<>(container);
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void removeListener(String tag) {
        if (listeners != null) {
            listeners.remove(tag);
        }
    }
}

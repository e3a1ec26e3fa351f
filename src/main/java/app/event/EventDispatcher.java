/*
 * Holds one shared dispatcher that passes a boolean result and its download URL to each
 * ResultListener in a static list, in list order.
 */
package app.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventDispatcher {

    /**
     * CopyOnWriteArrayList lets dispatch iterate a snapshot, so listeners added or removed during
     * a dispatch do not disturb the loop.
     */
    private static List<ResultListener> listeners = new CopyOnWriteArrayList<>();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return SingletonHolder.instance;
    }


    public void dispatch(boolean result, String downloadUrl) {
        for (ResultListener listener : listeners) {
            listener.onResult(result, downloadUrl);
        }
    }


    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance.
     */
    private static class SingletonHolder {
        private volatile static EventDispatcher instance = new EventDispatcher();
    }
}

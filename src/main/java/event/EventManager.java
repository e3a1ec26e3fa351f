package event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the player SDK's events to the listeners added here (PlayerAdapterInstaller adds the
 * app's one at start). Listeners run on the posting thread, in the order they were added.
 */
public final class EventManager {

    private static final EventManager INSTANCE = new EventManager();

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    private EventManager() {
    }

    public static EventManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null listener or one already added is ignored.
     */
    public void addListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void post(int type, String data) {
        for (EventListener listener : listeners) {
            listener.onEvent(type, data);
        }
    }
}

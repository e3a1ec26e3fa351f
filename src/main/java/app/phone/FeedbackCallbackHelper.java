package app.phone;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared holder of feedback page listeners, kept in registration order.
 */
public class FeedbackCallbackHelper {

    private static final FeedbackCallbackHelper INSTANCE = new FeedbackCallbackHelper();

    private final List<FeedbackCallback> callbacks = new CopyOnWriteArrayList<>();

    private FeedbackCallbackHelper() {
    }

    public static FeedbackCallbackHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A callback with the same name as one already registered replaces it.
     */
    public void register(FeedbackCallback callback) {
        if (callback == null) {
            return;
        }
        unregister(callback.getName());
        callbacks.add(callback);
    }

    public void unregister(String name) {
        if (name == null) {
            return;
        }
        for (Iterator<FeedbackCallback> it = callbacks.iterator(); it.hasNext(); ) {
            FeedbackCallback callback = it.next();
            if (name.equals(callback.getName())) {
                callbacks.remove(callback);
            }
        }
    }

    /**
     * Tells every listener which button was used, on the calling thread.
     */
    public void notifyEvent(int type) {
        for (FeedbackCallback callback : callbacks) {
            callback.onEvent(type);
        }
    }
}

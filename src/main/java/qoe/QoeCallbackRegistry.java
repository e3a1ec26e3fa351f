package qoe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video views that report quality of experience, one callback each; a view registers when
 * its player is made and unregisters when its activity is destroyed.
 */
public final class QoeCallbackRegistry {

    private static final List<QoeCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    private QoeCallbackRegistry() {
    }

    /** Adds the callback once; null is ignored. */
    public static void register(QoeCallback callback) {
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
        }
    }

    public static void unregister(QoeCallback callback) {
        if (callback != null) {
            CALLBACKS.remove(callback);
        }
    }

    /** The callbacks registered now whose view is still there. */
    public static List<QoeCallback> getCallbacks() {
        List<QoeCallback> live = new ArrayList<>();
        for (QoeCallback callback : CALLBACKS) {
            if (callback.getVideoView() != null) {
                live.add(callback);
            } else {
                CALLBACKS.remove(callback);
            }
        }
        return live;
    }
}

package dispatch;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * Named background dispatchers: createDispatcher gives a Handler on a worker thread of that name,
 * started on first use and shared by every caller that asks for the same name.
 */
public final class DispatcherHolder {

    private static final Map<String, Handler> DISPATCHERS = new HashMap<>();

    private DispatcherHolder() {
    }

    public static synchronized Handler createDispatcher(String name) {
        String key = name == null ? "Dispatcher" : name;
        Handler handler = DISPATCHERS.get(key);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(key);
            thread.start();
            handler = new Handler(thread.getLooper());
            DISPATCHERS.put(key, handler);
        }
        return handler;
    }
}

package dispatch;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

import app.common.TaskPoster;

/**
 * Named background dispatchers: createDispatcher gives a Handler on a worker thread of that name,
 * started on first use and shared by every caller that asks for the same name.
 */
public final class DispatcherHolder {

    private static final Map<String, Handler> DISPATCHERS = new HashMap<>();

    /**
     * The named dispatchers as task posters: those of the factory the app sets at start, or, while
     * none is set, posters over the Handler threads of {@link #createDispatcher(String)}.
     */
    public static final Creator createDispatcher = new Creator();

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

    /**
     * Hands out one poster per dispatcher name. Setting a factory drops the posters made so far,
     * so every name asked for afterwards comes from the new factory.
     */
    public static final class Creator {

        private final Map<String, TaskPoster> posters = new HashMap<>();
        private DispatcherFactory factory;

        Creator() {
        }

        public synchronized void setFactory(DispatcherFactory factory) {
            this.factory = factory;
            posters.clear();
        }

        public synchronized TaskPoster dispatch(String name) {
            String key = name == null ? "Dispatcher" : name;
            TaskPoster poster = posters.get(key);
            if (poster == null) {
                if (factory != null) {
                    poster = factory.create(key);
                }
                if (poster == null) {
                    final Handler handler = DispatcherHolder.createDispatcher(key);
                    poster = new TaskPoster() {
                        @Override
                        public void post(Runnable runnable) {
                            if (runnable != null) {
                                handler.post(runnable);
                            }
                        }
                    };
                }
                posters.put(key, poster);
            }
            return poster;
        }
    }
}

package org.velreren.basecore.concurrentInfo;

/**
 * Where the error-code texts come from. The app sets a loader at start-up (from storage, else
 * from the configuration request); readers ask through load and are answered once, with null when
 * nothing could be loaded.
 */
public final class ErrorCodeInfoLoader {

    /**
     * Answer of one load.
     */
    public interface LoadCallback<T> {
        void onLoaded(T result);
    }

    /**
     * Loads the texts and answers the callback once.
     */
    public interface Loader {
        void load(LoadCallback<ErrorCodeInfoReturn> callback);
    }

    private static volatile Loader loader;

    private ErrorCodeInfoLoader() {
    }

    public static void setLoader(Loader newLoader) {
        loader = newLoader;
    }

    /**
     * Asks the loader; without one the callback gets null at once.
     */
    public static void load(LoadCallback<ErrorCodeInfoReturn> callback) {
        if (callback == null) {
            return;
        }
        Loader current = loader;
        if (current == null) {
            callback.onLoaded(null);
        } else {
            current.load(callback);
        }
    }
}

package org.velreren.basecore.concurrentInfo;

/**
 * The error-code loader as the player's concurrency and account layers use it: set by the app at
 * start-up, asked through getErrorCodeInfo. Without a loader the answer is null.
 */
public final class ConcurrentInfoManager {

    public interface Callback<T> {
        void onResult(T result);
    }

    public interface ErrorCodeLoader {
        void load(Callback<ErrorCodeInfoReturn> callback);
    }

    private static volatile ErrorCodeLoader errorCodeLoader;

    private ConcurrentInfoManager() {
    }

    public static void setErrorCodeLoader(ErrorCodeLoader loader) {
        errorCodeLoader = loader;
    }

    /**
     * Asks the loader set here, or, without one, the one set on ErrorCodeInfoLoader.
     */
    public static void getErrorCodeInfo(final Callback<ErrorCodeInfoReturn> callback) {
        if (callback == null) {
            return;
        }
        ErrorCodeLoader loader = errorCodeLoader;
        if (loader != null) {
            loader.load(callback);
            return;
        }
        ErrorCodeInfoLoader.load(new ErrorCodeInfoLoader.LoadCallback<ErrorCodeInfoReturn>() {
            @Override
            public void onLoaded(ErrorCodeInfoReturn result) {
                callback.onResult(result);
            }
        });
    }
}

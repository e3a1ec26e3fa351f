/*
 * Routes each load outcome for an ImageRequest (success, failure or cancel) to a subclass hook,
 * running the hook through an executor picked from the request. Subclasses decide how results
 * reach the caller and when two dispatchers count as the same through matches.
 */
package com.norlelor.imageprovider.internal;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.engine.resource.ImageResource;

public abstract class CallbackDispatcher {
    /**
     * The executor is chosen again on every dispatch, so async requests go to the async executor
     * and all others run on the direct executor.
     */
    private TaskExecutor getExecutor(final ImageRequest request) {
        return request.isAsync() ? AsyncExecutor.getInstance() : DirectExecutor.getInstance();
    }

    public void dispatchCancel(final ImageRequest request, final Exception exception) {
        getExecutor(request).execute(new Runnable() {
            @Override
            public void run() {
                onCancel(request, exception);
            }
        });
    }

    public void dispatchSuccess(final ImageRequest request, final ImageResource resource) {
        getExecutor(request).execute(new Runnable() {
            @Override
            public void run() {
                onResourceReady(request, resource);
            }
        });
    }

    public void dispatchFailure(final ImageRequest request, final Exception exception) {
        getExecutor(request).execute(new Runnable() {
            @Override
            public void run() {
                onLoadFail(request, exception);
            }
        });
    }

    abstract boolean matches(CallbackDispatcher other);

    abstract void onResourceReady(ImageRequest request, ImageResource result);

    abstract void onLoadFail(ImageRequest request, Exception exception);

    abstract void onCancel(ImageRequest request, Exception exception);

    @Override
    public boolean equals(Object o) {
        // Equality is decided only by the subclass's matches, for example whether two adapters
        // wrap an equal callback or target.
        return matches((CallbackDispatcher) o);
    }

}

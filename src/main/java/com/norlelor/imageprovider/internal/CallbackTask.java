/*
 * Passes a download's outcome first to the caller's callback, then to the request's queue of same
 * tasks, so tasks waiting on the same download get the same result.
 */
package com.norlelor.imageprovider.internal;

public class CallbackTask extends HttpDownloadTask {
    private static final long serialVersionUID = 1;
    private DownloadModels.DownloadCallback listener;

    public CallbackTask(DownloadModels.DownloadRequest request, DownloadModels.DownloadCallback resultListener) {
        super(request);
        this.listener = resultListener;
    }

    @Override
    public void onError(Exception exception) {
        // The listener is told before the queue, for both success and failure.
        this.listener.onFailure(getRequest(), exception);
        getRequest().getSameTaskQueue().notifyFailure(exception);
    }

    @Override
    public void onSuccess(String path) {
        this.listener.onSuccess(getRequest(), path);
        getRequest().getSameTaskQueue().notifySuccess(path);
    }
}

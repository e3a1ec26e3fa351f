/*
 * Delivers one finished download on two paths: its own listener gets the path or error posted to
 * the main thread, then the request's SameTaskQueue hands the same result to every equal request
 * that joined it and removes this request from the running registry.
 */
package com.norlelor.imageprovider.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * A download whose listener hears the result on the main thread; equal requests waiting on it get
 * the same result.
 */
public class ListenerTask extends HttpDownloadTask {
    private static final long serialVersionUID = 1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final transient DownloadModels.DownloadListener listener;

    public ListenerTask(DownloadModels.DownloadRequest request, DownloadModels.DownloadListener listener) {
        super(request);
        this.listener = listener;
    }

    @Override
    public void onError(final Exception exception) {
        final DownloadModels.DownloadRequest request = getRequest();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(request, exception);
            }
        });
        // Draining marks the queue done, so a caller that joins later still gets this error.
        request.getSameTaskQueue().notifyFailure(exception);
    }

    @Override
    public void onSuccess(final String path) {
        final DownloadModels.DownloadRequest request = getRequest();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(request, path);
            }
        });
        request.getSameTaskQueue().notifySuccess(path);
    }
}

package com.norlelor.imageprovider.internal;

import android.text.TextUtils;

import com.norlelor.download.model.DownloadException;
import com.norlelor.download.model.RunningTaskRegistry;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Takes download requests and runs them on a small pool. An equal request that is already running
 * is not downloaded again: its caller waits for the running one (see DownloadModels.SameTaskQueue).
 * How tasks run and where results are posted is up to the subclass.
 */
public abstract class AbstractDownloadDispatcher {
    private static final int POOL_SIZE = 3;

    protected ThreadPoolExecutor executor;
    protected final RunningTaskRegistry taskRegistry = new RunningTaskRegistry();
    protected final ThreadPoster threadPoster = new ThreadPoster();

    protected AbstractDownloadDispatcher() {
        final AtomicInteger counter = new AtomicInteger();
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "ImageProvider-download-" + counter.incrementAndGet());
                    }
                });
        executor.allowCoreThreadTimeOut(true);
    }

    protected abstract void executeTask(HttpDownloadTask task);

    protected abstract void executeRunnable(Runnable runnable);

    /**
     * Deletes the files of a folder in the background.
     */
    protected abstract void executeUrlTask(String url);

    protected abstract void submitWithCallback(DownloadModels.DownloadRequest request, DownloadModels.DownloadCallback callback);

    protected abstract void submitWithListener(DownloadModels.DownloadRequest request, DownloadModels.DownloadListener listener);

    protected abstract void postToMainThread(Runnable runnable);

    protected abstract void postToBackground(Runnable runnable);

    /**
     * Downloads (or removes) the request's file; the callback hears the result on the download
     * thread.
     */
    public synchronized void download(DownloadModels.DownloadRequest request, DownloadModels.DownloadCallback callback) {
        if (!DownloadModels.DownloadRequest.checkRequestValid(request)) {
            callback.onFailure(request, new DownloadException("Params is wrong!"));
            return;
        }
        register(request);
        submitWithCallback(request, callback);
    }

    /**
     * Same as download with a callback, but the listener hears the result on the main thread.
     */
    public synchronized void download(DownloadModels.DownloadRequest request, final DownloadModels.DownloadListener listener) {
        if (!DownloadModels.DownloadRequest.checkRequestValid(request)) {
            final DownloadModels.DownloadRequest bad = request;
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(bad, new DownloadException("Params is wrong!"));
                }
            });
            return;
        }
        register(request);
        submitWithListener(request, listener);
    }

    /**
     * Deletes the image files in a folder.
     */
    public void clearFolder(String folder) {
        if (!TextUtils.isEmpty(folder)) {
            executeUrlTask(folder);
        }
    }

    /**
     * Only a request with no equal one running is registered; an equal one joins the running one.
     */
    private void register(DownloadModels.DownloadRequest request) {
        if (taskRegistry.findSameRequest(request) == null) {
            request.getSameTaskQueue().setRegistry(taskRegistry);
            taskRegistry.register(request);
        }
    }
}

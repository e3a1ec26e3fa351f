/*
 * Runs one image request through disk-cache lookup, download, decode, then memory and disk
 * caching, and reports the outcome to every registered CallbackDispatcher. Subclasses supply these
 * steps as abstract methods and start the pipeline by calling execute. State moves from PENDING to
 * RUNNING, then to COMPLETE or FAIL, and each ending path removes the task from the TaskManager.
 * Cancelling only sets a flag that execute checks between steps, unless it is forced, in which
 * case listeners are told at once. Callbacks sit in a copy-on-write list, so adding one while a
 * dispatch loop runs leaves that loop's snapshot as it was.
 */
package com.norlelor.imageprovider.internal;

import android.content.Context;
import android.util.Log;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.engine.fetcher.CancelException;
import com.norlelor.imageprovider.engine.fetcher.GrowableByteBuffer;
import com.norlelor.imageprovider.engine.resource.ImageResource;
import com.norlelor.imageprovider.util.ImageLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseImageTask implements ImageTask {

    public static final String TAG = "ImageProvider/BaseTask";

    protected final Context context;
    protected final ImageRequest request;
    private final TaskManager taskQueue;

    private final ResourceStore memoryCache;

    private final FetcherCache diskCache;

    /**
     * The notify methods write this under the lock, but execute sets RUNNING without it; volatile
     * lets getState on other threads see either write.
     */
    protected volatile TaskState state;

    /**
     * The resource is acquired once per callback before it is handed over, so each receiver holds
     * its own reference: three callbacks mean three acquires.
     */
    protected synchronized void notifyComplete(ImageResource resource) {
        state = TaskState.COMPLETE;
        taskQueue.removeTask(this);
        for (CallbackDispatcher callback : callbacks) {
            resource.acquire();
            callback.dispatchSuccess(request, resource);
        }
    }

    /**
     * Every callback receives the same exception instance.
     */
    protected synchronized void notifyFailure(Exception e) {
        state = TaskState.FAIL;
        taskQueue.removeTask(this);
        for (CallbackDispatcher callback : callbacks) {
            callback.dispatchFailure(request, e);
        }
    }

    @Override
    public ImageRequest getRequest() {
        return request;
    }

    @Override
    public TaskState getState() {
        return state;
    }

    @Override
    public abstract void cacheToDisk(GrowableByteBuffer buffer);

    @Override
    public abstract void cacheToMemory(ImageResource resource);

    @Override
    public abstract GrowableByteBuffer loadFromDiskCache();

    @Override
    public abstract GrowableByteBuffer download() throws Exception;

    @Override
    public abstract ImageResource decode(GrowableByteBuffer dataB);

    protected ResourceStore getMemoryCache() {
        return memoryCache;
    }

    protected FetcherCache getDiskCache() {
        return diskCache;
    }

    /**
     * Set by cancel and read by checkCancel between the pipeline steps.
     */
    private volatile boolean canceled;

    private volatile String cancelReason;

    protected final List<CallbackDispatcher> callbacks = new CopyOnWriteArrayList<CallbackDispatcher>();


    @Override
    public void cancel(String reason, boolean force) {

        // A non-cancelable request ignores cancel entirely: no flag is set and a forced cancel
        // does nothing.
        if (!getRequest().isCancelable()) {
            return;
        }
        canceled = true;
        cancelReason = reason;
        if (ImageLog.isEnabled()) {
            ImageLog.i(TAG, "cancel: cancel task by " + reason + ", url = " + request.getUrl());
        }
        // Without force the task stops only at its next checkCancel in execute; with force the
        // listeners are told now, even if a step is still running.
        if (force) {
            onCancel();
        }
    }

    @Override
    public boolean addCallback(CallbackDispatcher callback) {
        // 判重
        for (CallbackDispatcher callback1 : callbacks) {
            // This check sits inside the loop, so a task in FAIL or COMPLETE rejects a callback
            // only when the list is not empty; with an empty list the callback is added whatever
            // the state.
            if (getState() != TaskState.PENDING && getState() != TaskState.RUNNING) {
                return false;
            }
            // A callback equal to one already registered returns true without being added again,
            // so it is never dispatched twice.
            if (callback1.equals(callback)) {
                Log.i(TAG, "addCallback: ignore same callback, url = " + request.getUrl());
                return true;
            }

        }
        callbacks.add(callback);
        return true;
    }

    protected final void execute() {
        // A task cancelled before it starts stays PENDING and goes straight to onCancel.
        if (checkCancel()) return;
        state = TaskState.RUNNING;
        ImageRequest req = request;
        ImageLog.d(TAG, "run: task begin run, url = " + req.getUrl() + ", useInBitmap = " + req.isUseInBitmap());

        GrowableByteBuffer dataB = null;
        boolean freshLoad = false;

        try {
            if (checkCancel()) return;

            if (req.isCacheInDisk()) {
                dataB = loadFromDiskCache();
                if (dataB != null && dataB.isValid()) {
                    ImageLog.d(TAG, "run: loadDiskCache, find disk cache, url = " + req.getUrl());
                }
            }

            if (checkCancel()) return;

            try {
                // The download runs only when the disk gave no valid data; freshLoad then marks
                // the bytes as new, so only those are written back to disk.
                if (dataB == null || !dataB.isValid()) {
                    dataB = download();
                    freshLoad = true;
                }
            } catch (CancelException e) {
                // A cancel seen during the download is reported as a cancel, not as a failure.
                onCancel();
                return;
            } catch (Exception e) {
                ImageLog.e(TAG, "downloadData: error, url =" + req.getUrl(), e);
                notifyFailure(e);
                return;
            }

            if (checkCancel()) return;

            ImageResource resource;
            try {
                resource = decode(dataB);
            } catch (Exception e) {
                ImageLog.e(TAG, "decodeData: error, url = " + req.getUrl(), e);
                notifyFailure(e);
                return;
            }
            if (checkCancel()) return;

            // Listeners are told before the caches are filled, so the caching steps run after the
            // result has been dispatched.
            notifyComplete(resource);

            if (req.isCacheInMemory()) {
                cacheToMemory(resource);
            }
            if (freshLoad && req.isCacheInDisk()) {
                cacheToDisk(dataB);
            }
        } finally {
            // 回收内存
            if (dataB != null) {
                // Runs on every exit, including the early returns, so cacheToDisk has the bytes
                // only until it returns.
                dataB.recycle();
            }
        }
    }

    /**
     * Both tests the flag and, when it is set, reports the cancel through onCancel.
     */
    protected boolean checkCancel() {
        if (canceled) {
            onCancel();
            return true;
        }
        return false;
    }

    @Override
    public int getCallbackCount() {
        return callbacks.size();
    }

    public List<CallbackDispatcher> getCallbacks() {
        return callbacks;
    }

    protected synchronized void onCancel() {
        // A second call does nothing: a forced cancel followed by checkCancel in execute
        // dispatches the cancel once, and a task that has already failed sends no cancel.
        if (state == TaskState.FAIL) {
            return;
        }
        ImageRequest req = request;
        // The reason is whatever cancel stored, which is still null when a CancelException came
        // from the download without cancel being called.
        CancelException e = new CancelException(cancelReason, req.getUrl());
        if (ImageLog.isEnabled()) {
            ImageLog.i(TAG, e.getMessage());
        }
        state = TaskState.FAIL;
        taskQueue.removeTask(this);
        for (CallbackDispatcher callback : callbacks) {
            callback.dispatchCancel(req, e);
        }
    }

    public BaseImageTask(Context context, ImageRequest request, CallbackDispatcher callback,
                         TaskManager taskQueue, ResourceStore memoryCache, FetcherCache diskCache) {
        this.context = context;
        this.request = request;
        // The creating callback is the first entry, so the list is never empty when execute runs.
        this.callbacks.add(callback);
        this.taskQueue = taskQueue;
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.state = TaskState.PENDING;
    }
}

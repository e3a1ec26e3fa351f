/*
 * Runs download work on the inherited thread pool and hands runnables to the main or background
 * thread through the inherited poster. Before a callback or listener request starts a new task,
 * the running-task registry is searched for a matching request. When one is found, the new
 * callback or listener joins that request's same-task queue instead, so no second task is queued
 * for it.
 */
package com.norlelor.imageprovider.internal;

import com.norlelor.download.model.RunningTaskRegistry;

import java.util.concurrent.ThreadPoolExecutor;

public class DownloadDispatcher extends AbstractDownloadDispatcher {

    private DownloadModels.DownloadRequest findSameTaskRequest(RunningTaskRegistry sameTaskQueue, DownloadModels.DownloadRequest request) {
        return sameTaskQueue.findSameRequest(request);
    }

    @Override
    protected void executeTask(HttpDownloadTask task) {
        executor.execute(task);
    }

    @Override
    protected void executeRunnable(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    protected void executeUrlTask(String url) {
        FolderClearTask folderClearTask = new FolderClearTask(url);
        // Reads the executor field once, so the null check and the execute call see the same
        // reference; when it is null the folder-clear task is dropped without running.
        ThreadPoolExecutor executor = this.executor;
        if (executor != null) {
            executor.execute(folderClearTask);
        }
    }

    @Override
    protected void submitWithCallback(DownloadModels.DownloadRequest request, DownloadModels.DownloadCallback callback) {
        // A match means an equal request is already running; returning here keeps the caller from
        // starting a duplicate download.
        if (attachToSameTask(taskRegistry, request, callback)) {
            return;
        }
        CallbackTask task = new CallbackTask(request, callback);
        executor.execute(task);
    }

    @Override
    protected void submitWithListener(DownloadModels.DownloadRequest request, DownloadModels.DownloadListener listener) {
        if (attachToSameTaskListener(taskRegistry, request, listener)) {
            return;
        }
        ListenerTask task = new ListenerTask(request, listener);
        executor.execute(task);
    }

    private boolean attachToSameTask(RunningTaskRegistry sameTaskQueue, DownloadModels.DownloadRequest request, DownloadModels.DownloadCallback callback) {
        DownloadModels.DownloadRequest sameTaskRequest = findSameTaskRequest(sameTaskQueue, request);
        if (sameTaskRequest != null) {
            // The new request is stored together with its callback on the running request's queue
            // rather than on a task of its own.
            sameTaskRequest.getSameTaskQueue().addCallback(request, callback);
            return true;
        }
        return false;
    }

    private boolean attachToSameTaskListener(RunningTaskRegistry sameTaskQueue, DownloadModels.DownloadRequest request, DownloadModels.DownloadListener listener) {
        DownloadModels.DownloadRequest sameTaskRequest = findSameTaskRequest(sameTaskQueue, request);
        if (sameTaskRequest != null) {
            sameTaskRequest.getSameTaskQueue().addListener(request, listener);
            return true;
        }
        return false;
    }

    @Override
    protected void postToMainThread(Runnable runnable) {
    	threadPoster.runOnMainThread(runnable);
    }

	@Override
	protected void postToBackground(Runnable runnable) {
		threadPoster.runInBackground(runnable);
	}
	
}

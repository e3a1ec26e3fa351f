/*
 * Tracks image tasks by request and dispatches them. Asynchronous requests go to a pool from
 * ExecutorFactory, and the rest run inline on the caller's thread through a DirectExecutor. The
 * concurrent map lets getTask, removeTask and the bulk cancel methods run from different threads
 * while tasks execute. Cancelling removes only cancelable requests, optionally filtered by tag,
 * while shutdown cancels and drops every task.
 */
package com.norlelor.imageprovider.internal;

import android.text.TextUtils;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskManager {
    public static final String TAG = "ImageProvider/TaskManager";
    /**
     * The reason of that shutdown tasks
     */
    private static final String SHUTDOWN_REASON = "TaskManager#shutdown";
    /**
     * Keyed by request, so adding a task whose request equals an existing key replaces the earlier
     * entry.
     */
    private final ConcurrentHashMap<ImageRequest, ImageTask> tasks = new ConcurrentHashMap<>();

    private final TaskExecutor asyncExecutor;
    private final TaskExecutor syncExecutor;

    public ImageTask getTask(ImageRequest request) {
        return tasks.get(request);
    }

    /**
     * Cancel all scheduled tasks.
     */
    public void shutdown() {
        // With nothing pending, only asyncExecutor needs shutting down.
        if (tasks.isEmpty()) {
            asyncExecutor.shutdown();
            return;
        }

        ImageLog.warn(TAG, "shutdown: waiting task count = " + tasks.size());

        // ConcurrentHashMap iterators are weakly consistent, so removing through the iterator
        // during concurrent adds raises no ConcurrentModificationException; tasks added meanwhile
        // may or may not be visited.
        Iterator<Map.Entry<ImageRequest, ImageTask>> iterator = tasks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ImageRequest, ImageTask> entry = iterator.next();
            entry.getValue().cancel(SHUTDOWN_REASON, false);
            iterator.remove();
        }

        asyncExecutor.shutdown();
    }

    /**
     * Registered before execute, so getTask finds the task while it runs. This includes the
     * synchronous path, where execute runs it inline before addTask returns.
     */
    public void addTask(ImageTask task) {
        tasks.put(task.getRequest(), task);
        TaskExecutor executor = task.getRequest().isAsync() ? asyncExecutor : syncExecutor;
        executor.execute(task);
    }

    public void stopCancelableTasks(String reason) {
        if (tasks.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<ImageRequest, ImageTask>> iterator = tasks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ImageRequest, ImageTask> entry = iterator.next();
            ImageTask task = entry.getValue();
            // Non-cancelable tasks stay in the map and keep running.
            if (task.getRequest().isCancelable()) {
                task.cancel(reason, false);
                iterator.remove();
            } else if (ImageLog.isVerbose()) {
                ImageLog.verbose(TAG, "stopCancelableTasks: keep alive task, url = " + task.getRequest().getUrl());
            }
        }
    }

    public void stopCancelableTasksByTag(String reason, String tag) {
        if (tasks.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<ImageRequest, ImageTask>> iterator = tasks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ImageRequest, ImageTask> entry = iterator.next();
            ImageTask task = entry.getValue();
            // TextUtils.equals treats two nulls as equal, so a null tag matches requests that have
            // no tag.
            if (TextUtils.equals(task.getRequest().getTag(), tag)) {
                if (task.getRequest().isCancelable()) {
                    task.cancel(reason, false);
                    iterator.remove();
                } else if (ImageLog.isVerbose()) {
                    ImageLog.verbose(TAG, "stopCancelableTasksByTag: keep alive task, url = " + task.getRequest().getUrl());
                }
            }
        }
    }

    public TaskManager(int taskPoolSize) {
        asyncExecutor = ExecutorFactory.create(taskPoolSize);
        syncExecutor = new DirectExecutor();
    }

    /**
     * Removes whatever task is currently mapped to an equal request.
     */
    public void removeTask(ImageTask task) {
        tasks.remove(task.getRequest());
    }
}

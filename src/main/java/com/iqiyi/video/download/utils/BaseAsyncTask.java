package com.iqiyi.video.download.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import app.logging.Logger2;

/**
 * A small async task for the download controllers: onPreExecute on the calling thread (false
 * drops the task), doInBackground on the download thread pool, onPostExecute on the main thread
 * with its result. onPreExecute may set mCallable to the callable that runs the work; without one
 * the task runs doInBackground directly.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {

    private static final String TAG = "BaseAsyncTask";

    private static Handler mainHandler;

    private Params[] mParams;

    private volatile boolean cancelled;

    /**
     * What runs on the pool; set in onPreExecute by tasks that want their own callable.
     */
    protected TaskCallable mCallable;

    /**
     * Runs doInBackground with the parameters handed to execute.
     */
    public abstract class TaskCallable implements Callable<Result> {
        @Override
        public Result call() throws Exception {
            return doInBackground(mParams);
        }
    }

    /**
     * The callable used by tasks that run on a worker of the pool; same behaviour as TaskCallable.
     */
    public abstract class WorkerCallable extends TaskCallable {
    }

    /**
     * Runs on the calling thread before the work; false drops the task.
     */
    public boolean onPreExecute() {
        return true;
    }

    public abstract Result doInBackground(Params... params);

    /**
     * Runs on the main thread with what doInBackground returned, unless the task was cancelled.
     */
    public void onPostExecute(Result result) {
    }

    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @SafeVarargs
    public final void execute(Params... params) {
        if (!onPreExecute()) {
            return;
        }
        mParams = params;
        if (mCallable == null) {
            mCallable = new TaskCallable() {
            };
        }
        final TaskCallable callable = mCallable;
        DownloadThreadPools.pool.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    Logger2.logArgs(TAG, "doInBackground failed: ", e);
                }
                final Result posted = result;
                if (cancelled) {
                    return;
                }
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onPostExecute(posted);
                        }
                    }
                });
            }
        });
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}

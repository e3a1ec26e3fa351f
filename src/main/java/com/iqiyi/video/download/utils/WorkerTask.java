package com.iqiyi.video.download.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A task whose work runs on a shared worker thread and whose result is handed to
 * onPostExecute on the main thread. cancel stops a task that has not finished: its result is
 * then dropped and onCancel runs instead. One task runs once.
 */
public abstract class WorkerTask {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean mCancelled;
    private Future<?> mFuture;

    /** The work; runs on the worker thread with the params given to execute. */
    public abstract Object doInBackground(Object[] params);

    /** Runs on the main thread with the result, unless the task was cancelled. */
    public void onPostExecute(Object result) {
    }

    /** Runs when the task is cancelled, with no result. */
    public void onCancel(Object result) {
    }

    public synchronized void execute(final Object... params) {
        if (mFuture != null) {
            return;
        }
        mFuture = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                final Object result;
                try {
                    result = doInBackground(params);
                } catch (RuntimeException e) {
                    Log.w("WorkerTask", "background work failed", e);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            cancel(false);
                        }
                    });
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mCancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancels the task; with mayInterrupt a running background step is interrupted.
     */
    public synchronized void cancel(boolean mayInterrupt) {
        if (mCancelled) {
            return;
        }
        mCancelled = true;
        if (mFuture != null) {
            mFuture.cancel(mayInterrupt);
        }
        onCancel(null);
    }
}

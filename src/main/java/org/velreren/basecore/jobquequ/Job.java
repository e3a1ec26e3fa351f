package org.velreren.basecore.jobquequ;

import android.os.Handler;
import android.os.Looper;

/**
 * A unit of background work queued through {@link JobManagerUtils}. onRun does the work on a
 * worker thread; its result is handed to onPostExecutor on the main thread. A job cancelled before
 * it starts gets onCancel instead. When onRun throws and shouldReRunOnThrowable says so, it runs
 * once more.
 *
 * @param <Param>  what onRun is given
 * @param <Result> what onRun returns
 */
public abstract class Job<Param, Result> extends BaseJob {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Params params;
    private final Class<Result> resultClass;
    private volatile boolean cancelled;
    private volatile boolean started;
    private Param[] runParams;

    public Job(Params params, Class<Result> resultClass) {
        this.params = params != null ? params : new Params(0);
        this.resultClass = resultClass;
    }

    /**
     * A job of the given group with the normal priority.
     */
    public Job(String groupId, Class<Result> resultClass) {
        this(new Params(1000).groupBy(groupId), resultClass);
    }

    public Job(Class<Result> resultClass) {
        this(new Params(1000), resultClass);
    }

    public abstract Result onRun(Param... params) throws Throwable;

    /**
     * Called when the job has been queued.
     */
    @Override
    public void onAdded() {
    }

    /**
     * Runs on the main thread with onRun's result.
     */
    public void onPostExecutor(Result result) {
    }

    /**
     * Called when the job is cancelled before it started.
     */
    protected void onCancel() {
    }

    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    public long getJobId() {
        return jobId;
    }

    public int getPriority() {
        return params.priority;
    }

    public String getGroupId() {
        return params.groupId;
    }

    /**
     * Jobs of one group run one after another.
     */
    @Override
    public String getRunGroupId() {
        return params.groupId;
    }

    public long getDelayMs() {
        return params.delayMs;
    }

    public long getDelayInMs() {
        return params.delayMs;
    }

    public Class<Result> getResultClass() {
        return resultClass;
    }

    @SafeVarargs
    public final Job<Param, Result> setParams(Param... params) {
        this.runParams = params;
        return this;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Cancels the job. Only a job that has not started yet gets onCancel.
     */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        if (!started) {
            onCancel();
        }
    }

    @Override
    public final void run() {
        if (cancelled) {
            return;
        }
        started = true;
        Result result;
        try {
            result = onRun(runParams);
        } catch (Throwable t) {
            if (!shouldReRunOnThrowable(t)) {
                return;
            }
            try {
                result = onRun(runParams);
            } catch (Throwable again) {
                return;
            }
        }
        final Result posted = result;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onPostExecutor(posted);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onPostExecutor(posted);
                }
            });
        }
    }
}

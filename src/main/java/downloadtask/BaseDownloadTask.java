package downloadtask;

import org.velreren.video.module.download.exbean.XTaskBean;

import task.executor.BaseTaskExecutor;

/**
 * A file download task on the executor's status machine (0 waiting, 4 starting, 1 doing, 2 done,
 * 3 error), under the names the download tasks use: the bean is the task's object, onStart and
 * onPause are the hooks start and pause call, and complete ends the task successfully.
 */
public abstract class BaseDownloadTask<B extends XTaskBean> extends BaseTaskExecutor<B> {

    /**
     * status is the status the task starts in, normally the bean's own.
     */
    public BaseDownloadTask(B object, int status) {
        super(object, status);
    }

    /** Starts in the bean's own status. */
    public BaseDownloadTask(B object) {
        this(object, object.getStatus());
    }

    /** Starts the download; false when it could not be started. */
    protected abstract boolean onStart();

    /** Stops the running download; false when nothing was running. */
    protected abstract boolean onPause();

    @Override
    protected final boolean onStart2() {
        return onStart();
    }

    @Override
    protected final boolean onPause2() {
        return onPause();
    }

    public B getObject() {
        return getTask();
    }

    /** Same as getObject. */
    public B getData() {
        return getTask();
    }

    /** Tells the listener the progress; -1 when only the bean's sizes changed. */
    public void notifyProgress(long completeSize) {
        reportProgress(completeSize);
    }

    /** Ends the task with an error (from doing or starting); same as endWithError. */
    public boolean endError(String errorCode, boolean immediate) {
        return endWithError(errorCode, immediate);
    }

    /** Sets the status on the task and its bean. */
    public void setStatus(int status) {
        setStatus2(status);
    }

    public int getStatus() {
        return getStatus2();
    }

    /** Ends the task as finished (from doing only); same as endSuccess. */
    public boolean complete() {
        return endSuccess();
    }
}

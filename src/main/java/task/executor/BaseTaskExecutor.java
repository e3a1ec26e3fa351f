/*
 * Runs a task bean through a status machine. start, pause, abort, endSuccess and endWithError each
 * check the current status under the executor's lock and call the matching subclass hook. They
 * store the new status on both the executor and the bean, then notify the listener after the lock
 * is released. The codes are 4 for starting, 1 for doing, 2 for done, 3 for error and 0 after a
 * plain pause. A hook that returns false cancels the change; start then puts back the status it
 * had replaced with 4.
 */
package task.executor;

import org.velreren.video.module.download.exbean.XTaskBean;

import app.logging.Logger2;

public abstract class BaseTaskExecutor<B extends XTaskBean> {
    /**
     * Read without the lock, so a listener set during a transition may or may not receive that
     * event.
     */
    private TaskListener<B> listener;
    private B task;
    /**
     * The authoritative status; setStatus2 copies it to the bean, and reportProgress copies it
     * again if the two differ.
     */
    private volatile int status;

    protected abstract boolean onAbort();

    /**
     * Both arguments are passed unchanged from endWithError, which also forwards them to the
     * listener.
     */
    protected abstract boolean onEndError(String errorCode, boolean z);

    protected abstract boolean onEndSuccess();

    protected abstract boolean onPause2();

    protected abstract boolean onStart2();

    public BaseTaskExecutor(B task, int status) {
        this.task = task;
        this.status = status;
    }

    public B getTask() {
        return this.task;
    }

    public String getTaskId() {
        return this.task.getId();
    }

    public TaskListener<B> getListener() {
        return this.listener;
    }

    public synchronized int getStatus2() {
        return this.status;
    }

    /**
     * With no listener nothing happens, not even the status copy to the bean.
     */
    public void reportProgress(long progress) {
        if (this.listener != null) {
            if (getStatus2() != getTask().getStatus()) {
                getTask().setStatus(getStatus2());
            }
            this.listener.onProgress(getTask(), progress);
        }
    }

    public void setListener(TaskListener<B> taskListener) {
        this.listener = taskListener;
    }

    /**
     * Keeps the executor and bean statuses equal.
     */
    public synchronized void setStatus2(int i) {
        this.status = i;
        this.task.setStatus(i);
    }

    /**
     * A start is accepted from 0 or 3, or from any status equal to iArr[0]. For example, start(5)
     * on status 5 goes ahead, while start() on status 5 returns 4. Return codes are 1 for started,
     * 2 when onStart2 fails, 3 when already starting or doing, and 4 otherwise.
     */
    public int start(int... iArr) {
        synchronized (this) {
            int status2 = getStatus2();
            Logger2.verbose("XBaseTaskExecutor", getTaskId() + " start task status:", Integer.valueOf(status2));
            if (status2 == 4 || status2 == 1) {
                Logger2.debug("XBaseTaskExecutor", getTaskId() + " start failed,current task status is starting or doing");
                return 3;
            } else if (getStatus2() == 0 || getStatus2() == 3 || (iArr.length != 0 && getStatus2() == iArr[0])) {
                // onStart2 runs with the lock held and the status already 4.
                setStatus2(4);
                Logger2.debug("XBaseTaskExecutor", getTaskId() + " set status starting");
                if (onStart2()) {
                    setStatus2(1);
                    Logger2.debug("XBaseTaskExecutor", getTaskId() + " set status doing");
                } else {
                    // Restores the status read on entry, for example 3 after a retry from error
                    // that fails again.
                    setStatus2(status2);
                    Logger2.debug("XBaseTaskExecutor", getTaskId() + " on start failed");
                    return 2;
                }
            } else {
                Logger2.verbose("XBaseTaskExecutor", getTaskId() + " start failed,current task status is illegal:", Integer.valueOf(getStatus2()));
                return 4;
            }
        }
        // The listener is called outside the lock, so it may call back into the executor.
        TaskListener<B> taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onStarted(getTask());
        }
        Logger2.verbose("XBaseTaskExecutor", getTaskId() + " start task success:", Integer.valueOf(getStatus2()));
        return 1;
    }

    /**
     * With no argument, a pause is allowed only from 1 or 4, needs onPause2 to return true, and
     * sets status 0. An argument of -1 or 0 is written as the new status from any non-error state,
     * even if onPause2 returns false. Any other argument returns 5. Return codes are 8 for
     * success, 9 when the hook refuses, 10 in error status and 4 for an illegal current status.
     */
    public int pause(int... iArr) {
        synchronized (this) {
            if (getStatus2() == 3) {
                Logger2.debug("XBaseTaskExecutor", getTaskId() + " pause failed,current task is in error status");
                return 10;
            } else if (iArr.length <= 0 || iArr[0] == -1 || iArr[0] == 0) {
                if (iArr.length != 0 || getStatus2() == 1 || getStatus2() == 4) {
                    // onPause2 is called before the argument check, so it runs even when its
                    // result is ignored.
                    if (onPause2() || iArr.length != 0) {
                        if (iArr.length > 0) {
                            setStatus2(iArr[0]);
                        } else {
                            setStatus2(0);
                        }
                    } else {
                        Logger2.debug("XBaseTaskExecutor", getTaskId() + " pause failed,onPause() return illegal status");
                        return 9;
                    }
                } else {
                    Logger2.verbose("XBaseTaskExecutor", getTaskId() + " pause failed,current task status is illegal:", Integer.valueOf(getStatus2()));
                    return 4;
                }
            } else {
                Logger2.verbose("XBaseTaskExecutor", getTaskId() + " pause failed,specific status is illegal:", iArr[0]);
                return 5;
            }
        }
        TaskListener<B> taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onPaused(getTask());
        }
        Logger2.verbose("XBaseTaskExecutor", getTaskId() + " pause success:", Integer.valueOf(getStatus2()));
        return 8;
    }

    /**
     * An abort is accepted only from 0 or 1; a task that is still starting (4) cannot be aborted
     * here.
     */
    public boolean abort() {
        synchronized (this) {
            if (getStatus2() != 0) {
                if (getStatus2() != 1) {
                    Logger2.verbose("XBaseTaskExecutor", getTaskId(), " abort failed,status is not:" + getStatus2());
                    return false;
                }
            }
            if (!onAbort()) {
                return false;
            }
            setStatus2(2);
            Logger2.verbose("XBaseTaskExecutor", getTaskId(), " abort success,set status to status_done");
        }
        TaskListener<B> taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onAborted(getTask());
        }
        return true;
    }

    /**
     * Only a task in status 1 can finish; success moves it to 2 and fires onFinished.
     */
    public boolean endSuccess() {
        synchronized (this) {
            if (getStatus2() != 1) {
                Logger2.verbose("XBaseTaskExecutor", getTaskId(), " end success error,status is not doing:" + getStatus2());
                return false;
            } else if (!onEndSuccess()) {
                Logger2.verbose("XBaseTaskExecutor", getTaskId(), " end success error,on end success return false:" + getStatus2());
                return false;
            } else {
                setStatus2(2);
                Logger2.verbose("XBaseTaskExecutor", getTaskId(), " end success,set status to status_done");
            }
        }
        TaskListener<B> taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onFinished(getTask());
        }
        return true;
    }

    /**
     * An error can end a task in status 1 or 4; it then moves to 3, from which start is allowed
     * again.
     */
    public boolean endWithError(String errorCode, boolean z) {
        synchronized (this) {
            if (getStatus2() != 1) {
                if (getStatus2() != 4) {
                    Logger2.verbose("XBaseTaskExecutor", getTaskId() + " end error failed,current task status is illegal:", Integer.valueOf(getStatus2()));
                    return false;
                }
            }
            if (!onEndError(errorCode, z)) {
                return false;
            }
            setStatus2(3);
        }
        TaskListener<B> taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onError(getTask(), errorCode, z);
        }
        Logger2.debug("XBaseTaskExecutor", getTaskId() + " end error success");
        return true;
    }
}

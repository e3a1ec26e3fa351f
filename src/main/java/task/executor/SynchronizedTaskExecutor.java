/*
 * Start and abort rules for executors whose start completes in two steps. After onStart2 succeeds,
 * start leaves the status at 4 instead of moving to 1. A later finish call moves 4 to 1 and
 * reports progress -1, so the listener sees the running state through onProgress. abort also
 * accepts status 4, and start, abort and finish are final.
 */
package task.executor;

import org.velreren.video.module.download.exbean.XTaskBean;

import app.logging.Logger2;

public abstract class SynchronizedTaskExecutor<B extends XTaskBean> extends BaseTaskExecutor<B> {

    /**
     * Used as the log tag for every message from this class.
     */
    public static final String TAG = "b";

    public SynchronizedTaskExecutor(B b, int i) {
        super(b, i);
    }

    @Override
    public final int start(int... iArr) {
        synchronized (this) {
            int status2 = getStatus2();
            Logger2.verbose(TAG, getTaskId() + " start task,old status:", Integer.valueOf(status2));
            if (status2 == 4 || status2 == 1) {
                Logger2.debug(TAG, getTaskId() + " start failed,current task status is starting or doing");
                return 3;
            } else if (getStatus2() == 0 || getStatus2() == 3 || (iArr.length != 0 && getStatus2() == iArr[0])) {
                setStatus2(4);
                // On success the status stays 4 until finish is called.
                if (onStart2()) {
                    Logger2.debug(TAG, getTaskId() + " start success");
                } else {
                    Logger2.debug(TAG, getTaskId() + " start failed,onStart() return false");
                    setStatus2(status2);
                    return 2;
                }
            } else {
                Logger2.verbose(TAG, getTaskId() + " start failed,specific status is illegal:", Integer.valueOf(getStatus2()));
                return 4;
            }
        }
        if (getListener() != null) {
            getListener().onStarted(getTask());
        }
        return 1;
    }

    @Override
    public final boolean abort() {
        synchronized (this) {
            // Unlike the base abort, a task in status 4 can also be aborted.
            if (getStatus2() != 0 && getStatus2() != 1 && getStatus2() != 4) {
                return false;
            }
            if (!onAbort()) {
                return false;
            }
            setStatus2(2);
        }
        if (getListener() != null) {
            getListener().onAborted(getTask());
        }
        return true;
    }

    /**
     * Returns false unless the task is in status 4, so it takes effect once per start.
     */
    public final boolean finish() {
        Logger2.debug(TAG, "startFinish");
        synchronized (this) {
            if (getStatus2() != 4) {
                return false;
            }
            setStatus2(1);
        }
        // Called outside the lock; -1 marks this call as a status update rather than a progress
        // amount.
        reportProgress(-1L);
        return true;
    }
}

package listener;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * What a download queue (app.download8.TaskScheduler) reports to its owner: the events of each
 * task and of the queue as a whole.
 */
public interface TaskListener<B extends XTaskBean> {

    void onTaskStarted(B task);

    void onTaskProgress(B task, long progress);

    void onTaskPaused(B task);

    void onTaskStopped(B task);

    void onTaskFinishedSuccess(B task);

    void onTaskError(B task, String msg);

    /**
     * Not enough space is left for the task; the queue pauses what runs.
     */
    void onStorageFull(B task);

    /**
     * A task was started together with the others waiting to run.
     */
    void onGroupStarted(B task);

    /**
     * The queue is about to start its tasks.
     */
    void onPrepare();

    /**
     * No task runs any more.
     */
    void onStopped();

    void onStopAll();

    void onFinishAll();
}

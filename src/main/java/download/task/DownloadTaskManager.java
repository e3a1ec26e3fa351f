package download.task;

import java.util.List;

import org.velreren.video.module.download.exbean.XTaskBean;

import downloadtask.BaseDownloadTask;

import listener.TaskListener;

/**
 * Download task manager
 */
public interface DownloadTaskManager<B extends XTaskBean> {

    /**
     * add callback to the task manager
     *
     * @param bDownloadCallback the callback to add
     */
    void addCallback(TaskListener<B> bDownloadCallback);

    /**
     * remove task by TASK_ID
     *
     * @param taskId the task id to remove
     */
    void removeTasksById(List<String> taskId);

    /**
     * remove task
     *
     * @param taskId the task id to remove
     */

    boolean removeTask(String taskId);

    /**
     * remove the task callback
     *
     * @param bDownloadCallback the callback to remove
     */
    void removeCallback(TaskListener<B> bDownloadCallback);

    /**
     * add task to task manager
     *
     * @param task the task to add
     */
    void addTasks(List<BaseDownloadTask<B>> task);

    /**
     * notify task manager to check and run task
     */
    boolean start();


    /**
     * The state set here is what isPaused reports. This is separate from hasTaskRunning, which
     * only says whether a task is active.
     */
    boolean pause();

    /**
     * Counterpart of pause. Like start, it reports its outcome as a boolean.
     */
    boolean resume();

    /**
     * query whether there is task running
     *
     * @return true if it has running task, else false
     */
    boolean hasTaskRunning();

    /**
     * query whether the task has been paused by the paused invoke
     *
     * @return true if the task has been paused
     */
    boolean isPaused();

    /**
     * remove all task
     */
    void clearTasks();

    /**
     * judge whether the task has been added to the manager
     *
     * @param taskId the task id to judge
     * @return true if the task manager has the task, else false
     */
    boolean containsTask(String taskId);

    /**
     * Stores a flag only. Callers still have start as the explicit way to make the manager check
     * and run tasks.
     */
    void setAutoRunning(boolean autoRunning);

}

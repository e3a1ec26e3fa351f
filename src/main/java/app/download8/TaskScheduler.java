package app.download8;

import java.util.List;

import listener.TaskListener;
import task.executor.TaskInfo;
import taskfactory.DownloadTaskFactory;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * The download queue as its owners and its tasks see it: tasks go in as TaskInfo, are started,
 * paused, stopped and removed by id, run up to a parallel limit, and the queue reports its events
 * to the listeners added.
 */
public interface TaskScheduler<B extends XTaskBean> {

    void addTasks(List<TaskInfo<B>> tasks);

    boolean startTask(String taskId);

    boolean startAllTasks();

    boolean pauseTask(String taskId);

    boolean stopTask(String taskId);

    boolean stopAllTasks();

    void removeTasksById(List<String> taskIdList);

    void clearTasks();

    void addListener(TaskListener<B> callback);

    boolean hasTaskRunning();

    void setParallelNum(int num);

    boolean isAutoRunning();

    void setAutoRunning(boolean isAuto);

    TaskInfo<B> getCurrentTask();

    TaskInfo<B> findTaskById(String taskId);

    List<TaskInfo<B>> getExecutingTasks();

    void setTaskFactory(DownloadTaskFactory<B> factory);

    void updateTaskStatus(B task, int status);

    /**
     * Pauses the whole queue.
     */
    boolean pause();

    /**
     * Starts the queue again.
     */
    boolean start();
}

package app.downloader;

import java.util.List;

import app.download.task2.DownloadTaskListener;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * One task downloader as the download controllers drive it: it holds the task queue of one bean
 * type, starts and stops its tasks, and reports to one listener. The video controller uses the
 * short names (addTasks, getTasks, setListener); the cube file controller uses the longer ones
 * (addDownloadTasks, getAllTasks, registerListener), which lead to the same calls.
 */
public interface DownloadManager<B extends XTaskBean> {

    /**
     * Loads the saved tasks. With autoStart the queue starts right after loading.
     */
    void init(boolean autoStart);

    void setListener(DownloadTaskListener<B> listener);

    void removeListener(DownloadTaskListener<B> listener);

    /**
     * Whether the queue starts its tasks by itself once they are added or loaded.
     */
    void setAutoStart(boolean autoStart);

    /**
     * Adds tasks to the queue; false when nothing was added.
     */
    boolean addTasks(List<B> tasks);

    /**
     * The tasks of the queue, as a list the caller may keep and change.
     */
    List<B> getTasks();

    /**
     * The tasks that are downloading now.
     */
    List<B> getRunningList();

    /**
     * The task that downloads now, or null.
     */
    B getCurrentTask();

    /**
     * How many tasks download now.
     */
    int getActiveCount();

    boolean startTask(String taskId);

    boolean startAllTasks();

    boolean stopTask(String taskId);

    boolean removeTask(String taskId);

    /**
     * Removes the tasks with these ids from the queue and deletes their files.
     */
    boolean deleteTasks(List<String> taskIds);

    void setTaskStatus(B task, int status);

    void setMaxParalleNum(int num);

    /**
     * Writes changed tasks back; type says which change (the controllers pass 33..41).
     */
    boolean updateTasks(List<B> tasks, int type);

    /**
     * Updates the saved records with these keys; type says which field value goes to (e.g. 34
     * key/value map, 35 complete sizes in the order of keys, 40 a folder's delete flag).
     */
    boolean sendCommand(List<String> keys, int type, Object value);

    default boolean addDownloadTasks(List<B> tasks) {
        return addTasks(tasks);
    }

    default List<B> getAllTasks() {
        return getTasks();
    }

    default void registerListener(DownloadTaskListener<B> listener) {
        setListener(listener);
    }

    default void unregisterListener(DownloadTaskListener<B> listener) {
        removeListener(listener);
    }
}

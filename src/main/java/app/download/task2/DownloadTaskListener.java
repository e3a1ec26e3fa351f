/*
 * Callback contract for download task events, typed by the task bean class B. Lifecycle notices
 * take no arguments, per-task events pass one bean, and list events pass the affected beans.
 */
package app.download.task2;

import java.util.List;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface DownloadTaskListener<B extends XTaskBean> {

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onPrepare();

    void onCancel();

    void onClearAll();

    void onRefresh();

    void onDestroy2();

    void setAutoDownload(boolean autoDownload);

    /**
     * The list and the count arrive as separate arguments, and nothing in this interface ties
     * count to tasks.size().
     */
    void onTasksUpdated(List<B> tasks, int count);

    void onTaskProgress(B task);

    void onTaskAdded(B task);

    void onTaskFailed(B task);

    void onTaskStarted(B task);

    void onTaskComplete(B task);

    void onQueueChanged(List<B> tasks, int count);

    void onTasksRemoved(List<B> infos);

    void onNetworkWifi();

    void onAllTasksFinished();

    void onTaskDeleted(B task);
}

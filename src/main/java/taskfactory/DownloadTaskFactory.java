package taskfactory;

import org.velreren.video.module.download.exbean.XTaskBean;

import task.executor.BaseTaskExecutor;

/**
 * Builds the executor that downloads one task of a queue; the queue asks for it when the task is
 * first started.
 */
public interface DownloadTaskFactory<B extends XTaskBean> {

    /**
     * The executor for the task with this id, or null when the task is unknown.
     */
    BaseTaskExecutor<B> createDownloadTask(String taskId);
}

/*
 * Callbacks executors fire after each status change, after releasing their lock.
 */
package task.executor;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface TaskListener<T extends XTaskBean> {
    void onAborted(T t);

    void onError(T t, String errorCode, boolean z);

    void onFinished(T t);

    void onPaused(T t);

    /**
     * SynchronizedTaskExecutor.finish reports -1 here.
     */
    void onProgress(T t, long progress);

    void onStarted(T t);
}

/*
 * Callbacks receiving a DownloadTaskInfo on start, pause, resume and finish, with no failure
 * callback.
 */
package download.listener;

import app.download.task.DownloadTaskInfo;

public interface DownloadTaskListener {
    void onStart(DownloadTaskInfo task);

    void onPause(DownloadTaskInfo task);

    void onResume(DownloadTaskInfo task);

    void onFinish(DownloadTaskInfo task);
}

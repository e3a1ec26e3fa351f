/*
 * Posted as a job when the download service is not connected. It asks for a bind from the activity
 * and passes an AddTaskBindCallback, which adds the list once the bind answers.
 */
package app.download.agent2;

import org.velreren.video.module.api.download.IAddDownloadTaskCallback;

import app.download.callback.DownloadIpcCenter;

class AddTaskRunnable implements Runnable {
    final android.app.Activity activity;
    final java.util.List list;
    final IAddDownloadTaskCallback callback;

    AddTaskRunnable(android.app.Activity activity, java.util.List list, IAddDownloadTaskCallback callback) {
        this.activity = activity;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void run() {
        DownloadIpcCenter.getInstance().bindDownloadService(this.activity, false, new AddTaskBindCallback(this));
    }
}

/*
 * Runs on the callback scheduler and passes the pause-time progress percentage, with the task's
 * key, app name and package name, to its listener.
 */
package download2;

class PauseCallbackTask implements Runnable {
    final DownloadTask task;
    final float progress;

    PauseCallbackTask(DownloadTask task, float progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public void run() {
        task.listener.reportFloat(task.key, task.config.getAppName(), task.config.getApkName(), progress);
    }
}

/*
 * Sends the listener a plain notification with the task key and names, unless the task is in state
 * 2 when this runs.
 */
package download2;

class StateTask implements Runnable {
    final DownloadTask task;

    StateTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.getState() != 2) {
            task.listener.reportSimple(task.key, task.config.getAppName(), task.config.getApkName());
        }
    }
}

/*
 * Forwards a text message for a task to its listener, with the app and apk names, unless the task
 * is in state 2 when this runs.
 */
package download2;

class MessageTask implements Runnable {
    final DownloadTask task;
    final String message;

    MessageTask(DownloadTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        if (task.getState() != 2) {
            task.listener.reportText(task.key, task.config.getAppName(), task.config.getApkName(), message);
        }
    }
}

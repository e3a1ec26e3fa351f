/*
 * Reports a task's two progress values to its listener with the app and apk names. The state is
 * read when the task runs, so a task in state 2 by then reports nothing.
 */
package download2;

class ProgressTask implements Runnable {
    final DownloadTask task;
    final long rangeStart;
    final long rangeEnd;

    ProgressTask(DownloadTask task, long rangeStart, long rangeEnd) {
        this.task = task;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    @Override
    public void run() {
        if (task.getState() != 2) {
            task.listener.reportProgress(task.key, task.config.getAppName(), task.config.getApkName(), rangeStart, rangeEnd);
        }
    }
}

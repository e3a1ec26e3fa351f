/*
 * Runs on the callback scheduler and hands the task's saved file path to SspUtils.installApk.
 */
package download2;

import app.ssp.util.SspUtils;

class DeleteFileTask implements Runnable {
    final DownloadTask task;

    DeleteFileTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        SspUtils.installApk(task.saveFile.getAbsolutePath());
    }
}

/*
 * Public facade over one DownloadTask. The constructor creates the task and runs setConfig at
 * once, which reads saved history, so progress, status and isHistoryLoaded are meaningful right
 * after construction; the other methods forward to the task.
 */
package download2;

import android.content.Context;

public class DownloadController {
    private DownloadTask task;

    public DownloadController(Context context, DownloadConfig config, EventReporter callback) {
        task = null;
        task = new DownloadTask(context);
        task.setConfig(config, callback);
    }

    public int getProgress() {
        return task.getProgressPercent();
    }

    public int getStatus() {
        return task.getState();
    }

    public int getControlState() {
        return task.getCommand();
    }

    public boolean isHistoryLoaded() {
        return task.isHistoryLoaded();
    }

    public void pause() {
        task.pause();
    }

    public void start() {
        task.start();
    }

    public void stop() {
        task.stop();
    }
}

package app.download5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import app.download.task2.DownloadTaskListener;
import app.downloader.DownloadManager;
import app.logging.Logger2;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * What the video and cube file download controllers share: the downloader they drive, its task
 * list, the listener they register and a main-thread handler that turns the listener's messages
 * into calls.
 * <p>
 * Messages: 1 and 18 start the task in obj (null: all tasks), 19 starts the queue again after a
 * task was dropped, 2 rewrites the local cache from the whole list, 3 saves the one task in obj,
 * 21 removes the tasks in obj from the cache, 24 saves the complete sizes in obj (key to size),
 * 25 saves the tasks in obj in batches.
 * <p>
 * The video controller names its fields downloader, downloadList and listener; the cube file
 * controller downloadManager, taskList and taskListener. Both downloader fields hold the one
 * downloader handed to the constructor.
 */
public abstract class BaseDownloadController<B extends XTaskBean> {

    private static final String TAG = "BaseDownloadController";

    protected final Context context;

    protected DownloadManager<B> downloader;

    protected DownloadManager<B> downloadManager;

    protected List<B> downloadList = new ArrayList<>();

    protected List<B> taskList = new ArrayList<>();

    protected DownloadTaskListener<B> listener;

    protected DownloadTaskListener<B> taskListener;

    /**
     * False while downloading is stopped for the connection (no traffic left, no WiFi and mobile
     * downloads not allowed).
     */
    private volatile boolean downloadActive = true;

    protected final Handler handler;

    protected BaseDownloadController(Context context, DownloadManager<B> downloader) {
        this.context = context;
        this.downloader = downloader;
        this.downloadManager = downloader;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onHandlerMessage(msg);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1:
            case 18:
                checkAndDownload((B) msg.obj, true);
                break;
            case 19:
                checkAndDownload(null, true);
                break;
            case 2:
                resetLocalCache(msg);
                break;
            case 3:
                updateLocalCache(msg);
                break;
            case 21:
                removeLocalCache(msg);
                break;
            case 24:
                handleUpdateCompleteSizes(msg);
                break;
            case 25:
                updateBatchLocalCache(msg);
                break;
            default:
                Logger2.logArgs(TAG, "unhandled message ", msg.what);
                break;
        }
    }

    /**
     * Starts task (null: the whole queue) if the connection allows it.
     */
    public abstract void checkAndDownload(B task, boolean checkNetwork);

    /**
     * Saves the one task in msg.obj to the local cache.
     */
    public void updateLocalCache(Message msg) {
    }

    /**
     * Removes the tasks in msg.obj from the local cache.
     */
    public void removeLocalCache(Message msg) {
    }

    /**
     * Writes the whole task list to the local cache again.
     */
    public void resetLocalCache(Message msg) {
    }

    /**
     * Saves the tasks in msg.obj to the local cache in batches.
     */
    protected void updateBatchLocalCache(Message msg) {
    }

    /**
     * Saves the complete sizes in msg.obj (a map of record key to size).
     */
    protected void handleUpdateCompleteSizes(Message msg) {
    }

    /**
     * Marks the records of the folder in msg.obj as deleted (arg1 the flag).
     */
    protected void handleDeletedFolder(Message msg) {
    }

    /**
     * Reports a task that failed for good.
     */
    protected void reportFailureForObject(B object) {
    }

    /**
     * Stops the queue on request: every running task is paused and the queue stays inactive
     * until setDownloadActive(true).
     */
    public void onStopDownload() {
        setDownloadActive(false);
        pauseAllTasks();
    }

    public void setDownloadActive(boolean active) {
        downloadActive = active;
    }

    /**
     * Whether the queue may download on the current connection.
     */
    public boolean isDownloadAllowed() {
        return downloadActive;
    }

    /**
     * Whether the downloader is downloading at least one task now.
     */
    public boolean hasRunningTask() {
        return downloader != null && downloader.getActiveCount() > 0;
    }

    /**
     * Stops every task that is downloading now; they stay in the queue.
     */
    public void pauseAllTasks() {
        if (downloader == null) {
            return;
        }
        List<B> running = downloader.getRunningList();
        if (running == null) {
            return;
        }
        for (B task : new ArrayList<>(running)) {
            downloader.stopTask(task.getId());
        }
    }

    /**
     * Writes one field of the saved record with this key (type as in DownloadManager.sendCommand,
     * e.g. 32 clicked, 36 the task flag).
     */
    public void updateTaskByKey(String key, int type, Object value) {
        if (downloader == null || key == null) {
            return;
        }
        List<String> keys = new ArrayList<>(1);
        keys.add(key);
        downloader.sendCommand(keys, type, value);
    }

    /**
     * Stops one task; it stays in the queue.
     */
    public void pauseTask(B task) {
        if (downloader != null && task != null) {
            downloader.stopTask(task.getId());
        }
    }

    /**
     * Starts the queue again.
     */
    public void resumeAllTasks() {
        if (downloader != null) {
            downloader.startAllTasks();
        }
    }

    /**
     * Takes the tasks out of the queue and deletes their files.
     */
    public void removeDownloadTasks(List<B> tasks) {
        if (downloader == null || tasks == null || tasks.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (B task : tasks) {
            if (task != null) {
                ids.add(task.getId());
            }
        }
        downloader.deleteTasks(ids);
    }
}

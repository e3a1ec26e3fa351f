package com.iqiyi.video.download.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.download.task2.DownloadTaskListener;
import app.download8.TaskScheduler;
import app.downloader.DownloadManager;
import app.logging.Logger2;
import downloaddata.DownloadDataSet;
import listener.TaskListener;
import task.executor.TaskInfo;

import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * The downloader of one bean type: it keeps the task list (mDataSet), hands the unfinished tasks
 * to its scheduler (mTaskManager), saves changes through the subclass's persistence, and tells
 * its listeners what happened.
 *
 * <p>The listener slots carry other events than their names say (the controllers' bodies and log
 * texts show which): onTaskProgress is a task start, onTaskDeleted a progress step, onTaskAdded a
 * pause, onTaskStarted a completion, onTaskComplete an error, onTaskFailed a full storage,
 * onTasksRemoved tasks added, onTasksUpdated tasks deleted, onQueueChanged tasks updated,
 * onDestroy2 the tasks loaded, onStart all paused, onPause no task downloading, onCancel all
 * finished, onStop no network, onResume a mobile network, onClearAll downloads paused by the
 * downloader, onRefresh downloads resumed by it. onPrepare (start if allowed) is left to the
 * controllers' own calls.
 */
public abstract class BaseVideoDownloader<B extends XTaskBean> implements DownloadManager<B> {

    private static final String TAG = "BaseVideoDownloader";

    /** Posted to mHandler when the queue started again: listeners get the whole list. */
    protected static final int MSG_QUEUE_RESUMED = 32;

    /** Told when deleting files ends: the tasks whose files are gone, or those left. */
    public interface DeleteCallback<B> {

        void onDeleteSuccess(List<B> deleted);

        void onDeleteFailed(List<B> failed);
    }

    /** Told when the saved tasks are read. */
    public interface LoadCallback<B> {

        void onLoadSuccess(List<B> loaded);

        void onLoadFailed();
    }

    /** What a save does to the records. */
    public enum PersistenceType {
        CREATE,
        DELETE,
        UPDATE
    }

    /** Told when records were written. */
    public interface PersistenceCallback<B> {

        void addSuccess(List<B> objects);
    }

    /** A PersistenceCallback whose save runs on the calling thread. */
    public interface SyncPersistenceCallback<B> extends PersistenceCallback<B> {
    }

    protected Context mContext;

    protected final TaskScheduler<B> mTaskManager;

    protected DownloadDataSet<B> mDataSet;

    protected final CopyOnWriteArrayList<DownloadTaskListener<B>> mListeners = new CopyOnWriteArrayList<>();

    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_QUEUE_RESUMED) {
                List<B> tasks = new ArrayList<>(getTasks());
                for (DownloadTaskListener<B> listener : mListeners) {
                    listener.onQueueChanged(tasks, MSG_QUEUE_RESUMED);
                }
            }
        }
    };

    private volatile boolean autoStart;

    private volatile boolean loaded;

    private boolean receiverRegistered;

    private NetworkStatus lastNetworkStatus;

    protected BaseVideoDownloader(TaskScheduler<B> taskManager) {
        this.mTaskManager = taskManager;
        this.mTaskManager.addListener(new SchedulerListener());
    }

    /** Sets the downloader up before its tasks are read. */
    public abstract void init();

    /** Reads the saved tasks (restoreTasks). */
    public abstract void start();

    /** Whether the scheduler goes on to the next task by itself. */
    public abstract boolean isAutoRunning();

    protected abstract boolean deleteLocalFile(List<B> objects, DeleteCallback<B> callback);

    protected abstract boolean deleteLocalFileSync(List<B> objects, DeleteCallback<B> callback);

    protected abstract void loadFromPersistence(LoadCallback<B> callback);

    /** Applies a command (type, value) to the tasks; true when they need saving. */
    protected abstract boolean updateDownloadObjects(List<B> objects, int type, Object value);

    /** Copies the changed field (type) from the new objects to the held ones; true when saved. */
    protected abstract boolean mergeDownloadObjects(List<B> oldObjects, List<B> newObjects, int type);

    protected abstract boolean saveToPersistence(List<B> objects, PersistenceType type, PersistenceCallback<B> callback);

    /** Marks the tasks as to be deleted, so a failed delete is finished on the next load. */
    protected abstract void markNeedDelete(List<B> objects);

    @Override
    public void init(boolean autoStart) {
        setAutoStart(autoStart);
        registerNetworkReceiver();
        if (loaded) {
            notifyLoaded();
            if (autoStart) {
                mTaskManager.startAllTasks();
            }
            return;
        }
        init();
        start();
    }

    /** Adds the listener; one added after the tasks were read hears of the load at once. */
    @Override
    public void setListener(DownloadTaskListener<B> listener) {
        if (listener != null && mListeners.addIfAbsent(listener) && loaded) {
            listener.onDestroy2();
        }
    }

    @Override
    public void removeListener(DownloadTaskListener<B> listener) {
        mListeners.remove(listener);
    }

    @Override
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public boolean addTasks(List<B> tasks) {
        if (mDataSet == null || tasks == null || tasks.isEmpty()) {
            return false;
        }
        List<B> added = mDataSet.addAll(tasks);
        if (added.isEmpty()) {
            return false;
        }
        saveToPersistence(added, PersistenceType.CREATE, new PersistenceCallback<B>() {
            @Override
            public void addSuccess(List<B> objects) {
                Logger2.log(TAG, "tasks saved: ", objects.size());
            }
        });
        mTaskManager.addTasks(toTaskInfos(added));
        for (DownloadTaskListener<B> listener : mListeners) {
            listener.onTasksRemoved(added);
        }
        if (autoStart) {
            mTaskManager.startAllTasks();
        }
        return true;
    }

    /** A copy of the task list: the controllers keep it as their cache and clear it on stop. */
    @Override
    public List<B> getTasks() {
        return mDataSet == null ? new ArrayList<B>() : new ArrayList<>(mDataSet.getAll());
    }

    @Override
    public List<B> getRunningList() {
        List<B> running = new ArrayList<>();
        for (TaskInfo<B> info : mTaskManager.getExecutingTasks()) {
            B task = findTask(info);
            if (task != null) {
                running.add(task);
            }
        }
        return running;
    }

    @Override
    public B getCurrentTask() {
        TaskInfo<B> info = mTaskManager.getCurrentTask();
        return info == null ? null : findTask(info);
    }

    @Override
    public int getActiveCount() {
        return mTaskManager.getExecutingTasks().size();
    }

    @Override
    public boolean startTask(String taskId) {
        return mTaskManager.startTask(taskId);
    }

    @Override
    public boolean startAllTasks() {
        return mTaskManager.startAllTasks();
    }

    @Override
    public boolean stopTask(String taskId) {
        return mTaskManager.stopTask(taskId);
    }

    /** Takes the task out of the queue and the list; its files and record stay. */
    @Override
    public boolean removeTask(String taskId) {
        if (taskId == null) {
            return false;
        }
        mTaskManager.removeTasksById(Collections.singletonList(taskId));
        return mDataSet != null && mDataSet.remove(taskId) != null;
    }

    /**
     * Takes the tasks out of the queue and the list, marks them, deletes their files and then
     * their records. Off the main thread the files go at once; on it, the subclass deletes them
     * later on its own thread. Listeners hear of the tasks as deleted either way; records whose
     * files could not be deleted keep their mark.
     */
    @Override
    public boolean deleteTasks(List<String> taskIds) {
        if (mDataSet == null || taskIds == null || taskIds.isEmpty()) {
            return false;
        }
        final List<B> tasks = mDataSet.findByIds(taskIds);
        if (tasks.isEmpty()) {
            return false;
        }
        mTaskManager.removeTasksById(new ArrayList<>(taskIds));
        for (String id : taskIds) {
            mDataSet.remove(id);
        }
        markNeedDelete(tasks);
        final boolean sync = Looper.myLooper() != Looper.getMainLooper();
        DeleteCallback<B> callback = new DeleteCallback<B>() {
            @Override
            public void onDeleteSuccess(List<B> deleted) {
                if (sync) {
                    saveToPersistence(deleted, PersistenceType.DELETE, new SyncPersistenceCallback<B>() {
                        @Override
                        public void addSuccess(List<B> objects) {
                            Logger2.log(TAG, "records deleted: ", objects.size());
                        }
                    });
                } else {
                    saveToPersistence(deleted, PersistenceType.DELETE, null);
                }
                notifyDeleted(tasks);
            }

            @Override
            public void onDeleteFailed(List<B> failed) {
                Logger2.log(TAG, "files left after delete: ", failed == null ? 0 : failed.size());
                notifyDeleted(tasks);
            }
        };
        if (sync) {
            deleteLocalFileSync(tasks, callback);
        } else {
            deleteLocalFile(tasks, callback);
        }
        return true;
    }

    @Override
    public void setTaskStatus(B task, int status) {
        mTaskManager.updateTaskStatus(task, status);
    }

    @Override
    public boolean updateTasks(List<B> tasks, int type) {
        if (mDataSet == null || tasks == null || tasks.isEmpty()) {
            return false;
        }
        List<String> ids = new ArrayList<>();
        for (B task : tasks) {
            ids.add(mDataSet.getId(task));
        }
        List<B> held = mDataSet.findByIds(ids);
        if (held.isEmpty()) {
            return false;
        }
        boolean changed = mergeDownloadObjects(held, tasks, type);
        if (changed) {
            saveToPersistence(held, PersistenceType.UPDATE, null);
        }
        notifyUpdated(held, type);
        return changed;
    }

    /**
     * The keys are task ids. A list value that has one entry per key keeps only the entries of
     * the tasks found, in step with them.
     */
    @Override
    public boolean sendCommand(List<String> keys, int type, Object value) {
        if (mDataSet == null || keys == null || keys.isEmpty()) {
            return false;
        }
        List<B> held = new ArrayList<>();
        List<Object> values = value instanceof List && ((List<?>) value).size() == keys.size()
                ? new ArrayList<>() : null;
        for (int i = 0; i < keys.size(); i++) {
            B task = mDataSet.findById(keys.get(i));
            if (task != null) {
                held.add(task);
                if (values != null) {
                    values.add(((List<?>) value).get(i));
                }
            }
        }
        if (held.isEmpty()) {
            return false;
        }
        boolean changed = updateDownloadObjects(held, type, values != null ? values : value);
        if (changed) {
            saveToPersistence(held, PersistenceType.UPDATE, null);
        }
        notifyUpdated(held, type);
        return changed;
    }

    /**
     * Reads the saved tasks, puts them in the list and the unfinished ones in the queue, then
     * tells the listeners; with autoStart the queue starts.
     */
    protected void restoreTasks() {
        loadFromPersistence(new LoadCallback<B>() {
            @Override
            public void onLoadSuccess(List<B> tasks) {
                if (mDataSet != null) {
                    mDataSet.setAll(tasks);
                    mTaskManager.clearTasks();
                    mTaskManager.addTasks(toTaskInfos(mDataSet.getAll()));
                }
                onLoaded();
            }

            @Override
            public void onLoadFailed() {
                Logger2.log(TAG, "saved tasks could not be read");
                onLoaded();
            }
        });
    }

    /** Removes the records of the tasks. */
    protected void deleteFromPersistence(List<B> objects) {
        if (objects != null && !objects.isEmpty()) {
            saveToPersistence(objects, PersistenceType.DELETE, null);
        }
    }

    /** The downloader pauses what runs (no network). */
    protected void pauseDownload() {
        mTaskManager.pause();
    }

    /** The downloader starts the queue again. */
    protected void resumeDownload() {
        mTaskManager.setAutoRunning(true);
        mTaskManager.start();
    }

    /** The network is Wi-Fi again: the queue goes on. */
    protected void onNetworkToWifi() {
        resumeDownload();
        mHandler.obtainMessage(MSG_QUEUE_RESUMED).sendToTarget();
        notifyNetworkChange(1);
    }

    /** The network is a mobile one; the listeners decide whether downloads go on. */
    protected void onNetworkToMobile() {
        notifyNetworkChange(2);
    }

    protected void onNetworkOff() {
        pauseDownload();
        notifyNetworkChange(0);
    }

    /** 1 Wi-Fi, 2 a mobile network, 0 no network. */
    protected void notifyNetworkChange(int type) {
        for (DownloadTaskListener<B> listener : mListeners) {
            if (type == 1) {
                listener.onNetworkWifi();
            } else if (type == 2) {
                listener.onResume();
            } else {
                listener.onStop();
            }
        }
    }

    /** Whether the task is done, so the queue does not take it up again. */
    protected boolean isFinished(B task) {
        if (task instanceof DownloadObject) {
            return ((DownloadObject) task).status == DownloadStatus.FINISHED;
        }
        return task.getStatus() == 2;
    }

    private void onLoaded() {
        loaded = true;
        notifyLoaded();
        if (autoStart) {
            mTaskManager.startAllTasks();
        }
    }

    private void notifyLoaded() {
        for (DownloadTaskListener<B> listener : mListeners) {
            listener.onDestroy2();
        }
    }

    private void notifyDeleted(List<B> tasks) {
        for (DownloadTaskListener<B> listener : mListeners) {
            listener.onTasksUpdated(tasks, 1);
        }
    }

    private void notifyUpdated(List<B> tasks, int type) {
        for (DownloadTaskListener<B> listener : mListeners) {
            listener.onQueueChanged(tasks, type);
        }
    }

    private B findTask(TaskInfo<B> info) {
        if (info.executor != null && info.executor.getTask() != null) {
            return info.executor.getTask();
        }
        return mDataSet == null ? null : mDataSet.findById(info.getId());
    }

    /** Queue entries for the tasks; finished ones go in as finished (2), the rest idle (0). */
    private List<TaskInfo<B>> toTaskInfos(List<B> tasks) {
        List<TaskInfo<B>> infos = new ArrayList<>();
        for (B task : tasks) {
            String group = task instanceof DownloadFileObjForCube ? ((DownloadFileObjForCube) task).getGroupName() : null;
            TaskInfo<B> info = new TaskInfo<>(mDataSet.getId(task), group, isFinished(task) ? 2 : 0, null);
            info.setListener(mTaskManager);
            infos.add(info);
        }
        return infos;
    }

    private synchronized void registerNetworkReceiver() {
        if (receiverRegistered || mContext == null) {
            return;
        }
        receiverRegistered = true;
        Context app = mContext.getApplicationContext() != null ? mContext.getApplicationContext() : mContext;
        try {
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onNetworkStatus(NetWorkTypeUtils.getNetworkStatus(context));
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (RuntimeException e) {
            receiverRegistered = false;
            Logger2.log(TAG, "network receiver not registered: ", e.getMessage());
        }
    }

    /** The first status (the sticky broadcast) is only noted; later changes are acted on. */
    private synchronized void onNetworkStatus(NetworkStatus status) {
        NetworkStatus last = lastNetworkStatus;
        lastNetworkStatus = status;
        if (last == null || status == null || last == status) {
            return;
        }
        if (status == NetworkStatus.WIFI) {
            onNetworkToWifi();
        } else if (status == NetworkStatus.OFF) {
            onNetworkOff();
        } else if (last == NetworkStatus.WIFI || last == NetworkStatus.OFF) {
            onNetworkToMobile();
        }
    }

    /** Forwards the scheduler's events to the listener slots that carry them. */
    private class SchedulerListener implements TaskListener<B> {

        @Override
        public void onTaskStarted(B task) {
            for (DownloadTaskListener<B> listener : mListeners) {
                listener.onTaskProgress(task);
            }
        }

        @Override
        public void onTaskProgress(B task, long progress) {
            for (DownloadTaskListener<B> listener : mListeners) {
                listener.onTaskDeleted(task);
            }
        }

        @Override
        public void onTaskPaused(B task) {
            for (DownloadTaskListener<B> listener : mListeners) {
                listener.onTaskAdded(task);
            }
        }

        @Override
        public void onTaskStopped(B task) {
            onTaskPaused(task);
        }

        @Override
        public void onTaskFinishedSuccess(B task) {
            for (DownloadTaskListener<B> listener : mListeners) {
                listener.onTaskStarted(task);
            }
        }

        @Override
        public void onTaskError(B task, String msg) {
            Logger2.log(TAG, "task error: ", msg);
            for (DownloadTaskListener<B> listener : mListeners) {
                listener.onTaskComplete(task);
            }
        }

        @Override
        public void onStorageFull(B task) {
            for (DownloadTaskListener<B> listener : mListeners) {
                listener.onTaskFailed(task);
            }
        }

        @Override
        public void onGroupStarted(B task) {
            Logger2.log(TAG, "task group started");
        }

        /**
         * The scheduler reset its tasks for startAllTasks; it starts none itself, so the queue
         * starts here. The listeners' onPrepare is not fired from here: the controllers answer it
         * with startAllTasks, which would come back to this point.
         */
        @Override
        public void onPrepare() {
            mTaskManager.start();
        }

        @Override
        public void onStopped() {
            for (DownloadTaskListener<B> listener : mListeners) {
                listener.onPause();
            }
        }

        @Override
        public void onStopAll() {
            for (DownloadTaskListener<B> listener : mListeners) {
                listener.onStart();
            }
        }

        @Override
        public void onFinishAll() {
            for (DownloadTaskListener<B> listener : mListeners) {
                listener.onCancel();
            }
        }
    }
}

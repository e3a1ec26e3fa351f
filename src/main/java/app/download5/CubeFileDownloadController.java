/*
 * Runs a download manager of cube file objects and reacts to its events. An inner listener is
 * registered on the manager, and it turns each manager callback into status records through
 * DownloadControlHelper and QoS deliveries through DownloadQosHelper. Depending on the event, it
 * then starts, retries, removes or pauses tasks. addDownloadTasks filters incoming items on a
 * background task, hands the kept ones to the manager, then refreshes the cached taskList and
 * returns one _SSD per kept item to the caller. checkAndDownload starts work only when the manager
 * exists, cube mode is active, an HCDN creator is present and the network is on. startListening
 * must run before any events arrive, and stopAndClear detaches the listener again; taskList,
 * handler, context, downloadManager and taskListener come from BaseDownloadController.
 */
package app.download5;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.video.download.DownloadCenterService;
import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.utils.BaseAsyncTask;
import com.iqiyi.video.download.utils.DLVException;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.BugReporter;

import app.download.task2.DownloadTaskListener;
import app.downloader.DownloadManager;
import app.logging.Logger2;
import app.state3.CubeState;
import download.message.DownloadControlHelper;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean._SSD;

public class CubeFileDownloadController extends BaseDownloadController<DownloadFileObjForCube> {
    private static final String TAG = "CubeFileDownloadController";
    /**
     * Volatile because buildDownloadTasks reads it on the background thread; addDownloadTasks sets
     * it to false before each run, and buildDownloadTasks clears it when it aborts on it mid-loop.
     */
    private volatile boolean isCancelled = false;
    /**
     * Set to true by startListening and to false by stopAndClear.
     */
    private boolean isStarted;
    /**
     * Holds the most recent background add job; each call to addDownloadTasks replaces it.
     */
    private BaseAsyncTask<Void, Void, ArrayList<_SSD>> queryTask;

    /**
     * Maps each manager callback to status codes, QoS codes and handler messages; the text it logs
     * is kept as it stands and is not a description of the callback.
     */
    private class CubeTaskListener implements DownloadTaskListener<DownloadFileObjForCube> {
        @Override
        public void onStart() {
            Logger2.log(TAG, " onPauseAll");
            // Records every task in the cached taskList under status 6, so it depends on taskList
            // having been filled by an earlier refresh.
            recordCubeStatuses(taskList, 6);
        }

        @Override
        public void onPause() {
            Logger2.log(TAG, " onNoDowningTask");
        }

        @Override
        public void onStop() {
            Logger2.log(TAG, " onNoNetwork");
        }

        @Override
        public void onCancel() {
            Logger2.log(TAG, " onFinishAll");
        }

        @Override
        public void onResume() {
            Logger2.log(TAG, " onNetworkNotWifi");
        }

        @Override
        public void onNetworkWifi() {
            Logger2.log(TAG, " onNetworkWifi");
        }

        @Override
        public void onClearAll() {

        }

        @Override
        public void onPrepare() {
            Logger2.log(TAG, "onPrepare");
            // A null last task makes checkAndDownload start all tasks, once its manager, cube and
            // network checks pass.
            checkAndDownload(null, true);
        }

        @Override
        public void onQueueChanged(List<DownloadFileObjForCube> downloadFileObjs, int from) {
            // Null or empty lists are ignored; otherwise the list is only logged.
            if (downloadFileObjs == null || downloadFileObjs.size() == 0) return;
            Logger2.logArgs(TAG, "onUpdate:", downloadFileObjs);
        }

        @Override
        public void onTaskAdded(DownloadFileObjForCube task) {
            if (task == null) return;
            Logger2.logArgs(TAG, task.getFileName(), " onPause");
            // The status record comes first, then QoS codes 1 and 3 for the same task.
            recordCubeStatus(task, 6);
            reportQos(1, task);
            reportQos(3, task);
        }

        @Override
        public void onTasksRemoved(List<DownloadFileObjForCube> downloadFileObjs) {
            Logger2.log(TAG, "onAdd");
            if (downloadManager == null) {
                return;
            }

            // Only the first task whose download config supports queue jumping is picked; every
            // task still gets QoS 7, and all of them are recorded as status 1.
            if (downloadFileObjs != null && !downloadFileObjs.isEmpty()) {
                DownloadFileObjForCube jumpQueueObj = null;
                for (DownloadFileObjForCube task : downloadFileObjs) {
                    if (jumpQueueObj == null && task.getDownloadConfig().supportJumpQueue) {
                        Logger2.logArgs(TAG, task.getFileName(), " supportJumpQueue");
                        jumpQueueObj = task;
                    }
                    reportQos(7, task);
                }
                recordCubeStatuses(downloadFileObjs, 1);
                // Message 1 carries the queue-jumping task, or null when no task in the list
                // supports it.
                handler.obtainMessage(1, jumpQueueObj).sendToTarget();
            }
        }

        @Override
        public void onTaskStarted(DownloadFileObjForCube task) {
            if (task == null || downloadManager == null) {
                return;
            }
            Logger2.logArgs(TAG, task.getFileName(), " onComplete");
            recordCubeStatus(task, 4);
            reportQos(1, task);
            reportQos(2, task);
            // After status 4 and QoS 1 and 2, a task whose own status is 2 is removed from the
            // manager by id.
            if (task.getStatus() == 2) {
                Logger2.logArgs(TAG, task.getFileName(), " onComplete, remove task");
                downloadManager.removeTask(task.getId());
            }
        }

        @Override
        public void onTasksUpdated(List<DownloadFileObjForCube> downloadFileObjs, int from) {
            if (downloadFileObjs == null || downloadFileObjs.size() == 0) return;
            Logger2.logArgs(TAG, "onDelete:", downloadFileObjs);
            // The whole list is recorded as status 6 in one call, then each item gets QoS 1 and 4.
            recordCubeStatuses(downloadFileObjs, 6);
            for (DownloadFileObjForCube cubeFileObj : downloadFileObjs) {
                reportQos(1, cubeFileObj);
                reportQos(4, cubeFileObj);
            }
        }

        @Override
        public void onTaskDeleted(DownloadFileObjForCube task) {
            // Records status 3, then pauses the task if it may not use mobile data while the
            // device is on a mobile network.
            recordCubeStatus(task, 3);
            pauseIfMobileDisallowed(context, task);
        }

        @Override
        public void onTaskProgress(DownloadFileObjForCube task) {
            if (task == null) return;
            Logger2.logArgs(TAG, task.getFileName(), " onStart");
            // The mobile check runs before status 2 is recorded, so a paused task is still
            // recorded as 2 here.
            pauseIfMobileDisallowed(context, task);
            recordCubeStatus(task, 2);
        }

        private void pauseIfMobileDisallowed(Context context, DownloadFileObjForCube fileObj) {
            // Both conditions must hold: a task allowed on mobile, or any task on a non-mobile
            // network, keeps running.
            if (!fileObj.isAllowInMobile() && NetWorkTypeUtils.isMobileNetwork(context)) {
                pauseTask(fileObj);
                Logger2.logArgs(TAG, fileObj.getFileName(), " isAllowInMobile：", fileObj.isAllowInMobile());
            }
        }

        @Override
        public void onDestroy2() {
            // Passing null makes updateTasks re-read the full list from the manager instead of
            // keeping the cached one.
            updateTasks(null);
        }

        @Override
        public void onTaskFailed(DownloadFileObjForCube task) {
            if (task != null) {
                Logger2.logArgs(TAG, task.getFileName(), " onSDFull");
                // The task is marked status 3 with error code "10000" before QoS 1 and 5 are
                // delivered and status 5 is recorded.
                task.setStatus(3);
                task.setErrorCode("10000");
                reportQos(1, task);
                reportQos(5, task);
                recordCubeStatus(task, 5);
            }
        }

        private void reportQos(int qosCode, DownloadFileObjForCube fileObj) {
            // Null objects are dropped here, so callers may pass tasks they did not check.
            if (fileObj == null) {
                return;
            }
            DownloadQosHelper.deliverCubeFileQosState(qosCode, fileObj);
        }

        @Override
        public void onTaskComplete(DownloadFileObjForCube task) {
            if (task == null || downloadManager == null) {
                return;
            }
            Logger2.logArgs(TAG, task.getFileName(), " onError");
            reportQos(1, task);
            reportQos(5, task);
            Message msg;
            // Retry budget example: with 2 retries left, the task gets QoS 6, drops to 1 and is
            // posted back as message 18. When the count reaches 0, the next failure records status
            // 5, removes the task and posts message 19 with no object.
            if (task.getTaskRetryTimes() > 0) {
                reportQos(6, task);
                Logger2.logArgs(TAG, task.getFileName(), " retry ", task.getTaskRetryTimes());
                task.minusTaskRetryTimes();
                msg = handler.obtainMessage(18, task);
            } else {
                Logger2.logArgs(TAG, task.getFileName(), " onError: ", task.getErrorCode(), ", remove task");
                recordCubeStatus(task, 5);
                downloadManager.removeTask(task.getId());
                msg = handler.obtainMessage(19);
            }
            // Exactly one of the two messages is sent on every non-null failure.
            msg.sendToTarget();
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onAllTasksFinished() {
            Logger2.log(TAG, " onMountedSdCard");
        }

        @Override
        public void setAutoDownload(boolean autoDownload) {
            Logger2.log(TAG, "onUnmountedSdCard");
        }
    }

    public CubeFileDownloadController(Context context, DownloadManager<DownloadFileObjForCube> downloadManager) {
        super(context, downloadManager);
    }

    /**
     * Runs on the background thread. Items with an empty URL are reported and skipped. On a mobile
     * network, items not allowed on mobile are set to status -1 but still kept. Example: three
     * videos, one with no URL and one mobile-disallowed while on mobile, give two _SSDs and two
     * tasks, the second with status -1. Returns null on cancel, on an empty result (including null
     * input) or when there is no manager; otherwise all kept tasks go to the manager in one call.
     */
    private ArrayList<_SSD> buildDownloadTasks(List<DownloadFileObjForCube> videos) {
        ArrayList<_SSD> _ssds = new ArrayList<>();
        ArrayList<DownloadFileObjForCube> tasks = new ArrayList<>();
        long start = 0;
        if (videos != null) {
            start = System.currentTimeMillis();
            for (DownloadFileObjForCube video : videos) {
                if (isCancelled) {
                    // Clearing the flag here keeps one cancel from also aborting the next run; the
                    // later check after the loop returns without clearing it.
                    isCancelled = false;
                    Logger2.log(TAG, "addDownloadTaskForPlayer is cancel 1");
                    return null;
                }
                if (TextUtils.isEmpty(video.getDownloadUrl())) {
                    BugReporter.report(new DLVException("addDownloadTaskInternal url null"), "addDownloadTaskInternal url null");
                    continue;
                }
                if (NetWorkTypeUtils.isMobileNetwork(context) && !video.isAllowInMobile()) {
                    Logger2.log(TAG, "addDownloadTaskInternal mobile network not allowed: update status");
                    video.setStatus(-1);
                }
                _SSD ssd = new _SSD();
                // Each _SSD is keyed by the item's URL, in the same order as the kept tasks.
                ssd.downloadkey = video.getDownloadUrl();
                _ssds.add(ssd);
                tasks.add(video);
            }
            Logger2.logArgs(TAG, "过滤下载数据，耗时 = ", System.currentTimeMillis() - start);
        }

        if (tasks.size() <= 0) {
            return null;
        }

        if (isCancelled || downloadManager == null) {
            Logger2.log(TAG, isCancelled ? "addDownloadTaskInternal is cancel 2!" : "addDownloadTaskInternal mDownloader is null");
            return null;
        }
        downloadManager.addDownloadTasks(tasks);
        Logger2.log(TAG, "addDownloadTaskInternal is success");
        return _ssds;
    }

    /**
     * Replaces the cached task list; null reads it again from the manager.
     */
    private void updateTasks(List<DownloadFileObjForCube> tasks) {
        // With a null argument and no manager, taskList keeps its previous value.
        if (tasks != null) {
            taskList = tasks;
        } else if (downloadManager != null) {
            taskList = downloadManager.getAllTasks();
        }
    }

    private void recordCubeStatuses(List<DownloadFileObjForCube> fileObjList, int fromStatus) {
        // The list and status code go unchanged to DownloadControlHelper, which handles both the
        // single and the batch path.
        DownloadControlHelper.updateStatus(fileObjList, fromStatus);
    }

    private void recordCubeStatus(DownloadFileObjForCube fileObj, int fromStatus) {
        // A single object is wrapped in a one-element list so it shares the batch call.
        List<DownloadFileObjForCube> list = new ArrayList<>(1);
        list.add(fileObj);
        DownloadControlHelper.updateStatus(list, fromStatus);
    }

    public void addDownloadTasks(List<DownloadFileObjForCube> videos, final VideoDownloadController.ResultCallback callback) {
        // The cancel flag is reset before the new job starts, so a cancel set earlier does not
        // affect this run.
        this.isCancelled = false;
        queryTask = new BaseAsyncTask<Void, Void, ArrayList<_SSD>>() {
            @Override
            public ArrayList<_SSD> doInBackground(Void[] params) {
                return buildDownloadTasks(videos);
            }

            @Override
            public void onPostExecute(ArrayList<_SSD> list) {
                // Runs after the background work: it refreshes taskList from the manager between
                // the two count logs, then hands the callback the _SSD list, which may be null.
                if (taskList != null) {
                    Logger2.logArgs("BaseAsyncTask", "添加前任务个数 :", taskList.size());
                }
                if (downloadManager != null) {
                    taskList = downloadManager.getAllTasks();
                }
                if (taskList != null) {
                    Logger2.logArgs("BaseAsyncTask", "添加后任务个数:", taskList.size());
                }
                if (callback != null) {
                    callback.onResult(list);
                }
            }

            @Override
            public boolean onPreExecute() {
                // Gives the task a WorkerCallable with no overrides before it runs, and returns
                // true.
                mCallable = new WorkerCallable() {};
                return true;
            }
        };
        queryTask.execute(new Void[0]);
    }

    public void cancelDownloadTaskByGroup(String groupName) {
        Logger2.logArgs(TAG, "FileDownloadController>>cancelDownloadTaskByGroup ", groupName);
        if (downloadManager != null) {
            // This local list shadows the cached taskList field and is read fresh from the
            // manager.
            List<DownloadFileObjForCube> taskList = downloadManager.getAllTasks();
            if (taskList == null || taskList.isEmpty()) return;
            List<String> fileJobs = new ArrayList<>();
            for (DownloadFileObjForCube fileObj : taskList) {
                // TextUtils.equals treats two nulls as equal, so a null groupName selects tasks
                // that have no group name.
                if (fileObj != null && TextUtils.equals(fileObj.getGroupName(), groupName)) {
                    fileJobs.add(fileObj.getId());
                }
            }
            if (fileJobs.isEmpty()) {
                Logger2.logArgs(TAG, "FileDownloadController>> No task in group ", groupName);
                return;
            }
            // All matching ids are deleted in one call; when nothing matches, no delete is issued.
            downloadManager.deleteTasks(fileJobs);
        }
    }

    @Override
    public void checkAndDownload(DownloadFileObjForCube lastTask, boolean isPrepare) {
        if (downloadManager == null) {
            Logger2.log(TAG, "checkAndDownload>>mDownloader == null,do not download!");
            return;
        }
        // Downloading requires the cube mode to be active and the download center to already have
        // an HCDN creator.
        if (!CubeState.isModeActive() || DownloadCenterService.getInstance(context).getHcdnCreator() == null) {
            Logger2.log(TAG, "checkAndDownload >> Cube not loaded,do not download!");
            return;
        }
        NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(context);
        if (status == NetworkStatus.OFF) {
            Logger2.log(TAG, "checkAndDownload >> No network, do not download!");
            return;
        }
        // Example: on mobile data, a given lastTask that is not allowed on mobile stays unstarted.
        // On WiFi, or when the task is allowed, it is started by id. A null lastTask starts every
        // task without the per-task mobile check.
        if (lastTask == null) {
            downloadManager.startAllTasks();
        } else if (status == NetworkStatus.WIFI || lastTask.isAllowInMobile()) {
            downloadManager.startTask(lastTask.getId());
        } else {
            Logger2.log(TAG, "checkAndDownload >> Mobile network and not allowed download in mobile, do not download!");
        }

    }

    public void startListening() {
        this.isStarted = true;
        if (downloadManager != null) {
            // Each call creates a new listener and stores it in taskListener, so stopAndClear
            // unregisters only the latest one.
            taskListener = new CubeFileDownloadController.CubeTaskListener();
            downloadManager.registerListener(taskListener);
            // The listener is registered before init, so events raised during init reach it.
            downloadManager.init(false);
        }
    }

    public void stopAndClear() {
        Logger2.log(TAG, "FileDownloadController>>stopAndClear");
        if (downloadManager != null) {
            downloadManager.unregisterListener(taskListener);
            // The cached list object is emptied in place rather than replaced, so anyone holding
            // the same list sees it empty.
            taskList.clear();
        }
        this.isStarted = false;
    }

    /** Takes the file task with this id out of the queue and deletes its file. */
    public void cancelTask(String taskId) {
        // A null id or a missing manager does nothing; otherwise the id goes to deleteTasks as a
        // one-element list, the same call cancelDownloadTaskByGroup uses.
        if (downloadManager != null && taskId != null) {
            List<String> ids = new ArrayList<>(1);
            ids.add(taskId);
            downloadManager.deleteTasks(ids);
        }
    }
}

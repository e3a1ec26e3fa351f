/*
 * Manages DownloadObject records that are loaded through DbTaskExecutor tasks, cleaned up on load,
 * and saved back as create, delete or update tasks. Numeric type codes drive in-place updates of
 * single fields and merges that copy fields from new objects onto old ones matched by id,
 * including a path refresh that moves downloads to a new directory and wipes their old cache. An
 * inner factory picks an Mp4, Mix or Hcdn task from each object's downloadWay. Local deletion goes
 * through DownloadHelper, synchronously or after a one-second timer, and pause and resume notify
 * listeners before the base class acts.
 */
package com.iqiyi.video.download.downloader;

import android.content.Context;

import com.iqiyi.video.download.DownloadCenterService;
import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.monitor.DownloadInfoMonitor;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.DownloadUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import search.BackgroundExecutor;

import app.state3.CubeState;

import downloaddb.DeleteRecordsTask;
import downloaddb.LoadAllRecordsTask;
import downloaddb.UpdateOrAddRecordsTask;
import downloaddb.UpdateRecordsTask;

import db.task.DbTask;
import db.task.DbTaskExecutor;

import app.logging.Logger2;

import app.storage3.DownloadExternalHelper;

import downloaddata.DownloadDataSet;

import download.HcdnDownloadTask;
import download.MixDownloadTask;
import download.Mp4DownloadTask;

import task.executor.BaseTaskExecutor;

import taskfactory.DownloadTaskFactory;

import app.download.task2.DownloadTaskListener;

import app.download8.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

/**
 * 负责长视频下载的业务
 */
public class QiyiVideoDownloader extends BaseVideoDownloader<DownloadObject> {
    /**
     * Runs every database task of this class and is handed to each task the factory creates.
     */
    private DbTaskExecutor requestHandler;

    public QiyiVideoDownloader(Context context, DbTaskExecutor requestHandler) {
        // The task manager is seeded with CubeState.getStatus(); mContext is assigned only
        // afterwards, which works because the factory reads it when a task is created, not when
        // the factory is installed.
        super(new TaskManager<>(CubeState.getStatus()));
        this.mTaskManager.setTaskFactory(new QiyiDownloadTaskFactory());
        mDataSet = new DownloadDataSet<DownloadObject>() {
            @Override
            public String getId(DownloadObject item) {
                return item != null ? item.getId() : "";
            }
        };

        mContext = context;
        this.requestHandler = requestHandler;
    }

    @Override
    public void init() {
        //no-op
    }

    @Override
    protected boolean deleteLocalFile(final List<DownloadObject> objects, final DeleteCallback<DownloadObject> callback) {
        Logger2.log("QiyiVideoDownloader", "deleteLocalFile");
        //延迟1秒后再删除
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The creator is fetched inside run, so the one the service holds when the timer
                // fires is used, not the one present at the call.
                HCDNDownloaderCreator hcdnCreator = DownloadCenterService.getInstance(mContext).getHcdnCreator();
                List<DownloadObject> deletedObjects = DownloadHelper.deleteLocalFilesAndCubeAds(objects, hcdnCreator);
                if (callback != null) {
                    if (deletedObjects.size() > 0)
                        callback.onDeleteSuccess(deletedObjects);
                    else {
                        List<DownloadObject> failList = new ArrayList<>();
                        for (DownloadObject deleteObj : objects) {
                            File file = new File(deleteObj.downloadFileDir);
                            // Only objects whose download directory still exists are reported as
                            // failed; isDirectory already implies exists, and a plain file at that
                            // path is not counted.
                            if (file.isDirectory() && file.exists()) {
                                Logger2.logParts("QiyiVideoDownloader", "文件夹还存在，因此认定删除失败, dir:", deleteObj.downloadFileDir);
                                failList.add(deleteObj);
                            }
                        }
                        callback.onDeleteFailed(failList);
                    }
                }
            }
        };
        // True is returned immediately; the outcome reaches the callback later from the timer
        // thread.
        new Timer("deleteLocalFile").schedule(task, 1 * 1000);
        return true;
    }

    @Override
    protected boolean deleteLocalFileSync(List<DownloadObject> objects, DeleteCallback<DownloadObject> callback) {
        Logger2.log("QiyiVideoDownloader", "deleteLocalFileSync");
        HCDNDownloaderCreator hcdnCreator = DownloadCenterService.getInstance(mContext).getHcdnCreator();
        // Same steps as the delayed variant, run on the caller's thread.
        List<DownloadObject> deletedObjects = DownloadHelper.deleteLocalFilesAndCubeAds(objects, hcdnCreator);
        if (callback != null) {
            if (deletedObjects.size() > 0) {
                callback.onDeleteSuccess(deletedObjects);
                return true;
            } else {
                List<DownloadObject> failList = new ArrayList<>();
                for (DownloadObject deleteObj : objects) {
                    File file = new File(deleteObj.downloadFileDir);
                    if (file.isDirectory() && file.exists()) {
                        Logger2.logParts("QiyiVideoDownloader", "文件夹还存在，因此认定删除失败, dir:", deleteObj.downloadFileDir);
                        failList.add(deleteObj);
                    }
                }
                callback.onDeleteFailed(failList);
                return true;
            }
        }
        // Deletion still happens without a callback; only the return value shows that none was
        // given.
        return false;
    }

    @Override
    protected void loadFromPersistence(final LoadCallback<DownloadObject> callback) {
        DownloadInfoMonitor.logMessage("LoadFromPersistence start");
        // The load is asynchronous; statusCode is ignored and a null result is the only failure
        // signal.
        requestHandler.submit(new LoadAllRecordsTask(new DbTask.Callback2() {
            @Override
            public void onResult(int statusCode, Object result) {
                String logMsg;
                ArrayList<DownloadObject> dataList = (ArrayList<DownloadObject>) result;
                if (dataList != null) {
                    processLoadedObjects(dataList, callback);
                    logMsg = "LoadFromPersistence loadData size:" + dataList.size();
                } else {
                    // With no callback a null result is only logged.
                    if (callback != null) {
                        callback.onLoadFailed();
                        Logger2.log("QiyiVideoDownloader", "loadFromPersistence loadData is null");
                    }
                    logMsg = "LoadFromPersistence loadData is null";
                }
                DownloadInfoMonitor.logMessage(logMsg);
            }
        }));
    }

    private void processLoadedObjects(List<DownloadObject> objects, LoadCallback<DownloadObject> callback) {
        ArrayList<DownloadObject> delObjects = new ArrayList<DownloadObject>();
        for (DownloadObject object : objects) {
            // Mapping -1 to 0 makes the factory build an Mp4DownloadTask for such records instead
            // of returning null.
            if (object.downloadWay == -1)
                object.downloadWay = 0;//如果默认的存储状态为无，则置为CDN下载
            // Stale error codes are cleared on every load, and the status is resynced before
            // validity is checked.
            object.errorCode = "";
            DownloadUtils.syncObjectStatus(object);

            //清除库中需要删除的文件
            if (!DownloadUtils.isValidDownloadObject(object)) {
                delObjects.add(object);
            }
        }
        // removeAll is true only when something was removed, so the database delete runs only if
        // invalid records exist; e.g. 10 loaded with 2 invalid leaves 8 for the callback.
        if (objects.removeAll(delObjects)) {
            deleteFromPersistence(delObjects);

            Logger2.logInfoParts("QiyiVideoDownloader", "删除needDel字段为1的下载记录成功！删除记录个数:", delObjects.size());
        }

        // Logging and the QoS report also run only when a callback is present.
        if (callback != null) {
            callback.onLoadSuccess(objects);
            Logger2.logInfoParts("QiyiVideoDownloader", "loadFromPersistence 加载下载对象的个数:", objects.size());
            logLoadedData(objects); //打印加载的下载数据内容
            DownloadQosHelper.deliverDownloadVideoState(objects);
        }
    }

    /**
     * 打印加载的下载数据内容
     */
    private void logLoadedData(List<DownloadObject> objects) {
        if (Logger2.isDebug()) {
            for (DownloadObject obj : objects) {
                Logger2.logParts("QiyiVideoDownloader", "loadData:", obj, '\n');
            }
        }
    }

    @Override
    protected boolean updateDownloadObjects(List<DownloadObject> objects, int type, Object object) {
        // Each case walks a copy of the list, but the elements are the same instances, so changes
        // land on the caller's objects; known types return true and unknown ones false.
        switch (type) {
            case 40:
                Logger2.logInfo("QiyiVideoDownloader", "更新封面图专辑图");
                List<DownloadObject> mObjectsList = new ArrayList<>(objects);
                int newState = (Integer) object;
                for (DownloadObject downloadObject : mObjectsList) {
                    int oldState = downloadObject.imgUrlState;
                    // Image state merge: 0 takes 1 or 2 directly; holding one of 1 and 2 and
                    // receiving the other gives 3; anything else, such as 1 then 1 or an existing
                    // 3, is left unchanged.
                    if (oldState == 0 && (newState == 1 || newState == 2))
                        downloadObject.imgUrlState = newState;
                    else if ((oldState == 1 && newState == 2) || (oldState == 2 && newState == 1))
                        downloadObject.imgUrlState = 3;
                }
                return true;
            case 35:
                Logger2.logInfo("QiyiVideoDownloader", "更新文件大小");
                List<DownloadObject> mFilesizesObjects = new ArrayList<>(objects);
                // Sizes are matched by index, so the list must be at least as long as objects:
                // objects[i] receives fileSizes[i].
                List<Long> fileSizes = new ArrayList<>((ArrayList<Long>) object);
                for (int i = 0; i < mFilesizesObjects.size(); i++) {
                    DownloadObject downloadObject = mFilesizesObjects.get(i);
                    downloadObject.fileSize = fileSizes.get(i);
                }
                return true;
            case 36:
                Logger2.logInfo("QiyiVideoDownloader", "更新杜比开关");
                // A non-Boolean value changes nothing but still returns true.
                if (object instanceof Boolean) {
                    Boolean localBoolean = (Boolean) object;
                    List<DownloadObject> localDownloadObjectList = new ArrayList<>(objects);
                    for (DownloadObject downloadObject : localDownloadObjectList)
                        downloadObject.showDubi = localBoolean;
                }
                return true;
            case 34:
                Logger2.log("QiyiVideoDownloader", "更新离线播放记录");
                List<DownloadObject> copyOfObjects = new ArrayList<>(objects);
                Map<String/*albumId_tvId*/, Number/*playRc*/> playRcMap = new HashMap<>((Map<String, Number>) object);
                for (DownloadObject downloadObject : copyOfObjects) {
                    // Keyed by albumId_tvId; an object missing from the map is reset to 0.
                    Number playRc = playRcMap.get(downloadObject.albumId + "_" + downloadObject.tvId);
                    downloadObject.playRc = playRc == null ? 0 : playRc.intValue();
                }
                return true;
            case 32:
                Logger2.log("QiyiVideoDownloader", "小红点刷新");
                List<DownloadObject> copyObjectList = new ArrayList<>(objects);
                for (DownloadObject downloadObject : copyObjectList) {
                    // Only finished objects are touched; the value is the string in object
                    // converted by StringUtils2.toInt with 1 as its second argument.
                    if (downloadObject.status == DownloadStatus.FINISHED) {
                        downloadObject.clicked = StringUtils2.toInt((String) object, 1);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean mergeDownloadObjects(List<DownloadObject> oldObjects, List<DownloadObject> newObjects, int type) {
        switch (type) {
            // Only the path refresh reports whether anything changed; the copy cases return true
            // even when no ids matched.
            case 33: //路径刷新指令
                return refreshDownloadPaths(oldObjects);
            case 37: //复制完成时间
                copyCompleteTime(oldObjects, newObjects);
                return true;
            case 38: //复制播放信息
                copyDownloadPlay(oldObjects, newObjects);
                return true;
            case 39: //复制是否是vip视频的状态值
                copyVipVideo(oldObjects, newObjects);
                return true;
            case 41: //复制任务的开始时间
                updateStartTime(oldObjects, newObjects);
                return true;
            default:
                return false;
        }
    }

    private void updateStartTime(List<DownloadObject> oldObjects, List<DownloadObject> newObjects) {
        for (DownloadObject newObj : newObjects)
            for (DownloadObject obj : oldObjects) {
                // Old and new lists are matched by id in a nested loop; newObj contributes nothing
                // but its id here.
                if (obj.getId().equals(newObj.getId())) {
                    // startTimeMillis is stamped only while it holds the empty string and
                    // addTimeMillis is present, so it is set once; a missing startTimeMillis key
                    // gives null and is never filled.
                    if (obj.kvMap != null && obj.kvMap.containsKey("addTimeMillis") && "".equals(obj.kvMap.get("startTimeMillis")))//增加一个开始的时间，只有在第一次开始时才会被修改
                        obj.kvMap.put("startTimeMillis", String.valueOf(System.currentTimeMillis()));
                }
            }
    }

    private void copyDownloadPlay(List<DownloadObject> oldObjects, List<DownloadObject> newObjects) {
        for (DownloadObject newObj : newObjects)
            for (DownloadObject obj : oldObjects) {
                // Every old object with a matching id is updated, duplicates included; new objects
                // with no match are ignored.
                if (obj.getId().equals(newObj.getId())) {
                    obj.isDownloadPlay = newObj.isDownloadPlay;
                }
            }
    }

    private void copyCompleteTime(List<DownloadObject> oldObjects, List<DownloadObject> newObjects) {
        for (DownloadObject newObj : newObjects)
            for (DownloadObject obj : oldObjects) {
                if (obj.getId().equals(newObj.getId())) {
                    obj.dl_complete_time = newObj.dl_complete_time;
                }
            }
    }

    private boolean refreshDownloadPaths(List<DownloadObject> oldObjects) {
        List<DownloadObject> needDeleteCache = new ArrayList<>();
        boolean needPersistence = false;
        for (DownloadObject obj : oldObjects) {
            // Objects with status 2 keep their path and cache untouched.
            if (obj.getStatus() == 2)
                continue;

            if (obj.progress > 0) {
                //删除原来的缓存
                DownloadObject needDeleteWork = new DownloadObject(obj.albumId, obj.tvId, obj.vid);
                needDeleteWork.update(obj);
                needDeleteCache.add(needDeleteWork);
            }

            obj.downloadFileDir = DownloadExternalHelper.getVideoDownloadPath(obj.DOWNLOAD_KEY);
            Logger2.logParts("QiyiVideoDownloader", "更新下载路径,下载任务id:", obj.getId(), " 新路径:", obj.downloadFileDir);
            // Progress restarts with the new path: no completed bytes and not playable while
            // downloading.
            obj.setCompleteSize(0);
            obj.isDownloadPlay = false;
            needPersistence = true;
        }
        if (needDeleteCache.size() > 0) {
            Logger2.logInfoParts("QiyiVideoDownloader", "delete old cache:", needDeleteCache.size());
            // Goes through deleteFiles, so the old cache is removed about one second later with
            // its result ignored.
            deleteFiles(needDeleteCache);
        }

        // True whenever at least one object was moved, even if no cache needed deleting.
        return needPersistence;
    }

    private void copyVipVideo(List<DownloadObject> oldObjects, List<DownloadObject> newObjects) {
        for (DownloadObject newDownloadObject : newObjects)
            for (DownloadObject oldDownloadObject : oldObjects) {
                if (oldDownloadObject.getId().equals(newDownloadObject.getId())) {
                    oldDownloadObject.vipVideo = newDownloadObject.vipVideo;
                }
            }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean saveToPersistence(List<DownloadObject> objects, PersistenceType type, PersistenceCallback<DownloadObject> callback) {
        // Null or empty input is rejected before any task is built, and the callback is not
        // called.
        if (objects == null || objects.size() == 0)
            return false;
        switch (type) {
            case CREATE:
                requestHandler.submit(new UpdateOrAddRecordsTask(new DbTask.Callback2() {
                    @Override
                    public void onResult(int statusCode, Object result) {
                        // Success is signalled only when the status code is not -1; on failure the
                        // callback hears nothing.
                        if (statusCode != -1)
                            callback.addSuccess(objects);
                    }
                }, objects));
                return true;
            case DELETE:
                DbTask deleteRecordsTask = new DeleteRecordsTask(objects, null);
                //同步回调时在当前线程直接删除
                if (callback != null && callback instanceof SyncPersistenceCallback) {
                    deleteRecordsTask.runTask();
                    callback.addSuccess(objects);
                } else {
                    requestHandler.submit(deleteRecordsTask);
                }

                // Logged for each object right away, even while the delete is still queued.
                for (DownloadObject obj : objects)
                    DownloadHelper.logDeleteFromDb(obj);
                return true;
            case UPDATE:
                // Updates are queued without a callback, and the caller's callback is not used.
                UpdateRecordsTask updateTask = new UpdateRecordsTask(objects, null);
                requestHandler.submit(updateTask);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void pauseDownload() {
        // Listeners are told to clear before the base class pauses.
        for (DownloadTaskListener<DownloadObject> listener : mListeners) {
            listener.onClearAll();
        }
        super.pauseDownload();
    }

    @Override
    protected void resumeDownload() {
        // Listeners refresh before the base class resumes.
        for (DownloadTaskListener<DownloadObject> listener : mListeners) {
            listener.onRefresh();
        }
        super.resumeDownload();
    }

    @Override
    protected void markNeedDelete(List<DownloadObject> objects) {
        for (DownloadObject object : objects)
            object.mNeedDel = 1;

        // Besides setting the flag, the objects are passed on to BackgroundExecutor.updateTasks.
        BackgroundExecutor.getInstance().updateTasks(objects);
    }

    /**
     * Returns immediately; the files go about one second later and both outcomes are ignored.
     */
    public void deleteFiles(final List<DownloadObject> objects) {
        deleteLocalFile(objects, new DeleteCallback<DownloadObject>() {

            @Override
            public void onDeleteSuccess(List<DownloadObject> deleteSuccessList) {
            }

            @Override
            public void onDeleteFailed(List<DownloadObject> object) {

            }
        });
    }

    public class QiyiDownloadTaskFactory implements DownloadTaskFactory<DownloadObject> {

        @Override
        public BaseTaskExecutor createDownloadTask(String taskId) {
            Logger2.logParts("QiyiVideoDownloader", "createDownloadTask taskId:", taskId);
            // Only objects already in mDataSet can become tasks; an unknown id gives null.
            DownloadObject mBean = mDataSet.findById(taskId);
            if (mBean == null) {
                Logger2.log("QiyiVideoDownloader", "createDownloadTask mBean is null");
                return null;
            }
            Logger2.logInfoParts("QiyiVideoDownloader", "createDownloadTask downloadWay:", mBean.downloadWay);
            // 0, 3 and 8 select Mp4, Mix and Hcdn tasks; any other value yields null, so no task
            // is built for that object.
            switch (mBean.downloadWay) {
                case 0:
                    Logger2.log("QiyiVideoDownloader", "创建下载任务>>>DOWNLOAD_WAY_CDN");
                    return new Mp4DownloadTask(mContext, mBean, requestHandler);
                case 3:
                    Logger2.log("QiyiVideoDownloader", "创建下载任务>>>DOWNLOAD_WAY_MIX");
                    return new MixDownloadTask(mContext, mBean, requestHandler);
                case 8:
                    Logger2.log("QiyiVideoDownloader", "创建下载任务>>>DOWNLOAD_WAY_HCDN_DOWNLOADER");
                    return new HcdnDownloadTask(mContext, mBean, requestHandler);
                default:
                    Logger2.log("QiyiVideoDownloader", "没有匹配上downlowadWay");
                    return null;
            }
        }
    }

    @Override
    public void start() {
        // Starting only calls restoreTasks; init does nothing beforehand.
        restoreTasks();
    }

    @Override
    public boolean isAutoRunning() {
        return mTaskManager.isAutoRunning();
    }

    @Override
    public void setMaxParalleNum(int num) {
        mTaskManager.setParallelNum(num);
    }
}

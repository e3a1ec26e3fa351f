/*
 * Adapts the shared BaseVideoDownloader machinery to DownloadFileObjForCube items that are never
 * persisted: load, update and merge do nothing, and saves only report success. An inner factory
 * builds each task on demand by looking its id up in mDataSet and always wraps the item in an
 * HcdnFileDownloadTask, with tasks run on a DownloadThreadPool. Deletion removes each item's
 * download path plus its .ctp and .pmv siblings, either at once or after a one-second timer, and
 * reports the outcome through a DeleteCallback.
 */
package com.iqiyi.video.download.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.monitor.DownloadStatusMonitor;
import com.iqiyi.video.download.utils.DownloadHelper;

import db.task.DbTaskExecutor;

import app.logging.Logger2;

import downloaddata.DownloadDataSet;

import download.HcdnFileDownloadTask;

import task.executor.BaseTaskExecutor;

import taskfactory.DownloadTaskFactory;

import app.download8.DownloadThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.video.module.download.exbean.DownloadFileObjForCube;

/**
 * 处理cube
 */
public class CubeVideoDownloader extends BaseVideoDownloader<DownloadFileObjForCube> {
    /**
     * Database executor handed to every HcdnFileDownloadTask the factory creates; this class
     * submits nothing to it itself.
     */
    private DbTaskExecutor requestHandler;

    public CubeVideoDownloader(Context context, DbTaskExecutor requestHandler) {
        super(new DownloadThreadPool(context));
        mContext = context;
        this.requestHandler = requestHandler;
        // The factory reads mDataSet and mContext only when a task is created, so it can be
        // installed before mDataSet is assigned on the next line.
        this.mTaskManager.setTaskFactory(new TelleToTaskFactory());
        mDataSet = new DownloadDataSet<DownloadFileObjForCube>() {
            @Override
            public String getId(DownloadFileObjForCube item) {
                // Items are keyed by their own id; a null item maps to the empty string rather
                // than throwing.
                return item != null ? item.getId() : "";
            }
        };
    }

    @Override
    public void init() {
        //no-op
    }

    @Override
    protected boolean deleteLocalFile(final List<DownloadFileObjForCube> objects, final DeleteCallback<DownloadFileObjForCube> callback) {
        Logger2.log("FileDownloader-Cube", "deleteLocalFile");
        //延迟1秒后再删除
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                //删除本地文件
                deleteLocalFileSync(objects, callback);
            }
        };
        // A fresh Timer thread runs the deletion after 1000 ms; true is returned at once, so the
        // real result only arrives through the callback.
        new Timer("deleteLocalFile").schedule(task, 1 * 1000);
        return true;
    }

    @Override
    protected boolean deleteLocalFileSync(List<DownloadFileObjForCube> objects, DeleteCallback<DownloadFileObjForCube> callback) {
        Logger2.log("FileDownloader-Cube", "deleteLocalFileSync");
        // Objects lacking a save dir or file name are skipped here, yet they still take part in
        // the failure check below.
        List<DownloadFileObjForCube> deleteList = deleteLocalVideoFiles(objects);
        if (callback != null) {
            // If even one object was removed, only the successes are reported; the objects that
            // failed are not passed to onDeleteFailed in that case.
            if (deleteList.size() > 0) {
                callback.onDeleteSuccess(deleteList);
                return true;
            } else {
                // Nothing was deleted: only objects whose download path still exists count as
                // failed, so items whose files were already gone drop out and the list handed over
                // may be empty.
                List<DownloadFileObjForCube> failList = new ArrayList<>();
                for (DownloadFileObjForCube deleteForCubeObj : objects) {
                    String dir = deleteForCubeObj.getDownloadPath();
                    File file = new File(dir);
                    if (file.exists()) {
                        Logger2.logParts("FileDownloader-Cube", "文件还存在，因此认定删除失败, dir:", deleteForCubeObj.getDownloadPath());
                        failList.add(deleteForCubeObj);
                    }
                }
                callback.onDeleteFailed(failList);
                return true;
            }
        }

        // Without a callback the files are still deleted, but false is returned.
        return false;
    }

    @Override
    protected void loadFromPersistence(LoadCallback<DownloadFileObjForCube> callback) {
        //no-op
    }

    @Override
    protected boolean updateDownloadObjects(List<DownloadFileObjForCube> objects, int type, Object object) {
        return false;
    }

    @Override
    protected boolean mergeDownloadObjects(List<DownloadFileObjForCube> oldObjs, List<DownloadFileObjForCube> newObjects, int type) {
        return false;
    }

    @Override
    protected boolean saveToPersistence(List<DownloadFileObjForCube> objects, PersistenceType type, PersistenceCallback<DownloadFileObjForCube> callback) {
        // Nothing is stored; the objects are reported as added straight away, and true is returned
        // even with no callback.
        if (callback != null)
            callback.addSuccess(objects);
        return true;
    }

    @Override
    protected void markNeedDelete(List<DownloadFileObjForCube> objects) {
        for (DownloadFileObjForCube object : objects) {
            object.setNeedDel(1);
        }
    }

    @Override
    protected void onNetworkToWifi() {
        Logger2.logInfo("FileDownloader-Cube", "netWorkToWifi");
        //wifi环境，如果网络状态已从流量模式切换到其他模式，则恢复下载
        mTaskManager.setAutoRunning(true);
        mTaskManager.startAllTasks();
        mHandler.obtainMessage(32).sendToTarget();
        DownloadStatusMonitor.getInstance().connectToWifi2();
        notifyNetworkChange(1);
    }

    /**
     * 删除本地视频及其本地缓存文件（.ctp文件和.pmv文件）
     */
    private static List<DownloadFileObjForCube> deleteLocalVideoFiles(List<DownloadFileObjForCube> objects) {
        Logger2.logInfo("FileDownloader-Cube", "DownloadUtil->开始删除本地视频文件...");
        ArrayList<DownloadFileObjForCube> deleteSuccessList = new ArrayList<DownloadFileObjForCube>();
        ArrayList<DownloadFileObjForCube> deleteFailedList = new ArrayList<DownloadFileObjForCube>();
        ArrayList<DownloadFileObjForCube> needList = new ArrayList<DownloadFileObjForCube>();
        for (DownloadFileObjForCube deleteForCubeObj : objects) {
            // Both fields must be non-empty to qualify, though deletion uses getDownloadPath; the
            // logged total counts skipped objects too, e.g. three objects with one empty file name
            // log 3 needed while success plus failure add up to 2.
            if (!TextUtils.isEmpty(deleteForCubeObj.getSaveDir()) && !TextUtils.isEmpty(deleteForCubeObj.getFileName())) {
                needList.add(deleteForCubeObj);
            } else {
                Logger2.logInfo("FileDownloader-Cube", "downloadFile Dir is null or fileName is null!");
            }
        }
        classifyDeletedFiles(needList, deleteSuccessList, deleteFailedList);
        Logger2.logInfoParts("FileDownloader-Cube", "需要删除文件个数：", objects.size(), ", 成功删除的个数：", deleteSuccessList.size(), ", 删除失败的个数：", deleteFailedList.size());
        return deleteSuccessList;
    }

    private static void classifyDeletedFiles(ArrayList<DownloadFileObjForCube> deleteForCubeList, ArrayList<DownloadFileObjForCube> deleteSuccessList, ArrayList<DownloadFileObjForCube> deleteFailedList) {
        for (DownloadFileObjForCube deleteForCubeObj : deleteForCubeList) {
            // An object counts as deleted if any one of its three files was removed: main file
            // missing but .ctp removed gives true; if none of the three exist it lands in the
            // failed list.
            boolean deleteResult = false;
            String dir = deleteForCubeObj.getDownloadPath();
            File file1 = new File(dir);
            File file2 = new File(dir + ".ctp");
            File file3 = new File(dir + ".pmv");
            if (file1.exists())
                deleteResult |= DownloadHelper.deleteFileOrDirectory(file1);
            if (file2.exists())
                deleteResult |= DownloadHelper.deleteFileOrDirectory(file2);
            if (file3.exists())
                deleteResult |= DownloadHelper.deleteFileOrDirectory(file3);
            if (deleteResult)
                deleteSuccessList.add(deleteForCubeObj);
            else
                deleteFailedList.add(deleteForCubeObj);
        }
    }

    private class TelleToTaskFactory implements DownloadTaskFactory<DownloadFileObjForCube> {

        @Override
        public BaseTaskExecutor<DownloadFileObjForCube> createDownloadTask(String taskId) {
            Logger2.logParts("FileDownloader-Cube", "createDownloadTask taskId:", taskId);
            // Only items already held in mDataSet can become tasks; an unknown id yields null.
            DownloadFileObjForCube mBean = mDataSet.findById(taskId);
            if (mBean == null) {
                Logger2.log("FileDownloader-Cube", "createDownloadTask mBean is null");
                return null;
            }
            Logger2.logInfoParts("FileDownloader-Cube", "createDownloadTask downloadWay:", mBean.getDownWay());
            // downWay is only logged: every item gets the same task type.
            return new HcdnFileDownloadTask(mContext, mBean, requestHandler);
        }
    }

    @Override
    public void start() {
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

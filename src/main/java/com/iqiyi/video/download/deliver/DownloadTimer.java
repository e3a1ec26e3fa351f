/*
 * Measures how long a download task runs between start and stopAndReport, and adds spans longer
 * than one second to the task's stored download time. For DownloadObject tasks it also queues a
 * database update. Both methods synchronize on the timer, so a start and a stop from different
 * threads see one startTime.
 */
package com.iqiyi.video.download.deliver;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

import db.task.DbTaskExecutor;
import downloaddb.UpdateRecordsTask;
import app.logging.Logger2;

public class DownloadTimer<T extends XTaskBean> {
    public long startTime;

    public synchronized void stopAndReport(T task, DbTaskExecutor taskExecutor) {
        // A startTime of 0 means not running, so a second stop, or a stop without a start, does
        // nothing.
        if (startTime <= 0) {
            return;
        }

        long costMills = System.currentTimeMillis() - startTime;
        DownloadObject dbObject = null;
        // Spans of 1000 ms or less are not added, yet startTime is still reset below.
        if (costMills > 1000) {
            task.setDownloadTime(task.getDownloadTime() + costMills);

            String taskPath;
            if (task instanceof  DownloadObject) {
                DownloadObject downloadObject = (DownloadObject)task;
                taskPath = downloadObject.getName();
                dbObject = downloadObject;
            } else {
                taskPath = task.getDownloadPath();
            }
            Logger2.debug("DownloadTimer", taskPath, " cost time:", task.getDownloadTime());

            // Only DownloadObject tasks are written to the database, as a one-item list.
            if (null != taskExecutor && null != dbObject) {
                List<DownloadObject> recoderList = new ArrayList<>();
                recoderList.add(dbObject);
                taskExecutor.submit(new UpdateRecordsTask(recoderList, null));
            }
        }

        startTime = 0;
    }

    public synchronized void start() {
        startTime = System.currentTimeMillis();
    }
}

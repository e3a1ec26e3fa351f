/*
 * Tracks one download task at a time and appends one line per monitored segment to monitor.log in
 * that task's save dir. startMonitor2 records the task, its completed size, the start time and the
 * network type, then sets the MONITOR_START bit. endMonitor2 clears that bit and computes the
 * bytes downloaded since the start. Except on ABORT, it writes the record through saveRecord.
 * connectToWifi2 closes the current segment and opens a new one for the same task when the network
 * type recorded at start is non-empty and not "1". The public state-changing methods are
 * synchronized on the shared instance, so they do not interleave.
 */
package com.iqiyi.video.download.monitor;

import android.text.TextUtils;

import com.iqiyi.video.download.utils.DateFormatUtils;
import com.iqiyi.video.download.utils.DownloadUtils;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.velreren.baselib.net.NetWorkTypeUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.XTaskBean;

import app.logging.Logger2;

public class DownloadStatusMonitor {
    //monitor状态位
    private static final int MONITOR_IDLE = 0; //闲置状态,没有XTaskBean
    /**
     * Only this bit of monitorState is tested, set or cleared; idle is 0, with the bit off.
     */
    private static final int MONITOR_START = 1 << 30; //监听中

    private static final String TAG = "DownloadMonitor";
    private static final String LOG_FILE_NAME = "monitor.log";

    private static DownloadStatusMonitor instance = null;

    private int monitorState = MONITOR_IDLE;

    private String startTime;
    private String endTime;
    private long downloadedSize;
    private String netStatus;
    private XTaskBean task;
    /**
     * Completed size when monitoring started; endMonitor2 subtracts it from the size at the end.
     */
    private long initialSize = 0;

    public enum EndMonitorType {
        PAUSE,
        SUCCESS,
        TOWIFI,
        ABORT,
        ERROR
    }

    /**
     * ABORT maps to "", but endMonitor2 never passes ABORT to saveRecord.
     */
    private String typeToString(EndMonitorType type) {
        if (type == EndMonitorType.PAUSE) {
            return "pause";
        } else if (type == EndMonitorType.SUCCESS) {
            return "success";
        } else if (type == EndMonitorType.TOWIFI) {
            return "towifi";
        } else if (type == EndMonitorType.ERROR) {
            return "error";
        } else {
            return "";
        }
    }

    /**
     * Returns null when no task is set or when directory access throws SecurityException.
     * Otherwise it creates the save dir if it is absent.
     */
    private File getLogFile() {
        if (task == null) {
            Logger2.log(TAG, "getFile bean is null!");
            return null;
        }
        String saveDir = task.getSaveDir();
        File dir;
        try {
            dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return new File(dir, LOG_FILE_NAME);
        } catch(SecurityException e) {
            ErrorReporter.logException(e);
            return null;
        }
    }

    /**
     * 获取单例
     */
    public synchronized static DownloadStatusMonitor getInstance() {
        if (instance == null) {
            instance = new DownloadStatusMonitor();
        }
        return instance;
    }

    /**
     * 记录格式: startTime@endTime@downloadedSize b@netStatus
     */
    @Override
    public String toString() {
        StringBuilder build = new StringBuilder();
        return build.append(startTime)
                .append("@")
                .append(endTime)
                .append("@")
                .append(downloadedSize)
                .append("b")
                .append("@")
                .append(netStatus)
                .toString();
    }

    /**
     * 重置监听状态
     */
    private void reset() {
        task = null;
        monitorState = MONITOR_IDLE;
        startTime = "";
        endTime = "";
        downloadedSize = 0;
        netStatus = "";
        initialSize = 0;
    }

    /**
     * Writes "type@" plus toString as one line. After a successful append the task and values stay
     * set, with the start bit already cleared. Only a failed append resets them; the earlier early
     * returns leave them as they are.
     */
    private boolean saveRecord(EndMonitorType type) {
        File file = getLogFile();
        if (file == null) {
            Logger2.log(TAG, "saveRecord file is null!!");
            return false;
        }
        if (!file.exists()) {
            try {
                boolean res = file.createNewFile();
                Logger2.logParts(TAG, file.getAbsolutePath(), " create file:", res);
            } catch (IOException e) {
                ErrorReporter.logException(e);
                return false;
            }
        }
        StringBuilder build = new StringBuilder(typeToString(type));
        build.append("@").append(this.toString());
        if (DownloadUtils.appendLineToFile(build.toString(), file)) {
            Logger2.logParts(TAG, "save File success:", build.toString());
            return true;
        }
        Logger2.log(TAG, "save File fail!!");
        reset();
        return false;
    }

    public synchronized boolean connectToWifi2() {
        Logger2.log(TAG, "connectToWifi().... ");
        // Returns false when not monitoring or when no task is set.
        if ((monitorState & MONITOR_START) != MONITOR_START) {
            Logger2.log(TAG, "Monitor not in Monitoring status,return direct!");
            return false;
        }

        if (task == null) {
            Logger2.log(TAG, "connectToWifi bean NUll PointerException!");
            return false;
        }

        // When the start network is empty or "1", nothing changes and false is returned.
        if (!TextUtils.isEmpty(netStatus) && !netStatus.equals("1")) {

            // Captured before ending, so the new segment starts on the same task.
            XTaskBean bean = this.task;
            Logger2.log(TAG, "connectToWifi network from not wifi to wifi!!");
            //结束监听
            if (endMonitor2(EndMonitorType.TOWIFI)) {
                Logger2.log(TAG, "connectToWifi: endMonitor success!");
                // The new segment takes the current completed size as initialSize and reads the
                // network again, so bytes are not counted twice.
                return startMonitor2(bean);
            } else {
                Logger2.log(TAG, "connectToWifi: endMonitor fail!");
                return false;
            }
        } else {
            Logger2.logParts(TAG, "connectToWifi:netStatus->", netStatus);
        }
        return false;
    }

    /**
     * true 代表是划分出去一段数据，false 证明monitor处于非工作状态，或保存失败
     */
    public synchronized boolean endMonitor2(EndMonitorType type) {
        Logger2.log(TAG, "endMonitor().... ");
        if (task == null) {
            Logger2.log(TAG, "end Monitor NullPointException!");
            return false;
        }

        Logger2.logParts(TAG, "endMonitor and bean id:", task.getId());
        if ((monitorState & MONITOR_START) != MONITOR_START) {
            Logger2.log(TAG, "endMonitor->this DownloadMonitor is not start monitoring,you need start first!");
            return false;
        }
        // For example, 1000 bytes completed at start and 5000 now gives 4000.
        this.downloadedSize = task.getCompleteSize() - initialSize;
        this.endTime = DateFormatUtils.formatDateTime(new Date());
        // The bit is cleared before saving, so a repeated call returns false even if the save
        // failed.
        monitorState &= ~MONITOR_START;
        // ABORT discards the segment: no record is written, every field is reset, and the call
        // returns true.
        if (type == EndMonitorType.ABORT) {
            Logger2.log(TAG, "endMonitor because of abort!!");
            reset();//reset中已经更新了monitorState的状态
            return true;
        } else {
            return saveRecord(type);
        }
    }

    /**
     * 开始monitor
     */
    public synchronized boolean startMonitor2(XTaskBean task) {
        Logger2.log(TAG, "startMonitor()...");
        if (task == null) {
            Logger2.log(TAG, "startMonitor NullPointException!!!");
            return false;
        }
        Logger2.logParts(TAG, "startMonitor bean id:", task.getId());
        // Starting the same task again is refused. A different id ends the running segment as
        // PAUSE, writing its record, before the switch.
        if ((monitorState & MONITOR_START) == MONITOR_START) {
            if (this.task.getId().equals(task.getId())) {
                Logger2.log(TAG, "this DownloadMonitor is monitoring status! can't start again!");
                return false;
            } else {
                //需要结束上一次的监听
                Logger2.log(TAG, "DownloadMonitor start a new monitor so need end lastMonitor!!");
                endMonitor2(EndMonitorType.PAUSE);
            }

        }
        // Replaces the previous task whether or not the earlier PAUSE record was saved.
        this.task = task;
        initialSize = task.getCompleteSize();
        startTime = DateFormatUtils.formatDateTime(new Date());
        netStatus = NetWorkTypeUtils.getNetWorkType(QyContext.getAppContext());
        monitorState |= MONITOR_START;
        return true;
    }


}

/*
 * Drives a single download by URL through the native HCDN library. onStart2 makes sure a save
 * directory is set, creates the native task and applies network parameters. It then submits a
 * FileDownloadWorker to a thread pool. The worker's isReady sets task parameters and starts the
 * native download, while isDone reads sizes and speed into the shared DownloadFileObjForCube and
 * ends the parent with success or an error code. onPause2 and onAbort cancel the worker and its
 * future, and the worker's completion hooks report through DownloadTimer and destroy the native
 * task. Native error text is kept in a static field shared by all instances and used when an error
 * log is written.
 */
package download;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.DownloadCenterService;
import com.iqiyi.video.download.deliver.DownloadTimer;
import com.iqiyi.video.download.utils.DispatchParamUtils;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.DownloadThreadPools;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.iqiyi.video.download.utils.FileHelper;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Future;

import db.task.DbTaskExecutor;
import zalmelio.ZalmeLioHelper;
import task.executor.SynchronizedTaskExecutor;
import app.logging.Logger2;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import app.task2.UntimedPollingTask;
import app.download3.DownloadSettingsImpl;
import app.state3.CubeState;
import app.storage3.CubeManager;
import app.storage3.DownloadExternalHelper;

/**
 * A non-null worker marks a running download; onStart2 will not start a second one while it is
 * set.
 */
public class HcdnFileDownloadTask extends SynchronizedTaskExecutor<DownloadFileObjForCube> {

    public DbTaskExecutor callback;
    public volatile Future future;
    public volatile FileDownloadWorker worker;
    /**
     * Created fresh on each onStart2 and handed to the worker, which later stops and destroys it.
     */
    public volatile HCDNDownloaderTask downloaderTask;

    private String taskId;
    /**
     * Set from the creator's cube_errorinfo in onComplete and read by recordErrorLog, guarded by
     * synchronized static accessors.
     */
    private static volatile String lastErrorInfo;
    private Context context;

    public HcdnFileDownloadTask(Context context, DownloadFileObjForCube obj, int status, DbTaskExecutor taskStateCallback) {
        super(obj, status);
        this.context = context;
        this.callback = taskStateCallback;
        this.taskId = obj.getId();
    }

    public HcdnFileDownloadTask(Context context, DownloadFileObjForCube obj, DbTaskExecutor taskStateCallback) {
        this(context, obj, obj.getStatus(), taskStateCallback);
    }

    /**
     * Fills in a missing save directory before the task is created; an empty result is stored as
     * is.
     */
    private void ensureSaveDir() {
        if (TextUtils.isEmpty(getTask().getSaveDir())) {
            Logger2.log("HCDNFileDownloadTask", "file dir is empty, retry to get download path again");
            String savePath = DownloadExternalHelper.getVideoDownloadPath("files");
            getTask().setSaveDir(savePath);
            if (!TextUtils.isEmpty(savePath)) {
                Logger2.logParts("HCDNFileDownloadTask", "get second downloadFileDir success = ", savePath);
            }
        }
    }

    /**
     * Returns null when there is no creator or CreateTaskByUrl fails. It also writes a default
     * save directory and a file name into downloadFileObj when they are empty. The file size is
     * passed as a decimal string, and qypid is the id, an underscore and the platform code, so id
     * 42 gives "42_" followed by that code.
     */
    protected static HCDNDownloaderTask createTask(Context context, DownloadFileObjForCube downloadFileObj) {
        HCDNDownloaderTask task = null;
        HCDNDownloaderCreator creator = DownloadCenterService.getInstance(context).getHcdnCreator();
        if (creator != null) {
            if (TextUtils.isEmpty(downloadFileObj.getSaveDir())) {
                downloadFileObj.setSaveDir(DownloadExternalHelper.getVideoDownloadPath("files"));
            }
            String url = downloadFileObj.getDownloadUrl();
            String fid = downloadFileObj.getId();
            if (TextUtils.isEmpty(downloadFileObj.getFileName())) {
                String fileName = fileNameFromUrl(url);
                // 文件名为空时，使用id作为文件名
                fileName = (TextUtils.isEmpty(fileName) ? fid : fileName);
                downloadFileObj.setFileName(fileName);
            }
            File fileSaveObj = new File(downloadFileObj.getSaveDir(), downloadFileObj.getFileName());
            String filePath = fileSaveObj.getAbsolutePath();
            String userUuid = DownloadHelper.getQiyiIdOrDefault(context);
            String qypid = fid + "_" + PlatformUtil.getPlatformCode(QyContext.getAppContext());
            Logger2.log("HCDNFileDownloadTask", "创建非QSV离线任务");
            Logger2.e("HCDNFileDownloadTask", "\nurl = ", url, "\nfid = ", fid,
                    "\nfilePath = ", filePath, "\nuserUuid = ", userUuid, "\nqypid = ", qypid);

            task = creator.CreateTaskByUrl(url, String.valueOf(downloadFileObj.getFileSize()), filePath, userUuid, qypid, fid);

            if (task == null) {
                Logger2.log("HCDNFileDownloadTask", "task为空！！");
            } else {
                HashMap<String, String> kvMap = downloadFileObj.getKvMapForCube();
                // Each extra key/value pair from the object is forwarded unchanged to the native
                // task; a null map adds nothing.
                if (kvMap != null) {
                    for (String key : kvMap.keySet()) {
                        task.setParam(key, kvMap.get(key));
                    }
                }
                Logger2.logParts("HCDNFileDownloadTask", "taskid= ", task.jtaskptr, "\nhashcode =", task.hashCode());
            }
        } else {
            Logger2.log("HCDNFileDownloadTask", "创建时传入的HCDNDownloaderCreator为null");
        }
        return task;
    }

    public static synchronized String getLastErrorInfo() {
        return lastErrorInfo;
    }

    private static String fileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String fileName = "";
        int index = url.lastIndexOf('/');
        int len = url.length();
        if (index > 0 && index != (len - 1)) {
            fileName = url.substring(index + 1);
        }
        return fileName;
    }

    /**
     * Runs later on the job queue. Only error code "8004" writes anything. When the shared error
     * text equals "HCDN&Curl Error", CubeState is also marked pending. The appended line has the
     * form time-id=8004>>info, and an empty string is appended when no error text is stored.
     */
    private void recordErrorLog(final String errorCode) {
        Runnable recordErrorInfo = new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.log("HCDNFileDownloadTask", "只记录cube错误信息");
                    String logPath = DownloadHelper.getLogDir(context) + "cubeError.txt";
                    StringBuilder info = new StringBuilder();
                    String timeString = new SimpleDateFormat("yyyyMMdd-hhmmss").format(new Date());
                    if ("8004".equals(errorCode)) {
                        if (!TextUtils.isEmpty(getLastErrorInfo()) && getLastErrorInfo().equals("HCDN&Curl Error")) {
                            CubeState.setPending(true);
                        }
                        if (!TextUtils.isEmpty(getLastErrorInfo())) {
                            info.append(timeString + "-" + getTask().getId() +
                                    "=" + errorCode + ">>" + getLastErrorInfo() + "\n");
                            Logger2.logParts("HCDNFileDownloadTask", "cube error info = ", info.toString());

                        }
                        FileHelper.appendRecord(logPath, info.toString());
                    }
                } catch (SecurityException e) {
                    ErrorReporter.logException(e);
                }
            }
        };
        JobManagerUtils.postRunnable(recordErrorInfo, "RecordErrorLog");
    }

    public static synchronized void setLastErrorInfo(String lastErrorInfo) {
        HcdnFileDownloadTask.lastErrorInfo = lastErrorInfo;
    }

    /**
     * netType 1 clears the CDN dispatch parameter and sets tf-status to "-1". netType 2 clears
     * wifi_name, wraps the direct-traffic parameters and uses the helper's tf-status, or "-1" when
     * that is empty. Any other value only logs. tf-status is set on CubeManager even when
     * downloaderTask is null.
     */
    public void applyNetworkParams(int netType) {
        String tfStatusStr = "-1";
        switch (netType) {
            case 1: // wifi
                if (downloaderTask != null) {
                    downloaderTask.setParam("cdn_param", DispatchParamUtils.wrapDispatchParam(""));
                }
                CubeManager.getInstance().setCubeParam("tf-status", tfStatusStr);
                break;
            case 2: // mobile network
                if (downloaderTask != null) {
                    downloaderTask.setParam("wifi_name", "");
                }
                String wrappedParam = ZalmeLioHelper.getDirectParams2();
                if (downloaderTask != null) {
                    downloaderTask.setParam("cdn_param", DispatchParamUtils.wrapDispatchParam(wrappedParam));
                }
                String tfStatus = ZalmeLioHelper.getTfStatus2();
                if (TextUtils.isEmpty(tfStatus)) {
                    Logger2.warn("HCDNFileDownloadTask", "DownloadTrafficHelperInDownloader.getTfStatus is empty");
                } else {
                    tfStatusStr = tfStatus;
                }
                CubeManager.getInstance().setCubeParam("tf-status", tfStatusStr);
                break;
        }
        Logger2.logParts("HCDNFileDownloadTask", "setNetModel>>net_type = ", netType, "; tf-status:", tfStatusStr);
    }

    @Override
    protected boolean onAbort() {
        Logger2.logParts("HCDNFileDownloadTask", taskId, " -- onAbort>>");
        if (worker == null) {
            return false;
        }
        worker.cancelTask();
        worker = null;
        if (future != null) {
            future.cancel(true);
            future = null;
        }

        return true;
    }

    @Override
    protected boolean onEndError(String error, boolean autoRetry) {
        Logger2.logParts("HCDNFileDownloadTask", taskId, " -- onEndError>>");
        getTask().setErrorCode(error);
        recordErrorLog(error);
        worker = null;
        return true;
    }

    @Override
    protected boolean onEndSuccess() {
        Logger2.logParts("HCDNFileDownloadTask", taskId, " -- onEndSuccess>>");
        worker = null;
        return true;
    }

    @Override
    protected boolean onPause2() {
        Logger2.logParts("HCDNFileDownloadTask", taskId, " -- onPause>>");
        if (worker == null) {
            Logger2.log("HCDNFileDownloadTask", "onPause >>> mRunnable =null ");
            return false;
        }
        try {
            worker.cancel();
            worker = null;
            if (future != null) {
                future.cancel(true);
                future = null;
            }
            return true;
        } catch (SecurityException e) {
            ErrorReporter.logException(e);
            return true;
        }
    }

    @Override
    protected boolean onStart2() {
        Logger2.logParts("HCDNFileDownloadTask", taskId, " -- onStart>>HCDN version = ", CubeState.getMessage());
        ensureSaveDir();
        if (worker != null) {
            return false;
        }

        downloaderTask = null;
        downloaderTask = createTask(context, getTask());
        NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(context);
        if (networkStatus == NetworkStatus.WIFI) {
            this.applyNetworkParams(1);
        } else if (networkStatus != NetworkStatus.OFF) {
            this.applyNetworkParams(2);  //default to use flow
        }
        worker = new FileDownloadWorker(context, this, callback);
        worker.bindTask(downloaderTask);
        future = DownloadThreadPools.pool.submit(worker);
        return true;
    }

    /**
     * The per-download polling body. isReady starts the native task, isDone reads progress at the
     * fixed computeDelay interval, and the completion hooks report the outcome and release the
     * native task. It shares the parent's task object through createItem.
     */
    protected static class FileDownloadWorker extends UntimedPollingTask<DownloadFileObjForCube> implements IHCDNDownloaderTaskCallBack {
        private SynchronizedTaskExecutor<DownloadFileObjForCube> parent;
        private DbTaskExecutor callback;

        private DownloadTimer<DownloadFileObjForCube> resultDeliverer;

        /**
         * Set by updateProgress once the file exists and is fully counted; read by isDone.
         */
        private volatile boolean completed;
        private volatile boolean failed;
        private File saveFile;

        private Context context;

        private String errorCode;
        /**
         * Assigned through bindTask and cleared by releaseTask.
         */
        private HCDNDownloaderTask downloaderTask;

        private String taskId;

        public FileDownloadWorker(Context context, HcdnFileDownloadTask parent, DbTaskExecutor callback) {
            this.context = context;
            this.parent = parent;
            this.callback = callback;
            this.resultDeliverer = new DownloadTimer<>();
            // The path is fixed at construction from the current save dir and file name, and
            // updateProgress checks its existence.
            this.saveFile = new File(createItem().getSaveDir(), createItem().getFileName());
            this.completed = false;
            this.failed = false;
            this.taskId = parent.taskId;
        }

        /**
         * Stops the native task, destroys it through the creator when one exists, then nulls the
         * field so repeated calls do nothing.
         */
        private void releaseTask() {
            if (downloaderTask != null) {
                downloaderTask.stop(0);
                HCDNDownloaderCreator creator = DownloadCenterService.getInstance(context).getHcdnCreator();
                if (creator != null) {
                    creator.DestroryTask(downloaderTask);
                }
                downloaderTask = null;
            }
        }

        private void setAcpParam() {
            if (downloaderTask != null) {
                Logger2.logParts("HCDNFileDownloadTask", "qiyiCom:", CubeState.isCached());
                if (CubeState.isCached()) {
                    // acp is "1" when CubeState.isCached() is true and "0" otherwise.
                    downloaderTask.setParam("acp", "1");
                } else {
                    downloaderTask.setParam("acp", "0");
                }
            }
        }

        private void setBusinessSide() {
            if (downloaderTask != null) {
                Logger2.logParts("HCDNFileDownloadTask", "SetParam: bussiness_side:  ", this.createItem().getBiz());
                downloaderTask.setParam("bussiness_side", this.createItem().getBiz());
            }
        }

        private void setDirectTraffic() {
            // direct_traffic is only set on a mobile network and only when the helper returns
            // non-empty parameters.
            if (downloaderTask != null && NetWorkTypeUtils.isMobileNetwork(context)) { //wifi时不再进行参数 的处理，处理方式与cube无关。
                String directParams = ZalmeLioHelper.getDirectParams2();
                if (!TextUtils.isEmpty(directParams)) {
                    Logger2.logParts("HCDNFileDownloadTask", "SetParam: direct_traffic: ", directParams);
                    downloaderTask.setParam("direct_traffic", directParams);
                }
            }
        }

        /**
         * The fingerprint is set on the creator rather than on this task, and it is set even when
         * empty. A link error is reported and ignored.
         */
        private void setFingerprint() {
            try {
                HCDNDownloaderCreator creator = DownloadCenterService.getInstance(context).getHcdnCreator();
                if (creator != null) {
                    String fingerPrint = DownloadExternalHelper.getFingerPrint();
                    creator.SetCubeParam("device_fingerprint", fingerPrint);
                    if (!TextUtils.isEmpty(fingerPrint)) {
                        Logger2.logParts("HCDNFileDownloadTask", "fingerPrint:", fingerPrint);
                    } else {
                        Logger2.log("HCDNFileDownloadTask", "fingerPrint:null");
                    }
                }
            } catch (UnsatisfiedLinkError e) {
                ErrorReporter.reportError(e);
            }
        }

        private void setUserAgent() {
            // user_agent is only set when the object carries a non-empty value.
            if (downloaderTask != null) {
                String ua = this.createItem().getUserAgent();
                if (!TextUtils.isEmpty(ua)) {
                    Logger2.logParts("HCDNFileDownloadTask", "SetParam: user_agent: ", ua);
                    downloaderTask.setParam("user_agent", ua);
                }
            }
        }


        @Override
        public DownloadFileObjForCube createItem() {
            return parent.getTask();
        }

        @Override
        public void onCancelled(DownloadFileObjForCube downloadObj) {
            Logger2.logParts("HCDNFileDownloadTask", taskId, " >>> onCancelled");
            // Reports the final state through the timer before the native task is destroyed.
            resultDeliverer.stopAndReport(downloadObj, callback);
            releaseTask();
        }

        @Override
        public void onTimeout(DownloadFileObjForCube downloadObj) {
            Logger2.log("HCDNFileDownloadTask", "onPostExecute");
            resultDeliverer.stopAndReport(downloadObj, callback);
            releaseTask(); // 释放资源
        }

        @Override
        public boolean isReady(DownloadFileObjForCube downloadObj) {
            if (downloaderTask == null) {
                Logger2.logParts("HCDNFileDownloadTask", taskId, " --任务创建失败");
                HCDNDownloaderCreator creator = DownloadCenterService.getInstance(context).getHcdnCreator();
                errorCode = (creator == null) ? "8007" : "8004";
                DownloadSettingsImpl.getInstance().refreshState();
                return false;
            }
            resultDeliverer.start();
            if (TextUtils.isEmpty(downloadObj.getSaveDir())) {
                // This fallback path is built from the file name, unlike createTask, which uses
                // "files".
                downloadObj.setSaveDir(DownloadExternalHelper.getVideoDownloadPath(downloadObj.getFileName()));
            }
            Logger2.logParts("HCDNFileDownloadTask", "file save dir:", downloadObj.getSaveDir());
            File saveDirObj = new File(downloadObj.getSaveDir());
            if (!saveDirObj.exists()) {
                try {
                    StorageManager.prepareStorage(context, null);
                    Logger2.logParts("HCDNFileDownloadTask", saveDirObj.getAbsolutePath(), ",文件夹不存在，创建文件夹！result:", Boolean.FALSE);
                } catch (SecurityException ex) {
                    ErrorReporter.logException(ex);
                    Logger2.logParts("HCDNFileDownloadTask", saveDirObj.getAbsolutePath(), "创建失败,原因 = ", ex.getMessage());
                }
            }
            boolean exist = saveDirObj.exists();
            boolean canWrite = saveDirObj.canWrite();
            Logger2.logParts("HCDNFileDownloadTask", saveDirObj.getAbsolutePath(), " 文件夹exist:", exist, "  canWrite:", canWrite);
            if (exist && !canWrite) {
                boolean result = saveDirObj.delete();
                Logger2.logParts("HCDNFileDownloadTask", saveDirObj.getAbsolutePath(), "文件夹存在但不可写，删除文件夹，由底层库创建。删除结果:", result);
            }
            try {
                File file = new File(downloadObj.getSaveDir(), downloadObj.getFileName());
                boolean exists = file.exists();
                boolean canWrite1 = file.canWrite();
                Logger2.logParts("HCDNFileDownloadTask", file.getAbsolutePath(), ",文件Exist:", exists, ",CanWrite:", canWrite1);
            } catch (SecurityException ex) {
                ErrorReporter.logException(ex);
            }
            // Parameters are applied before start() so the native task begins with them.
            setBusinessSide();
            setDirectTraffic();
            setUserAgent();
            setAcpParam();
            setFingerprint();

            boolean result = downloaderTask.start();
            Logger2.logParts("HCDNFileDownloadTask", taskId, " >>> start result = ", result);

            // The parent is told start has finished whether or not start() succeeded.
            parent.finish();
            Logger2.logParts("HCDNFileDownloadTask", taskId, " >>> startFinish");

            if (!result)
                errorCode = "8005";
            return result;

        }

        @Override
        public void onComplete(DownloadFileObjForCube downloadObj) {
            HCDNDownloaderCreator creator = DownloadCenterService.getInstance(context).getHcdnCreator();
            if (creator != null) {
                String cubeError = creator.GetParam("cube_errorinfo");
                if (!TextUtils.isEmpty(cubeError)) {
                    if (cubeError.contains("8813")) {
                        Logger2.logParts("HCDNFileDownloadTask", taskId, ">>cube捕获权限不足");
                        errorCode = "8006";
                    }
                    // 将当前错误信息保持起来,以备记录错误日志时使用
                    setLastErrorInfo(cubeError);
                }
            }

            parent.endWithError(errorCode, true);
            resultDeliverer.stopAndReport(downloadObj, callback);
            releaseTask();
        }

        @Override
        public boolean isDone(DownloadFileObjForCube downloadObj) {

            try {
                updateProgress(downloadObj);
            } catch (SecurityException | NumberFormatException e) {
                ErrorReporter.reportException(e);
            }
            if (failed) {
                Logger2.logParts("HCDNFileDownloadTask", "HCDNDownloader下载失败，", taskId, ",errorCode:", errorCode);
                resultDeliverer.stopAndReport(downloadObj, callback);
                parent.endWithError(errorCode, true);
            } else if (completed) {
                Logger2.logParts("HCDNFileDownloadTask", "HCDNDownloader下载完成，", taskId);
                parent.endSuccess();
            }
            return failed || completed;
        }

        /**
         * For example, a native size of 1000 with a recorded size of 0 sets the size to 1000, and
         * 400 downloaded sets completeSize to 400. A speed of 50 KB becomes 51200 B, and the
         * download is marked completed once the file exists and completeSize is at least 1000. A
         * native size of 0 keeps the recorded size.
         */
        public void updateProgress(DownloadFileObjForCube downloadObj) {

            long totalSize = downloaderTask.getFileSize();
            if (totalSize != 0 && totalSize != downloadObj.getFileSize()) {
                downloadObj.setFileSize(totalSize);
            }
            long downloadSize = downloaderTask.getDownloadSize();
            if (downloadSize > downloadObj.getFileSize() || downloadSize > 0) {

                downloadObj.setCompleteSize(downloadSize);

            }
            // The speed is cast to int before being widened back to long.
            int speedInt = (int) downloaderTask.getSpeed(1);
            long speedLong = speedInt;
            //cube速度单位是KB，其余速度单位是B，*1024转化为B单位
            downloadObj.setSpeed(speedLong * 1024);

            Logger2.logParts("HCDNFileDownloadTask", taskId, " >>> HCDNDownloader下载中，已下载大小:",
                    downloadSize, "总大小:", totalSize, ",", DownloadHelper.calcPercent(downloadSize, totalSize), "%",
                    "速度：", downloadObj.getSpeed(), "加速度", "0");
            parent.reportProgress(downloadObj.getCompleteSize());
            // A recorded size of 0 never counts as complete, even when the file exists.
            if (saveFile.exists() && downloadObj.getCompleteSize() >= downloadObj.getFileSize() && downloadObj.getFileSize() != 0) {
                Logger2.logParts("HCDNFileDownloadTask", taskId, "文件存在");
                completed = true;
            }
        }

        /**
         * Returns a constant 1000 whatever time the last poll took.
         */
        @Override
        public long computeDelay(long costedTime) {

            return 1000;
        }


        /**
         * Registers this worker for the native task's callbacks; a null task is stored without
         * registering.
         */
        public void bindTask(HCDNDownloaderTask task) {
            this.downloaderTask = task;
            if (downloaderTask != null) {
                downloaderTask.registerTaskCallback(this);
            }

        }

        public void cancelTask() {
            cancel();
        }
    }
}

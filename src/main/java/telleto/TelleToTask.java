/*
 * Adapts a FileDownloadObject to the HCDN downloader. onStart builds the native task with
 * createTask, applies network and user-agent parameters, wraps the task in a TelleToWorker and
 * submits it to a thread pool. The worker prepares the save folder, short-circuits when a complete
 * file already passes the check, starts the native task, and refreshes progress on each onExecute.
 * It then reports back through the owner's complete or endWithError and releases the native task.
 * The volatile fields downloadWorker, hcdnTask and workerFuture are shared between the caller and
 * the worker thread, and a non-null downloadWorker blocks a second onStart.
 */
package telleto;

import android.content.Context;
import android.text.TextUtils;

import app.download.agent.FileDownloadAgent;
import app.download9.UserAgentUtils;
import app.error.ErrorReporter;
import com.velreren.baselib.net.NetWorkTypeUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import java.io.File;
import java.util.concurrent.Future;

import org.velreren.basecore.storage.StorageManager;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import stats.StatsReporter;
import com.iqiyi.video.download.utils.DownloadThreadPools;
import task.queue.TaskQueueStarter;
import downloadtask.BaseDownloadTask;
import downloadworker.AsyncDownloadTask;
import app.logging.Logger2;
import downloader.CubeManager;

public class TelleToTask extends BaseDownloadTask<FileDownloadObject> {

    /**
     * Non-null while a worker is running. onAbort, onPause, onEndError and onEndSuccess clear it,
     * which lets onStart run again.
     */
    public volatile TelleToWorker downloadWorker;
    public volatile HCDNDownloaderTask hcdnTask;
    public volatile Future workerFuture;
    private Context context;
    private String fileName;
    /**
     * Static, so it is shared by every task. onFailed writes the latest "cube_errorinfo" string
     * here.
     */
    private static volatile String lastErrorInfo;
    public TaskQueueStarter callback;

    public TelleToTask(Context context, FileDownloadObject fileDownloadObject, TaskQueueStarter callback) {
        // The object's current status is passed on as the executor policy.
        this(context, fileDownloadObject, fileDownloadObject.getStatus(), callback);
    }

    public TelleToTask(Context context, FileDownloadObject fileDownloadObject, int executorPolicy, TaskQueueStarter callback) {
        super(fileDownloadObject, executorPolicy);
        this.context = context;
        this.callback = callback;
        this.fileName = fileDownloadObject.getFileName();
    }

    /**
     * Returns null when no downloader creator is available or when creation fails. The worker
     * turns a null task into error code 8007 or 8004 in onPrepareTask.
     */
    protected static HCDNDownloaderTask createTask(Context context, FileDownloadObject fileDownloadObject) {
        HCDNDownloaderCreator downloaderCreator = CubeManager.getInstance(context).getDownloaderCreator();
        if (downloaderCreator == null) {
            Logger2.info("TelleToTask", "创建时传入的HCDNDownloaderCreator为null");
            return null;
        }

        String taskUrl = fileDownloadObject.getDownloadUrl();

        //增加cube点播需要的fid
        String fid = fileDownloadObject.cubeFid();
        // Without a cube fid, the last URL path segment is used as the fid.
        if (TextUtils.isEmpty(fid)) {
            fid = fileNameFromUrl(taskUrl);
        }
        Logger2.debug("TelleToTask", "fid:", fid);
        // A missing file name is filled from the URL, else from the fid. For example,
        // ".../x/a.mp4" gives "a.mp4".
        if (TextUtils.isEmpty(fileDownloadObject.getFileName())) {
            String fileName = fileNameFromUrl(taskUrl);
            if (TextUtils.isEmpty(fileName)) {
                fileDownloadObject.setFileName(fid);
            } else {
                fileDownloadObject.setFileName(fileName);
            }
        }
        File f = new File(fileDownloadObject.getDownloadPath());
        String filePath = f.getAbsolutePath();
        String userUuid = CubeModel2.getQiyiIdOrDefault(context);
        // qypid joins the fid and the legacy product id with "_".
        String qypid = fid + "_" + PlatformUtil.getLegacyProductId(QyContext.getAppContext());
        Logger2.info("TelleToTask", "创建非QSV离线任务");
        Logger2.verbose("TelleToTask", "\nfid = ",
                fid, "\nfilePath = ", filePath,
                "\nuserUuid = ", userUuid,
                "\nqypid = ", qypid);
        HCDNDownloaderTask downloaderTask = downloaderCreator.CreateTaskByUrl(taskUrl,
                String.valueOf(fileDownloadObject.getFileSize()),
                filePath,
                userUuid,
                qypid, fid);
        if (downloaderTask == null) {
            Logger2.info("TelleToTask", "task为空！！");
        } else {
            Logger2.debug("TelleToTask", "taskid= ", downloaderTask.jtaskptr, " hashcode =", downloaderTask.hashCode());
        }

        return downloaderTask;
    }

    private static String fileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int p = url.lastIndexOf('/');
        // p > 0 ignores a slash at index 0, and a trailing slash yields "". For example, "a/b"
        // gives "b" and "a/" gives "".
        return (p > 0 && p != url.length() - 1) ? url.substring(p + 1) : "";
    }

    @Override
    protected boolean onAbort() {
        Logger2.debug("TelleToTask", fileName, " -- onAbort>>");
        if (downloadWorker == null) {
            return false;
        }
        // 统计
        StatsReporter.report(getObject(), "onAbort");
        downloadWorker.cancel();
        downloadWorker = null;
        if (workerFuture != null) {
            workerFuture.cancel(true);
            workerFuture = null;
        }
        return true;
    }

    /**
     * Synchronized on the class, so concurrent workers replace the shared value one at a time.
     */
    public static synchronized void setLastErrorInfo(String lastErrorInfo) {
        TelleToTask.lastErrorInfo = lastErrorInfo;
    }

    @Override
    protected boolean onEndError(String errorCode, boolean canDiscard) {
        Logger2.debug("TelleToTask", fileName, " -- onEndError>>", errorCode);
        // 统计
        StatsReporter.report(getObject(), "onEndError");
        getObject().setErrorCode(errorCode);
        downloadWorker = null;
        return true;
    }

    @Override
    protected boolean onEndSuccess() {
        Logger2.debug("TelleToTask", fileName, " onEndSuccess");
        // 统计
        StatsReporter.report(getObject(), "onEndSuccess");
        downloadWorker = null;
        return true;
    }

    @Override
    protected boolean onPause() {
        Logger2.debug("TelleToTask", fileName, " -- onPause>>");
        if (downloadWorker == null) {
            return false;
        }
        StatsReporter.report(getObject(), "onPause");
        try {
            downloadWorker.stop();
            downloadWorker = null;
            if (workerFuture != null) {
                workerFuture.cancel(true);
                workerFuture = null;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected boolean onStart() {
        Logger2.debug("TelleToTask", fileName, " -- onStart>>HCDN version = ", CubeModel2.getCubeStatusMessage());
        Logger2.info("CubeModel", "cube bizType:" + getObject().getBizType() + ">>" + getObject().getId());
        if (downloadWorker != null) {
            return false;
        }
        // A new native task is created on every start and may be null. The worker checks for that
        // before it does anything else.
        hcdnTask = null;
        hcdnTask = createTask(context, getObject());
        // 设置网络环境
        if (NetWorkTypeUtils.isWifiNetwork(context)) {
            setNetworkType(1);
        } else if (NetWorkTypeUtils.isMobileNetwork(context)) {
            setNetworkType(2);
        }
        // Sets a fallback user agent now. The worker later overrides it only when the object
        // carries its own non-empty user agent.
        applyUserAgent();
        // 统计
        StatsReporter.report(getObject(), "onStart");

        downloadWorker = new TelleToWorker(context, this, callback);
        downloadWorker.setTask(hcdnTask);
        // The future is kept so that onPause and onAbort can cancel the pool thread.
        workerFuture = DownloadThreadPools.pool.submit(downloadWorker);
        return true;
    }


    /**
     * Case 1 sets "cdn_param" from an empty dispatch input and "wifi_name" from the device id.
     * Case 2 clears "wifi_name" and builds "cdn_param" from the empty cube parameter. Other values
     * only log. tfStatus stays "-1" in both cases, so the "tf-status" cube parameter is set to
     * "-1".
     */
    public void setNetworkType(int netWorkType) {
        String tfStatus = "-1";
        switch (netWorkType) {
            case 1: //wifi
                if (hcdnTask != null) {
                    hcdnTask.setParam("cdn_param", CubeModel2.buildDispatchParam(""));
                    hcdnTask.setParam("wifi_name", CubeModel2.getCubeDeviceId(context));
                }
                CubeModel2.setCubeParam("tf-status", "-1");
                break;
            case 2://mobile
                if (hcdnTask != null) {
                    hcdnTask.setParam("wifi_name", "");
                }
                String cubeMobileParam = CubeModel2.getEmptyCubeParam();
                if (hcdnTask != null) {
                    hcdnTask.setParam("cdn_param", CubeModel2.buildDispatchParam(cubeMobileParam));
                }
                FileDownloadAgent.getDownloadHelper();
                if (TextUtils.isEmpty(tfStatus)) {
                    Logger2.error("TelleToTask", "getTfStatus is empty");
                }
                CubeModel2.setCubeParam("tf-status", tfStatus);
                break;
        }
        Logger2.debug("TelleToTask", "setNetModel>>net_type = ", netWorkType, "; tf-status:", tfStatus);
    }

    /**
     * Prefers the object's own user agent and falls back to the app default. It only applies when
     * a native task exists.
     */
    public void applyUserAgent() {
        String ua = getObject().getUserAgent();
        if (TextUtils.isEmpty(ua)) {
            ua = UserAgentUtils.getUserAgent(context);
        }
        if (hcdnTask != null) {
            hcdnTask.setParam("user_agent", ua);
        }
    }

    // 下载文件的异步任务。
    protected static class TelleToWorker extends AsyncDownloadTask<FileDownloadObject> implements IHCDNDownloaderTaskCallBack {
        private HCDNDownloaderTask task;
        private BaseDownloadTask<FileDownloadObject> owner;
        private TaskQueueStarter callback;
        /**
         * Both files point at the same download path.
         */
        private File completeFile, targetFile; // 最终为这个文件
        /**
         * The temporary file is the download path plus ".ctp".
         */
        private File tempFile; // 临时文件，后缀为.ctp
        private Context context;
        private volatile boolean downloadFailed;
        private volatile boolean downloadSuccess;
        /**
         * Set when an already complete file passes the check in onPrepareTask. onCancelled then
         * treats the stop as a completion.
         */
        private volatile boolean alreadyComplete;
        private String errorCode;
        private String fileName;

        public TelleToWorker(Context context, TelleToTask owner, TaskQueueStarter callback) {
            this.context = context;
            this.owner = owner;
            this.callback = callback;
            // getFileObject reads owner.getObject(), so owner must be assigned before these paths
            // are built.
            targetFile = new File(getFileObject().getDownloadPath());
            downloadSuccess = false;
            downloadFailed = false;
            fileName = owner.fileName;
            completeFile = new File(getFileObject().getDownloadPath());
            tempFile = new File(getFileObject().getDownloadPath() + ".ctp");
        }

        /**
         * Registers this worker as the native task's callback, which is only done for a non-null
         * task.
         */
        public void setTask(HCDNDownloaderTask task) {
            this.task = task;
            if (task != null) {
                task.registerTaskCallback(this);
            }
        }

        public void cancel() {
            stop();
        }

        @Override
        public void onCancelled(FileDownloadObject object) {
            Logger2.debug("TelleToTask", fileName, " onCancelled");
            if (alreadyComplete) {
                owner.setStatus(1);
                owner.complete();
            }
            releaseTask();
        }

        @Override
        public long getProgressInterval(long currentTimeMillis) {
            // Progress interval is fixed at 1000 ms whatever the current time.
            return 1000L;
        }

        @Override
        public FileDownloadObject getFileObject() {
            return owner.getObject();
        }

        @Override
        public void onPostExecute(FileDownloadObject object) {
            Logger2.debug("TelleToTask", fileName, " onPostExecute");
            owner.setStatus(1);
            if (downloadFailed) {
                owner.endWithError(errorCode, true);
            } else if (downloadSuccess) {
                owner.complete();
            }
            releaseTask();
        }

        private void setUserAgentParam() {
            if (task != null) {
                String ua = getFileObject().getUserAgent();
                if (!TextUtils.isEmpty(ua)) {
                    Logger2.debug("TelleToTask", "SetParam: user_agent: ", ua);
                    task.setParam("user_agent", ua);
                }
            }
        }

        /**
         * Returns true when the complete file exists and either no verification is configured or
         * verifyFile returns 1. In the first case the sizes are set from the file length. A file
         * that fails verification is deleted.
         */
        private boolean verifyExistingFile(FileDownloadObject object, File completeFile, File tempFile) {
            Logger2.log("TelleToTask", displayName(getFileObject()), ">>check file before start task");
            if (completeFile.exists()) {
                boolean result;
                if (object.getDownloadConfig().needVerify) {
                    Logger2.log("TelleToTask", displayName(getFileObject()), ">>needVerify = ", object.getDownloadConfig().needVerify);
                    result = app.download9.FileDownloadAgent.verifyFile(object, completeFile, tempFile) == 1;
                    if (!result) {
                        Logger2.log("TelleToTask", displayName(getFileObject()), ">>verify failed ,delete file = ", completeFile.getAbsolutePath());
                        Logger2.log("TelleToTask", displayName(getFileObject()), ">>delete:", (completeFile.delete()));
                        return false;
                    } else {
                        Logger2.log("TelleToTask", displayName(getFileObject()), ">>verify success");
                    }
                } else {
                    result = true;
                    object.completeSize = completeFile.length();
                    object.totalSize = completeFile.length();
                }
                return result;
            }
            return false;
        }

        /**
         * 释放底层任务
         */
        private void releaseTask() {
            // Stops the task and then destroys it through the creator. Setting the field to null
            // makes repeated calls from onCancelled, onPostExecute or onFailed do nothing.
            if (task != null) {
                task.stop(0);
                HCDNDownloaderCreator downloaderCreator = CubeManager.getInstance(context).getDownloaderCreator();
                if (downloaderCreator != null) {
                    downloaderCreator.DestroryTask(task);
                }
                task = null;
            }
        }

        /**
         * Business side is "downloader_" plus the biz type.
         */
        private void setBusinessParams() {
            if (task != null) {
                String businessName = "downloader_" + getFileObject().getBizType();
                Logger2.debug("TelleToTask", "SetParam: bussiness_side:  ", businessName);
                task.setParam("bussiness_side", businessName);
                // 优先级仅作为标记传给Cube
                int prority = getFileObject().getPrority();
                String p = "normal";
                // Priority 0 maps to "low", 10 to "high", and anything else, e.g. 5, to "normal".
                switch (prority) {
                    case 0:
                        p = "low";
                        break;
                    case 10:
                        p = "high";
                        break;
                }
                task.setParam("download_priority", p);
            }
        }

        /**
         * Only on a mobile network, and only when the cube parameter is non-empty.
         */
        private void setTrafficParam() {
            if (task != null) {
                // 设置流量下载参数
                if (NetWorkTypeUtils.isMobileNetwork(context)) {
                    String directTraffic = CubeModel2.getEmptyCubeParam();
                    if (!TextUtils.isEmpty(directTraffic)) {
                        Logger2.debug("TelleToTask", "SetParam: direct_traffic: ", directTraffic);
                        task.setParam("direct_traffic", directTraffic);
                    }
                }
            }
        }

        /**
         * 启动底层任务前的准备。
         *
         * @return true 表示底层任务已启动
         */
        @Override
        public boolean onPrepareTask(FileDownloadObject object) {
            // No native task means failure: 8007 when the creator is missing, otherwise 8004.
            if (task == null) {
                Logger2.debug("TelleToTask", fileName, " --任务创建失败");
                errorCode = "8004";
                if (CubeManager.getInstance(context).getDownloaderCreator() == null) {
                    errorCode = "8007";
                }
                return false;
            }
            Logger2.debug("TelleToTask", "file save dir:", object.getSaveDir());
            File file = new File(object.getSaveDir());
            if (!file.exists()) {
                try {
                    StorageManager.createFolder(context, null);
                    Logger2.debug("TelleToTask", file.getAbsolutePath(), ",文件夹不存在，创建文件夹！result:", false);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    Logger2.debug("TelleToTask", file.getAbsolutePath(), "创建失败,原因 = ", e.getMessage());
                }
            }
            boolean fileExist = file.exists();
            boolean fileWrite = file.canWrite();
            Logger2.debug("TelleToTask", file.getAbsolutePath(), " 文件夹exist:", fileExist, "  canWrite:", fileWrite);

            // A folder that exists but is not writable is deleted so that the native library
            // creates it again.
            if (fileExist && !fileWrite) {
                boolean resultDell = file.delete();
                Logger2.debug("TelleToTask", file.getAbsolutePath(), "文件夹存在但不可写，删除文件夹，由底层库创建。删除结果:", resultDell);
            }
            try {
                // This re-check of the target file only feeds the log.
                File completeFile2 = new File(getFileObject().getDownloadPath());
                fileExist = completeFile2.exists();
                fileWrite = completeFile2.canWrite();
                Logger2.debug("TelleToTask", completeFile2.getAbsolutePath(), ",文件Exist:", fileExist, ",CanWrite:", fileWrite);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // 判断是否强下
            if (getFileObject().forceDownload()) {
                if (completeFile.exists()) {
                    Logger2.log("TelleToTask", displayName(object), "force download, delete complete file:", completeFile.delete());
                } else if (tempFile.exists()) {
                    Logger2.log("TelleToTask", displayName(object), "force download, delete temp file:", tempFile.delete());
                }
            }
            // An existing valid file skips the download: the worker stops, and onCancelled
            // finishes the task as complete.
            if (verifyExistingFile(object, completeFile, tempFile)) {
                alreadyComplete = true;
                stop();
                Logger2.debug("TelleToTask", fileName, " check complete file exist = " + true);
                return false;
            }

            // 设置业务参数
            setBusinessParams();
            // 设置流量下载参数
            setTrafficParam();
            // 设置UserAgent
            setUserAgentParam();

            // Parameters must be set before start() so the native task uses them. A failed start
            // records 8005.
            boolean result = task.start();
            Logger2.debug("TelleToTask", fileName, " >>> start result = ", result);
            Logger2.debug("TelleToTask", fileName, " >>> startFinish");
            if (!result) {
                errorCode = "8005";
                owner.setStatus(1);
            }
            return result;
        }

        @Override
        public void onFailed(FileDownloadObject object) {
            // An error info string containing "8813" changes the code to 8006. Any non-empty info
            // is also kept as the shared lastErrorInfo.
            HCDNDownloaderCreator downloaderCreator = CubeManager.getInstance(context).getDownloaderCreator();
            String s;
            if (downloaderCreator != null) {
                s = downloaderCreator.GetParam("cube_errorinfo");
                if (!TextUtils.isEmpty(s)) {
                    if (s.contains("8813")) {
                        Logger2.debug("TelleToTask", fileName, ">>cube捕获权限不足");
                        errorCode = "8006";
                    }
                    setLastErrorInfo(s);
                }
            }
            owner.endWithError(errorCode, true);
            releaseTask();
        }

        /**
         * @return false http任务未结束，true http任务完成
         */
        @Override
        public boolean onExecute(FileDownloadObject object) {

            // The start time is reset on every call.
            object.setDownloadStartTime(System.currentTimeMillis());

            try {
                updateProgress(object);
            } catch (SecurityException | NumberFormatException e) {
                ErrorReporter.report(e);
            }
            if (downloadFailed) {
                Logger2.debug("TelleToTask", fileName, "download error，", ",errorCode:", errorCode);
            } else if (downloadSuccess) {
                Logger2.debug("TelleToTask", fileName, " download success");
                if (app.download9.FileDownloadAgent.unzipIfNeeded(getFileObject(), completeFile)) {
                    Logger2.log("TelleToTask", fileName, " unzip success");
                } else {
                    Logger2.log("TelleToTask", fileName, " unzip failed");
                }
            }
            // Returns true once either flag is set, which ends the download loop.
            return downloadFailed || downloadSuccess;
        }

        public void updateProgress(FileDownloadObject object) {

            // A non-zero native size that differs from the stored one replaces it.
            long realSize = task.getFileSize();
            if (realSize != 0 && realSize != object.getFileSize()) {
                object.setFileSize(realSize);
            }
            long downloadSize = task.getDownloadSize();
            if (downloadSize > object.getFileSize() || downloadSize > 0) {
                object.setCompleteSize(downloadSize);
            }
            // The native speed is multiplied by 1024, so a reading of 300 is stored as 307200.
            object.setSpeed(task.getSpeed(1) * 1024L);

            Logger2.debug("TelleToTask", fileName, " >>>downloading，进度:", CubeModel2.calcPercent(downloadSize, realSize), "%，速度:", StringUtils2.formatSize(object.getSpeed()) + "/s");
            owner.reportProgress(object.getCompleteSize());
            // Success needs the target file on disk and a non-zero total that has been reached.
            // For example, total 1000 with 1000 downloaded counts as success.
            if (targetFile.exists() && object.getCompleteSize() >= object.getFileSize() && object.getFileSize() != 0) {
                Logger2.debug("TelleToTask", fileName, " check qsv exist");
                downloadSuccess = true;
            }
        }

        /**
         * Used only for log prefixes, e.g. "[a.mp4]".
         */
        protected String displayName(FileDownloadObject object) {
            if (object == null) {
                return "";
            }
            return "[" + object.getFileName() + "]";
        }
    }

}

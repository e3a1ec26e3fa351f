/*
 * Runs one MP4 download as a task executor: starting fetches a download address asynchronously,
 * then submits a polling runnable to a shared pool that writes into a local file and retries some
 * failures. Pause, abort and error cancel the runnable and end status monitoring, while success
 * only drops the reference. The downloadRunnable field is the shared state: while set it blocks a
 * second start, and the address callback submits work only if that same runnable is still current
 * and running. Results return through endSuccess and endWithError with string error codes.
 */
package download;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.http.Mp4UrlRequest;
import com.iqiyi.video.download.monitor.DownloadInfoMonitor;
import com.iqiyi.video.download.monitor.DownloadStatusMonitor;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.DownloadThreadPools;
import com.iqiyi.video.download.utils.DownloadUtils;
import com.iqiyi.video.download.utils.ErrorReporter;
import org.velreren.basecard.common.utils.StringUtils2;

import callback.TaskCallback;
import app.state3.ConnectionFlags;
import downloader.DownloadListener;
import downloader.Downloader;
import task.executor.BaseTaskExecutor;
import app.storage3.DownloadExternalHelper;
import app.logging.Logger2;
import app.task2.TimedPollingTask;
import app.download3.DownloadSettingsImpl;
import db.task.DbTaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.Callback;

public class Mp4DownloadTask extends BaseTaskExecutor<DownloadObject> {
    /**
     * Handed to each runnable as the listener its timer reports to when stopped.
     */
    private db.task.DbTaskExecutor callback;
    private Context context;
    /**
     * At most one live runnable; cleared by releaseRunnable or on success so the next onStart2 can
     * build a new one.
     */
    private DownloadRunnable downloadRunnable;

    public Mp4DownloadTask(Context context, DownloadObject downloadObject, int flags,
            db.task.DbTaskExecutor callback) {
        super(downloadObject, flags);
        this.context = context;
        this.callback = callback;
    }

    public Mp4DownloadTask(Context context, DownloadObject downloadObject,
            db.task.DbTaskExecutor callback) {
        this(context, downloadObject, downloadObject.getStatus(), callback);
    }

    /**
     * Cancels first so a download in progress is aborted, then drops the reference.
     */
    private void releaseRunnable() {
        if (downloadRunnable != null) {
            downloadRunnable.cancel();
            downloadRunnable = null;
        }
    }

    @Override
    protected boolean onAbort() {
        Logger2.log("Mp4DownloadTask", getTask().getFullName(), ">>onAbort");
        DownloadStatusMonitor.getInstance().endMonitor2(DownloadStatusMonitor.EndMonitorType.ABORT);
        releaseRunnable();
        return true;
    }

    @Override
    protected boolean onEndError(String errorCode, boolean retry) {
        Logger2.log("Mp4DownloadTask", getTask().getFullName(), ">>onEndError = ", errorCode);
        getTask().errorCode = errorCode;
        DownloadStatusMonitor.getInstance()
                .endMonitor2(DownloadStatusMonitor.EndMonitorType.ERROR);
        // Status values passed by the handlers: 0 on start, 1 on success, -1 on error, 2 on pause;
        // abort logs none.
        DownloadInfoMonitor.logStatus(this.context, getTask(), -1);
        releaseRunnable();
        return true;
    }

    @Override
    protected boolean onEndSuccess() {
        Logger2.log("Mp4DownloadTask", getTask().getFullName(), ">>onEndSuccess");
        DownloadStatusMonitor.getInstance()
                .endMonitor2(DownloadStatusMonitor.EndMonitorType.SUCCESS);
        DownloadInfoMonitor.logStatus(this.context, getTask(), 1);
        // The runnable has already finished, so it is only dropped, not cancelled.
        downloadRunnable = null;
        return true;
    }

    @Override
    protected boolean onPause2() {
        Logger2.log("Mp4DownloadTask", getTask().getFullName(), ">>onPause");
        DownloadStatusMonitor.getInstance().endMonitor2(DownloadStatusMonitor.EndMonitorType.PAUSE);
        DownloadInfoMonitor.logStatus(this.context, getTask(), 2);
        releaseRunnable();
        return true;
    }

    @Override
    protected boolean onStart2() {
        Logger2.log("Mp4DownloadTask", getTask().getFullName(), ">>onStart");
        DownloadSettingsImpl.getInstance().refreshState();
        // A runnable already exists, so this start is refused instead of launching a second
        // download.
        if (this.downloadRunnable != null) {
            return false;
        }
        // Clears the previous code so a stale error is not reported for this attempt.
        getTask().errorCode = "";
        final DownloadRunnable downloadRunnable = new DownloadRunnable(this.context, getTask(), this,
                this.callback);
        this.downloadRunnable = downloadRunnable;
        Mp4UrlRequest.requestMp4Url(3, getTask().albumId, getTask().getTVId(),
                getTask().res_type, new Callback<String>() {
                    @Override
                    public void onSuccess(String url) {
                        // Guards a late reply: once pause, abort or a newer start has cancelled or
                        // replaced this runnable, the address is ignored and nothing is submitted.
                        if (Mp4DownloadTask.this.downloadRunnable == downloadRunnable
                                && downloadRunnable.isRunning()) {
                            getTask().downloadRequestUrl = DownloadUtils.appendMobileParams(url);
                            DownloadThreadPools.pool.submit(downloadRunnable);
                        }
                    }

                    @Override
                    public void onFail(Object error) {
                        // The integer is appended as text, so error 5 becomes code "70025", with
                        // retry requested.
                        endWithError("7002" + ((Integer) error).intValue(), true);
                    }
                });
        // Monitoring starts at once, before the address reply arrives.
        DownloadStatusMonitor.getInstance().startMonitor2(getTask());
        DownloadInfoMonitor.logStatus(this.context, getTask(), 0);
        return true;
    }

    /**
     * Polling worker holding the download state: the success and error flags end the loop in
     * isDone, and errorCode carries the last failure code to endWithError.
     */
    protected static class DownloadRunnable extends TimedPollingTask<DownloadObject> implements
            TaskCallback {
        private final static String TAG = "Mp4DownloadTask";
        private Context context;
        private BaseTaskExecutor<DownloadObject> taskCallback;
        private DbTaskExecutor listener;
        private DownloadObject downloadObject;
        /**
         * Bounded retry counter, reset when the connection flag reports running or when the bound
         * is reached.
         */
        private int errorRetryCount = 0;
        /**
         * Counter for the unbounded path; nothing here resets it, so each retry passes a larger
         * count to getRetryDelay.
         */
        private int unlimitedRetryCount = 0;
        private Downloader<DownloadObject> downloader = null;
        private Random random = null;
        private boolean success = false;
        private boolean error = false;
        private String errorCode;

        protected com.iqiyi.video.download.deliver.DownloadTimer deliver =
                new com.iqiyi.video.download.deliver.DownloadTimer<>();

        protected DownloadRunnable(Context context, DownloadObject downloadObject,
                BaseTaskExecutor<DownloadObject> callback, DbTaskExecutor listener) {
            super(3L);
            this.context = context;
            this.downloadObject = downloadObject;
            this.taskCallback = callback;
            this.listener = listener;
            this.random = new Random();
            this.downloader = new Downloader<DownloadObject>(this.context);
        }

        private void abortDownload() {
            Logger2.log(TAG, createItem().getFullName(), "abort download file");
            if (this.downloader != null) {
                this.downloader.cancel(false);
            }
        }

        /**
         * An existing file is accepted as is; otherwise missing parent directories are made and an
         * empty file created, and any failure, an IOException included, yields false.
         */
        private boolean createDownloadFile(DownloadObject downloadObject) {
            File file = new File(downloadObject.downloadFileDir, downloadObject.fileName);
            if (!file.exists()) {
                File parentFile = new File(file.getParent());
                if (!parentFile.exists()) {
                    // create path and file for the first time
                    boolean createSuccess = parentFile.mkdirs();
                    Logger2.log(TAG, createItem().getFullName(), "isDirCreateSuccess = ",
                            createSuccess);
                    if (!createSuccess) {
                        return false;
                    }
                }
                try {
                    boolean createSuccess = file.createNewFile();
                    Logger2.log(TAG, createItem().getFullName(), "isCreateFileSuccess = ",
                            createSuccess);
                    if (createSuccess) {
                        return true;
                    }
                    return false;
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                    return false;
                }
            } else {
                return true;
            }
        }

        /**
         * Failure without retry; the code and request address are logged together.
         */
        private void markFailed() {
            this.error = true;
            DownloadInfoMonitor.logMessage(
                    "[" + this.errorCode + "@" + createItem().downloadRequestUrl + "]\n");
        }

        private void handleRetry() {
            int sleepTime = 0;
            // While ConnectionFlags reports running, retries are unlimited and the bounded count
            // restarts; otherwise getBoundedRetryDelay with a limit of 3 returns -1 once attempts
            // run out, which sets error and skips the sleep.
            if (ConnectionFlags.isRunning()) {
                this.errorRetryCount = 0;
                sleepTime = DownloadHelper.getRetryDelay(this.random, ++this.unlimitedRetryCount);
                Logger2.log(TAG, createItem().getFullName(), "无限重试>>>handleIntervalRetry:",
                        this.unlimitedRetryCount, ">>sleepTime>>", sleepTime);
            } else {
                int currentRetryCount = ++this.errorRetryCount;
                sleepTime = DownloadHelper.getBoundedRetryDelay(this.random, currentRetryCount, 3);
                if (sleepTime == -1) {
                    Logger2.log(TAG, createItem().getFullName(), "有限重试结束");
                    this.errorRetryCount = 0;
                    this.error = true;
                    return;
                } else {
                    Logger2.log(TAG, createItem().getFullName(), "有限重试>>>handleIntervalRetry",
                            this.errorRetryCount, ">>>sleepTime>>>", sleepTime);
                }
            }
            // shouldContinue() is read once here and passed as a value.
            DownloadHelper.sleepSeconds(shouldContinue(), sleepTime);
        }

        private void markSuccess() {
            this.success = true;
        }

        @Override
        public void cancel() {
            super.cancel();
            Logger2.log(TAG, createItem().getFullName(), ">>cancel runnable");
            // After the base cancel the downloader is cancelled too, so the running download stops
            // as well.
            abortDownload();
        }

        @Override
        public DownloadObject createItem() {
            return this.downloadObject;
        }

        @Override
        public long computeDelay(long delay) {
            // Ignores the given delay and always answers 10000.
            return 10000L;
        }

        public boolean shouldContinue() {
            return isRunning();
        }

        @Override
        public void onCancelled(DownloadObject downloadObject) {
            Logger2.log(TAG, createItem().getFullName(), ">>onCancelled，下载中断");
            // Only stops the timer and reports; no end callback reaches the executor.
            deliver.stopAndReport(downloadObject, listener);
        }

        @Override
        public void onTimeout(DownloadObject downloadObject) {
            Logger2.log(TAG, createItem().getFullName(), ">>onPostExecute");
            // The success flag set in isDone picks the outcome; without it, errorCode, null if
            // never set, goes to endWithError with retry true.
            deliver.stopAndReport(downloadObject, listener);
            if (this.success) {
                Logger2.log(TAG, downloadObject.getFullName(), ">>下载成功");
                this.taskCallback.endSuccess();
            } else {
                Logger2.log(TAG, downloadObject.getFullName(), ">>下载失败");
                deliver.stopAndReport(downloadObject, listener);
                this.taskCallback.endWithError(this.errorCode, true);
            }
        }

        @Override
        public boolean isReady(DownloadObject downloadObject) {
            Logger2.log(TAG, createItem().getFullName(), ">>onPreExecute");
            // The timer started here is stopped by onCancelled, onComplete or onTimeout.
            deliver.start();
            if (TextUtils.isEmpty(downloadObject.downloadFileDir)) {
                // set up file path if not specified
                downloadObject.downloadFileDir = DownloadExternalHelper
                        .getVideoDownloadPath(downloadObject.albumId + "_" + downloadObject.tvId);
            }
            // Stopped before the file is made: false without setting an error code.
            if (!shouldContinue()) {
                return false;
            }
            if (!createDownloadFile(downloadObject)) {
                this.errorCode = "7010";
                Logger2.log(TAG, createItem().getFullName(), ">>创建文件失败");
                return false;
            }
            return true;
        }

        @Override
        public void onComplete(DownloadObject downloadObject) {
            Logger2.log(TAG, createItem().getFullName(), ">>onPreExecuteError");
            deliver.stopAndReport(downloadObject, listener);
            // Always ends with an error, using errorCode, which isReady sets to "7010" when the
            // file cannot be created.
            this.taskCallback.endWithError(this.errorCode, true);
        }

        @Override
        public boolean isDone(final DownloadObject downloadObject) {
            Logger2.log(TAG, createItem().getFullName(), "  onRepeatExecute");
            // Each pass calls download with 1000L and acts on the result: 1000 marks success, 1001
            // copies the object's error code and fails outright, 1002 and 1003 copy it and wait in
            // handleRetry, and any other value loops again at once.
            while (shouldContinue()) {
                // file downloading work flow
                int exitStatus = this.downloader.download(downloadObject, 1000L,
                        new DownloadListener<DownloadObject>() {
                            @Override
                            public void onProgress(DownloadObject downloadObject) {
                                Logger2.log(TAG, downloadObject.getFullName(), "  进度:",
                                        DownloadHelper.getCompletePercent(downloadObject), "%",
                                        "  速度：", StringUtils2.formatByteSize(downloadObject.speed),
                                        "/s");
                                // Every progress callback is reported upward with -1L.
                                DownloadRunnable.this.taskCallback.reportProgress(-1L);
                            }
                        });
                Logger2.log(TAG, createItem().getFullName(), "  download video result = ",
                        exitStatus);
                // A cancel during the call leaves both flags unset.
                if (!shouldContinue()) {
                    break;
                }
                switch (exitStatus) {
                    case 1000:
                        markSuccess();
                        break;
                    case 1001:
                        this.errorCode = downloadObject.errorCode;
                        markFailed();
                        break;
                    case 1002:
                    case 1003:
                        this.errorCode = downloadObject.errorCode;
                        handleRetry();
                        break;
                    default:
                        break;
                }
                // Either flag ends the loop; an exhausted bounded retry sets error inside
                // handleRetry.
                if (success || error) {
                    Logger2.log(TAG, "success = ", success, ">>error = ", error);
                    break;
                }
            }
            // Answers true in every case, cancellation included.
            return true;
        }
    }
}

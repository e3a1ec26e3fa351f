/*
 * Runs one FileDownloadObject download as a BaseDownloadTask. onStart builds a CdnDownloadWorker
 * and submits it to DownloadThreadPools.pool; onPause and onAbort cancel it, and onEndSuccess and
 * onEndError drop the reference. The worker prepares a temp file named after the download path
 * plus ".cdf", then calls DownloaderProxy.download repeatedly until its success or failed flag is
 * set or it stops running. A finished download has its size and content checked, is renamed to the
 * final path and is unzipped if needed. Failed checks, unzips, network errors and SSL errors are
 * retried within bounded counts, and onPostExecute ends the outer task with endSuccess or
 * endError.
 */
package app.download.cdn;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.io.File;
import java.util.Random;

import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.download4.DownloaderProxy;
import app.download9.FileDownloadAgent;
import app.dns.HttpDnsManager;
import download.listener.ItemCallback;
import task.queue.TaskQueueStarter;
import downloadtask.BaseDownloadTask;
import downloadworker.AsyncDownloadTask;
import qos.MultiLinkConfig;
import stats.StatsReporter;
import com.iqiyi.video.download.utils.DownloadThreadPools;
import app.logging.Logger2;

public class CdnFileDownloadTask extends BaseDownloadTask<FileDownloadObject> {

    private Context context;
    /**
     * Non-null while a worker is in flight, and onStart refuses to start another until a pause,
     * abort or end hook clears it. It is volatile so that a write made on one thread is visible to
     * reads on another.
     */
    private volatile CdnDownloadWorker worker;
    private TaskQueueStarter listener;

    public CdnFileDownloadTask(Context context, FileDownloadObject task, TaskQueueStarter listener) {
        super(task);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Cancels the worker before dropping the reference; cancelling also marks its DownloaderProxy
     * as not running. A null worker is skipped.
     */
    private void releaseWorker() {
        if (worker != null) {
            worker.cancel();
            worker = null;
        }
    }

    /**
     * Reads the configured limit on every call, caps it at 30 and falls back to defaultTimes when
     * it is negative. For example, 50 gives 30, -1 with default 3 gives 3, and 0 stays 0, so the
     * verify, content-length and unzip retry checks fail on the first error.
     */
    private int resolveMaxRetryTimes(int defaultTimes) {
        int configTimes = getData().getMaxRetryTimes();
        Logger2.log("CdnDownloadFileTask", describeTask(getData()), "config max retry times:", configTimes);

        if (configTimes > 30) {
            configTimes = 30;
        }

        if (configTimes < 0) {
            configTimes = defaultTimes;
        }

        return configTimes;
    }

    @Override
    protected boolean onAbort() {
        Logger2.log("CdnDownloadFileTask", describeTask(getData()), " onAbort");
        StatsReporter.report(getData(), "onAbort");
        releaseWorker();
        return true;
    }

    @Override
    protected boolean onEndError(String statusCode, boolean immediate) {
        Logger2.log("CdnDownloadFileTask", describeTask(getData()), " onEndError");
        StatsReporter.report(getData(), "onEndError");
        worker = null;
        int type = getData().getDownloadConfig().type;
        getData().errorCode = type + "#" + statusCode;
        Logger2.log("CdnDownloadFileTask", describeTask(getData()), " errorCode:", getData().errorCode, " errorInfo:", getData().getErrorInfo());
        return true;
    }

    @Override
    protected boolean onEndSuccess() {
        Logger2.log("CdnDownloadFileTask", describeTask(getData()), " onEndSuccess");
        StatsReporter.report(getData(), "onEndSuccess");
        worker = null;
        return true;
    }

    @Override
    protected boolean onPause() {
        Logger2.log("CdnDownloadFileTask", describeTask(getData()), " onPause");
        StatsReporter.report(getData(), "onPause");
        releaseWorker();
        return true;
    }

    @Override
    protected boolean onStart() {
        Logger2.log("CdnDownloadFileTask", describeTask(getData()), " onStart");
        Logger2.logMessage("CubeModel", "java bizType:" + getData().getBizType() + ">>" + getData().getId());

        // Taken before the guard so the closing log measures the whole call, including worker
        // construction.
        long start = System.currentTimeMillis();
        if (worker != null) {
            return false;
        }
        StatsReporter.report(getData(), "onStart");
        worker = new CdnDownloadWorker(context, this, listener);
        if (getData().isExclusiveTask()) {
            Logger2.log("CdnDownloadFileTask", describeTask(getData()), " is running on ExclusiveDownloader thread group");
        } else if (getData().isSerialTask()) {
            Logger2.log("CdnDownloadFileTask", describeTask(getData()), " is running on SerialDownloader thread group");
        } else {
            Logger2.log("CdnDownloadFileTask", describeTask(getData()), " is running on UniversalDownloader thread group");
        }
        DownloadThreadPools.pool.execute(worker);
        Logger2.log("CdnDownloadFileTask", describeTask(getData()), " onStart excute ", formatTime(start));
        return true;
    }

    /**
     * Holds all per-download state for one run. success and failed end the onExecute loop, and the
     * retry counters persist across iterations of that loop.
     */
    class CdnDownloadWorker extends AsyncDownloadTask<FileDownloadObject> {
        private BaseDownloadTask<FileDownloadObject> task;
        private DownloaderProxy<FileDownloadObject> progressReporter;
        private File tempFile = null;
        private File finalFile = null;
        private Random random = null;
        private long startTime = 0;
        private boolean success;
        private boolean failed;
        private boolean firstCallback = true;
        /**
         * Shared by the content-length retries and the content verification retries, so mismatches
         * of both kinds count toward one limit.
         */
        private int verifyRetries = 0;
        /**
         * Shared by the timed network retries and the SSL retries.
         */
        private int networkRetries = 0;
        private int unzipRetries = 0;
        private Context context;
        private TaskQueueStarter listener;

        protected CdnDownloadWorker(Context context, BaseDownloadTask<FileDownloadObject> task, TaskQueueStarter listener) {
            this.context = context;
            this.task = task;
            random = new Random();
            this.listener = listener;
            startTime = System.currentTimeMillis();
            // The partial download sits beside the target with a ".cdf" suffix; for example,
            // /x/a.zip is written as /x/a.zip.cdf and renamed on success.
            tempFile = new File(getTaskData().getDownloadPath() + ".cdf");
            finalFile = new File(getTaskData().getDownloadPath());
            // Default proxy; onPrepareTask may replace it according to MultiLinkConfig.
            progressReporter = new DownloaderProxy<>(this.context);
        }

        private void pauseReporter() {
            if (progressReporter != null) {
                progressReporter.setRunning(false);
            }
        }

        /**
         * Returns false only when a missing parent directory or the temp file cannot be created,
         * with errorCode 10004 or 10003 respectively. An existing temp file is resumed by taking
         * its length as completeSize. An existing complete file counts as success, except in two
         * cases: verification is required and fails, or no verification is required and
         * forceDownload is set. In those cases the file is deleted and true is returned so
         * downloading proceeds.
         */
        private boolean prepareFiles(FileDownloadObject task, File completeFile, File incompleteFile) {
            if (!completeFile.exists()) {
                if (!incompleteFile.exists()) {
                    boolean result = true;
                    File parent = incompleteFile.getParentFile();
                    if (parent != null && !parent.exists()) {
                        result = false;
                        try {
                            // Asking the Context for its files directory has the platform create
                            // the app-specific directory; the returned File is not used.
                            if (parent.getAbsolutePath().contains("Android/data")) {
                                context.getExternalFilesDir(null);
                            } else {
                                context.getFilesDir();
                            }
                            result = FileDownloadAgent.makeDirs(parent.getAbsolutePath());
                        } catch (RuntimeException e) {
                            task.setErrorInfo(e.getMessage() + "#" + parent.getAbsolutePath());
                        }
                        if (!result) {
                            Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ",create parent dir failed");
                            task.errorCode = "10004";
                            task.setErrorInfo(parent.getAbsolutePath());
                            return false;
                        }
                    }
                    try {
                        result = FileDownloadAgent.createFile(incompleteFile.getAbsolutePath());
                    } catch (Exception e) {
                        task.setErrorInfo(e.getMessage() + "#" + (parent != null ? parent.getAbsolutePath() : ""));
                        result = false;
                    }
                    if (!result) {
                        Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ",create file dir failed");
                        task.errorCode = "10003";
                        task.setErrorInfo(incompleteFile.getAbsolutePath());
                        return false;
                    }
                } else {
                    task.completeSize = incompleteFile.length();
                    Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>file exist:", task.completeSize);
                }
            } else {
                Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>file exist,download complete before start task");
                if (progressReporter != null) {
                    progressReporter.logCommonDownload(describeTask(getTaskData()) + " exist,download success");
                }

                if (task.getDownloadConfig().needVerify) {
                    Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>needVerify = ", task.getDownloadConfig().needVerify);
                    int verifyResult = FileDownloadAgent.verifyFile(task, completeFile, incompleteFile);
                    if (verifyResult != 1) {
                        Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>verify failed ,delete file = ",
                                completeFile.getAbsolutePath());
                        Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>delete:", completeFile.delete());
                        return true;
                    } else {
                        Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>verify success");
                    }
                } else {
                    Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>no need to verify file");
                    if (getTaskData().isForceDownload()) {
                        Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>delete:", completeFile.delete());
                        return true;
                    }
                }

                // Sets success before cancel() so that onCancelled, which checks the flag, ends
                // the outer task as a success.
                this.success = true;
                cancel();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    // Restores the interrupt flag that catching InterruptedException cleared.
                    Thread.currentThread().interrupt();
                }
            }
            return true;
        }

        /**
         * Runs only when the task asks for deletion on error. It deletes the path from
         * getDownloadingPath, not tempFile.
         */
        private void deleteIncompleteFile(FileDownloadObject task) {
            if (task != null && task.deleteIfError()) {
                File incompleteFile = new File(task.getDownloadingPath());
                boolean result = incompleteFile.delete();
                Logger2.logMessage("CdnDownloadFileTask", task.getDownloadingPath() + " delete:" + result);
            }
        }

        /**
         * With the default limit of 3, the first three mismatches each reset completeSize, delete
         * the temp file and retry, leaving the counter at 1, 2 and 3. The fourth sets errorCode
         * 10018, resets the counter and fails. Each retry also switches to the direct-IP URL from
         * HttpDnsManager when a non-empty one is returned.
         */
        private void retryContentLengthVerify() {
            if (verifyRetries >= resolveMaxRetryTimes(3)) {
                Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>exceed max content-length verify times,return error");
                verifyRetries = 0;
                getTaskData().setErrorInfo(getTaskData().getDownloadUrl());
                getTaskData().errorCode = "10018";
                failed = true;
            } else {
                verifyRetries++;
                Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>verifyRetryTimes = ", verifyRetries);
                getTaskData().completeSize = 0;
                FileDownloadAgent.deleteIfExists(tempFile);

                String downloadUrlInHost = HttpDnsManager.getInstance().toDirectIpUrl(context, getTaskData().getId());
                if (!TextUtils.isEmpty(downloadUrlInHost)) {
                    getTaskData().setDownloadUrl(downloadUrlInHost);
                    getTaskData().setHttpDns(true);
                }
            }
        }

        private void markFailed() {
            failed = true;
        }

        /**
         * A delay of -1 from getRandomDelay ends the retries: the counter resets and the download
         * fails. Otherwise the worker waits the returned delay before the loop downloads again.
         * isRunning() is evaluated once at this call and passed by value.
         */
        private void retryNetwork(int retrytimes) {
            Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), "network retry,max retry times:", retrytimes);
            int sleepTime = FileDownloadAgent.getRandomDelay(random, networkRetries, retrytimes);
            if (sleepTime == -1) {
                Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), "finite retry over");
                networkRetries = 0;
                failed = true;
            } else {
                networkRetries++;
                Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>finite retry networkRetryTimes:", networkRetries, ">>>sleepTime>>>",
                        sleepTime);
                FileDownloadAgent.waitSeconds(isRunning(), sleepTime);
            }
        }

        /**
         * Only a successful rename sets success. A failed rename sets errorCode 10011 with the
         * final path and ends the loop.
         */
        private boolean renameTempFile() {
            boolean result = FileDownloadAgent.renameFile(tempFile, finalFile);
            if (result) {
                success = true;
            } else {
                getTaskData().errorCode = "10011";
                getTaskData().setErrorInfo(finalFile.getAbsolutePath());
                failed = true;
            }
            return result;
        }

        /**
         * Non-https URLs fail at once. For https, the shared counter allows a retry while it is 3
         * or less, so starting from 0 there are four immediate retries and the fifth error fails.
         * Earlier network retries leave fewer.
         */
        private void handleSslError() {
            Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), " handle ssl exception");
            if (networkRetries > 3 || !getTaskData().getDownloadUrl().startsWith("https")) {
                failed = true;
            } else {
                networkRetries++;
            }
        }

        /**
         * The steps run in order and stop early on a retry. First comes a size check against the
         * server content-length when enabled. Next comes content verification through verifyFile,
         * where 2 triggers a retry, 1 passes and any other value also proceeds. The rename and the
         * unzip follow.
         */
        private void verifyDownloadedFile() {
            if (getTaskData().verifyContentLength()) {
                if (getTaskData().getContentLength() != getTaskData().getCompleteSize()) {
                    Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), " verify file size failed,server content-length:" + getTaskData().getContentLength() +
                            ",but download size:" + getTaskData().getCompleteSize());
                    retryContentLengthVerify();
                    return;
                } else {
                    Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), " verify file size success");
                }
            } else {
                Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), " file size not verify");
            }

            int verifyResult = FileDownloadAgent.verifyFile(getTaskData(), tempFile, finalFile);
            Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>verifyResult = ", verifyResult);
            if (verifyResult == 2) {
                Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>verify failed");
                retryVerify();
                return;
            } else if (verifyResult == 1) {
                Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>verify pass");
            }
            boolean renameRet;
            renameRet = renameTempFile();
            if (renameRet) {
                Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>rename success");
            } else {
                Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>rename failed");
            }
            // An unzip failure clears the success the rename set, so the loop downloads again
            // unless retryUnzip has set failed.
            if (!FileDownloadAgent.unzipIfNeeded(getTaskData(), finalFile)) {
                Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>unzip failed");
                success = false;
                retryUnzip();
            }
        }

        /**
         * Uses its own counter. With limit 3, the fourth unzip failure sets errorCode 10009;
         * earlier failures delete the final file and reset completeSize for a fresh download.
         */
        private void retryUnzip() {
            if (unzipRetries >= resolveMaxRetryTimes(3)) {
                Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>exceed max unzip times,return error");
                getTaskData().errorCode = "10009";
                getTaskData().setErrorInfo(getTaskData().getDownloadPath());
                unzipRetries = 0;
                failed = true;
            } else {
                unzipRetries++;
                getTaskData().completeSize = 0;
                FileDownloadAgent.deleteIfExists(finalFile);
                Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>unzipRetryTimes = ", unzipRetries);
            }
        }

        /**
         * Counts like retryContentLengthVerify but uses errorCode 10008 and swaps in the direct-IP
         * URL only on the second retry. At verifyRetries 1 the URL is kept, at 2 it switches, and
         * at 3 the switched URL stays.
         */
        private void retryVerify() {
            if (verifyRetries >= resolveMaxRetryTimes(3)) {
                Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>exceed max verify times,return error");
                verifyRetries = 0;
                getTaskData().setErrorInfo(getTaskData().getDownloadUrl());
                getTaskData().errorCode = "10008";
                failed = true;
            } else {
                verifyRetries++;
                Logger2.log("CdnDownloadFileTask", describeTask(getTaskData()), ">>verifyRetryTimes = ", verifyRetries);
                getTaskData().completeSize = 0;
                FileDownloadAgent.deleteIfExists(tempFile);

                if (verifyRetries == 2) {
                    String downloadUrlInHost = HttpDnsManager.getInstance().toDirectIpUrl(context, getTaskData().getId());
                    if (!TextUtils.isEmpty(downloadUrlInHost)) {
                        getTaskData().setDownloadUrl(downloadUrlInHost);
                        getTaskData().setHttpDns(true);
                    }
                }
            }
        }

        /**
         * Delegates to isActive; the loop checks it before and after each download pass.
         */
        public boolean isRunning() {
            return isActive();
        }

        @Override
        public void onCancelled(FileDownloadObject result) {
            if (success) {
                task.endSuccess();
            }
        }

        @Override
        public void onPostExecute(FileDownloadObject result) {
            Logger2.log("CdnDownloadFileTask", describeTask(result), " onPostExecute ", FileDownloadAgent.getElapsedTime(startTime));
            if (success) {
                Logger2.log("CdnDownloadFileTask", describeTask(result), " download success,filesize:", result.totalSize, " path:", result.getDownloadPath());
                StatsReporter.report(result);
                CdnFileDownloadTask.this.setStatus(1);
                task.endSuccess();
            } else {
                Logger2.log("CdnDownloadFileTask", describeTask(result), " download failed ", " path:", result.getDownloadPath());
                StatsReporter.report(result);
                deleteIncompleteFile(result);
                CdnFileDownloadTask.this.setStatus(1);
                task.endError(getTaskData().errorCode, false);
            }
        }

        @Override
        public boolean onPrepareTask(FileDownloadObject result) {
            Logger2.log("CdnDownloadFileTask", describeTask(result), " onPreExecute ", FileDownloadAgent.getElapsedTime(startTime));
            if (result.forceDownload()) {
                if (finalFile.exists()) {
                    boolean forceDelete = finalFile.delete();
                    Logger2.log("CdnDownloadFileTask", describeTask(result), "force download delete complete file:", forceDelete);
                } else if (tempFile.exists()) {
                    boolean forceDelete = tempFile.delete();
                    Logger2.log("CdnDownloadFileTask", describeTask(result), "force download delete temp file:", forceDelete);
                }
            }
            int downloadNetworkLib = MultiLinkConfig.getDownloadNetworkLib();
            Logger2.log("CdnDownloadFileTask", describeTask(result), " downloadNetworkLib:", downloadNetworkLib);
            if (downloadNetworkLib == 1) {
                progressReporter = new DownloaderProxy<>(context, 1);
            } else if (downloadNetworkLib == 2) {
                progressReporter = new DownloaderProxy<>(context, 2);
                result.setDownWay(33);
            }

            if (!prepareFiles(result, finalFile, tempFile)) {
                Logger2.log("CdnDownloadFileTask", describeTask(result), " file create failed");
                return false;
            }

            return true;
        }

        @Override
        public void onFailed(FileDownloadObject exception) {
            // Ends the outer task with the errorCode carried by the given object.
            task.endError(exception.errorCode, false);
        }

        @Override
        public boolean onExecute(FileDownloadObject result) {
            Logger2.log("CdnDownloadFileTask", describeTask(result), " onRepeatExecute ", FileDownloadAgent.getElapsedTime(startTime));
            result.setDownloadStartTime(System.currentTimeMillis());
            while (isRunning()) {
                int downloadResult = progressReporter.download(result, result.getCallbackInterval(), new ItemCallback<FileDownloadObject>() {
                    @Override
                    public void onComplete(FileDownloadObject result) {
                        // When the content-length is to be checked and the file size is unknown
                        // (-1), the content-length is used as the size.
                        if (result.verifyContentLength() && result.getFileSzie() == -1) {
                            Logger2.log("CdnDownloadFileTask", describeTask(result), "fix file size is -1 with server content-length by caller");
                            result.setFileSize(result.getContentLength());
                        }
                        Logger2.log("CdnDownloadFileTask", describeTask(result), " progrss:", result.getDownloadPercent(),
                                "% speed：", StringUtils2.formatSize(result.speed), "/s");
                        task.notifyProgress(-1);
                        if (firstCallback) {
                            firstCallback = false;
                            Logger2.log("CdnDownloadFileTask", describeTask(result), " first callback to ui", formatTime(startTime));
                        }
                    }
                });
                Logger2.log("CdnDownloadFileTask", describeTask(result), "downloadFile result = ", downloadResult);

                // A worker that stopped during the pass discards the result instead of verifying
                // or retrying it.
                if (!isRunning()) {
                    break;
                }

                switch (downloadResult) {
                    // download finished, verify the file
                    case 1000:
                        verifyDownloadedFile();
                        break;
                    // unrecoverable failure
                    case 1001:
                        markFailed();
                        break;
                    // network failures, retried with delay
                    case 1002:
                    case 1003:
                        retryNetwork(resolveMaxRetryTimes(3));
                        break;
                    // ssl failure, retried a limited number of times
                    case 1004:
                        handleSslError();
                        break;
                    default:
                        break;
                }

                if (success || failed) {
                    Logger2.log("CdnDownloadFileTask", describeTask(result), ">>success = ", success, ">>error = ", failed);
                    Logger2.log("CdnDownloadFileTask", describeTask(result), ">>before download = " + result.getId());
                    Logger2.log("CdnDownloadFileTask", describeTask(result), ">>after download = " + result.getDownloadUrl());
                    break;
                }
            }
            return true;
        }

        @Override
        public void cancel() {
            super.cancel();
            pauseReporter();
        }

        @Override
        public long getProgressInterval(long time) {
            return 1000;
        }

        @Override
        public FileDownloadObject getFileObject() {
            return task.getData();
        }
    }

    /**
     * Gives an empty string for null, otherwise the file name wrapped in brackets for log lines.
     */
    protected String describeTask(FileDownloadObject task) {
        if (task == null) {
            return "";
        }
        return FileDownloadAgent.wrapInBrackets(task.getFileName());
    }

    protected String formatTime(long start) {
        return FileDownloadAgent.getElapsedTime(start);
    }
}

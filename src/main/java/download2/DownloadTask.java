/*
 * Drives one APK download from start to install. setConfig restores saved state from DownloadDao
 * and the partial file. start runs executeDownload on the computation scheduler under a try-lock;
 * it prepares the remote size and database row, then polls every 200 ms while a DownloadThread
 * fetches the file, and reacts to the command field that pause and stop set from other threads. On
 * success verifyApkFile reads the package from the archive, records the completed state and asks
 * for installation. Failures go through reportError, which deletes the file and row and reports an
 * error event. Listener notifications are posted to the callback scheduler.
 */
package download2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.ssp.util.SspUtils;
import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.ExtraKey;
import app.context.AppContext;
import app.logging.Logger2;
import common.ViewUtils;
import ad.event.AdEventManager;
import http.HttpClient2;
import ads.thread.ThreadManager;

class DownloadTask {
    private final Context context;
    private final File saveDir;
    private final DownloadDao dao;
    // 1 downloading, 2 paused, 3 stopped or failed, 5 downloaded
    private int state = 0;
    // 1 start, 2 pause, 3 stop
    int command = 0;
    /**
     * downloadedBytes is the byte offset reached in saveFile, lastDownloaded its value at the
     * previous poll for the speed figure, and fileSize the remote length, which is 0 until known.
     */
    private long downloadedBytes = 0, lastDownloaded = 0, fileSize = 0;
    EventReporter listener;
    DownloadConfig config;
    private boolean historyLoaded = false;
    /**
     * Null until setConfig restores it from history or executeDownload builds it; reportError
     * checks for null before deleting.
     */
    File saveFile;
    /**
     * Download key fixed in setConfig and used for each row lookup, deletion and event.
     */
    String key;
    /**
     * Static, so all tasks share it: the reason text from the latest fetchFileSize call, appended
     * to the code 2 error message.
     */
    private static String lastError;
    /**
     * Held for the whole of executeDownload; a second start while it is held is logged and dropped
     * instead of running a parallel download.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Worker for the current attempt; the poll loop replaces it when it has failed or been
     * cancelled without finishing.
     */
    private DownloadThread downloadThread;

    DownloadTask(Context context) {
        this.context = context;
        this.saveDir = SspUtils.getApkFile(context);
        this.dao = DownloadDao.getInstance(context);
    }

    /**
     * Posts only while state is 1, and checks command again when the posted runnable runs, so a
     * pause issued between posting and delivery suppresses the speed report.
     */
    private void notifyProgress(final long size, final float percent, final float speed) {
        if (listener != null && config != null && state == 1) {
            ThreadManager.getCallbackScheduler().post(new Runnable() {
                @Override
                public void run() {
                    if (command != 2) { // 暂停时，不需要该事件
                        listener.reportSpeed(key, config.getAppName(), config.getApkName(), size, percent, speed);
                    }
                }
            });
        }
    }

    /**
     * The file counts as valid only if PackageManager can parse it as an archive and yields a
     * package name; otherwise code 5 goes through reportError, which deletes the file. The
     * downloaded event is sent only if the stored status is not already 5, so a repeat check does
     * not send it twice, and it carries the parsed package name when that differs from the
     * configured one. The config then takes the parsed package name and status 5 and is saved
     * before installation is requested.
     */
    private void verifyApkFile(String filePath) {
        String apkPkgName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                apkPkgName = pi.packageName;
                Logger2.debug("ssp_downloader", "checkIsApkFile: ", apkPkgName);
            }
        } catch (Exception e) {
            Logger2.error("ssp_downloader", "getApkFileInfo: ", e);
        }
        if (TextUtils.isEmpty(apkPkgName)) {
            Logger2.debug("ssp_downloader", key, "downloadComplete: not apk file");
            reportError("code:5;msg:not_apk_file");
            return;
        }
        if (config.getStatus() != 5) {
            HashMap<ExtraKey, Object> extra = new HashMap<>(8);
            if (!TextUtils.equals(apkPkgName, config.getApkName())) {
                extra.put(ExtraKey.KEY_REAL_APK_NAME, apkPkgName);
            }
            extra.put(ExtraKey.KEY_DOWNLOAD_TYPE, "0");
            AdEventManager.getInstance().onAdEvent(key, config.getDownloadExtraJson(), AdEvent2.AD_EVENT_DOWNLOADED, extra);
        }
        config.setStatus(5);
        config.setApkName(apkPkgName);
        dao.update(config);

        if (listener != null && config != null) {
            ThreadManager.getCallbackScheduler().post(new MessageTask(DownloadTask.this, filePath));
        }
        SspUtils.installApk(filePath);
    }

    /**
     * Run by start under the task's lock. It returns early in three cases: a download already in
     * progress, the app already installed (it is launched instead), or a completed file still on
     * disk (installation is posted through DeleteFileTask).
     */
    static void executeDownload(DownloadTask thiz) {
        if (thiz.state == 1) {
            Logger2.debug("ssp_downloader", thiz.key, "this file is start download.");
            return;
        }
        boolean isAppInstalled = SspUtils.isAppInstalled(thiz.config.getApkName());
        if (isAppInstalled) {
            SspUtils.launchApp(AppContext.getContext(), thiz.config.getApkName());
            return;
        }
        if (thiz.state == 5 && thiz.saveFile != null && thiz.saveFile.exists()) {
            ThreadManager.getCallbackScheduler().post(new DeleteFileTask(thiz));
            return;
        }
        thiz.state = 1;

        // Uses the history's file name when setConfig restored one, otherwise the derived
        // hash-based name.
        thiz.saveFile = new File(thiz.saveDir, thiz.config.getOrCreateFileName());

        Logger2.info("ssp_downloader", thiz.key, ",prepareDownload begin status:", thiz.config.getStatus(), ",saveFile.path = " + thiz.saveFile.getPath());

        int update = 0; // 0: do nothing, 1: insert 2: update
        // A paused record is resumed with its existing size, so only an update of the row is
        // needed.
        if (thiz.config.getStatus() == 2) {
            update = 2;
        }

        // stays 0 when the remote file size could not be fetched
        long preparedSize;
        // Labelled block so a failed size fetch can skip saving and the progress post with break
        // and fall through to the error check below. Status 0 is a fresh download; any other
        // status with the file gone restarts from byte 0 and reuses a known size; otherwise the
        // partial file resumes from the downloadedBytes that setConfig took from its length.
        prepare:
        {
            // Fresh download: a leftover file with the same name is deleted, the remote size
            // fetched, the download event reported and a new row inserted.
            if (thiz.config.getStatus() == 0) {
                if (thiz.saveFile.exists()) {
                    Logger2.debug("ssp_downloader", thiz.key, "clearSaveFile: ", thiz.saveFile, ": delete: ", thiz.saveFile.delete());
                }
                thiz.downloadedBytes = 0;
                // 刚开始下载, 之前未有信息通知下载远端的大小
                thiz.fileSize = fetchFileSize(thiz.config.getDownloadUrl());
                if (thiz.fileSize <= 0) {
                    preparedSize = 0;
                    break prepare;
                }
                HashMap<ExtraKey, Object> extra = new HashMap<>();
                extra.put(ExtraKey.KEY_DOWNLOAD_TYPE, "0");
                StringBuilder sb = new StringBuilder();
                sb.append("dw:").append(0).append(";");
                sb.append("apk:").append(thiz.config.getApkName()).append(";");
                sb.append("scene:").append(thiz.config.getScene());
                extra.put(ExtraKey.KEY_DOWNLOAD_CUSTOM_INFO, sb.toString());
                AdEventManager.getInstance().onAdEvent(thiz.key, thiz.config.getDownloadExtraJson(), AdEvent2.AD_EVENT_DOWNLOAD, extra);
                update = 1;
            } else if (!thiz.saveFile.exists()) {
                Logger2.debug("ssp_downloader", thiz.key, " get file size, local file not exists.");
                thiz.downloadedBytes = 0;
                // Fetches again only when no size survived from history.
                if (thiz.fileSize <= 0) {
                    thiz.fileSize = fetchFileSize(thiz.config.getDownloadUrl());
                    if (thiz.fileSize <= 0) {
                        preparedSize = 0;
                        break prepare;
                    }
                }
                update = 2;
            }

            thiz.config.setFileSize(thiz.fileSize);
            thiz.config.setStatus(1);

            if (update == 1) {
                thiz.dao.insert(thiz.config);
            } else if (update == 2) {
                thiz.dao.update(thiz.config);
            }

            long finalSize = thiz.fileSize, finalDownloadedBytes = thiz.downloadedBytes;
            if (thiz.listener != null && thiz.config != null) {
                ThreadManager.getCallbackScheduler().post(new ProgressTask(thiz, finalSize, finalDownloadedBytes));
            }
            // A resumed download whose history had no size arrives here with 0 and fails below
            // with code 2.
            preparedSize = thiz.fileSize;
        }

        Logger2.info("ssp_downloader", thiz.key, ",prepareDownload begin file size:", preparedSize, ",download size:", thiz.downloadedBytes);

        // Example: a 404 reply leaves lastError as "http_code_404", and the task reports
        // "code:2;msg:http_code_404".
        if (preparedSize <= 0) {
            thiz.reportError("code:2;msg:" + lastError);
            return;
        }

        try {
            Logger2.debug("ssp_downloader", thiz.key, "executeDownload: begin");
            int errCount = 0;
            thiz.lastDownloaded = thiz.downloadedBytes;
            long lastTime = System.currentTimeMillis(), timeUsed = 0;
            // When the file is already complete the loop is skipped and the completion check runs
            // at once.
            boolean running = thiz.downloadedBytes < thiz.fileSize;
            while (running) {
                // Pause: a state already at 2 returns without saving again; otherwise the worker
                // is cancelled and status 2 is saved so setConfig and a later start can resume.
                if (thiz.command == 2) {
                    if (thiz.state == 2) {
                        return;
                    }
                    if (thiz.downloadThread != null) {
                        thiz.downloadThread.cancel();
                    }
                    thiz.state = 2;
                    thiz.config.setStatus(2);
                    thiz.dao.update(thiz.config);
                    return;
                }

                // Stop: cancels the worker and removes both the row and the partial file; unlike a
                // failure, no error event is reported.
                if (thiz.command == 3) {
                    if (thiz.downloadThread != null) {
                        thiz.downloadThread.cancel();
                    }
                    thiz.state = 3;
                    thiz.dao.deleteByKey(thiz.key);
                    boolean deleteResult = thiz.saveFile.delete();
                    Logger2.debug("ssp_downloader", thiz.key, "executeDownload: delete ", deleteResult);
                    return;
                }

                // A new worker starts on the first pass and whenever the current one failed or was
                // cancelled without finishing; a cancellation does not count as an error. errCount
                // is tested before it is incremented, so four restarts after failures are allowed
                // and the fifth failure breaks out to the completion check, which then reports
                // code 3 with http_err.
                if (thiz.downloadThread == null || (!thiz.downloadThread.isFinished() && (thiz.downloadThread.isFailed() || thiz.downloadThread.isCancelled()))) {
                    Logger2.debug("ssp_downloader", thiz.key, "stop and create");
                    if (thiz.downloadThread != null && thiz.downloadThread.isFailed()) {
                        int newErrCount = errCount + 1;
                        if (errCount > 3) {
                            Logger2.debug("ssp_downloader", thiz.key, "err count:", newErrCount);
                            break;
                        }
                        errCount = newErrCount;
                    }
                    thiz.downloadThread = new DownloadThread(thiz, thiz.config.getDownloadUrl(), thiz.saveFile, thiz.fileSize, thiz.downloadedBytes);
                    thiz.downloadThread.setPriority(Thread.NORM_PRIORITY);
                    thiz.downloadThread.start();
                }

                long downloaded = thiz.downloadedBytes;
                // Equals downloaded / fileSize * 100: 256 of 1024 bytes gives 0.25 * 1000 / 10 =
                // 25.0.
                float percentage = downloaded / (float) thiz.fileSize * 1000 / 10;
                timeUsed = System.currentTimeMillis() - lastTime;
                // KB/s over the last poll interval, truncated to one decimal: 10000 bytes in 200
                // ms is 10000 / 0.2 / 1024 = 48.83, times 10 truncated to 488, giving 48.8. Zero
                // elapsed time reports 0.
                float speed = timeUsed > 0 ? ((int) (((thiz.downloadedBytes - thiz.lastDownloaded) / (timeUsed / 1000f) / 1024f) * 10) / 10f) : 0;
                thiz.notifyProgress(downloaded, percentage, speed);
                thiz.lastDownloaded = thiz.downloadedBytes;
                lastTime = System.currentTimeMillis();
                Thread.sleep(200);
                // The loop ends only when the worker reports finished; pause and stop leave
                // through return.
                running = !thiz.downloadThread.isFinished();
            }

            if (thiz.downloadedBytes == thiz.fileSize) { // 下载完成
                thiz.notifyProgress(thiz.downloadedBytes, 100, 0);
                thiz.state = 5;

                thiz.verifyApkFile(thiz.saveFile.getAbsolutePath());
                Logger2.debug("ssp_downloader", thiz.key, "executeDownload: complete :", thiz.saveFile.length());
            } else {
                Logger2.info("ssp_downloader", thiz.key, "file download failed.");
                // A finished worker whose byte count does not match the expected size is reported
                // as file_size.
                thiz.reportError("code:3;msg:" + (thiz.downloadThread != null && thiz.downloadThread.isFailed() ? "http_err" : "file_size"));
            }
        } catch (Exception e) {
            Logger2.info("ssp_downloader", thiz.key, "file download exception.", e);
            thiz.reportError("code:4;msg:exec_err_" + ViewUtils.sanitize(e.getMessage()));
        }
    }

    /**
     * Moves the task to state 3 and config status 6, discards progress, the partial file and the
     * row, posts StateTask for the listener and reports the download-error event with the given
     * message. command becomes 3 unless a pause was requested, so getCommand still shows the
     * pause.
     */
    private void reportError(String errorMsg) {
        state = 3;
        if (command != 2) {
            command = 3;
        }
        config.setStatus(6);
        downloadedBytes = 0;

        if (saveFile != null) {
            saveFile.delete();
        }
        dao.deleteByKey(key);
        if (listener != null && config != null) {
            ThreadManager.getCallbackScheduler().post(new StateTask(DownloadTask.this));
        }

        HashMap<ExtraKey, Object> extra = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        sb.append("dw:").append(0).append(";");
        sb.append("apk:").append(config.getApkName()).append(";");
        extra.put(ExtraKey.KEY_DOWNLOAD_CUSTOM_INFO, sb.toString());
        extra.put(ExtraKey.KEY_DOWNLOAD_MSG, errorMsg);
        AdEventManager.getInstance().onAdEvent(key, config.getDownloadExtraJson(), AdEvent2.AD_EVENT_DOWNLOAD_ERROR, extra);
    }

    /**
     * Opens a GET connection only to read Content-Length. A missing connection or a non-2xx code
     * gives 0 and sets lastError to http_code_null or http_code_ plus the code; an exception gives
     * 0 with the sanitized message. getContentLengthLong returns -1 when the length is unknown,
     * and callers treat that like 0 because they test for <= 0.
     */
    private static long fetchFileSize(String url) {
        lastError = "";
        HttpURLConnection conn = null;
        long fileSize;
        try {
            conn = HttpClient2.openConnection(url, "GET", 5000, null);
            if (conn == null || conn.getResponseCode() < 200 || conn.getResponseCode() >= 300) {
                lastError = conn == null ? "http_code_null" : ("http_code_" + conn.getResponseCode());
                fileSize = 0;
            } else {
                fileSize = conn.getContentLengthLong();
            }
            Logger2.debug("ssp_downloader", "getFileSizeAtFirst: file size", fileSize);
            return fileSize;
        } catch (Exception e) {
            lastError = ViewUtils.sanitize(e.getMessage());
            Logger2.error("ssp_downloader", "open HttpURLConnection failed.", e);
        }
        return 0;
    }

    /**
     * Truncated integer percent: 999 of 1000 bytes gives 99; 0 until the size is known.
     */
    int getProgressPercent() {
        return fileSize > 0 ? (int) (downloadedBytes * 100 / fileSize) : 0;
    }

    /**
     * Synchronized on the task so that increments from several threads are not lost.
     */
    protected synchronized void addDownloadedBytes(long length) {
        downloadedBytes += length;
    }

    /**
     * Must run before start, since it fixes key and config. It looks up history by that key or
     * package name. If the history's file still exists, it restores downloadedBytes from the file
     * length, the size and state 5 if the download had completed, copies URL, status, file name,
     * size and realDt into the new config and saves it. If the file is gone, the row is deleted.
     * Every path except a successful restore resets status to 0, so executeDownload treats the
     * next start as a fresh download.
     */
    void setConfig(DownloadConfig config, EventReporter listener) {
        Logger2.debug("ssp_downloader", "setConfig: ");
        this.config = config;
        key = this.config.getDownloadKey();
        this.listener = listener;
        // 判断历史记录
        DownloadConfig historyConfig = dao.queryByKey(key);

        if (historyConfig == null) {
            Logger2.debug("ssp_downloader", key, "readHistory: no");
        } else {
            if (saveDir == null) {
                Logger2.debug("ssp_downloader", key, "save dir is null");
            } else {
                saveFile = new File(saveDir, historyConfig.getOrCreateFileName());
                if (saveFile.exists()) {
                    downloadedBytes = saveFile.length(); // 如果文件存在，才获取其文件大小，否则为0
                    this.fileSize = historyConfig.getFileSize();
                    if (historyConfig.getStatus() == 5) {
                        this.state = 5;
                    }
                    Logger2.debug("ssp_downloader", key, "readHistory: ", downloadedBytes, ",", this.fileSize);
                    long finalSize = fileSize, finalDownloadedBytes = downloadedBytes;
                    if (this.listener != null && this.config != null) {
                        ThreadManager.getCallbackScheduler().post(new ProgressTask(DownloadTask.this, finalSize, finalDownloadedBytes));
                    }

                    this.config.setDownloadUrl(historyConfig.getDownloadUrl());
                    this.config.setStatus(historyConfig.getStatus());
                    this.config.setFileName(historyConfig.getOrCreateFileName());
                    this.config.setFileSize(historyConfig.getFileSize());
                    this.config.setDownloadLength(historyConfig.getDownloadLength());
                    this.config.setRealDt(historyConfig.getRealDt());

                    dao.update(this.config);

                    historyLoaded = true;
                    return;
                } else {
                    Logger2.debug("ssp_downloader", key, "readHistory: db exist but file not exist.");
                    dao.deleteByKey(key);
                }
            }
        }
        this.config.setStatus(0);
    }

    int getState() {
        return state;
    }

    int getCommand() {
        return command;
    }

    boolean isHistoryLoaded() {
        return historyLoaded;
    }

    /**
     * Ignored once the download has completed. It only sets command to 2, which the loop in
     * executeDownload acts on at its next poll, and posts the current percentage for the listener.
     */
    void pause() {
        if (state == 5) {
            return;
        }
        Logger2.debug("ssp_downloader", key, "this file is pause download.");
        command = 2;

        final float percentage = (downloadedBytes / (float) fileSize * 1000) / 10;
        if (listener != null && config != null) {
            ThreadManager.getCallbackScheduler().post(new PauseCallbackTask(DownloadTask.this, percentage));
        }
    }

    /**
     * Checks the save directory first, reporting code 0 when there is none and code 1 when it
     * cannot be created. command is set to 1 before the job is queued, so a pause or stop left
     * over from an earlier run does not end the new one at its first poll.
     */
    void start() {
        if (saveDir == null) {
            Logger2.debug("ssp_downloader", key, "start, but save dir is null");
            reportError("code:0;msg:dir_null");
            return;
        }

        if (!saveDir.exists()) {
            if (!saveDir.mkdirs()) {
                Logger2.debug("ssp_downloader", key, "mkdirs download directory failed.");
                reportError("code:1;msg:dir_fail");
                return;
            }
        }

        command = 1;

        Logger2.debug("ssp_downloader", key, "start: ");
        ThreadManager.getComputationScheduler().execute(new Runnable() {
            @Override
            public void run() {
                if (lock.tryLock()) {
                    try {
                        executeDownload(DownloadTask.this);
                    } finally {
                        lock.unlock();
                    }
                } else {
                    Logger2.debug("ssp_downloader", key, "downloading.");
                }
            }
        });
    }

    /**
     * Only records the request: a running download acts on it at its next poll, and for an idle
     * task a later start resets command to 1.
     */
    void stop() {
        command = 3;
        Logger2.debug("ssp_downloader", key, "this file is stop download.");
    }
}

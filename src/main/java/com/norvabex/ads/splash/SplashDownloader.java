/*
 * Loads a splash creative through ImageLoadManager on a max-priority background thread and keeps
 * its result code and cost. The splash flow thread joins that thread with a timeout through await
 * and then reads both values. resultCode stays -2 and costTime -1 until the download finishes.
 * When the local-file branch is taken, resultCode is set to 1 and no thread starts, so await
 * returns at once.
 */
package com.norvabex.ads.splash;

import android.os.SystemClock;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;

import app.imageloader.ImageLoadManager;

/** 开屏资源下载类. */
class SplashDownloader {
    private Thread downloadThread;
    private int resultCode = -2;
    private long costTime = -1;
    /**
     * Taken at construction, so costs include thread start-up.
     */
    private final long startTime = SystemClock.elapsedRealtime();

    SplashDownloader(String url, String fileName) {
        Logger.log("ColdSplash download:" + url + ";" + fileName);
        if (hasLocalFile(url, fileName)) {
            resultCode = 1;
            Logger.log("ColdSplash download file exist.");
            return;
        }

        downloadThread =
            new Thread(
                () -> downloadFile(url),
                "cupid_splash_download");
        downloadThread.setPriority(Thread.MAX_PRIORITY);
        downloadThread.start();
    }

    private boolean hasLocalFile(String url, String fileName) {
        boolean result = false;
        AdsCommonUtils.getCupidHandler();

        return result;
    }

    private void downloadFile(String url) {
        resultCode =
            ImageLoadManager.getInstance(AdsClient._context)
                .display(url);
        costTime = SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * Before the download finishes, this fixes costTime at the time elapsed so far; a download
     * that finishes later overwrites it.
     */
    long getCostTime() {
        if (this.costTime < 0) {
            this.costTime = SystemClock.elapsedRealtime() - startTime;
        }
        return this.costTime;
    }

    int getResultCode() {
        return this.resultCode;
    }

    /**
     * Joins the download thread with the given timeout; afterwards the result can still be -2 if
     * the download has not finished.
     */
    void await(long time) throws InterruptedException {
        Thread thread = this.downloadThread;
        if (thread != null) {
            thread.join(time);
        }
    }
}

/*
 * Downloads one library package on a background job, resumes a partial file with an HTTP Range
 * request, then passes the finished archive to an IDLFileVerifier and reports the outcome only
 * through IDLDownloadCallback. downloadLibFile only queues a DownloadJob. The job's onRun calls
 * downloadAndVerifyAndUnzip, which checks inputs, free space and network, creates the parent
 * folder, then loops over downloadStart and verification. Each attempt appends to the same file on
 * disk, so bytes kept from a failed attempt are reused by the next one. mErrorCode carries the
 * last request error into the failure callback.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.velreren.baselib.utils.StringUtils;
import app.log4.PlayerLog;
import app.network2.NetworkUtils2;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.impl.DownloadBigcoreLibRequest;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

public class DefaultDLDownloadImpl implements IDLDownloader {

    @Override
    public void downloadLibFile(Context context, String path, LibraryItem libObj, boolean isOnlyWifiAllow, IDLFileVerifier verifier, final DLDownloadManager.IDownloadConfig config, final DLDownloadManager.IDLDownloadCallback callback) {
        // Returns at once; path is the save path of the archive, and success or failure arrives
        // later on the job's thread through callback.
        JobManagerUtils.addJob(new DownloadJob(context, path, libObj, isOnlyWifiAllow, verifier, config, callback));
    }

    private static class DownloadJob extends AsyncJob {

        private Context mContext;
        private LibraryItem mLibObj;
        private String mFileSavePath;
        private boolean mIsOnlyWifi;
        private IDLFileVerifier mZipVerifier;

        private transient DLDownloadManager.IDLDownloadCallback mDownloadCallback;
        private transient DLDownloadManager.IDownloadConfig mConfig;

        /**
         * Code sent with the final failure callback: -8001 when a request gives no stream, -8002
         * when the network check fails, otherwise it keeps its initial 0.
         */
        private int mErrorCode;

        DownloadJob(Context mContext, String mFileSavePath, LibraryItem mLibObj, boolean isOnlyWifi, IDLFileVerifier mZipVerifier, DLDownloadManager.IDownloadConfig config, DLDownloadManager.IDLDownloadCallback mDownloadCallback) {
            super(Object.class);
            priority(501);
            this.mContext = mContext;
            this.mLibObj = mLibObj;
            this.mFileSavePath = mFileSavePath;
            this.mIsOnlyWifi = isOnlyWifi;
            this.mZipVerifier = mZipVerifier;
            this.mDownloadCallback = mDownloadCallback;
            mConfig = config;
        }

        @Override
        public void onAdded() {
            super.onAdded();
        }

        @Override
        protected void onCancel() {
            super.onCancel();
        }

        @Override
        protected boolean shouldReRunOnThrowable(Throwable throwable) {
            return super.shouldReRunOnThrowable(throwable);
        }

        @Override
        public void onPostExecutor(Object jobResult) {
            super.onPostExecutor(jobResult);
        }

        @Override
        public Object onRun(Object[] params) {
            // The boolean result is dropped and the job result is always null, so callers learn
            // the outcome only from the callbacks.
            downloadAndVerifyAndUnzip();
            return null;
        }

        /**
         * 判断内部存储空间是否够大
         */
        private static boolean checkInternalAvailableStorageSize() {
            long availSize = org.velreren.basecore.storage.StorageManager.getAvailableInternalStorageSize();
            // 25 * 1024 * 1024 = 26,214,400 bytes; exactly 25 MB free still passes.
            return availSize >= 25 * 1024 * 1024;
        }

        private boolean downloadStart(Context context, String fileSavePath, LibraryItem lib, String url, DLDownloadManager.IDLDownloadCallback callback) {

            boolean result = false;
            // Size of the read buffer and of each full disk write: 32 KiB.
            int performPerfTotal = 1024 * 32;
            long downloadSize = 0;
            // 本次已接收的字节数
            long receivedSize = 0;
            File f = null;
            FileOutputStream output = null;

            f = new File(fileSavePath);

            //如果之前就是一个不完整的文件
            if (f != null && f.exists()) {
                //文件已经完整下载
                downloadSize = f.length();
                // A file already at or beyond the expected size counts as complete and no request
                // is sent; e.g. 3,000,000 bytes on disk with fileSize 3,000,000 returns true.
                if (downloadSize >= lib.fileSize) {
                    return true;
                }
            }


            DownloadBigcoreLibRequest b = new DownloadBigcoreLibRequest();


            // The url argument replaces the item's address only when non-empty; the caller in this
            // class always passes null.
            b.setRequestUrl(StringUtils.isEmpty(url) ? lib.downloadUrl : url);
            b.setGenericType(InputStream.class);
            b.addHeader("Connection", "Keep-Alive");
            // Resumes from the current file length, e.g. 1,000,000 bytes on disk gives
            // "bytes=1000000-", and a new file gives "bytes=0-".
            b.addHeader("Range", "bytes=" + downloadSize + "-");


            b.setConnectionTimeout(10 * 1000);
            // The same count also bounds the attempt loop in downloadAndVerifyAndUnzip, so request
            // retries and attempt retries multiply.
            b.setMaxRetries(mConfig.getRetryCount());

            PlayerLog.log("PLAY_SDK_LOADLIB", "LibsVerManager", "[downloadStart] request = " + b);

            InputStream i = PlayerRequestManager.execute(context, b);

            if (i == null) {
                mErrorCode = -8001;
                return false;
            }

            byte[] buf = new byte[performPerfTotal];
            int str = 0;
            int off = 0;

            try {

                //断点续传，追加写入
                output = new FileOutputStream(f, true);
                // Fills buf from position off until it holds 32 KiB, then writes it whole; e.g.
                // reads of 20,000 and 12,768 bytes bring off to 32,768, cause one write and reset
                // off to 0.
                while (true) {

                    str = i.read(buf, off, performPerfTotal - off);
                    if (str == -1) {

                        // Flushes the partly filled tail before the size check; without it up to
                        // 32 KiB of the last data would never reach the file.
                        if (off > 0) {
                            output.write(buf, 0, off);
                        }
                        //对下载后的文件做一下校验
                        downloadSize = f.length();
                        // Success is judged only by the length on disk against fileSize; any
                        // content check is left to the verifier.
                        if (downloadSize >= lib.fileSize) {
                            result = true;
                        } else {
                            result = false;
                        }
                        break;
                    }


                    // receivedSize counts only this call's bytes, so after a resume the reported
                    // value excludes what was already on disk.
                    receivedSize += (long) str;
                    if (callback != null) {
                        callback.onDownloadSizeChange(lib.downloadUrl, receivedSize);
                    }

                    off += str;

                    if (off >= performPerfTotal) {
                        output.write(buf, 0, performPerfTotal);
                        off = 0;
                    }
                }

            } catch (IOException e) {
                // A read or write error leaves result false but keeps the bytes already flushed,
                // which the next attempt resumes from.
                e.printStackTrace();
            } finally {
                try {
                    i.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        /**
         * Makes sure the folder that will hold the file exists: a path that is not an existing
         * directory is replaced by its parent before mkdirs.
         */
        private static void ensureFileExist(File f) {
            if (f == null) {
                return;
            }
            if (!f.isDirectory()) {
                f = f.getParentFile();
            }
            if (f.exists()) {
                return;
            }
            f.mkdirs();
        }

        boolean downloadAndVerifyAndUnzip() {

            //进行预处理
            if (null == mLibObj || StringUtils.isEmpty(mLibObj.downloadUrl) || StringUtils.isEmpty(mFileSavePath)) {
                // Fails with code -1, but no callback is made when mLibObj itself is null.
                if (null != mDownloadCallback && null != mLibObj) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "" + (-1));
                }

                return false;
            }

            //检查内部存储空间大小，保证在25MB以上
            boolean storageEnough = checkInternalAvailableStorageSize();
            PlayerLog.log("PLAY_SDK_LOADLIB", "LibsVerManager", "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，内存储空间是否大于等于25MB:" + storageEnough);
            if (!storageEnough) {
                if (null != mDownloadCallback) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "" + (-2));
                }
                return false;
            }

            boolean isContinue = false;

            // isContinue is true when the download must stop: no usable network, or a non-Wi-Fi
            // network while only Wi-Fi is allowed. Availability uses mContext, the Wi-Fi test the
            // application context.
            if (null == NetworkUtils2.getAvailableNetworkInfo(mContext) || (!NetworkUtils2.isWifiNetwork(QyContext.getAppContext()) && mIsOnlyWifi)) {
                isContinue = true;
            } else {
                isContinue = false;
            }

            PlayerLog.log("PLAY_SDK_LOADLIB", "LibsVerManager", "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，存在网络并是WIFI:" + !isContinue + "; isOnlyWifiAllow = " + mIsOnlyWifi);

            //网络不对，直接返回
            if (isContinue) {

                mErrorCode = -8002;

                if (null != mDownloadCallback) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "" + mErrorCode);
                }
                return false;
            }

            //准备下载

            File destFile = new File(mFileSavePath);
            ensureFileExist(destFile);


            boolean result = false;
            // Runs getRetryCount() + 1 attempts; e.g. a count of 2 gives i = 0, 1, 2.
            for (int i = 0; i <= mConfig.getRetryCount(); i++) {
                result = downloadStart(mContext, mFileSavePath, mLibObj, null, mDownloadCallback);
                PlayerLog.log("PLAY_SDK_LOADLIB", "LibsVerManager", "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，下载结果:" + result + ", retry_count: " + i);

                //下载完成
                if (result) {
                    //下载完成后 进行文件校验
                    result = mZipVerifier == null || mZipVerifier.unzipAndVerify(mFileSavePath, mLibObj);

                    if (!result) {
                        //校验失败 单独删除文件
                        if (destFile.exists()) {
                            // Deleting the rejected archive makes the next attempt start from byte
                            // 0, and continue skips the pause below, so it retries at once.
                            destFile.delete();
                        }
                        continue;
                    }

                    if (null != mDownloadCallback) {
                        // result is already true here; the success callback fires only when a
                        // callback was supplied, and the loop ends either way.
                        result = true;
                        mDownloadCallback.onDownloadSuccess(mLibObj.downloadUrl, mFileSavePath);
                    }
                    break;
                } else {
                    //下载失败时 适当停顿
                    try {
                        // The pause grows one second per attempt and stops at 10 s: i = 0 waits 6
                        // s, i = 1 waits 7 s, i = 4 and later wait 10 s. An interrupt ends the
                        // pause early.
                        Thread.sleep(Math.min((5 + (i + 1)) * 1000, 10 * 1000));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }

            // Reached when every attempt failed; the code sent is mErrorCode as the last steps
            // left it.
            if (!result) {
                if (null != mDownloadCallback) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "" + mErrorCode);
                }
            }

            return result;
        }


    }

}

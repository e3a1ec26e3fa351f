/*
 * Downloads a batch of library files through a replaceable downloader and reports progress,
 * results per file and one final result to registered listeners. downloadLib registers the
 * caller's listener and starts one download per item into a temp path. All of these downloads
 * share one DownloadCallbackAdapter, which tracks the status and byte count of each URL. The
 * adapter calls back into the manager, which turns every event into a Handler message, so listener
 * calls happen on the main looper. When every URL has finished, the final message notifies and
 * clears all listeners and resets mIsDownloading.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.QyContext;

import org.velreren.basecard.common.utils.StringUtils2;
import app.network2.NetworkUtils2;
import app.log4.PlayerLog;

public class DLDownloadManager {
    /**
     * This value is handed to the downloader as the retry count for every file, through the
     * IDownloadConfig built in downloadLib.
     */
    public static final int DOWNLOAD_MAX_RETRY_TIMES = 3;
    /**
     * Message codes for mMainHandler; each one is dispatched in the switch set up in the
     * constructor.
     */
    private static final int MSG_DOWNLOAD_DONE = 10001;
    private static final int MSG_DOWNLOAD_PROGRESS_CHANGE = 10005;
    private static final int MSG_DOWNLOAD_REMOVE_CALLBACK = 10004;
    private static final int MSG_PART_DOWNLOAD_DONE = 10002;
    private static final int MSG_PART_DOWNLOAD_FAIL = 10003;
    private static final String TAG = "DLDownloadManager";
    /**
     * Holds the items of started batches; each part-done or part-fail message removes its item on
     * the main thread.
     */
    private final Vector<LibraryItem> mCurrentDownloadingLibs;
    private IDLDownloader mDownloadWrapper;
    /**
     * The last ratio of downloaded to expected bytes that passed the throttle; it can be read from
     * any thread through getDownloadProgress.
     */
    private volatile float mDownloadProgress;
    private final IDLFileVerifier mFileVerifier;
    private final Handler mMainHandler;
    private volatile boolean mIsDownloading;
    /**
     * Throttle state for updateDownloadProgressChange; both values are reset to zero at each
     * downloadLib call.
     */
    private volatile long mPreNotifyProgressUpdateTime;
    private volatile float mPreProgress;
    /**
     * Copy-on-write, so iteration in the handler is not disturbed by listeners being added or
     * removed from other threads or from inside a callback.
     */
    private final CopyOnWriteArrayList<PlayCoreDownloadListener> mPlayCoreDownloadCallback;

    /**
     * These are the URL-level events a downloader reports; DownloadCallbackAdapter implements them
     * for one batch.
     */
    public interface IDLDownloadCallback {
        void onDownloadFail(String url, String errCode, String hint);

        void onDownloadSizeChange(String url, long finalSize);

        void onDownloadSuccess(String url, String rawPath);
    }

    public interface IDownloadConfig {
        int getRetryCount();
    }

    /**
     * All methods are invoked on the main looper; onPartDownloaded fires only for items that
     * downloaded successfully.
     */
    public interface PlayCoreDownloadListener {
        void onFail();

        void onSuccess();

        void onProgressChange(float progress);

        void onPartDownloaded(LibraryItem item);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final DLDownloadManager INSTANCE = new DLDownloadManager();
    }

    public static DLDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DLDownloadManager() {
        this.mFileVerifier = new DefaultFileVerifier();
        this.mPlayCoreDownloadCallback = new CopyOnWriteArrayList<>();
        this.mIsDownloading = false;
        this.mCurrentDownloadingLibs = new Vector<>(8);
        this.mPreNotifyProgressUpdateTime = 0L;
        this.mPreProgress = 0.0f;
        this.mDownloadWrapper = new DefaultDLDownloadImpl();
        // Every listener callback runs here on the main looper, whichever thread the downloader
        // reports from.
        this.mMainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DOWNLOAD_DONE:
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", DLDownloadManager.TAG, " MSG_DOWNLOAD_DONE");
                        // Each message's obj matches its code: a Boolean here, a LibraryItem for
                        // part results, the listener for removal and a Float for progress.
                        DLDownloadManager.this.callCallbackForFinalResult(((Boolean) msg.obj).booleanValue());
                        return;
                    case MSG_PART_DOWNLOAD_DONE:
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", DLDownloadManager.TAG, " MSG_PART_DOWNLOAD_DONE");
                        DLDownloadManager.this.callCallbackForPartDownloadStatus(true, (LibraryItem) msg.obj);
                        return;
                    case MSG_PART_DOWNLOAD_FAIL:
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", DLDownloadManager.TAG, " MSG_PART_DOWNLOAD_FAIL");
                        DLDownloadManager.this.callCallbackForPartDownloadStatus(false, (LibraryItem) msg.obj);
                        return;
                    case MSG_DOWNLOAD_REMOVE_CALLBACK:
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", DLDownloadManager.TAG, " MSG_DOWNLOAD_REMOVE_CALLBACK");
                        // Removes only the listener that was passed to that batch's downloadLib
                        // call.
                        DLDownloadManager.this.mPlayCoreDownloadCallback.remove(msg.obj);
                        return;
                    case MSG_DOWNLOAD_PROGRESS_CHANGE:
                        Object[] logArgs = new Object[2];
                        logArgs[0] = DLDownloadManager.TAG;
                        float progress = ((Float) msg.obj).floatValue();
                        logArgs[1] = " MSG_DOWNLOAD_PROGRESS_CHANGE " + progress;
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", logArgs);
                        DLDownloadManager.this.callCallbackForProgressChange(progress);
                        return;
                    default:
                        return;
                }
            }
        };
    }

    public boolean isDownloading() {
        return this.mIsDownloading;
    }

    public void addPlayerCoreDownloadCallback(PlayCoreDownloadListener callback) {
        this.mPlayCoreDownloadCallback.add(callback);
    }

    public boolean removePlayerCoreDownloadCallback(PlayCoreDownloadListener callback) {
        boolean result = this.mPlayCoreDownloadCallback.remove(callback);
        return result;
    }

    public float getDownloadProgress() {
        return this.mDownloadProgress;
    }

    public void downloadLib(Context context, List<LibraryItem> libs, boolean foregroundWifi, PlayCoreDownloadListener callback) {
        // If the list check fails, nothing starts and the callback is not registered, so it never
        // hears back.
        if (StringUtils2.isEmpty(libs)) {
            return;
        }
        if (callback != null) {
            this.mPlayCoreDownloadCallback.add(callback);
        }
        // Set before any download starts; only the final-result handler resets it.
        this.mIsDownloading = true;
        new DownloadStartStat().send();
        // The extra source stat is sent only when foregroundWifi is set and the network check
        // reports a mobile network.
        if (foregroundWifi && NetworkUtils2.isMobileNetwork(context)) {
            new DownloadSourceStat("FROM_SOURCE_MOBILE_NETWORK").send();
        }
        // Resetting the throttle lets the first size change of this batch be delivered at once,
        // because more than 300 ms have passed since time zero.
        this.mPreNotifyProgressUpdateTime = 0L;
        this.mPreProgress = 0.0f;
        // One adapter serves every item of the batch, which lets it tell when all of them have
        // finished.
        DownloadCallbackAdapter downloadCallbackAdapter = new DownloadCallbackAdapter(this, libs, callback);
        for (LibraryItem item : libs) {
            String str = TAG;
            Object[] logArgs = new Object[3];
            logArgs[0] = str;
            logArgs[1] = " UniversalDownloadImpl download: ";
            String tempPath = LibPathUtils.getTempPath(context, item);
            logArgs[2] = item.toLogString();
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", logArgs);
            // The inline config reports DOWNLOAD_MAX_RETRY_TIMES; how retries run is left to the
            // downloader.
            this.mDownloadWrapper.downloadLibFile(context, tempPath, item, foregroundWifi, this.mFileVerifier, new IDownloadConfig() {
                @Override
                public int getRetryCount() {
                    return DOWNLOAD_MAX_RETRY_TIMES;
                }
            }, downloadCallbackAdapter);
        }
        this.mCurrentDownloadingLibs.addAll(libs);
    }

    public void setDownloadWrapper(IDLDownloader downloadWrapper) {
        // Null is ignored and the current downloader is kept; a replacement only affects later
        // downloadLib calls.
        if (downloadWrapper != null) {
            this.mDownloadWrapper = downloadWrapper;
        }
    }

    private void updateDownloadResult(final boolean success, final PlayCoreDownloadListener downloadCallback) {
        // Queued ahead of the remove message, so the final result is delivered before this
        // listener could be removed on its own.
        this.mMainHandler.sendMessage(this.mMainHandler.obtainMessage(MSG_DOWNLOAD_DONE, Boolean.valueOf(success)));
        if (downloadCallback != null) {
            this.mMainHandler.sendMessage(this.mMainHandler.obtainMessage(MSG_DOWNLOAD_REMOVE_CALLBACK, downloadCallback));
        }
    }

    private void updatePartDownloadStatus(final boolean success, final LibraryItem item) {
        if (success) {
            this.mMainHandler.sendMessage(this.mMainHandler.obtainMessage(MSG_PART_DOWNLOAD_DONE, item));
        } else {
            this.mMainHandler.sendMessage(this.mMainHandler.obtainMessage(MSG_PART_DOWNLOAD_FAIL, item));
        }
    }

    // Notifies listeners when progress moved by more than 0.5%, 300 ms have passed, or the download is complete.
    private void updateDownloadProgressChange(final long currentSize, final long totalSize) {
        Object[] logArgs = new Object[3];
        logArgs[0] = TAG;
        logArgs[1] = " updateDownloadProgressChange origin: ";
        // For example, 3,000 of 12,000 bytes gives 0.25; totalSize is the sum of expected file
        // sizes kept by the adapter.
        float progress = ((float) currentSize) / ((float) totalSize);
        logArgs[2] = Float.valueOf(progress);
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", logArgs);
        // For example, with a previous value of 0.250 within 300 ms, 0.254 is not sent, but 0.256
        // passes the 0.5% step.
        if (progress - this.mPreProgress > 0.005f || System.currentTimeMillis() - this.mPreNotifyProgressUpdateTime > 300 || progress >= 1.0f) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " updateDownloadProgressChange: ", Float.valueOf(progress));
            // Drops any older progress message that has not been delivered yet, so listeners only
            // see the newest value.
            this.mMainHandler.removeMessages(MSG_DOWNLOAD_PROGRESS_CHANGE);
            Message progressChangeMsg = this.mMainHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS_CHANGE);
            progressChangeMsg.obj = Float.valueOf(progress);
            this.mPreProgress = progress;
            this.mDownloadProgress = progress;
            this.mPreNotifyProgressUpdateTime = System.currentTimeMillis();
            this.mMainHandler.sendMessage(progressChangeMsg);
        }
    }

    /**
     * Each listener registered for the batch gets one success or fail call. The list is cleared
     * and mIsDownloading reset before the calls, so a listener may start a new batch.
     */
    private void callCallbackForFinalResult(final boolean success) {
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " finish downloadlibs: ", Boolean.valueOf(success));
        // Drops any pending remove messages, including the one updateDownloadResult queued right
        // behind this result; the full list is cleared below anyway.
        this.mMainHandler.removeMessages(MSG_DOWNLOAD_REMOVE_CALLBACK);
        // Notifying from a copy means listeners added during these calls do not receive this
        // batch's result.
        List<PlayCoreDownloadListener> listeners = new ArrayList<>(this.mPlayCoreDownloadCallback);
        this.mPlayCoreDownloadCallback.clear();
        this.mIsDownloading = false;
        Iterator<PlayCoreDownloadListener> it = listeners.iterator();
        while (it.hasNext()) {
            PlayCoreDownloadListener listener = it.next();
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }
        // The success or fail stat is sent only from the main process.
        if (QyContext.isMainProcess(PlayerGlobalStatus.playerGlobalContext)) {
            (success ? new DownloadSuccessStat() : new DownloadFailStat()).send();
        }
    }

    private void callCallbackForPartDownloadStatus(final boolean success, final LibraryItem item) {
        // The item is removed on both success and failure, but listeners only hear about
        // successful parts.
        this.mCurrentDownloadingLibs.remove(item);
        Iterator<PlayCoreDownloadListener> it = this.mPlayCoreDownloadCallback.iterator();
        while (it.hasNext()) {
            PlayCoreDownloadListener listener = it.next();
            if (item != null && success) {
                listener.onPartDownloaded(item);
            }
        }
    }

    private void callCallbackForProgressChange(final float progress) {
        Iterator<PlayCoreDownloadListener> it = this.mPlayCoreDownloadCallback.iterator();
        while (it.hasNext()) {
            PlayCoreDownloadListener callback = it.next();
            callback.onProgressChange(progress);
        }
    }

    /**
     * Keeps per-batch bookkeeping keyed by download URL: status 0 for pending, 1 for done and -1
     * for failed, plus the bytes reported per URL. URLs outside the batch are ignored by all three
     * callbacks.
     */
    private static class DownloadCallbackAdapter implements IDLDownloadCallback {
        private final Map<String, LibraryItem> itemByUrl;
        private DLDownloadManager manager;
        private PlayCoreDownloadListener outerCallback;
        private final Map<String, Integer> statusByUrl;
        private final Map<String, Long> sizeByUrl;
        /**
         * The denominator for progress: the sum of the expected fileSize of every item that has a
         * URL.
         */
        private long totalSize;

        DownloadCallbackAdapter(DLDownloadManager manager, List<LibraryItem> items, PlayCoreDownloadListener outerCallback) {
            this.statusByUrl = new HashMap();
            this.sizeByUrl = new HashMap();
            this.itemByUrl = new HashMap();
            // An empty list leaves manager null, but the maps are then empty, so every callback
            // returns before using it.
            if (StringUtils2.isEmpty(items)) {
                return;
            }
            this.manager = manager;
            this.outerCallback = outerCallback;
            for (LibraryItem item : items) {
                if (item != null && !TextUtils.isEmpty(item.downloadUrl)) {
                    this.itemByUrl.put(item.downloadUrl, item);
                    // Items that share a URL collapse into one map entry, while totalSize still
                    // adds the size of each of them.
                    this.totalSize += item.fileSize;
                    this.statusByUrl.put(item.downloadUrl, 0);
                    this.sizeByUrl.put(item.downloadUrl, 0L);
                }
            }
        }

        // 0 while any download is pending, -1 if all finished with a failure, 1 if all succeeded.
        private int computeStatus() {
            boolean allFinish = true;
            boolean hasFail = false;
            Collection<Integer> status = this.statusByUrl.values();
            Iterator<Integer> it = status.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Integer oneStatus = it.next();
                // The first pending entry ends the scan. For example, statuses {1, -1, 0} give 0,
                // {1, -1} give -1 and {1, 1} give 1.
                if (oneStatus.intValue() == 0) {
                    allFinish = false;
                    break;
                } else if (oneStatus.intValue() == -1) {
                    hasFail = true;
                }
            }
            if (!allFinish) {
                return 0;
            }
            if (hasFail) {
                return -1;
            }
            return 1;
        }

        @Override
        public void onDownloadFail(String url, String errCode, String hint) {
            String str = DLDownloadManager.TAG;
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", str, " onDownloadFail url = " + url);
            if (!this.statusByUrl.containsKey(url)) {
                return;
            }
            LibraryItem item = this.itemByUrl.get(url);
            if (item != null) {
                this.manager.updatePartDownloadStatus(false, item);
            }
            // The status is marked after the part message is queued, so the part failure always
            // precedes any final result.
            this.statusByUrl.put(url, -1);
            // A failure only ends the batch once no URL is pending; while others are still
            // running, the final fail waits.
            if (computeStatus() == -1) {
                this.manager.updateDownloadResult(false, this.outerCallback);
            }
        }

        @Override
        public void onDownloadSizeChange(String url, long finalSize) {
            if (!this.sizeByUrl.containsKey(url)) {
                return;
            }
            // finalSize is stored as the current byte count for that URL; for example, 4,000 and
            // 2,000 bytes against a total of 12,000 report 0.5.
            this.sizeByUrl.put(url, Long.valueOf(finalSize));
            long sum = 0;
            Iterator<Long> it = this.sizeByUrl.values().iterator();
            while (it.hasNext()) {
                long size = it.next().longValue();
                sum += size;
            }
            this.manager.updateDownloadProgressChange(sum, this.totalSize);
        }

        @Override
        public void onDownloadSuccess(String url, String rawPath) {
            String str = DLDownloadManager.TAG;
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", str, " onDownloadSuccess url = " + url);
            if (!this.statusByUrl.containsKey(url)) {
                return;
            }
            Object[] logArgs = new Object[2];
            logArgs[0] = DLDownloadManager.TAG;
            LibraryItem item = this.itemByUrl.get(url);
            logArgs[1] = " onDownloadSuccess item = " + item;
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", logArgs);
            if (item != null) {
                this.manager.updatePartDownloadStatus(true, item);
            }
            this.statusByUrl.put(url, 1);
            // A success can still end the batch in failure if another URL has already failed and
            // none are pending.
            int status = computeStatus();
            if (status == 1) {
                this.manager.updateDownloadResult(true, this.outerCallback);
            } else if (status == -1) {
                this.manager.updateDownloadResult(false, this.outerCallback);
            }
        }
    }
}

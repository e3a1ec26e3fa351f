package com.norlelor.imageprovider.internal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.download.model.RunningTaskRegistry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The file download side of the image provider: a request names a URL and the folder its file is
 * saved to (add mode) and/or a cached file or folder to delete (remove mode). Callbacks hear the
 * result on the download thread, listeners on the main thread.
 */
public final class DownloadModels {

    private DownloadModels() {
    }

    public static class DownloadRequest implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;
        private String removeUrl;
        private String savePath;
        private int limitSize = -1;
        private boolean shouldRetry = true;
        private boolean removeEnable;
        private boolean addEnable = true;
        private boolean diskCacheEnable = true;
        private boolean shouldBeKilled;
        private final transient SameTaskQueue sameTaskQueue = new SameTaskQueue(this);

        public DownloadRequest(String url) {
            this.url = url;
        }

        public DownloadRequest(String url, String savePath) {
            this.url = url;
            this.savePath = savePath;
        }

        /**
         * Valid when it has something to do: add mode needs a URL, remove mode a file or folder.
         */
        public static boolean checkRequestValid(DownloadRequest request) {
            if (request == null || (!request.addEnable && !request.removeEnable)) {
                return false;
            }
            if (request.addEnable && TextUtils.isEmpty(request.url)) {
                return false;
            }
            return !request.removeEnable || !TextUtils.isEmpty(request.removeUrl) || !TextUtils.isEmpty(request.savePath);
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * The URL whose cached file remove mode deletes; empty means the whole save folder.
         */
        public String getRemoveUrl() {
            return removeUrl;
        }

        public void setRemoveUrl(String removeUrl) {
            this.removeUrl = removeUrl;
        }

        /**
         * The folder the file goes to, ending with a separator; empty means the provider's cache.
         */
        public String getSavePath() {
            return savePath;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        /**
         * The largest file accepted, in bytes; -1 for no limit.
         */
        public int getLimitSize() {
            return limitSize;
        }

        public void setLimitSize(int limitSize) {
            this.limitSize = limitSize;
        }

        public boolean isShouldRetry() {
            return shouldRetry;
        }

        public void setShouldRetry(boolean shouldRetry) {
            this.shouldRetry = shouldRetry;
        }

        public boolean isRemoveEnable() {
            return removeEnable;
        }

        public void setRemoveEnable(boolean removeEnable) {
            this.removeEnable = removeEnable;
        }

        public boolean isAddEnable() {
            return addEnable;
        }

        public void setAddEnable(boolean addEnable) {
            this.addEnable = addEnable;
        }

        public boolean isDiskCacheEnable() {
            return diskCacheEnable;
        }

        public void setDiskCacheEnable(boolean diskCacheEnable) {
            this.diskCacheEnable = diskCacheEnable;
        }

        /**
         * Whether a cancelled task stops right after connecting.
         */
        public boolean getShouldBeKilled() {
            return shouldBeKilled;
        }

        public void setShouldBeKilled(boolean shouldBeKilled) {
            this.shouldBeKilled = shouldBeKilled;
        }

        public SameTaskQueue getSameTaskQueue() {
            return sameTaskQueue;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DownloadRequest)) {
                return false;
            }
            DownloadRequest that = (DownloadRequest) o;
            return addEnable == that.addEnable && removeEnable == that.removeEnable
                    && TextUtils.equals(url, that.url) && TextUtils.equals(removeUrl, that.removeUrl)
                    && TextUtils.equals(savePath, that.savePath);
        }

        @Override
        public int hashCode() {
            int result = url != null ? url.hashCode() : 0;
            result = 31 * result + (removeUrl != null ? removeUrl.hashCode() : 0);
            result = 31 * result + (savePath != null ? savePath.hashCode() : 0);
            result = 31 * result + (addEnable ? 1 : 0);
            result = 31 * result + (removeEnable ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "DownloadRequest{url=" + url + ", removeUrl=" + removeUrl + ", savePath=" + savePath + "}";
        }
    }

    /**
     * Hears the result on the download thread.
     */
    public interface DownloadCallback {
        void onSuccess(DownloadRequest request, String filePath);

        void onFailure(DownloadRequest request, Exception exception);
    }

    /**
     * Hears the result on the main thread.
     */
    public interface DownloadListener {
        void onSuccess(DownloadRequest request, String filePath);

        void onFailure(DownloadRequest request, Exception exception);
    }

    /**
     * The callers of equal requests that wait for one running download. When it ends they all get
     * its result, and the running request leaves the registry.
     */
    public static class SameTaskQueue {
        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        private final DownloadRequest owner;
        private final List<Object[]> waiting = new ArrayList<>();
        private RunningTaskRegistry registry;
        /**
         * Set once the download ended, so a caller that joins just after still gets the result.
         */
        private boolean done;
        private String resultPath;
        private Exception resultError;

        SameTaskQueue(DownloadRequest owner) {
            this.owner = owner;
        }

        void setRegistry(RunningTaskRegistry registry) {
            this.registry = registry;
        }

        public void addCallback(DownloadRequest request, DownloadCallback callback) {
            join(new Object[]{request, callback});
        }

        public void addListener(DownloadRequest request, DownloadListener listener) {
            join(new Object[]{request, listener});
        }

        private void join(Object[] entry) {
            boolean ended;
            synchronized (this) {
                ended = done;
                if (!ended) {
                    waiting.add(entry);
                }
            }
            if (ended) {
                List<Object[]> one = new ArrayList<>();
                one.add(entry);
                deliver(one, resultPath, resultError);
            }
        }

        private synchronized List<Object[]> drain(String path, Exception error) {
            done = true;
            resultPath = path;
            resultError = error;
            List<Object[]> copy = new ArrayList<>(waiting);
            waiting.clear();
            if (registry != null) {
                registry.unregister(owner);
                registry = null;
            }
            return copy;
        }

        public void notifySuccess(String filePath) {
            deliver(drain(filePath, null), filePath, null);
        }

        public void notifyFailure(Exception exception) {
            deliver(drain(null, exception), null, exception);
        }

        /**
         * Callbacks hear the result here, listeners on the main thread; a null error means success.
         */
        private static void deliver(List<Object[]> entries, final String filePath, final Exception exception) {
            for (Object[] entry : entries) {
                final DownloadRequest request = (DownloadRequest) entry[0];
                if (entry[1] instanceof DownloadCallback) {
                    DownloadCallback callback = (DownloadCallback) entry[1];
                    if (exception == null) {
                        callback.onSuccess(request, filePath);
                    } else {
                        callback.onFailure(request, exception);
                    }
                } else if (entry[1] instanceof DownloadListener) {
                    final DownloadListener listener = (DownloadListener) entry[1];
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (exception == null) {
                                listener.onSuccess(request, filePath);
                            } else {
                                listener.onFailure(request, exception);
                            }
                        }
                    });
                }
            }
        }
    }
}

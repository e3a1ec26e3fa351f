/*
 * Loads images in three tiers: a memory lookup keyed by the URL plus the image type, a disk step
 * on a two-thread pool, and a network step on a ten-thread pool. doLoadImage and fetchImage check
 * memory first. A miss becomes a DiskLoader, and a disk miss for a remote URL becomes a
 * NetworkLoader queued in TaskDispatcher, which feeds the network pool and runs first the tasks
 * whose view still carries their URL. Downloads are decoded, queued to CacheWriter for disk and
 * stored in memory, and LoadTask.onComplete delivers them on the main thread. The constructor
 * starts the dispatcher and writer loops, and each of them holds one network-pool thread while it
 * runs.
 */
package com.iqiyi.basepay.imageloader.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.BitmapUtil2;
import com.iqiyi.basepay.imageloader.DimenUtil;
import com.iqiyi.basepay.imageloader.ImageLoadExecutor;
import com.iqiyi.basepay.imageloader.ImageLoadTask;
import com.iqiyi.basepay.imageloader.ImageLog;
import com.iqiyi.basepay.imageloader.ImageRequest2;
import com.iqiyi.basepay.imageloader.SystemPropertyUtil;
import app.pay.cashier.CommonUtils;
import com.velreren.net.adapter.HttpRequest;
import net.rentarex.HttpResponse;
import net.rentarex.ResponseCallback;
import net.rentarex.ResponseParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 普通图片加载实现，依次从内存、磁盘和网络加载图片。
 */
public class NormalImageLoaderImpl extends AbstractImageLoader {

    private static final String TAG = "NormalImageLoaderImpl";

    /**
     * Two threads and a 40-slot queue; with DiscardOldestPolicy a full queue drops its oldest
     * waiting DiskLoader, which then never reports to its view or listener.
     */
    private final ImageLoadExecutor diskExecutor;

    /**
     * Ten threads but a one-slot queue, so TaskDispatcher holds back tasks and submits them only
     * when that slot is free; the dispatcher and writer loops take two of the ten threads.
     */
    private final ImageLoadExecutor networkExecutor;

    private TaskDispatcher dispatcher;

    /**
     * 缓存下载的图片文件
     */
    private CacheWriter cacheWriter;

    /**
     * 缓存文件读取
     */
    private DimenUtil diskCache;


    private final ThreadFactory diskThreadFactory = new ThreadFactory() {

        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "NormalImageLoaderImpl:disk:" + threadCounter.getAndIncrement());
        }
    };

    private final ThreadFactory networkThreadFactory = new ThreadFactory() {

        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "NormalImageLoaderImpl:network:" + threadCounter.getAndIncrement());
        }
    };

    /**
     * Insertion-ordered map trimmed to its 40 newest entries, handed to both executors;
     * putMemoryCache and getFromMemory use config, not this map.
     */
    private Map<String, ImageLoadTask> memoryCache = new LinkedHashMap<String, ImageLoadTask>() {

        private static final long serialVersionUID = -3664050382241914314L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, ImageLoadTask> eldest) {
            return size() > 40;
        }
    };


    public NormalImageLoaderImpl(SystemPropertyUtil config) {
        super(config);

        diskExecutor = new ImageLoadExecutor(2, 2, 2, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(40), diskThreadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy(), memoryCache);
        networkExecutor = new ImageLoadExecutor(10, 10, 2, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1), networkThreadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy(), memoryCache);
        dispatcher = new TaskDispatcher();
        cacheWriter = new CacheWriter();
        diskCache = new DimenUtil();
        // Lets idle pool threads exit after the 2-second keep-alive; the dispatcher and writer
        // loops never go idle, so their threads stay.
        diskExecutor.allowCoreThreadTimeOut(true);
        networkExecutor.allowCoreThreadTimeOut(true);

        // These two loops must be started here, because nothing else drains the dispatcher's
        // queues or the disk-write queue.
        networkExecutor.execute(dispatcher);
        networkExecutor.execute(cacheWriter);

    }

    /**
     * 网络任务分发：View已不匹配的任务移入低优先级队列，稍后再执行
     */
    private class TaskDispatcher implements Runnable {

        /**
         * Holds the 10 most recently added tasks; capacity 11 leaves room for addLast after
         * addTask trims the queue to 10.
         */
        private LinkedBlockingDeque<Runnable> highQueue = new LinkedBlockingDeque<Runnable>(10 + 1);

        /**
         * Demoted tasks, newest at the head; when it is full, entries are dropped from the tail,
         * which holds the oldest demoted tasks.
         */
        private LinkedBlockingDeque<Runnable> lowQueue = new LinkedBlockingDeque<Runnable>(10 + 1);


        private final Object lock = new Object();
        private boolean stopped = false;
        private boolean paused = false;

        /**
         * Keeps the high queue at its 10 newest tasks: with 10 queued, the oldest one moves to the
         * head of the low queue and the new task goes to the tail. Exceptions are swallowed, so a
         * failed add silently loses the task.
         */
        void addTask(final Runnable task) {
            try {

                while (highQueue.size() >= 10) {
                    Runnable tmpTask = highQueue.removeFirst();
                    if (tmpTask != null) {
                        while (lowQueue.size() >= 10) {
                            lowQueue.removeLast();
                        }
                        lowQueue.offerFirst(tmpTask);
                    }
                }

                highQueue.addLast(task);

            } catch (Exception e) {

            }
        }


        /**
         * Blocks until the lock is notified or the thread is interrupted.
         */
        void waitForResume() throws InterruptedException {
            synchronized (lock) {
                lock.wait();
            }
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (!stopped) {
                try {
                    if (paused) {
                        ImageLog.logInfo("MessageMonitor", "run wait pause cancel");
                        waitForResume();
                        continue;
                    }

                    // The network queue has one slot, so zero remaining capacity means a task is
                    // already waiting for a thread; polling every 40 ms avoids handing the pool a
                    // task that DiscardOldestPolicy would then evict.
                    if (networkExecutor.getQueue().remainingCapacity() < 1) {
                        ImageLog.logInfo("MessageMonitor", "run sleep 40ms");
                        Thread.sleep(40);
                        continue;
                    }

                    Runnable task = null;
                    int highSize = highQueue.size();
                    int lowSize = lowQueue.size();

                    // A high-queue task runs only if its view tag still equals its URL; otherwise
                    // it is demoted. URL-only tasks have no view, so isViewTagMatch is false for
                    // them and they always go through the low queue.
                    if (highSize > 0) {
                        Runnable tmpTask = highQueue.takeFirst();
                        if (((NetworkLoader) tmpTask).isViewTagMatch()) {
                            task = tmpTask;
                        } else {
                            // Makes room in the low queue by dropping its oldest entries;
                            // tracker.recordEnd receives the URL of the task being demoted.
                            while (lowQueue.size() >= 10) {
                                tracker.recordEnd(((NetworkLoader) tmpTask).url, false, 4);
                                lowQueue.removeLast();
                            }
                            lowQueue.offerFirst(tmpTask);
                        }
                    } else if (lowSize > 0) {
                        // Low-queue tasks run without a tag check; the view is checked again only
                        // in processDownload and onComplete.
                        task = lowQueue.takeFirst();
                    } else {
                        // Both queues were empty, so this blocks until addTask supplies a task,
                        // then applies the same tag check.
                        Runnable tmpTask = highQueue.takeFirst();
                        if (((NetworkLoader) tmpTask).isViewTagMatch()) {
                            task = tmpTask;
                        } else {
                            while (lowQueue.size() >= 10) {
                                tracker.recordEnd(((NetworkLoader) tmpTask).url, false, 4);
                                lowQueue.removeLast();
                            }
                            lowQueue.offerFirst(tmpTask);
                        }

                    }
                    if (task != null) {
                        networkExecutor.execute(task);
                    }
                } catch (InterruptedException ex) {
                    // An interrupt ends the loop only once stopped is set; otherwise the interrupt
                    // is swallowed and dispatching continues.
                    if (stopped) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }

    }

    /**
     * Level 0 is passed as the task index; the URL is taken from the view's tag inside LoadTask,
     * not from a parameter.
     */
    private void submitViewLoad(Context context, ImageView displayView, ImageType type, boolean isFullQuality, ImageLoadListener callback, int level, boolean localFile) {
        diskExecutor.execute(
                new DiskLoader(context, displayView, type, isFullQuality, callback, level, localFile)
        );
    }

    private void submitUrlLoad(Context context, String url, ImageType type, boolean isFullQuality, ImageLoadListener callback, int level, boolean localFile) {
        diskExecutor.execute(
                new DiskLoader(context, url, type, isFullQuality, callback, level, localFile)
        );
    }

    /**
     * 从内存中读取图片
     */
    private ImageRequest2<?> getFromMemory(String url, ImageType type) {
        // The key is the URL with the type's string form appended; putMemoryCache builds it the
        // same way, so a lookup hits only for the same type it was stored under.
        String key = url + type;
        return this.config.get(key);
    }

    /**
     * 将inputStream 转换为Bitmap
     */
    private ImageRequest2<?> parseStream(final InputStream inputStream, ImageType type, Context context) {
        ImageRequest2<?> item = null;

        try {
            // GIF data is never decoded, so a GIF download always yields null here and fails in
            // downloadImage.
            if (!type.equals(ImageType.GIF)) {
                Bitmap decodedBitmap = BitmapUtil2.decodeStream(context, inputStream);
                if (decodedBitmap != null) {
                    ImageRequest2<Bitmap> bitmapItem = new ImageRequest2<Bitmap>();
                    bitmapItem.setData(decodedBitmap);
                    item = bitmapItem;
                }
            }
        } catch (Exception exp) {
            ImageLog.logError(TAG, "imageDownloader parserImage exception ", exp);
        } finally {
            // The stream is closed on every path, including decode failure, so callers must not
            // reuse it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ImageLog.logInfo("imageDownloader", " parseImage   输入流is关闭失败！");
                }
            }
        }
        return item;
    }

    /**
     * Ignores a null context, an empty URL or a null bitmap. Otherwise it stores the bitmap under
     * the JPG type, which is the key that fetchImage's NETWORK_AND_CACHE lookup reads.
     */
    final void cacheBitmap(Context context, String url, Bitmap bitmap) {
        if (context == null) {
            return;
        }
        if (CommonUtils.isEmptyStr(url)) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        ImageRequest2<Bitmap> result = new ImageRequest2<>();
        result.setData(bitmap);
        cacheWriter.enqueue(context, url, result, ImageType.JPG, 0);
        putMemoryCache(url, result, ImageType.JPG);
    }

    /**
     * 将图片保存在内存当中
     */
    private void putMemoryCache(String url, ImageRequest2<?> result, ImageType imageType) {
        String key = url + imageType;
        this.config.put(key, result);
    }


    /**
     * Checks the suffix with case sensitivity: "a.gif" gives GIF, but "a.PNG" or "a.gif?x=1" falls
     * through to JPG.
     */
    private ImageType guessImageType(String url) {
        ImageType type;
        if (url.endsWith(".gif")) {
            type = ImageType.GIF;
        } else if (url.endsWith(".png")) {
            type = ImageType.PNG;
        } else {
            type = ImageType.JPG;
        }
        return type;
    }


    /*
     * 获取图片Bitmap的实现方法
     */
    @Override
    protected void fetchImage(Context context, String url, ImageLoadListener listener, boolean isFullQuality, FetchLevel fetchLevel) {
        ImageLog.logVerbose(TAG, "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=", isFullQuality, ", fetchLevel=", fetchLevel.name());
        // A memory hit calls the listener at once on the calling thread. A miss starts a disk-only
        // lookup (localFile true stops DiskLoader from going to the network) whose error
        // NetworkFallbackCallback turns into a NETWORK_ONLY request.
        if (fetchLevel == FetchLevel.NETWORK_AND_CACHE) {
            ImageRequest2<?> value = getFromMemory(url, ImageType.JPG);
            if (value != null) {
                listener.onSuccessResponse((Bitmap) value.getData(), url);
            } else {
                submitUrlLoad(context, url, ImageType.JPG, isFullQuality, new NetworkFallbackCallback(this, listener, context, url, isFullQuality), 0, true);
            }
        } else if (fetchLevel == FetchLevel.NETWORK_ONLY) {
            // Fetches asynchronously and decodes inside the parser; nothing is cached here, and
            // when this comes from NetworkFallbackCallback, CacheForwardCallback does the caching.
            new HttpRequest.Builder<Bitmap>()
                    .url(url)
                    .parser(new ResponseParser<Bitmap>() {
                        @Override
                        public Bitmap parse(byte[] data, String s) {
                            // Full quality decodes the bytes as they are; otherwise
                            // BitmapUtil2.decodeScaled receives the context and the data.
                            return isFullQuality ? BitmapFactory.decodeByteArray(data, 0, data.length) : BitmapUtil2.decodeScaled(context, data);
                        }
                    })
                    .genericType(Bitmap.class)
                    .build()
                    .sendRequest(new ResponseCallback<Bitmap>() {
                        @Override
                        public void onError(Exception e) {
                            listener.onErrorResponse(-1);
                            ImageLog.logError(TAG, e);
                        }

                        @Override
                        public void onResponse(Bitmap bitmap) {
                            listener.onSuccessResponse(bitmap, url);
                        }
                    });
        } else {
            loadImageByUrl(context, url, null, listener, isFullQuality);
        }
    }

    /*
     * 具体加载显示图片的实现方法
     */
    @Override
    protected void doLoadImage(Context context, ImageView displayView, String url, ImageType type, final ImageLoadListener callback, boolean isFullQuality) {
        // Every path through this method and its tasks should end in a tracker.recordEnd call; the
        // numbers 4 to 7 passed there separate the memory, disk, network and dropped outcomes used
        // below.
        tracker.recordStart(url, false);
        ImageLog.logVerbose(TAG, "loadImageImpl(), image loaded by normal loader, url=", url);
        if (displayView != null) {
            ImageLog.logVerbose(TAG, "loadImageImpl(), view=", displayView.getClass().getName());
        }

        //未指定类型时根据url后缀推断
        ImageType imageType = type;
        if (type == null) {
            imageType = guessImageType(url);
        }
        boolean localflie;
        // A remote URL never counts as local. Any other string counts as local only if it names an
        // existing regular file, so a missing path is treated as remote and ends up at the
        // network.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            localflie = false;
        } else {
            File file = new File(url);
            if (file.exists() && file.isFile()) {
                localflie = true;
            } else {
                localflie = false;
            }
        }
        ImageRequest2<?> item = getFromMemory(url, imageType);
        Object result = item != null ? item.getData() : null;

        if (result != null) {
            ImageLog.logInfo(TAG, "loadImageImpl() from memory: ", url);

            tracker.recordEnd(url, true, 5);
            // On a memory hit, GIF or non-Bitmap data returns without any callback. A view whose
            // tag differs from the URL is left alone, but the callback still gets the bitmap,
            // synchronously on this thread.
            if (result instanceof Bitmap && !imageType.equals(ImageType.GIF)) {
                if (displayView != null && url.equals(displayView.getTag())) {
                    //防止ImageView复用时加载图片错乱
                    displayView.setImageBitmap((Bitmap) result);
                    if (callback != null) {
                        callback.onSuccessResponse((Bitmap) result, url);
                    }
                } else if (callback != null) {
                    callback.onSuccessResponse((Bitmap) result, url);
                }
            }
            return;
        }

        ImageLog.logInfo(TAG, "loadImageImpl(), start loadImage from disk...");

        // With a view, the task reads its URL from the view's tag. If that tag is not a String,
        // the task has no URL, and its run method returns without reporting.
        if (displayView != null) {
            submitViewLoad(context, displayView, imageType, isFullQuality, callback, 0, localflie);
        } else {
            submitUrlLoad(context, url, imageType, isFullQuality, callback, 0, localflie);
        }
    }

    /**
     * Disk stage: decodes from the disk cache or a local file, fills the memory cache on a hit,
     * and on a miss either hands a remote URL to the dispatcher or reports failure for a local
     * file.
     */
    public class DiskLoader extends LoadTask {

        public DiskLoader(Context context, ImageView displayView, ImageType type, boolean isFullQuality, ImageLoadListener callback, int level, boolean localFile) {
            super(context, displayView, type, isFullQuality, callback, level, localFile);
        }


        public DiskLoader(Context context, String url, ImageType type, boolean isFullQuality, ImageLoadListener callback, int level, boolean localFile) {
            super(context, url, type, isFullQuality, callback, level, localFile);
        }

        /**
         * A dropped view, or a URL task without a callback, stops here with only a tracker record
         * and no callback.
         */
        private void processDiskBitmap2() {
            if (!isViewValid()) {
                tracker.recordEnd(url, false, 4);
                return;
            }
            if (context == null) {
                ImageLog.logInfo(TAG, "DiskLoader run context is null: ", url);
                tracker.recordEnd(url, false, 4);
                return;
            }
            ImageLog.logInfo(TAG, "DiskLoader Start processDiskBitmap: ", url);

            // A hit is reported with isNeedDecompressData true, unlike network results, which pass
            // false.
            ImageRequest2<?> result = diskCache.decodeDiskBitmap(context, url, imageType,
                    fullQuality, index, localFile);

            boolean isSuccess = false;
            if (result != null) {
                ImageLog.logInfo(TAG, "DiskLoader disk data back :", url);
                //保存到内存缓存
                putMemoryCache(url, result, imageType);
                cacheCount.incrementAndGet();
                ImageLog.logInfo(TAG, "DiskLoader  loadImage from disk count: ", cacheCount);
                isSuccess = true;
                onComplete(result, isSuccess);
            } else {
                if (!localFile) {
                    ImageLog.logInfo(TAG, "DiskLoader start load network image : ", url);
                    // The view is re-read because it may have been collected since the task was
                    // built; if it is gone, the network task falls back to URL-only form and is
                    // later always demoted by the dispatcher.
                    ImageView view = this.imageViewRef != null ? this.imageViewRef.get() : null;
                    if (view != null) {
                        NetworkLoader task = new NetworkLoader(context, view, imageType, fullQuality, callback, index);
                        dispatcher.addTask(task);
                    } else {
                        NetworkLoader task2 = new NetworkLoader(context, url, imageType, fullQuality, callback, index);
                        dispatcher.addTask(task2);
                    }
                } else {
                    // A local file that fails to decode is not retried over the network;
                    // onComplete reports the failure, which reaches a URL-only callback as
                    // onErrorResponse(-1).
                    ImageLog.logInfo(TAG, "DiskLoader loadImage from local file url failed, ", url);
                    onComplete(null, isSuccess);
                    tracker.recordEnd(url, false, 6);
                }
                return;
            }

            tracker.recordEnd(url, isSuccess, 6);
        }


        /**
         * An empty URL ends the task without any callback or tracker record.
         */
        @Override
        public void run() {
            if (CommonUtils.isEmptyStr(url)) {
                ImageLog.logInfo(TAG, "DiskLoader-->processDiskBitmap() mUrl null: ", url);
                return;
            }
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            processDiskBitmap2();
        }
    }

    /**
     * Network stage: checks the disk once more, then downloads, decodes, caches and delivers the
     * image on a network-pool thread.
     */
    class NetworkLoader extends LoadTask {


        public NetworkLoader(Context context, ImageView displayView, ImageType type, boolean isFullQuality, ImageLoadListener callback, int level) {
            super(context, displayView, type, isFullQuality, callback, level, false);
        }

        public NetworkLoader(Context context, String url, ImageType type, boolean isFullQuality, ImageLoadListener callback, int level) {
            super(context, url, type, isFullQuality, callback, level, false);
        }

        /**
         * Runs the request synchronously on this pool thread; a null response or a decode failure
         * reports failure through onComplete.
         */
        private void downloadImage(Context context, String url, ImageType type) {
            if (CommonUtils.isEmptyStr(url) || context == null || type == null) {
                ImageLog.logWarn(TAG, "ImageDownloader getBitmapStream param error: ", url);
                onComplete(null, false);
                tracker.recordEnd(url, false, 7);
                return;
            }
            HttpRequest<InputStream> request = new HttpRequest.Builder<InputStream>()
                    .url(url)
                    .genericType(InputStream.class)
                    .build();
            HttpResponse<InputStream> response = request.execute();
            if (response == null) {
                onComplete(null, false);
                tracker.recordEnd(url, false, 7);
                return;
            }
            try {
                InputStream inputStream = response.getResult();
                ImageRequest2<?> result = parseStream(inputStream, type, context);

                if (result != null) {
                    deliverResult(result);
                } else {
                    onComplete(null, false);
                }
            } catch (Exception e) {
                onComplete(null, false);
            }
        }

        /**
         * The disk is checked again because CacheWriter may have saved the same URL since the disk
         * stage, for example when the URL was requested twice.
         */
        protected void processDownload() {
            if (!isViewValid()) {
                tracker.recordEnd(url, false, 4);
                return;
            }

            if (context == null) {
                ImageLog.logInfo(TAG, "ImageDownloader run context is null: ", url);
                tracker.recordEnd(url, false, 4);
                return;
            }

            boolean hasFile = diskCache.hasLocalFile(context, url, index);
            if (hasFile) {
                ImageLog.logInfo(TAG, "ImageDownloader processDownload file has exits: ", url);
                ImageRequest2<?> result = diskCache.readLocalFile(context, url, imageType, fullQuality, index);

                cacheCount.incrementAndGet();
                ImageLog.logInfo(TAG, "ImageDownloader loadImage from disk count: ", cacheCount);
                onComplete(result, true);

                putMemoryCache(url, result, imageType);
                tracker.recordEnd(url, true, 6);
                return;
            } else {
                downloadImage(context, url, imageType);
            }
        }

        /**
         * The undecorated result is queued for disk, while for CIRCLE the view, the callback and
         * the memory entry (keyed with CIRCLE) get a circle-cropped copy.
         */
        public void deliverResult(final ImageRequest2<?> result) {
            networkCount.incrementAndGet();
            ImageLog.logInfo(TAG, "ImageDownloader loadImage from network count: ", networkCount);

            boolean isSuccess = false;
            if (result != null) {
                cacheWriter.enqueue(context, url, result, imageType, index);
                isSuccess = true;
                if (imageType == ImageType.CIRCLE && result.getData() instanceof Bitmap) {
                    Bitmap bitmap = BitmapUtil2.toCircleBitmap((Bitmap) result.getData());
                    ImageRequest2<Bitmap> tmp = new ImageRequest2<>();
                    tmp.setData(bitmap);
                    onComplete(tmp, false);
                    putMemoryCache(url, tmp, imageType);
                } else {

                    onComplete(result, false);
                    putMemoryCache(url, result, imageType);
                }
            } else {
                onComplete(null, false);
                ImageLog.logWarn(TAG, "ImageDownloader processDownload download error: ", url);
            }

            tracker.recordEnd(url, isSuccess, 7);
        }

        @Override
        public void run() {
            if (CommonUtils.isEmptyStr(url)) {
                ImageLog.logInfo(TAG, "ImageDownloader-->processDownload mUrl null : ", url);
                return;
            }
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            processDownload();
        }

    }

    /**
     * Writes downloaded images to disk on one network-pool thread, keeping at most the 20 newest
     * pending writes.
     */
    private class CacheWriter implements Runnable {

        private LinkedBlockingDeque<CacheItem> queue = new LinkedBlockingDeque<CacheItem>(20);

        private Boolean stopped = false;

        /**
         * A null URL or result is ignored. If another thread fills the queue between the trim and
         * addLast, addLast throws, and the item is logged and lost.
         */
        void enqueue(Context context, String url, ImageRequest2<?> result, ImageType imageType, int level) {
            if (url == null || result == null) {
                return;
            }
            try {
                CacheItem item = new CacheItem(context, url, result, imageType, level);
                // Drops the oldest pending writes first; for example, with 20 queued, the head is
                // removed before the new item goes to the tail.
                while (queue.size() >= 20) {
                    queue.removeFirst();
                }
                queue.addLast(item);
            } catch (Exception e) {
                ImageLog.logError(TAG, e.getMessage());
            }
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (!stopped) {
                try {
                    // Blocks while the queue is empty; level is passed to saveToDisk as its
                    // priority argument.
                    CacheItem item = queue.takeFirst();
                    if (item != null) {
                        diskCache.saveToDisk(item.context, item.url, item.result, item.imageType, item.priority);
                    }
                } catch (InterruptedException ex) {
                    if (stopped) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }


        class CacheItem {
            private Context context;
            private String url;
            private ImageRequest2<?> result;
            private ImageType imageType;
            private int priority;

            public CacheItem(Context context, String url, ImageRequest2<?> result, ImageType imageType, int priority) {
                super();
                this.context = context;
                this.url = url;
                this.result = result;
                this.imageType = imageType;
                this.priority = priority;
            }

        }
    }

    /**
     * Shared state for disk and network tasks: the target view is held only weakly, results reach
     * it only while its tag still equals the URL, and a task with neither a view nor a callback is
     * dropped.
     */
    private static class LoadTask extends ImageLoadTask {
        protected WeakReference<ImageView> imageViewRef = null;
        protected Context context;
        protected ImageLoadListener callback;
        protected String url = null;

        /**
         * Held weakly, so getRequest may return null once the bitmap is no longer referenced
         * elsewhere.
         */
        private WeakReference<ImageRequest2<?>> resultRef;
        protected ImageType imageType = ImageType.JPG;
        protected boolean fullQuality = false;

        protected int index;
        /**
         * Bound to the main looper, so onComplete can be called from any pool thread.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        /**
         * 图片是否为本地文件
         */
        protected boolean localFile = false;

        /**
         * The view is kept only if its tag is a String, which then becomes the URL; otherwise both
         * stay null and the task cannot run.
         */
        public LoadTask(Context context, ImageView displayView, ImageType type, boolean fullQuality, ImageLoadListener callback, int index, boolean localFile) {
            if (displayView != null && displayView.getTag() != null && displayView.getTag() instanceof String) {
                this.url = (String) displayView.getTag();
                this.imageViewRef = new WeakReference<>(displayView);
            }
            this.imageType = type;
            this.fullQuality = fullQuality;
            this.callback = callback;
            this.index = index;
            this.context = context;
            this.localFile = localFile;
        }


        /**
         * An empty URL leaves url null, so run exits early.
         */
        public LoadTask(Context context, String url, ImageType type, boolean fullQuality, ImageLoadListener callback, int index, boolean localFile) {
            if (!CommonUtils.isEmptyStr(url)) {
                this.url = url;
            }
            this.imageType = type;
            this.fullQuality = fullQuality;
            this.callback = callback;
            this.index = index;
            this.context = context;
            this.localFile = localFile;
        }

        /**
         * The URL serves as the key when present, so tasks for the same URL share a key.
         */
        @Override
        public Object getKey() {
            if (!CommonUtils.isEmptyStr(this.url)) {
                return url;
            }
            return super.getKey();
        }

        @Override
        protected ImageRequest2<?> getRequest() {
            return (resultRef == null || resultRef.get() == null) ? null : resultRef.get();
        }

        @Override
        protected String getUrl() {
            return toString();
        }

        /**
         * The view tag is checked here to skip posting for a view already rebound to another URL,
         * and again on the main thread because it may change before the post runs.
         */
        @Override
        protected void onComplete(final ImageRequest2<?> result, final boolean isNeedDecompressData) {
            // 先设置ref值，下次如果需要可以直接使用
            if (result != null) {
                this.resultRef = new WeakReference<>(result);
            }
            // With neither a view nor a callback there is no one to notify; the result is still
            // held in resultRef.
            if (this.imageViewRef == null && this.callback == null) {
                ImageLog.logInfo(TAG, "onResult() called run null with url: ", this.url);
                return;
            }
            if (this.imageViewRef != null) {
                ImageView view = imageViewRef.get();
                if (view == null || !(view.getTag() instanceof String) || !this.url.equals(view.getTag())) {
                    ImageLog.logInfo(TAG, "onResult called run null with ImageView: ", this.url);
                    return;
                }
            }

            //切换到主线程回调
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // View path: missing or non-Bitmap data leaves the view unchanged and calls
                    // neither onSuccessResponse nor onErrorResponse.
                    if (imageViewRef != null) {
                        ImageView view = imageViewRef.get();
                        if (view == null || !(view.getTag() instanceof String) || !url.equals(view.getTag())) {
                            return;
                        }
                        Object obj = result != null ? result.getData() : null;
                        if (obj == null || !(obj instanceof Bitmap)) {
                            return;
                        }
                        view.setImageBitmap((Bitmap) obj);
                        if (callback == null) {
                            return;
                        }
                    } else {
                        if (callback == null) {
                            return;
                        }
                        // URL path: null data, non-Bitmap data or a GIF type become
                        // onErrorResponse(-1), the code NetworkFallbackCallback relies on to
                        // retry.
                        Object obj = result != null ? result.getData() : null;
                        if (obj == null || !(obj instanceof Bitmap) ||
                                imageType.equals(ImageType.GIF)) {
                            callback.onErrorResponse(-1);
                            return;
                        }
                    }

                    // Reached only when result holds a Bitmap, so the cast and dereference cannot
                    // fail.
                    callback.onSuccessResponse((Bitmap) result.getData(), url);
                }
            });

        }


        /**
         * True only for a live view whose String tag equals this task's URL; URL-only tasks always
         * return false.
         */
        boolean isViewTagMatch() {
            if (this.imageViewRef != null) {
                ImageView view = imageViewRef.get();
                if (view == null || !(view.getTag() instanceof String) || !this.url.equals(view.getTag())) {
                    return false;
                }
            } else {
                return false;
            }
            return true;
        }


        /**
         * A view task stays valid while its view is alive, whatever its tag says. A URL task is
         * valid only with a callback.
         */
        protected boolean isViewValid() {
            if (imageViewRef != null) {
                ImageView view = this.imageViewRef.get();
                if (view == null) {
                    ImageLog.logInfo(TAG, " mImageViewRef has released: ", this.url);
                    return false;
                }
            } else if (this.callback == null) {
                ImageLog.logInfo(TAG, " load picture with url, mCallback == null: ", this.url);
                return false;
            }
            return true;
        }
    }

}

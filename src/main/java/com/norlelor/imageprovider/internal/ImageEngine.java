/*
 * Turns each ImageRequest into a load. It first tries the memory cache, then joins a task already
 * running for the request, and otherwise builds a task for the resource type and adds it to the
 * TaskManager. initialize must be called first to store the config and context. After that, every
 * load calls ensureInitialized to build or rebuild the task manager, memory cache and loaders from
 * that config. These shared parts are volatile and built under class locks with double-checked
 * tests, so concurrent loads share one instance.
 */
package com.norlelor.imageprovider.internal;

import android.content.Context;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.engine.resource.ImageResource;
import com.norlelor.imageprovider.engine.resource.ResType;
import com.norlelor.imageprovider.util.ImageLog;

public class ImageEngine {
    public static final String LOG_TAG = "ImageProvider/Engine";

    private Context context;
    /**
     * Set only by initialize. Until then load refuses every request.
     */
    private volatile boolean initialized;
    private volatile TaskManager taskManager;
    private volatile ResourceStore memoryCache;
    private volatile FetcherCache bitmapLoader;
    private volatile FetcherCache drawableLoader;

    private ImageProviderConfig config;

    public ImageEngine() {
    }

    /**
     * Returns null until the first load has created the task manager.
     */
    public ImageTask getTask(ImageRequest request) {
        if (taskManager != null) {
            return taskManager.getTask(request);
        }
        return null;
    }

    /**
     * BITMAP and REMOTE_DRAWABLE tasks share the memory cache, and GIF uses the drawable loader.
     * Any other type gives null, which load reports as unsupported. The REMOTE_DRAWABLE cast
     * relies on initLoaders having stored a RemoteDrawableLoader in drawableLoader.
     */
    public ImageTask createTask(ImageRequest request, CallbackDispatcher dispatcher) {
        switch (request.getResType()) {
            case BITMAP: {
                return new NetworkImageTask(context, request, dispatcher, taskManager, memoryCache, bitmapLoader);
            }
            case GIF: {
                return new GifImageTask(context, request, dispatcher, taskManager, drawableLoader);
            }
            case LOCAL_DRAWABLE: {
                return new DrawableLoader(context, request, dispatcher, taskManager);
            }
            case REMOTE_DRAWABLE: {
                return new BaseFileTask(context, request, dispatcher, taskManager, memoryCache, (RemoteDrawableLoader) drawableLoader);
            }
            default:
                return null;
        }
    }

    /**
     * The order matters for later steps in load, which use the task manager and memory cache
     * without a null check. This runs on every load, so a changed config takes effect at the next
     * request.
     */
    public void ensureInitialized() {
        initTaskManager();
        initMemoryCache();
        initLoaders();
    }


    public void clearMemoryCache() {
        if (memoryCache != null) {
            memoryCache.clear();
        }
    }

    public void load(ImageRequest request, CallbackDispatcher dispatcher) {
        if (request == null) {
            return;
        }

        // Failures go through the dispatcher, so the caller is told on the executor that fits the
        // request.
        if (!initialized) {
            dispatcher.dispatchFailure(request,
                    new UnsupportedOperationException("imageProvider is not working"));
            return;
        }

        ensureInitialized();

        // Unknown types are rejected before any cache or task lookup.
        if (request.getResType() == ResType.UNKNOWN) {
            dispatcher.dispatchFailure(request,
                    new IllegalArgumentException("request is invalid, url = " + request.getUrl()));
            return;
        }

        ImageLog.debug(LOG_TAG, "loadResource: start load, url = " + request.getUrl()
                + ", useInBitmap = " + request.isUseInBitmap());
        // load from memory cache
        if (request.isCacheInMemory()) {
            // A cache hit is delivered at once and no task is created.
            ImageResource imgRes = memoryCache.get(request.getMemoryCacheKey(), request.isUseInBitmap());
            if (imgRes != null) {
                ImageLog.debug(LOG_TAG, "loadResource: load from memory cache, url = " + request.getUrl());
                dispatcher.dispatchSuccess(request, imgRes);
                return;
            }
        }

        // join an existing task for the same request
        ImageTask existing = taskManager.getTask(request);
        // If the running task rejects the dispatcher (addCallback returns false), the code goes on
        // and creates a separate task.
        if (existing != null && existing.addCallback(dispatcher)) {
            ImageLog.debug(LOG_TAG, "loadResource: join exist task, url = " + request.getUrl());
            return;
        }

        ImageTask task = createTask(request, dispatcher);
        if (task == null) {
            dispatcher.dispatchFailure(request, new UnsupportedOperationException("resource type not support, url ="
                    + request.getUrl()));
            return;
        }
        taskManager.addTask(task);
    }

    /**
     * Hands the resource to the memory cache's recycle. Before the first load there is no cache,
     * and the resource is dropped.
     */
    public void putInMemoryCache(ImageResource bitmapResource) {
        if (memoryCache != null) {
            memoryCache.recycle(bitmapResource);
        }
    }

    public void initialize(ImageProviderConfig config) {
        this.config = config;
        context = config.getContext();
        initialized = true;
    }

    /**
     * Does nothing before the task manager exists, so an early cancel has no effect.
     */
    public void cancelByKey(String key) {
        if (taskManager != null) {
            taskManager.stopCancelableTasks(key);
        }
    }

    public void replaceKey(String newKey, String oldKey) {
        if (taskManager != null) {
            taskManager.stopCancelableTasksByTag(newKey, oldKey);
        }
    }

    private void initTaskManager() {
        // The outer test avoids taking the lock on the common path. The inner test stops a second
        // thread that was waiting on the lock from building another manager. The old manager is
        // shut down before it is replaced.
        if (config.isTaskPoolChanged()) {
            synchronized (TaskManager.class) {
                if (config.isTaskPoolChanged()) {
                    if (taskManager != null) {
                        taskManager.shutdown();
                    }
                    taskManager = new TaskManager(config.getTaskPoolSize());
                }
            }
        }
    }

    private void initMemoryCache() {
        // The change flag is cleared inside the lock, so each config change rebuilds the cache
        // once, and the old cache is cleared first.
        if (config.isConfigChanged()) {
            synchronized (ResourceStore.class) {
                if (config.isConfigChanged()) {
                    if (memoryCache != null) {
                        memoryCache.clear();
                    }
                    memoryCache = ImageLoaderFactory.createLoader(config);
                    config.setConfigChanged(false);
                }
            }
        }
    }

    private void initLoaders() {
        // Both loaders are built only once. Later config changes to disk cache settings do not
        // replace them.
        if (bitmapLoader == null) {
            synchronized (ChannelAdapter.class) {
                if (bitmapLoader == null) {
                    bitmapLoader = new ChannelAdapter(
                            context,
                            config.isDiskCacheEnable(),
                            config.getDiskCacheCount(),
                            config.getDiskCacheSize());
                }
            }
        }
        if (drawableLoader == null) {
            synchronized (RemoteDrawableLoader.class) {
                if (drawableLoader == null) {
                    drawableLoader = new RemoteDrawableLoader(
                            context,
                            config.isDiskCacheEnable());
                }
            }
        }
    }
}

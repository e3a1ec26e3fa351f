/*
 * Singleton entry point that turns the IImageProvider calls into work on one ImageEngine and one
 * ImageProviderConfig. Load calls wrap the caller's callback in an ImageCallbackV2Adapter or
 * ImageCallbackAdapter and pass it with the request through dispatchRequest to engine.load; the
 * list variants do this once per request. Setter methods write straight into config, and
 * initialize hands config to engine.initialize, so settings made before initialize are already in
 * config when the engine receives it. Cancel calls forward a caller name and an optional tag to
 * the engine, and bitmap resources are handed back to the engine's memory cache.
 */
package com.norlelor.imageprovider.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.norlelor.imageprovider.engine.resource.ImageResource;
import com.norlelor.imageprovider.internal.CallbackDispatcher;
import com.norlelor.imageprovider.internal.ImageCallbackAdapter;
import com.norlelor.imageprovider.internal.ImageCallbackV2Adapter;
import com.norlelor.imageprovider.internal.ImageEngine;
import com.norlelor.imageprovider.internal.ImageProviderConfig;
import com.norlelor.imageprovider.internal.ThreadSizeHelper;
import com.norlelor.imageprovider.target.ViewTargets;
import com.norlelor.imageprovider.util.ImageLog;

import java.util.List;

import pl.droidsonroids.gif.LibraryLoader;

/**
 * {@link com.norlelor.imageprovider.base.IImageProvider}的单例实现
 */
public class ImageProviderImpl implements IImageProvider
{

    private static final String TAG = "ImageProvider/ImageProvider";
    /**
     * volatile so that a thread reading instance without the lock sees a fully constructed object
     * in the double-checked get().
     */
    private static volatile ImageProviderImpl instance;
    /**
     * One engine per provider; every load, cancel and cache call of this class goes through it,
     * and each ImageLoader2 from load() is given this same engine.
     */
    private final ImageEngine engine = new ImageEngine();

    private final ImageProviderConfig config = ImageProviderConfig.getInstance();

    private ImageProviderImpl() {

    }

    /**
     * 获取实例对象.
     */
    public static ImageProviderImpl get() {
        // The first, unlocked check skips synchronization once the instance exists; the second
        // check inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (ImageProviderImpl.class) {
                if (instance == null) {
                    instance = new ImageProviderImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private funnel used by each loadImage overload; the dispatcher is the adapter that
     * carries engine results back to the caller's callback type.
     */
    void dispatchRequest(ImageRequest request, CallbackDispatcher dispatcher) {
        engine.load(request, dispatcher);
    }

    /**
     * Stores the forced sample size with its minimum width and height and switches the user flag
     * on; no method in this class turns that flag back off.
     */
    @Override
    public void forceInSampleSize(int forceInSampleSize, int minWidthWhenUseSetInSampleSize, int minHeightWhenUseSetInSampleSize) {
        config.setForceInSampleSize(forceInSampleSize);
        config.setForceSetSampleMinWidth(minWidthWhenUseSetInSampleSize);
        config.setForceSetSampleMinHeight(minHeightWhenUseSetInSampleSize);
        config.setUseInSampleSizeByUser(true);

        ImageLog.d(TAG, "forceInSampleSize: forceInSampleSize=" + forceInSampleSize + ", minWidthWhenUseSetInSampleSize=" + minWidthWhenUseSetInSampleSize + ",minHeightWhenUseSetInSampleSize=" + minHeightWhenUseSetInSampleSize);
    }

    @Override
    public void initialize(Context context) {
        // 把context设置到config中
        config.setContext(context);

        // The context is stored first so config already holds it when handed to the engine; the
        // gif library's LibraryLoader is then set up with the same context.
        engine.initialize(config);
        LibraryLoader.initialize(context);
    }

    @Override
    @Deprecated
    public void initialize(Context context, String appId) {
        initialize(context);
    }

    @Override
    public void loadImage(ImageRequest request, View modifier, IImageCallbackV2 listener) {
        dispatchRequest(request, new ImageCallbackV2Adapter(listener));
    }

    @Override
    public void loadImage(ImageRequest request, Activity modifier, IImageCallbackV2 listener) {
        dispatchRequest(request, new ImageCallbackV2Adapter(listener));

    }

    @Override
    public void loadImage(ImageRequest request, IImageCallback listener) {
        dispatchRequest(request, new ImageCallbackAdapter(listener));

    }

    /**
     * Each request becomes its own dispatch with a new adapter around the same listener, so the
     * listener can be called once per request; an empty list dispatches nothing and a null list
     * throws NullPointerException.
     */
    @Override
    public void loadImages(List<ImageRequest> request, View modifier, IImageCallbackV2 listener) {
        for (ImageRequest req : request) {
            loadImage(req, modifier, listener);
        }

    }

    @Override
    public void loadImages(List<ImageRequest> request, Activity reference, IImageCallbackV2 listener) {
        for (ImageRequest req : request) {
            loadImage(req, reference, listener);
        }
    }

    @Override
    public void loadImages(List<ImageRequest> request, IImageCallback listener) {
        for (ImageRequest req : request) {
            loadImage(req, listener);
        }
    }

    @Override
    public void recycleResource(View modifier) {
        ViewTargets.recycleResource(modifier);
    }

    /**
     * Not part of the interface; ImageRequest.recycleResource calls this for BITMAP resources so
     * the bitmap goes back into the engine's memory cache, while other resource types are recycled
     * there directly.
     */
    public void recycleResource(ImageResource resource) {

        engine.putInMemoryCache(resource);
    }

    @Override
    @Deprecated
    public void stopAllTasks() {
        // Passes an empty caller name, which stopAllTasks(String) logs and forwards unchanged to
        // engine.cancelByKey.
        stopAllTasks("");
    }

    @Override
    public void stopAllTasks(String who) {
        ImageLog.d(TAG, who + " call stopAllTasks");
        // With the debug flag set through setShowBackTraceWhenCallStopTasks, the call stack is
        // logged to show who asked for the stop.
        if (config.isDebugEnabled()) {
            ImageLog.printBackTrace(TAG);
        }

        engine.cancelByKey(who);
    }

    @Override
    public void addCaplist(String host) {
        config.addHost(host);
    }

    @Override
    public void clearMemoryCache() {
        engine.clearMemoryCache();
    }

    @Override
    @Deprecated
    public void enable(boolean enable) {

    }

    @Override
    public int getBestThreadSize() {
        return ThreadSizeHelper.getBestThreadSize();
    }

    @Override
    @Deprecated
    public boolean isEnableFastSave() {
        return false;
    }

    /**
     * Each call returns a new ImageLoader2 bound to the shared engine; nothing about the loader is
     * kept here.
     */
    @Override
    public ImageLoader2 load(ImageRequest resR) {
        return new ImageLoader2(resR, engine);
    }

    @Override
    public void loadImageFromFile(ImageRequest req, IImageCallback listener) {
        loadImage(req, listener);
    }

    @Override
    public void openMemoryMonitor() {
        config.setAutoRecycle(true);
    }

    @Override
    public void openTimeTracker() {
        config.setLogToFile(true);
    }

    @Override
    public void setBitmapPoolSize(int bitmapPoolSize) {
        config.setInBitmapPoolSize(bitmapPoolSize);
    }

    @Override
    public void setDecodeConfig(Bitmap.Config defaultDecodeConfig) {
        config.setDefaultDecodeFormat(defaultDecodeConfig);
    }

    @Override
    public void setDiskCacheCount(int count) {
        config.setDiskCacheCount(count);
    }

    @Override
    public void setDiskCacheEnable(boolean enable) {
        config.setDiskCacheEnable(enable);
    }

    @Override
    public void setDiskCacheSize(int size) {
        config.setDiskCacheSize(size);
    }

    @Override
    public void setEnableAshmemInMemoryCache(boolean enable) {
        config.setBitmapAllocateInAshmem(enable);
    }

    @Override
    public void setEnableDebugLog(boolean enable) {
        config.setLogEnable(enable);
    }

    @Override
    @Deprecated
    public void setEnableDnsLog(boolean enable) {
    }

    @Override
    @Deprecated
    public void setEnableFastSave(boolean enable) {

    }

    /**
     * Maps to the config's crop-by-target-size flag, which ImageRequest reads when both target
     * sizes are set to turn a DEFAULT scale type into CENTER_CROP.
     */
    @Override
    @Deprecated
    public void setEnableScale(boolean enableScale) {
        config.setCropByTargetSize(enableScale);
    }

    @Override
    public void setGifMaxSize(int size) {
        config.setGifMaxSize(size);
    }

    @Override
    public void setMemoryCacheEnable(boolean enable) {
        config.setMemoryCacheEnable(enable);
    }

    @Override
    public void setMemoryCacheSize(int size) {
        config.setMemoryCacheSize(size);
    }

    /**
     * Not in the interface; in this class the debug flag decides whether stopAllTasks and
     * stopTasksByTag log a back trace.
     */
    public void setShowBackTraceWhenCallStopTasks(boolean show) {
        config.setDebugEnabled(show);
    }

    @Override
    public void setTagId(int tagId) {
        config.setRequestTagKey(tagId);
    }

    @Override
    public void setThreadSize(int threadSize) {
        config.setTaskPoolSize(threadSize);
    }

    @Override
    public void setUserAgentVersion(String version) {
        config.setUserAgentVersion(version);
    }

    @Override
    public void stopTasksByTag(String who, String tag) {
        ImageLog.d(TAG, who + "call stopTaskByTag, tag = " + tag);
        if (config.isDebugEnabled()) {
            ImageLog.printBackTrace(TAG);
        }
        // A null or empty tag is logged as an error and the engine is not called; otherwise the
        // engine receives the caller name together with the tag.
        if (TextUtils.isEmpty(tag)) {
            ImageLog.error(TAG, "stopTasksByTag: tag can't be null");
            return;
        }
        engine.replaceKey(who, tag);
    }
}

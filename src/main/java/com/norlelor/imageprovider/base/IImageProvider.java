package com.norlelor.imageprovider.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/**
 * The image loader of the app: loads images by ImageRequest into callbacks or targets, and holds
 * the memory cache, disk cache, thread and decode settings. ImageProviderApi.getImageProvider()
 * gives the process-wide instance.
 */
public interface IImageProvider {

    void initialize(Context context);

    @Deprecated
    void initialize(Context context, String appId);

    void forceInSampleSize(int forceInSampleSize, int minWidthWhenUseSetInSampleSize, int minHeightWhenUseSetInSampleSize);

    void loadImage(ImageRequest request, View modifier, IImageCallbackV2 listener);

    void loadImage(ImageRequest request, Activity modifier, IImageCallbackV2 listener);

    void loadImage(ImageRequest request, IImageCallback listener);

    void loadImages(List<ImageRequest> request, View modifier, IImageCallbackV2 listener);

    void loadImages(List<ImageRequest> request, Activity reference, IImageCallbackV2 listener);

    void loadImages(List<ImageRequest> request, IImageCallback listener);

    void loadImageFromFile(ImageRequest req, IImageCallback listener);

    /**
     * A loader for the request, to be sent into a target.
     */
    ImageLoader2 load(ImageRequest request);

    /**
     * Drops what the view (and its children) show, so their bitmaps can be reused.
     */
    void recycleResource(View modifier);

    @Deprecated
    void stopAllTasks();

    void stopAllTasks(String who);

    void stopTasksByTag(String who, String tag);

    void addCaplist(String host);

    void clearMemoryCache();

    @Deprecated
    void enable(boolean enable);

    int getBestThreadSize();

    @Deprecated
    boolean isEnableFastSave();

    void openMemoryMonitor();

    void openTimeTracker();

    void setBitmapPoolSize(int bitmapPoolSize);

    void setDecodeConfig(Bitmap.Config defaultDecodeConfig);

    void setDiskCacheCount(int count);

    void setDiskCacheEnable(boolean enable);

    void setDiskCacheSize(int size);

    void setEnableAshmemInMemoryCache(boolean enable);

    void setEnableDebugLog(boolean enable);

    @Deprecated
    void setEnableDnsLog(boolean enable);

    @Deprecated
    void setEnableFastSave(boolean enable);

    @Deprecated
    void setEnableScale(boolean enableScale);

    void setGifMaxSize(int size);

    void setMemoryCacheEnable(boolean enable);

    void setMemoryCacheSize(int size);

    void setTagId(int tagId);

    void setThreadSize(int threadSize);

    void setUserAgentVersion(String version);
}

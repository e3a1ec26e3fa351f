/*
 * Runs one image request on a worker thread: run hands off to loadImage, which either reuses a
 * disk-cache file or downloads the bytes, then decodes them, reports the result and can store it
 * in the memory cache. The request, context, state and cache handles come from BaseImageTask.
 * loadImage checks cancellation between stages. Any downloaded buffer is recycled in a finally
 * block on every exit path.
 */
package com.norlelor.imageprovider.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.engine.fetcher.CancelException;
import com.norlelor.imageprovider.engine.fetcher.GrowableByteBuffer;
import com.norlelor.imageprovider.engine.fetcher.HttpDataFetcher;
import com.norlelor.imageprovider.engine.resource.ImageResource;
import com.norlelor.imageprovider.util.ImageLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads an image through a file: an existing disk-cache file is decoded directly; otherwise the
 * bytes are downloaded, saved to the disk cache when enabled, and decoded from the cached file, or
 * from the bytes themselves when there is no cache file.
 */
public class BaseFileTask extends BaseImageTask {
    public static final String TAG2 = "ImageProvider/BaseFileTask";
    /**
     * The same DiskCache passed to the superclass, kept here so this class can save and look up
     * files by the request's disk cache key.
     */
    private final DiskCache diskCache2;
    /**
     * Each task builds its own fetcher in the constructor, with fixed arguments.
     */
    private final HttpDataFetcher fetcher;

    /**
     * Writes under the same key that getDiskCacheFile reads, so a lookup after saving can find the
     * new file.
     */
    protected void saveToDiskCache(GrowableByteBuffer data) {
        this.diskCache2.save(this.request.getDiskCacheKey(), data);
    }

    @Override
    public ImageResource decode(GrowableByteBuffer data) {
        // Decodes getLimit() bytes starting at getOffset() of the backing array, without going
        // through a file.
        return ImageResource.ofDrawable(Drawable.createFromResourceStream(this.context.getResources(), null,
                new ByteArrayInputStream(data.getBuffer(), data.getOffset(), data.getLimit()), null), this.request);
    }

    @Override
    public GrowableByteBuffer loadFromDiskCache() {
        return null;
    }

    @Override
    public GrowableByteBuffer download() throws Exception {
        // A null or invalid buffer becomes an exception, so loadImage's generic catch reports it
        // through notifyFailure.
        GrowableByteBuffer result = this.fetcher.fetch(this.request.getUrl());
        if (result == null || !result.isValid()) {
            throw new NullPointerException("fetch data is invalid, url = " + this.request.getUrl());
        }
        return result;
    }

    @Override
    public void cacheToDisk(GrowableByteBuffer data) {
    }

    @Override
    public void cacheToMemory(ImageResource resource) {
        // The memory cache takes the key from the resource itself.
        getMemoryCache().put(resource);
    }

    public void loadImage() {
        // Cancellation is checked before each costly stage, and the method returns as soon as
        // checkCancel reports true.
        if (checkCancel()) {
            return;
        }
        this.state = ImageTask.TaskState.RUNNING;
        ImageRequest request = this.request;
        ImageLog.debug(TAG2, "run: task begin run, url = " + request.getUrl() + ", useInBitmap = " + request.isUseInBitmap());
        GrowableByteBuffer data = null;
        try {
            if (checkCancel()) {
                return;
            }
            File file;
            // With disk caching off, file stays null, so the bytes are always downloaded and
            // decoded from memory.
            if (request.isCacheInDisk()) {
                file = getDiskCacheFile();
                if (file != null && file.exists()) {
                    ImageLog.debug(TAG2, "run: loadFileDiskCache, find disk cache, url = " + request.getUrl());
                }
            } else {
                file = null;
            }
            if (checkCancel()) {
                return;
            }
            boolean downloaded;
            try {
                // A cache hit skips the download, so data stays null and the cached file is
                // decoded instead.
                if (file != null && file.exists()) {
                    downloaded = false;
                } else {
                    data = download();
                    downloaded = true;
                }
            } catch (CancelException e) {
                onCancel();
                return;
            } catch (Exception exception) {
                ImageLog.error(TAG2, "downloadData: error, url =" + request.getUrl(), exception);
                notifyFailure(exception);
                return;
            }
            if (downloaded && request.isCacheInDisk()) {
                // the fetched bytes are written to the disk cache and decoded from the cached file
                saveToDiskCache(data);
                // The file is looked up again after saving; if that lookup returns null, decoding
                // falls back to the in-memory bytes.
                file = getDiskCacheFile();
            }
            if (checkCancel()) {
                return;
            }
            ImageResource resource;
            try {
                // With caching off, file is null and decode(data) runs; on a cache hit, data is
                // null and loadFromFile runs, so the branch never decodes a null buffer.
                resource = file != null ? loadFromFile(file) : decode(data);
            } catch (Exception exception) {
                ImageLog.error(TAG2, "decodeData: error, url = " + request.getUrl(), exception);
                notifyFailure(exception);
                return;
            }
            if (checkCancel()) {
                return;
            }
            // Completion is reported before the resource goes into the memory cache.
            notifyComplete(resource);
            if (request.isCacheInMemory()) {
                cacheToMemory(resource);
            }
        } finally {
            // data is null when the image came from disk. The buffer is recycled on every exit
            // path, including the early returns for cancellation.
            if (data != null) {
                data.recycle();
            }
        }
    }

    public Drawable createDrawableFromFile(File bitmapFile) throws FileNotFoundException {
        // A null or missing file becomes a FileNotFoundException, which loadImage catches and
        // reports as a failure.
        if (bitmapFile == null || !bitmapFile.exists()) {
            throw new FileNotFoundException("file not find, file = " + bitmapFile);
        }
        try {
            FileInputStream stream = new FileInputStream(bitmapFile);
            try {
                // The file name is passed as the drawable's source name.
                return Drawable.createFromResourceStream(this.context.getResources(), null, stream, bitmapFile.getName());
            } finally {
                // Errors from close are ignored so they cannot replace the decode result or the
                // original exception.
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Exception e) {
            // The error is logged, then rethrown. Only FileNotFoundException can be checked here,
            // so Java's precise rethrow keeps the narrow throws clause.
            ImageLog.error(TAG2, "createDrawableFromFile: error", e);
            throw e;
        }
    }

    public ImageResource loadFromFile(File bitmapFile) throws FileNotFoundException {
        return ImageResource.ofDrawable(createDrawableFromFile(bitmapFile), this.request);
    }
    protected File getDiskCacheFile() {
        return this.diskCache2.getFile(this.request.getDiskCacheKey());
    }
    public BaseFileTask(Context context, ImageRequest request, CallbackDispatcher callbackDispatcher, TaskManager taskManager, ResourceStore memoryCache, DiskCache diskCache) {
        super(context, request, callbackDispatcher, taskManager, memoryCache, diskCache);
        this.diskCache2 = diskCache;
        this.fetcher = new HttpDataFetcher(true, -1, false);
    }



    @Override
    public void run() {
        // The executor's entry point; all the work happens in loadImage.
        loadImage();
    }
}

/*
 * Supplies the gif steps that the base task's execute() drives once run() is called: fetching
 * bytes with this task's own HttpDataFetcher, reading and writing the disk cache under the
 * request's disk cache key, and decoding the bytes into a gif resource. The fetcher is kept per
 * task so that cancel can flag the same fetch that download is using.
 */
package com.norlelor.imageprovider.internal;

import android.content.Context;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.engine.fetcher.GrowableByteBuffer;
import com.norlelor.imageprovider.engine.fetcher.HttpDataFetcher;
import com.norlelor.imageprovider.engine.resource.ImageResource;

import java.util.Arrays;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Loads a gif: from the drawable disk cache or over HTTP, decoded into a GifDrawable. Gifs are not
 * kept in the memory cache.
 */
public class GifImageTask extends BaseImageTask {
    private final HttpDataFetcher fetcher;

    public GifImageTask(Context context, ImageRequest request, CallbackDispatcher callback,
                        TaskManager taskManager, FetcherCache diskCache) {
        super(context, request, callback, taskManager, null, diskCache);
        this.fetcher = new HttpDataFetcher();
    }

    @Override
    public void run() {
        execute();
    }

    @Override
    public GrowableByteBuffer download() throws Exception {
        GrowableByteBuffer data = fetcher.fetch(request.getUrl());
        // A null or invalid buffer becomes an exception here, so this method never returns such a
        // buffer for decode.
        if (data == null || !data.isValid()) {
            throw new NullPointerException("fetch data is invalid, url = " + request.getUrl());
        }
        return data;
    }

    @Override
    public void cancel(String reason, boolean force) {
        // Only a cancelable request stops its fetch; the base cancel runs in every case.
        if (getRequest().isCancelable()) {
            fetcher.setCancelled(true);
        }
        super.cancel(reason, force);
    }

    @Override
    public void cacheToDisk(GrowableByteBuffer buffer) {
        if (getDiskCache() != null) {
            getDiskCache().putData(request.getDiskCacheKey(), buffer);
        }
    }

    @Override
    public void cacheToMemory(ImageResource resource) {
        // Gif frames change while they play, so they are not shared through the memory cache.
    }

    @Override
    public GrowableByteBuffer loadFromDiskCache() {
        return getDiskCache() != null ? getDiskCache().getFetcher(request.getDiskCacheKey()) : null;
    }

    @Override
    public ImageResource decode(GrowableByteBuffer data) {
        // Copies just the valid span from offset to offset + limit, e.g. offset 4 and limit 100
        // copy indices 4 to 103.
        byte[] bytes = Arrays.copyOfRange(data.getBuffer(), data.getOffset(), data.getOffset() + data.getLimit());
        try {
            return ImageResource.ofGif(new GifDrawable(bytes), request);
        } catch (Exception e) {
            // Decoder errors are rethrown unchecked with the url, since decode declares no checked
            // exception.
            throw new IllegalStateException("gif decode failed, url = " + request.getUrl(), e);
        }
    }
}

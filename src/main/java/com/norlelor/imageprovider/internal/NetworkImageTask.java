/*
 * Loads an image over HTTP: run hands the work to the base pipeline, download fetches the request
 * url, and decode turns the bytes into a scaled bitmap resource. Disk reads and writes use the
 * request's disk cache key, while the memory cache takes the resource itself. cancel also flags
 * this task's fetcher before the base-class cancel runs.
 */
package com.norlelor.imageprovider.internal;

import android.content.Context;
import android.graphics.Bitmap;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.engine.fetcher.GrowableByteBuffer;
import com.norlelor.imageprovider.engine.fetcher.HttpDataFetcher;
import com.norlelor.imageprovider.engine.resource.BitmapTransforms;
import com.norlelor.imageprovider.engine.resource.ImageDecoder2;
import com.norlelor.imageprovider.engine.resource.ImageResource;

public class NetworkImageTask extends BaseImageTask {

    private final ImageDecoder2 decoder;
    private final HttpDataFetcher networkFetcher;

    @Override
    public void run() {
        execute();
    }

    @Override
    public GrowableByteBuffer download() throws Exception {
        GrowableByteBuffer dataB = networkFetcher.fetch(request.getUrl());
        // Null or invalid data is turned into an exception, so execute reports it through
        // notifyFailure instead of decoding empty bytes.
        if (dataB == null || !dataB.isValid()) {
            throw new NullPointerException("fetch data is invalid, url = " + request.getUrl());
        }
        return dataB;
    }

    @Override
    public void cacheToDisk(GrowableByteBuffer b) {
        getDiskCache().putData(getRequest().getDiskCacheKey(), b);
    }

    /**
     * The fetcher is flagged only for a cancelable request, as the base class ignores the cancel
     * of any other.
     */
    @Override
    public void cancel(String reason, boolean force) {

        if (getRequest().isCancelable()) {
            networkFetcher.setCancelled(true); // 取消请求
        }
        super.cancel(reason, force);
    }

    @Override
    public void cacheToMemory(ImageResource resource) {
        getMemoryCache().put(resource);
    }

    @Override
    public GrowableByteBuffer loadFromDiskCache() {
        // A null or invalid result here makes execute fall back to download.
        return getDiskCache().getFetcher(getRequest().getDiskCacheKey());
    }

    @Override
    public ImageResource decode(GrowableByteBuffer dataB) {
        ImageRequest request = getRequest();
        // Decodes at the request's target width, height and config; the decoder was built with the
        // memory cache.
        Bitmap decodeBitmap = decoder.decodeBitmap(request, dataB, request.getTargetWidth(),
                request.getTargetHeight(), request.getDecodeConfig());

        // Scaling is applied after decoding, and its result replaces the decoded bitmap.
        decodeBitmap = BitmapTransforms.scaleForRequest(request, decodeBitmap);

        return ImageResource.ofBitmap(decodeBitmap, request);
    }

    public NetworkImageTask(Context context, ImageRequest request, CallbackDispatcher callback,
                            TaskManager taskManager, ResourceStore memoryCache,
                            FetcherCache diskCache) {
        super(context, request, callback, taskManager, memoryCache, diskCache);
        // Each task builds its own decoder and fetcher, so the fetcher's cancel flag touches only
        // this task's download.
        decoder = new ImageDecoder2(memoryCache);
        networkFetcher = new HttpDataFetcher();
    }

}

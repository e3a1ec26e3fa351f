/*
 * Defines a runnable image load: its request and lifecycle state, the cache, download and decode
 * steps, cancellation, and callback registration.
 */
package com.norlelor.imageprovider.internal;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.engine.fetcher.GrowableByteBuffer;
import com.norlelor.imageprovider.engine.resource.ImageResource;

public interface ImageTask extends Runnable {

    ImageRequest getRequest();

    TaskState getState();

    void cacheToDisk(GrowableByteBuffer b);

    void cacheToMemory(ImageResource resource);

    GrowableByteBuffer loadFromDiskCache();

    GrowableByteBuffer download() throws Exception;

    ImageResource decode(GrowableByteBuffer dataB);

    void cancel(String reason, boolean force);

    boolean addCallback(CallbackDispatcher callback);

    int getCallbackCount();


    /**
     * BaseImageTask uses PENDING until run starts and RUNNING while working, and ends in FAIL for
     * both errors and cancels, or in COMPLETE.
     */
    enum TaskState {
        PENDING,
        RUNNING,
        FAIL,
        COMPLETE
    }

}

/*
 * Declares a cache of fetched image bytes: look up by URL, store a ByteBufferView under a key, and
 * clear all entries.
 */
package com.norlelor.imageprovider.internal;

import com.norlelor.imageprovider.engine.fetcher.ByteBufferView;
import com.norlelor.imageprovider.engine.fetcher.GrowableByteBuffer;

public interface FetcherCache {
    GrowableByteBuffer getFetcher(String url);

    void clear();

    void putData(String key, ByteBufferView data);
}

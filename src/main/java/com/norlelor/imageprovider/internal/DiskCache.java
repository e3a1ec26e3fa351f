package com.norlelor.imageprovider.internal;

import com.norlelor.imageprovider.engine.fetcher.GrowableByteBuffer;

import java.io.File;

/**
 * A disk cache whose entries are files that can be read directly, e.g. to build a drawable from
 * the file.
 */
public interface DiskCache extends FetcherCache {

    /**
     * The file of the entry; it exists only when the entry was saved.
     */
    File getFile(String key);

    void save(String key, GrowableByteBuffer data);
}

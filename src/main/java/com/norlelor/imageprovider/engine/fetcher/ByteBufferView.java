/*
 * Exposes a backing byte array together with the offset and limit that mark its filled region.
 */
package com.norlelor.imageprovider.engine.fetcher;

public interface ByteBufferView {

    byte[] getBuffer();

    int getLimit();

    int getOffset();
}
